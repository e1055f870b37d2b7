/*
 * Revalidates the main window's paths on every change to the watched document, whether text is
 * inserted, removed or has its attributes changed.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FolderPathWatcher implements DocumentListener {

	final MainWindow3 owner;

	FolderPathWatcher(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.validatePaths();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.validatePaths();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.validatePaths();
	}
}
