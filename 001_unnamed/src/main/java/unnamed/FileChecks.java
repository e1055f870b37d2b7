package unnamed;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileChecks
{
	private FileChecks()
	{
	}

	public static boolean isReadable(String path)
	{
		if (path == null || path.isBlank())
		{
			return false;
		}
		try
		{
			Path p = Paths.get(path);
			return Files.isRegularFile(p) && Files.isReadable(p);
		}
		catch (InvalidPathException e)
		{
			return false;
		}
	}
}
