/*
 * Forwards files dropped on the input panel to the main frame's drop handling, unchanged.
 */
package unnamed;

import java.io.File;

class InputPanelDropListener implements FileDropHandler.Listener {

	final MainFrame3 owner;

	InputPanelDropListener(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		owner.onFilesDropped(files);
	}
}
