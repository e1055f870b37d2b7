package unnamed;

/** Makes new documents below a document of the project tree. */
public class DocumentCommands {
	private final Document4 owner;

	public DocumentCommands(Document4 owner) {
		this.owner = owner;
	}

	/**
	 * Moves the documents below the owner from the index on, in their order, and puts the nodes into it; false when
	 * there was nothing to move.
	 */
	public boolean insert(java.util.List<Node2> nodes, java.util.List<Document4> documents, int index, boolean notify) {
		// Each document goes in at the next index, so they keep their list order: documents a, b
		// at index 2 end up at 2 and 3.
		int at = index;
		for (Document4 document : documents) {
			owner.addChild(at++, document);
		}
		for (Node2 node : nodes) {
			node.linkTo(owner);
		}
		if (notify) {
			owner.updateView();
		}
		// False only when both lists are empty; notify does not change the result.
		return !nodes.isEmpty() || !documents.isEmpty();
	}

	/**
	 * Adds a document with the name below the document of the owner's tree that has the parent id (the owner when
	 * none has it); the host is the object the new document belongs to.
	 */
	public Document4 createDocument(String name, int typeCode, long parentId, Object host) {
		Document4 parent = owner;
		// When the owner has the id, the tree is not walked.
		if (owner.getId() != parentId) {
			// A one-slot array, since the lambda can only change what an effectively final
			// variable points to.
			Document4[] found = new Document4[1];
			owner.getRoot().visit(d -> {
				// The null check keeps the first match the visit meets; later documents with the
				// same id are ignored.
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
