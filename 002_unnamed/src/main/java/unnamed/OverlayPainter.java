/*
 * Draws over a viewer's view and tells whether its dialog is visible.
 */
package unnamed;

import java.awt.Graphics2D;

/** Draws over a view. */
public interface OverlayPainter {
	boolean drawOverlay(Graphics2D graphics, ViewType view, PovPresenter viewer);

	boolean isDialogVisible(PovPresenter viewer);
}
