/*
 * Paints a small colored square in place of, or ahead of, a label's normal text or icon, for an
 * IconTreeCellRenderer. The framed and outlined flags pick what paint draws: an optional black
 * outline, then a light-gray bevel with a color fill. When framed and
 * ScaledIconTreeCellRenderer.getFlags() returns null, only the frame is drawn; in every other case
 * JLabel painting follows.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BevelBox extends JLabel {
	private Color color = Color.GRAY;
	private int width = 14;
	private int height = 14;
	private static final long serialVersionUID = 1L;
	private int offsetX = 0;
	private int offsetY = 0;
	private boolean framed = false;
	private boolean outlined = false;
	final IconTreeCellRenderer owner;

	public BevelBox(IconTreeCellRenderer owner) {
		super();
		this.owner = owner;
	}

	public BevelBox(IconTreeCellRenderer owner, ImageIcon imageIcon) {
		super(imageIcon);
		this.owner = owner;
	}

	public BevelBox(IconTreeCellRenderer owner, String text, Color color, int offset, int width, int height) {
		super(text);
		this.owner = owner;
		this.color = color;
		this.width = width;
		this.height = height;
		offsetX = offset;
		// offsetY is still 0 here, so the size is the box width plus the offset by the full
		// height; e.g. width 14 and offset 2 give 16 by 14, and the minimum size is pinned to
		// that.
		Dimension d = new Dimension(width + offset, height - offsetY);
		setPreferredSize(d);
		setMinimumSize(getPreferredSize());
	}

	@Override
	public void paint(Graphics g) {
		int[] flags = ScaledIconTreeCellRenderer.getFlags();
		if (framed) {
			if (outlined) {
				// draw black outline
				g.setColor(Color.BLACK);
				// Rectangle widths grow with offsetX as well as starting at it; e.g. offsetX 2 and
				// width 14 give a black rectangle 17 pixels wide starting at x 2.
				g.fillRect(offsetX, offsetY, width + offsetX + 1, height + 1);
				g.setColor(color);
				g.fillRect(offsetX + 2, offsetY + 2, width + offsetX - 3, height - 3);
				if (flags == null) {
					return;
				}
			}

			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(offsetX + 1, offsetY, width + offsetX - 1, height);
			g.setColor(color);
			g.fillRect(offsetX + 2, offsetY + 1, width + offsetX - 3, height - 2);
			if (flags == null) {
				return;
			}
		}

		super.paint(g);
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public void setFramed(boolean border) {
		framed = border;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
