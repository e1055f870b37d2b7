/*
 * Access to an image's path, its pixels and whether it is loaded.
 */
package core;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

public interface ImageResource {

	Path getPath();

	BufferedImage getImage();

	boolean isLoaded();
}
