/*
 * Holds a document and an output file for an export. Both constructors store only these two of
 * their arguments, and the attachments are supplied afterwards through setAttachments. export logs
 * the document, the file and the attachment count.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelExporter {
	private final Document4 document;
	private final File file;
	/**
	 * Insertion-ordered, so the attachments keep the order in which they were given.
	 */
	private final Map<Path, Path> attachments = new LinkedHashMap<>();

	public ModelExporter(Document4 document, File file, FileFilter2 format, boolean structure, boolean fullLoad, boolean properties,
			String exportOption, boolean hidden, Document3 root, Object parent, Object source, Object target, byte[] data,
			boolean compress, Object header, Object index, Object listener) {
		this.document = document;
		this.file = file;
	}

	public ModelExporter(Document4 document, File file, Format format, boolean structure, boolean fullLoad, boolean properties,
			boolean hidden, boolean compress, Document3 root, Object parent, Object options, Object callback, Object data,
			boolean append, Object version, String name, Object listener) {
		this.document = document;
		this.file = file;
	}

	public void setAttachments(Map<Path, Path> attachments) {
		// Clears first so that the map is replaced, not merged; the entries are copied, so later
		// changes to the caller's map have no effect here.
		this.attachments.clear();
		this.attachments.putAll(attachments);
	}

	public boolean export() {
		Log2.logger.info("Model " + document + " registered for " + file + " with " + attachments.size() + " attachments");
		// The result is true only when a document is set.
		return document != null;
	}
}
