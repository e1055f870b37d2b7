/*
 * Builds its UI from the constructor flags: the upper panels in the order name, repeat, table,
 * then the buttons only when showButtons is set.
 */
package unnamed;

/** A second editor of a node editor's item; its flags choose the parts it shows and which of them may be edited. */
class EditorDialog extends SubjectFrame {
	final NodeEditorPanel owner;
	private final boolean showName;
	private final boolean showRepeat;
	private final boolean showTable;
	private final boolean showButtons;
	private final boolean nameEditable;
	private final boolean titleEditable;

	EditorDialog(NodeEditorPanel owner, String title, MainWindow2 context, Item3 dossier, boolean showName,
			boolean showRepeat, boolean showTable, boolean showButtons, boolean nameEditable, boolean titleEditable) {
		super(title, context, dossier);
		this.owner = owner;
		this.showName = showName;
		this.showRepeat = showRepeat;
		this.showTable = showTable;
		this.showButtons = showButtons;
		this.nameEditable = nameEditable;
		this.titleEditable = titleEditable;
	}

	@Override
	public void buildUi() {
		buildUpperPanels();
		if (showButtons) {
			buildButtonPanel();
		}
	}

	@Override
	protected void buildUpperPanels() {
		if (showName) {
			buildNameField();
			// Editability is set only after buildNameField creates the field, so nameEditable has
			// no effect unless showName is set.
			nameField.setEditable(nameEditable);
		}
		if (showRepeat) {
			buildRepeatPanel();
			// titleField's editability is set together with the repeat panel, so titleEditable
			// applies only when showRepeat is set.
			titleField.setEditable(titleEditable);
		}
		if (showTable) {
			buildTable();
		}
	}
}
