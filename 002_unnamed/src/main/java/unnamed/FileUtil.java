package unnamed;

import java.io.File;
import java.nio.file.Path;

public final class FileUtil
{
	private FileUtil()
	{
	}

	public static File toFile(String name)
	{
		return new File(name);
	}

	/** The path with forward slashes, as used in stored names. */
	public static String toPathString(Path path)
	{
		// On Windows "a\b" becomes "a/b"; a null path gives null.
		return path == null ? null : path.toString().replace(File.separatorChar, '/');
	}
}
