/*
 * Paints the wrapped border shifted down by half the label's height, so its top line runs through
 * the label's middle. The label sits five pixels in from the left. The line behind the label is
 * blanked with the component's background.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** A border drawn around a panel with a label component set into its top edge. */
public class LabeledBorder implements Border {
	private static final int OFFSET = 5;

	private final JLabel label;
	private final JPanel panel;
	private final Border border;

	public LabeledBorder(JLabel label, JPanel panel, Border border) {
		this.label = label;
		this.panel = panel;
		this.border = border;
		// The label is painted only as a child of the panel, so it is added here unless it already
		// belongs there.
		if (label.getParent() != panel) {
			panel.add(label);
		}
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = label.getPreferredSize();
		// Example: a label 16 pixels high moves the border's top line down by 8.
		int top = size.height / 2;
		border.paintBorder(c, g, x, y + top, width, height - top);
		label.setBounds(x + OFFSET, y, size.width, size.height);
		Insets in = border.getBorderInsets(c);
		g.setColor(c.getBackground());
		// Blanks at least one pixel, even when the wrapped border reports a zero top inset. Swing
		// paints children after the border, so the label is drawn over this strip.
		g.fillRect(x + OFFSET, y + top, size.width, Math.max(1, in.top));
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets in = border.getBorderInsets(c);
		int labelHeight = label.getPreferredSize().height;
		// The top inset is at least the label's height, so the panel's content starts below the
		// label.
		return new Insets(Math.max(in.top, labelHeight), in.left, in.bottom, in.right);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
