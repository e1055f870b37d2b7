/*
 * Checks how ItemCellRenderer styles its text field. With the border option, a ChildElement gets a
 * matte border in the element's colour, wider at left and right while selected. Without the
 * option, the field's border is left alone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class ItemCellRendererTest {

	@Test
	void selectedElementGetsTheWiderBorderInItsColour() {
		ChildElement element = new ChildElement();
		element.setColor(Color.ORANGE);
		ItemCellRenderer renderer = new ItemCellRenderer(null, true);
		// The renderer is a container, and its first child is the text field that carries the
		// border and the text.
		JTextField field = (JTextField) renderer.getComponent(0);
		renderer.getListCellRendererComponent(new JList<>(), element, 0, true, false);
		MatteBorder border = (MatteBorder) field.getBorder();
		// Selected: 2 pixels at top and bottom and 10 at the sides; unselected, 2 all round.
		assertEquals(new Insets(2, 10, 2, 10), border.getBorderInsets());
		assertEquals(Color.ORANGE, border.getMatteColor());
		renderer.getListCellRendererComponent(new JList<>(), element, 0, false, false);
		assertEquals(new Insets(2, 2, 2, 2), ((MatteBorder) field.getBorder()).getBorderInsets());
	}

	@Test
	void withoutBorderOptionOnlyTheLabelIsShown() {
		ItemCellRenderer renderer = new ItemCellRenderer(null, false);
		JTextField field = (JTextField) renderer.getComponent(0);
		Object before = field.getBorder();
		renderer.getListCellRendererComponent(new JList<>(), new ChildElement(), 0, true, false);
		assertEquals(before, field.getBorder());
		// A ChildElement with no label gives empty text, and a value that is not a ChildElement
		// leaves the field's text untouched.
		assertEquals("", field.getText());
		field.setText("kept");
		renderer.getListCellRendererComponent(new JList<>(), "other", 0, true, false);
		assertEquals("kept", field.getText());
	}
}
