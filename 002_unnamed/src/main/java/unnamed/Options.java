package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Options of a run: the time scale and span a timeline is drawn with, and the directory the program
 * works in, where its licence is looked for.
 */
public class Options {
	/**
	 * Public and mutable; callers set the timeline's scale and span directly.
	 */
	public int scale;
	public int span;

	private final Path directory;

	/**
	 * Without a directory, so getLicenseDirectory returns null.
	 */
	public Options() {
		this(null);
	}

	private Options(Path directory) {
		this.directory = directory;
	}

	/** Options for the directory; creates it when asked to, else it must exist. */
	public static Options load(Path directory, boolean create) throws IOException {
		// With create, a missing directory and its parents are made. Without it, a missing path or
		// a plain file fails with NoSuchFileException.
		if (create) {
			Files.createDirectories(directory);
		} else if (!Files.isDirectory(directory)) {
			throw new NoSuchFileException(directory.toString());
		}
		return new Options(directory);
	}

	public Path getLicenseDirectory() {
		return directory;
	}

	public boolean isLicenseCheckEnabled() {
		return true;
	}

	/** The name of this machine, which a licence is bound to. */
	public String getTargetId() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			// Falls back to the HOSTNAME variable, and to an empty string where that is unset too.
			return System.getenv().getOrDefault("HOSTNAME", "");
		}
	}

	/** The processor's model name as the system reports it. */
	public String getCpu() {
		// Windows sets this variable. Elsewhere the Linux cpuinfo file is read, and the
		// architecture name is the last fallback.
		String id = System.getenv("PROCESSOR_IDENTIFIER");
		if (id != null && !id.isEmpty()) {
			return id;
		}
		try {
			List<String> lines = Files.readAllLines(Paths.get("/proc/cpuinfo"), StandardCharsets.UTF_8);
			for (String line : lines) {
				int colon = line.indexOf(':');
				// The first "model name" line wins; the key is trimmed because cpuinfo may pad it
				// before the colon.
				if (colon > 0 && line.substring(0, colon).trim().equals("model name")) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
			Log.strings.debug(e.toString());
		}
		return System.getProperty("os.arch");
	}

	/** The processor's architecture name. */
	public String getLegacyCpu() {
		return System.getProperty("os.arch");
	}
}
