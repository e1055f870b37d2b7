package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Vector33;

/**
 * A measurement placed in the scene: its points in its own frame, the transform that places them, the unit its
 * lengths are shown in and the point picked in its table. The mode constants say how an object is blended.
 */
public class BlendMode {
	public static final byte DEFAULT = 0;
	public static final byte PRIMARY = 1;
	public static final byte SECONDARY = 2;
	public static final byte TERTIARY = 3;

	private final List<Vector33> points = new ArrayList<>();
	/**
	 * The points moved by the transform, rebuilt only by update().
	 */
	private final List<Vector33> placed = new ArrayList<>();
	private final Matrix4d transform = new Matrix4d();
	private final LengthUnit units;
	/**
	 * -1 while no point is picked.
	 */
	private int selectedIndex = -1;

	public BlendMode(List<? extends Tuple3d> points, Matrix4d transform, LengthUnit units) {
		for (Tuple3d p : points) {
			this.points.add(new Vector33(p));
		}
		// Without a transform the points are placed where they are.
		if (transform != null) {
			this.transform.set(transform);
		} else {
			this.transform.setIdentity();
		}
		// Lengths are in metres unless a unit is given.
		this.units = units != null ? units : LengthUnit.METRE;
		update();
	}

	/** Places the points again by the transform. */
	public void update() {
		placed.clear();
		for (Vector33 p : points) {
			Vector33 q = new Vector33(p);
			transform.transform(q);
			placed.add(q);
		}
	}

	/** The point as placed in the scene, or in the measurement's own frame; null past the last point. */
	public Vector33 getPoint(int index, boolean local) {
		List<Vector33> list = local ? points : placed;
		// An index out of range, negative included, gives null rather than an exception.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public LengthUnit getUnits() {
		return units;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * The measurements that lie on an earlier one of the list: at least the share of their points is within
	 * {@link Defaults#MIN_SIZE} of the earlier one's points.
	 */
	public static List<BlendMode> selectOverlapping(List<BlendMode> items, double share) {
		List<BlendMode> overlapping = new ArrayList<>();
		// The first item is never returned. An item is added once, at the first earlier item it
		// overlaps enough. Earlier items already picked do not count: if A and B overlap and C
		// lies only on B, only B is picked.
		for (int j = 1; j < items.size(); j++) {
			BlendMode item = items.get(j);
			for (int i = 0; i < j; i++) {
				BlendMode other = items.get(i);
				if (!overlapping.contains(other) && item.overlap(other) >= share) {
					overlapping.add(item);
					break;
				}
			}
		}
		return overlapping;
	}

	/** The share of this measurement's placed points that lie on one of the other's. */
	private double overlap(BlendMode other) {
		// With no points the share is 0, which keeps the division below from dividing by zero.
		if (placed.isEmpty()) {
			return 0;
		}
		int on = 0;
		for (Vector33 p : placed) {
			for (Vector33 q : other.placed) {
				if (p.distance(q) <= Defaults.MIN_SIZE) {
					on++;
					break;
				}
			}
		}
		// For example, 3 of 4 points within MIN_SIZE gives 0.75.
		return (double) on / placed.size();
	}
}
