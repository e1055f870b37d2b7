/*
 * Document listener that makes the owning window rescan its input file on every insert, removal or
 * attribute change of the watched text.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputPathWatcher implements DocumentListener {

	final MainWindow3 owner;

	InputPathWatcher(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.scanInputFile();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.scanInputFile();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Attribute changes also trigger a scan, so all three events are handled alike.
		owner.scanInputFile();
	}
}
