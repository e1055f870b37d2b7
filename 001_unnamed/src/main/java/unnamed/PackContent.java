package unnamed;

import java.nio.file.Path;

/** The content of a pack node: a file of the pack, or the pack itself at the root. */
public class PackContent {

	private final Path path;
	private final boolean skipsDefaults;

	public PackContent(Path path, boolean skipsDefaults) {
		this.path = path;
		this.skipsDefaults = skipsDefaults;
	}

	public Path getPath() {
		return path;
	}

	/** True when the default candidates are not exported for this content. */
	public boolean skipsDefaults() {
		return skipsDefaults;
	}

	@Override
	public String toString() {
		// A null path prints as "null".
		return String.valueOf(path);
	}
}
