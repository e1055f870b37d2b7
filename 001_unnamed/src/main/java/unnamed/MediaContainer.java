/*
 * Manages the image files of one node in a single directory. Layer files are named from the
 * lower-cased text of a variant plus the PNG extension. Picture objects are cached per key in a
 * concurrent map, and getPicture, loadPicture and deriveImage find their files through
 * getLayerPath. deriveImage removes and flushes the cached Picture for the layer it writes, so the
 * next request builds a new one. Once halt is called, isExportable returns false from then on.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import app.core.ImageBuffer;
import app.core.LoadMode;
import app.core.Picture;

/** The layer images of one item, kept as files in one directory. */
public class MediaContainer {

	private final Path directory;
	private final Node2 item;
	private final ImageMetadata metadata;
	/**
	 * Keyed by the lower-cased variant text; computeIfAbsent on this concurrent map creates at
	 * most one Picture per key.
	 */
	private final Map<String, Picture> pictures = new ConcurrentHashMap<>();
	/**
	 * Volatile, so a halt on one thread is seen by isExportable on another.
	 */
	private volatile boolean halted;

	public MediaContainer(Path directory, Node2 item) {
		this.directory = directory;
		this.item = item;
		// Created after directory is assigned, because getName reads it.
		this.metadata = new ImageMetadata(directory, getName());
	}

	public String getName() {
		Path name = directory.getFileName();
		// A root path such as "/" has no file name, so the whole path text is used instead.
		return name == null ? directory.toString() : name.toString();
	}

	public String getLabel() {
		// Falls back to the directory name when there is no item or the item has no name.
		return item != null && item.getName() != null ? item.getName() : getName();
	}

	/** The node this container belongs to, as the caller's node type. */
	@SuppressWarnings("unchecked")
	public <T extends Node2> T getItem() {
		// The cast is unchecked, so a caller that asks for the wrong subtype gets a
		// ClassCastException at its own assignment, not here.
		return (T) item;
	}

	public ImageMetadata getMetadata() {
		return metadata;
	}

	public Info getInfo() {
		return new Info();
	}

	public Locator getLocator() {
		return new Locator();
	}

	public Path getOutputDirectory() {
		return directory;
	}

	public boolean isExportable() {
		return Files.isDirectory(directory) && !halted;
	}

	public void halt() {
		halted = true;
	}

	public void flush() throws IOException {
		for (Picture picture : pictures.values())
			picture.flush();
	}

	private static String key(Object variant) {
		// String.valueOf turns null into "null", so a null variant still gives a key.
		return String.valueOf(variant).toLowerCase();
	}

	public Path getLayerPath(Candidate candidate) {
		return directory.resolve(key(candidate) + "." + ImageType.PNG.extension());
	}

	public Path getPath(Candidate candidate) {
		return getLayerPath(candidate);
	}

	public Path getPath(Object base, RenderQuality quality, SourceKind kind) {
		return directory.resolve(name(base, quality, kind));
	}

	public Path resolvePath(Object base, PathVariant variant, OriginKind origin) {
		return directory.resolve(name(base, variant, origin));
	}

	public Path resolvePath(Object base, ChannelKind channel, SourceKind kind) {
		return directory.resolve(name(base, channel, kind));
	}

	private String name(Object base, Object first, Object second) {
		// Without a base, the directory name is the prefix. For example, with base null and
		// directory "scan", the name is "scan_" plus the two lower-cased parts joined by "_" and
		// the PNG extension.
		String prefix = base == null ? getName() : key(base);
		return prefix + "_" + key(first) + "_" + key(second) + "." + ImageType.PNG.extension();
	}

	public boolean has(Candidate candidate) {
		return Files.isRegularFile(getLayerPath(candidate));
	}

	public Picture getPicture(Candidate candidate) {
		// Creates and caches one Picture per key on the first request; later calls return the same
		// object.
		return pictures.computeIfAbsent(key(candidate), k -> new Picture(getLayerPath(candidate)));
	}

	public Picture requestPicture(Candidate candidate) {
		return getPicture(candidate);
	}

	public Picture loadPicture(Candidate candidate, LoadMode mode) {
		Picture picture = getPicture(candidate);
		// RELOAD flushes and then reads, PRELOAD only reads, and any other mode returns the
		// Picture without calling getImage.
		if (mode == LoadMode.RELOAD)
			picture.flush();
		if (mode == LoadMode.PRELOAD || mode == LoadMode.RELOAD)
			picture.getImage();
		return picture;
	}

	public Picture load(Candidate candidate, LoadMode mode) {
		return loadPicture(candidate, mode);
	}

	public BufferedImage getImage(Candidate candidate) {
		return getPicture(candidate).getImage();
	}

	public ImageBuffer getBuffer(Candidate candidate) {
		BufferedImage image = getImage(candidate);
		// A null image gives a null buffer.
		return image == null ? null : ImageBuffer.of(image, app.core.Priority.of(image));
	}

	/** The source image at the stage's pyramid level: BASE at full size, each further stage at half the size. */
	public ImageBuffer forStage(Candidate stage) {
		int level = stageLevel(stage);
		// Kinds that are not stages (level -1) skip the IMAGE source and use their own layer.
		BufferedImage image = level < 0 ? null : getImage(Candidate.IMAGE);
		if (image == null)
			return getBuffer(stage);
		// Each level halves both sides by a shift, with at least one pixel kept. For example, a
		// 1000x600 image becomes 125x75 at level 3 and 7x4 at level 7.
		int w = Math.max(1, image.getWidth() >> level);
		int h = Math.max(1, image.getHeight() >> level);
		// At level 0 the source image is returned unscaled.
		if (level > 0) {
			// Keeps an alpha channel only when the source has one.
			BufferedImage scaled = new BufferedImage(w, h, image.getColorModel().hasAlpha()
					? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, w, h, null);
			g.dispose();
			image = scaled;
		}
		return ImageBuffer.of(image, app.core.Priority.of(image));
	}

	/** The pyramid level of a stage (BASE 0 to EIGHTH 7), or -1 for other kinds. */
	public static int stageLevel(Candidate stage) {
		// The position in STAGES, or -1 when the stage is absent.
		return STAGES.indexOf(stage);
	}

	/**
	 * The order of this list sets each stage's level, so reordering it changes the scale of every
	 * stage.
	 */
	private static final List<Candidate> STAGES = List.of(Candidate.BASE, Candidate.SECOND, Candidate.THIRD,
			Candidate.FOURTH, Candidate.FIFTH, Candidate.SIXTH, Candidate.SEVENTH, Candidate.EIGHTH);

	public Path getSource(Candidate candidate) {
		return getLayerPath(candidate);
	}

	/** Writes the image as the given layer and returns it. */
	public BufferedImage deriveImage(Candidate candidate, BufferedImage image) throws IOException {
		File file = getLayerPath(candidate).toFile();
		ImageIO.write(image, ImageType.PNG.extension(), file);
		// Removed and flushed after the write, so the next getPicture builds a fresh Picture for
		// the new file.
		Picture old = pictures.remove(key(candidate));
		if (old != null)
			old.flush();
		return image;
	}

	public List<Path> getContents(boolean recursive) {
		// walk includes the directory and everything below it, while list returns only direct
		// children. Both results are filtered to regular files, and the try closes the stream.
		try (Stream<Path> files = recursive ? Files.walk(directory) : Files.list(directory)) {
			return files.filter(Files::isRegularFile).collect(Collectors.toList());
		} catch (IOException e) {
			// On a read failure the error is logged and an empty list is returned.
			Log.logger.error(Log.stackTrace(e));
			return new ArrayList<>();
		}
	}

	/** Darkens the image where the depth buffer holds no value. */
	public static BufferedImage renderMask(Candidate type, BufferedImage image, ImageBuffer depth, Object format) {
		if (image == null || depth == null)
			return null;
		// Copied into an RGB image, so any alpha in the source is dropped.
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		// These scales map image pixels onto depth samples when the sizes differ. For example, a
		// 200-wide image over a 100-wide depth buffer has sx 0.5, so x 51 reads depth column 25.
		double sx = (double) depth.getWidth() / image.getWidth();
		double sy = (double) depth.getHeight() / image.getHeight();
		int black = Color.BLACK.getRGB();
		// Each pixel whose depth sample is exactly 0.0 is set to black; the others keep the image
		// colour.
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (depth.getSample((int) (x * sx), (int) (y * sy)) == 0.0)
					result.setRGB(x, y, black);
		return result;
	}

	/**
	 * Reads the container's label, directory and cached pictures at the time of each call.
	 */
	public class Info {
		public String getTitle() {
			return getLabel();
		}

		public String getSummary() {
			// Lists the directory again on each call to count its files.
			return getLabel() + " (" + getContents(false).size() + " files)";
		}

		public double getRatio() {
			// Takes the first loaded picture the map yields, so with several loaded the one chosen
			// is not fixed.
			BufferedImage first = pictures.values().stream().filter(Picture::isLoaded).map(Picture::getImage)
					.findFirst().orElse(null);
			// Returns 0 when nothing is loaded or the height is 0; for example, 640x480 gives
			// about 1.333.
			return first == null || first.getHeight() == 0 ? 0.0 : (double) first.getWidth() / first.getHeight();
		}
	}

	public class Locator {
		public String getNamespace() {
			return getName();
		}

		public String fileName(Candidate type, String namespace, Object format) {
			// For example, namespace "a" with format "PNG" gives "a_", then the lower-cased type
			// text, then ".png".
			return namespace + "_" + key(type) + "." + key(format);
		}
	}
}
