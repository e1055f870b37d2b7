/*
 * Checks that createRenderResult builds a matrix that scales by the zoom factor and then applies
 * the collection's placement, and that a missing share file adds only the scale.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class SaveExportTest {

	/**
	 * Transforms the point in place and returns it, so the call can be used inside an assertion.
	 */
	static Point3d apply(Matrix4d m, Point3d p) {
		m.transform(p);
		return p;
	}

	@Test
	void renderResultScalesByZoomThenMovesByTheCollection() {
		Collection2 collection = new Collection2();
		Matrix4d placed = Coords.identity();
		placed.setTranslation(new Vector3d(5, 0, 0));
		collection.setMatrix(placed);
		Matrix4d result = SaveExport.createRenderResult(RenderKind.IMAGE, null, new MediaItem(collection, null), 2,
				collection);
		// (1, 1, 0) scaled by 2 is (2, 2, 0); moving it by 5 along x gives (7, 2, 0).
		assertEquals(new Point3d(7, 2, 0), apply(result, new Point3d(1, 1, 0)));
	}

	@Test
	void missingShareFileAddsNoTransform() {
		Matrix4d result = SaveExport.createRenderResult(RenderKind.MSZ, Path.of("/nonexistent/x.msz"), null, 3, null);
		// Only the scale of 3 is applied, so (1, 1, 1) becomes (3, 3, 3).
		assertEquals(new Point3d(3, 3, 3), apply(result, new Point3d(1, 1, 1)));
	}
}
