package unnamed;

public enum ExportMode {
	DEFAULT, STANDARD, SECONDARY;

	/** The log a job writes to when its caller hands in none. */
	public static final MessageLog DEFAULT_LOG = new MessageLog("default");
}
