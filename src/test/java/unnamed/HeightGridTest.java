/*
 * Tests HeightGrid: a default 10 by 10 grid with every value infinite that paints one colour,
 * texture mapping shifted by an origin, and a closer sample replacing a farther one in the same
 * cell.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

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
			assertTrue(Float.isInfinite(grid.getValue(i)));
		}
		BufferedImage image = grid.toImage(0, 1);
		assertNotNull(image);
		// The alpha byte is masked off so that only the RGB value is compared, and opposite
		// corners must agree.
		assertEquals(0x787878, image.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x787878, image.getRGB(9, 9) & 0xFFFFFF);
	}

	@Test
	void flatGridMapsToItsCentreShiftedByTheOrigin()
	{
		HeightGrid grid = HeightGrid.createDefault();
		grid.setOrigin(2, 3);
		// The expected numbers equal the grid centre 5 plus the origin, 7 over width 20 and 8 over
		// height 40, with v flipped as 1 minus the fraction.
		Point2f uv = grid.toTextureCoord(new Point3d(1, 2, 3), 20, 40);
		assertEquals(7f / 20f, uv.x, 1e-6);
		assertEquals(1f - 8f / 40f, uv.y, 1e-6);
	}

	@Test
	void aCloserSampleInTheSameCellReplacesAFartherOne()
	{
		// The stub source covers 0 to 10 on both axes, puts each point in the cell at its rounded
		// coordinates, reports zero distances and yields no triangles.
		DataSource2 source = new DataSource2()
		{
			public boolean isValid() { return true; }
			public float getMinX() { return 0; }
			public float getMinY() { return 0; }
			public float getMaxX() { return 10; }
			public float getMaxY() { return 10; }
			public Camera getCamera() { return new Camera(); }
			public Cell cellAt(double x, double y)
			{
				Cell cell = new Cell();
				cell.set(Math.round(x), Math.round(y), 0, 0);
				return cell;
			}
			public double distanceTo(double x, double y, double z) { return 0; }
			public double surfaceDistance(double x, double y, double z) { return 0; }
			public List<Integer> triangulate(boolean closed) { return List.of(); }
		};
		// Both keys land in cell 0 and differ only in their fourth argument, 3 and then 2; the
		// assertion expects the smaller value 2 to remain.
		List<NodeKeys> keys = List.of(new NodeKeys(0, 0, 0, 3, 0, 0, 0), new NodeKeys(1, 0, 0, 2, 0, 0, 0));
		HeightGrid grid = new HeightGrid(keys, source, null, 10, 1);
		assertEquals(2f, grid.getValue(0), 1e-6);
	}
}
