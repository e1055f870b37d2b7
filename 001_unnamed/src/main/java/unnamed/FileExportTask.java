/*
 * Background Swing task that copies one row's file into the output folder, replacing any existing
 * file there, and adds a line for the copy to export.log in that folder. The target name is the
 * row's output name, or the file's own name when that is empty. When the task finishes, it marks
 * the row failed if the copy threw, then runs the optional callback.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Copies one row's file into the output folder under its output name. */
public class FileExportTask extends SwingWorker<Boolean, Void> {

	static final String LOG_FILE = "export.log";

	private final Resources item;
	private final Path outputDir;
	private Runnable callback;

	public FileExportTask(Resources item, PropertyChangeListener listener, Path outputDir) {
		this.item = item;
		this.outputDir = outputDir;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/** Adds a line to the export log of the given folder. */
	public void appendLine(String line, Path dir) {
		if (dir == null)
			return;
		try {
			Files.createDirectories(dir);
			Files.write(dir.resolve(LOG_FILE), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	@Override
	protected Boolean doInBackground() throws IOException {
		// Progress goes from 1 to 100; without an output folder the task copies nothing and
		// reports success.
		setProgress(1);
		if (outputDir == null) {
			setProgress(100);
			return true;
		}
		String name = item.getOutputName();
		if (name == null || name.isEmpty())
			name = item.getFileName();
		Path target = outputDir.resolve(name);
		Files.createDirectories(outputDir);
		Files.copy(item.getFile().toPath(), target, StandardCopyOption.REPLACE_EXISTING);
		appendLine(item.getFile() + " -> " + target, outputDir);
		setProgress(100);
		return true;
	}

	@Override
	protected void done() {
		try {
			// A cancelled task leaves the row's status as it is.
			if (!isCancelled() && !get())
				item.setStatus(RowStatus.FAILED.getValue());
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the row status is not changed and the callback still
			// runs.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			item.setStatus(RowStatus.FAILED.getValue());
			Log.logger.error(Log.stackTrace(e));
		}
		if (callback != null)
			callback.run();
	}
}
