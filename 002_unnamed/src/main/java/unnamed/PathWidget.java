package unnamed;

import java.util.List;

import geometry.MutableVector3;
import geometry.Transform3D2;
import geometry.Vector33;

/** Something drawn along a path of points. */
public interface PathWidget
{
	/** The points of the path of the given key, transformed when a transform is given. */
	List<Vector33> getPoints(String key, Transform3D2 transform);

	/** The direction of the path of the given key at the point with the index. */
	MutableVector3 getDirection(String key, int index, Transform3D2 transform);
}
