package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** Something that can describe itself to the user. */
public interface Describable {
	/** The form that shows the rows of the element. */
	default JComponent createComponent(Element2 elem) {
		return ComponentFactory.create(buildRows(elem));
	}

	/** The rows of the form: the main group, the footer and the action row. */
	default Item[] buildRows(Element2 elem) {
		// The footer rows are wrapped in one untitled group, so the form always has exactly three
		// rows.
		return new Item[] {buildRoot(elem), new ItemGroup(null, buildFooter(elem)), buildActionRow(elem)};
	}

	/** The rows as text, one line each. */
	default String describe(Element2 elem) {
		List<String> lines = new ArrayList<>();
		for (Item row : buildRows(elem)) {
			// Rows an override returns as null are left out of the text.
			if (row != null) {
				// Each row starts at depth zero.
				row.appendTo(lines, 0);
			}
		}
		return String.join("\n", lines);
	}

	default ItemGroup buildRoot(Element2 elem) {
		// By default the main group and the action row are empty groups.
		return new ItemGroup(null, new Item[0]);
	}

	default List<Item> buildFooter(Element2 elem) {
		return new ArrayList<>();
	}

	default Item buildActionRow(Element2 elem) {
		return new ItemGroup(null, new Item[0]);
	}
}
