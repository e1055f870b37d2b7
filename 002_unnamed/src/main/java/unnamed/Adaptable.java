package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** A scene that can be hit by a ray: the first thing met from the point along the direction, or null. */
public interface Adaptable {
	/**
	 * Returns null when the ray meets nothing.
	 */
	Leaf pick(Tuple3d point, Vector3d direction);
}
