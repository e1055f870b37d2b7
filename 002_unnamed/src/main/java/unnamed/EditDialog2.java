package unnamed;

import javax.swing.JButton;

/** The folder dialog with an edit button that opens the folder's node in the transform editor. */
public class EditDialog2 extends ViewDialog {

	public EditDialog2(MainWindow3 owner, Folder3 folder) {
		super(owner, folder);
		JButton edit = new JButton("Edit");
		// Enabled only for a Document2 target; the cast in the listener relies on this check.
		edit.setEnabled(folder.getTarget() instanceof Document2);
		edit.addActionListener(e -> {
			MainWindow3.editNode((Document2) folder.getTarget());
			dispose();
		});
		// Index 0 puts Edit before the dialog's other buttons.
		buttons.add(edit, 0);
	}
}
