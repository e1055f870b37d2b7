package unnamed;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import filter.EntryFilter;

/**
 * What the importers of models and archives share: the progress they report, and the file formats that the
 * importers have made known. An importer overrides the steps it takes.
 */
public abstract class BaseImporter {

	/** A progress callback (done, total) that does nothing. */
	public static final BiConsumer<Long, Long> noopCallback = (done, total) -> {
	};

	/**
	 * Shared by all importers. It keeps insertion order and drops duplicates, and access is
	 * synchronized on the class.
	 */
	private static final Set<String> formats = new LinkedHashSet<>();

	private final ProgressSink2 progress;
	private final ActionRecord record;

	/** How many entries the running read has started. */
	protected final AtomicInteger progressState = new AtomicInteger();
	/** The format and quality named in the header of what is read. */
	protected String newFormat;
	protected String quality;
	/** What the entries of one read share. */
	protected PropertyMap sessionData = new PropertyMap();
	/** Leaves out the attributes it refuses from the entries read; none by default. */
	protected EntryFilter entryFilter;
	/** The cache of what was read, where a cache folder was given. */
	protected Cache cache;

	protected BaseImporter() {
		this(null);
	}

	protected BaseImporter(ProgressSink2 progress) {
		this.progress = progress;
		// The record reports to the same sink, which may be null.
		this.record = new ActionRecord(progress);
	}

	/** The record of what this importer reported; it hands each message on to the progress sink. */
	public ActionRecord getProgress() {
		return record;
	}

	/** Notes the start of the next entry. */
	protected void readEntryHeader(DataSource source, Collector collector, PropertyMap session, ActionRecord progress) {
		// After each new entry, progressState mirrors the collector's count.
		collector.increment();
		progressState.set(collector.getCount());
	}

	public ProgressSink2 getProgressSink() {
		return progress;
	}

	/** Makes the file extensions known as importable. */
	public static synchronized void registerFormats(String... extensions) {
		formats.addAll(Arrays.asList(extensions));
	}

	/** The file extensions the importers read, or null when none are known. */
	public static synchronized String[] loadFormats() {
		// Null rather than an empty array when nothing is registered. The array returned is a
		// copy.
		return formats.isEmpty() ? null : formats.toArray(new String[0]);
	}

	/** The root of what was read; none before reading. */
	public ModelResult getRootNode() {
		return null;
	}

	/** The result for a file that this importer cannot read. */
	public ModelResult createUnsupportedResult() {
		// Throws unless a subclass overrides it.
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	public ChildElement load(DataSource source) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not read " + source);
	}

	public void readStream(InputStreamReader reader) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not read streams");
	}
}
