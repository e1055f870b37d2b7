/*
 * Three public constructors all delegate to one private constructor. One takes an item with no
 * file or folder. One takes a file and folder with no item. One takes a record that already holds
 * an image and keys, and marks the document UHD. open loads the image from the file and checks it
 * against the size limits. save needs a folder and an image, and writes the PNG and the keys text.
 * The public fields tune those two steps and can be set before calling them.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point3d;

/** The image of a scan and its keys, read from or written to the scan's folder. */
public class ScanDocument {

	static final String IMAGE_FORMAT = "png";
	static final String KEYS_FILE = "keys.txt";

	/**
	 * The record constructor turns null keys into the empty string; save writes this text as
	 * UTF-8.
	 */
	public String keys = "";
	public boolean legacyMode;
	public boolean compressed = true;
	public int maxWidth = 8192;
	public int maxHeight = 4096;
	private final ScanItem item;
	private final int rotation;
	private final String style;
	private final ScanFormat format;
	private final File file;
	private final Path folder;
	private BufferedImage image;
	private Point3d resource = new Point3d();

	public ScanDocument(ScanItem item, int rotation) {
		this(item, rotation, "", ScanFormat.UNDEFINED, null, null);
	}

	public ScanDocument(int rotation, String style, ScanFormat format, File file, Path folder) {
		this(null, rotation, style, format, file, folder);
	}

	public ScanDocument(ScanRecord record, BufferedImage image, Path folder, String keys) {
		// The record is passed as the item, so ScanRecord must be a ScanItem.
		this(record, 0, "", ScanFormat.UHD, null, folder);
		this.image = image;
		this.keys = keys == null ? "" : keys;
	}

	private ScanDocument(ScanItem item, int rotation, String style, ScanFormat format, File file, Path folder) {
		this.item = item;
		this.rotation = rotation;
		this.style = style;
		this.format = format;
		this.file = file;
		this.folder = folder;
	}

	public ScanItem getItem() {
		return item;
	}

	public int getRotation() {
		return rotation;
	}

	public String getStyle() {
		return style;
	}

	public ScanFormat getFormat() {
		return format;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Point3d getResource() {
		return resource;
	}

	public void setResource(Point3d bounds) {
		// Stores a copy, so later changes to the argument have no effect here; null resets to the
		// origin.
		this.resource = bounds == null ? new Point3d() : new Point3d(bounds);
	}

	/** Reads the image of the scan; false when there is none or it is larger than allowed. */
	public boolean open(BaseWorker worker) throws IOException {
		if (file == null || !file.isFile())
			return false;
		// ImageIO returns null for a format it cannot read, which makes open return false.
		image = ImageIO.read(file);
		// An oversized image stays loaded even though open returns false; with the defaults, a
		// 9000-pixel-wide image fails.
		return image != null && image.getWidth() <= maxWidth && image.getHeight() <= maxHeight;
	}

	/** Writes the image and the keys into the folder. */
	public void save() throws IOException {
		if (folder == null || image == null)
			throw new IOException("nothing to save");
		// Creates any missing folders first; a regular file in the way makes this throw.
		Files.createDirectories(folder);
		// The image is always named scan.png inside the folder, replacing any earlier one.
		ImageIO.write(image, IMAGE_FORMAT, folder.resolve("scan." + IMAGE_FORMAT).toFile());
		Files.write(folder.resolve(KEYS_FILE), keys.getBytes(StandardCharsets.UTF_8));
	}
}
