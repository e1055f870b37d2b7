/*
 * Loads key=value files into a map keyed by file base name. load clears the map and reads the
 * given file, or each plain file of a folder. It then reads the second path if one was given and
 * shows the entry count on the status label, in red when the map is empty.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JLabel;

/** Reads the files of a folder (and of an optional second folder) as key=value files, keyed by base name. */
public class LicenseImporter {

	private final File root;
	private final JLabel statusLabel;
	private final String secondPath;
	private final ProgressPanel progress;
	private final PropertyMap entries = new PropertyMap();

	public LicenseImporter(File root, JLabel statusLabel, String secondPath, ProgressPanel progress) {
		this.root = root;
		this.statusLabel = statusLabel;
		this.secondPath = secondPath;
		this.progress = progress;
	}

	public PropertyMap getEntries() {
		return entries;
	}

	public void load(File file) {
		entries.clear();
		read(file);
		if (secondPath != null)
			read(new File(secondPath));
		if (statusLabel != null) {
			statusLabel.setText(String.valueOf(entries.size()));
			statusLabel.setForeground(entries.isEmpty() ? Color.RED : Color.BLACK);
		}
	}

	private void read(File file) {
		// A directory contributes only its plain files. A null from listFiles, which signals an
		// I/O error, ends this read without entries.
		File[] files = file.isDirectory() ? file.listFiles(File::isFile) : new File[] { file };
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			PropertyMap properties = new PropertyMap();
			Properties values = new Properties();
			try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.ISO_8859_1)) {
				values.load(in);
			} catch (IOException | IllegalArgumentException e) {
				// A file that fails to read is still added, with whatever properties were loaded
				// before the failure.
				Log.logger.debug(Log.stackTrace(e));
			}
			properties.putAll(values);
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			// Entries with the same base name overwrite each other, so the second path wins over
			// the first. A name whose only dot leads, such as ".x", keeps its whole name.
			entries.put(dot > 0 ? name.substring(0, dot) : name, new ImportedItem(f, properties));
			if (progress != null)
				progress.setProgressRatio(i + 1, files.length);
		}
	}

	public File getRoot() {
		return root;
	}
}
