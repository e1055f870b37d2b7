package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class HeightGridTest
{
	@Test
	void defaultGridIsEmptyAndPaintsTheBackground()
	{
		HeightGrid grid = HeightGrid.createDefault();
		assertEquals(10, grid.getWidth());
		assertEquals(10, grid.getHeight());
		for (int i = 0; i < 100; i++)
		{
			// Unset cells hold infinity.
			assertTrue(Float.isInfinite(grid.getValue(i)));
		}
		BufferedImage image = grid.toImage(0, 1);
		assertNotNull(image);
		// Unset cells paint in the background colour; the alpha channel is masked off before
		// comparing.
		assertEquals(0x787878, image.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x787878, image.getRGB(9, 9) & 0xFFFFFF);
	}

	@Test
	void flatGridMapsToItsCentreShiftedByTheOrigin()
	{
		HeightGrid grid = HeightGrid.createDefault();
		grid.setOrigin(2, 3);
		Point2f uv = grid.toTextureCoord(new Point3d(1, 2, 3), 20, 40);
		// The grid centre (5, 5) shifted by the origin (2, 3) gives (7, 8). Divided by 20 and 40,
		// with v flipped, that is u = 0.35 and v = 0.8.
		assertEquals(7f / 20f, uv.x, 1e-6);
		assertEquals(1f - 8f / 40f, uv.y, 1e-6);
	}
}
