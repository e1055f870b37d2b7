package unnamed;

import java.nio.file.Path;

/** A project the user has opened before: where it is, and what was kept about it. */
public class ProjectEntry {
	private final Path path;
	/**
	 * What was kept about the project. Its type is left to callers.
	 */
	private final Object data;

	public ProjectEntry(Path path, Object data) {
		this.path = path;
		this.data = data;
	}

	public Path getPath() {
		return path;
	}

	public Object getData() {
		return data;
	}
}
