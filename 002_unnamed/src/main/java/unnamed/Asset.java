package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/** A node of a site's asset tree: a named file under a directory, with observers per property. */
public class Asset extends Observable
{
	private final String name;
	private String title;
	private String kind = "";
	private String fileName = "";
	private Path baseDirectory;
	private Asset parent;
	private Project project;
	private final List<Asset> children = new ArrayList<>();
	/**
	 * Observers kept per property, guarded by this asset's lock, apart from the plain Observable
	 * list.
	 */
	private final Map<String, List<Observer>> observers = new HashMap<>();

	public Asset(String name, Path baseDirectory)
	{
		this.name = name;
		this.title = name;
		this.baseDirectory = baseDirectory;
	}

	/** The project the scan was imported into; null until an import saves it there. */
	public Project getProject()
	{
		return project;
	}

	public void setProject(Project project)
	{
		this.project = project;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getKind()
	{
		return kind;
	}

	public void setKind(String kind)
	{
		this.kind = kind;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
		// Fires IMAGE_PATH even when the name is unchanged.
		fireChanged(Property.IMAGE_PATH);
	}

	/** The directory of the tree's root, against which file names are resolved. */
	public Path getBaseDirectory()
	{
		// Only the root's base directory counts; a child's own is ignored once it has a parent.
		return parent == null ? baseDirectory : parent.getBaseDirectory();
	}

	/** The directory of this node: the base directory followed by the names of its ancestors. */
	public Path getDirectory()
	{
		// For example, a root at /scans with child a and grandchild b gives /scans/a/b for b.
		return parent == null ? baseDirectory : parent.getDirectory().resolve(name);
	}

	/** Where an image file of this node lies: a relative path is taken from the node's directory. */
	public Path resolvePath(Path path, ImageStatus state)
	{
		// A null path gives null.
		if (path == null)
			return null;
		return path.isAbsolute() ? path : getDirectory().resolve(path);
	}

	public boolean isViewable()
	{
		return fileName != null && !fileName.isEmpty();
	}

	public Asset getParent()
	{
		return parent;
	}

	public List<Asset> getChildren()
	{
		return Collections.unmodifiableList(children);
	}

	public void add(Asset child)
	{
		// A child that already has a parent is removed from its old list first, so it is never
		// listed twice. Re-adding it to the same parent moves it to the end. The child must not be
		// this node or one of its ancestors, or getLevel and getPath would never end.
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	/** The depth of this node in its tree; the root has level 0. */
	public int getLevel()
	{
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** The names from the root down to this node, joined by '/'; the root's name only if asked for. */
	public String getPath(boolean withRoot)
	{
		if (parent == null) {
			// For example, root/a/b gives "a/b" without the root and "root/a/b" with it.
			return withRoot ? name : "";
		}
		String head = parent.getPath(withRoot);
		// An empty head means the parent is the root left out, so the path gets no leading '/'.
		return head.isEmpty() ? name : head + "/" + name;
	}

	public synchronized void addObserver(String property, Observer observer)
	{
		observers.computeIfAbsent(property, p -> new ArrayList<>()).add(observer);
	}

	public synchronized void removeObserver(String property, Observer observer)
	{
		List<Observer> list = observers.get(property);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Tells the observers of the property, then the plain observers, that it changed. */
	public void fireChanged(String property)
	{
		List<Observer> list;
		synchronized (this) {
			// The list is copied under the lock and the observers are called outside it, so an
			// observer may add or remove observers while being told.
			list = new ArrayList<>(observers.getOrDefault(property, List.of()));
		}
		for (Observer observer : list) {
			observer.update(this, property);
		}
		// Without setChanged, notifyObservers tells no one.
		setChanged();
		notifyObservers(property);
	}

	/** The form of this asset shown on touch screens; assets keep no separate one, so the asset itself. */
	public Asset forTouchScreen()
	{
		return this;
	}

	@Override
	public String toString()
	{
		return title;
	}
}
