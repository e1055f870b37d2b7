package unnamed;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * What the importers of models and archives share: the progress they report, and the file formats that the
 * importers have made known. An importer overrides the steps it takes.
 */
public abstract class BaseImporter {

	/** A progress callback (done, total) that does nothing. */
	public static final BiConsumer<Long, Long> noopCallback = (done, total) -> {
	};

	private static final Set<String> formats = new LinkedHashSet<>();

	private final ProgressSink2 progress;

	protected BaseImporter() {
		this(null);
	}

	protected BaseImporter(ProgressSink2 progress) {
		this.progress = progress;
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
		return formats.isEmpty() ? null : formats.toArray(new String[0]);
	}

	/** The root of what was read; none before reading. */
	public ModelResult getRootNode() {
		return null;
	}

	/** The result for a file that this importer cannot read. */
	public ModelResult createUnsupportedResult() {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	public ChildElement load(DataSource source) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not read " + source);
	}

	public void readStream(InputStreamReader reader) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not read streams");
	}
}
