package unnamed;

/** Shows an item's name and its time windows without the form that edits them. */
class InfoDialog extends SubjectFrame {

	InfoDialog(String title, MainWindow2 context, Item3 dossier) {
		super(title, context, dossier);
		buildUi();
		// The field exists only after buildUi, so it is made read-only here.
		nameField.setEditable(false);
	}

	/**
	 * Takes the right panel away instead of building it, so no editing form is shown.
	 */
	@Override
	protected void buildRepeatPanel() {
		centerPanel.remove(rightPanel);
	}
}
