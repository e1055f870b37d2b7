/*
 * Holds a path and reads its image with ImageIO on a background task, caching the result in a
 * volatile field that getImage returns without reading. open only checks that the file is
 * readable; load does the reading.
 */
package app.core;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.imageio.ImageIO;

/** Reads the image of one file for display; {@link #open()} checks that the file can be read. */
public class ImageWriter {

	private final Path path;
	private volatile BufferedImage image;

	public ImageWriter(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	public void open() throws IOException {
		if (path == null)
			return;
		if (!Files.isReadable(path))
			throw new FileNotFoundException(path.toString());
	}

	public CompletableFuture<BufferedImage> load() {
		return CompletableFuture.supplyAsync(() -> {
			if (image == null && path != null) {
				try {
					// ImageIO.read returns null when no reader decodes the file, so the future can
					// complete with null and a later load reads the file again.
					image = ImageIO.read(path.toFile());
				} catch (IOException e) {
					// Wrapping in CompletionException makes the future complete exceptionally with
					// the IOException as its cause.
					throw new CompletionException(e);
				}
			}
			return image;
		});
	}

	public BufferedImage getImage() {
		return image;
	}
}
