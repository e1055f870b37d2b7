/*
 * An immutable pair of a file path and a publish target, built only through of; toString shows it
 * as "path -> target".
 */
package core;

import java.nio.file.Path;

public final class TextureSource {

	private final Path path;
	private final PublishTarget target;

	private TextureSource(Path path, PublishTarget target) {
		this.path = path;
		this.target = target;
	}

	public static TextureSource of(Path path, PublishTarget target) {
		return new TextureSource(path, target);
	}

	public Path getPath() {
		return path;
	}

	public PublishTarget getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return path + " -> " + target;
	}
}
