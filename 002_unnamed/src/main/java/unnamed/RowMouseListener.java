package unnamed;

import javax.swing.JTable;

/** Right-clicking a row of the rule table selects it and offers the dialog's actions for it. */
class RowMouseListener extends TableClickAdapter {
	RowMouseListener(ModifierListDialog dialog, JTable table) {
		// The ContextInfo carries the table, the clicked row and the click's x and y from the
		// mouse event.
		super(table, (row, e) -> dialog.buildActions(new ContextInfo(table, row, e.getX(), e.getY())));
	}
}
