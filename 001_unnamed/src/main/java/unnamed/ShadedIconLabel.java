/*
 * Paints an icon label as a colored square with an optional black outline, a light-gray bevel and
 * a white highlight block, for a Host owner. When not filled it paints as a plain JLabel; when
 * filled it draws the square and returns before the icon unless it is highlighted and
 * Config2.getMarkers() is non-null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class ShadedIconLabel extends JLabel {
	private Color color = Color.GRAY;
	private int width = 14;
	private int height = 14;

	private int offsetX = 0;
	private int offsetY = 0;
	private boolean filled = false;
	private boolean outlined = false;
	private boolean highlighted = false;
	final Host owner;

	public ShadedIconLabel(Host owner, ImageIcon imageIcon) {
		super(imageIcon);
		this.owner = owner;

	}

	@Override
	public void paint(Graphics g) {
		Marker[] markers = Config2.getMarkers();
		if (filled) {
			// With outlined set and markers null, the break leaves the block right after the black
			// outline, skipping the bevel.
			frame: {
				if (outlined) {
					// draw black outline
					g.setColor(Color.BLACK);
					g.fillRect(offsetX, offsetY, width + offsetX + 1, height + 1);
					g.setColor(color);
					g.fillRect(offsetX + 2, offsetY + 2, width + offsetX - 3, height - 3);
					if (markers == null) {
						break frame;
					}
				}

				g.setColor(Color.LIGHT_GRAY);
				g.fillRect(offsetX + 1, offsetY, width + offsetX - 1, height);
				g.setColor(color);
				g.fillRect(offsetX + 2, offsetY + 1, width + offsetX - 3, height - 2);
			}
			if (!highlighted) {
				return;
			}
			// The highlight is inset by a quarter of the size plus one; e.g. width and height 14
			// with offsetX 0 give wdiv 4, a 6 by 6 light-gray block at 4,4 and a 5 by 5 white
			// block at 5,5.
			int wdiv = width / 4 + 1;
			int hdiv = height / 4 + 1;
			// outer highlight
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(offsetX + wdiv, offsetY + hdiv, width + offsetX - 2 * wdiv, height - 2 * hdiv);
			// inner highlight block
			g.setColor(Color.WHITE);
			g.fillRect(offsetX + wdiv + 1, offsetY + hdiv + 1, width + offsetX - (2 * wdiv + 1),
					height - (2 * hdiv + 1));
			if (markers == null) {
				return;
			}
		}
		super.paint(g);
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public void setFilled(boolean border) {
		filled = border;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
