package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

public class Desktop2 extends FileDeleter {

	public Desktop2(String text, Class<?> type) {
		super(text, type);
	}

	/** The resource file of the given name, next to the program, made absolute when asked. */
	public static Path resolve(String name, boolean absolute) {
		Path p = FileOps.resolvePath(name);
		// Only the absolute form uses the resolved path. Otherwise the name comes back as given.
		return absolute ? p.toAbsolutePath().normalize() : Paths.get(name);
	}
}
