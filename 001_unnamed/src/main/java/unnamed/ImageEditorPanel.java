package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * A panel for editing an image.
 *
 */
final class ImageEditorPanel extends ImagePanel {
	/**
	 * A reference to the program state object
	 */
	final ViewState state;
	/**
	 * Creates a new instance of this class with the specified program state,
	 * image and texts
	 * @param state The program state to use for this instance
	 */
	ImageEditorPanel(final ViewState state, final BufferedImage image,
		final String maxZoom, final String minZoom)
	{
		super(image, maxZoom, minZoom);
		this.state = state;
	}
	@Override
	public void update(final Graphics g)
	{
		super.update(g);
		final Point me = this.getMousePosition();
		this.state.transform = this.getViewTransform();
		// Draw all figures
		for (final Figure figure : this.state.figures) {
			if (figure instanceof DraggableFigure && me != null) {
				final DraggableFigure drag = (DraggableFigure)figure;
				final Point2D p = new Point2D.Double(me.getX(), me.getY());
				Point2D pp = new Point2D.Double();
				try {
				pp = this.state.transform.inverseTransform(p, null);
				} catch (final NoninvertibleTransformException e) {
					Log.LOGGER.error(e);
				}
				drag.trackCursor(pp);
			}
			figure.draw(g, this.state.transform,
				this.state.selected == figure && figure.isHovered());
		}
	}
	@Override
	public void mouseMoved(final MouseEvent e) {
		super.mouseMoved(e);
		if (this.state.selected != null) {
			this.state.selected.refresh();
		}
		this.revalidate();
		this.repaint();
	}
	@Override
	public void mouseClicked(final MouseEvent e)
	{
		super.mouseClicked(e);
		final AffineTransform transform = this.state.view.getViewTransform();
		if (this.state.selected == null) {
			beginDrag();
		} else if (!this.state.dragging) {
			this.state.commit(this.state.selected.snapshot());
			this.state.selected.refresh();
			if (this.state.selected instanceof DraggableFigure) {
				final DraggableFigure df = (DraggableFigure)this.state.selected;
				// Falls back to the untransformed point if the view cannot be inverted
				Point2D pp = new Point2D.Double(e.getX(), e.getY());
				try {
					pp = transform.inverseTransform(pp, null);
				} catch (final NoninvertibleTransformException e1) {
					Log.LOGGER.error(e1);
				}
				df.addPoint(pp);
			}
		} else if (!this.beginDrag()) {
			this.state.clearSelection();
		}
		this.state.fireChanged();
	}
	private boolean beginDrag()
	{
		for (final Figure figure : this.state.figures) {
			if (figure.isHovered() && figure.isSelectable()) {
				this.state.selected = figure;
				this.state.dragging = true;
				figure.select();
				return true;
			}
		}
		return false;
	}
}
