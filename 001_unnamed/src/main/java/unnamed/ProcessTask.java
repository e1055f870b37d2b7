/*
 * Copies one listed file into the output folder on a background thread and reports progress as 1,
 * then 100. When the copy fails, done marks the row FAILED and logs the stack trace. Whether the
 * copy succeeded or failed, done then runs the callback if one is set.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Copies one file of the list into the output folder, named after the given base name and the row's index. */
public class ProcessTask extends SwingWorker<Path, Void> {

	private final SettingsData settings;
	private final Resources file;
	private final boolean overwrite;
	private final Path outputDir;
	private final String baseName;
	private Runnable onDone;

	public ProcessTask(SettingsData settings, Resources file, PropertyChangeListener listener, boolean overwrite,
			Path outputDir, String baseName) {
		this.settings = settings;
		this.file = file;
		this.overwrite = overwrite;
		this.outputDir = outputDir;
		this.baseName = baseName;
	}

	public void setOnDone(Runnable onDone) {
		this.onDone = onDone;
	}

	String targetName() {
		String ext = file.getExtension();
		// With base "scan", index 3 and extension "las" the name is "scan_3.las"; with no
		// extension it is "scan_3". A null or empty base name uses the file's own name instead.
		String base = baseName == null || baseName.isEmpty() ? file.getName() : baseName + "_" + file.getIndex();
		return ext.isEmpty() ? base : base + "." + ext;
	}

	@Override
	protected Path doInBackground() throws IOException {
		setProgress(1);
		Path target = outputDir.resolve(targetName());
		Files.createDirectories(outputDir);
		// Without overwrite, an existing target makes Files.copy throw. done sees this as an
		// ExecutionException and marks the row failed.
		if (overwrite)
			Files.copy(file.getFile().toPath(), target, StandardCopyOption.REPLACE_EXISTING);
		else
			Files.copy(file.getFile().toPath(), target);
		setProgress(100);
		return target;
	}

	@Override
	protected void done() {
		try {
			if (!isCancelled())
				get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			file.setStatus(RowStatus.FAILED.getValue());
			Log.logger.error(Log.stackTrace(e));
		}
		if (onDone != null)
			onDone.run();
	}
}
