/*
 * String names for keys; the private constructor keeps the class to constants only.
 */
package unnamed;

public final class ExportKey {
	public static final String FILE_PATH = "filePath";
	public static final String DOCUMENT_TYPE = "documentType";
	public static final String MODIFICATION_TIME = "modificationTime";
	public static final String ORIGIN = "origin";
	public static final String TIMESTAMP = "timestamp";

	private ExportKey() {
	}
}
