package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * A file an export writes: its source, the item it stands for below the job's root, and the path it is written to
 * below the target folder. An image is written in the format of the target file, any other file is copied.
 */
public class ExportEntry {
	/** Writes the source image in the target's format, or copies the source where it is no image. */
	public static final EntryWriter IMAGE_WRITER = (target, entry) -> {
		// ImageIO.read returns null when no reader knows the file, and that is taken as no image.
		BufferedImage image = ImageIO.read(entry.getSource());
		if (image == null) {
			Files.copy(entry.getSource().toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			return;
		}
		// The format comes from the target file, not the source, so the image may be converted.
		String format = ImageFormat.forFile(target.toFile()).formatName();
		// ImageIO.write returns false when it has no writer for the format; that becomes an error
		// rather than a silent skip.
		if (!ImageIO.write(image, format, target.toFile())) {
			throw new IOException(target + ": no writer for " + format);
		}
	};

	private final File source;
	private final DockableItem item;
	private final boolean overwrite;
	private final ExportMode mode;
	private final EntryWriter writer;

	public ExportEntry(File source, DockableItem item, boolean overwrite, ExportMode mode, EntryWriter writer) {
		this.source = source;
		this.item = item;
		this.overwrite = overwrite;
		this.mode = mode;
		this.writer = writer;
	}

	public File getSource() {
		return source;
	}

	public DockableItem getItem() {
		return item;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public ExportMode getMode() {
		return mode;
	}

	/** The path the entry is written to, relative to the target folder: the item's title. */
	public Path getRelativePath() {
		// Falls back to the source's file name when there is no item or the item has no title.
		return Path.of(item != null && item.getTitle() != null ? item.getTitle() : source.getName());
	}

	public EntryWriter getWriter() {
		return writer;
	}
}
