/*
 * Mutable settings for one point cloud encoding run, kept mostly in public fields with defaults,
 * plus a few private values behind accessors. defaults() differs from create() only in also
 * installing the default point layout, so after create() getPointLayout() returns null until a
 * layout is set. The version text and its numeric code are always set together.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;

import app.core.ImageScale;
import app.core.Style2;

/** The settings of a point cloud encoding run. */
public class EncodeSettings {

	public static final int DEFAULT_CHUNK_SIZE = 50;

	public String name = "";
	public String indexName = "";
	public Path input;
	public Path inputPath;
	public Path outputPath;
	public Path dataPath;
	/** A saved index box to build on; when unset the box is made from the sources. */
	public Path indexPath;
	public Path workDir;
	public Path directory;
	public List<Constants> sources;
	public List<Constants> sourceFiles;
	public List<Constants> tracks;
	public SourceMode sourceMode = SourceMode.UNDEFINED;
	public PointFormat format = PointFormat.DEFAULT;
	public PropertyMap metadata = new PropertyMap();
	public BoundingBox limits;
	public BoundingBox clip;
	public BoundingBox sourceBox;
	/**
	 * Accepts every point unless replaced.
	 */
	public Predicate<NodeKeys> pointFilter = point -> true;
	/**
	 * By default each message goes to the info log.
	 */
	public Consumer<String> messageConsumer = message -> Log.logger.info(message);
	public Tuple2d offset = new Point2d();
	public ImageScale imageScale = ImageScale.DEFAULT;
	public Style2 style = Style2.STANDARD;
	public Date startDate = new Date();
	public float precision = 0.001f;
	public float minPrecision = 0.001f;
	public float minBlockSeconds;
	public float fadeSeconds;
	public double margin;
	/**
	 * 1L << 30 is 1,073,741,824, a 1 GiB buffer.
	 */
	public long bufferBytes = 1L << 30;
	public long maxFileLength = Integer.MAX_VALUE;
	public int cellsPerNode = 200;
	public int maxChunkPoints = 200;
	public int maxCount;
	public int levels;
	public int groupSize = 1;
	public int minThreads = 1;
	/**
	 * Keeps two processors spare but never drops below one: 8 processors give 6, while 1 or 2
	 * processors give 1.
	 */
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	public int spareThreads;
	public int threadStep = 1;
	public boolean enabledOption;
	public boolean concatenate;
	public boolean strict = true;
	public boolean dither;
	public boolean ditherEnabled;
	/** Settings the index builder's command line takes. */
	public String label = "";
	public float tolerance = 0.001f;
	public int splitThreshold;
	public int minDepth;
	public int stride = 1;
	public boolean sortPoints;
	public boolean nodeFilter;
	/**
	 * Starts at DEFAULT_CHUNK_SIZE, which is 50.
	 */
	private int chunkSize = DEFAULT_CHUNK_SIZE;
	private PointLayout pointLayout;
	/**
	 * The revision and version, together with the name, source mode, precision and sizes, are what
	 * the encoding job writes to its settings file.
	 */
	private int revision;
	private String version = "";
	private int versionCode;

	public static EncodeSettings create() {
		return new EncodeSettings();
	}

	public static EncodeSettings defaults() {
		EncodeSettings settings = new EncodeSettings();
		settings.setPointLayout(PointLayouts.defaultLayout());
		return settings;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public void setLevelCount(int count) {
		setChunkSize(count);
	}

	public PointLayout getPointLayout() {
		return pointLayout;
	}

	public void setPointLayout(PointLayout pointLayout) {
		this.pointLayout = pointLayout;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Setting the text and code in one call keeps them paired, so getVersion and getVersionCode
	 * always describe the same version.
	 */
	public void setVersion(String version, int code) {
		this.version = version;
		this.versionCode = code;
	}

	/** The largest size (in points per cell) allowed for files of the given type; 0 when there is no limit. */
	public int maxSizeFor(String type) {
		// Any non-empty type gets maxChunkPoints, so with the default of 200 the type "x" gives
		// 200, while null or "" gives 0.
		return type == null || type.isEmpty() ? 0 : maxChunkPoints;
	}
}
