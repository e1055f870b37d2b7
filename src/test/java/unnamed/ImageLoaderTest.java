/*
 * Exercises ImageFormat naming and lookup, and ImageLoader's write, read, crop, resize, rotate and
 * tiling helpers, on small images generated in memory. Because every pixel's colour encodes its
 * own position, crops can be checked pixel by pixel against the source.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2i;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest {

	/**
	 * Builds an opaque ARGB image whose red channel holds x and whose green channel holds y, so
	 * each pixel names its position; this works while both sizes stay below 256.
	 */
	private static BufferedImage image(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, 0xff000000 | x << 16 | y << 8);
			}
		}
		return img;
	}

	@Test
	void formatsNameFilesAndAreFoundByName() {
		// The flag chooses between replacing the old extension (scan.png) and appending the new
		// one (scan.tif.jpg).
		assertEquals("scan.png", ImageFormat.PNG.toFileName("scan.tif", true));
		assertEquals("scan.tif.jpg", ImageFormat.JPG.toFileName("scan.tif", false));
		// Lookup ignores case and maps the .JPEG spelling to JPG; an unknown name falls back to
		// PNG.
		assertEquals(ImageFormat.JPG, ImageFormat.forFile(new File("a/B.JPEG")));
		assertEquals(ImageFormat.JPG, ImageFormat.fromName(".jpg"));
		assertEquals(ImageFormat.PNG, ImageFormat.fromName("unknown"));
	}

	@Test
	void writtenImagesAreReadBackWithTheirSize(@TempDir Path dir) {
		BufferedImage img = image(40, 30);
		// The sub folder does not exist yet in the fresh temporary directory, so a true result
		// means write created it.
		File jpg = dir.resolve("sub/out.jpg").toFile();
		assertTrue(ImageLoader.write(img, jpg, ImageFormat.JPG));
		assertEquals(new Dimension(40, 30), ImageLoader.readSize(jpg));
		assertTrue(ImageLoader.save(img, dir.resolve("out.png"), ImageFormat.PNG));
		BufferedImage back = ImageLoader.read(dir.resolve("out.png"));
		// PNG is lossless, so one pixel can be compared exactly; the JPG is only checked for its
		// size.
		assertEquals(img.getRGB(7, 9), back.getRGB(7, 9));
		assertNull(ImageLoader.read(dir.resolve("missing.png")));
		// The index is expected in the file name, giving shot_2.png.
		assertTrue(ImageLoader.saveImage(img, dir, "shot.png", 2));
		assertTrue(dir.resolve("shot_2.png").toFile().isFile());
	}

	@Test
	void croppingResizingAndTiling() {
		BufferedImage img = image(100, 50);
		BufferedImage crop = ImageLoader.crop(img, 10, 5, 20, 10);
		assertEquals(20, crop.getWidth());
		assertEquals(img.getRGB(10, 5), crop.getRGB(0, 0));
		// A 20 by 10 crop centred in 100 by 50 starts at ((100-20)/2, (50-10)/2) = (40, 20), so
		// its first pixel equals source pixel (40, 20).
		assertEquals(img.getRGB(40, 20), ImageLoader.crop(img, 20, 10).getRGB(0, 0));
		// Width 50 keeps the 2:1 aspect ratio, giving 50 by 25; a target wider than the image
		// returns the very same image object.
		BufferedImage small = ImageLoader.resize(img, 50);
		assertEquals(new Dimension(50, 25), new Dimension(small.getWidth(), small.getHeight()));
		assertEquals(img, ImageLoader.resize(img, 200));
		// A 90 degree turn swaps width and height.
		BufferedImage rotated = ImageLoader.rotate(img, 90f);
		assertEquals(50, rotated.getWidth());
		assertEquals(100, rotated.getHeight());

		List<Point2i> tiles = new ArrayList<>();
		// Tiles of 40 over 100 by 50 give 3 columns and 2 rows, 6 tiles in all, so partial edge
		// tiles are visited too.
		assertTrue(ImageLoader.forEachTile(img, 40, true, (xy, tile) -> tiles.add(xy)));
		assertEquals(6, tiles.size());
		// Right-hand edge tiles are 20 wide, so the callback returns false for them and
		// forEachTile then reports false.
		assertFalse(ImageLoader.forEachTile(img, 40, true, (xy, tile) -> tile.getWidth() == 40));
	}
}
