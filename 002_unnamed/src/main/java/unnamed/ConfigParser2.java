package unnamed;

/** Reads attribute text (key=value lines, as java.util.Properties). */
public final class ConfigParser2
{
	private ConfigParser2()
	{
	}

	/** @return the attributes, or {@code null} without text */
	public static AttributeMap parse(String text)
	{
		if (text == null)
			return null;
		AttributeMap map = new AttributeMap();
		map.load(text);
		return map;
	}

	/** The line of an edge between the points in the canvas's view, drawn as {@link ShapeSupport#createLine} draws it. */
	public static org.jogamp.java3d.Shape3D drawEdge(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b,
			java.awt.Color color, String edgeType, boolean pickable, float width, boolean solid,
			org.jogamp.java3d.Canvas3D canvas, boolean selected, boolean highlighted, boolean dim, String styleKey)
	{
		// Null ends stay null. Other ends become float points, so precision beyond float is lost.
		// Each call wraps the canvas in a new RenderContext.
		return ShapeSupport.createLine(a != null ? new org.jogamp.vecmath.Point3f(a) : null,
				b != null ? new org.jogamp.vecmath.Point3f(b) : null, color, edgeType, pickable, width, solid,
				new RenderContext(canvas), selected, highlighted, dim, styleKey);
	}
}
