/*
 * Checks that MediaContainer downscales a 1024 by 64 PNG by stage. BASE keeps the full size, later
 * stages are smaller, and DEPTH has no level and no image.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MediaContainerTest {

	@Test
	void eachStageHalvesTheSourceImage(@TempDir Path dir) throws IOException {
		Path file = dir.resolve("wide.png");
		ImageIO.write(new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		MediaContainer media = new SourceItem(file, null, false).getMedia();

		assertEquals(1024, media.forStage(Candidate.BASE).getWidth());
		// A width of 256 is 1024 halved twice for THIRD; a height of 1 is 64 halved six times for
		// EIGHTH.
		assertEquals(256, media.forStage(Candidate.THIRD).getWidth());
		assertEquals(1, media.forStage(Candidate.EIGHTH).getHeight());
		assertEquals(-1, MediaContainer.stageLevel(Candidate.DEPTH));
		assertNull(media.forStage(Candidate.DEPTH));
	}
}
