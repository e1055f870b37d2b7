/*
 * Usable both in a Swing file chooser and for java.io listings. The accepted suffixes are looked
 * up in ImageIO's reader registry on every call, so readers registered later are picked up.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/** Accepts folders and the image files that the installed image readers can read. */
public class ImageFileFilter extends javax.swing.filechooser.FileFilter implements FileFilter {

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		if (!f.isFile()) {
			return false;
		}
		String name = f.getName();
		// Takes the lowercased suffix after the last dot. dot > 0 rejects names without a dot and
		// names such as ".png" whose only dot comes first.
		int dot = name.lastIndexOf('.');
		return dot > 0 && ImageIO.getImageReadersBySuffix(name.substring(dot + 1).toLowerCase(Locale.ROOT)).hasNext();
	}

	@Override
	public String getDescription() {
		// The TreeSet sorts the reader suffixes and drops duplicates before they are joined with
		// commas.
		return String.join(", ", new TreeSet<>(Arrays.asList(ImageIO.getReaderFileSuffixes())));
	}
}
