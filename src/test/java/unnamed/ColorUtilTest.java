/*
 * Tests the normal-map helpers: packing vectors into integers, building a normal map from a height
 * image, and turning an existing map toward normals derived from heights, either as an image or as
 * a mask.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.core.ImageBuffer;
import app.core.ImageScale;

class ColorUtilTest {

	@Test
	void normalsPackTenBitsPerAxis() {
		// With 10 bits per axis, x=1 packs to 1023, y=0 to 512 and z=-1 to 0, laid out as x<<20 |
		// y<<10 | z.
		assertEquals((1023 << 20) | (512 << 10), ColorUtil.encode(1, 0, -1, 10));
		// Components above 1 pack the same as 1 here: (5,2,1) gives the same value as (1,1,1).
		assertEquals(ColorUtil.encode(1, 1, 1, 10), ColorUtil.encode(5, 2, 1, 10));
		assertEquals(ColorUtil.encode(0.3, -0.4, 0.8, 10), ColorUtil.colorFromVector(0.3, -0.4, 0.8, 10));
	}

	@Test
	void heightImagesBecomeNormalMaps() {
		BufferedImage heights = new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 10; y++)
				heights.setRGB(x, y, x < 10 ? 0 : x < 20 ? 0x808080 : 0x808080 + 0x030303 * (x - 20));
		BufferedImage normals = ColorUtil.process(ImageBuffer.of(heights, ImageScale.DEFAULT), 1024, 0.001, 0.15, 3,
				false, ProcessMode.FULL);

		// The black region gives 0, the flat region gives the upright normal (0,0,1), and the
		// rising ramp has red below 128, which is a normal tilted toward negative x.
		assertEquals(0, normals.getRGB(5, 5) & 0xFFFFFF);
		assertEquals(ColorUtil.encode(0, 0, 1, 8), normals.getRGB(15, 5) & 0xFFFFFF);
		assertTrue((normals.getRGB(30, 5) >> 16 & 0xFF) < 128);
		// In preview mode with 40 as the size argument, the 40-wide image comes out 20 wide.
		assertEquals(20, ColorUtil.process(ImageBuffer.of(heights, ImageScale.DEFAULT), 40, 0.001, 0.15, 3, false,
				ProcessMode.PREVIEW).getWidth());
	}

	@Test
	void dualNormalsTurnTheMapTowardsTheHeightsByAtMostTheLimit() {
		BufferedImage heights = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		BufferedImage map = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 10; y++) {
				// The left half is flat and the right half rises by 10 per column. The map starts
				// as an upright (0,0,1) everywhere.
				heights.setRGB(x, y, x < 10 ? 0x808080 : 0x808080 + 0x0A0A0A * (x - 10));
				map.setRGB(x, y, ColorUtil.encode(0, 0, 1, 8));
			}
		ImageBuffer base = ImageBuffer.of(heights, ImageScale.DEFAULT);
		// The limit is 5 degrees, and the turned normal on the ramp is expected to lie between 3
		// and 6 degrees from upright.
		double limit = Math.toRadians(5);
		BufferedImage dual = ColorUtil.convert(base, map, false, ConvertMode.FULL, 9, limit, Math.toRadians(1), 0.01,
				0.1, false, 9, 0.05, limit);

		assertEquals(ColorUtil.encode(0, 0, 1, 8), dual.getRGB(2, 5) & 0xFFFFFF);
		double[] turned = ColorUtil.decode(dual.getRGB(15, 5), 8);
		// The tilt from upright is acos(z / |n|).
		double angle = Math.acos(turned[2] / Math.sqrt(turned[0] * turned[0] + turned[1] * turned[1] + turned[2] * turned[2]));
		assertTrue(angle > Math.toRadians(3) && angle < Math.toRadians(6), "turned by " + Math.toDegrees(angle));
		assertTrue(turned[0] < 0);

		BufferedImage mask = ColorUtil.convert(base, map, false, ConvertMode.MASK_ONLY, 9, limit, Math.toRadians(1), 0.01,
				0.1, false, 9, 0.05, limit);
		// MASK_ONLY marks the unchanged flat pixel black and the turned ramp pixel white.
		assertEquals(0, mask.getRGB(2, 5) & 0xFFFFFF);
		assertEquals(0xFFFFFF, mask.getRGB(15, 5) & 0xFFFFFF);
	}
}
