/*
 * Wraps one Java 3D canvas, fixed at construction.
 */
package unnamed;

import org.jogamp.java3d.Canvas3D;

public class CanvasView
{
	public final Canvas3D canvas;

	public CanvasView(Canvas3D canvas)
	{
		this.canvas = canvas;
	}
}
