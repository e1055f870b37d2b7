package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;

/**
 * Fits a sphere's radius to its constraints: the radius is brought to the snapping step (when snapping is on)
 * within the given tolerance, and the listeners get the solved radius and the body item placed around it.
 */
public class ConstraintSolver
{
	/**
	 * Static, so one switch turns the solve log on or off for every solver.
	 */
	public static boolean debugEnabled;

	/**
	 * Counts the solvers that hold constraints; read and written only under the class lock, so
	 * probe sees a consistent value across threads.
	 */
	private static int activeCount;

	private final List<SolverListener> listeners = new ArrayList<>();
	private final Map<Integer, Double> progress = new HashMap<>();
	private boolean active;
	private double solvedRadius;

	/** The state of the solvers: "active" while one of them holds constraints, else "idle". */
	public static String probe()
	{
		synchronized (ConstraintSolver.class)
		{
			return activeCount > 0 ? "active" : "idle";
		}
	}

	/** The tolerance for a radius: one thousandth of it. */
	public static double toDelta(double radius)
	{
		// The sign is dropped: a radius of -250 gives a tolerance of 0.25.
		return Math.abs(radius) / 1000.0;
	}

	public void addListener(SolverListener listener)
	{
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public double getSolvedRadius()
	{
		return solvedRadius;
	}

	/** The share (0..1) of the solve the listener has been handed so far. */
	public double angleOf(int index)
	{
		Double done = progress.get(index);
		return done != null ? done : 0.0;
	}

	public void solve(Point3d center, double radius, double delta, double step, Group2 group, Scene2 scene,
			boolean snap, Map<Feature, Feature> pinned, boolean keepProduct)
	{
		// The shared count goes up once per solver, however often solve runs, and clear takes it
		// down once.
		if (!active)
		{
			active = true;
			synchronized (ConstraintSolver.class)
			{
				activeCount++;
			}
		}
		double r = Math.abs(radius);
		if (snap && step > 0)
		{
			// The radius goes to the nearest multiple of the step: r = 10.3 with step 0.5 gives
			// round(20.6) * 0.5 = 10.5.
			double snapped = Math.round(r / step) * step;
			if (Math.abs(snapped - r) > delta)
			{
				r = snapped;
			}
		}
		// With a positive step the result is never below one step: r = 0.2 with step 0.5 gives
		// 0.5.
		solvedRadius = Math.max(r, step > 0 ? step : r);
		if (debugEnabled)
		{
			LogHolder.instance.log("solve " + center + " r=" + radius + " -> " + solvedRadius);
		}
		// Iterates over a copy, so a callback may add listeners without a
		// ConcurrentModificationException.
		for (SolverListener listener : new ArrayList<>(listeners))
		{
			// angleOf reports 0.5 while the listener's callbacks run and 1.0 once both are done.
			progress.put(listener.getIndex(), 0.5);
			listener.radiusSolved(solvedRadius);
			if (center != null)
			{
				Camera frame = new Camera();
				frame.setPosition(center);
				double d = 2 * solvedRadius;
				ItemRule body = new ItemRule(frame, group);
				// A cube centred on the frame with sides of one diameter: for a radius of 3 it
				// spans -3 to 3 on each axis.
				body.resize(frame, -0.5 * d, -0.5 * d, -0.5 * d, 0.5 * d, 0.5 * d, 0.5 * d);
				listener.bodySolved(body);
			}
			progress.put(listener.getIndex(), 1.0);
		}
		// The pinned features are released unless the caller asks to keep the product.
		if (!keepProduct && pinned != null)
		{
			Feature.releaseAll(pinned);
		}
	}

	public void clear()
	{
		listeners.clear();
		progress.clear();
		if (active)
		{
			active = false;
			synchronized (ConstraintSolver.class)
			{
				activeCount--;
			}
		}
	}
}
