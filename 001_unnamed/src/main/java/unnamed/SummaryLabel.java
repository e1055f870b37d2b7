/*
 * Shows a base label followed by a count or value in a small bordered box, colors it by a true,
 * false or null marker value, and can list result items in its tooltip. baseText keeps the label
 * without its suffix, so setCountText can rebuild the text after setLabelWithCount or
 * setLabelWithValue replaced the label. updateStyle clears the tooltip and rebuilds it through
 * updateTooltip only when a non-empty list is to be shown.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.Serial;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SummaryLabel extends JLabel {
	private String baseText = "";
	@Serial
	private static final long serialVersionUID = 1L;
	private static final String labels[];
	static {
		// encoded strings are stored as length-prefixed chunks in two blocks
		String strings[] = new String[9];
		int ndx = 0;
		String data = "";
		int sublen = 12;
		int key = 117;
		// Nine strings are decoded the same way as chunks: chars XORed with the pass key and a
		// seven-step cycle, and each chunk length after the first read from the data.
		for (int pass = 0; pass < 2; pass++) {
			int len = data.length();
			int i = 0;
			while (true) {
				String text = data.substring(i, i + sublen);
				char array[] = text.toCharArray();
				for (int j = 0, len2 = array.length; j < len2; j++) {
					array[j] ^= key ^ switch (j % 7) {
						case 0 -> 54;
						case 1 -> 41;
						case 2 -> 81;
						case 3 -> 66;
						case 4 -> 77;
						case 5 -> 36;
						default -> 59;
					};
				}
				strings[ndx++] = new String(array).intern();
				i += sublen;
				if (i >= len) {
					break;
				}
				sublen = data.charAt(i);
				i++;
			}
			data = "";
			sublen = 4;
			key = 91;
		}
		labels = strings;
	}

	
	
	public SummaryLabel(String text) {
		super(text);
		baseText = text;
		setHorizontalAlignment(SwingConstants.LEFT);
		setFont(new Font(labels[4], Font.PLAIN, 10));
		setBorder(new LineBorder(Color.LIGHT_GRAY));
		Border border = getBorder();
		EmptyBorder eb_padding = new EmptyBorder(0, 5, 0, 5);
		// The light-gray line gets 5 px of inner padding on the left and right only.
		setBorder(new CompoundBorder(border, eb_padding));
		setOpaque(true);
		setVisible(true);
	}

	/**
	 * E.g. after setLabelWithCount("Rows", 3), setCountText(4) gives "Rows" + labels[2] + "4": the
	 * label stays, but labels[2] replaces labels[3] as the separator.
	 */
	public void setCountText(int count) {
		setText(baseText + labels[2] + count);
	}

	public void setLabelWithCount(String aLabel, int aCount) {
		baseText = aLabel;
		setText(aLabel + labels[3] + aCount);
	}
	
	public void setLabelWithValue(String label, String value) {
		baseText = label;
		setText(label + labels[2] + value);
	}

	public void updateTooltip(List<Item3> resultItemList) {
		Marker[] markers = GuiBuilder.getMarkers();
		String tipText;
		tipText = labels[0] + baseText + labels[7];
		// When GuiBuilder.getMarkers() is non-null, each item adds its display name, or its name
		// when the display name is null, followed by labels[8].
		for (Item3 resultItem : resultItemList) {
			if (resultItem.getDisplayName() == null) {
				tipText = tipText + resultItem.getName() + labels[8];
				if (markers != null) {
					continue;
				}
			}
			tipText = tipText + resultItem.getDisplayName() + labels[8];
		}
		setToolTipText(tipText + labels[6]);
		// A Dialog2 is constructed with this label on every call.
		new Dialog2(this, labels[5], "", true);
	}

	public void updateStyle(Boolean markerVal, Boolean showList, List<Item3> resultItemList) {
		Marker[] markers = GuiBuilder.getMarkers();
		// With non-null markers the block applies exactly one style: null gives black and plain 10
		// pt, true gives Palette.okColor and bold 11 pt, false gives red with yellow text and bold
		// 11 pt.
		style: {
			if (markerVal == null) {
				setBackground(Color.BLACK);
				setFont(new Font(labels[1], Font.PLAIN, 10));
				if (markers != null) {
					break style;
				}
			}
			if (markerVal) {
				setBackground(Palette.okColor);
				setFont(new Font(labels[1], Font.BOLD, 11));
				if (markers != null) {
					break style;
				}
			}
			setBackground(Color.RED);
			setForeground(Color.YELLOW);
			setFont(new Font(labels[1], Font.BOLD, 11));
		}
		// Clearing first keeps an old item list from lingering when the new list is empty or not
		// to be shown.
		setToolTipText(null);
		if (showList && resultItemList != null && !resultItemList.isEmpty()) {
			updateTooltip(resultItemList);
		}
	}
}
