/*
 * Passes files dropped on the input field straight to the main frame's drop handling.
 */
package unnamed;

import java.io.File;

class InputFieldDropListener implements FileDropHandler.Listener {

	final MainFrame3 owner;

	InputFieldDropListener(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		owner.onFilesDropped(files);
	}
}
