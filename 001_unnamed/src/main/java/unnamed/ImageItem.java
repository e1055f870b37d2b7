/*
 * Media item for an image file at a path; it exposes the file's URI and reads the image only when
 * first asked.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class ImageItem extends MediaItem2 {

	private BufferedImage image;

	public ImageItem(Collection2 collection, Path path) {
		super(collection, path);
	}

	public URI getUrl() {
		return getLocation().toUri();
	}

	public synchronized BufferedImage getImage() {
		// A failed read is logged and leaves the field null, so the next call tries again.
		if (image == null) {
			try {
				image = ImageIO.read(getLocation().toFile());
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return image;
	}
}
