package unnamed;

/** The number kept for the pose tables: the editors read it and move it on as they add rows. */
public final class WaypointTableFrame {
	private static int flag;

	private WaypointTableFrame() {
	}

	public static int getFlag() {
		return flag;
	}

	/**
	 * Returns the same value as getFlag.
	 */
	public static int getCode() {
		return flag;
	}

	public static void setFlag(int value) {
		flag = value;
	}
}
