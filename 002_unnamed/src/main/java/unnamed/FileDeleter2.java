package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

/** Removes what a finished job left behind. */
public final class FileDeleter2 {
	private FileDeleter2() {
	}

	/**
	 * Deletes the files under the path whose names end with the suffix (all of them for an empty
	 * suffix), then the directories that are left empty; with onlyEmpty set, files are kept and only
	 * empty directories go. Tells the user, over the parent, what could not be removed.
	 */
	public static boolean delete(Path path, boolean onlyEmpty, String suffix, Component parent) {
		if (path == null || !Files.exists(path)) {
			return true;
		}
		try (Stream<Path> walk = Files.walk(path)) {
			for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				if (Files.isDirectory(p)) {
					try (Stream<Path> children = Files.list(p)) {
						if (children.findAny().isPresent()) {
							continue;
						}
					}
					Files.delete(p);
				} else if (!onlyEmpty && p.getFileName().toString().endsWith(suffix == null ? "" : suffix)) {
					Files.delete(p);
				}
			}
			return true;
		} catch (IOException e) {
			Log.strings.error(e.toString());
			if (parent != null) {
				JOptionPane.showMessageDialog(parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
	}
}
