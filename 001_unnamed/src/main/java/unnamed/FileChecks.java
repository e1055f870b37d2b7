package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileChecks
{
	private FileChecks()
	{
	}

	/** Whether the path names a regular file that opens for reading; a failure to open it is thrown. */
	public static boolean isReadable(String path) throws IOException
	{
		// Null or blank input gives false rather than an exception.
		if (path == null || path.isBlank())
		{
			return false;
		}
		Path p;
		try
		{
			// Text that is not a valid path on this platform also gives false.
			p = Paths.get(path);
		}
		catch (InvalidPathException e)
		{
			return false;
		}
		if (!Files.isRegularFile(p))
		{
			return false;
		}
		// The stream is opened and closed at once. An open failure, for example a denied
		// permission, is thrown rather than reported as false.
		try (InputStream in = Files.newInputStream(p))
		{
			return true;
		}
	}
}
