package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task page whose options are form fields ({@link Attribute}s): the file it works on, a status text and the run;
 * the same page as {@link SettingsPanelBase}, named as the record import names it. A page overrides either the
 * record import's names (steps, problems, description, run) or the log export's (bindings, warnings, header, export).
 */
public abstract class BaseExportPage extends SettingsPanelBase {
	/** The status text last set. */
	protected String path = "";
	/** The status text before the one being set. */
	protected String previousStatus = "";
	/** The folder of the program's data, where its log is written. */
	protected File appDataFile;

	/** The steps of the page, shown as its options. */
	public Stream<Attribute> getSteps() {
		// getOptions reads getSteps, so overriding either getSteps or getBindings sets the page's
		// options.
		return getBindings();
	}

	/** The form fields of the page. */
	public Stream<Attribute> getBindings() {
		return Stream.empty();
	}

	/** Puts into the status text what the run still needs. */
	protected void reportProblems() {
		refreshWarnings();
	}

	protected void refreshWarnings() {
	}

	protected String getDescription() {
		return getHeader();
	}

	protected String getHeader() {
		return "";
	}

	@Override
	public String getName() {
		return getTitle();
	}

	public String getTitle() {
		return "";
	}

	@Override
	protected String getSummary() {
		return getHint();
	}

	protected String getHint() {
		return "";
	}

	@Override
	protected boolean execute() {
		return exportImages();
	}

	/** The run of a page that exports; false where it fails. */
	protected boolean exportImages() {
		return false;
	}

	@Override
	public Stream<PropertyId> getOptions() {
		// Each step becomes an option id that answers with the step's name.
		return getSteps().map(step -> (PropertyId) step::name);
	}

	@Override
	protected void describeRequirements() {
		reportProblems();
	}

	@Override
	protected String getCategory() {
		return getDescription();
	}

	public Path getStoragePath() {
		return getInputPath();
	}

	public boolean setValue(Path storagePath) {
		// Storage and target path both read and write the input path.
		return setInputPath(storagePath);
	}

	public Path getTargetPath() {
		return getStoragePath();
	}

	public boolean setTargetPath(Path targetPath) {
		return setValue(targetPath);
	}

	public String getStatus() {
		return getText();
	}

	public String getLogText() {
		return getStatus();
	}

	public boolean setPath(String status) {
		// path holds the status text, not a file path. It is set even when setText returns false.
		this.path = status;
		return setText(status);
	}

	public boolean setStatus(String status) {
		boolean set = setPath(status);
		previousStatus = status;
		return set;
	}

	/** Tells the listeners that the step changed from the previous value. */
	protected void notifyChanged(Attribute<?, ?> step, Object previous) {
		// The step is passed on as an id that answers with its name.
		fireOptionChanged(step::name, previous);
	}

	protected void updateOption(Attribute<?, ?> option, Object previous) {
		notifyChanged(option, previous);
	}

	public boolean hasContent() {
		// hasContent and isOutputEnabled are true only while the page is running.
		return isRunning();
	}

	public boolean isOutputEnabled() {
		return hasContent();
	}

	public boolean pathExists() {
		return inputPathExists();
	}

	public boolean isWritable() {
		// Writable here means only that the input path exists.
		return pathExists();
	}

	/** The program's log file: the one being written, else the default one in the data folder. */
	protected File createLogFile() {
		if (Log.logFile != null) {
			return Log.logFile.toFile();
		}
		// With a null appDataFile, this is "app.log" relative to the working directory.
		return new File(appDataFile, "app.log");
	}
}
