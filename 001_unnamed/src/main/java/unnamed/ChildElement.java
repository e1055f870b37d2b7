package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix4f;

import javafx.util.Pair;

import filter.EntryFilter;

/** An element of the project tree: children, properties, flags and a status. */
public class ChildElement extends Config3 {
	/**
	 * Shared by all elements; filled only by addChild for a child that has a path.
	 */
	private static final Map<Path, ChildElement> byPath = new ConcurrentHashMap<>();

	private final List<ChildElement> children = new ArrayList<>();
	private final List<CloudLayer> layers = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private Pair<?, ?> previousSelection;
	private final PropertyMap attributes = new PropertyMap();
	private final Boolean[] flags = new Boolean[5];
	private final Set<Object> flagSet = new HashSet<>();
	private ChildElement parent;
	private Config3 owner;
	private Object loader;
	private Object status;
	private String statusText;
	private String name;
	private String label;
	private String title;
	private String prefix;
	private Path path;
	private long id;
	private int kind;
	private int flagBits;
	private Color color;
	private Date modified = new Date();
	private Group2 collection;
	private Element3 element;
	private Element3 selected;
	private boolean locked;
	private boolean busy;
	private boolean detached;
	private boolean persisted;
	private boolean symmetry;
	private boolean visibleInScene = true;
	private boolean hidden;

	/**
	 * A null path gives the root; a path registered by addChild gives that element whatever root
	 * is passed; otherwise names are matched step by step, first match winning, and null comes
	 * back when a step has no match.
	 */
	public static ChildElement resolve(ChildElement root, Path path) {
		if (path == null) {
			return root;
		}
		ChildElement known = byPath.get(path);
		if (known != null) {
			return known;
		}
		ChildElement current = root;
		// Iterating a Path yields its name elements only, without the root component.
		for (Path part : path) {
			ChildElement next = null;
			for (ChildElement child : current.children) {
				if (part.toString().equals(child.name)) {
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

	/** The properties of one node entry of an archive, read as its header is; null where they cannot be read. */
	public static PropertyMap readProperties(DataSource source, String format, String quality) {
		return EntryReader.readHeader(source, LogSink.NOP);
	}

	/**
	 * Reads an archive that holds its layers one after the other: they all go into one new element below the parent
	 * element, or else below the element {@code owner} wraps. The counts and timings are kept as for an indexed
	 * archive.
	 */
	public static ChildElement readAll(DataSource source, String format, String quality, ChildElement parent, String name,
			Object origin, Color color, Element3 owner, boolean oldRes, boolean stamp, boolean skipNameCheck, Path assets,
			EntryFilter filter, ReadSettings settings, File indexCache, Map<String, List<ZipRef>> subIndex,
			ActionRecord progress, PropertyMap session, long[] timings, PropertyMap typeCounts, AtomicInteger loaded,
			AtomicInteger failed, Collector collector) throws IOException {
		Element3 created = Element3.create(parent, new PropertyMap(), AppState.current(), name, origin, color, owner, oldRes,
				stamp);
		ChildElement element = created.getElement();
		// An IOException ends the whole read, counted once as failed; layers read before it stay
		// in the element.
		while (source.available() > 0) {
			// Counts every attempt, including the ones that fail.
			collector.increment();
			long start = System.nanoTime();
			CloudLayer layer;
			try {
				layer = EntryParser.parse(source, element.getOptions(), format, quality, assets);
			} catch (IOException e) {
				progress.report(e);
				failed.incrementAndGet();
				break;
			}
			// An invalid layer is counted as failed and skipped, and reading goes on with the next
			// entry.
			if (!layer.isValid()) {
				progress.report(Outcome.ERROR, "Not a valid layer: " + layer);
				failed.incrementAndGet();
				continue;
			}
			if (filter != null) {
				layer.applyFilter(filter);
			}
			element.add(layer);
			layer.finish();
			loaded.incrementAndGet();
			if (timings != null) {
				// Only loaded layers add their time: parsing, filtering, adding and finishing, in
				// nanoseconds.
				timings[0] += System.nanoTime() - start;
			}
			if (typeCounts != null) {
				// Counts loaded layers by type, starting from 0 for a new type.
				typeCounts.put(layer.getType(), typeCounts.getInt(layer.getType(), 0) + 1);
			}
		}
		return element;
	}

	public void setElement(Element3 element) {
		this.element = element;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the parent but leaves the child in any old parent's list; assignTo removes it first.
	 */
	public void addChild(ChildElement child) {
		child.parent = this;
		children.add(child);
		if (child.path != null) {
			byPath.put(child.path, child);
		}
	}

	/** The store that takes layers and child elements into this element. */
	public ContentStore getStore() {
		return new ContentStore(this);
	}

	public void add(CloudLayer layer) {
		layers.add(layer);
	}

	public ChildElement findChild(String childName) {
		for (ChildElement child : children) {
			if (childName != null && childName.equals(child.name)) {
				return child;
			}
		}
		return null;
	}

	public void forEachChild(Consumer<? super ChildElement> action) {
		// Works on a copy, so the action may add or remove children without a
		// ConcurrentModificationException.
		new ArrayList<>(children).forEach(action);
	}

	public void applyToChildren(Consumer<? super ChildElement> action) {
		forEachChild(action);
	}

	/** This element and all below it, depth first. */
	public void visit(Consumer<? super ChildElement> action) {
		action.accept(this);
		for (ChildElement child : new ArrayList<>(children)) {
			child.visit(action);
		}
	}

	/**
	 * Unlike visit, this element itself is not passed to the action.
	 */
	public void forEachElement(Consumer<? super ChildElement> action) {
		for (ChildElement child : new ArrayList<>(children)) {
			child.visit(action);
		}
	}

	/** The layers of the element and of all below it; a layer alone when given one. */
	public static List<CloudLayer> collectElements(Config3 root) {
		List<CloudLayer> out = new ArrayList<>();
		if (root instanceof ChildElement) {
			((ChildElement) root).forEachDataItem(out::add);
		} else if (root instanceof CloudLayer) {
			out.add((CloudLayer) root);
		}
		return out;
	}

	/** The names of the element's parents and its own, top down, each followed by '_'; empty when not asked. */
	public String pathPrefix(Config3 element, boolean includePath) {
		if (!includePath || !(element instanceof ChildElement)) {
			return "";
		}
		StringBuilder prefix = new StringBuilder();
		// Walks up to the root, inserting at the front so the root comes first; null or empty
		// names are skipped. Root "a" with child "b" gives "a_b_".
		for (ChildElement e = (ChildElement) element; e != null; e = e.getParent()) {
			if (e.getName() != null && !e.getName().isEmpty()) {
				prefix.insert(0, e.getName() + "_");
			}
		}
		return prefix.toString();
	}

	/**
	 * This element's own layers come first, then each child's subtree in order.
	 */
	public void forEachDataItem(Consumer<? super CloudLayer> action) {
		new ArrayList<>(layers).forEach(action);
		for (ChildElement child : new ArrayList<>(children)) {
			child.forEachDataItem(action);
		}
	}

	public List<ChildElement> getItems() {
		// The live list: changes made through it skip addChild, so they set no parent and register
		// no path.
		return children;
	}

	public int assignTo(ChildElement target) {
		if (parent != null) {
			parent.children.remove(this);
		}
		target.addChild(this);
		// The element is always added last, so this is its new index.
		return target.children.size() - 1;
	}

	public void attachLoader(Object loader) {
		this.loader = loader;
	}

	public int getDepth() {
		// The root has depth 0, its child 1, and so on.
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	public ChildElement getParent() {
		return parent;
	}

	@Override
	public Config3 getOwner() {
		// An owner that was set wins over the parent.
		return owner != null ? owner : parent;
	}

	public void setOwner(Config3 owner) {
		this.owner = owner;
	}

	public long getId() {
		return id;
	}

	/** The special folder that the element is, or NULL when it is none. */
	public Charset2 getDescriptor() {
		return Charset2.of(this);
	}

	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		// The label falls back to the name, and the title falls back to the label.
		return label != null ? label : name;
	}

	public String getTitle() {
		return title != null ? title : getLabel();
	}

	public String getPrefix() {
		return prefix;
	}

	public Path getPath() {
		return path;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	public String getProperty(Object key) {
		Object value = properties.get(key);
		return value != null ? value.toString() : null;
	}

	public String getString(String key) {
		return getProperty(key);
	}

	public Object getValue(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			// notify only refreshes the modified date here.
			modified = new Date();
		}
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public Color getColor() {
		return color;
	}

	public Group2 getCollection() {
		return collection;
	}

	public Group2 getEnvironment() {
		return collection;
	}

	public Group2 getOptions() {
		return collection;
	}

	public Element3 getElement() {
		return element;
	}

	public Element3 getSelected() {
		return selected;
	}

	public void clearSelection() {
		selected = null;
	}

	/** The item picked the last time a selection dialog was confirmed for this element, or null. */
	public Pair<?, ?> getPreviousSelection() {
		return previousSelection;
	}

	public void setSelection(Pair<?, ?> selection) {
		this.previousSelection = selection;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date date, boolean notify) {
		this.modified = date;
	}

	public boolean hasFlag(int flag) {
		return (flagBits & flag) != 0;
	}

	/** Sets or clears a flag (a bit, or any other flag value); returns the number of flags set. */
	public int setFlag(Object flag, boolean set, boolean notify) {
		// Integer flags are kept as bits and other flags in the set, so hasFlag sees only the bits
		// and the display checks only the set. Bits 0b101 plus one other flag give 3.
		if (flag instanceof Integer bit) {
			flagBits = set ? flagBits | bit : flagBits & ~bit;
		} else if (set) {
			flagSet.add(flag);
		} else {
			flagSet.remove(flag);
		}
		return Integer.bitCount(flagBits) + flagSet.size();
	}

	/** Whether the element holds elements to load: a folder with contents. */
	public boolean isLoadable() {
		return !getItems().isEmpty();
	}

	public boolean isShownIn3d() {
		return flagSet.contains(DisplayFlag.DRAWN_IN_3D);
	}

	public boolean isShownOnMap() {
		return flagSet.contains(DisplayFlag.DRAWN_IN_MAP);
	}

	/** Shows or hides the element in the views of the kind (drawn, drawn in 3D, drawn on the map). */
	public void setProperty(ItemKind kind, boolean shown, boolean notify) {
		// The kind's name must match a DisplayFlag constant, or valueOf throws
		// IllegalArgumentException.
		setFlag(DisplayFlag.valueOf(kind.name()), shown, notify);
	}

	/** Whether the element is shown in the view: in 3D for a preview, on the map for a map view. */
	public boolean isPropertySet(DebugFlags view) {
		if (view instanceof PreviewPanel) {
			return isShownIn3d();
		}
		// Any view that is neither kind gives false.
		return view instanceof ViewController && isShownOnMap();
	}

	public void setFlags(Boolean first, Boolean second, Boolean third, Boolean fourth, Boolean fifth, boolean notify) {
		Boolean[] values = { first, second, third, fourth, fifth };
		for (int i = 0; i < values.length; i++) {
			// A null argument leaves that flag as it was.
			if (values[i] != null) {
				flags[i] = values[i];
			}
		}
	}

	public Boolean getFirstFlag() {
		return flags[0];
	}

	public Boolean getSecondFlag() {
		return flags[1];
	}

	public Boolean getThirdFlag() {
		return flags[2];
	}

	public Boolean getFourthFlag() {
		return flags[3];
	}

	public Boolean getFifthFlag() {
		return flags[4];
	}

	public boolean hasSymmetry() {
		return symmetry;
	}

	public void clearSymmetry() {
		symmetry = false;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void setLocked(boolean locked, boolean notify) {
		// The local lock field is set before the superclass is told.
		setLocked(locked);
		super.setLocked(locked, notify);
	}

	@Override
	protected List<ChildElement> children() {
		return getItems();
	}

	@Override
	public Matrix4f getTransform() {
		return getLocalTransform();
	}

	@Override
	public Object getValue(Attribute attribute) {
		return attributes.get(attribute);
	}

	public boolean isProtected() {
		return locked;
	}

	public boolean isBusy() {
		// An attached loader counts as busy even when busy is false.
		return busy || loader != null;
	}

	public boolean isDetached() {
		return detached;
	}

	public boolean isPersisted() {
		return persisted;
	}

	public boolean isMarked() {
		return hasFlag(1);
	}

	public static ChildElement load(ChildElement root, Path path) {
		return resolve(root, path);
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isPending() {
		return loader != null;
	}

	public boolean isVisibleInScene() {
		return visibleInScene;
	}

	public Object getState() {
		return status;
	}

	public void setStatus(Object status, boolean notify) {
		this.status = status;
	}

	/** Sets the status and the text shown for it, joined from the non-empty parts. */
	public void updateStatus(Object status, String first, String second, String third, String fourth) {
		// Null and empty parts are skipped and the rest joined by single spaces: "a", null, "",
		// "b" gives "a b"; with no parts the text is "".
		this.status = status;
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { first, second, third, fourth }) {
			if (part != null && !part.isEmpty()) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(part);
			}
		}
		this.statusText = text.toString();
	}

	public String getStatusText() {
		return statusText;
	}

	/** The prototype for elements imported into this bag. */
	public Prototype getPrototype() {
		return new Prototype(this);
	}

	private final ElementSynchronizer synchronizer = new ElementSynchronizer();

	/** Copies the properties of one view's element into another's. */
	public ElementSynchronizer getSynchronizer() {
		return synchronizer;
	}

	/** A view on this element. */
	public ElementView getView() {
		return new ElementView(this);
	}

	/** Whether the element is locked, or its file exists and cannot be written. */
	@Override
	public boolean isReadOnly() {
		// && binds before ||, so a file that does not exist never makes the element read-only by
		// itself.
		return super.isReadOnly() || path != null && java.nio.file.Files.exists(path) && !java.nio.file.Files.isWritable(path);
	}

	/** The special folder the element lies in: the nearest one among the element and its parents. */
	public FolderContext getContext() {
		for (ChildElement e = this; e != null; e = e.getParent()) {
			// The nearest special folder wins, looking from this element upward.
			if (e.getDescriptor() != Charset2.NULL) {
				return new FolderContext(e.getDescriptor());
			}
		}
		return new FolderContext(Charset2.NULL);
	}

	/** Gives the element and every shown, loaded layer in it and below it the settings of the effect. */
	@Override
	public void apply(float strength, double roughness, double growth, BaseWorker worker, double share, boolean notify) {
		super.apply(strength, roughness, growth, worker, share, notify);
		// Layers get no worker and a share of 0; hidden or pending layers are left out.
		forEachDataItem(layer -> {
			if (!layer.isHidden() && !layer.isPending()) {
				layer.apply(strength, roughness, growth, null, 0.0, notify);
			}
		});
	}

	/** The names of the element's children, in order. */
	public List<String> getKeys() {
		List<String> keys = new ArrayList<>();
		for (ChildElement child : children) {
			// A child without a name adds null.
			keys.add(child.getName());
		}
		return keys;
	}

	private final transient ChangeEvents dispatcher = new ChangeEvents();

	/** The element its changes are told through: itself. */
	public ChildElement getBus() {
		return this;
	}

	public ChangeEvents getDispatcher() {
		return dispatcher;
	}
}
