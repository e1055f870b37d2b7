package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/** An encoding job: its folder, its settings, and the header and data it writes. */
public class EncodeJob<T> {

	/**
	 * The write mode is the first int written by write.
	 */
	public static final int DEFAULT_WRITE_MODE = 0;
	static final String INDEX_FILE = "index.txt";
	static final String SETTINGS_FILE = "settings.properties";
	static final String STATS_FILE = "stats.properties";

	/** Where the job writes. */
	public static class Context {
		public final Path path;

		Context(Path path) {
			this.path = path;
		}
	}

	/** The header bytes of the index and the number of tree levels they cover. */
	public static class Header extends ByteArrayOutputStream {
		public short levelCount;
	}

	public final Class<T> type;
	public final Context context;
	public EncodeSettings settings;
	public BoundingBox indexBox;
	public int writeMode = DEFAULT_WRITE_MODE;
	public int headerCount;
	public Header header = new Header();
	public long dataOffset;
	public LongSupplier dataWriter = () -> 0L;
	public long counter;
	private long startTime;
	private long endTime;
	private final List<Node2> items = new ArrayList<>();
	private T cloud;

	public EncodeJob(Class<T> type, Path path) {
		this(type, path, new EncodeSettings());
	}

	public EncodeJob(Class<T> type, Path path, EncodeSettings settings) {
		this.type = type;
		this.settings = settings;
		// The folder is the path given, else the settings' work directory, else the current
		// directory as an empty path.
		Path dir = path != null ? path : settings.workDir != null ? settings.workDir : Paths.get("");
		this.context = new Context(dir);
	}

	/** Adds the attribute that numbers the points' owner, when there is one. */
	public static void addIdAttribute(PointLayout layout, int ownerRef) {
		// A negative owner reference means no owner, and no attribute is added.
		if (ownerRef >= 0)
			layout.add(new AttributeDescriptor(AttributeKind.SOURCE_ID, 4, ValueType.UNSIGNED, ValueEncoding.STANDARD,
					"owner" + ownerRef));
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public File getIndexFile() {
		return context.path.resolve(INDEX_FILE).toFile();
	}

	public void prepare() throws IOException {
		Files.createDirectories(context.path);
	}

	public void addItems(List<Node2> newItems) {
		items.addAll(newItems);
	}

	public List<Node2> getItems() {
		return items;
	}

	public T getCloud() {
		return cloud;
	}

	public void setCloud(T cloud) {
		this.cloud = cloud;
	}

	/** Loads the job's cloud: the one it holds, else none when the folder has no index. */
	public T load() {
		// Reads nothing from the index; it only checks that the file exists before giving the
		// cloud held.
		return getIndexFile().isFile() ? cloud : null;
	}

	/** Writes the write mode, the header and the data; returns the number of bytes written. */
	public long write(DataOutputStream out, Consumer<Long> progress) throws IOException {
		// Layout: the write mode int, the header count int, the header bytes, then what the data
		// writer writes.
		out.writeInt(writeMode);
		out.writeInt(headerCount);
		header.writeTo(out);
		// The data writer returns how many bytes it wrote; the default writes nothing and returns
		// 0.
		long data = dataWriter.getAsLong();
		progress.accept(data);
		// Example: a 100-byte header and 500 data bytes give 8 + 100 + 500 = 608.
		return 2L * Integer.BYTES + header.size() + data;
	}

	/** Writes the job's settings beside the output; an existing file is kept unless overwrite is set. */
	public void write(Path outputPath, boolean overwrite) throws IOException {
		// A directory gets settings.properties inside it; any other path is taken as the file
		// itself.
		Path target = Files.isDirectory(outputPath) ? outputPath.resolve(SETTINGS_FILE) : outputPath;
		if (Files.exists(target) && !overwrite)
			return;
		store(target, settingsProperties());
	}

	/** Writes the settings into the job's folder; fails with an {@link java.io.UncheckedIOException}. */
	public void save() {
		try {
			// The folder is made first, so the file can be written into it.
			prepare();
			store(context.path.resolve(SETTINGS_FILE), settingsProperties());
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Writes the run's times and counts into the job's folder; fails with an {@link java.io.UncheckedIOException}. */
	public void saveStats() {
		// The end time is taken on each call, so the last save holds the latest time.
		endTime = System.currentTimeMillis();
		Properties stats = new Properties();
		stats.setProperty("start", String.valueOf(startTime));
		stats.setProperty("end", String.valueOf(endTime));
		// Counts every item added, duplicates included.
		stats.setProperty("items", String.valueOf(items.size()));
		stats.setProperty("counter", String.valueOf(counter));
		try {
			prepare();
			store(context.path.resolve(STATS_FILE), stats);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	private Properties settingsProperties() {
		Properties p = new Properties();
		// Properties rejects a null value, so a null name or version throws here.
		p.setProperty("name", settings.name);
		p.setProperty("sourceMode", String.valueOf(settings.sourceMode));
		p.setProperty("precision", String.valueOf(settings.precision));
		p.setProperty("cellsPerNode", String.valueOf(settings.cellsPerNode));
		p.setProperty("maxChunkPoints", String.valueOf(settings.maxChunkPoints));
		p.setProperty("version", settings.getVersion());
		p.setProperty("revision", String.valueOf(settings.getRevision()));
		return p;
	}

	private static void store(Path file, Properties values) throws IOException {
		// Written as UTF-8; storing to a Writer leaves non-Latin characters unescaped, and a
		// timestamp line goes first.
		try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			values.store(out, null);
		}
	}

	/** Bytes in front of the header: the write mode and the header count. */
	public static final int headerSize = 2 * Integer.BYTES;

	public File getDataFile() {
		// Data and index share one file.
		return getIndexFile();
	}

	public void setTimestamp(long time) {
		// Same as setStartTime.
		setStartTime(time);
	}

	public void begin() {
		// Same as start.
		start();
	}

	/** Ends the run: writes its times and counts. */
	public void finish() {
		saveStats();
	}
}
