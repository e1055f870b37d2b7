package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec3;
import geometry.Vector33;

/**
 * Edits the points of a path element: its base outline and further point lists kept under names (a list not yet
 * written reads as the base outline), with a label per point.
 */
public class GeometryEditor {
	/**
	 * base is in the element's coordinates; lists holds only keys written since the base last
	 * changed.
	 */
	private final List<Vector33> base = new ArrayList<>();
	private final Map<String, List<Vector33>> lists = new HashMap<>();
	private final Map<String, Map<Integer, String>> labels = new HashMap<>();
	private final Map<Integer, String> baseLabels = new HashMap<>();

	/** The base outline, as the element holds it. */
	public List<Vector33> getBase() {
		return base;
	}

	/** Puts the base through the points; the named lists start again from it. */
	public void setBase(List<Vector33> points) {
		base.clear();
		if (points != null) {
			for (Vector33 p : points) {
				base.add(new Vector33(p));
			}
		}
		// Named lists are dropped, so each reads as the new base until written again; labels are
		// kept.
		lists.clear();
	}

	/** A copy of the named list, moved by the matrix when one is given. */
	public List<Vector33> getPoints(String key, Matrix4d matrix) {
		// A key never written, or cleared by a change to the base, reads the base.
		List<Vector33> source = lists.containsKey(key) ? lists.get(key) : base;
		List<Vector33> result = new ArrayList<>(source.size());
		for (Vector33 p : source) {
			Vector33 q = new Vector33(p);
			if (matrix != null) {
				matrix.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** Makes room in the base for a point at the index: a copy of the point that stood there (or of the last one). */
	public void addVertex(int index) {
		// An empty base has no point to copy, so nothing is added.
		if (base.isEmpty()) {
			return;
		}
		// index is clamped to 0..size; at size the last point is copied. Example: 3 points, index
		// 5 gives at = 3, a copy of point 2.
		int at = Math.max(0, Math.min(index, base.size()));
		base.add(at, new Vector33(base.get(Math.min(at, base.size() - 1))));
		lists.clear();
	}

	/** Puts the world point, moved into the element's coordinates by {@code toLocal}, at the index of the base. */
	public void setVertex(int index, Matrix4d toLocal, Vec3 world, boolean notify, String label) {
		if (world == null || index < 0 || index >= base.size()) {
			return;
		}
		Vector33 p = new Vector33(world);
		if (toLocal != null) {
			toLocal.transform(p);
		}
		base.set(index, p);
		// A null label leaves the point's earlier label in place.
		if (label != null) {
			baseLabels.put(index, label);
		}
	}

	/**
	 * Sets the point of the named list (moved by the matrix when one is given) and its label; without a point the
	 * label of that point is dropped.
	 */
	public void setProperty(int index, String key, Vector33 vertex, Matrix4d matrix, String label) {
		// A null vertex only removes the label; the point itself stays.
		if (vertex == null) {
			Map<Integer, String> map = labels.get(key);
			if (map != null) {
				map.remove(index);
			}
			return;
		}
		// The first write to a key copies the base into a list of its own, so writes to it leave
		// the base unchanged.
		List<Vector33> list = lists.computeIfAbsent(key, k -> getPoints(k, null));
		if (index < 0 || index >= list.size()) {
			return;
		}
		Vector33 p = new Vector33(vertex);
		if (matrix != null) {
			matrix.transform(p);
		}
		list.set(index, p);
		if (label != null) {
			labels.computeIfAbsent(key, k -> new HashMap<>()).put(index, label);
		}
	}

	/**
	 * Moves the base point to the point (in the element's coordinates); a locked element keeps it, an aligned one
	 * moves the neighbours with it so that the corners stay right angles.
	 */
	public void moveVertex(int index, Vec3 point, Matrix4d world, Frame frame, boolean locked, boolean aligned,
			boolean enabled, Frame plane) {
		if (locked || point == null) {
			return;
		}
		PropertyMap moved = dragVertex(base, index, point, aligned, enabled,
				plane != null ? new Vector3d(plane.getNormal()) : null, null);
		if (moved == null) {
			return;
		}
		// Keys are outline indices and values the new points, as dragVertex fills them.
		for (Map.Entry<Object, Object> e : moved.entrySet()) {
			base.set((Integer) e.getKey(), (Vector33) e.getValue());
		}
		lists.clear();
	}

	/** The point the element is aligned at: the first point of the base; null without points. */
	public Vec3 getAlignPoint() {
		return base.isEmpty() ? null : new Vec3(base.get(0));
	}

	/**
	 * The new places of the points when the point moves to the target: the point itself and, for an aligned outline
	 * of four, its two neighbours (the opposite corner stays); null when the outline is not set up or the index is out
	 * of range.
	 */
	public static PropertyMap dragVertex(List<Vector33> outline, int index, Vec3 target, boolean aligned,
			boolean enabled, Vector3d normal, Object options) {
		if (!enabled || outline == null || index < 0 || index >= outline.size() || target == null) {
			return null;
		}
		PropertyMap moved = new PropertyMap();
		moved.put(index, new Vector33(target));
		if (aligned && outline.size() == 4) {
			// For four corners, index 0 gives prev 3, next 1 and the fixed opposite corner 2.
			int prev = (index + 3) % 4;
			int next = (index + 1) % 4;
			Vector33 opposite = outline.get((index + 2) % 4);
			Vector3d toPrev = new Vector3d();
			toPrev.sub(outline.get(prev), opposite);
			Vector3d toNext = new Vector3d();
			toNext.sub(outline.get(next), opposite);
			Vector3d diagonal = new Vector3d();
			diagonal.sub(target, opposite);
			// Each neighbour goes to the diagonal's projection on its old side, so the sides keep
			// their directions; with right-angled sides the dragged corner is their sum.
			moved.put(prev, along(opposite, toPrev, diagonal));
			moved.put(next, along(opposite, toNext, diagonal));
		}
		return moved;
	}

	/** The point from the origin along the side as far as the diagonal reaches along it. */
	private static Vector33 along(Vector33 origin, Vector3d side, Vector3d diagonal) {
		double length2 = side.lengthSquared();
		// A side of zero length gives t = 0, leaving that neighbour on the opposite corner.
		// Example: side (4,0,0), diagonal (2,3,0) gives t = 0.5.
		double t = length2 == 0.0 ? 0.0 : diagonal.dot(side) / length2;
		return new Vector33(origin.x + t * side.x, origin.y + t * side.y, origin.z + t * side.z);
	}
}
