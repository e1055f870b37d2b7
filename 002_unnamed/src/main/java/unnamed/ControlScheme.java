/*
 * Named sets of key-to-value bindings, read from a properties file whose keys are a scheme name, a
 * dot, and then a binding key. load groups the keys by the text before the first dot and makes one
 * scheme per distinct name. Schemes come back in the order the Properties key set yields them,
 * which is not fixed.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ControlScheme {
	private final String name;
	/**
	 * Protected so subclasses such as DefaultScheme can change the bindings directly.
	 */
	protected final Map<String, String> bindings = new LinkedHashMap<>();

	public ControlScheme(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static List<ControlScheme> load(Path path) {
		List<ControlScheme> schemes = new ArrayList<>();
		// A missing path or a path that is not a regular file gives an empty list, not an error.
		if (path == null || !Files.isRegularFile(path)) {
			return schemes;
		}
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			Log2.logger.error("Cannot read control schemes from " + path + ": " + e.getMessage());
			return schemes;
		}
		Map<String, ControlScheme> byName = new LinkedHashMap<>();
		for (String key : properties.stringPropertyNames()) {
			int dot = key.indexOf('.');
			// For example, "Default.zoom=Z" adds the binding zoom to Z in scheme Default, "a.b.c"
			// splits only at its first dot into scheme a and binding b.c, and a key with no dot
			// only creates an empty scheme.
			String schemeName = dot < 0 ? key : key.substring(0, dot);
			ControlScheme scheme = byName.computeIfAbsent(schemeName, ControlScheme::new);
			if (dot >= 0) {
				scheme.bindings.put(key.substring(dot + 1), properties.getProperty(key));
			}
		}
		schemes.addAll(byName.values());
		return schemes;
	}

	@Override
	public String toString() {
		return name;
	}
}
