/*
 * Extends a save result with the imported file, an import report and counts of created, updated
 * and skipped entries.
 */
package unnamed;

import java.io.File;

public class ImportResult extends SaveResult {
	private final ImportReport report = new ImportReport();
	private File file;
	private int created;
	private int updated;
	private int skipped;

	public ImportReport getReport() {
		return report;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getCreated() {
		return created;
	}

	public int getUpdated() {
		return updated;
	}

	public int getSkipped() {
		return skipped;
	}

	public void setCounts(int created, int updated, int skipped) {
		this.created = created;
		this.updated = updated;
		this.skipped = skipped;
	}

	@Override
	public String toString() {
		// Example: a status printing as OK, file a.rvm and counts 3, 1, 0 give "OK a.rvm (3/1/0)".
		// Without a file, the path part is empty.
		return getStatus() + " " + (file == null ? "" : file.getPath()) + " (" + created + "/" + updated + "/" + skipped + ")";
	}
}
