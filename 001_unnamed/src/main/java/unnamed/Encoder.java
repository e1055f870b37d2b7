/*
 * Lists every regular file under a path, sorted by path, each named by its path relative to the
 * base folder when structure is kept and it lies inside that folder, else by its file name alone.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Encoder
{
	public static List<PathEntry> collectEntries(Path target, boolean keepStructure, Path baseFolder) throws IOException
	{
		// try-with-resources closes the walk's stream, which holds directory handles open.
		try (Stream<Path> files = Files.walk(target))
		{
			return files.filter(Files::isRegularFile)
					.sorted()
					.map(file -> new PathEntry(keepStructure && baseFolder != null && file.startsWith(baseFolder)
							? baseFolder.relativize(file).toString()
							: file.getFileName().toString(), file.toFile()))
					.collect(Collectors.toList());
		}
	}
}
