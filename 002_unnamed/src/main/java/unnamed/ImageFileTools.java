package unnamed;

import annotations.Nullable;
import app.storage.Kernel;
import app.storage.Scaler;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class ImageFileTools {

	/**file filter to use when scanning directories*/
	public final static FileFilter imageFilter;
	
/**
 * rewrite config file, changing the {@code key} to the new {@code value}.
 * @param file - config file
 * @param key - config option/parameter
 * @param value - new setting
 * @param initDepth - whether to insert the setting before the marker line
 *                    if the key has not been found before it
 * @return true on success, false on fail
 */
public static boolean rewriteConfig(File file, String key, String value,
		boolean initDepth) {
	// set up paths and file names
	FileReader fRead;
	PrintWriter out = null;
	String path, rootName, extension,
	// intermediate strings
	entry = "", upper;
	boolean written = false, // flag -> whether change was made
			eof = false;
	// set up reader to read from template file
	path = file.getAbsolutePath();
	extension = FilenameUtils.getExtension(file.getName());
	rootName = FilenameUtils.removeExtension(path);
	// marker line before which a missing setting is inserted
	upper = texts[6];
	try {
		fRead = new FileReader(file);
		// wrap in a buffered reader for read-by-line
		BufferedReader in = new BufferedReader(fRead);
		// set up printwriter for file output
		try {
			out = new PrintWriter(new FileWriter(rootName + texts[14]));
		} catch (IOException e) {
			// log error
			Log2.strings.debug(Log2.stackTrace(e));
		}
		// if writer initialized, proceed
		if (out != null) {
			entry = in.readLine();
			// read by line, until the end of the file
			while (!eof) {
				// if there's nothing else to read
				if (entry == null) {
					eof = true;
					if(!written) {
						// if an override hasn't been written yet, do it now
						out.println(key + texts[0] + value);
					}
					break;
				}
				if (written) {
					// override already written, copy the rest unchanged
					out.println(entry);
				// check if the key is present
				} else if (entry.contains(texts[17])) {
					// split up the entry
					String[] token = entry.split(texts[13]);
					// check if this is the entry to edit
					if (token[0].toUpperCase().equals(key.toUpperCase())) {
						written = true;
						// write key = value
						out.println(key + texts[2] + value);
					}
					else
						out.println(entry);
				// check if the setting has to be inserted before the marker line
				} else if (initDepth && entry.toUpperCase().equals(upper)) {
					// write key = value
					out.println(key + texts[0] + value);
					written = true;
					// write the marker line
					out.println(upper);
				} else
					out.println(entry);
				// read next line
				entry = in.readLine();
			}
		}
		// close input stream
		in.close();
		in = null;
		fRead.close();
		// close and flush output stream (fails if it could not be opened)
		out.close();
		out = null;
		// set up paths for renaming files
		File backupFile = FileUtil.toFile(rootName + texts[1]);
		// delete existing backup file
		if (backupFile.exists()) {
			backupFile.delete();
		}
		File origFile = FileUtil.toFile(rootName + "" + extension);
		// move the original file to the backup
		origFile.renameTo(backupFile);
		// move the rewritten file to the original location
		File tempFile = FileUtil.toFile(rootName + texts[14]);
		tempFile.renameTo(origFile);
		return true;
	} catch (Exception ex) {
		System.err.println(ex.getMessage());
		JOptionPane.showMessageDialog(null, ex.getMessage(),
				texts[16], JOptionPane.ERROR_MESSAGE);
		return false;
	}
}

public static boolean isReady(PovDocument intermediate) {
	if (!intermediate.hasJob(ImageJob.PRIMARY)
			|| !intermediate.hasJob(ImageJob.SECONDARY)) {
		return false;
	} else
		return true;
}

/**
 * converts image based on ImageJob params
 * @return the converted image, or null if the mode is not handled or the
 *         image could not be scaled
 */
public static BufferedImage convertImage(ImageJob job, BufferedImage raw,
		ImageFormat f) {
	// parameters for scaled/cropped image
	CropBox crop = job.getCropBox();
	BufferedImage img;
	switch (job.getColorScheme()) {
	case COLOR:
		// convert to a plain RGB image for jpg output
		if(f == ImageFormat.JPG)
			raw = ImageLoader.toRgb(raw);
		// fall through
	case GRAY:
		// crop if geometry data is present
		if(crop != CropBox.ORIG) img = ImageLoader.crop(
				raw, crop.getCropWidth(), crop.getCropHeight());
		// else write unaltered image
		else
			img = raw;
		// convert to gray if selected
		if(job.getColorScheme() == ColorScheme.GRAY)
			img = ImageLoader.toGray(img, false);
		break;
	case DEPTH:
		// rescale image to the width specified
		if(crop != CropBox.ORIG && crop.getWidth() != raw.getWidth()) {
			Scaler sizer = Scaler.create(
					raw, 
					Kernel.DEFAULT);
			if (sizer == null) {
				return null;
			}
			img = sizer.scaleToWidth(crop.getWidth(), false).getImage();
		// else write original unaltered render
		} else
			img = raw;
		break;
	default:
		Log2.strings.error(texts[9] + job);
		return null;
	}
	return img;
}

public static String formatElapsed(long start, long end) {
	// nanoseconds to milliseconds
	return ((int)((end - start) * 1E-6)) + texts[3];
}

public static List<PovDocument> scanFiles(
		File dir) {
	return scanFiles(dir, ScanMode.SCAN_ONLY);
}

public static List<PovDocument> scanFiles(
		File dir, List<PovDocument> files) {
	return scanFiles(dir, files, ScanMode.SCAN_ONLY);
}

public static List<PovDocument> scanFiles(
		File dir, ScanMode mode) {
	return scanFiles(dir, null, mode);
}

public static List<PovDocument> scanFiles(
		File dir, @Nullable List<PovDocument> files,
		ScanMode mode) {
	if(files == null)
		files = new ArrayList<PovDocument>();
	File[] fList = null;
	if (dir != null && dir.isDirectory())
		fList = dir.listFiles(ImageFileTools.imageFilter);
	else
		Log2.strings.error(texts[8]);
	// if the directory could not be listed, return what was collected
	if (fList == null) {
		Log2.strings.error(texts[10]);
		return files;
	}
	// recursively add files, and their sub folders
	for (File fE : fList) {
		if (fE.isDirectory())
			scanFiles(fE, files, mode);
		else {
			PovDocument ent = new PovDocument(fE.toPath(), null, true);
			if(matchesFilter(ent, mode))
				files.add(ent);
		}
	}
	return files;
}

public static boolean matchesFilter(@Nullable PovDocument source, @Nullable ScanMode mode) {
	if (source == null || !source.isValid())
		return false;
	if(mode != null && mode != ScanMode.BOTH
			&& (source.isUhd() && mode == ScanMode.SCAN_ONLY
					|| !source.isUhd() && mode == ScanMode.UHD_ONLY))
		return false;
	return true;
}

/**
 * replaces every line starting with the marker by the marker entry with
 * {@code execTime}, and keeps the original file as a backup.
 * @return true if a line was replaced and the files were moved
 */
public static boolean updateFileInPlace(Path jobPath, int execTime) {
	String workingLine, rootPath;
	// get root path, w/o extension, to get other files pertaining to the
	// same project
	rootPath = FilenameUtils.removeExtension(
			jobPath.getFileName().toString());
	// write changes to second, parallel file for safety
	File tempFile = jobPath.getParent().resolve(rootPath + ImageFileTools.texts[12])
			.toFile();
	// the original file is moved here after a successful rewrite
	File mainFile = jobPath.getParent().resolve(rootPath + ImageFileTools.texts[4])
			.toFile();
	boolean written = false;
	try (BufferedReader br = new BufferedReader(new FileReader(
				jobPath.toFile()));
			PrintWriter pw = new PrintWriter(new FileWriter(tempFile))) {
		while ((workingLine = br.readLine()) != null) {
			// check if line is a desired entry
			if (workingLine.startsWith(ImageFileTools.texts[11])) {
				if (written) {
					// entry found more than once
					if (Log2.strings != null) {
						Log2.strings.error(ImageFileTools.texts[20] + jobPath
								+ ImageFileTools.texts[21]);
					}
				} else
					written = true;
				// write new duration
				pw.println(ImageFileTools.texts[7] + execTime);
			} else {
				pw.println(workingLine);
			}
		}
		// no entry found, leave the original file untouched
		if (!written) {
			if (Log2.strings != null) {
				Log2.strings.error(ImageFileTools.texts[19] + jobPath
						+ ImageFileTools.texts[15]);
			}
			return false;
		}
	} catch (Exception e) {
		if (Log2.strings != null) {
			Log2.strings.error(
					ImageFileTools.texts[5] + jobPath + " " + e.getMessage());
		}
		return false;
	}
	try {
		Files.move(jobPath, mainFile.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Files.move(tempFile.toPath(), jobPath,
				StandardCopyOption.REPLACE_EXISTING);
		return true;
	} catch (IOException e) {
		if (Log2.strings != null) {
			Log2.strings.error(ImageFileTools.texts[18] + jobPath + " " + e.getMessage());
		}
		return false;
	}
}

private final static String[] texts;

static {
	String[] str = new String[22];
	int count = 0;
	// each entry is a length char followed by the encoded characters;
	// there are two blocks, each with its own key and first length
	String encoded = "";
	int encodedLength = encoded.length();
	int entryLength = 3;
	int i = -1;
	int key = 9;
	boolean secondBlock = false;
	while (true) {
		i++;
		char decryptChars[] = encoded.substring(i, i + entryLength).toCharArray();
		int k = 0;
		do {
			int mask = k % 7 == 0 ? 0x6A :
				k % 7 == 1 ? 3 :
				k % 7 == 2 ? 0x24 :
				k % 7 == 3 ? 40 :
				k % 7 == 4 ? 61 :
				k % 7 == 5 ? 116 : 100;
			decryptChars[k] = (char) (decryptChars[k] ^ (key ^ mask));
			k++;
		} while (k < decryptChars.length);
		str[count++] = new String(decryptChars).intern();
		if ((i += entryLength) < encodedLength) {
			entryLength = encoded.charAt(i);
			continue;
		}
		if (secondBlock)
			break;
		// switch to the second block
		encoded = "";
		encodedLength = encoded.length();
		entryLength = 9;
		i = -1;
		key = 32;
		secondBlock = true;
	}
	texts = str;
	imageFilter = new ImageFileFilter();
}
}
