/*
 * Renders list cells whose values are String arrays: element 0, with the prefix in front, becomes
 * the text, and element 1 names a 16-pixel icon loaded through IconLoader.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class ListItemRenderer extends JLabel implements ListCellRenderer<Object> {
	private static final String prefix;
	private static final long serialVersionUID = 1L;
	static {
		// The prefix is computed once at class load by XORing each char with 17 and a value that
		// cycles every seven positions.
		char[] chars = "".toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= 17 ^ switch (i % 7) {
			case 0 -> 12;
			case 1 -> 102;
			case 2 -> 82;
			case 3 -> 88;
			case 4 -> 106;
			case 5 -> 104;
			default -> 119;
			};
		}
		prefix = new String(chars).intern();
	}

	public ListItemRenderer() {
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The same label is returned for every cell, so a null value keeps the text and icon left
		// by the previously rendered cell.
		String[] obj = (String[]) value;
		if (obj != null) {
			String text = obj[0];
			setText(prefix + text);
			setIcon(IconLoader.loadIcon("", obj[1], 16));
		}

		setBorder(new EmptyBorder(0, 10, 0, 0));

		return this;
	}
}
