/*
 * Keeps an image's pixel size, which is 0 by 0 when the image is null, along with an optional
 * position that is copied when it is set.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2f;

public class PageMarker {

	private final Dimension dimension;
	private Point2f position;

	public PageMarker(BufferedImage image) {
		this.dimension = image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight());
	}

	public Dimension getDimension() {
		return dimension;
	}

	public Point2f getPosition() {
		return position;
	}

	public void setPosition(Point2f position) {
		// Copying keeps later changes to the caller's point from moving the marker; passing null
		// clears the position.
		this.position = position == null ? null : new Point2f(position);
	}

	/**
	 * Never null, unlike getPosition: it is a copy of the position, or (0,0) when none is set.
	 */
	public Point2f getCoordinate() {
		return position == null ? new Point2f() : new Point2f(position);
	}
}
