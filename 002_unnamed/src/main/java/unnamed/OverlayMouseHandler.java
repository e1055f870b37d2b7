/*
 * Turns a click on the panorama into a marker position and a heading angle, both stored on the
 * dialog.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2f;

/** A click on the panorama in the import dialog's viewer marks the heading: the column clicked is the direction the image faces. */
public class OverlayMouseHandler extends MouseAdapter {
	private final ImageImportDialog dialog;
	private final BufferedImage image;

	public OverlayMouseHandler(ImageImportDialog dialog, BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Ignores clicks outside an image panel, clicks with no overlay, and clicks on a
		// zero-width image; the last check keeps the angle's division defined.
		if (!(event.getComponent() instanceof ImagePanel panel) || dialog.overlay == null || image.getWidth() == 0) {
			return;
		}
		Point2D point;
		try {
			// Maps the screen point back to image pixels; a view that cannot be inverted drops the
			// click.
			point = panel.getViewTransform().inverseTransform(event.getPoint(), null);
		} catch (NoninvertibleTransformException e) {
			return;
		}
		double x = Math.max(0, Math.min(image.getWidth(), point.getX()));
		double y = Math.max(0, Math.min(image.getHeight(), point.getY()));
		dialog.overlay.setPosition(new Point2f((float) x, (float) y));
		// One full turn spans the width: x = 500 on a 2000 pixel image gives π/2.
		dialog.rotationAngle = 2.0 * Math.PI * x / image.getWidth();
		panel.repaint();
	}
}
