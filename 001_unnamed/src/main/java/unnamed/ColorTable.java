package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

public class ColorTable implements Task, Item
{
	public EventType3 eventType;
	/** The view the point was picked in; null where it is not known. */
	public RenderContext.View view;
	private final Cell anchor = new Cell();
	private Object pointSet;

	public ColorTable(Tuple3d position, EventType3 eventType)
	{
		this.eventType = eventType;
		if (position != null)
		{
			anchor.setPoint(new Point3d(position));
		}
	}

	public ColorTable(PickRay ray)
	{
		this(ray.origin, EventType3.MOUSE_CLICK);
	}

	public ColorTable(ColorTable other)
	{
		this(other.getPosition(), other.eventType);
		this.pointSet = other.pointSet;
	}

	public Point3d getPosition()
	{
		return new Point3d(anchor.getPoint());
	}

	public Point3d getImage()
	{
		return getPosition();
	}

	/** The picked point as a node to take into a fit. */
	public NodeKeys toNode()
	{
		return new PointEntry(getPosition());
	}

	public Cell getAnchor()
	{
		return anchor;
	}

	public ColorTable getData()
	{
		return this;
	}

	@SuppressWarnings("unchecked")
	public <P> P getPointSet()
	{
		return (P) pointSet;
	}

	public void setPointSet(Object pointSet)
	{
		this.pointSet = pointSet;
	}

	public static Marker[] getMarkers()
	{
		return Markers.getMarkers();
	}
}
