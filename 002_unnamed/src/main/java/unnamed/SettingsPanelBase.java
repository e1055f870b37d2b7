package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** A task shown as a panel of options: an input path, a text telling what the run needs or did, and the run. */
public abstract class SettingsPanelBase {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Path inputPath;
	/**
	 * Volatile so isRunning called from another thread sees the current state.
	 */
	private volatile boolean running;
	protected String text = "";
	/** The file the task writes its report to. */
	protected File baseFile;

	public abstract String getName();

	protected abstract String getSummary();

	protected abstract String getCategory();

	public abstract Stream<PropertyId> getOptions();

	/** Puts into the text what the run still needs. */
	protected abstract void describeRequirements();

	protected abstract boolean execute();

	/** Runs the task once; false when it is running already or fails. */
	public boolean run() {
		// A call made while a run is going returns false without running.
		if (running) {
			return false;
		}
		running = true;
		try {
			return execute();
		} finally {
			running = false;
			describeRequirements();
		}
	}

	public boolean isRunning() {
		return running;
	}

	public Path getInputPath() {
		return inputPath;
	}

	public boolean setInputPath(Path inputPath) {
		this.inputPath = inputPath;
		// A new path changes what the run needs, so the text is rebuilt. This always returns true.
		describeRequirements();
		return true;
	}

	public boolean inputPathExists() {
		return inputPath != null && Files.exists(inputPath);
	}

	/** Whether the input is a folder rather than a file. */
	public boolean isFolderMode() {
		return inputPath != null && Files.isDirectory(inputPath);
	}

	public File getReportFile() {
		return baseFile;
	}

	public String getText() {
		return text;
	}

	public boolean setText(String text) {
		this.text = text;
		return true;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	/** Tells the listeners that the option changed from the previous value to its present one. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void fireOptionChanged(PropertyId option, Object previous) {
		// The new value is read only from a PropertyItem; for other options it is null.
		Object value = option instanceof PropertyItem item ? ((PropertyItem) item).get(this) : null;
		// PropertyChangeSupport sends nothing when old and new values are equal and not null.
		changes.firePropertyChange(option.name(), previous, value);
	}
}
