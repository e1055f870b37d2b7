/*
 * Lists the directory's files off the event thread and appends an item to the shared list for each
 * file that passes the source filter. Once that finishes without error, done asks the collection
 * to categorize the items on the event thread.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Reads the image files of a folder into the collection's items, then sorts them into the collection's groups. */
class FolderLoadTask extends SwingWorker<Integer, Void> {

	final ImageCollection owner;
	final List<Item3> items;
	final File directory;

	FolderLoadTask(ImageCollection owner, List<Item3> items, File directory) {
		this.owner = owner;
		this.items = items;
		this.directory = directory;
	}

	@Override
	protected Integer doInBackground() {
		// listFiles returns null when the directory cannot be read or is not a directory; the task
		// then reports zero items and adds none.
		File[] files = directory.listFiles(f -> f.isFile() && SourceItem.sourceFilter().test(f.toPath()));
		if (files == null)
			return 0;
		for (File file : files) {
			items.add(new Item3(file.toPath(), null));
		}
		return files.length;
	}

	@Override
	protected void done() {
		try {
			get();
			owner.categorizeItems();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up the stack still sees the
			// interruption.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
