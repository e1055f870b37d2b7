package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The outcome of an export or a file choice: its status, the files, the image made and the log. */
public class ExportResult {
	/** The outcomes of a layer export, told apart by identity. */
	public static final ExportResult SUCCESS = new ExportResult("SUCCESS");
	public static final ExportResult ERROR_INVALID_SOURCE = new ExportResult("ERROR_INVALID_SOURCE");
	public static final ExportResult ERROR_PACK_UNAVAILABLE = new ExportResult("ERROR_PACK_UNAVAILABLE");
	public static final ExportResult ERROR_DATA_CREATION_FAILED = new ExportResult("ERROR_DATA_CREATION_FAILED");
	public static final ExportResult ERROR_WRITING_TO_FILE_FAILED = new ExportResult("ERROR_WRITING_TO_FILE_FAILED");
	public static final ExportResult ERROR_CREATE_OUT_DIR = new ExportResult("ERROR_CREATE_OUT_DIR");
	public static final ExportResult ERROR_AT_LEAST_ONE_MASK = new ExportResult("ERROR_AT_LEAST_ONE_MASK");

	private final List<File> selectedFiles = new ArrayList<>();
	/**
	 * Any object: a string, an enum or a plain name; isOk reads it by name.
	 */
	private Object status;
	private BufferedImage image;
	private File file;
	private Object filter;
	private LogSink log;
	private final ExportProtocol protocol = new ExportProtocol();
	private String details;
	private String summary;
	private String statistics;
	private boolean confirmed;

	public ExportResult(Object status) {
		this.status = status;
	}

	/** A result with the image made, the file written, the log and the status. */
	public ExportResult(BufferedImage image, File file, LogSink log, Object status) {
		this.image = image;
		this.file = file;
		this.log = log;
		this.status = status;
	}

	/** A result whose status is set once the export ends. */
	public ExportResult() {
		this(null);
	}

	/** The outcome of a file choice: whether it was confirmed, the files and the filter they were chosen with. */
	public static ExportResult ofChoice(boolean confirmed, List<File> files, Object filter) {
		// A choice's status is the string OK or CANCELLED, and only OK counts for isOk.
		ExportResult result = new ExportResult(confirmed ? "OK" : "CANCELLED");
		result.confirmed = confirmed;
		// files must not be null; they are copied into the result's own list.
		result.selectedFiles.addAll(files);
		result.filter = filter;
		return result;
	}

	public static ExportResult of(Object status) {
		return new ExportResult(status);
	}

	public ExportResult withStatus(Object newStatus) {
		// Builds a new result, so the shared constants above are never changed. The lists and
		// protocol items are copied, while the image and files are shared.
		ExportResult copy = new ExportResult(newStatus);
		copy.selectedFiles.addAll(selectedFiles);
		copy.image = image;
		copy.file = file;
		copy.filter = filter;
		copy.log = log;
		copy.protocol.addItems(protocol.getItems().toArray(new String[0]));
		copy.details = details;
		copy.summary = summary;
		copy.statistics = statistics;
		copy.confirmed = confirmed;
		return copy;
	}

	public Object getStatus() {
		return status;
	}

	public void setStatus(Object status) {
		this.status = status;
	}

	/** Whether the status is a success (SUCCESS, OK or FILEOK). */
	public boolean isOk() {
		if (status == null) {
			return false;
		}
		// An enum is matched by its name, anything else by toString. e.g. SUCCESS holds the string
		// "SUCCESS", so it is ok; no ERROR_ constant is.
		String s = status instanceof Enum<?> e ? e.name() : status.toString();
		return s.equals("SUCCESS") || s.equals("OK") || s.equals("FILEOK");
	}

	public boolean hasImage() {
		return image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public File getFile() {
		return file;
	}

	public List<File> getSelectedFiles() {
		// The live list, not a copy.
		return selectedFiles;
	}

	public Object getFilter() {
		return filter;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public LogSink getLog() {
		return log;
	}

	/** The log of the export, which is published with the result. */
	public ExportProtocol getProtocol() {
		return protocol;
	}

	public String getDetails() {
		return details;
	}

	public String getSummary() {
		return summary;
	}

	public String getStatistics() {
		return statistics;
	}
}
