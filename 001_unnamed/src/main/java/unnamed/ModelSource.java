/*
 * Collects the options for reading one model file into a session: setters record flags and values,
 * and two methods turn them into results. build makes the root node of the read model, named after
 * the file and carrying the merge, keepHierarchy and transform settings as properties. load makes
 * a new assembly model tied to the target project when one was set, else to the project field. The
 * file can be swapped with setFile before either call, and setResult records afterwards where the
 * source was read from and whether all of it was.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import org.jogamp.vecmath.Matrix4d;

public class ModelSource {
	/**
	 * The context stays fixed for the life of the source; the file may be null, and build then
	 * leaves the root unnamed.
	 */
	public ModelSource(AppContext context, File file) {
		this.context = context;
		this.file = file;
	}

	private Object adapter;
	private Object callback;
	private Result columnView;
	private Element3 element;
	private boolean flagA;
	private boolean flagB;
	private boolean flagC;
	private File file;
	private Path resultPath;
	private boolean complete;
	private final LayerOptions layerOptions = new LayerOptions();
	private Object listener;
	private Object mode;
	private Object options;
	private int partCount;
	private Object previewOptions;
	private Object priority;
	private Project project;
	/**
	 * The report, layer options and settings are made with the source and are final, so their
	 * getters never return null and callers change the same objects in place.
	 */
	private final ComponentInfo report = new ComponentInfo();
	private int retries;
	private final Settings settings = new Settings();
	private int subpartCount;
	private Object units;
	private boolean lazy;
	private boolean recursive;
	private boolean silent;
	private boolean strict;
	private boolean autoDetect;
	private boolean binaryMode;
	private boolean checkVersion;
	private boolean createGroups;
	private boolean editable;
	/**
	 * Boxed, so it can also be null, which it is until setForcedDetect is called.
	 */
	private Boolean forcedDetect;
	private boolean ignoreUnits;
	private boolean keepHierarchy;
	private boolean merge;
	private boolean mergeParts;
	/**
	 * One flag per axis, filled together by setMirror in the order of its arguments.
	 */
	private final boolean[] mirror = new boolean[3];
	private final AppContext context;
	/**
	 * Starts true, unlike the other flags, which start false.
	 */
	private boolean cacheEnabled = true;
	private boolean nameMismatch;
	private boolean normalize;
	private boolean openAfterImport;
	private boolean preserveNames;
	private boolean renamed;
	private boolean replaceExisting;
	private boolean showProgress;
	private boolean skipEmpty;
	private boolean strictDepth;
	private Project target;
	private Prototype prototype;
	private Matrix4d transform;
	private boolean triangulate;
	private boolean validate;
	/**
	 * Each call makes a new, childless root whose properties copy the options at the moment of the
	 * call, so set merge, keepHierarchy and transform first; transform is stored as null when it
	 * was never set.
	 */
	public ModelResult build() {
		ModelResult root = new ModelResult();
		root.setName(file != null ? file.getName() : null);
		root.getProperties().put("merge", merge);
		root.getProperties().put("keepHierarchy", keepHierarchy);
		root.getProperties().put("transform", transform);
		return root;
	}
	/**
	 * Sets the three flags together: a0 goes to flagA, a1 to flagB, a2 to flagC.
	 */
	public void configureFlags(boolean a0, boolean a1, boolean a2) {
		flagA = a0;
		flagB = a1;
		flagC = a2;
	}
	public Object getAdapter() {
		return adapter;
	}
	public Object getCallback() {
		return callback;
	}
	public Result getColumnView() {
		return columnView;
	}
	/**
	 * Returns the same file as getFile.
	 */
	public File getDescriptor() {
		return file;
	}
	public Element3 getElement() {
		return element;
	}
	public File getFile() {
		return file;
	}
	/** Reads the source from another file from now on. */
	public void setFile(File file) {
		this.file = file;
	}
	/** The session the source is read into. */
	public AppContext getFileIndex() {
		return context;
	}
	/** Keeps where the source was read from and whether all of it was read. */
	public void setResult(Path path, boolean complete) {
		// Both values are replaced together; until the first call the path is null and complete is
		// false.
		this.resultPath = path;
		this.complete = complete;
	}
	public Path getResultPath() {
		return resultPath;
	}
	public boolean isComplete() {
		return complete;
	}
	public LayerOptions getLayerOptions() {
		return layerOptions;
	}
	public Object getListener() {
		return listener;
	}
	public Object getMode() {
		return mode;
	}
	public Object getOptions() {
		return options;
	}
	public int getPartCount() {
		return partCount;
	}
	public Object getPreviewOptions() {
		return previewOptions;
	}
	public Object getPriority() {
		return priority;
	}
	public Project getProject() {
		return project;
	}
	public ComponentInfo getReport() {
		return report;
	}
	public int getRetries() {
		return retries;
	}
	/** How the model is read. */
	public static class Settings {
		/**
		 * False until setOptimized is called; each source makes its own Settings, so the value is
		 * not shared between sources.
		 */
		private boolean optimized;

		/** Whether the inactive parts of the model are hidden once it is read. */
		public boolean isOptimized() {
			return optimized;
		}

		public void setOptimized(boolean optimized) {
			this.optimized = optimized;
		}
	}
	public Settings getSettings() {
		return settings;
	}
	public int getSubpartCount() {
		return subpartCount;
	}
	public Object getUnits() {
		return units;
	}
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}
	public boolean isLazy() {
		return lazy;
	}
	public boolean isRecursive() {
		return recursive;
	}
	/**
	 * Checks a file before it is read: false for null, for anything that is not a regular file or
	 * cannot be read, and for a path whose canonical form differs from its absolute form, as with
	 * a symbolic link or a path holding "." or ".." parts; an IOException while resolving also
	 * gives false.
	 */
	public static boolean isSecure(File a0) {
		if (a0 == null || !a0.isFile() || !a0.canRead()) {
			return false;
		}
		try {
			return a0.getCanonicalFile().equals(a0.getAbsoluteFile());
		} catch (java.io.IOException e) {
			return false;
		}
	}
	public boolean isSilent() {
		return silent;
	}
	public boolean isStrict() {
		return strict;
	}
	/**
	 * Each call makes a new model; target takes precedence over project when both are set, and the
	 * element is null when neither is.
	 */
	public AssemblyModel load() {
		AssemblyModel model = new AssemblyModel();
		model.setElement(target != null ? target : project);
		return model;
	}
	public void setAutoDetect(boolean value) {
		this.autoDetect = value;
	}
	public void setBinaryMode(boolean value) {
		this.binaryMode = value;
	}
	public void setCheckVersion(boolean value) {
		this.checkVersion = value;
	}
	public void setCreateGroups(boolean value) {
		this.createGroups = value;
	}
	public void setEditable(boolean value) {
		this.editable = value;
	}
	public void setForcedDetect(Boolean value) {
		this.forcedDetect = value;
	}
	public void setIgnoreUnits(boolean value) {
		this.ignoreUnits = value;
	}
	public void setKeepHierarchy(boolean value) {
		this.keepHierarchy = value;
	}
	public void setMerge(boolean value) {
		this.merge = value;
	}
	public void setMergeParts(boolean value) {
		this.mergeParts = value;
	}
	public void setMirror(boolean a0, boolean a1, boolean a2) {
		// Index 0 takes a0, 1 takes a1, 2 takes a2; the final array is reused, never replaced.
		mirror[0] = a0;
		mirror[1] = a1;
		mirror[2] = a2;
	}
	public void setNameMismatch(boolean value) {
		this.nameMismatch = value;
	}
	public void setNormalize(boolean value) {
		this.normalize = value;
	}
	public void setOpenAfterImport(boolean value) {
		this.openAfterImport = value;
	}
	public void setPreserveNames(boolean value) {
		this.preserveNames = value;
	}
	public void setRenamed(boolean value) {
		this.renamed = value;
	}
	public void setReplaceExisting(boolean value) {
		this.replaceExisting = value;
	}
	public void setShowProgress(boolean value) {
		this.showProgress = value;
	}
	public void setSilent(boolean value) {
		this.silent = value;
	}
	public void setSkipEmpty(boolean value) {
		this.skipEmpty = value;
	}
	public void setStrictDepth(boolean value) {
		this.strictDepth = value;
	}
	public void setTarget(Project value) {
		this.target = value;
	}
	public void setTransform(Matrix4d value) {
		this.transform = value;
	}
	public void setTriangulate(boolean value) {
		this.triangulate = value;
	}
	public void setValidate(boolean value) {
		this.validate = value;
	}
	public boolean shouldOverwrite() {
		// Follows the replaceExisting flag set by setReplaceExisting.
		return replaceExisting;
	}

	/** The library bag prototype the imported elements are created from. */
	public void setPrototype(Prototype value) {
		this.prototype = value;
	}

	public Prototype getPrototype() {
		return prototype;
	}
}
