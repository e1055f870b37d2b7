/*
 * A static front for one log4j logger named "app", which many alias fields and methods lead to,
 * along with a single stack-trace formatter. initLogFile, resolveLogFile and every init,
 * configure, open and setPath form send output to a file through attach, which first removes the
 * file appender it attached last time. flush and shutdown act on that current appender, and the
 * time helpers format durations for timing messages.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class Log {

	/**
	 * Timestamp to the millisecond, thread name, level padded to five characters, then the message
	 * and a newline.
	 */
	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5level %msg%n";
	private static final String DEFAULT_FILE = "app.log";
	/**
	 * Backs nextId: it starts at 0, so the first call returns 1.
	 */
	private static final AtomicLong ids = new AtomicLong();

	/**
	 * Every field down to strings is this same logger object, so logging through any of them is
	 * identical.
	 */
	public static final Logger logger = LogManager.getLogger("app");
	public static final Logger LOGGER = logger;
	public static final Logger LOG = logger;
	public static final Logger log = logger;
	public static final Logger Host = logger;
	public static final Logger host = logger;
	public static final Logger sink = logger;
	public static final Logger warnings = logger;
	public static final Logger strings = logger;

	public static long startTime = System.currentTimeMillis();
	/**
	 * The level both init forms pass on; attach sets it on the root logger, so messages below it
	 * are dropped.
	 */
	public static Level level = Level.DEBUG;
	/**
	 * A random UUID fixed when the class loads, so each run of the program gets a new one.
	 */
	public static String sessionId = newSessionId();

	private static FileAppender appender;
	public static Path logFile;

	protected Log() {
	}

	/** Sends everything logged from now on to the given file, at the given level and above. */
	public static synchronized Path initLogFile(Path dir, String name, Level lvl) {
		// ".log" is added only when missing: "run" becomes run.log, while "run.log" stays as it
		// is.
		Path file = dir.resolve(name.endsWith(".log") ? name : name + ".log");
		return attach(file, lvl);
	}

	public static Path resolveLogFile(Path dir, Level lvl) {
		return attach(dir.resolve(DEFAULT_FILE), lvl);
	}

	public static void init(Path path) {
		// A directory gets app.log inside it; any other path is taken as the file itself.
		attach(Files.isDirectory(path) ? path.resolve(DEFAULT_FILE) : path, level);
	}

	public static void init(String name) {
		// Only names without a dot get ".log": "run" becomes run.log, while "run.txt" keeps its
		// name.
		init(Paths.get(name.contains(".") ? name : name + ".log"));
	}

	public static void configure(Path path) {
		init(path);
	}

	public static void configure(Path dir, String name) {
		init(dir.resolve(name));
	}

	public static void configure(String name) {
		init(name);
	}

	public static void open(Path dir, String name) {
		configure(dir, name);
	}

	public static void setPath(Path path) {
		init(path);
	}

	public static synchronized Path getPath() {
		return logFile;
	}

	private static synchronized Path attach(Path file, Level lvl) {
		try {
			// Missing parent folders are created first so the appender can open the file.
			Path parent = file.toAbsolutePath().getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			Configuration cfg = ctx.getConfiguration();
			// The appender from the last attach is taken off the root logger and stopped before
			// the new one is built; updateLoggers below makes loggers already handed out follow
			// the change.
			detach(cfg);
			PatternLayout layout = PatternLayout.newBuilder().withPattern(PATTERN).withConfiguration(cfg).build();
			FileAppender app = FileAppender.newBuilder().setName("file").withFileName(file.toString())
					.setLayout(layout).setConfiguration(cfg).build();
			app.start();
			cfg.addAppender(app);
			LoggerConfig root = cfg.getRootLogger();
			root.setLevel(lvl);
			root.addAppender(app, lvl, null);
			ctx.updateLoggers();
			appender = app;
			logFile = file;
			return file;
		} catch (Exception e) {
			logger.error(stackTrace(e));
			return null;
		}
	}

	private static void detach(Configuration cfg) {
		if (appender != null) {
			cfg.getRootLogger().removeAppender(appender.getName());
			appender.stop();
			appender = null;
		}
	}

	public static synchronized void flush() {
		if (appender != null) {
			appender.getManager().flush();
		}
	}

	public static synchronized void shutdown() {
		flush();
		LogManager.shutdown();
		// Cleared so that a later flush does nothing.
		appender = null;
	}

	public static String stackTrace(Throwable t) {
		// A null throwable gives an empty string rather than an exception.
		if (t == null) {
			return "";
		}
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static String stackTraceOf(Throwable t) {
		return stackTrace(t);
	}

	public static String getStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String trace(Throwable t) {
		return stackTrace(t);
	}

	public static String traceOf(Throwable t) {
		return stackTrace(t);
	}

	public static String format(Throwable t) {
		return stackTrace(t);
	}

	public static String formatException(Throwable t) {
		return stackTrace(t);
	}

	public static String formatThrowable(Throwable t) {
		return stackTrace(t);
	}

	/** The message of the throwable followed by its stack trace. */
	public static String describe(Throwable t) {
		// The throwable's toString, then its stack trace, whose first line printStackTrace also
		// begins with that same text.
		return t == null ? "" : t + System.lineSeparator() + stackTrace(t);
	}

	public static String describe(Throwable t, String message) {
		return message + System.lineSeparator() + describe(t);
	}

	public static void report(Throwable t, String message) {
		logger.error(describe(t, message));
	}

	public static void logMessage(String message) {
		logger.info(message);
	}

	public static void trace(String message) {
		logger.trace(message);
	}

	/**
	 * The message uses log4j's {} placeholders, filled from args in order. log, info and record
	 * log at info level; write logs at warn.
	 */
	public static void log(String message, Object... args) {
		logger.info(message, args);
	}

	public static void info(String message, Object... args) {
		logger.info(message, args);
	}

	public static void warn(String message, Object... args) {
		logger.warn(message, args);
	}

	public static void error(String message, Object... args) {
		logger.error(message, args);
	}

	public static void write(String message, Object... args) {
		logger.warn(message, args);
	}

	public static void record(String message, Object... args) {
		logger.info(message, args);
	}

	public static String newSessionId() {
		return UUID.randomUUID().toString();
	}

	public static long nextId() {
		return ids.incrementAndGet();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static double toSeconds(long millis) {
		return millis / 1000.0;
	}

	/** Formats milliseconds as h:mm:ss.SSS, leaving out the hours when there are none. */
	public static String formatDuration(long millis) {
		// Each unit is taken modulo the next larger one. 3,723,456 ms gives h=1, m=2, s=3, ms=456,
		// so "1:02:03.456"; 65,000 ms has no hours and gives "01:05.000".
		long h = TimeUnit.MILLISECONDS.toHours(millis);
		long m = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
		long s = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
		long ms = millis % 1000;
		return h > 0 ? String.format("%d:%02d:%02d.%03d", h, m, s, ms) : String.format("%02d:%02d.%03d", m, s, ms);
	}

	public static String elapsed(long start) {
		return formatDuration(now() - start);
	}

	public static String elapsed(String message, long start) {
		return message + " " + elapsed(start);
	}

	/**
	 * Logs the message, a space and the time elapsed since start at info level.
	 */
	public static void timing(String message, long start) {
		logger.info(elapsed(message, start));
	}

	public static void logTime(String message, long start) {
		timing(message, start);
	}
}
