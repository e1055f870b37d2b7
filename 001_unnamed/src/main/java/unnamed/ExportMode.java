package unnamed;

public enum ExportMode {
	DEFAULT, STANDARD, SECONDARY;

	/** The log a job writes to when its caller hands in none. */
	public static final MessageLog DEFAULT_LOG = new MessageLog("default");

	/** The progress sink a job reports to when its caller hands in none. */
	public static final ProgressSink2 DEFAULT_SINK = jobs.PrefsManager.getInstance().startTask("default");
}
