/*
 * Finds a zip entry for a file system path by turning backslashes into slashes and dropping
 * leading slashes, so "\a\b.txt" is looked up as "a/b.txt"; a missing entry throws
 * FileNotFoundException.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class EntryResolver
{
	private EntryResolver()
	{
	}

	public static ZipEntry resolve(Path path, ZipFile zipFile) throws FileNotFoundException
	{
		String name = path.toString().replace('\\', '/');
		while (name.startsWith("/"))
			name = name.substring(1);
		ZipEntry entry = zipFile.getEntry(name);
		if (entry == null)
			throw new FileNotFoundException(zipFile.getName() + "!/" + name);
		return entry;
	}
}
