/*
 * Wraps another border and sets a component into its top edge. getBorderInsets reserves room above
 * the inner border for the label; paintBorder draws the inner border shifted down, positions the
 * label, which is a child of the container, and fills the strip behind it with the background.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/** A border that draws around a panel with a component (usually a label) set into its top edge. */
public class LabelBorder implements Border {

	private static final int GAP = 5;

	private final JComponent label;
	private final JComponent container;
	private final Border border;
	private final Rectangle labelBounds = new Rectangle();

	public LabelBorder(JLabel label, JComponent container, Border border) {
		this.label = label;
		this.container = container;
		this.border = border;
		// The label becomes a real child of the container, so the container paints it; this border
		// only sets its bounds.
		container.add(label);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets insets = getBorderInsets(c);
		Insets inner = border.getBorderInsets(c);
		Dimension size = label.getPreferredSize();
		// Example: inner top 1 and label height 16 give insets top 17, so the label goes at y+8
		// and the inner border starts at y+8 with height reduced by 8.
		int top = Math.max(0, (insets.top - inner.top) / 2 - inner.top / 2);
		border.paintBorder(c, g, x, y + insets.top / 2 - inner.top / 2, width, height - insets.top / 2 + inner.top / 2);
		labelBounds.setBounds(x + GAP + inner.left, y + top, size.width, size.height);
		label.setBounds(labelBounds);
		g.setColor(c.getBackground());
		// Clears 2 pixels beyond each side of the label so the border line does not show through
		// behind it.
		g.fillRect(labelBounds.x - 2, labelBounds.y, labelBounds.width + 4, labelBounds.height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets inner = border.getBorderInsets(c);
		// The top inset covers at least the label height plus the inner border's own top.
		int top = Math.max(inner.top, label.getPreferredSize().height);
		return new Insets(top + inner.top, inner.left + GAP, inner.bottom + GAP, inner.right + GAP);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	public JComponent getContainer() {
		return container;
	}
}
