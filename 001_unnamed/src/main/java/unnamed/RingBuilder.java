package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/** Rings (circles made of segments) in the plane of a frame. */
public final class RingBuilder
{
	private RingBuilder()
	{
	}

	/** The points of the circle of the radius around the frame's origin in its XY plane, one per segment. */
	public static Point3f[] build(Camera frame, double radius, int segments)
	{
		// A zero count gives an empty array, and a negative count throws. The points run
		// counterclockwise about the frame's Z axis, starting on its X axis.
		Point3f[] ring = new Point3f[segments];
		for (int i = 0; i < segments; i++)
		{
			// With 4 segments the angles are 0, 90, 180 and 270 degrees. The first point is not
			// repeated at the end.
			double angle = 2 * Math.PI * i / segments;
			double x = radius * Math.cos(angle);
			double y = radius * Math.sin(angle);
			// Without a frame the points lie in the world XY plane around the origin. Each point
			// is narrowed to float.
			ring[i] = new Point3f(frame != null ? frame.toWorld(x, y, 0) : new Point3d(x, y, 0));
		}
		return ring;
	}

	/**
	 * The filled polygon through the points (a fan around the first), lifted by the offsets along x, y and z, in the
	 * appearance (or plain in the colour, half transparent by the transparency when it is above 0).
	 */
	public static Shape3D buildShape(List<Point3f> points, double dx, double dy, double dz, boolean closed,
			Color color, float transparency, Appearance appearance, boolean pickable)
	{
		// Fewer than three points make no polygon, so no shape is returned.
		if (points == null || points.size() < 3)
		{
			return null;
		}
		// A fan over n points has n - 2 triangles sharing the first point: 5 points give 3
		// triangles and 9 vertices.
		int triangles = points.size() - 2;
		TriangleArray array = new TriangleArray(triangles * 3, GeometryArray.COORDINATES);
		for (int i = 0; i < triangles; i++)
		{
			array.setCoordinate(i * 3, lifted(points.get(0), dx, dy, dz));
			array.setCoordinate(i * 3 + 1, lifted(points.get(i + 1), dx, dy, dz));
			array.setCoordinate(i * 3 + 2, lifted(points.get(i + 2), dx, dy, dz));
		}
		// A given appearance is used as it is, with colour and transparency ignored, but its
		// polygon attributes are still replaced below.
		Appearance look = appearance;
		if (look == null)
		{
			look = new Appearance();
			Color c = color != null ? color : Color.GRAY;
			// Colour channels are scaled from 0 to 255 down to 0 to 1.
			look.setColoringAttributes(new ColoringAttributes(c.getRed() / 255f, c.getGreen() / 255f,
					c.getBlue() / 255f, ColoringAttributes.SHADE_FLAT));
			// A transparency of 0 or below adds no transparency attributes, so the shape stays
			// opaque.
			if (transparency > 0)
			{
				look.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));
			}
		}
		// Culling is off, so the fan shows from both sides whatever its winding.
		look.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE,
				0f));
		Shape3D shape = new Shape3D(array, look);
		shape.setPickable(pickable);
		return shape;
	}

	private static Point3f lifted(Point3f p, double dx, double dy, double dz)
	{
		// The offsets are added in double, then the result is narrowed to float.
		return new Point3f((float) (p.x + dx), (float) (p.y + dy), (float) (p.z + dz));
	}
}
