package unnamed;

import org.jogamp.vecmath.Point3d;

/** The nearest point on an outline's edges and the index of the edge it lies on, with its distance. */
public record EdgeHit(Point3d point, int index, double distance)
{
}
