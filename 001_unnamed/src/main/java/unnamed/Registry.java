package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

/** Values of the Windows registry, read and written through the system's {@code reg} tool. */
public final class Registry {

	private Registry() {
	}

	private static boolean isAvailable() {
		// Only Windows has a registry; elsewhere load gives null and store throws.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	/** The value stored under the name in the key; null where the key, the name or the registry is missing. */
	public static String load(String key, String name) throws IOException, InterruptedException {
		if (!isAvailable()) {
			return null;
		}
		// Errors are merged into the output so reading one stream drains both and reg cannot stall
		// on a full pipe.
		Process process = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
		String value = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				// reg query prints "name  REG_SZ  value"; the prefix match also catches longer
				// names, which the REG_ test then rejects.
				if (!trimmed.startsWith(name)) {
					continue;
				}
				// Limit 2 keeps spaces inside the value.
				String[] parts = trimmed.substring(name.length()).trim().split("\\s+", 2);
				if (parts.length > 0 && parts[0].startsWith("REG_")) {
					// A value with no data gives the empty string.
					value = parts.length > 1 ? parts[1] : "";
				}
			}
		}
		// A non-zero exit, as for a missing key or name, gives null even if a line matched.
		return process.waitFor() == 0 ? value : null;
	}

	/** Stores the value under the name in the key, making the key where it is missing. */
	public static void store(String key, String name, String value) throws IOException, InterruptedException {
		if (!isAvailable()) {
			throw new IOException("No registry on " + System.getProperty("os.name"));
		}
		// /f overwrites without asking; the value is always stored as REG_SZ.
		Process process = new ProcessBuilder("reg", "add", key, "/v", name, "/t", "REG_SZ", "/d", value, "/f")
				.redirectErrorStream(true).start();
		// Output is drained before waiting so a full pipe cannot block reg.
		process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		int exit = process.waitFor();
		if (exit != 0) {
			throw new IOException("reg add " + key + " failed with " + exit);
		}
	}

	/** Registers a part of the program with the running application; the name is the one it is logged under. */
	public static void register(String name, Object part) {
		AppState.getInstance().register(part);
		Log2.logger.debug("registered " + name);
	}

	/** The application's main frame. */
	public static javax.swing.JFrame getFrame() {
		return AppState.getFrame();
	}
}
