package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaCollection {

	private static final List<String> VIDEO_EXTENSIONS = List.of("mp4", "m4v", "flv", "fxm", "mp3", "wav", "aif", "aiff");

	private final List<MediaItem2> items = new ArrayList<>();
	private boolean editable = true;

	public List<MediaItem2> getItems() {
		return items;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int addFile(Path path, boolean replace, boolean select) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getLocation().equals(path.toString())) {
				if (replace)
					items.set(i, createItem(path));
				return i;
			}
		}
		items.add(createItem(path));
		return items.size() - 1;
	}

	private static MediaItem2 createItem(Path path) {
		String name = path.getFileName().toString();
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
		return VIDEO_EXTENSIONS.contains(ext) ? new VideoItem(path) : new ImageItem(path);
	}

	public MediaItem2 removeItem(int index, boolean notify) {
		if (index < 0 || index >= items.size())
			return null;
		return items.remove(index);
	}
}
