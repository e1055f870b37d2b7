package unnamed;

import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task page whose options are form fields ({@link Attribute}s): the file it works on, a status text and the run;
 * the same page as {@link SettingsPanelBase}, named as the record import names it.
 */
public abstract class BaseExportPage extends SettingsPanelBase {
	/** The status text last set. */
	protected String path = "";

	/** The steps of the page, shown as its options. */
	public abstract Stream<Attribute> getSteps();

	/** Puts into the status text what the run still needs. */
	protected abstract void reportProblems();

	protected abstract String getDescription();

	@Override
	public Stream<PropertyId> getOptions() {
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
		return setInputPath(storagePath);
	}

	public String getStatus() {
		return getText();
	}

	public boolean setPath(String status) {
		this.path = status;
		return setText(status);
	}

	/** Tells the listeners that the step changed from the previous value. */
	protected void notifyChanged(Attribute<?, ?> step, Object previous) {
		fireOptionChanged(step::name, previous);
	}

	public boolean hasContent() {
		return isRunning();
	}

	public boolean pathExists() {
		return inputPathExists();
	}
}
