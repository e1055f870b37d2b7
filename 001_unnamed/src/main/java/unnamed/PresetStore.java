/*
 * Reads the saved presets from disk. Each subfolder of the presets directory is a kind, and each
 * regular file in it becomes one preset named after the file. Only files ending in .properties
 * have their values loaded. The result is sorted by folder and then by name, so its order does not
 * depend on the file system's listing order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/** The saved presets: a folder per kind under the presets directory, a file per preset; a properties file holds its values by setting name. */
public class PresetStore {
	private final Path directory;

	public PresetStore(Path directory) {
		this.directory = directory;
	}

	public List<Preset> getPresets() {
		List<Preset> presets = new ArrayList<>();
		// A null or missing directory gives an empty list, not an error.
		if (directory == null || !Files.isDirectory(directory)) {
			return presets;
		}
		// Only subfolders are scanned; files lying directly in the directory are ignored.
		try (DirectoryStream<Path> folders = Files.newDirectoryStream(directory, Files::isDirectory)) {
			for (Path folder : folders) {
				try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, Files::isRegularFile)) {
					for (Path file : files) {
						// An IOException from any folder or file ends the whole scan, and the
						// presets read up to that point are still sorted and returned.
						presets.add(read(folder, file));
					}
				}
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e, directory.toString()));
		}
		presets.sort(Comparator.comparing(Preset::getFolder).thenComparing(Preset::getName));
		return presets;
	}

	private static Preset read(Path folder, Path file) throws IOException {
		// The name keeps the file's extension, for example "fine.properties" in folder "scan".
		Preset preset = new Preset(file.getFileName().toString(), folder.getFileName().toString());
		if (file.getFileName().toString().endsWith(".properties")) {
			Properties values = new Properties();
			try (InputStream in = Files.newInputStream(file)) {
				values.load(in);
			}
			for (String key : values.stringPropertyNames()) {
				try {
					// A key must match a SettingKey name exactly; an unmatched name is logged and
					// skipped, and the other values are kept.
					preset.getValues().put(SettingKey.valueOf(key), values.getProperty(key));
				} catch (IllegalArgumentException e) {
					Log.logger.warn("unknown setting " + key + " in preset " + file);
				}
			}
		}
		return preset;
	}
}
