package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PathUtil
{
	private PathUtil()
	{
	}

	/** The value as a path: paths and files as they are, anything else by its text; {@code null} stays {@code null}. */
	public static Path toPath(Object value)
	{
		if (value == null)
			return null;
		if (value instanceof Path path)
			return path;
		if (value instanceof File file)
			return file.toPath();
		// Other values go by their trimmed text. Blank text gives null rather than an empty path.
		String text = value.toString().trim();
		return text.isEmpty() ? null : Paths.get(text);
	}

	/** The file with its name in canonical form, or its absolute form where that cannot be found. */
	public static File normalizePathName(File file)
	{
		if (file == null)
			return null;
		try
		{
			return file.getCanonicalFile();
		}
		catch (IOException e)
		{
			// When the canonical form fails with an I/O error, the absolute form is used instead.
			return file.getAbsoluteFile();
		}
	}
}
