/*
 * Carries the settings of one model load or export request for a file: an application context, a
 * target document, a progress listener, a request log, an options object and many flags. fullLoad,
 * showDialog and interactive start true; every other flag starts false and both counts start at
 * zero. Values are set through setters after construction and read back through getters.
 */
package unnamed;

import java.io.File;
import org.jogamp.vecmath.Matrix4d;
import java.util.function.Consumer;

public class ModelRequest {
	private final AppContext context;
	private final File file;
	/**
	 * Written by both setTarget and setDocument, and returned by both getRoot and getRootCatalog.
	 */
	private Document3 target;
	private Consumer<Float> progressListener;
	private Runnable callback;
	private Object handler;
	private String exportOption;
	private Object exportSource;
	private Object exportTarget;
	/**
	 * Made once with the request and returned as it is, so callers change options in place.
	 */
	private final Options options = new Options();
	private boolean fullLoad = true;
	private boolean showDialog = true;
	private boolean overwrite;
	private boolean includeHidden;
	private boolean silent;
	private boolean openAfter;
	private boolean append;
	private boolean keepStructure;
	private boolean compress;
	private boolean interactive = true;
	private boolean validateNames;
	private boolean validateIds;
	private boolean validateGeometry;
	/**
	 * Made with the request; getLog always returns this same instance.
	 */
	private final RequestLog log = new RequestLog();
	private Matrix4d transform;
	private boolean recursive;
	private boolean merge;
	private boolean skipErrors;
	private boolean preview;
	private boolean validate;
	private boolean quiet;
	private boolean keepOrder;
	/**
	 * Boxed, so it may also be null, which is its starting value.
	 */
	private Boolean keepOrderOverride;
	private boolean renamed;
	private boolean flagA;
	private boolean flagB;
	private boolean flagC;
	/**
	 * Both counts start at zero and are read through getAddedCount and getSkippedCount.
	 */
	private int addedCount;
	private int skippedCount;

	public ModelRequest(AppContext context, File file) {
		this.context = context;
		this.file = file;
	}

	/**
	 * A nested options holder whose modifyDocument flag starts false.
	 */
	public static class Options {
		private boolean modifyDocument;

		public boolean isModifyDocument() {
			return modifyDocument;
		}

		public void setModifyDocument(boolean modifyDocument) {
			this.modifyDocument = modifyDocument;
		}
	}

	public AppContext getContext() {
		return context;
	}

	public File getFile() {
		return file;
	}

	public ModelRequest getSource() {
		// Returns the request itself, so a caller asking for the source gets this same object.
		return this;
	}

	public String getLabel() {
		// A null file gives an empty label; otherwise the last segment of the path, so a file
		// models/part.step gives part.step.
		return file == null ? "" : file.getName();
	}

	public Document3 getRootCatalog() {
		return target;
	}

	public Document3 getRoot() {
		// The same field that getRootCatalog returns.
		return target;
	}

	public void setTarget(Document3 target) {
		// Has the same effect as setDocument.
		this.target = target;
	}

	public Options getOptions() {
		return options;
	}

	public boolean isFullLoad() {
		return fullLoad;
	}

	public String getExportOption() {
		return exportOption;
	}

	public Object getExportSource() {
		return exportSource;
	}

	public Object getExportTarget() {
		return exportTarget;
	}

	public Consumer<Float> getListener() {
		return progressListener;
	}

	public void setProgressListener(Consumer<Float> progressListener) {
		// Only stored here and handed back by getListener; the request never calls it.
		this.progressListener = progressListener;
	}

	public Runnable getCallback() {
		return callback;
	}

	public Object getHandler() {
		return handler;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * Sets the three validation flags at once, in the order names, ids, geometry.
	 */
	public void setValidationOptions(boolean names, boolean ids, boolean geometry) {
		this.validateNames = names;
		this.validateIds = ids;
		this.validateGeometry = geometry;
	}

	public void setIncludeHidden(boolean includeHidden) {
		this.includeHidden = includeHidden;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setOpenAfter(boolean openAfter) {
		this.openAfter = openAfter;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public void setKeepStructure(boolean keepStructure) {
		this.keepStructure = keepStructure;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public RequestLog getLog() {
		return log;
	}

	public int getAddedCount() {
		return addedCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	public void setDocument(Document3 document) {
		this.target = document;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = transform;
	}

	/**
	 * Assigns the flags in argument order: first to flagA, second to flagB, third to flagC.
	 */
	public void setFlags(boolean first, boolean second, boolean third) {
		this.flagA = first;
		this.flagB = second;
		this.flagC = third;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void setSkipErrors(boolean skipErrors) {
		this.skipErrors = skipErrors;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	public void setKeepOrder(boolean keepOrder) {
		this.keepOrder = keepOrder;
	}

	/**
	 * Accepts null as well as true or false.
	 */
	public void setKeepOrderOverride(Boolean keepOrderOverride) {
		this.keepOrderOverride = keepOrderOverride;
	}

	public void setRenamed(boolean renamed) {
		this.renamed = renamed;
	}

	/** Whether the file is a file that a model format or a registered import source reads. */
	public static boolean isSupportedFile(File file) {
		// Short-circuits: a null file, a missing path or a directory gives false before either
		// check. The format filter is tried first, and the registry lookup only when the filter
		// rejects the file; any non-null result from that lookup counts as supported.
		return file != null && file.isFile() && (FileFilter2.accepts(file)
				|| Registry2.GROUP.resolve(new FileNameResolver(file)) != null);
	}
}
