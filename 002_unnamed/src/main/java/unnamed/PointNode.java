package unnamed;

/** The content of a locator node of a tagged file: the document it points at. */
public class PointNode {
	/**
	 * The document this locator points at, fixed at construction.
	 */
	private final PovDocument document;

	public PointNode(PovDocument document) {
		this.document = document;
	}

	public PovDocument getDocument() {
		return document;
	}
}
