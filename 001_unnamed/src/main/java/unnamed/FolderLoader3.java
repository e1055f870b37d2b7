/*
 * Works through the chooser's selection off the event thread. Each folder's path is published
 * first, then the owner's session splits or merges that folder, and process appends the published
 * paths to the shared log area on the event thread. The result is the number of folders handled.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

/** Merges or splits the chosen folders in the background, as the frame's run mode says. */
class FolderLoader3 extends SwingWorker<Integer, String> {

	static final String SPLIT = "split";

	final FolderActionFrame owner;
	final JFileChooser chooser;
	final String runMode;

	FolderLoader3(FolderActionFrame owner, JFileChooser chooser, String runMode) {
		this.owner = owner;
		this.chooser = chooser;
		this.runMode = runMode;
	}

	@Override
	protected Integer doInBackground() {
		// A single-selection chooser gives only getSelectedFile, which may be null, so it is
		// wrapped in a one-element array and any null is skipped in the loop.
		File[] selected = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles()
				: new File[] { chooser.getSelectedFile() };
		int count = 0;
		for (File directory : selected) {
			if (directory == null)
				continue;
			publish(directory.getAbsolutePath());
			// Only a run mode equal to split, ignoring case, splits; any other mode, null
			// included, merges.
			if (SPLIT.equalsIgnoreCase(runMode))
				owner.session.splitFolder(directory);
			else
				owner.session.mergeFolder(directory);
			count++;
		}
		return count;
	}

	@Override
	protected void process(List<String> folders) {
		for (String folder : folders)
			ImageCodec.logArea.append(folder + System.lineSeparator());
	}
}
