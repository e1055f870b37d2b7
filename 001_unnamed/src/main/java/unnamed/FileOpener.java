package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;

public final class FileOpener {

	private FileOpener() {
	}

	/** The file of a resource: looked up on the class path first when asked, else taken as a path. */
	public static File resolveFile(String name, boolean classPath) {
		if (classPath) {
			// Class loader names take no leading slash, so one is dropped.
			URL url = FileOpener.class.getClassLoader().getResource(name.startsWith("/") ? name.substring(1) : name);
			// Only a resource on disk has a file; one inside a jar falls through to the plain
			// path.
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					return Paths.get(url.toURI()).toFile();
				} catch (URISyntaxException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
			}
		}
		return new File(name);
	}

	/** Opens the file with the desktop's program for it. */
	public static boolean open(File file) {
		// False without an existing file or desktop support for opening.
		if (file == null || !file.exists() || !Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			return false;
		try {
			Desktop.getDesktop().open(file);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
