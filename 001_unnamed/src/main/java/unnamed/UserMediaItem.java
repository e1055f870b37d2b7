package unnamed;

import java.nio.file.Path;

/** A model format entry that the user defines; it has a name but no file of its own. */
public class UserMediaItem extends MediaItem {
	private final ItemOrigin origin;
	private final String name;
	private final String description;

	public UserMediaItem(Collection2 collection, Path path, ItemOrigin origin, String name, String description) {
		super(collection, path);
		this.origin = origin;
		this.name = name;
		this.description = description;
	}

	public ItemOrigin getOrigin() {
		return origin;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return name;
	}
}
