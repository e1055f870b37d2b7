package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/*
 * Painter that draws a shared image at a fixed position while it is
 * bound to a target.
 */
public class OverlayRenderer implements Painter
{
	private DebugFlags target;

	/**
	 * Construct an overlay renderer bound to the provided target.
	 *
	 * @param target the object this painter is bound to
	 */
	public OverlayRenderer(DebugFlags target)
	{
		this.target = target;
	}

	/**
	 * Draw the shared image when a target is set.
	 *
	 * @return always {@code false}
	 */
	@Override
	public boolean paint(Graphics2D g, Renderer v, DebugFlags t)
	{
		if (this.target == null) {
			return false;
		}
		BufferedImage normals = HeightGrid.COLOR_RAMP.getImage();
		if (normals != null) {
			g.drawImage(normals, 50, 10, null);
		}
		return false;
	}

	@Override
	public boolean accepts(DebugFlags t)
	{
		if (t == this.target) {
			return true;
		}
		return false;
	}
}
