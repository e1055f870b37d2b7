package unnamed;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Holds a Shape3D with its QuadArray geometry and its TransformGroup.
 */
class ShapeBundle {

	QuadArray quads;
	TransformGroup group;
	Shape3D shape;

	public ShapeBundle() {}

}
