/*
 * Holds one document described by a key=value file: its path, metadata, placement matrix, every
 * raw property read, and a lazily built tile set of job images kept beside the file. load parses
 * all numeric values into locals first and assigns fields only after every value has parsed, so a
 * failed read changes nothing except clearing valid. A successful load sets valid, which
 * supportsState, allowsState and isRegistered depend on. Setters mark the document modified, and a
 * successful load clears that flag. Image listeners live in a copy-on-write list, so they can be
 * added or removed while the list is being iterated.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import java.awt.image.BufferedImage;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import app.storage.ImageListener;
import geometry.Vec3;

public class PovDocument {
	/**
	 * Shared builder of document and preview file names; getFormat uses it to pick the preview
	 * name.
	 */
	public static final FileNames FILES = new FileNames();

	private final Path path;
	private final PropertyMap properties = new PropertyMap();
	private final Context context = new Context();
	private final Source source = new Source();
	private String baseName;
	private String id = "";
	private String title = "";
	private String description = "";
	private String comment = "";
	private String type = "";
	private String category = "";
	private String author = "";
	private int version;
	private int level;
	private int rotation;
	private int zoomFactor = 1;
	private int opacity = 255;
	private boolean tiled;
	private boolean uhd;
	private boolean modified;
	/**
	 * Set only by load: false until a read succeeds and again after any failed read.
	 */
	private boolean valid;
	private Date date = new Date();
	private Date created = new Date();
	private Matrix4d transform = MatrixUtil.identity();
	private RenderOptions options = new RenderOptions();
	private final ResultInfo resultInfo = new ResultInfo();
	private final List<ImageListener<BufferedImage>> listeners = new CopyOnWriteArrayList<>();
	private TileSet tileSet;

	public PovDocument(Path path) {
		this(path, null, false);
	}

	public PovDocument(Path path, String baseName, boolean load) {
		this.path = path;
		// When no base name is given, it is the file name without its extension, so
		// "scenes/box.pov" gives "box".
		this.baseName = baseName != null ? baseName : FilenameUtils.getBaseName(String.valueOf(path.getFileName()));
		if (load) {
			// The result is discarded here; callers check isValid to learn whether the read
			// worked.
			load(null, null, null);
		}
	}

	/** Reads the document's values, stored as key=value lines, from its file. */
	public boolean load(ElementArgs args, Location location, ImageOptions imageOptions) {
		Properties p = new Properties();
		// Reading through a UTF-8 reader, rather than a byte stream, means the file is decoded as
		// UTF-8 instead of ISO-8859-1.
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			p.load(reader);
		} catch (IOException e) {
			Log.strings.error(e.getMessage());
			valid = false;
			return false;
		}
		int parsedVersion;
		int parsedLevel;
		Date parsedDate = this.date;
		// Date and transform start as the current values, so a missing key keeps them unchanged.
		Matrix4d parsedTransform = transform;
		try {
			// A missing key yields the current value as its default, so it round-trips unchanged;
			// trim drops trailing spaces, which Properties keeps.
			parsedVersion = Integer.parseInt(p.getProperty("version", String.valueOf(version)).trim());
			parsedLevel = Integer.parseInt(p.getProperty("level", String.valueOf(level)).trim());
			String date = p.getProperty("date");
			if (date != null) {
				// The date is stored as milliseconds since the epoch.
				parsedDate = new Date(Long.parseLong(date.trim()));
			}
			String matrix = p.getProperty("transform");
			if (matrix != null) {
				// Runs of spaces, commas or semicolons count as one separator. A leading comma
				// yields an empty first part, which fails parsing and makes the whole load fail.
				String[] parts = matrix.trim().split("[\\s,;]+");
				if (parts.length >= 16) {
					Matrix4d m = new Matrix4d();
					for (int i = 0; i < 16; i++) {
						// Row-major order: index i goes to row i / 4, column i % 4, so index 7
						// lands at row 1, column 3. Numbers after the sixteenth are ignored, and
						// fewer than sixteen keep the old matrix.
						m.setElement(i / 4, i % 4, Double.parseDouble(parts[i]));
					}
					parsedTransform = m;
				}
			}
		} catch (NumberFormatException e) {
			Log.strings.error(e.getMessage());
			valid = false;
			return false;
		}
		id = p.getProperty("id", id);
		title = p.getProperty("title", title);
		description = p.getProperty("description", description);
		comment = p.getProperty("comment", comment);
		type = p.getProperty("type", type);
		category = p.getProperty("category", category);
		author = p.getProperty("author", author);
		source.label = p.getProperty("source", source.label);
		version = parsedVersion;
		level = parsedLevel;
		// parseBoolean treats anything other than "true", ignoring case, as false.
		uhd = Boolean.parseBoolean(p.getProperty("uhd", String.valueOf(uhd)).trim());
		tiled = Boolean.parseBoolean(p.getProperty("tiled", String.valueOf(tiled)).trim());
		this.date = parsedDate;
		transform = parsedTransform;
		// Every key is copied, including those already read into fields. The map is not cleared
		// first, so keys from an earlier load that this file lacks remain.
		for (String key : p.stringPropertyNames()) {
			properties.put(key, p.getProperty(key));
		}
		valid = true;
		modified = false;
		return true;
	}

	public static String labelOf(PovDocument document) {
		if (document == null) {
			return "";
		}
		// A null document gives "", and an empty title falls back to the base name.
		return document.title == null || document.title.isEmpty() ? document.getName() : document.title;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
		modified = true;
	}

	public String getSourceName() {
		return source.label == null || source.label.isEmpty() ? baseName : source.label;
	}

	public Path getSourcePath() {
		Path dir = path.getParent();
		// The source file sits beside the document; a path with no parent gives a path relative to
		// the working directory.
		return dir == null ? Path.of(getSourceName()) : dir.resolve(getSourceName());
	}

	public Source getSource() {
		return source;
	}

	public Context getContext() {
		return context;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** The value of a property of the document, or null. */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Whether the document can be shown in the state: it was read from its file, and has tiles for an embedded state. */
	public boolean supportsState(PovState state) {
		return valid && (!state.isEmbedded() || tiled);
	}

	/** Whether the state may be chosen for the document: one it supports, unless the session is read-only. */
	public boolean allowsState(PovState state) {
		return supportsState(state) && !AppContext3.isReadOnly();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		modified = true;
	}

	public void setTitle(Desktop2 title) {
		setTitle(String.valueOf(title));
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public int getVersion() {
		return version;
	}

	public Date getDate() {
		return date;
	}

	public int getLevel() {
		return level;
	}

	public RenderOptions getOptions() {
		return options;
	}

	public ResultInfo getResultInfo() {
		return resultInfo;
	}

	public Matrix4d getTransform() {
		return transform;
	}

	public void setTransform(Matrix4d transform) {
		// The matrix is copied, so later changes to the caller's matrix do not reach the document.
		this.transform = new Matrix4d(transform);
		modified = true;
	}

	public Vec3 getOrigin() {
		return MatrixUtil.getTranslation(transform);
	}

	public Vec3 getPosition() {
		return getOrigin();
	}

	public Vector3d getXAxis() {
		// Each axis is a column of the upper 3×3 part of the transform: column 0 for x, 1 for y, 2
		// for z.
		return new Vector3d(transform.m00, transform.m10, transform.m20);
	}

	public Vector3d getYAxis() {
		return new Vector3d(transform.m01, transform.m11, transform.m21);
	}

	public Vector3d getZAxis() {
		return new Vector3d(transform.m02, transform.m12, transform.m22);
	}

	public boolean isValid() {
		return valid;
	}

	/** The images of the document's jobs, in the document's folder under its base name. */
	public synchronized TileSet getTileSet() {
		// Built once and kept, so a later setBaseName does not rename the tile set; synchronized
		// so that concurrent first calls share one instance.
		if (tileSet == null) {
			// The path is made absolute first so that a bare file name still has a parent folder.
			Path folder = path.toAbsolutePath().getParent();
			tileSet = new TileSet(folder, baseName);
		}
		return tileSet;
	}

	/** Whether the document was read from a valid file. */
	public boolean isRegistered() {
		return valid;
	}

	/** The entries a document's folder lists: files, not folders or hidden ones. */
	public Filter getFilter() {
		return new Filter(true, false, false);
	}

	public void addListener(ImageListener<BufferedImage> listener) {
		listeners.add(listener);
	}

	public void removeListener(ImageListener<BufferedImage> listener) {
		listeners.remove(listener);
	}

	/** The format of the document's images, from the name of its preview file. */
	public ImageFormat getFormat() {
		// For base name "box" this checks "box.png".
		return ImageFormat.forFile(new java.io.File(FILES.fileName(baseName, false)));
	}

	/** The bytes of the image files the jobs wrote; ALL counts every job. */
	public long getTotalBytes(ImageJob[] jobs) {
		long total = 0L;
		for (ImageJob job : ImageJob.values()) {
			// ALL itself has no file and is skipped; any other job counts when it is listed or
			// when ALL is listed. For example, {ALL} sums the files of every other job.
			if (job == ImageJob.ALL || !(java.util.Arrays.asList(jobs).contains(job) || java.util.Arrays.asList(jobs).contains(ImageJob.ALL))) {
				continue;
			}
			java.io.File file = getTileSet().jobPath(job).toFile();
			// Jobs whose image file does not exist add nothing.
			if (file.isFile()) {
				total += file.length();
			}
		}
		return total;
	}

	/** Whether the document's "jobs" line (names separated by commas) lists the job as done. */
	public boolean hasJob(ImageJob job) {
		Object jobs = properties.get("jobs");
		if (jobs == null) {
			return false;
		}
		// Names are split on spaces and commas and must match the enum name exactly, including
		// case.
		for (String name : String.valueOf(jobs).split("[\\s,]+")) {
			if (name.equals(job.name())) {
				return true;
			}
		}
		return false;
	}

	public boolean isUhd() {
		return uhd;
	}

	public boolean isTiled() {
		return tiled;
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
		modified = true;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
		modified = true;
	}

	public void setZoomFactor(int zoomFactor) {
		this.zoomFactor = zoomFactor;
		modified = true;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
		modified = true;
	}

	public void setAuthor(String author) {
		this.author = author;
		modified = true;
	}

	public String getAuthor() {
		return author;
	}

	public void setCreated(Date created) {
		this.created = created;
		modified = true;
	}

	public Date getCreated() {
		return created;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		// Only the flag changes; no data is written or reloaded.
		this.modified = modified;
	}

	public static final class Source {
		private String label = "";

		public String getLabel() {
			return label;
		}

		/** The image format of the source file, by its extension. */
		public ImageFormat getFormat() {
			return ImageFormat.forFile(new java.io.File(label));
		}
	}

	public static final class Context {
		private Asset asset;

		public Asset getAsset() {
			return asset;
		}

		public void setAsset(Asset asset) {
			this.asset = asset;
		}
	}

	public static final class FileNames {
		/** The file name of a document or of its preview image. */
		public String fileName(String name, boolean document) {
			// For example, "box" gives "box.pov" as a document and "box.png" as a preview.
			return document ? name + ".pov" : name + ".png";
		}
	}
}
