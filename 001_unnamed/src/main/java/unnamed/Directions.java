package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

import geometry.Direction;

/** The direction sets of {@link OrientationUtil}, for callers that keep {@link Direction}s. */
public final class Directions
{
	private Directions()
	{
	}

	/** Up: the z axis. */
	public static Direction defaultDirection()
	{
		return new Direction(0.0, 0.0, 1.0);
	}

	/** Adds the unit direction unless the list holds it already; with {@code ignoreSign} its opposite counts as the same. */
	public static boolean add(Direction direction, List<Direction> list, boolean ignoreSign)
	{
		// addUnique works on a Vector3d list, so it gets a copy. Only the element it appends last
		// is carried back, and the caller's list is left unchanged when false is returned.
		List<Vector3d> known = new ArrayList<>(list);
		if (!OrientationUtil.addUnique(direction, known, ignoreSign))
		{
			return false;
		}
		list.add(new Direction(known.get(known.size() - 1)));
		return true;
	}

	/** The directions of {@link OrientationUtil#spread}. */
	public static Direction[] spread(int steps, Direction normal, double angle, boolean includeCenter)
	{
		// The result keeps the order of the vectors from OrientationUtil.spread.
		List<Vector3d> spread = OrientationUtil.spread(steps, normal, angle, includeCenter);
		Direction[] result = new Direction[spread.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = new Direction(spread.get(i));
		}
		return result;
	}
}
