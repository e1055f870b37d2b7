package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A catalog entry of the project: the document it holds and the sub-entries below it. */
public class Document3 {
	private static final String[] FLAGS = new String[0];

	private final Map<String, Document3> children = new LinkedHashMap<>();
	private final PropertyMap properties = new PropertyMap();
	private final Document4 document;
	private Document3 parent;
	private Project project;
	private ElementType type = ElementType.NULL;

	public Document3(Document4 document) {
		this.document = document;
	}

	public static String[] getFlags() {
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
					return null;
				}
				Document4 doc = new Document4();
				doc.setTitle(name, false);
				if (current.document != null) {
					current.document.addChild(doc);
				}
				next = new Document3(doc);
				next.parent = current;
				if (inheritProject) {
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
		return project != null ? project : parent != null ? parent.getProject() : null;
	}

	public ElementType getType() {
		return type;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}
}
