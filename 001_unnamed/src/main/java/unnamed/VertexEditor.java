package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Edits the vertices of a shape: its base outline and further vertex lists kept under names (a list not yet written
 * reads as the base outline), with a label per vertex.
 */
public class VertexEditor
{
	private final ShapeBase owner;
	private final Map<String, List<Point3f>> lists = new HashMap<>();
	private final Map<String, Map<Integer, String>> labels = new HashMap<>();

	public VertexEditor(ShapeBase owner)
	{
		this.owner = owner;
	}

	private List<Point3f> base()
	{
		if (owner.vertices == null)
		{
			owner.vertices = new ArrayList<>();
		}
		return owner.vertices;
	}

	/** A copy of the named list, moved by the matrix when one is given. */
	public List<Point3f> lookupVertices(String key, Matrix4f matrix)
	{
		List<Point3f> source = lists.containsKey(key) ? lists.get(key) : base();
		List<Point3f> result = new ArrayList<>(source.size());
		for (Point3f p : source)
		{
			Point3f q = new Point3f(p);
			if (matrix != null)
			{
				matrix.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	public String getLabel(String key, int index)
	{
		Map<Integer, String> map = labels.get(key);
		return map != null ? map.get(index) : null;
	}

	/** Puts the world point, moved into the shape's coordinates by {@code toLocal}, into the base at the index. */
	public void insertVertexAt(int index, Matrix4f toLocal, Point3d world, boolean notify, String label)
	{
		Point3f p = new Point3f(world);
		if (toLocal != null)
		{
			toLocal.transform(p);
		}
		List<Point3f> list = base();
		list.add(Math.max(0, Math.min(index, list.size())), p);
		owner.dirty = true;
		if (notify)
		{
			owner.fireChange();
		}
	}

	/**
	 * Sets the vertex of the named list (moved by the matrix when one is given) and its label; without a vertex the
	 * label of that vertex is dropped.
	 */
	public void updateVertex(int index, String key, Point3f vertex, Matrix4f matrix, String label)
	{
		if (vertex == null)
		{
			Map<Integer, String> map = labels.get(key);
			if (map != null)
			{
				map.remove(index);
			}
			return;
		}
		List<Point3f> list = lists.computeIfAbsent(key, k -> lookupVertices(k, null));
		if (index < 0 || index >= list.size())
		{
			return;
		}
		Point3f p = new Point3f(vertex);
		if (matrix != null)
		{
			matrix.transform(p);
		}
		list.set(index, p);
		if (label != null)
		{
			labels.computeIfAbsent(key, k -> new HashMap<>()).put(index, label);
		}
		owner.dirty = true;
	}

	/**
	 * Moves the base vertex to the point (in the shape's coordinates); a locked shape keeps it, a rectangular one moves
	 * the neighbours with it so that the corners stay right angles.
	 */
	public void insertPoint(int index, Point3d point, Object world, int snapMode, boolean locked, boolean rectangular,
			boolean ready, Camera plane)
	{
		if (locked || point == null)
		{
			return;
		}
		PropertyMap moved = solve(base(), index, point, rectangular, ready, plane != null ? plane.getNormal() : null,
				null);
		if (moved == null)
		{
			return;
		}
		for (Map.Entry<Object, Object> e : moved.entrySet())
		{
			base().set((Integer) e.getKey(), (Point3f) e.getValue());
		}
		owner.dirty = true;
	}

	/**
	 * The new places of the vertices when the vertex moves to the target: the vertex itself and, for a rectangle, its
	 * two neighbours (the opposite corner stays); null when the outline is not set up or the index is out of range.
	 */
	public static PropertyMap solve(List<Point3f> outline, int index, Point3d target, boolean rectangular, boolean ready,
			Vector3d normal, Object options)
	{
		if (!ready || outline == null || index < 0 || index >= outline.size() || target == null)
		{
			return null;
		}
		PropertyMap moved = new PropertyMap();
		moved.put(index, new Point3f(target));
		if (rectangular && outline.size() == 4)
		{
			int prev = (index + 3) % 4;
			int next = (index + 1) % 4;
			Point3f opposite = outline.get((index + 2) % 4);
			Vector3d toPrev = new Vector3d(outline.get(prev).x - opposite.x, outline.get(prev).y - opposite.y,
					outline.get(prev).z - opposite.z);
			Vector3d toNext = new Vector3d(outline.get(next).x - opposite.x, outline.get(next).y - opposite.y,
					outline.get(next).z - opposite.z);
			Vector3d diagonal = new Vector3d(target.x - opposite.x, target.y - opposite.y, target.z - opposite.z);
			moved.put(prev, along(opposite, toPrev, diagonal));
			moved.put(next, along(opposite, toNext, diagonal));
		}
		return moved;
	}

	/** The point from the origin along the side as far as the diagonal reaches along it. */
	private static Point3f along(Point3f origin, Vector3d side, Vector3d diagonal)
	{
		double length2 = side.lengthSquared();
		double t = length2 == 0.0 ? 0.0 : diagonal.dot(side) / length2;
		return new Point3f((float) (origin.x + t * side.x), (float) (origin.y + t * side.y), (float) (origin.z + t * side.z));
	}

	/** The point the shape is placed at: the first vertex of the base in world coordinates; null without vertices. */
	public Point3d getAnchor()
	{
		List<Point3f> list = base();
		if (list.isEmpty())
		{
			return null;
		}
		Point3f p = new Point3f(list.get(0));
		owner.getModelTransform().transform(p);
		return new Point3d(p);
	}
}
