/*
 * Gives one root path for a cache that is either a zip archive, opened as a zip file system
 * through a jar: URI, or a plain folder used as it is. The constructor picks the mode once.
 * Callers resolve files against getPath, read and write through the stream methods (writing
 * creates missing parent folders first) and list the tree with walk. Closing releases the file
 * system only when an archive was opened.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** A cache archive (a zip file) mounted as a file system, or a plain folder when it is not mounted. */
public class FileSystemHandle implements AutoCloseable
{
	private final FileSystem fileSystem;
	private final Path root;

	public FileSystemHandle(Path path, MountOption... options) throws IOException
	{
		List<MountOption> list = Arrays.asList(options);
		// Mounts only with AUTO_MOUNT plus either CREATE or an existing regular file; otherwise a
		// folder or an absent file is used directly.
		if (list.contains(MountOption.AUTO_MOUNT) && (list.contains(MountOption.CREATE) || Files.isRegularFile(path)))
		{
			URI uri = URI.create("jar:" + path.toUri());
			fileSystem = FileSystems.newFileSystem(uri, Map.of("create", Boolean.toString(list.contains(MountOption.CREATE))));
			root = fileSystem.getPath("/");
		}
		else
		{
			fileSystem = null;
			root = path;
		}
	}

	/** The root of the mounted archive. */
	public Path getPath()
	{
		return root;
	}

	public InputStream newInputStream(Path file) throws IOException
	{
		return Files.newInputStream(file);
	}

	public OutputStream newOutputStream(OpenOption option, Path file) throws IOException
	{
		Path parent = file.getParent();
		if (parent != null)
			Files.createDirectories(parent);
		return Files.newOutputStream(file, option.toNio());
	}

	public Stream<Path> walk(WalkOption option) throws IOException
	{
		try (Stream<Path> all = Files.walk(root))
		{
			// The matches are gathered into a list before the walk closes, so the stream handed
			// back still works after it.
			List<Path> paths = all.filter(p -> option == WalkOption.DIRECTORIES ? Files.isDirectory(p) : Files.isRegularFile(p)).toList();
			return paths.stream();
		}
	}

	@Override
	public void close() throws IOException
	{
		if (fileSystem != null)
			fileSystem.close();
	}
}
