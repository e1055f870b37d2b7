package unnamed;

/** The index of a project's elements, handed to the elements it reads so that they can resolve their references. */
public class Index {

	private final java.util.Map<String, LinkedDocument> documents = new java.util.HashMap<>();

	public void put(String key, LinkedDocument document) {
		// A later put under the same key replaces the earlier document.
		documents.put(key, document);
	}

	/** The document of the key, or null. */
	public LinkedDocument lookup(String key) {
		return documents.get(key);
	}
}
