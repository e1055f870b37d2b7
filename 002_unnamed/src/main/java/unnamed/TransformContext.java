package unnamed;

/** The state an element saved when a transform began, handed back to it when the transform is applied or replayed. */
public class TransformContext extends PropertyMap {
	private static final long serialVersionUID = 1L;

	private final PovDocument document;

	public TransformContext(PovDocument document) {
		// The document is fixed at construction; the saved state goes into the map itself.
		this.document = document;
	}

	public Object get(String key) {
		return super.get(key);
	}

	/** The document the transformed elements belong to. */
	public PovDocument getDocument() {
		return document;
	}
}
