/*
 * Holds a key, a file and an item together; the fields are final, so a result never changes once
 * built.
 */
package unnamed;

import java.io.File;

public class ScanResult {

	private final String key;
	private final File file;
	private final Item3 item;

	public ScanResult(String key, File file, Item3 item) {
		this.key = key;
		this.file = file;
		this.item = item;
	}

	public String getKey() {
		return key;
	}

	public File getFile() {
		return file;
	}

	public Item3 getItem() {
		return item;
	}
}
