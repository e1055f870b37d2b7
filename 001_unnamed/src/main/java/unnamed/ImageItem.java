package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class ImageItem extends MediaItem2 {

	private final Path path;
	private BufferedImage image;

	public ImageItem(Path path) {
		super(path.getFileName().toString(), path.toString());
		this.path = path;
	}

	public URI getUrl() {
		return path.toUri();
	}

	public synchronized BufferedImage getImage() {
		if (image == null) {
			try {
				image = ImageIO.read(path.toFile());
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return image;
	}
}
