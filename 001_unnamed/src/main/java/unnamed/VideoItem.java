/*
 * A media item whose file location is turned into a URI and then a JavaFX Media object, built new
 * on each call.
 */
package unnamed;

import java.net.URI;
import java.nio.file.Path;

import javafx.scene.media.Media;

public class VideoItem extends MediaItem2 {

	public VideoItem(Collection2 collection, Path path) {
		super(collection, path);
	}

	public URI getUrl() {
		return getLocation().toUri();
	}

	public Media getMedia() {
		return new Media(getUrl().toString());
	}
}
