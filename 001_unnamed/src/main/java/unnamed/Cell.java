/*
 * Holds a picked point with its normal, colour, style, index list and an optional placement
 * matrix. The getters hand out the internal point, normal and index list, so a caller that changes
 * them changes the cell; getPointValue returns a copy instead. position() applies the placement to
 * a copy, leaving the stored local point unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import core.CellStyle;

public class Cell
{
	private final Point3d point = new Point3d();
	private final Vector3d normal = new Vector3d();
	private final List<Integer> indices = new ArrayList<>();
	private int rgb;
	/**
	 * Kept apart from the vector normal: setNormal(int) does not touch normal, and transform does
	 * not change this value.
	 */
	private int encodedNormal;
	private CellStyle style = CellStyle.UNDEFINED;

	public void set(float x, float y, float z, int rgb)
	{
		point.set(x, y, z);
		this.rgb = rgb;
	}

	public void setPoint(Point3d p)
	{
		point.set(p);
	}

	public Point3d getPoint()
	{
		return point;
	}

	public Point3d point()
	{
		return point;
	}

	public Point3d getPointValue()
	{
		return new Point3d(point);
	}

	public double getX()
	{
		return point.x;
	}

	public double getY()
	{
		return point.y;
	}

	public void setNormal(Vector3d n)
	{
		normal.set(n);
	}

	public void setNormal(int encoded)
	{
		this.encodedNormal = encoded;
	}

	public int getEncodedNormal()
	{
		return encodedNormal;
	}

	public Vector3d normal()
	{
		return normal;
	}

	public List<Integer> getIndices()
	{
		return indices;
	}

	public void setColor(int rgb)
	{
		this.rgb = rgb;
	}

	public void setRgb(int rgb)
	{
		this.rgb = rgb;
	}

	public int getRgb()
	{
		return rgb;
	}

	public void setStyle(CellStyle style)
	{
		this.style = style;
	}

	public CellStyle getStyle()
	{
		return style;
	}

	/** Moves the point and turns the normal by the transformation. */
	public void transform(org.jogamp.vecmath.Matrix4f m)
	{
		// Goes through single-precision Point3f, so the moved point keeps only float precision.
		org.jogamp.vecmath.Point3f p = new org.jogamp.vecmath.Point3f(point);
		m.transform(p);
		point.set(p);
		// The vector form of transform leaves out the translation, so only the matrix's rotation
		// and scale reach the normal.
		org.jogamp.vecmath.Vector3f n = new org.jogamp.vecmath.Vector3f(normal);
		m.transform(n);
		normal.set(n);
	}

	private org.jogamp.vecmath.Matrix4d placement;

	/** The point in the coordinates it was picked in. */
	public geometry.Vec3 localPoint()
	{
		return new geometry.Vec3(point);
	}

	public void setLocalPoint(Point3d p)
	{
		point.set(p);
	}

	/** The transformation from the coordinates the point was picked in to the world's; none leaves it as it is. */
	public void setTransform(org.jogamp.vecmath.Matrix4d m)
	{
		// Copies the matrix, so later changes to the caller's matrix do not move the cell.
		placement = m != null ? new org.jogamp.vecmath.Matrix4d(m) : null;
	}

	/** The point in world coordinates. */
	public geometry.Vec3 position()
	{
		geometry.Vec3 p = new geometry.Vec3(point);
		if (placement != null)
		{
			// Only the copy is transformed; point stays in local coordinates.
			placement.transform(p);
		}
		return p;
	}
}
