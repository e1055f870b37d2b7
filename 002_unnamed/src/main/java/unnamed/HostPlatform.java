package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Facts about the installation the program runs from. */
public final class HostPlatform
{
	private HostPlatform()
	{
	}

	/** Whether the program runs from a packaged installation (a jar) rather than from class folders. */
	public static boolean isBundled()
	{
		try
		{
			Path location = Paths.get(HostPlatform.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// A jar is a regular file, a class folder a directory.
			return Files.isRegularFile(location);
		}
		catch (Exception e)
		{
			// Any failure reading the location counts as not bundled.
			return false;
		}
	}
}
