package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix4d;

/** A document of the project tree with its children, properties, meta data and dates. */
public class Document4 extends BaseCommand implements PropertySource, NodeOwner {
	private final List<Document4> children = new ArrayList<>();
	private java.util.concurrent.atomic.AtomicLong progress;
	private int progressSteps;
	private Document3 node;
	private final List<Object> nodes = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private final PropertyMap meta = new PropertyMap();
	private final Set<ModificationType> modifications = EnumSet.noneOf(ModificationType.class);
	private final Object host;
	private Document4 parent;
	private Document4 link;
	private ElementType type = ElementType.NULL;
	/**
	 * Bit 1 draws in 3D and bit 2 in the map. Both are set at the start.
	 */
	private int drawFlags = 3;
	private Matrix4d matrix = Coords.identity();
	private Location location;
	private Project project;
	private Object status;
	private String title;
	private String name;
	private String user;
	private String exportLog;
	private long id;
	private long size;
	private Date created = new Date();
	/**
	 * Starts as the same Date object as the creation date.
	 */
	private Date modified = created;
	private boolean enabled = true;
	private boolean shared;
	private boolean readOnly;
	private boolean archived;
	private boolean autoload;
	private boolean fixed;
	private boolean selected;

	public Document4() {
		this(null);
	}

	public Document4(Object host) {
		this.host = host;
	}

	/** Reads a property block: a count and then name/value text pairs. */
	public static PropertyMap readProperties(DataInputStream in, String section, String version) throws IOException {
		PropertyMap map = new PropertyMap();
		// Matches write: a count, then key/value pairs. Every value comes back as text, whatever
		// type was written.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			map.put(key, in.readUTF());
		}
		return map;
	}

	/** The document at the path of titles below the given one, or null. */
	public static Document4 resolve(Document4 root, Path path) {
		if (root == null || path == null) {
			// A null root or path gives back the root unchanged.
			return root;
		}
		Document4 current = root;
		// Iterating a Path yields its name elements, so "a/b" goes two levels down.
		for (Path part : path) {
			Document4 next = null;
			for (Document4 child : current.children) {
				// Children match by getName, which falls back to the title. Among equal names the
				// first wins.
				if (part.toString().equals(child.getName())) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			current = next;
		}
		return current;
	}

	public static Document4 findGroup(Document4 root, Path path) {
		return resolve(root, path);
	}

	/** Clears the pending modifications of the document (a method reference for the children). */
	public static void refresh(Document4 document) {
		// Only clears the pending modification flags.
		document.updateView();
	}

	public void attachTo(Document4 target) {
		if (parent != null) {
			// Leaving the old parent first keeps the document in one child list.
			parent.children.remove(this);
		}
		target.addChild(this);
	}

	/** The first child document of that type, or null. */
	public Document4 find(ElementType kind) {
		for (Document4 child : children) {
			if (child.type == kind) {
				return child;
			}
		}
		return null;
	}

	/** The selected child document, or null. */
	public Document4 getActive() {
		for (Document4 child : children) {
			if (child.selected) {
				return child;
			}
		}
		return null;
	}

	public Document4 getRootGroup() {
		return getRoot();
	}

	public int getTypeCode() {
		return type.code();
	}

	public Object getValue() {
		return id;
	}

	public String getDisplayValue() {
		return getName();
	}

	public Date getLastModified() {
		return modified;
	}

	public boolean isDrawn3D() {
		// A disabled document is hidden in both views, whatever its flags.
		return enabled && (drawFlags & 1) != 0;
	}

	public boolean isDrawnInMap() {
		return enabled && (drawFlags & 2) != 0;
	}

	/** Starts counting the steps of a job on the document: the counter goes back to zero for the steps to come. */
	public void startProgress(java.util.concurrent.atomic.AtomicLong counter, int steps) {
		// The counter is reset before it is stored, so counting starts from zero.
		counter.set(0);
		this.progress = counter;
		this.progressSteps = steps;
	}

	/** The catalog entry that holds this document. */
	public Document3 getNode() {
		if (node == null) {
			// Made on first request and kept. After that, bindNode no longer takes effect.
			node = new Document3(this);
		}
		return node;
	}

	/** Makes the entry the one that holds this document, unless one already does. */
	void bindNode(Document3 entry) {
		if (node == null) {
			node = entry;
		}
	}

	/** The catalog entry of the document. */
	public Document3 getDocument() {
		return getNode();
	}

	private final BuildMetadata metadata = new BuildMetadata();

	/** What is noted about how the document was made, e.g. the file it was exported to. */
	public BuildMetadata getMetadata() {
		return metadata;
	}

	/** The catalog entry that holds the path of the document's share among its properties. */
	public Document3 getShareInfo() {
		return getNode();
	}

	/** The kind of document, for the validation rules. */
	public ElementType getValidation() {
		return getDescriptor();
	}

	private final java.util.Map<PropagationKind, Object> components = new java.util.EnumMap<>(PropagationKind.class);

	/** The control shown for the document for the kind of propagation, or null. */
	public Object getComponent(PropagationKind kind) {
		return components.get(kind);
	}

	public void setComponent(PropagationKind kind, Object component) {
		components.put(kind, component);
	}

	/** What kind of document this is. */
	public ElementType getDescriptor() {
		return type;
	}

	/** Puts the replacement in the place of the child. */
	public void replaceChild(Document4 child, Document4 replacement) {
		int index = children.indexOf(child);
		// Nothing happens if the child is not here or the replacement is the child itself.
		if (index < 0 || replacement == child) {
			return;
		}
		// If the replacement was already a child here, removing it can shift the child's index, so
		// the index is looked up again below.
		if (replacement.parent != null) {
			replacement.parent.children.remove(replacement);
		}
		children.set(children.indexOf(child), replacement);
		replacement.parent = this;
		child.parent = null;
	}

	/** The commands that make documents below this one. */
	public DocumentCommands getCommands() {
		return new DocumentCommands(this);
	}

	public void addChild(Document4 child) {
		// Unlike the indexed addChild, this does not take the child out of an earlier parent's
		// list.
		child.parent = this;
		children.add(child);
	}

	public void addNode(Object node) {
		nodes.add(node);
		// Only Node2 nodes learn this document as their owner. Other objects are just kept.
		if (node instanceof Node2 n) {
			n.setOwner(this);
		}
	}

	/** Puts the child at the index among the children (at the end where the index is past them). */
	public void addChild(int index, Document4 child) {
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		// The index is clamped. With 3 children, -1 inserts first and 7 appends at 3.
		children.add(Math.max(0, Math.min(index, children.size())), child);
	}

	/** The document this one stands for where it is a link to another, else null. */
	public Document4 getLink() {
		return link;
	}

	public void setLink(Document4 link) {
		this.link = link;
	}

	/** Moves documents and nodes into this document. */
	public DocumentCommands getOrganizer() {
		return getCommands();
	}

	/** A dockable item titled after the document. */
	@Override
	public DockableItem getDockable() {
		return new DockableItem(getTitle(), null, null);
	}

	public Document4 getParent() {
		return parent;
	}

	public Document4 getRoot() {
		// Walks up to the document that has no parent.
		return parent == null ? this : parent.getRoot();
	}

	public Document4 getChild(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.size();
	}

	public int getIndex() {
		// A root reports index 0.
		return parent == null ? 0 : parent.children.indexOf(this);
	}

	public void forEachChild(Consumer<? super Document4> action) {
		// Runs over a copy, so the action may add or remove children.
		new ArrayList<>(children).forEach(action);
	}

	public void forEachDocument(Consumer<? super Document4> action) {
		forEachChild(action);
	}

	public void forEachNode(Consumer<? super Node2> action) {
		for (Object node : new ArrayList<>(nodes)) {
			// The cast expects every node added through addNode to be a Node2.
			action.accept((Node2) node);
		}
	}

	/** Writes the property block that readProperties reads back. */
	public void write(DataWriter writer) throws IOException {
		java.io.DataOutputStream out = writer.getOutput();
		// A count, then key/value pairs in map order, all as text, the form readProperties reads.
		out.writeInt(properties.size());
		for (java.util.Map.Entry<Object, Object> e : properties.entrySet()) {
			out.writeUTF(String.valueOf(e.getKey()));
			out.writeUTF(String.valueOf(e.getValue()));
		}
	}

	public void forEachItem(Consumer<Object> action) {
		// Own nodes first, then each child's items, depth first.
		forEachNode(action);
		for (Document4 child : new ArrayList<>(children)) {
			child.forEachItem(action);
		}
	}

	/** This document and all below it, depth first. */
	public void visit(Consumer<? super Document4> action) {
		action.accept(this);
		for (Document4 child : new ArrayList<>(children)) {
			child.visit(action);
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		// getName prefers the name and getTitle prefers the title, each falling back to the other.
		return name != null ? name : title;
	}

	public String getBaseTitle() {
		return title;
	}

	@Override
	public String getTitle() {
		return title != null ? title : name;
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	@Override
	public Command getParentNode() {
		return parent;
	}

	@Override
	public Date getCreatedDate() {
		return created;
	}

	@Override
	public Date getModifiedDate() {
		return modified;
	}

	public void setTitle(String title, boolean notify) {
		this.title = title;
		if (notify) {
			// Only a notified change moves the modified date.
			touch(new Date(), true);
		}
	}

	public String getUser() {
		return user;
	}

	public Location getLocation() {
		return location;
	}

	public Project getProject() {
		return project != null ? project : parent != null ? parent.getProject() : null;
	}

	public Matrix4d getMatrix() {
		// Returns a copy, so callers cannot change the document's matrix through it.
		return new Matrix4d(matrix);
	}

	public Matrix4d getControl() {
		return getMatrix();
	}

	public PropertyMap getAttributes() {
		return properties;
	}

	/** Sets a display property; drawing in 3D and in the map are the document's draw flags. */
	public void setProperty(PropertyKind kind, Object value, boolean notify) {
		if (kind == PropertyKind.DRAWN_IN_3D || kind == PropertyKind.DRAWN_IN_MAP) {
			int flag = kind == PropertyKind.DRAWN_IN_3D ? 1 : 2;
			// Only Boolean.TRUE sets the bit. For example, flags 3 with DRAWN_IN_MAP set to false
			// gives 1.
			drawFlags = Boolean.TRUE.equals(value) ? drawFlags | flag : drawFlags & ~flag;
		}
		// The value is also stored under the kind's name, for both draw kinds as well.
		setProperty(kind.name(), value, notify);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			touch(new Date(), true);
		}
	}

	public Object getMetaObject(String key) {
		return meta.get(key);
	}

	public String getMetaValue(String key) {
		Object value = meta.get(key);
		return value != null ? value.toString() : null;
	}

	public Object getMetaStatus() {
		return status;
	}

	public void setStatus(Object status, boolean notify) {
		this.status = status;
	}

	/** Notes an export: its status and the non-empty parts of its log. */
	public void markExported(Object exportStatus, String first, String second, String third, String fourth) {
		this.status = exportStatus;
		StringBuilder log = new StringBuilder();
		// Null and empty parts are skipped. For example, "a", null, "", "b" gives "a\nb".
		for (String part : new String[] { first, second, third, fourth }) {
			if (part != null && !part.isEmpty()) {
				if (log.length() > 0) {
					log.append('\n');
				}
				log.append(part);
			}
		}
		exportLog = log.toString();
		// The log is also kept in the meta data under "exportLog".
		meta.put("exportLog", exportLog);
	}

	public long getSize() {
		return size;
	}

	public long getTimestamp() {
		return modified.getTime();
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setCreationDate(Date created) {
		this.created = created;
	}

	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
	}

	public void setModificationDate(Date modified, boolean notify) {
		this.modified = modified;
	}

	public void touch(Date date, boolean notify) {
		this.modified = date;
	}

	public void setModified(ModificationType type, boolean set, Object source) {
		setFlag(type, set, source);
	}

	public void setFlag(ModificationType type, boolean set, Object source) {
		if (set) {
			modifications.add(type);
			// Only setting a flag moves the modified date. Clearing one does not.
			modified = new Date();
		} else {
			modifications.remove(type);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean hasAccess(int level) {
		// A read-only document grants only levels of zero or below.
		return !readOnly || level <= 0;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isAutoload() {
		return autoload;
	}

	public boolean isFixed() {
		return fixed;
	}

	public boolean isVisibleIn(Object view) {
		// Map layers follow the map flag, 3D views the 3D flag, and any other view only the
		// enabled state.
		if (view instanceof LayerGroup) {
			return isDrawnInMap();
		}
		return view instanceof PovPresenter ? isDrawn3D() : enabled;
	}

	public void select(boolean selected, boolean notify) {
		this.selected = selected;
	}

	public void updateView() {
		modifications.clear();
	}
	private DocumentOptions options;

	/** The options the document is written with while it is saved; null otherwise. */
	public DocumentOptions getOptions() {
		return options;
	}

	public void setOptions(DocumentOptions options) {
		this.options = options;
	}
	private final java.util.List<javafx.util.Pair<Object, String>> choices = new java.util.ArrayList<>();
	private javafx.util.Pair<Object, Object> selectedItem;

	/** The items the document offers for a choice: each value with its label. */
	public java.util.List<javafx.util.Pair<Object, String>> getItems() {
		return choices;
	}

	public void addItem(Object value, String label) {
		choices.add(new javafx.util.Pair<>(value, label));
	}

	/** The item chosen last, or null while none is. */
	public javafx.util.Pair<Object, Object> getSelectedItem() {
		return selectedItem;
	}

	@SuppressWarnings("unchecked")
	public void setSelectedItem(javafx.util.Pair<?, ?> item) {
		// The pair is stored as given. Its types are not checked.
		this.selectedItem = (javafx.util.Pair<Object, Object>) item;
	}

	public void forEach(Consumer<Object> action) {
		forEachItem(action);
	}

	/** The file of the document's project; null while the document belongs to none. */
	public Path getPath() {
		Project project = getProject();
		// The project is searched up the parent chain.
		return project != null ? project.getPath() : null;
	}
}
