package unnamed;

import java.nio.file.Path;

/** Where an export reads from and where it writes. */
public abstract class BaseExportData {

	protected final Path source;
	/**
	 * Subclasses may change the target; the source is fixed.
	 */
	protected Path target;

	protected BaseExportData(Path source, Path target) {
		this.source = source;
		this.target = target;
	}

	public Path getSource() {
		return source;
	}

	public Path getTarget() {
		return target;
	}
}
