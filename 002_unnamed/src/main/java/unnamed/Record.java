package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A numbered, named record with at most one document, which may be made on first need. Its
 * documents go into a shared weak set so the static checks can find them.
 */
public class Record {
	private final int id;
	private final String name;
	private Document4 document;
	private TimeSpan span;

	/** The documents that records keep. */
	private static final Set<Document4> kept = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	/**
	 * A null document is not registered. getDocument(true) makes and registers one later.
	 */
	public Record(int id, String name, Document4 document) {
		this.id = id;
		this.name = name;
		this.document = document;
		if (document != null) {
			kept.add(document);
		}
	}

	/** Whether the document, or the document it belongs to, is kept by a record. */
	public static boolean hasRecord(Document4 document) {
		return document != null && kept.contains(document.getRoot());
	}

	/**
	 * The same check as hasRecord and isProtected.
	 */
	public static boolean isManaged(Document4 document) {
		return hasRecord(document);
	}

	/** Whether a record keeps the document, so that nothing is copied or moved into it. */
	public static boolean isProtected(Document4 document) {
		return hasRecord(document);
	}

	/** The document of that kind in the record's document, or null. */
	public Document4 findByType(ElementType type) {
		// Null while the record has no document, because this lookup never makes one.
		return document == null ? null : document.find(type);
	}

	public Document4 getItem(ElementType type) {
		return findByType(type);
	}

	/** The number of documents in the record's document. */
	public int getCount() {
		// 0 while the record has no document yet.
		return document == null ? 0 : document.getChildCount();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Makes the document only when create is true and none exists. It is titled with the record's
	 * name and registered so hasRecord finds it. With create false the result may be null.
	 */
	public Document4 getDocument(boolean create) {
		if (document == null && create) {
			document = new Document4(this);
			document.setTitle(name, false);
			kept.add(document);
		}
		return document;
	}

	/** The stretch of time the record covers, or null. */
	public TimeSpan getSpan() {
		return span;
	}

	public void setSpan(TimeSpan span) {
		this.span = span;
	}

	/** The collection of that kind in the record's document, or null. */
	public Document4 getCollection(ElementType type) {
		return findByType(type);
	}

	/** The record's main document. */
	public Document4 getMain() {
		return document;
	}

	/** The document that holds the record's documents. */
	public Document4 getContainer() {
		return document;
	}

	private final ProjectContents contents = new ProjectContents(null);

	/** A new group entry for the document below the parent entry. */
	public Document3 createGroup(Document4 group, Document3 parent, boolean notify) {
		// Only the group and the parent are passed; every other part of the new entry is null.
		Document3 entry = Document3.create(group, null, null, null, null, null, parent, null, null);
		if (notify) {
			// Fires one change event, and only when notify is set.
			ChangeNotifier.getInstance().fireChanged();
		}
		return entry;
	}

	/** Adds the node to the record, in the entry's document; see {@link ProjectContents#add}. */
	public void addNode(Node2 node, Document3 entry, Filter filter, boolean includeUncertain, int index, Node2 after) {
		contents.add(node, entry, filter, includeUncertain, index, after);
	}

	/** The record's nodes of the type code. */
	public java.util.List<Node2> getNodes(int type) {
		// A new list on each call; it is empty when no node has that code.
		java.util.List<Node2> nodes = new java.util.ArrayList<>();
		for (Node2 node : contents.getNodes()) {
			if (node.getModeCode() == type) {
				nodes.add(node);
			}
		}
		return nodes;
	}
}
