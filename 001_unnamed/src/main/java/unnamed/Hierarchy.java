package unnamed;

/** The model hierarchy that loaded models are merged into; the current one has no name until one is opened. */
public class Hierarchy {
	/**
	 * Volatile, so other threads see the latest value. It is never null; setCurrent(null) puts in
	 * a new unnamed one.
	 */
	private static volatile Hierarchy current = new Hierarchy(null);

	private final String name;

	public Hierarchy(String name) {
		this.name = name;
	}

	public static Hierarchy current() {
		return current;
	}

	public static void setCurrent(Hierarchy hierarchy) {
		current = hierarchy == null ? new Hierarchy(null) : hierarchy;
	}

	public String getName() {
		return name;
	}
}
