package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Mode;

/** Splits directions by the plane across which they spread most: {@link #best} is that plane's normal. */
public class Partition
{
	public final Mode best;
	public final double spread;

	private Partition(Mode best, double spread)
	{
		this.best = best;
		this.spread = spread;
	}

	/**
	 * The partition of the vectors (unit length when {@code normalize}); the main direction is refined over the rounds,
	 * each round leaving out the vectors that lie farthest from the previous round's plane. Null without vectors.
	 */
	public static Partition split(List<?> vectors, int rounds, boolean normalize)
	{
		if (vectors == null || vectors.isEmpty())
		{
			return null;
		}
		Vector3d axis = null;
		double spread = 0.0;
		// At least one round runs, even when rounds is 0 or negative.
		for (int round = 0; round < Math.max(rounds, 1); round++)
		{
			double[][] scatter = new double[3][3];
			int used = 0;
			for (Object o : vectors)
			{
				Vector3d v = new Vector3d((Tuple3d) o);
				if (normalize && v.lengthSquared() > 0.0)
				{
					v.normalize();
				}
				// From the second round, vectors whose share along the last axis is under half the
				// mean share are skipped; e.g. with a mean of 0.6, those below 0.3.
				if (axis != null && Math.abs(v.dot(axis)) < spread * 0.5)
				{
					continue;
				}
				double[] d = { v.x, v.y, v.z };
				for (int i = 0; i < 3; i++)
				{
					for (int j = 0; j < 3; j++)
					{
						scatter[i][j] += d[i] * d[j];
					}
				}
				used++;
			}
			Vector3d next = Centroid.mainDirection(scatter);
			// No axis or no vector left: the previous round's result stands.
			if (next == null || used == 0)
			{
				break;
			}
			axis = next;
			double sum = 0.0;
			for (Object o : vectors)
			{
				Vector3d v = new Vector3d((Tuple3d) o);
				if (normalize && v.lengthSquared() > 0.0)
				{
					v.normalize();
				}
				// The spread is taken over all vectors, not just those used this round.
				sum += Math.abs(v.dot(axis));
			}
			spread = sum / vectors.size();
		}
		// The axis stays null only when the first round finds none; the result then has a null
		// best and spread 0.
		return axis == null ? new Partition(null, 0.0) : new Partition(new Mode(axis), spread);
	}
}
