package unnamed;

/** Makes new documents below a document of the project tree. */
public class DocumentCommands {
	private final Document4 owner;

	public DocumentCommands(Document4 owner) {
		this.owner = owner;
	}

	/**
	 * Adds a document with the name below the document of the owner's tree that has the parent id (the owner when
	 * none has it); the host is the object the new document belongs to.
	 */
	public Document4 createDocument(String name, int typeCode, long parentId, Object host) {
		Document4 parent = owner;
		if (owner.getId() != parentId) {
			Document4[] found = new Document4[1];
			owner.getRoot().visit(d -> {
				if (found[0] == null && d.getId() == parentId) {
					found[0] = d;
				}
			});
			if (found[0] != null) {
				parent = found[0];
			}
		}
		Document4 document = new Document4(host);
		document.setTitle(name, false);
		parent.addChild(document);
		return document;
	}
}
