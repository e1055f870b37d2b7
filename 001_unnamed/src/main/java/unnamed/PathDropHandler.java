/*
 * Passes files dropped on a drop target straight to the batch tool frame's onFilesDropped.
 */
package unnamed;

import java.io.File;

class PathDropHandler implements FileDropHandler.Listener {

	final BatchToolFrame owner;

	PathDropHandler(BatchToolFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		owner.onFilesDropped(files);
	}
}
