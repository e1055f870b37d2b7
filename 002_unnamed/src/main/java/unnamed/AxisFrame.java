/*
 * Holds the three axis vectors of a local coordinate frame as given; each getter returns a new
 * vector built from the stored one, so callers never get the stored object.
 */
package unnamed;

import geometry.MutableVector3;

/** The three axes of a local coordinate frame. */
public class AxisFrame
{
	private final MutableVector3 xAxis;
	private final MutableVector3 yAxis;
	private final MutableVector3 zAxis;

	public AxisFrame(MutableVector3 xAxis, MutableVector3 yAxis, MutableVector3 zAxis)
	{
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.zAxis = zAxis;
	}

	public MutableVector3 getXAxis()
	{
		return new MutableVector3(xAxis);
	}

	public MutableVector3 getYAxis()
	{
		return new MutableVector3(yAxis);
	}

	public MutableVector3 getZAxis()
	{
		return new MutableVector3(zAxis);
	}
}
