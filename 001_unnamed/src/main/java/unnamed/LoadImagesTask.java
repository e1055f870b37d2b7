/*
 * run walks the folder and appends one Item3 to the given list for each accepted file. It then
 * queues on the event thread the clearing of the owner's busy flag and the call to loadImages with
 * that list.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/** Lists the images of a folder in the background and hands them to the frame. */
class LoadImagesTask implements Runnable {

	final MainFrame3 owner;
	final File folder;
	final ArrayList<Item3> items;
	final OutputFormat format;

	LoadImagesTask(MainFrame3 owner, File folder, ArrayList<Item3> items, OutputFormat format) {
		this.owner = owner;
		this.folder = folder;
		this.items = items;
		// A null format is replaced by ALL so collect can always call accepts.
		this.format = format == null ? OutputFormat.ALL : format;
	}

	@Override
	public void run() {
		List<File> files = new ArrayList<>();
		collect(folder, owner.recursiveCheckBox.isSelected(), files);
		for (File file : files) {
			items.add(new Item3(file.toPath(), null));
		}
		SwingUtilities.invokeLater(() -> {
			owner.busy = false;
			owner.loadImages(items, folder);
		});
	}

	private void collect(File dir, boolean recursive, List<File> out) {
		File[] children = dir.listFiles();
		// listFiles gives null for a folder that cannot be listed, and that folder then adds
		// nothing.
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory()) {
				if (recursive)
					collect(child, true, out);
			} else if (format.accepts(child)) {
				out.add(child);
			}
		}
	}
}
