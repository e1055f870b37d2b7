package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;

/** Helpers of shapes: reading their settings text and drawing their edges. */
public final class ShapeSupport
{
	private ShapeSupport()
	{
	}

	/** The "key=value" pairs of the text (separated by ';' or line breaks); null for a text without any. */
	public static PropertyMap parse(String text)
	{
		if (text == null)
		{
			return null;
		}
		PropertyMap map = new PropertyMap();
		// Runs of ';', CR or LF count as one separator, so blank lines give no empty parts.
		for (String part : text.split("[;\\r\\n]+"))
		{
			int at = part.indexOf('=');
			// Parts without '=' or starting with it are skipped; a later '=' stays in the value,
			// so "a=b=c" maps a to "b=c".
			if (at > 0)
			{
				map.put(part.substring(0, at).trim(), part.substring(at + 1).trim());
			}
		}
		// Callers get null, never an empty map.
		return map.isEmpty() ? null : map;
	}

	/**
	 * A line between the points in the colour; a marked edge type (not empty) or a selected shape draws it wider, a
	 * dimmed one half transparent. {@code width} 0 takes the default width of one pixel.
	 */
	public static Shape3D createLine(Point3f a, Point3f b, Color color, String edgeType, boolean pickable, float width,
			boolean solid, RenderContext context, boolean selected, boolean highlighted, boolean dim, String styleKey)
	{
		if (a == null || b == null)
		{
			return null;
		}
		LineArray line = new LineArray(2, LineArray.COORDINATES);
		line.setCoordinate(0, a);
		line.setCoordinate(1, b);
		Appearance appearance = new Appearance();
		Color c = color != null ? color : Color.WHITE;
		if (highlighted)
		{
			c = c.brighter();
		}
		// Each 0..255 AWT channel is scaled to 0..1; 255 becomes 1.0.
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f,
				c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
		float w = width > 0.0f ? width : 1.0f;
		// Selection and edge type together still double the width only once: width 3 draws 6.
		if (selected || (edgeType != null && !edgeType.isEmpty()))
		{
			w *= 2.0f;
		}
		// The final true turns line antialiasing on.
		appearance.setLineAttributes(new LineAttributes(w, solid ? LineAttributes.PATTERN_SOLID
				: LineAttributes.PATTERN_DASH, true));
		if (dim)
		{
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.5f));
		}
		Shape3D shape = new Shape3D(line, appearance);
		shape.setPickable(pickable);
		if (styleKey != null)
		{
			shape.setName(styleKey);
		}
		return shape;
	}
}
