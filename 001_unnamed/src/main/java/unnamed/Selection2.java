/*
 * Describes a 3D region that classifies boxes and tests and measures points. As a Predicate, it
 * accepts nodes whose coordinates it contains. Implementations supply the four abstract queries,
 * and the defaults build box intersection, transformed point tests and node testing on them.
 * Editing and transform hooks either give empty answers or throw UnsupportedOperationException, so
 * only selections that override them support those calls. Static helpers join selections by a set
 * operation or take the complement of one.
 */
package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

public interface Selection2 extends Predicate<NodeKeys>
{
	Containment classify(BoundingBox box);

	boolean contains(double x, double y, double z);

	double distance(double x, double y, double z);

	double bound(double x, double y, double z);

	/** Whether the selection contains the point given in other coordinates, the matrix taking it into ours. */
	default boolean contains(double x, double y, double z, Matrix4d transform)
	{
		// A null matrix means the point is already in this selection's coordinates; working on p
		// leaves the caller's numbers untouched.
		Point3d p = new Point3d(x, y, z);
		if (transform != null)
			transform.transform(p);
		return contains(p.x, p.y, p.z);
	}

	/** The box that holds the box's corners moved by the matrix. */
	static BoundingBox transformBox(BoundingBox box, Matrix4d transform)
	{
		// With no matrix, or with an empty box, the result is a copy, so the caller can change it
		// without touching the input.
		if (transform == null || !box.hasPoints())
			return box.copy();
		Point3d min = box.getMin(), max = box.getMax();
		BoundingBox out = new BoundingBox();
		// Bits 0, 1 and 2 of i pick min or max for x, y and z, giving all eight corners; i = 5
		// (binary 101) gives (max.x, min.y, max.z).
		for (int i = 0; i < 8; i++) {
			Point3d p = new Point3d((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			transform.transform(p);
			out.add(p);
		}
		return out;
	}

	default double clampedDistance(double x, double y, double z)
	{
		// Clamps at zero, so a negative result from distance reads as zero.
		return Math.max(0, distance(x, y, z));
	}

	default boolean intersects(BoundingBox box)
	{
		// Any containment other than EXCLUDED counts, so a partly covered box intersects.
		return classify(box) != Containment.EXCLUDED;
	}

	default boolean matches(BoundingBox box)
	{
		return intersects(box);
	}

	@Override
	default boolean test(NodeKeys node)
	{
		return contains(node.getX(), node.getY(), node.getZ());
	}

	default Point3f getMargins()
	{
		throw new UnsupportedOperationException();
	}

	default void setPoint(int index, Point2 point)
	{
		throw new UnsupportedOperationException();
	}

	default Point2 getPoint(int index)
	{
		return null;
	}

	default Point2 getHandle(int index)
	{
		return null;
	}

	default int getPointCount()
	{
		return 0;
	}

	default int getHandleCount()
	{
		return 0;
	}

	default boolean isClosed()
	{
		return false;
	}

	default boolean isSelectable(int index)
	{
		return false;
	}

	default int getFlags()
	{
		return 0;
	}

	default Matrix4f getTransform()
	{
		throw new UnsupportedOperationException();
	}

	default void setTransform(Matrix4f transform)
	{
		throw new UnsupportedOperationException();
	}

	default Matrix4f buildTransform(Matrix4d context, PropertyMap properties, boolean build, boolean typewriter, boolean printer)
	{
		throw new UnsupportedOperationException();
	}

	default Matrix4f buildTransform(Matrix4d context, PropertyMap properties, boolean isScale, boolean isXYorZX)
	{
		throw new UnsupportedOperationException();
	}

	default boolean hitTest(float px, float py, float b, boolean strict)
	{
		throw new UnsupportedOperationException();
	}

	static Selection2 combine(SetOperation operation, Selection2... parts)
	{
		// Any operation other than INTERSECTION, null included, gives a Union.
		return operation == SetOperation.INTERSECTION ? new Intersection(parts) : new Union(parts);
	}

	static Selection2 complement(Selection2 inner)
	{
		return new Complement(inner);
	}
}
