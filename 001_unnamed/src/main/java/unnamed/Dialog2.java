/*
 * Attaches a hint to a Swing component as client property "hint" and, unless a tooltip already
 * exists, as its tooltip; also formats a point as text.
 */
package unnamed;

import javax.swing.JComponent;

import org.jogamp.vecmath.Tuple3d;

public class Dialog2
{
	public static final String HINT_KEY = "hint";

	final JComponent target;
	final String hint;

	public Dialog2(JComponent target, String hint, String detail)
	{
		this(target, hint, detail, false);
	}

	public Dialog2(JComponent target, String hint, String detail, boolean replaceTooltip)
	{
		this.target = target;
		// Hint "Zoom" and detail "wheel" give "Zoom wheel"; a null or empty detail leaves the hint
		// alone.
		this.hint = detail == null || detail.isEmpty() ? hint : hint + " " + detail;
		target.putClientProperty(HINT_KEY, this.hint);
		if (replaceTooltip || target.getToolTipText() == null)
		{
			target.setToolTipText(this.hint);
		}
	}

	public static String toText(Tuple3d point)
	{
		// Coordinates joined by single spaces; null gives an empty string.
		return point == null ? "" : point.x + " " + point.y + " " + point.z;
	}
}
