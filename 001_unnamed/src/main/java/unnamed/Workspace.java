package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.swing.JComponent;

/** The workspace the program works in: its folder, and the item at its top that exports and imports go to. */
public class Workspace
{
	private final Path root;
	private final DockableItem container;
	private final LibraryRoot library = new LibraryRoot();
	private final List<JComponent> views = new ArrayList<>();

	public Workspace(Path root, DockableItem container)
	{
		// Stored as absolute, resolved against the working folder at construction.
		this.root = root.toAbsolutePath();
		this.container = container;
	}

	/**
	 * Holder class: INSTANCE is made on the first call to current(). JVM class initialisation
	 * makes it exactly once, without locks.
	 */
	private static final class Current
	{
		static final Workspace INSTANCE = create(Paths.get(System.getProperty("user.dir")));

		private static Workspace create(Path dir)
		{
			// A path with no file name, such as a file system root, names the item "null".
			return new Workspace(dir, new DockableItem(String.valueOf(dir.getFileName()), dir, null));
		}
	}

	/** The open workspace: the one in the working folder. */
	public static Workspace current()
	{
		return Current.INSTANCE;
	}

	/** The coordinate system positions are given in: that of the selected collection, none without one. */
	public static Collection2 getActiveSystem()
	{
		return AppHolder.getCurrentCollection();
	}

	public DockableItem getContainer()
	{
		return container;
	}

	/** The library of the workspace's imported elements. */
	public LibraryRoot getLibraryRoot()
	{
		return library;
	}

	public String getRootPath()
	{
		return root.toString();
	}

	/** The folders the workspace's files are written to. */
	public OutputDirs getDirectory()
	{
		return OutputDirs.get();
	}

	/** The top of the workspace's element tree: its library. */
	public LibraryRoot getRoot()
	{
		return library;
	}

	/** The element of the library with the name; the top of the library when none has it. */
	public Element3 getEntry(String name)
	{
		Element3 top = library.getRootElement();
		Element3 found = name == null ? null : top.findElement(name, true);
		// A null name and a name with no match both give the top.
		return found != null ? found : top;
	}

	/** The elements of the library, in tree order below its top. */
	public List<Element3> getPresets()
	{
		List<Element3> elements = new ArrayList<>();
		// The top itself is left out. The walk is depth-first, with each element before its
		// children.
		collect(library.getRootElement(), elements);
		return elements;
	}

	private static void collect(Element3 element, List<Element3> elements)
	{
		for (Element3 child : element.getChildren())
		{
			elements.add(child);
			collect(child, elements);
		}
	}

	/** The table shows the workspace's elements; it is redrawn when they are written. */
	public void attach(JComponent view)
	{
		// Null and duplicate views are ignored. Duplicates are found with equals.
		if (view != null && !views.contains(view))
		{
			views.add(view);
		}
	}

	/** Writes the library's tree: each element as an object with its name and children. */
	public void write(JsonWriter writer)
	{
		// The views are repainted only after the tree is written.
		writer.writeObject(toJson(library.getRootElement()).build());
		views.forEach(JComponent::repaint);
	}

	private static JsonObjectBuilder toJson(Element3 element)
	{
		JsonArrayBuilder children = Json.createArrayBuilder();
		for (Element3 child : element.getChildren())
		{
			children.add(toJson(child));
		}
		// A null element name is written as the string "null", not as JSON null.
		return Json.createObjectBuilder().add("name", String.valueOf(element.getName())).add("children", children);
	}

	/** The project the workspace holds: the library of its elements. */
	public LibraryRoot getProject()
	{
		// getRoot, getLibraryRoot and getProject all return the same library.
		return library;
	}
}
