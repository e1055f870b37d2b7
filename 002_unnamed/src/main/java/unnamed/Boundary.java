/*
 * Describes a region of space through distance queries, point and box tests, a surface matrix, a
 * centre and indexed child annotations; the default methods adapt vector and box arguments to the
 * coordinate methods.
 */
package unnamed;

import annotations.NotNull;

import geometry.Vec3;

/** A region of space given by a distance function, tested against points and boxes. */
public interface Boundary
{
	boolean containsPoint(double x, double y, double z);

	double clampedDistance(double x, double y, double z);

	double boundedDistance(double x, double y, double z);

	double signedDistance(double x, double y, double z);

	double minDistance(IndexFile boundingBox);

	Containment classify(IndexFile box);

	geometry.Matrix4f getSurface();

	void setSurface(geometry.Matrix4f surface);

	geometry.Matrix4f intersectFull(geometry.Matrix transform, PropertyMap properties, boolean invert, boolean flip,
			boolean filter);

	geometry.Matrix4f intersectBasic(geometry.Matrix transform, PropertyMap properties, boolean flip, boolean filter);

	boolean setCenter(float x, float y, float z, boolean relative);

	Vec3 getCenter();

	Annotation getChild(int index);

	Annotation getChildAt(int childIndex);

	int getCount();

	int getDepth();

	boolean isEmpty();

	boolean hasFlag(int flag);

	int getFlags();

	void setChild(int index, @NotNull Annotation child);

	boolean testWithLog(IndexFile box);

	default double distanceTo(Vec3 p)
	{
		// Forwards the vector's components, so its sign follows signedDistance.
		return signedDistance(p.x, p.y, p.z);
	}

	default boolean includes(Vec3 p)
	{
		return containsPoint(p.x, p.y, p.z);
	}

	default boolean overlaps(IndexFile box)
	{
		// Anything other than EXCLUDED counts, so a box only partly inside still overlaps.
		return classify(box) != Containment.EXCLUDED;
	}
}
