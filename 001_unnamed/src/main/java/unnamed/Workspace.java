package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The workspace the program works in: its folder, and the item at its top that exports and imports go to. */
public class Workspace
{
	private final Path root;
	private final DockableItem container;
	private final LibraryRoot library = new LibraryRoot();

	public Workspace(Path root, DockableItem container)
	{
		this.root = root.toAbsolutePath();
		this.container = container;
	}

	private static final class Current
	{
		static final Workspace INSTANCE = create(Paths.get(System.getProperty("user.dir")));

		private static Workspace create(Path dir)
		{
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

	/** The project the workspace holds: the library of its elements. */
	public LibraryRoot getProject()
	{
		return library;
	}
}
