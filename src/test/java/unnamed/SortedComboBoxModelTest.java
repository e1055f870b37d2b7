package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class SortedComboBoxModelTest {

	private static String[] contents(SortedComboBoxModel<String> model) {
		String[] items = new String[model.getSize()];
		for (int i = 0; i < items.length; i++)
			items[i] = model.getElementAt(i);
		return items;
	}

	@Test
	void itemsAreSortedAndTheFirstIsSelected() {
		SortedComboBoxModel<String> model = new SortedComboBoxModel<>(new String[] { "pear", "apple", "fig" });
		assertEquals("apple fig pear", String.join(" ", contents(model)));
		assertEquals("apple", model.getSelectedItem());

		SortedComboBoxModel<String> fromVector = new SortedComboBoxModel<>(new Vector<>(java.util.List.of("b", "c", "a")));
		assertEquals("a b c", String.join(" ", contents(fromVector)));
	}

	@Test
	void addedItemsKeepTheOrderAndBracketedItemsGoFirst() {
		SortedComboBoxModel<String> model = new SortedComboBoxModel<>(new String[] { "b", "d" });
		model.addElement("c");
		model.addElement("e");
		model.addElement("<none>");
		assertEquals("<none> b c d e", String.join(" ", contents(model)));
	}
}
