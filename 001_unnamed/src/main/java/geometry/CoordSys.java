package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** A coordinate system as stored: an origin and its X, Y and Z axes. */
public class CoordSys
{
	public final Point3d origin;
	public final Vector3d xAxis;
	public final Vector3d yAxis;
	public final Vector3d zAxis;

	public CoordSys(Point3d origin, Vector3d xAxis, Vector3d yAxis, Vector3d zAxis)
	{
		// Every point and axis is copied, so changing the arguments later leaves this system
		// unchanged.
		this.origin = new Point3d(origin);
		this.xAxis = new Vector3d(xAxis);
		this.yAxis = new Vector3d(yAxis);
		this.zAxis = new Vector3d(zAxis);
	}
}
