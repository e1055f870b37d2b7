/*
 * Collects, depth first, the folders under a root that count as data folders: a directory counts
 * when it holds a file named after the directory plus one of three suffixes. A directory without
 * such a file is searched through its children instead. A plain file, or the root when it is not a
 * directory, adds nothing. A NullPointerException from an unreadable listing ends the walk and
 * returns whatever was gathered so far. The suffixes and log texts come from STRINGS, which the
 * static block fills before any method runs.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public class FolderScanner {

	/**
	 * Filled once by the static block; indexes 0, 1 and 3 are the marker suffixes and 2 and 4
	 * prefix log lines.
	 */
	private static final String[] STRINGS;

	public static ArrayList<File> collectFiles (final File file) {
		final Marker[] p = FileStatus.markers();
		final ArrayList<File> result = new ArrayList<>();
		try {
			if (!file.isDirectory())
				return result;
			// When markers are null, control falls through after the recursion, so the directory
			// itself is added after its descendants.
			if (!hasMarkerFile(file)) {
				Log.LOGGER.info(FolderScanner.STRINGS[4] + file.getName());
				final File[] files = file.listFiles();
				int i = 0;
				// without markers the first entry is visited before the bounds check
				if (p == null || i < files.length)
					do {
						result.addAll(collectFiles(files[i]));
						i++;
					} while (i < files.length);
				if (p != null)
					return result;
			}
			Log.LOGGER.info(FolderScanner.STRINGS[2] + file.getName() + "");
			result.add(file);
			return result;
		} catch (NullPointerException npe) {
			return result;
		}
	}

	/**
	 * Compares each regular file's name, ignoring case, with the directory name plus each suffix
	 * and stops at the first match. A null listing fails on files.length, and the
	 * NullPointerException travels up to collectFiles.
	 */
	private static boolean hasMarkerFile (final File file) throws NullPointerException {
		final Marker[] p = FileStatus.markers();
		final File[] files = file.listFiles();
		int i = 0;
		// without markers the first entry is examined before the bounds check
		if (p == null || i < files.length)
			do {
				final File f = files[i];
				try {
					if (f.isFile()) {
						if (f.getName()
								.equalsIgnoreCase(file.getName() + FolderScanner.STRINGS[1]))
							return true;
						if (f.getName()
								.equalsIgnoreCase(file.getName() + FolderScanner.STRINGS[0]))
							return true;
						if (f.getName()
								.equalsIgnoreCase(file.getName() + FolderScanner.STRINGS[3]))
							return true;
					}
				} catch (NullPointerException e) {
					throw e;
				}
				i++;
			} while (i < files.length);
		return false;
	}

	static {
		final String[] strings = new String[5];
		// The first call returns the next free slot, so the second call appends after the first
		// batch rather than overwriting it.
		final int count = unpack("", 4, 49, strings, 0);
		unpack("", 7, 80, strings, count);
		STRINGS = strings;
	}

	/** Splits the length-prefixed segments of data, deciphers each into out from index on and returns the next index. */
	private static int unpack (final String data, int length, final int seed, final String[] out, int index) {
		int pos = 0;
		while (true) {
			out[index++] = decipher(data.substring(pos, pos + length), seed);
			pos += length;
			if (pos >= data.length())
				return index;
			length = data.charAt(pos++);
		}
	}

	/**
	 * Each char is XORed with seed ^ key, where key cycles through seven fixed values by position.
	 * Interning lets equal results share one instance.
	 */
	private static String decipher (final String segment, final int seed) {
		final char[] chars = segment.toCharArray();
		int i = 0;
		do {
			final int key;
			switch (i % 7) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 55;
					break;
				case 4:
					key = 126;
					break;
				case 5:
					key = 64;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
