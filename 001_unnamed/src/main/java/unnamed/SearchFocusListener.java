package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Clears the hint text of a search field when it gets the focus, and puts it back when left empty. */
class SearchFocusListener extends FocusAdapter {
	final FilterPanel owner;

	SearchFocusListener(FilterPanel owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only the hint text is cleared, so anything the user typed stays.
		if (owner.searchField.getText().equals(owner.placeholder)) {
			owner.searchField.setText("");
			owner.searchField.setForeground(owner.defaultColor);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Whitespace-only text counts as empty and brings the hint back.
		if (owner.searchField.getText().isBlank()) {
			owner.reset();
		}
	}
}
