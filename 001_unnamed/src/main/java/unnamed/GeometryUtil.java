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
		// A given appearance is changed in place for wire shapes, so every shape sharing it turns
		// to lines.
		Appearance look = appearance != null ? appearance : new Appearance();
		if (!solid)
		{
			// CULL_NONE keeps the wires of back faces visible; 0 is the polygon offset.
			look.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_LINE,
					PolygonAttributes.CULL_NONE, 0f));
		}
		Shape3D shape = new Shape3D(geometry, look);
		if (name != null)
		{
			shape.setName(name);
		}
		// The caller gets either the bare shape or a TransformGroup holding it, depending on the
		// transform.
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
		// Null or fewer than three points give a mesh with no triangles and with its points left
		// as the new MeshBuilder has them.
		if (outline == null || outline.size() < 3)
		{
			return mesh;
		}
		mesh.points = new Point3d[outline.size()];
		for (int i = 0; i < outline.size(); i++)
		{
			mesh.points[i] = new Point3d(outline.get(i));
		}
		// Fan from point 0: five points give (0,1,2), (0,2,3) and (0,3,4), which covers the
		// outline only when it is convex.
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

	/**
	 * The number of points that stand for each circle.
	 */
	private static final int SEGMENTS = 32;

	private static MeshBuilder between(List<Point3f> a, List<Point3f> b, boolean open)
	{
		// Outlines of unequal length are joined only up to the shorter one; the extra points are
		// dropped.
		int n = Math.min(a.size(), b.size());
		MeshBuilder mesh = new MeshBuilder(null);
		// Points 0..n-1 hold the first outline and n..2n-1 the second, at matching positions.
		mesh.points = new Point3d[2 * n];
		for (int i = 0; i < n; i++)
		{
			mesh.points[i] = new Point3d(a.get(i));
			mesh.points[n + i] = new Point3d(b.get(i));
		}
		for (int i = 0; i < n; i++)
		{
			// The last side wraps back to point 0 so the tube closes; each side quad becomes two
			// triangles.
			int j = (i + 1) % n;
			mesh.addTriangle(i, j, n + j);
			mesh.addTriangle(i, n + j, n + i);
		}
		if (!open)
		{
			// The caps are fans like in fromPoints, with the first cap wound the other way round
			// from the second.
			for (int i = 1; i + 1 < n; i++)
			{
				mesh.addTriangle(0, i + 1, i);
				mesh.addTriangle(n, n + i, n + i + 1);
			}
		}
		return mesh;
	}

	/** A descriptor of a derived property of a shape: its key, to be looked up by the views. */
	public static PropertyMap createDescriptor(String key)
	{
		PropertyMap descriptor = new PropertyMap();
		descriptor.put("key", key);
		return descriptor;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List addAll(List list, Object... items)
	{
		// Adds to the given list itself and returns it for chaining; an unmodifiable list throws.
		list.addAll(Arrays.asList(items));
		return list;
	}

	/** Gives the shape the geometry: a Java 3D geometry as it is, a mesh as triangles. */
	public static void setGeometry(Shape3D shape, Object geometry)
	{
		// Any other object, or a mesh without triangles, leaves the shape's geometry unchanged.
		if (geometry instanceof Geometry g)
		{
			shape.setGeometry(g);
		}
		else if (geometry instanceof MeshBuilder mesh && !mesh.triangles.isEmpty())
		{
			// Three unshared vertices per triangle: a point used by several triangles is written
			// into each of them.
			org.jogamp.java3d.TriangleArray array = new org.jogamp.java3d.TriangleArray(3 * mesh.triangles.size(),
					org.jogamp.java3d.GeometryArray.COORDINATES);
			int k = 0;
			for (int[] tri : mesh.triangles)
			{
				for (int index : tri)
				{
					array.setCoordinate(k++, mesh.points[index]);
				}
			}
			shape.setGeometry(array);
		}
	}

	/** Gives the shape the geometries, in order (any it had before are dropped). */
	public static void setGeometries(Shape3D shape, List<Geometry> geometries)
	{
		shape.removeAllGeometries();
		if (geometries != null)
		{
			for (Geometry g : geometries)
			{
				shape.addGeometry(g);
			}
		}
	}

	/**
	 * The triangles of a prism over the base outline, raised by the height along the outline's normal: the base, the
	 * top and the sides. The base is cut into the given triangles (three indices each), or into its own when none are
	 * given; the holes are left out.
	 */
	public static List<Geometry> createGeometries(List<Point3f> base, List<VertexList> holes, float height,
			List<Integer> triangles)
	{
		List<Geometry> result = new java.util.ArrayList<>();
		// Fewer than three base points, or no normal, give an empty list.
		if (base == null || base.size() < 3)
		{
			return result;
		}
		org.jogamp.vecmath.Vector3d n = PointListOps.normal(base);
		if (n == null)
		{
			return result;
		}
		org.jogamp.vecmath.Vector3f up = new org.jogamp.vecmath.Vector3f(n);
		up.scale(height);
		List<Point3f> top = new java.util.ArrayList<>();
		for (Point3f p : base)
		{
			Point3f q = new Point3f(p);
			q.add(up);
			top.add(q);
		}
		// Given triangles are indices into the base list.
		List<Integer> tri = triangles != null ? triangles : new PolygonOps(base, true).triangulate(false);
		// An incomplete last triple is ignored, so 7 indices make two triangles.
		int count = tri.size() - tri.size() % 3;
		// With no triangles there are no base or top faces, only the sides.
		if (count > 0)
		{
			org.jogamp.java3d.TriangleArray bottom = new org.jogamp.java3d.TriangleArray(count,
					org.jogamp.java3d.GeometryArray.COORDINATES);
			org.jogamp.java3d.TriangleArray cap = new org.jogamp.java3d.TriangleArray(count,
					org.jogamp.java3d.GeometryArray.COORDINATES);
			for (int i = 0; i < count; i += 3)
			{
				// the base faces away from the top: its triangles run the other way
				bottom.setCoordinate(i, base.get(tri.get(i)));
				bottom.setCoordinate(i + 1, base.get(tri.get(i + 2)));
				bottom.setCoordinate(i + 2, base.get(tri.get(i + 1)));
				cap.setCoordinate(i, top.get(tri.get(i)));
				cap.setCoordinate(i + 1, top.get(tri.get(i + 1)));
				cap.setCoordinate(i + 2, top.get(tri.get(i + 2)));
			}
			result.add(bottom);
			result.add(cap);
		}
		int m = base.size();
		// One quad per edge, in the order base i, base j, top j, top i; the last edge closes from
		// the last point back to the first.
		org.jogamp.java3d.QuadArray sides = new org.jogamp.java3d.QuadArray(4 * m,
				org.jogamp.java3d.GeometryArray.COORDINATES);
		for (int i = 0; i < m; i++)
		{
			int j = (i + 1) % m;
			sides.setCoordinate(4 * i, base.get(i));
			sides.setCoordinate(4 * i + 1, base.get(j));
			sides.setCoordinate(4 * i + 2, top.get(j));
			sides.setCoordinate(4 * i + 3, top.get(i));
		}
		result.add(sides);
		return result;
	}

	/** The geometries of the prism over the outline given in doubles, with its further outlines, as {@link #createGeometries} builds them. */
	public static List<Geometry> buildGeometries(List<? extends org.jogamp.vecmath.Tuple3d> base, List<PathPart> parts,
			float height, List<Integer> triangles)
	{
		// Points are narrowed from double to float.
		List<Point3f> outline = new java.util.ArrayList<>();
		if (base != null)
		{
			for (org.jogamp.vecmath.Tuple3d t : base)
			{
				outline.add(new Point3f(t));
			}
		}
		List<VertexList> holes = new java.util.ArrayList<>();
		if (parts != null)
		{
			for (PathPart part : parts)
			{
				List<Point3f> points = new java.util.ArrayList<>();
				for (org.jogamp.vecmath.Tuple3d t : part.getPoints())
				{
					points.add(new Point3f(t));
				}
				holes.add(new VertexList(points));
			}
		}
		return createGeometries(outline, holes, height, triangles);
	}
}
