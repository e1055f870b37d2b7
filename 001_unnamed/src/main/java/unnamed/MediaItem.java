package unnamed;

import java.nio.file.Path;
import java.util.Objects;

import org.jogamp.vecmath.Matrix4d;

/** A media file (image, video) of a collection with its rotation. */
public class MediaItem {
	private final Collection2 collection;
	private final Path path;
	/**
	 * Starts as the identity, meaning no rotation.
	 */
	private Matrix4d rotation = Coords.identity();

	public MediaItem(Collection2 collection, Path path) {
		this.collection = collection;
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	public Collection2 getCollection() {
		return collection;
	}

	public Matrix4d getRotation() {
		// Returns a copy, so callers cannot change the stored rotation.
		return new Matrix4d(rotation);
	}

	/** Whether both stand for the same file. */
	public boolean matches(MediaItem other) {
		// Only the paths are compared, not the collections; null never matches.
		return other != null && Objects.equals(path, other.path);
	}
}
