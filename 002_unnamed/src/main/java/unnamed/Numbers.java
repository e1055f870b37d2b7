/*
 * Builds file info from a file's name, with or without its extension, and keeps one flags array
 * shared by all instances.
 */
package unnamed;

import java.io.File;

public class Numbers {
	private static Preferences[] flags;

	private final File file;
	private final boolean fullFileName;

	private Numbers(File file, boolean fullFileName) {
		this.file = file;
		this.fullFileName = fullFileName;
	}

	public static Numbers open(File file, boolean fullFileName) {
		return new Numbers(file, fullFileName);
	}

	public FileInfo lookup(String name) {
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		// The check dot > 0 keeps a name that starts with a dot whole; "scan.tar.gz" becomes
		// "scan.tar".
		if (!fullFileName && dot > 0) {
			fileName = fileName.substring(0, dot);
		}
		return new FileInfo(fileName, name);
	}

	public static Preferences[] getFlags() {
		return flags;
	}

	public static Preferences[] getPreferencesRaw() {
		return flags;
	}

	public static void setFlags(Preferences[] value) {
		flags = value;
	}
}
