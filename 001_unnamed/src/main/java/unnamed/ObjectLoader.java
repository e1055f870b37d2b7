/*
 * Loads an object by calling the type's static load(Path, boolean) by reflection with false; a
 * "file" option names a file relative to the given path.
 */
package unnamed;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class ObjectLoader {
	private ObjectLoader() {
	}

	public static <T> T load(Path path, Class<T> type, Map<String, String> options) {
		Path file = options != null && options.containsKey("file") ? path.resolve(options.get("file")) : path;
		if (!Files.exists(file)) {
			return null;
		}
		try {
			Method loader = type.getMethod("load", Path.class, boolean.class);
			// An exception thrown inside load arrives wrapped in InvocationTargetException, which
			// is a ReflectiveOperationException, so it is also logged and gives null.
			return type.cast(loader.invoke(null, file, false));
		} catch (ReflectiveOperationException e) {
			Log.logger.error("Cannot load " + type.getSimpleName() + " from " + file + ": " + e);
			return null;
		}
	}
}
