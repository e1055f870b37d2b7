/*
 * Holds how one image is named and encoded on output: a directory, a name, a prefix, a quality and
 * a priority. File names are built from the prefix, a candidate, a suffix and an image type. Two
 * static flags are shared by every instance and every thread.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Properties;

import app.core.Priority;

public class ImageMetadata {

	/**
	 * Process-wide switches, volatile so that a value set on one thread is seen by others without
	 * locking.
	 */
	private static volatile boolean animationSkipped;
	private static volatile boolean quiet;

	private final Path directory;
	private final String name;
	private String prefix = "";
	private String fileName;
	private Priority priority = Priority.UNDEFINED;
	private Integer quality = 90;
	private final Properties options = new Properties();

	public ImageMetadata(Path directory, String name) {
		this.directory = directory;
		this.name = name;
		this.fileName = name;
	}

	public static boolean isAnimationSkipped() {
		return animationSkipped;
	}

	public static void setAnimationSkipped(boolean value) {
		animationSkipped = value;
	}

	public static boolean isQuiet() {
		return quiet;
	}

	public static void setQuiet(boolean value) {
		quiet = value;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public Priority getFormat() {
		return priority;
	}

	public Integer getQuality() {
		return quality;
	}

	public void setQuality(Integer quality) {
		this.quality = quality;
	}

	public Properties getOptions() {
		return options;
	}

	/**
	 * Example: prefix "a_", a candidate printing as "c1", suffix "_x" and JPG give "a_c1_x.jpg".
	 * The candidate enters the name through its toString.
	 */
	public String fileNameFor(Candidate candidate, String suffix, ImageType type) {
		return prefix + candidate + suffix + "." + type.extension();
	}

	public Path pathOf(Candidate candidate) {
		// Always a PNG name with no suffix, resolved against the directory given at construction.
		return directory.resolve(fileNameFor(candidate, "", ImageType.PNG));
	}
}
