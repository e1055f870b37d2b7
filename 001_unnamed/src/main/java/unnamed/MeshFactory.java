/*
 * Builds a sphere mesh from the six points and eight triangles of an octahedron on the unit
 * sphere. Each level splits every triangle into four and pushes each new edge middle back onto the
 * unit sphere. At the end every point is scaled by the radius into a MeshBuilder.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

/** Builds triangle meshes of primitive shapes. */
public final class MeshFactory
{
	private MeshFactory()
	{
	}

	/** A sphere of the radius around the origin, an octahedron subdivided {@code level} times. */
	public static MeshBuilder create(int level, double radius)
	{
		java.util.List<Point3d> points = new java.util.ArrayList<>(java.util.List.of(new Point3d(1, 0, 0),
				new Point3d(-1, 0, 0), new Point3d(0, 1, 0), new Point3d(0, -1, 0), new Point3d(0, 0, 1),
				new Point3d(0, 0, -1)));
		java.util.List<int[]> faces = new java.util.ArrayList<>(java.util.List.of(new int[] { 0, 2, 4 },
				new int[] { 2, 1, 4 }, new int[] { 1, 3, 4 }, new int[] { 3, 0, 4 }, new int[] { 2, 0, 5 },
				new int[] { 1, 2, 5 }, new int[] { 3, 1, 5 }, new int[] { 0, 3, 5 }));
		for (int l = 0; l < level; l++)
		{
			// Middles are shared within a level, so the two triangles on one edge reuse a single
			// new point. Each level multiplies the triangle count by four, e.g. 8, 32, 128.
			java.util.Map<Long, Integer> middles = new java.util.HashMap<>();
			java.util.List<int[]> next = new java.util.ArrayList<>();
			for (int[] f : faces)
			{
				int ab = middle(points, middles, f[0], f[1]);
				int bc = middle(points, middles, f[1], f[2]);
				int ca = middle(points, middles, f[2], f[0]);
				next.add(new int[] { f[0], ab, ca });
				next.add(new int[] { f[1], bc, ab });
				next.add(new int[] { f[2], ca, bc });
				next.add(new int[] { ab, bc, ca });
			}
			faces = next;
		}
		MeshBuilder mesh = new MeshBuilder(null);
		mesh.points = new Point3d[points.size()];
		for (int i = 0; i < points.size(); i++)
		{
			Point3d p = new Point3d(points.get(i));
			p.scale(radius);
			mesh.points[i] = p;
		}
		for (int[] f : faces)
		{
			mesh.addTriangle(f[0], f[1], f[2]);
		}
		return mesh;
	}

	private static int middle(java.util.List<Point3d> points, java.util.Map<Long, Integer> middles, int a, int b)
	{
		// The smaller index goes into the high 32 bits and the larger into the low ones, so edges
		// (a,b) and (b,a) give one key.
		long key = ((long) Math.min(a, b) << 32) | Math.max(a, b);
		Integer known = middles.get(key);
		if (known != null)
		{
			return known;
		}
		Point3d m = new Point3d();
		m.interpolate(points.get(a), points.get(b), 0.5);
		double length = Math.sqrt(m.x * m.x + m.y * m.y + m.z * m.z);
		m.scale(1.0 / length);
		points.add(m);
		middles.put(key, points.size() - 1);
		return points.size() - 1;
	}
}
