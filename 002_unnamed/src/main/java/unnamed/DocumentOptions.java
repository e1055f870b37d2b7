/*
 * A plain settings carrier whose public fields callers fill and read directly, while the document
 * and its element type sit behind accessors.
 */
package unnamed;

import java.util.Map;

public class DocumentOptions {
	public boolean archived;
	public byte[] data;
	public Object details;
	public int documentId;
	public Map<String, String> extra;
	public String format;
	public Map<String, String> meta;
	public boolean modified;
	public String origin;
	public boolean preview;
	public Object statistics;
	public Object summary;

	private Document4 document;
	/**
	 * Set by setDescriptor or the one-argument constructor; it stays null after the no-argument
	 * constructor.
	 */
	private ElementType elementType;

	public DocumentOptions() {
	}

	public DocumentOptions(ElementType elementType) {
		this.elementType = elementType;
	}

	/** Takes the element type of the document the options are written for. */
	public void setDescriptor(ElementType descriptor) {
		this.elementType = descriptor;
	}

	public ElementType getElementType() {
		return elementType;
	}

	public void setDocument(Document4 document) {
		this.document = document;
	}

	public Document4 getDocument() {
		return document;
	}
}
