package unnamed;

import java.nio.file.Path;

/** A media item shown in a list: it is labelled with its file name. */
public class MediaItem2 extends MediaItem {

	/**
	 * The same path as the one given to the superclass.
	 */
	private final Path path;

	public MediaItem2(Collection2 collection, Path path) {
		super(collection, path);
		this.path = path;
	}

	public String getName() {
		// A root path has no file name, so the whole path is the name.
		Path name = path.getFileName();
		return name == null ? path.toString() : name.toString();
	}

	public Path getLocation() {
		return path;
	}

	public String getLabel() {
		return getName();
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
