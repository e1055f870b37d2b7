package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A layer that holds media files: images and videos. */
public class MediaCollection extends CloudLayer {

	/**
	 * Compared with the lower-cased text after the last dot, so "clip.MP4" counts; the audio
	 * extensions listed here also produce video items.
	 */
	private static final List<String> VIDEO_EXTENSIONS = List.of("mp4", "m4v", "flv", "fxm", "mp3", "wav", "aif", "aiff");

	private final List<MediaItem2> items = new ArrayList<>();
	private final Collection2 collection;
	private boolean editable = true;

	public MediaCollection(Collection2 collection) {
		this.collection = collection;
	}

	public List<MediaItem2> getItems() {
		return items;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Adds the file unless it is there already; returns its index. */
	public int addFile(Path path, boolean replace, boolean select) {
		for (int i = 0; i < items.size(); i++) {
			// Paths are compared with Path.equals, so two different spellings of the same file
			// count as separate entries.
			if (items.get(i).getLocation().equals(path)) {
				// With replace, the item is rebuilt in place and keeps its index; without it, the
				// existing item stays and its index is returned.
				if (replace)
					items.set(i, createItem(path));
				return i;
			}
		}
		items.add(createItem(path));
		return items.size() - 1;
	}

	private MediaItem2 createItem(Path path) {
		String name = path.getFileName().toString();
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
		return VIDEO_EXTENSIONS.contains(ext) ? new VideoItem(collection, path) : new ImageItem(collection, path);
	}

	public MediaItem2 removeItem(int index, boolean notify) {
		// An index out of range returns null instead of throwing.
		if (index < 0 || index >= items.size())
			return null;
		return items.remove(index);
	}
}
