/*
 * Imports a point-cloud file into a cache directory named after the node and placed below the
 * group's directory, loads that cache asynchronously, and shows it through one lazily built
 * RenderNode. When no cache is loaded, or it is not preferred, the node shows the group's own
 * cloud data. The effective selection is the base selection minus the union of the child cloud
 * layers. parseLines/toLines (text) and writeTo/readFrom (binary) save and restore the transform,
 * base selection, imported path and child clouds; both restoring paths end in refreshChildren.
 * startImport chooses a target and starts a background task, importFile converts into the cache,
 * finishImport loads it, and reset releases it and deletes the cache directory.
 */
package unnamed;


import annotations.NonNull;
import annotations.Nullable;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class PointCloudImport extends SceneNode2 {

	/**
	 * Used in isSegmentable, where every extent except NaN compares less than or equal to this
	 * value.
	 */
	public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;
	/**
	 * Returned by getTypeId and written by parent nodes ahead of this node's entry.
	 */
	public static final int TYPE_ID = 3426;

	/**
	 * Filled once by the static initializer and indexed by fixed positions for keys, labels and
	 * log text.
	 */
	private static final String[] strings;

	static {
		// Decodes the packed string table; every run after the first starts with its length.
		String[] decoded = new String[49];
		// The first call fills slots from 0 and returns the next free index, so the second call,
		// with its own seed and first-run length, writes after the first block.
		int count = decodeRuns("", 6, 47, decoded, 0);
		decodeRuns("", 20, 2, decoded, count);
		strings = decoded;
	}

	BoundingBox importSource;
	/** If true, the loaded cache data is shown instead of the group's cloud data. */
	protected boolean preferImported = true;

	/**
	 * Built on demand by ensureModelNode and reused from then on; no method here sets it back to
	 * null.
	 */
	private RenderNode modelNode = null;
	/** Path of the imported file. */
	private Path importedFile;
	/** Path of the cached point data. */
	private Path cacheFile;
	/** The base selection combined with the child clouds; built on first use. */
	private Selection2 selection;
	/**
	 * Set only by onLoaded, and cleared by parseLines, reset, importFile and loadCache; while it
	 * is null, getActiveData falls back to the group's data and getPointSet returns null.
	 */
	private CloudLoader loader;
	/** The number of points in the point cloud, 0 if none. */
	long numPoints = 0;
	
	// ---------- Serialization fields ----------
	/** The child cloud layers. */
	protected List<CloudLayer> childClouds = null;
	/** Name of the cache directory below the group's directory. */
	private String cacheDirName;

	/**
	 * Default name, also used as the fallback whenever a parsed name is blank or would resolve
	 * outside the cache directory.
	 */
	private String cacheFileName = strings[1];
	// ---------- Serialization fields END ----------

	private boolean visibleInScene = true;

	/**
	 * Static, so all instances share it; resolveCacheRoot seeds it from the first group's default
	 * directory, and resolveCacheFile replaces it with the parent of each chosen file.
	 */
	private static Path cacheRoot;

	/**
	 * Splits packed into consecutive runs and decodes each one into out, starting at index. The
	 * first run is firstLength chars long; each later run is preceded by one char holding its
	 * length. Decoding stops once pos reaches or passes the end of packed, and the method returns
	 * the index after the last slot written.
	 */
	private static int decodeRuns(String packed, int firstLength, int seed, String[] out, int index) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			out[index++] = decode(packed.substring(pos, pos + length), seed);
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Both paths are made absolute and normalized before the comparison, so ".." segments are
	 * resolved first. Path.startsWith compares whole name elements. For example, with base /g,
	 * /g/c/../x becomes /g/x and is below; /g/.. and /g itself are not; /gx is not either.
	 */
	private static boolean isBelow(Path base, Path p) {
		Path b = base.toAbsolutePath().normalize();
		Path n = p.toAbsolutePath().normalize();
		return n.startsWith(b) && !n.equals(b);
	}

	/**
	 * XORs each char with seed XOR keys[i % 7], so the key cycles every seven chars. XOR is its
	 * own inverse, so the same seed applied again returns the input. The result is interned, so
	 * equal strings share one instance.
	 */
	private static String decode(String run, int seed) {
		int[] keys = {19, 6, 32, 30, 68, 35, 59};
		char[] chars = run.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
		}
		return new String(chars).intern();
	}

	/**
	 * The first non-null result is cached in selection and returned from then on. With no child
	 * clouds it is the base selection itself. With children it is base INTERSECT complement(union
	 * of children), and a single child is used directly instead of a one-element union.
	 */
	public final Selection2 getSelection() {
		if (selection != null) {
			return selection;
		}
		selection = baseSelection;
		if (!Checks.isEmpty(childClouds)) {
			Selection2 clouds = null;
			if (childClouds.size() > 1) {
				clouds = Selection2.combine(SetOperation.UNION, childClouds.toArray(new Selection2[childClouds.size()]));
			} else {
				clouds = childClouds.get(0);
			}
			clouds = Selection2.complement(clouds);
			selection = Selection2.combine(SetOperation.INTERSECTION, new Selection2[]{selection, clouds});
		}
		return selection;
	}
	
	/**
	 * Delegates with a null state and a null source layer, so the node starts without a group.
	 */
	public PointCloudImport() {
		this(null, null);
	}
	
	/**
	 * The source layer's group, or null, goes both to the superclass constructor and to attach,
	 * after the source layer is set.
	 */
	public PointCloudImport(@Deprecated @Nullable AppState appState, CloudLayer sourceLayer) {
		super(appState, sourceLayer == null ? null : sourceLayer.getGroup());
		setSourceLayer(sourceLayer);
		attach(appState, sourceLayer == null ? null : sourceLayer.getGroup());
	}

	@Override
	public void attach(@Deprecated @Nullable AppState appState, Group2 group2) {
		super.attach(appState, group2);
	}
	
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}
	
	@Override
	public boolean setName(String s, boolean recalculateBounds) {
		// The label goes onto the model node first; ensureModelNode may build that node here, from
		// the current active data.
		ensureModelNode().setLabel(s);
		return super.setName(s, recalculateBounds);
	}
	
	/**
	 * Built once, from the active data, the current context and a label made from strings[4] plus
	 * the name, where a null name counts as empty. The owner link is set so the node can refer
	 * back to this import.
	 */
	public final RenderNode ensureModelNode() {
		CloudData cloudData;
		if (modelNode != null) {
			return modelNode;
		}
		cloudData = getActiveData();
		Matrix4d c = getContext();
		String name = (getName() != null) ? getName() : "";
		modelNode = new RenderNode(cloudData, c, true, strings[4] + name);
		modelNode.setOwner(this);
		return modelNode;
	}
	
	/**
	 * Replaces childClouds with copies of each item's cloud layer. Items that give no pair, or a
	 * pair without a layer, are skipped, and a null or empty list leaves childClouds empty. Each
	 * copy gets its state from the inverse of the item's matrix composed, in that order, with the
	 * layer's world transform.
	 */
	private final void rebuildChildren(List<SceneItem> li) {
		if (childClouds == null) {
			childClouds = new ArrayList<>();
		}
		childClouds.clear();
		if (!Checks.isEmpty(li)) {
			CloudLayer cl;
			Matrix4f tr, trClouds;
			CloudLayer ce;
			for (SceneItem item: li) {
				Pair<CloudLayer, Matrix4f> crp = SceneNode2.toPair(item);
				if (crp == null) {
					continue;
				}
				cl = crp.getKey();
				if (cl == null) {
					continue;
				}
				trClouds = crp.getValue();
				tr = Coords.inverse(trClouds);
				// The layer is copied so that applyState changes the copy, not the layer held by
				// the item.
				ce = Entity.copy(cl, cl.getName());
				ce.applyState(Coords.compose(new Matrix4f[]{tr, cl.getWorldTransform()}));
				childClouds.add(ce);
			}
		}
	}
	
	public boolean isPreferImported() {
		return preferImported;
	}

	/**
	 * Does nothing when the value is unchanged; otherwise it pushes getActiveData into the model
	 * node, which picks the loader's data only if a loader exists.
	 */
	public void setPreferImported(boolean preferImported, boolean refresh) {
		if (this.preferImported == preferImported) {
			return;
		}
		this.preferImported = preferImported;
		ensureModelNode().setData(getActiveData());
	}

	/** The point set of the imported cloud, while it is loaded. */
	public PointSetBase getPointSet() {
		return loader != null ? loader.getCloud() : null;
	}

	/**
	 * Loader data wins only when a cache is loaded and preferImported is true; otherwise the
	 * group's cloud data is used, or null when there is no group.
	 */
	private CloudData getActiveData() {
		Group2 cto = getGroup();
		return (loader != null && preferImported) ? loader.getData() : ((cto != null) ? cto.getCloudData() : null);
	}

	/**
	 * Region, context and data are refreshed on every call; data is pushed only when some is
	 * available.
	 */
	public void refreshModelNode() {
		RenderNode rn = ensureModelNode();
		rn.setRegion(baseSelection.getRegion());
		
		rn.setContext(getContext(), null);
		CloudData cd = getActiveData();
		if (cd != null) {
			rn.showData(cd, true);
		}
		// Filters apply only while no cache file is set: the base selection is isolated first,
		// then each child cloud is excluded in list order.
		if (cacheFile == null) {
			List<FilterEntry> list = new ArrayList<FilterEntry>();
			list.add(new FilterEntry(baseSelection, IsolationMode.ISOLATE));
			if (!Checks.isEmpty(childClouds)) {
				for (CloudLayer cl: childClouds) {
					list.add(new FilterEntry(cl, IsolationMode.EXCLUDE));
				}
			}
			rn.setFilters(list);
		}
	}
	
	@Override
	public void applyState(Matrix4f tr) {
		super.applyState(tr);
		onTransformChanged();
	}
	
	@Override
	public void parseLines(List<String> lines, ExportJob state) {
		boolean inSelection = false;
		baseSelection = null;
		Matrix4f transform = Coords.identityTransform();
		String val;
		List<String> linesSelection = new ArrayList<>();
		List<String> linesClouds = new ArrayList<>();
		boolean inCloud = false;
		importedFile = null;
		
		if (childClouds == null) {
			childClouds = new ArrayList<>();
		}
		childClouds.clear();
		cacheFile = null;
		loader = null;
		cacheDirName = null;
		cacheFileName = strings[18];
		for (String line: lines) {
			// A value is taken only when the split gives exactly two cells; one cell or three or
			// more give an empty value.
			String[] cells = line.split(strings[38]);
			String key = cells[0];
			if (cells.length == 2) {
				val = cells[1];
			} else {
				val = "";
			}
			
			if (inSelection && strings[25].equals(key)) {
				inSelection = false;
				baseSelection = EntryParser.parse(linesSelection, context);
				if (baseSelection == null) {
					// A failed selection parse is only logged; baseSelection stays null.
					Log.logger.error(strings[48]);
				}
				continue;
			} else if (inSelection) {
				linesSelection.add(line);
				continue;
			}
			if (inCloud && strings[47].equals(key)) {
				inCloud = false;
				CloudLayer cl = EntryParser.parse(linesClouds, context);
				cl.refreshChildren();
				childClouds.add(cl);
				continue;
			} else if (inCloud) {
				linesClouds.add(line);
				continue;
			}
			
			// Any of these four keys feeds its cells into the one transform matrix, which is
			// applied only after all lines are read.
			if (strings[5].equals(key) || strings[0].equals(key) || strings[24].equals(key) || strings[14].equals(key)) {
				Coords.parseInto(cells, transform);
			} else if (strings[6].equals(key)) {
				inSelection = true;
			} else if (strings[21].equals(key)) {
				inCloud = true;
			} else if (strings[11].equals(key)) {
				cacheDirName = val.trim();
			} else if (strings[16].equals(key)) {
				val = val.trim();
				if (Checks.isBlank(val)) {
					importedFile = null;
				} else {
					importedFile = Paths.get(val);
				}
			} else if (strings[22].equals(key)) {
				cacheFileName = val.trim();
				if (Checks.isBlank(cacheFileName)) {
					cacheFileName = strings[1];
				}
			}
		}
		applyState(transform);
		// A cache directory name that does not resolve strictly below the group directory is
		// dropped. For example, "../x" and "." both fail isBelow, and cacheFile then stays null.
		if (!Checks.isBlank(cacheDirName)
				&& !isBelow(Paths.get(getGroup().getDirectory().toString()), Paths.get(getGroup().getDirectory().toString(), cacheDirName))) {
			cacheDirName = null;
		}
		if (!Checks.isBlank(cacheFileName) && !Checks.isBlank(cacheDirName)) { 
			cacheFile = Paths.get(getGroup().getDirectory().toString(), cacheDirName, cacheFileName);
			// A file name that would leave the cache directory is replaced by the default name,
			// and the path is rebuilt.
			if (!isBelow(Paths.get(getGroup().getDirectory().toString(), cacheDirName), cacheFile)) {
				cacheFileName = strings[1];
				cacheFile = Paths.get(getGroup().getDirectory().toString(), cacheDirName, cacheFileName);
			}
		}
		if (cacheFile != null) {
			// With false, loadCache does not wait, so loader is usually still null when
			// refreshChildren runs.
			loadCache(false);
		}
		refreshChildren();
		updateVisibility(true);
	}

	@Override
	public List<String> toLines() {
		List<String> ret = super.toLines();
		if (hasImportedFile()) {
			String rel = importedFile.toString();
			ret.add(strings[31] + rel);
		}
		if (!Checks.isBlank(cacheDirName)) {
			ret.add(strings[3] + cacheDirName);
		}
		if (!Checks.isBlank(cacheFileName)) {
			ret.add(strings[43] + cacheFileName);
		}
		if (Checks.isEmpty(childClouds)) {
			return ret;
		}
		for (CloudLayer cl: childClouds) {
			if (cl == null) {
				continue;
			}
			ret.add(strings[19]);
			ret.add(strings[46] + String.valueOf(cl.getTypeId()));
			ret.add(strings[10]);
			List<String> el = cl.toLines();
			if (el != null) {
				ret.addAll(el);
			}
			ret.add(strings[35]);
			ret.add(strings[29]);
		}
		return ret;
	}

	public static boolean isSegmentable(CloudLayer view) {
		// Always false while the segmentation feature is off. Otherwise only planarity decides,
		// since the extent test fails only for NaN.
		if (!Feature.CloudSegmentation.isEnabled()) {
			return false;
		}
		boolean plan = view.isPlanar() && view.getExtent() <= POSITIVE_INFINITY;
		return plan;
	}

	public long getNumPoints() {
		return numPoints;
	}

	public boolean hasImportedFile() {
		boolean ret = !Checks.isNull(importedFile);
		return ret;
	}

	@Override
	public Messages createLabel() {
		Messages ret = new Messages(strings[23], getName());
		return ret;
	}
	
	@Override
	public String getKind() {
		return strings[20];
	}

	// ---------- Serialization ----------
	@Override
	public void writeTo(@NonNull DataHandle out) {
		try {
			DataOutputStream os = out.getOutput();
			Coords.write(getState(), os, out.getBasePath(), out.getVersion());
			os.writeFloat(getOpacity());
			os.writeBoolean(baseSelection != null);
			if (baseSelection != null) {
				baseSelection.writeEntry(out);
			}
			os.writeBoolean(hasImportedFile());
			if (hasImportedFile()) {
				os.writeUTF(importedFile.toString());
			}
			int n = Checks.isEmpty(childClouds) ? 0 : childClouds.size();
			os.writeInt(n);
			if (!Checks.isEmpty(childClouds)) {
				for (CloudLayer cl: childClouds) {
					if (cl == null) {
						continue;
					}
					cl.writeEntry(out);
				}
			}
		} catch (Exception ex) {
			Log.logger.error(strings[41] + Log.stackTrace(ex));
		}
	}

	@Override
	public boolean readFrom(DataInputStream in, String absolutePath, String version) {
		Matrix4f tr = null;
		if (childClouds == null) {
			childClouds = new ArrayList<>();
		}
		childClouds.clear();
		try {
			// A null transform leaves the current state untouched.
			tr = Coords.read(in, false);
			if (tr != null) {
				applyState(tr);
			}
			setOpacity(in.readFloat(), false);
			baseSelection = null;
			if (in.readBoolean()) {
				// The restored selection is tied to this scene and refreshed before any child
				// cloud is read.
				baseSelection = EntryParser.read(in, context, absolutePath, version, null);
				baseSelection.setScene(getScene(), false, false);
				baseSelection.refreshChildren();
			}
			if (in.readBoolean()) {
				String rel = in.readUTF();
				Path p = Paths.get(rel);
				importedFile = p;
			}
			int n = 0;
			n = in.readInt();
			CloudLayer cl;
			for (int i = 0; i < n; i++) {
				// Null entries are dropped, so childClouds may end up shorter than n.
				cl = EntryParser.read(in, context, absolutePath, version, null);
				if (cl != null) {
					cl.refreshChildren();
					childClouds.add(cl);
				}
			}
			refreshChildren();
			updateVisibility(true);
		} catch (Exception ex) {
			Log.logger.error(strings[39] + ex.toString());
			Log.logger.error(Log.stackTrace(ex));
			return false;
		}
		return true;
	}

	@Override
	public void refreshChildren() {
		super.refreshChildren();
		// The child clouds are collected once, from the group's render items other than the base selection.
		if (childClouds == null && baseSelection != null) {
			if (childClouds == null) {
				childClouds = new ArrayList<>();
			}
			childClouds.clear();
			if (getGroup() != null) {
				CloudData cd = (getGroup() == null) ? null : getGroup().getCloudData();
				RenderNode sfn = (cd == null) ? null : cd.getRenderNode();
				// Each early return here also skips refreshModelNode at the end.
				if (sfn == null) {
					return;
				}
				List<SceneItem> li = sfn.getItems();
				if (Checks.isEmpty(li)) {
					return;
				}
				List<SceneItem> clc = new ArrayList<>();
				for (SceneItem o: li) {
					// Identity comparison, so only the exact base selection instance is left out.
					if (o.getLayer() == baseSelection) {
						continue;
					}
					clc.add(o);
				}
				rebuildChildren(clc);
				selection = getSelection();
			}
		}
		refreshModelNode();
	}
	
	/**
	 * Returns null for a null node, a cancelled chooser or a parent directory that cannot be
	 * created. The dialog title depends on importPointCloud and the dialog opens in the shared
	 * cacheRoot. A successful choice moves cacheRoot to the chosen file's parent, so the next
	 * dialog opens there.
	 */
	public static Path resolveCacheFile(PointCloudImport pci, boolean importPointCloud) {
		if (pci == null) {
			return null;
		}
		Path cloudCacheDir = resolveCacheRoot(pci.getGroup());
		String title = importPointCloud ? strings[2] : strings[44];
		List l = Location.CLOUD.collect(importPointCloud, false);
		FileFormat format = pci.getFormat();
		Path selected = FileChooser2.choose(Messages.format(title), cloudCacheDir, format, AppState.current().getWindow(), 0, l, true);
		if (selected != null && !FileOps.ensureDir(selected.getParent())) {
			selected = null;
		}
		if (selected != null) {
			cacheRoot = selected.getParent();
		}
		return selected;
	}
	
	private static Path resolveCacheRoot(Group2 group) {
		if (cacheRoot == null) {
			cacheRoot = group.getDefaultDirectory();
		}
		return cacheRoot;
	}
			
	/**
	 * Returns false when the chooser is cancelled or the format is not a SourceFormat, showing an
	 * error when a view controller exists. A chosen directory gets a file named after the node
	 * plus the XYZ filter's extension; a chosen file is used as is.
	 */
	public boolean startImport() {
		Path selected = resolveCacheFile(this, false);
		if (selected == null) {
			return false;
		}
		ExtensionFilter fileNamer = null;
		Path target;
		if (selected.toFile().isDirectory()) {
			fileNamer = SourceFormat.XYZ.getFilter();
			target = selected.resolve(getName() + fileNamer.getExtension());
		} else {
			fileNamer = FileOps.namerOf(selected);
			target = selected;
		}

		AppState state = getAppState();
		ViewController2 vc = (state == null) ? null : state.getViewController();
		// The format comes from the filter of the chosen name; anything that does not resolve to a
		// SourceFormat is rejected.
		Object fm = Location.CLOUD.resolve(fileNamer);
		if (!(fm instanceof SourceFormat)) {
			Log.logger.error(strings[42] + target);
			Log.logger.error(strings[9]);
			if (vc != null) {
				vc.showError(Messages.format(strings[45], selected.toString()));
			}
			return false;
		}
		ProgressPanel panel = (state == null) ? null : state.getProgressPanel();

		ProgressSink2 sink = (ProgressSink2) vc.addProgress(
				new Object[]{Messages.format(strings[13]), 0});
		sink.setDetail(Messages.format(strings[32]));

		Projector p = getGroup();

		// The task gets the target path, the resolved format, the progress sink and the group as
		// projector; execute starts it, and this method then returns true.
		BaseWorker task = createImportTask(target, panel, (SourceFormat) fm, sink, p);
		task.execute();

		return true;
	}

	private BaseWorker createImportTask(Path selected,
			ProgressPanel panel, SourceFormat fileNamer, ProgressSink2 progressSink, Projector box) {
		CloudImportTask task = new CloudImportTask(this, panel, box, selected, fileNamer, progressSink);
		return task;
	}
	
	@Override
	public PropertyState getPropertyState(Attribute<?, ?> key, Object id) {
		PropertyKey2 pk = key.get(PropertyKey2.class);
		if (pk == null) {
			return super.getPropertyState(key, id);
		}
		PropertyState mode = PropertyState.ENABLED;
		switch (pk) {
		case EXTRACT:
			mode = getExtractState();
			break;
		case IMPORTED_FILE:
		case NUM_POINTS:
			mode = PropertyState.READ_ONLY;
			break;
		default:
			boolean enabled = !isReadOnly();
			mode = enabled ? PropertyState.ENABLED : PropertyState.READ_ONLY;
		}
		return mode;
	}
	
	/**
	 * Releases any loaded data, then deletes the cache directory only if it lies strictly below
	 * the group directory; otherwise it throws and logs. Children are rebuilt from the group's
	 * render items and preferImported is forced to true. Events fire last, each carrying the old
	 * value.
	 */
	public void reset(boolean fireChangeEvent) {
		long numPoints = this.numPoints; // To remember what to fire in the event later.
		cacheFile = null;
		if (loader != null) {
			if (loader.getData() != null) {
				loader.getData().release();
			}
		}
		loader = null;
		this.numPoints = 0;

		if (cacheDirName != null) {
			Path cacheDir = Paths.get(getGroup().getDirectory().toString(), cacheDirName);
			try {
				if (!isBelow(Paths.get(getGroup().getDirectory().toString()), cacheDir)) {
					throw new IllegalArgumentException(cacheDir.toString());
				}
				FileOps.deleteRecursively(cacheDir);
			} catch (Exception ex) {
				Log.logger.error(Checks.format(strings[34], new Object[]{getId(), cacheDir}));
				Log.logger.error(Log.stackTrace(ex));
			}
		}
		cacheDirName = null;
		refreshModelNode();
		CloudData cd = (getGroup() == null) ? null : getGroup().getCloudData();
		List<SceneItem> li = (cd == null) ? null : cd.getRenderNode().getItems();
		rebuildChildren(li);
		refreshChildren();

		boolean ppi = preferImported;
		preferImported = true;
		refreshAll();
		if (fireChangeEvent) {
			fireChange(ChangeType.RECALCULATE_SHAPE, false);
		}
		
		firePropertyChange(PropertyKey2.NUM_POINTS, numPoints);
		Path imported = importedFile;
		importedFile = null;
		// importedFile is null at this point, so the event fires only when a path was set before.
		if (importedFile != imported) {
			firePropertyChange(PropertyKey2.IMPORTED_FILE, imported);
		}
		// Fires only if preferImported was false before the reset.
		if (preferImported != ppi) {
			firePropertyChange(PropertyKey2.PREFER_IMPORTED, ppi);
		}
	}

	/**
	 * Runs synchronously: it resolves the format, converts the file into a cache under a directory
	 * named after the node's id, then loads the result through finishImport. Only PTS, XYZ and E57
	 * are converted; any other SourceFormat fails. On failure, all cache state is cleared. The
	 * progress sink is removed either way, and progress reaches 100 only on success.
	 */
	public boolean importFile(Path p, BaseWorker worker, boolean buildShape) {
		if (worker != null) {
			worker.setProgress(0);
		}
		ProgressPanel panel = (worker == null) ? null : worker.getProgressPanel();
		ExtensionFilter fileNamer = FileOps.namerOf(p);
		Object fm = Location.CLOUD.resolve(fileNamer);
		if (!(fm instanceof SourceFormat)) {
			return false;
		}
		AppState state = AppState.current();
		ViewController2 vc = state.getViewController();

		ProgressSink2 sink = (ProgressSink2) vc.addProgress(
				new Object[]{Messages.format(strings[12]), 0});
		sink.setDetail(Messages.format(strings[17]));

		if (panel != null) {
			panel.update(true, true, true, Messages.format(strings[2]), 0);
			ProgressForwarder forwarder = new ProgressForwarder(this, "", worker);
			panel.setListener(forwarder);
		}
		int percentage = 0;
		boolean success;
		long oldNum = numPoints;

		Path cacheDir;
		switch ((SourceFormat) fm) {
		case PTS:
		case XYZ:
		case E57:
			// Old data is released only when a cache file was set, and that case is logged as an
			// error.
			if (modelNode != null && modelNode.getData() != null) {
				if (this.cacheFile != null) {
					Log.logger.error(strings[7]);
					modelNode.getData().release();
				}
			}
			this.cacheFile = null;
			this.loader = null;
			numPoints = 0;
			// For example, an id of 42 gives a cache directory "42" directly below the group
			// directory.
			cacheDirName = String.valueOf(getId());
			if (modelNode != null) {
				modelNode.setData(getActiveData());
			}
			cacheDir = Paths.get(getGroup().getDirectory().toString(), cacheDirName, strings[37]);
			this.cacheFile = Paths.get(getGroup().getDirectory().toString(), cacheDirName, cacheFileName);
			if (!isBelow(Paths.get(getGroup().getDirectory().toString(), cacheDirName), this.cacheFile)) {
				cacheFileName = strings[1];
				this.cacheFile = Paths.get(getGroup().getDirectory().toString(), cacheDirName, cacheFileName);
			}
			FileOps.ensureDir(cacheDir);
			FileOps.ensureDir(this.cacheFile);
			
			// Removes any earlier content at the scratch directory and at the cache file path, so
			// conversion starts from nothing; the scratch directory is removed again after
			// conversion.
			FileOps.deleteRecursively(cacheDir);
			FileOps.deleteRecursively(this.cacheFile);
			// Conversion is limited to the base selection's region and reports progress to the
			// worker with a weight of 100.
			success = PointCloudImporter.convertFile(p, (SourceFormat) fm, cacheDir, this.cacheFile, baseSelection.getRegion(), worker, 100, sink);
			FileOps.deleteRecursively(cacheDir);
			break;

		default:
			success = false;
		}

		if (success) {
			finishImport(p, buildShape, sink, oldNum);
		} else {
			this.cacheFile = null;
			this.loader = null;
			numPoints = 0;
			this.cacheDirName = null;
		}

		vc.removeProgress(sink);
		if (worker != null && success) {
			percentage = 100;
			worker.setProgress(Math.min(percentage, 100));
			sink.setProgress((float) 100);
		}
		if (panel != null) {
			panel.setIndeterminate(false);
		}
		return success;
	}

	/**
	 * Loads the cache, waiting for it only when buildShape is true, then hides the node and sets
	 * importedFile. preferImported is forced to true before the events fire, each with its old
	 * value.
	 */
	private void finishImport(Path p, boolean buildShape,
			ProgressSink2 sink, long oldNum) {
		loadCache(buildShape);
		setVisible(false);
		sink.setProgress((float) 100);
		sink.setMessage(Messages.format(strings[8], FileOps.shorten(p, 40)));
		boolean ppi = preferImported;
		preferImported = true;
		firePropertyChange(PropertyKey2.NUM_POINTS, oldNum);
		Path imported = importedFile;
		importedFile = p;
		firePropertyChange(PropertyKey2.IMPORTED_FILE, imported);
		firePropertyChange(PropertyKey2.PREFER_IMPORTED, ppi);
		firePropertyChange(site, true);
	}

	/**
	 * Clears loader first, so until onLoaded runs the node shows the group's data. A missing file
	 * is only logged, and an invalid loader is ignored without a message. With buildShape,
	 * future.get blocks until loading completes; otherwise the method returns at once and onLoaded
	 * runs when the load finishes.
	 */
	private void loadCache(boolean buildShape) {
		if (cacheFile == null) {
			return;
		}
		loader = null;
		Log.logger.info(strings[36]);
		try {
			if (cacheFile.toFile().exists()) {
				try {
					CloudLoader pending = new CloudLoader(context, null, cacheFile);
					if (!pending.isInvalid()) {
						CompletableFuture<?> future = pending.loadAsync(this::onLoaded);
						if (buildShape) {
							future.get();
						}
					}
				} catch (Exception ex) {
					Log.logger.error(strings[28]);
					Log.logger.error(Log.stackTrace(ex));
					return;
				}
			} else {
				Log.logger.info(strings[27] + cacheFile);
			}
		} catch (Exception ex) {
			Log.logger.error(strings[26] + cacheFile);
		}
	}
	
	/**
	 * Stores the loader, takes the point count from the data info (0 when there is no data),
	 * pushes the data to the model node and refreshes; returning true reports the load as handled.
	 */
	private boolean onLoaded(CloudLoader finished) {
		loader = finished;
		CloudData cd = (loader == null) ? null : loader.getData();
		numPoints = (cd == null) ? 0 : cd.getInfo().getPointCount();
		ensureModelNode().setData(cd);
		refreshChildren();
		refreshAll();
		return true;
	}

	public boolean isVisible() {
		return visibleInScene;
	}

	@Override
	public void updateVisibility(boolean rootVisible) {
		super.updateVisibility(rootVisible);
		updateSelectionPanel(visibleInScene);
	}

	@Override
	public void setHidden(boolean hidden) {
		// The field is set before the panel update and the superclass call, so both see the new
		// state.
		visibleInScene = !hidden;
		updateSelectionPanel(visibleInScene);
		super.setHidden(hidden);
	}
	
	/**
	 * Does nothing when no filter handle is active. Showing adds the combined selection for the
	 * group in EXCLUDE mode; hiding removes the same selection object.
	 */
	public void updateSelectionPanel(boolean show) {
		FilterHandle previewPanel = RenderNode.getActiveFilterHandle();
		if (previewPanel == null) {
			return;
		}
		Selection2 selection = getSelection();
		if (show) {
			previewPanel.add(selection, getGroup(), IsolationMode.EXCLUDE);
		} else {
			previewPanel.remove(selection);
		}
	}
	
	@Override
	public boolean setProperty(Attribute<?, ?> key, Object value, boolean doTransform) {
		PropertyKey2 pk = key.get(PropertyKey2.class);
		if (pk == null) {
			return super.setProperty(key, value, doTransform);
		}
		Object prevValue = getProperty(key);
		boolean done = true;
		switch (pk) {
		case CLEAR:
			done = false;
			break;
		case IMPORT:
			done = false;
			break;
		case HIDE_SOURCE_POINTS:
			if (value instanceof Boolean) {
				visibleInScene = ((Boolean) value).booleanValue();
				updateSelectionPanel(visibleInScene);
			} else {
				done = false;
			}
			break;
		case PREFER_IMPORTED:
			if (value instanceof Boolean) {
				setPreferImported(((Boolean) value).booleanValue(), doTransform);
			} else {
				done = false;
			}
			break;
		case IMPORTED_FILE:
			if (value instanceof Path) {
				importedFile = (Path) value;
			} else if (value instanceof String) {
				// A String is turned into a Path, so getProperty later returns it as a String
				// again.
				importedFile = Paths.get(((String) value));
			} else {
				done = false;
			}
			break;
		case NUM_POINTS:
			done = false;
			break;
		case EXTRACT:
			done = false;
			break;
		default:
			Log.logger.error(strings[15] + getClass().getSimpleName() + strings[40] + String.valueOf(key) + "");
			done = false;
		}
		if (done) {
			notifyChange(key, prevValue, true, doTransform, doTransform);
		}
		return done;
	}

	@Override
	public Object getProperty(Attribute<?, ?> key) {
		PropertyKey2 pk = key.get(PropertyKey2.class);
		if (pk == null) {
			return super.getProperty(key);
		}
		Object value = null;
		switch (pk) {
		case CLEAR:
		case IMPORT:
			break;
		case HIDE_SOURCE_POINTS:
			value = isVisible();
			break;
		case PREFER_IMPORTED:
			value = preferImported;
			break;
		case IMPORTED_FILE:
			value = hasImportedFile() ? importedFile.toString() : null;
			break;
		case NUM_POINTS:
			value = getNumPoints();
			break;
		case EXTRACT:
			break;
		default:
			Log.logger.error(strings[30] + getClass().getSimpleName() + strings[33] + String.valueOf(key) + "");
		}
		return value;
	}

	@Override
	public boolean supportsEditing() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isExportable() {
		return false;
	}
	
	@Override
	public int getDimensions() {
		return 3;
	}
	
	@Override
	public boolean putBounds(ByteBuffer dst) {
		dst.putFloat((float) bounds.getSizeX() / 2)
			.putFloat((float) bounds.getSizeY() / 2)
			.putFloat((float) bounds.getSizeZ() / 2);
		return true;
	}

	@Override
	public boolean isVisibleInScene() {
		// Scene visibility follows the application's preview flag, with false passed as the
		// fallback.
		return (Boolean) AppState.query(state -> state.isPreviewEnabled(), false);
	}

	@Override
	public boolean isPickable() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	protected boolean canHaveChildren() {
		return false;
	}

	@Override
	public MeshBuilder createPreview(boolean incremental, boolean withSyncRays, double a1, int maxRingCount,
			double scaleSpacing, boolean applyOffset, boolean preserveBoundary) {
		// No preview mesh and no samples are produced for this node.
		return null;
	}

	@Override
	public Point3f getSample(int ptArrayIndex, boolean createIfNotThere) {
		return null;
	}

	@Override
	public boolean acceptsDrop(DropItem item, RenderContext rc) {
		return false;
	}

	@Override
	public int getLevel() {
		// Level, stride and attribute counts are all reported as 0.
		return 0;
	}

	@Override
	public int getPointStride() {
		return 0;
	}

	@Override
	public int getColorCount() {
		return 0;
	}
	
	@Override
	public int getNormalCount() {
		return 0;
	}
	
	@Override
	public int getTextureCount() {
		return 0;
	}
	
	@Override
	public BranchGroup buildBranch(RenderContext rc) {
		// Branch building is left entirely to the superclass.
		return super.buildBranch(rc);
	}

}
