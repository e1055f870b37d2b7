package unnamed;

import org.jogamp.vecmath.Point3d;

/** Takes a moved vertex of a shape. */
public interface VertexUpdater
{
	void update(int index, Point3d position);
}
