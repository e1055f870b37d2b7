package unnamed;

import java.io.File;
import java.util.Locale;

public enum ImageFormat {
	/**
	 * JPG's extension is "jpg", but its ImageIO name is "jpeg".
	 */
	JPG("jpg", "jpeg"), PNG("png", "png"), BMP("bmp", "bmp");

	private final String extension;
	private final String formatName;

	ImageFormat(String extension, String formatName) {
		this.extension = extension;
		this.formatName = formatName;
	}

	/** The extension with its dot, e.g. ".png". */
	public String extension() {
		return "." + extension;
	}

	public String getExtension() {
		return extension();
	}

	/** The name ImageIO writes this format under. */
	public String formatName() {
		return formatName;
	}

	public String getFormatName() {
		return formatName;
	}

	public String getName() {
		return name();
	}

	/** The base name with this format's extension; with {@code replace} an extension the name has is replaced. */
	public String toFileName(String baseName, boolean replace) {
		String name = baseName;
		if (replace) {
			int dot = name.lastIndexOf('.');
			// A leading dot is kept, and only a dot after the last separator counts, so "a.b/c" is
			// not cut. With PNG, "shot.jpg" gives "shot.png", or "shot.jpg.png" without replace.
			if (dot > 0 && dot > name.lastIndexOf(File.separatorChar)) {
				name = name.substring(0, dot);
			}
		}
		return name + extension();
	}

	public String fileName(String baseName, boolean replace) {
		return toFileName(baseName, replace);
	}

	public static ImageFormat forFile(File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		int dot = name.lastIndexOf('.');
		// A name without a dot, and an unknown extension, both give PNG.
		return dot >= 0 ? fromName(name.substring(dot + 1)) : PNG;
	}

	public static ImageFormat fromFile(File file) {
		return forFile(file);
	}

	/** The format of a name or extension ("JPG", "jpeg", ".png"); PNG when unknown. */
	public static ImageFormat fromName(String name) {
		if (name != null) {
			String key = name.trim().toLowerCase(Locale.ROOT);
			if (key.startsWith(".")) {
				// Only one leading dot is removed.
				key = key.substring(1);
			}
			for (ImageFormat format : values()) {
				// Matches the extension, the ImageIO name or the constant's name, so "jpeg", "jpg"
				// and "JPG" all give JPG.
				if (format.extension.equals(key) || format.formatName.equals(key) || format.name().equalsIgnoreCase(key)) {
					return format;
				}
			}
		}
		return PNG;
	}
}
