/*
 * Gathers fixed tolerances and mutable tuning values as static fields, and has a factory for the
 * options panel; the class cannot be instantiated. The non-final fields are plain globals with no
 * synchronization or range checks, so any code can change them at any time.
 */
package unnamed;

import javax.swing.JPanel;

public final class Action2
{
	public static final double EPSILON = 1.0e-4;
	public static final double MIN_LENGTH = 1.0e-6;
	public static final double DEFAULT_TOLERANCE = 0.01;

	public static int bezierSegments = 5;
	public static float circleSegments = 0.25f;
	public static float ellipseEccentricity = 0.5f;
	public static int lineMinimum = 10;
	public static float lineAccuracy = 0.005f;

	public static boolean adjustEnabled = false;
	public static double adjustFirst = 0.0;
	public static double adjustSecond = 0.0;
	public static double defaultSpacing = 0.5;
	public static int minSliceCount = 3;
	public static double cutTolerance = 0.05;
	public static double segmentTolerance = 0.02;
	public static double segmentParam = 0.5;
	public static double directionTolerance = 0.9;
	public static int minLineCount = 3;
	public static int clusterSize = 10;
	public static double probeWidthFactor = 1.5;
	public static double minSize = 0.01;
	public static double solverStep = 0.001;
	public static double shellThickness = 0.05;
	public static double maxRadius = 100.0;
	public static int renderMode = 0;
	public static int renderOptions = 0;

	private Action2()
	{
	}

	/**
	 * Returns a new OptionsPanel2 on each call, with no caching.
	 */
	public static JPanel create()
	{
		return new OptionsPanel2();
	}
}
