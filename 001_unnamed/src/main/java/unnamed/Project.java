package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import geometry.Vec3;

/** A project or a sub-project of one, with its file, model and placement. */
public class Project {
	/**
	 * Insertion order is kept, so children list in the order they were made, matching their index.
	 */
	private final Map<String, Project> children = new LinkedHashMap<>();
	private final Project parent;
	private Matrix4d matrix = Coords.identity();
	private AssemblyModel model;
	private ElementType type = ElementType.NULL;
	private String name;
	private Path path;
	private Path file;
	private Document4 documents;
	private Object document;
	private Environment3 environment;
	private Format format;
	private License2 license;
	private int index;
	private Record record;
	private boolean active;
	private final ProjectContents contents = new ProjectContents(this);

	public Project() {
		this(null);
	}

	public Project(Project parent) {
		this.parent = parent;
	}

	/** The model of the top project. */
	public AssemblyModel getRoot() {
		// Only the top project's own model counts; a child's model is never returned here.
		return parent != null ? parent.getRoot() : model;
	}

	public Project getParent() {
		return parent;
	}

	/**
	 * The sub-project at the path of names below this one; missing levels are made when {@code create} is set, else
	 * null is returned for them.
	 */
	public Project findOrCreate(String[] names, boolean create, boolean activate, boolean inheritModel,
			boolean inheritMatrix) {
		Project current = this;
		for (String part : names) {
			Project next = current.children.get(part);
			if (next == null) {
				if (!create) {
					// A missing level with create off returns null and adds nothing.
					return null;
				}
				next = new Project(current);
				next.name = part;
				// Index is the number of siblings made before it: 0, 1, 2 and so on.
				next.index = current.children.size();
				// A child's path is the parent's path plus its name, e.g. a/b gives a/b/c; null
				// when the parent has none.
				next.path = current.path != null ? current.path.resolve(part) : null;
				if (inheritModel) {
					next.model = current.model;
				}
				if (inheritMatrix) {
					// Copied, so later changes to either placement leave the other alone.
					next.matrix = new Matrix4d(current.matrix);
				}
				current.children.put(part, next);
			}
			current = next;
		}
		// This only ever sets the flag; passing false keeps an earlier activation. An empty name
		// array returns this project itself.
		current.active |= activate;
		return current;
	}

	/** A point of the project in world coordinates (with {@code global}) or as given. */
	public Point3d createPoint(double x, double y, double z, boolean global) {
		Point3d p = new Point3d(x, y, z);
		if (global) {
			matrix.transform(p);
		}
		return p;
	}

	/** Moves the point, in place, from the project's coordinates to world coordinates (back with {@code inverse}). */
	public void toWorld(Point3d point, boolean inverse) {
		getMatrix(inverse).transform(point);
	}

	/** A point of the scene as shown to the user: on the project's axes, z up, in the lengths of the unit system. */
	public Vec3 convertPoint(double x, double y, double z, UnitSystem units) {
		Point3d p = new Point3d(x, y, z);
		// The inverse matrix takes the point from world to project coordinates.
		getMatrix(true).transform(p);
		Vec3 shown = TransformFactory.projectVec3(p);
		if (units != null) {
			// Divides by the unit's length in metres: with a unit of 0.3048 m, a length of 1 m
			// shows as about 3.28.
			shown.scale(1 / units.metres());
		}
		return shown;
	}

	public Matrix4d getMatrix(boolean inverse) {
		// Always a new matrix, so changing the result never moves the project.
		return inverse ? Coords.invert(matrix) : new Matrix4d(matrix);
	}

	public AssemblyModel getModel() {
		return model;
	}

	public void setModel(AssemblyModel model) {
		this.model = model;
	}

	public ElementType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Path getFile() {
		// Falls back to the path when no separate file is set.
		return file != null ? file : path;
	}

	public Path getDirectory() {
		Path f = getFile();
		return f != null ? f.getParent() : null;
	}

	/** The record of the project's documents, or null while it has none. */
	public Record getRecord() {
		// Built on first demand and kept; later calls return the same record.
		if (record == null && documents != null) {
			record = new Record(index, name, documents);
		}
		return record;
	}

	public Document4 getDocuments() {
		return documents;
	}

	public Object getDocument() {
		return document;
	}

	public Environment3 getEnvironment() {
		return environment;
	}

	public Format getFormat() {
		return format;
	}

	public License2 getLicense() {
		return license;
	}

	public int getIndex() {
		return index;
	}

	public boolean isActive() {
		return active;
	}
	/**
	 * Shared by all projects; a concurrent map, so several threads can put and read at once.
	 */
	private static final java.util.Map<Path, java.util.Map.Entry<Class<?>, java.util.Map<String, String>>> requested = new java.util.concurrent.ConcurrentHashMap<>();

	/** Asks for the project file to be made, with the settings type and options, when the program opens it. */
	public static void create(Path file, Class<?> type, java.util.Map<String, String> options) {
		// A second request for the same file replaces the first.
		requested.put(file, java.util.Map.entry(type, options));
	}

	/** The settings type and options the project file was asked to be made with, or null. */
	public static java.util.Map.Entry<Class<?>, java.util.Map<String, String>> getRequested(Path file) {
		return requested.get(file);
	}

	private final ChangeEvents events = new ChangeEvents();

	/** The changes of the project's structure and items. */
	public ChangeEvents getEvents() {
		return events;
	}

	private Table table;

	/** The point table of the project. */
	public synchronized Table getTable() {
		// Synchronized, so only one table is ever made per project.
		if (table == null) {
			table = new Table(this);
		}
		return table;
	}

	/** The shapes added to the project's documents. */
	public ProjectContents getContents() {
		return contents;
	}

	public ChangeNotifier getChangeNotifier() {
		return ChangeNotifier.getInstance();
	}

	/**
	 * The item tree of the project ("" or null) or of its sub-project of the name: a leaf holding the nodes and a
	 * leaf for each sub-project; null where there is no such sub-project.
	 */
	public Item getItem(String name) {
		// Null and "" both mean this project; other names look up direct children only, not a
		// path.
		Project project = name == null || name.isEmpty() ? this : children.get(name);
		return project != null ? new IndexStore(new unnamed.Path(project.toLeaf())) : null;
	}

	private Leaf toLeaf() {
		// The project's nodes come first, then one leaf per child in child order.
		java.util.List<Object> entries = new java.util.ArrayList<>(contents.getNodes());
		for (Project child : children.values()) {
			entries.add(child.toLeaf());
		}
		return new Leaf(entries);
	}

	/** The documents the project's nodes link to, by node name. */
	public Index getItemIndex() {
		Index items = new Index();
		for (Node2 node : contents.getNodes()) {
			LinkedDocument document = node.resolveDocument(false, true, true);
			// Nodes without a name or a linked document are left out.
			if (document != null && node.getName() != null) {
				items.put(node.getName(), document);
			}
		}
		return items;
	}
}
