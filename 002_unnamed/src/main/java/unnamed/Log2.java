/*
 * Adds aliases and helpers on top of Log, all static and all writing to the inherited logger. They
 * format errors with their stack traces and describe exceptions or their innermost cause. They
 * also list the newest files in the log folder and record which OpenGL implementation backs a 3D
 * view.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.GraphicsContext3D;

import com.jogamp.opengl.GL;

public class Log2 extends Log {

	/**
	 * Another name for the inherited logger, not a separate logger.
	 */
	public static final Logger verbose = logger;

	protected Log2() {
	}

	public static Path initialize(Path dir, String name, Level lvl) {
		return initLogFile(dir, name, lvl);
	}

	public static void error(Throwable t, String message, Object... args) {
		logger.error(Checks.format(message, args) + System.lineSeparator() + stackTrace(t));
	}

	public static String toStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String stackTraceToString(Throwable t) {
		return stackTrace(t);
	}

	public static String toMessage(Throwable t) {
		return describe(t);
	}

	/** The innermost cause, described. */
	public static String unwrap(Throwable t) {
		Throwable root = t;
		// Stops at a cause that points to itself, so such a chain cannot loop here; a null
		// throwable is passed to describe as null.
		while (root != null && root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return describe(root);
	}

	public static String toText(Throwable t) {
		return describe(t);
	}

	public static void notice(String message) {
		logger.info(message);
	}

	public static void logInfo(String message, Object... args) {
		logger.info(message, args);
	}

	public static void logElapsed(String message, long start) {
		timing(message, start);
	}

	/** The newest files (at most {@code max}) of the folder that holds the given log file. */
	public static File[] listFiles(Path logFile, int max) {
		if (logFile == null) {
			return new File[0];
		}
		File dir = logFile.toAbsolutePath().getParent().toFile();
		File[] files = dir.listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		// Sorts newest first by modification time, so copying the first max entries keeps the most
		// recent files. max must not be negative, because Arrays.copyOf rejects a negative length.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		return Arrays.copyOf(files, Math.min(max, files.length));
	}

	/** Logs the OpenGL vendor, renderer and version behind a 3D view. */
	public static void logGraphics(String message, GraphicsContext3D context, GL gl) {
		// Without a GL object, only the context's text is logged.
		if (gl == null) {
			logger.info(message + " " + context);
			return;
		}
		logger.info(message + " " + gl.glGetString(GL.GL_VENDOR) + " / " + gl.glGetString(GL.GL_RENDERER) + " / "
				+ gl.glGetString(GL.GL_VERSION));
	}
}
