/*
 * Thin static wrappers that forward to Checks and CollectionUtil helpers under other names; the
 * class holds no state.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;

import javax.swing.ImageIcon;

public class CollectionUtils extends Checks {

	protected CollectionUtils() {
	}

	public static boolean isEmptyText(String s) {
		return isBlank(s);
	}

	public static boolean isUnset(Path p) {
		return isEmpty(p);
	}

	/**
	 * Passes the file as the only element of the argument array.
	 */
	public static String format(String pattern, File file) {
		return format(pattern, new Object[] { file });
	}

	public static String formatBytes(long bytes) {
		return CollectionUtil.formatSize(bytes);
	}

	public static ImageIcon loadIcon(String resource) {
		return CollectionUtil.loadIcon(resource);
	}
}
