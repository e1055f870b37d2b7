/*
 * Writes facts about the running environment to the program log and hands back the log file's path
 * as the report. createReport first logs the Java, OS, memory and profile details through reset,
 * then logs the options.
 */
package unnamed;

import java.nio.file.Path;
import org.apache.logging.log4j.Level;

public final class DiagnosticReporter {
	private DiagnosticReporter() {
	}

	public static Path createReport(ProfileRegistry registry, AppConfig config, ReportOptions options, Level level) {
		reset(config);
		Log2.logger.info("Report options: " + options);
		return Log2.getPath();
	}

	public static void reset(AppConfig config) {
		Runtime runtime = Runtime.getRuntime();
		Log2.logger.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		Log2.logger.info("OS " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		// Memory figures are whole megabytes, cut down by integer division.
		Log2.logger.info("Memory free/max/total MB: " + runtime.freeMemory() / (1024 * 1024) + "/" + runtime.maxMemory() / (1024 * 1024) + "/" + runtime.totalMemory() / (1024 * 1024));
		if (config != null) {
			// The profile name is logged only when a config is given.
			Log2.logger.info("Profile " + config.getProfileName());
		}
	}
}
