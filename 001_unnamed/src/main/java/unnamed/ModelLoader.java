package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.jogamp.vecmath.Matrix4d;

/**
 * Reads a model file or folder into a tree of results: one node for the path and, below a folder, one node for
 * each file it holds. Reports its progress (done, total) and can run in the background.
 */
public class ModelLoader extends BaseImporter {

	/** Whether only a single child is pulled up strictly. */
	public static volatile boolean strictMode;
	/** Whether the loaded tree is logged. */
	public static volatile boolean verbose;

	/**
	 * Static, so it is shared by all loaders: peekToken gives the path of the latest load by any
	 * of them.
	 */
	private static volatile String lastToken;

	private final AppState state;
	private final Group2 group;
	private final boolean cacheEnabled;
	private final boolean recursive;
	private final boolean keepEmpty;
	private final ProgressReporter reporter;
	private final ModelResult root = new ModelResult();
	/**
	 * Never null, because the setter swaps null for the no-op callback. This lets read call it
	 * without a check.
	 */
	private BiConsumer<Long, Long> progressCallback = noopCallback;
	private LoadListener listener;
	private Matrix4d context = new Matrix4d();
	private Object options;
	private Path targetPath;
	private volatile long lastProgress;
	private volatile long lastTotal;
	public int mode;
	public Object units;

	public ModelLoader(AppState state, Group2 group, boolean cacheEnabled, boolean recursive, boolean keepEmpty,
			ProgressReporter reporter) {
		this.state = state;
		this.group = group;
		this.cacheEnabled = cacheEnabled;
		this.recursive = recursive;
		this.keepEmpty = keepEmpty;
		this.reporter = reporter;
		// Starts as the identity transform until setContext replaces it.
		this.context.setIdentity();
	}

	/** The path of the last load begun, or null before any. */
	public static String peekToken() {
		return lastToken;
	}

	public ModelResult getRoot() {
		return root;
	}

	@Override
	public ModelResult getRootNode() {
		return root;
	}

	public void setContext(Matrix4d context) {
		this.context = context;
	}

	public Matrix4d getContext() {
		return context;
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	public Object getOptions() {
		return options;
	}

	public void setTargetPath(Path targetPath) {
		this.targetPath = targetPath;
	}

	public void setProgressCallback(BiConsumer<Long, Long> progressCallback) {
		this.progressCallback = progressCallback != null ? progressCallback : noopCallback;
	}

	/** Tells the listener of each file read. */
	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	public long getLastProgress() {
		return lastProgress;
	}

	public long getLastTotal() {
		return lastTotal;
	}

	public AppState getState() {
		return state;
	}

	public Group2 getGroup() {
		return group;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/** Reads the file or folder at the path below the root. */
	public void load(String path) throws Exception {
		File file = Paths.get(path).toFile();
		// Throws before the token or the progress is touched, so a missing path leaves the last
		// load's values in place.
		if (!file.exists()) {
			throw new java.io.FileNotFoundException(path);
		}
		lastToken = path;
		lastProgress = 0;
		// The total is counted before reading, so every progress report carries it. A single file
		// counts as 1. Count and read skip the same subfolders when not recursive.
		lastTotal = count(file);
		root.setName(file.getName());
		read(file, root);
		root.setLoaded(true);
		if (reporter != null) {
			reporter.info(path + ": " + lastProgress + " of " + lastTotal);
		}
	}

	/** Loads the target path into the node in the background; the future tells whether all of it was read. */
	public Future<Boolean> start(ModelResult node, ExecutorService service) {
		return service.submit(() -> {
			if (targetPath == null) {
				return false;
			}
			load(targetPath.toString());
			// addChild makes the given node the owner of root's children. They also stay in root's
			// own list.
			if (node != root) {
				root.getChildren().forEach(node::addChild);
			}
			// True only when every counted file was read. A folder whose listing fails during the
			// read leaves the progress below the total.
			return lastProgress == lastTotal;
		});
	}

	private long count(File file) {
		if (!file.isDirectory()) {
			return 1;
		}
		long n = 0;
		// listFiles gives null on an I/O error, and such a folder counts as zero files.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				n += recursive || !f.isDirectory() ? count(f) : 0;
			}
		}
		return n;
	}

	private void read(File file, ModelResult node) {
		PropertyMap properties = node.getProperties();
		properties.put("path", file.getPath());
		if (!file.isDirectory()) {
			properties.put("size", file.length());
			progressCallback.accept(++lastProgress, lastTotal);
			if (listener != null) {
				listener.progressChanged(lastProgress, lastTotal);
			}
			return;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		// Sorted by name so the children come in the same order on every platform.
		Arrays.sort(files, Comparator.comparing(File::getName));
		for (File f : files) {
			if (f.isDirectory() && !recursive) {
				continue;
			}
			ModelResult child = new ModelResult();
			child.setName(f.getName());
			read(f, child);
			child.setLoaded(true);
			// Empty folders are dropped unless keepEmpty is set. A folder whose subfolders were
			// all dropped is dropped too.
			if (keepEmpty || !f.isDirectory() || child.hasChildren()) {
				node.addChild(child);
			}
		}
	}
}
