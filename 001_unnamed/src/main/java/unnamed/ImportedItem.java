package unnamed;

import java.io.File;

/** A file found by the importer, with the properties read from it. */
public class ImportedItem {

	private final File file;
	private final PropertyMap properties;

	/**
	 * The file and the property map are kept as given, without copies.
	 */
	public ImportedItem(File file, PropertyMap properties) {
		this.file = file;
		this.properties = properties;
	}

	public File getFile() {
		return file;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
