package unnamed;

import java.net.URI;
import java.nio.file.Path;

import javafx.scene.media.Media;

public class VideoItem extends MediaItem2 {

	private final Path path;

	public VideoItem(Path path) {
		super(path.getFileName().toString(), path.toString());
		this.path = path;
	}

	public URI getUrl() {
		return path.toUri();
	}

	public Media getMedia() {
		return new Media(getUrl().toString());
	}
}
