package unnamed;

import java.util.Arrays;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/** Java3D shapes built from geometry. */
public final class GeometryUtil
{
	private GeometryUtil()
	{
	}

	/**
	 * The shape of the geometry with the appearance, placed by the transformation (none: where it is); a shape that
	 * is not solid is drawn as wire lines.
	 */
	public static Node createShape(Geometry geometry, Transform3D transform, Appearance appearance, boolean solid,
			String name)
	{
		Appearance look = appearance != null ? appearance : new Appearance();
		if (!solid)
		{
			look.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_LINE,
					PolygonAttributes.CULL_NONE, 0f));
		}
		Shape3D shape = new Shape3D(geometry, look);
		if (name != null)
		{
			shape.setName(name);
		}
		if (transform == null)
		{
			return shape;
		}
		TransformGroup group = new TransformGroup(transform);
		group.addChild(shape);
		return group;
	}

	/** The flat mesh over the outline (a fan around its first point); an empty mesh for fewer than three points. */
	public static MeshBuilder fromPoints(List<Point3f> outline, Object owner)
	{
		MeshBuilder mesh = new MeshBuilder(owner);
		if (outline == null || outline.size() < 3)
		{
			return mesh;
		}
		mesh.points = new Point3d[outline.size()];
		for (int i = 0; i < outline.size(); i++)
		{
			mesh.points[i] = new Point3d(outline.get(i));
		}
		for (int i = 1; i + 1 < outline.size(); i++)
		{
			mesh.addTriangle(0, i, i + 1);
		}
		return mesh;
	}

	/** The flat mesh of the rectangle of the size centred on the frame. */
	public static MeshBuilder rectFromFrame(Camera frame, double width, double height)
	{
		return fromPoints(frame.sampleRect(0, 0, 0, width, height), null);
	}

	/** The flat mesh of the circle of the radius around the frame's origin. */
	public static MeshBuilder circleFromFrame(Camera frame, double radius)
	{
		return fromPoints(Arrays.asList(RingBuilder.build(frame, radius, SEGMENTS)), null);
	}

	/** The closed mesh between the rectangles on the two frames (their corners joined in order); open with {@code open}. */
	public static MeshBuilder rectsFromFrames(Camera first, double width1, double height1, Camera second,
			double width2, double height2, boolean open)
	{
		return between(first.sampleRect(0, 0, 0, width1, height1), second.sampleRect(0, 0, 0, width2, height2), open);
	}

	/** The closed mesh between the circles on the two frames; open (no end caps) with {@code open}. */
	public static MeshBuilder circlesFromFrames(Camera first, double radius1, Camera second, double radius2,
			boolean open)
	{
		return between(Arrays.asList(RingBuilder.build(first, radius1, SEGMENTS)),
				Arrays.asList(RingBuilder.build(second, radius2, SEGMENTS)), open);
	}

	private static final int SEGMENTS = 32;

	private static MeshBuilder between(List<Point3f> a, List<Point3f> b, boolean open)
	{
		int n = Math.min(a.size(), b.size());
		MeshBuilder mesh = new MeshBuilder(null);
		mesh.points = new Point3d[2 * n];
		for (int i = 0; i < n; i++)
		{
			mesh.points[i] = new Point3d(a.get(i));
			mesh.points[n + i] = new Point3d(b.get(i));
		}
		for (int i = 0; i < n; i++)
		{
			int j = (i + 1) % n;
			mesh.addTriangle(i, j, n + j);
			mesh.addTriangle(i, n + j, n + i);
		}
		if (!open)
		{
			for (int i = 1; i + 1 < n; i++)
			{
				mesh.addTriangle(0, i + 1, i);
				mesh.addTriangle(n, n + i, n + i + 1);
			}
		}
		return mesh;
	}
}
