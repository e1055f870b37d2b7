/*
 * Turns a click on the image component into a point on the image and an angle, both taken from the
 * click's share of the component width.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2f;

class ImageMouseListener extends MouseAdapter {

	final ImageDialog owner;
	final BufferedImage image;

	ImageMouseListener(ImageDialog owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int width = e.getComponent().getWidth();
		if (width <= 0 || owner.overlay == null)
			return;
		// Example: component width 400, image width 800 and a click at 100 give x 200, then an
		// angle of pi/2, shown as 90 degrees.
		float x = (float) e.getX() / width * image.getWidth();
		owner.overlay.setPosition(new Point2f(x, image.getHeight() / 2f));
		owner.angle = x / image.getWidth() * 2 * Math.PI;
		owner.updateAngle(Math.toDegrees(owner.angle));
		e.getComponent().repaint();
	}
}
