package unnamed;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** A catalog entry of the project: the document it holds and the sub-entries below it. */
public class Document3 {
	/**
	 * Always empty, so getFlags always returns an empty array.
	 */
	private static final String[] FLAGS = new String[0];

	/**
	 * Keyed by name in insertion order, so children list in the order added. A second entry under
	 * the same name replaces the first.
	 */
	private final Map<String, Document3> children = new LinkedHashMap<>();
	private final PropertyMap properties = new PropertyMap();
	private final Document4 document;
	private Document3 parent;
	private Project project;
	private ElementType type = ElementType.NULL;
	/**
	 * A live view of the children's values, so the list follows later adds.
	 */
	private final NodeList nodes = new NodeList(children.values());

	public Document3(Document4 document) {
		this.document = document;
		if (document != null) {
			// The document takes this entry only if it has none yet, so a document keeps the first
			// entry made for it.
			document.bindNode(this);
		}
	}

	/**
	 * A new entry below the parent (when there is one) for the document, or for a new document of the host; it takes
	 * the properties and, when given, the name.
	 */
	public static Document3 create(Document4 document, PropertyMap properties, AppContext context, String name,
			Object source, Color color, Document3 parent, Consumer<Float> listener, Object host) {
		// Without a document, a new one is made for the host.
		Document4 doc = document != null ? document : new Document4(host);
		if (properties != null) {
			doc.getProperties().putAll(properties);
		}
		if (name != null) {
			doc.setTitle(name, false);
		}
		Document3 entry = new Document3(doc);
		if (parent != null) {
			entry.parent = parent;
			// Skips making the parent's document a child of itself when both entries share one
			// document.
			if (parent.document != null && parent.document != doc) {
				parent.document.addChild(doc);
			}
			// Without a name the entry is keyed by the current child count, for example "3" for
			// the fourth child. A named entry replaces any child of that name.
			parent.children.put(name != null ? name : String.valueOf(parent.children.size()), entry);
		}
		return entry;
	}

	/** The nodes the entry holds. */
	public NodeList getChildren() {
		return nodes;
	}

	/** The nodes of an entry; each added node goes into the document of the entry it is added for. */
	public static class NodeList {
		private final java.util.Collection<Document3> entries;

		public NodeList() {
			this(java.util.List.of());
		}

		NodeList(java.util.Collection<Document3> entries) {
			this.entries = entries;
		}

		/** Runs the action for each entry below the owner. */
		public void forEach(java.util.function.Consumer<? super Document3> action) {
			// Runs over a copy, so the action may add or remove entries.
			for (Document3 entry : new java.util.ArrayList<>(entries)) {
				action.accept(entry);
			}
		}

		public void add(Node2 node, Document3 owner) {
			// An owner without a document drops the node.
			if (owner.getDocument() != null) {
				owner.getDocument().addNode(node);
			}
		}
	}

	public static String[] getFlags() {
		// Cloned so callers cannot change the shared array.
		return FLAGS.clone();
	}

	/** The entry at the path of names below this one; missing entries are made when {@code create} is set. */
	public Document3 resolve(String[] names, boolean create, boolean inheritProject, boolean inheritType,
			boolean select) {
		Document3 current = this;
		for (String name : names) {
			Document3 next = current.children.get(name);
			if (next == null) {
				if (!create) {
					// Without create, the first missing name ends the walk with null. An empty
					// path returns this entry.
					return null;
				}
				// A made entry gets a new document titled with its name, linked under the current
				// document.
				Document4 doc = new Document4();
				doc.setTitle(name, false);
				if (current.document != null) {
					current.document.addChild(doc);
				}
				next = new Document3(doc);
				next.parent = current;
				if (inheritProject) {
					// Project and type are copied once at creation, so later changes on the parent
					// are not carried down. getProject still falls back to the parent while none
					// is set.
					next.project = current.project;
				}
				if (inheritType) {
					next.type = current.type;
				}
				current.children.put(name, next);
			}
			current = next;
		}
		return current;
	}

	/** Where changes of the catalog are made and heard of. */
	public ChangeNotifier getChangeNotifier() {
		return ChangeNotifier.getInstance();
	}

	public Document4 getDocument() {
		return document;
	}

	public Document4 getContent() {
		return document;
	}

	public Document4 getTarget() {
		return document;
	}

	public Project getProject() {
		// An entry without its own project takes the nearest ancestor's, or null when none has
		// one.
		return project != null ? project : parent != null ? parent.getProject() : null;
	}

	public ElementType getType() {
		return type;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** The document the entry stands for, as the command that its visibility and placement are set on. */
	public Command getCommand() {
		return document;
	}

	/** The values kept with the entry. */
	public PropertyMap getStorage() {
		return properties;
	}
}
