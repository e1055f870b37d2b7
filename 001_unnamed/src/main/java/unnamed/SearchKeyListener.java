package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Applies the filter of a filter panel when Enter is pressed in its search field. */
class SearchKeyListener extends KeyAdapter {
	final FilterPanel owner;

	SearchKeyListener(FilterPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only Enter applies the filter; other keys leave the field as typed.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.applyFilter();
		}
	}
}
