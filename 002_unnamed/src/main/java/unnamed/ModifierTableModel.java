package unnamed;

/** The rows of the modifier dialog's rule table: text columns, and the check column as a box that can be ticked. */
class ModifierTableModel extends EditRowTableModel {
	private static final long serialVersionUID = 1L;

	ModifierTableModel(ModifierListDialog dialog, Object[][] data, String[] columnNames) {
		// The lambda reads dialog.checkColumn on each call, so later changes to that field are
		// seen.
		super(() -> dialog.checkColumn, data, columnNames);
	}
}
