/*
 * Hands the files dropped through FileDropHandler to the import window's importFiles.
 */
package unnamed;

import java.io.File;

class FileDropCallback implements FileDropHandler.Listener {

	final ImportWindow owner;

	FileDropCallback(ImportWindow owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		owner.importFiles(files);
	}
}
