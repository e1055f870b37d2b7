/*
 * Checks one data folder for a descriptor file, named after the folder plus a suffix, and an image
 * subfolder, and records each problem found in a FileStatus array. validate drives the work: it
 * reads the descriptor through readSizeInfo, derives the image name prefix from the first image,
 * then calls checkImages. The instance fields carry state between these steps: sizeKnown and
 * expectedCount come from the descriptor, namePrefix comes from the image folder, and
 * expectedNames shrinks as files are matched. The order matters, because checkImages reads what
 * the scan has set.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ImageFolderChecker {

	public ImageFolderChecker (final File folder) {
		final Marker[] p = FileStatus.markers();
		// Eleven expected image name endings; checkImages removes each one that a file matches, so
		// whatever is left counts as missing.
		expectedNames = new ArrayList<>();
		expectedNames.addAll(
				Arrays.asList(new String[] { ImageFolderChecker.STRINGS[32], ImageFolderChecker.STRINGS[15],
						ImageFolderChecker.STRINGS[4], ImageFolderChecker.STRINGS[22],
						ImageFolderChecker.STRINGS[19], ImageFolderChecker.STRINGS[10],
						ImageFolderChecker.STRINGS[12], ImageFolderChecker.STRINGS[33],
						ImageFolderChecker.STRINGS[1], ImageFolderChecker.STRINGS[28],
						ImageFolderChecker.STRINGS[23] }));
		this.folder = folder;
		namePrefix = null;
		// One slot per FileStatus constant, addressed by index(); a null slot means that problem
		// was not found.
		this.errors = new FileStatus[FileStatus.values().length];
		if (p == null)
		    Marker.log("");
	}

	public FileStatus[] validate () {
		final Marker[] p = FileStatus.markers();
		Log.LOGGER.info(ImageFolderChecker.STRINGS[36] + folder.getName());
		File loc = null;
		File img = null;
		for (final File f : folder.listFiles()) {
			if (f.isFile())
				if (f.getName().equalsIgnoreCase(folder.getName() + ImageFolderChecker.STRINGS[25])) {
					loc = f;
					Log.LOGGER.info(folder.getName() + ImageFolderChecker.STRINGS[16]);
					readSizeInfo(loc);
					if (p != null)
					    continue;
				}
			if (f.isDirectory())
				if (f.getName().equalsIgnoreCase(ImageFolderChecker.STRINGS[3])) {
					img = f;
					Log.LOGGER.info(folder.getName() + ImageFolderChecker.STRINGS[34]);
					final File[] imgFiles = img.listFiles();
					// The prefix is the first file's name with the first matching expected ending
					// removed. For example, a file "scan_01X" with an ending "X" gives the prefix
					// "scan_01". replace removes every occurrence of the ending, not just the last
					// one.
					final File fn = imgFiles.length > 0 ? imgFiles[0] : null;
					final Iterator<String> names = expectedNames.iterator();
					// an empty folder has no prefix, so all names count as missing;
					// without markers the first name is taken before checking for one
					if (fn == null)
						namePrefix = "";
					else if (p == null || names.hasNext())
						do {
							final String s = names.next();
							if (fn.getName().endsWith(s)) {
								namePrefix = fn.getName().replace(s, "");
								if (p != null)
									break;
							}
						} while (names.hasNext());
				}
		}
		if (loc == null) {
			Log.LOGGER.error(folder.getName() + ImageFolderChecker.STRINGS[11]);
			errors[FileStatus.LocFileNotFound.index()] = FileStatus.LocFileNotFound;
		}
		if (loc != null && loc.length() == 0L) {
			Log.LOGGER.error(folder.getName() + ImageFolderChecker.STRINGS[24]);
			// The empty case reuses the not-found slot, so the two states are mutually exclusive
			// in the result.
			errors[FileStatus.LocFileNotFound.index()] = FileStatus.LocFileEmpty;
		}
		if (img == null) {
			Log.LOGGER.error(folder.getName() + ImageFolderChecker.STRINGS[13]);
			errors[FileStatus.IMGFolderNotFound.index()] = FileStatus.IMGFolderNotFound;
			if (p == null)
				checkImages(img);
		} else
			checkImages(img);
		Log.LOGGER.info(ImageFolderChecker.STRINGS[5]);
		// The same array the instance fills is returned, so later calls on this object add to the
		// earlier results.
		final FileStatus[] result = errors;
		if (Marker.current() != null)
			FileStatus.markers(new Marker[4]);
		return result;
	}

	/**
	 * When the descriptor gave a size, only the file count is checked. Enough files ends the
	 * check, and too few records MissingImages. The name comparison below runs only when the size
	 * is unknown, or when markers are null.
	 */
	private void checkImages (final File folder) {
		final Marker[] p = FileStatus.markers();
		if (sizeKnown) {
			if (folder != null && folder.listFiles().length >= expectedCount)
				return;
			Log.LOGGER.error(this.folder.getName() + ImageFolderChecker.STRINGS[9]);
			errors[FileStatus.MissingImages.index()] = FileStatus.MissingImages;
			if (p != null)
				return;
		}
		if (namePrefix != null) {
			boolean empty = false;
			final File[] files = folder.listFiles();
			int i = 0;
			// without markers the first entry is read before the bounds check, unless there is none
			if (p == null && files.length > 0 || i < files.length)
				do {
					final File f = files[i];
					String n = f.getName();
					if (f.length() == 0L)
						empty = true;
					// Stripping the prefix turns each name into a bare ending, so it can be
					// matched against expectedNames.
					if (n.startsWith(namePrefix))
						n = n.substring(namePrefix.length());
					expectedNames.remove(n);
					i++;
				} while (i < files.length);
			if (empty) {
				Log.LOGGER.error(this.folder.getName() + ImageFolderChecker.STRINGS[6]);
				// EmptyImages goes in the NoColoredImages slot, and it is overwritten if the
				// four-name check below matches.
				errors[FileStatus.NoColoredImages.index()] = FileStatus.EmptyImages;
			}
			// If exactly four names remain and they are these four, the folder is reported as
			// lacking coloured images. MissingImages is also recorded.
			if (expectedNames.size() == 4) {
				if (expectedNames
						.containsAll(Arrays.asList(new String[] { ImageFolderChecker.STRINGS[17],
								ImageFolderChecker.STRINGS[37], ImageFolderChecker.STRINGS[0],
								ImageFolderChecker.STRINGS[18] }))) {
					Log.LOGGER.error(this.folder.getName() + ImageFolderChecker.STRINGS[35]);
					errors[FileStatus.NoColoredImages.index()] = FileStatus.NoColoredImages;
					if (p != null)
						return;
				}
				Log.LOGGER.error(this.folder.getName() + ImageFolderChecker.STRINGS[27]);
				errors[FileStatus.MissingImages.index()] = FileStatus.MissingImages;
				if (p != null)
					return;
			}
			if (!expectedNames.isEmpty()) {
				Log.LOGGER.error(this.folder.getName() + ImageFolderChecker.STRINGS[27]);
				errors[FileStatus.MissingImages.index()] = FileStatus.MissingImages;
			}
		}
	}

	/**
	 * Reads the whole descriptor with the platform charset. If the size attribute matches either
	 * accepted value, ignoring case, sizeKnown is set and expectedCount is derived; otherwise
	 * sizeKnown is cleared. An IOException is logged and leaves both fields unchanged. A
	 * non-numeric width or height throws NumberFormatException, which is not caught here.
	 */
	private void readSizeInfo (final File loc) {
		final Marker[] p = FileStatus.markers();
		try {
			final String st = new String(Files.readAllBytes(loc.toPath()));
			final String sized = extractValue(st, ImageFolderChecker.STRINGS[7]);
			if (sized.equalsIgnoreCase(ImageFolderChecker.STRINGS[8])
					|| sized.equalsIgnoreCase(ImageFolderChecker.STRINGS[14])) {
				Log.LOGGER.info(folder.getName() + ImageFolderChecker.STRINGS[26]);
				sizeKnown = true;
				final int w = Integer.parseInt(extractValue(st, ImageFolderChecker.STRINGS[20]));
				final int h = Integer.parseInt(extractValue(st, ImageFolderChecker.STRINGS[21]));
				// Integer division counts whole 1024-pixel tiles and adds one. For example, 4096
				// by 2048 gives 4 * 2 + 1 = 9, and 1000 by 1000 gives 0 * 0 + 1 = 1.
				expectedCount = w / 1024 * (h / 1024) + 1;
				if (p != null)
					return;
			}
			Log.LOGGER.info(folder.getName() + ImageFolderChecker.STRINGS[31]);
			sizeKnown = false;
		} catch (final IOException e) {
			Log.LOGGER.error(ImageFolderChecker.STRINGS[29]);
			e.printStackTrace();
		}
	}

	/**
	 * Takes the last occurrence of attr up to the next newline (char 10), splits it on the
	 * separator, keeps the second piece, removes the pattern as a regex and trims the result. The
	 * line needs a following newline and the separator, or substring or [1] throws.
	 */
	private String extractValue (final String str, final String attr) {
		final int start = str.lastIndexOf(attr);
		final int end = str.indexOf(10, start);
		return str.substring(start, end).split(ImageFolderChecker.STRINGS[30])[1]
				.replaceAll(ImageFolderChecker.STRINGS[2], "").trim();
	}

	private File folder;
	/**
	 * Null until an image folder is seen, and "" when that folder is empty.
	 */
	private String namePrefix;
	private boolean sizeKnown;
	/**
	 * Minimum number of files the image folder must hold; it is used only while sizeKnown is true.
	 */
	private int expectedCount;
	private FileStatus[] errors;
	private List<String> expectedNames;
	private static final String[] STRINGS;

	static {
		// Thirty-eight slots, filled in two batches by the two unpack calls below.
		final String[] strings = new String[38];
		final int count = unpack("", 12, 81, strings, 0);
		unpack("", 19, 43, strings, count);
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
	 * Works the same way as the decipher in FolderScanner, but uses this class's own seven-value
	 * key cycle.
	 */
	private static String decipher (final String segment, final int seed) {
		final char[] chars = segment.toCharArray();
		int i = 0;
		do {
			final int key;
			switch (i % 7) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 121;
					break;
				case 4:
					key = 54;
					break;
				case 5:
					key = 75;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
