/*
 * Scans a folder tree for files, pairing each with a key relative to the scanned root and an
 * Item3, and keeps the items of the latest results for the owner window. The one-argument scan
 * hands the work to FileLoadWorker; the three-argument scan runs on the calling thread and reports
 * progress as each result is made. showResults replaces the kept items and then asks the owner to
 * update its status.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class FileScanner {

	final MainWindow3 owner;
	final File root;
	final JLabel resultLabel;
	final ProgressPanel progressDialog;
	volatile boolean scanning;
	PropertyMap map;
	private final List<Item3> items = new ArrayList<>();

	public FileScanner(MainWindow3 owner, File root, JLabel resultLabel, ProgressPanel progressDialog) {
		this.owner = owner;
		this.root = root;
		this.resultLabel = resultLabel;
		this.progressDialog = progressDialog;
	}

	public void scan(File file) {
		new FileLoadWorker(this, null, file).execute();
	}

	public List<ScanResult> scan(File file, FileFilter filter, BiConsumer<Float, Integer> progress) {
		List<ScanResult> results = new ArrayList<>();
		List<File> files = new ArrayList<>();
		Deque<File> pending = new ArrayDeque<>();
		// An explicit stack replaces recursion; pushing reverses the listFiles order, so results
		// come in no fixed order.
		pending.push(file);
		while (!pending.isEmpty()) {
			File current = pending.pop();
			if (current.isDirectory()) {
				File[] children = current.listFiles();
				if (children != null)
					for (File child : children)
						pending.push(child);
			} else if (current.isFile() && (filter == null || filter.accept(current))) {
				files.add(current);
			}
		}
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			Item3 item = new Item3(f.toPath(), null);
			String key = file.toPath().relativize(f.toPath()).toString();
			// When the root is itself a file, its relative key is empty, so the file name is used
			// instead.
			results.add(new ScanResult(key.isEmpty() ? f.getName() : key, f, item));
			if (progress != null)
				progress.accept((i + 1) / (float) files.size(), results.size());
		}
		return results;
	}

	public void showResults(List<ScanResult> results) {
		items.clear();
		if (results != null)
			for (ScanResult result : results)
				items.add(result.getItem());
		owner.updateStatus();
	}

	public List<Item3> getItems() {
		return items;
	}
}
