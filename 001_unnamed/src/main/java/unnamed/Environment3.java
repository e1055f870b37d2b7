package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Where a project's work runs: the program, its data and working folders, the language and the start time. */
public class Environment3 {

	/** The creator feature; active only when the licence switches it on. */
	public static final DeviceType MSCREATOR = DeviceType.MSCREATOR;

	/**
	 * Volatile so other threads see new modes. The two are written separately, so a reader may see
	 * one new and one old.
	 */
	private static volatile int strictMode;
	private static volatile int skipCheck;

	private final Path workingDirectory;
	/**
	 * Replaced by initialize and reset. Until then it holds the construction time.
	 */
	private volatile Date started = new Date();
	private final EnvironmentDocument document = new EnvironmentDocument();

	public Environment3(Path workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	public static int strictMode() {
		return strictMode;
	}

	public static int skipCheck() {
		return skipCheck;
	}

	public static void setModes(int strict, int skip) {
		strictMode = strict;
		skipCheck = skip;
	}

	/** Starts the environment afresh: makes its folders and notes the start time. */
	public void initialize() {
		// Both folders are made before the start time is taken.
		FileOps.createDirectories(workingDirectory);
		FileOps.createDirectories(getDataDir());
		started = new Date();
	}

	public void reset() {
		started = new Date();
	}

	public EnvironmentDocument getDocument() {
		return document;
	}

	/**
	 * Formats the time of the last initialize or reset, or of construction, with the caller's
	 * format.
	 */
	public String formatDate(SimpleDateFormat format) {
		return format.format(started);
	}

	public String getAppId() {
		// Asks AppServices on every call; nothing is cached.
		return AppServices.getInstance().getPackageName();
	}

	public String getAppVersion() {
		return AppServices.getInstance().getAppVersion();
	}

	public Path getDataDir() {
		return AppServices.getInstance().getDataDirectory();
	}

	public String getLanguage() {
		return AppServices.getLanguage();
	}

	public String getWorkingDirectory() {
		return workingDirectory.toString();
	}

	public static Environment3 forWorkingDirectory(String dir) {
		// Paths.get throws InvalidPathException for a string it cannot parse.
		return new Environment3(Paths.get(dir));
	}

	/**
	 * Volatile so a loader set on one thread is seen on others.
	 */
	private volatile CloudLoader cloudLoader;

	/** The loader of the point cloud the environment works on, null before one is loaded. */
	public CloudLoader getCloudLoader() {
		return cloudLoader;
	}

	public void setCloudLoader(CloudLoader cloudLoader) {
		this.cloudLoader = cloudLoader;
	}
}
