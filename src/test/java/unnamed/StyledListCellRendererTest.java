/*
 * Checks that the renderer takes the font, colour and text from an Object array entry, and that a
 * plain String value gets empty text. Each case asks a renderer built with null for the row-0
 * component of a bare JList and casts it to JLabel.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class StyledListCellRendererTest {

	@Test
	void styledEntryBringsItsFontColourAndText() {
		JList<Object> list = new JList<>();
		Font font = new Font(Font.SERIF, Font.BOLD, 13);
		// The array's slots are, in order, font, colour, a null slot, then the text to show.
		JLabel label = (JLabel) new StyledListCellRenderer(null).getListCellRendererComponent(list,
				new Object[] { font, Color.RED, null, "entry" }, 0, false, false);
		assertEquals("entry", label.getText());
		assertEquals(Color.RED, label.getForeground());
		assertEquals(font, label.getFont());
	}

	@Test
	void plainValueShowsNoTextAndSelectionKeepsItsColour() {
		JList<Object> list = new JList<>();
		StyledListCellRenderer renderer = new StyledListCellRenderer(null);
		// A plain String is not an array, so nothing supplies text and the label comes back empty.
		JLabel plain = (JLabel) renderer.getListCellRendererComponent(list, "value", 0, false, false);
		assertEquals("", plain.getText());
		JLabel selected = (JLabel) renderer.getListCellRendererComponent(list,
				new Object[] { list.getFont(), Color.RED, null, "s" }, 0, true, false);
		// When selected, the list's selection foreground replaces the entry's red.
		assertEquals(list.getSelectionForeground(), selected.getForeground());
	}
}
