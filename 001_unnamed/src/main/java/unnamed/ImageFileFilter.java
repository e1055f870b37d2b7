package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Accepts the image files that the installed image readers can read. */
public class ImageFileFilter implements FileFilter {

	@Override
	public boolean accept(File f) {
		if (!f.isFile()) {
			return false;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && ImageIO.getImageReadersBySuffix(name.substring(dot + 1).toLowerCase(Locale.ROOT)).hasNext();
	}
}
