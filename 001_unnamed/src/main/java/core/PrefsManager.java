/*
 * Holds the shared application state in one instance: projects and the current one, the selection,
 * the patch settings applied for each demo mode, build and cancel flags, and the OpenCL buffers
 * the renderers share. allocate reads the point clouds and layers from EventHub and fills five
 * buffers: random samples, transform records, per-layer offsets, cloud bounds and patch settings.
 * bind and computeOffset then locate one cloud's record for a kernel run, and reset releases
 * everything allocate made. compile writes the project name and the items to a text file in a
 * temporary build folder on a background task that checks the cancel flag.
 */
package core;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jogamp.opencl.CLMemory;

import app.settings.ClBuffer;
import app.settings.ClConstants;
import bench.ClContext;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import unnamed.BoundingBox;
import unnamed.CloudData;
import unnamed.EventHub;
import unnamed.ExportStatus;
import unnamed.Log;
import unnamed.PointSetBase;
import unnamed.RenderNode;
import unnamed.SceneItem;
import unnamed.SourceKind;

public class PrefsManager {

	public static volatile boolean ratioBiasLocked;

	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final PrefsManager INSTANCE = new PrefsManager();

	/**
	 * Copy-on-write lets the list be iterated while projects are added or removed.
	 */
	private final List<Project> projects = new CopyOnWriteArrayList<>();
	/**
	 * Insertion order is kept; getSelection hands out this live set.
	 */
	private final Set<Object> selection = new LinkedHashSet<>();
	private final Map<DemoMode, PatchSettings> patchSettings = new EnumMap<>(DemoMode.class);
	private Project currentProject;
	private SourceKind sourceKind = SourceKind.ORIG;
	private Path buildDir;
	private Path publishDir;
	private boolean locked;
	private boolean dialogRequired = true;
	/**
	 * Volatile because the build task polls it while other threads set it.
	 */
	private volatile boolean cancelRequested;
	private volatile CompletableFuture<ExportStatus> build;
	private boolean buildValid;

	private static final int RANDOM_COUNT = 4096;
	/**
	 * Floats per cloud record: 16 for the matrix, 16 for its inverse, 1 for visibility.
	 */
	private static final int CLOUD_RECORD = 33;
	/**
	 * Floats of patch settings: two RGBA colors (8) and seven scalars.
	 */
	private static final int SETTINGS_RECORD = 15;
	private final List<PointSetBase> layers = new ArrayList<>();
	private final List<CloudData> clouds = new ArrayList<>();
	private DemoMode allocatedMode;
	private ClBuffer<FloatBuffer> randomBuffer;
	private ClBuffer<FloatBuffer> cloudBuffer;
	private ClBuffer<IntBuffer> gridBuffer;
	private ClBuffer<FloatBuffer> atlasBuffer;
	private ClBuffer<FloatBuffer> specialBuffer;
	private CloudData boundCloud;
	/**
	 * -1 means no cloud is bound.
	 */
	private int boundLevel = -1;

	public static PrefsManager getInstance() {
		return INSTANCE;
	}

	public static String describeSource(SourceKind kind) {
		if (kind == null)
			return null;
		// Example: a kind with width 1920 and height 1080 reads "NAME (1920 x 1080)"; a zero width
		// gives only the name.
		if (kind.getWidth() > 0)
			return kind.name() + " (" + kind.getWidth() + " x " + kind.getHeight() + ")";
		return kind.name();
	}

	public SourceKind getSourceKind() {
		return sourceKind;
	}

	public void setSourceKind(SourceKind sourceKind) {
		this.sourceKind = sourceKind;
	}

	public boolean isDialogRequired() {
		return dialogRequired;
	}

	public void requestCancel() {
		cancelRequested = true;
	}

	public boolean isCancelRequested() {
		return cancelRequested;
	}

	public boolean isCancelling() {
		// True only while a requested cancel has a build future still running.
		return cancelRequested && isBuildRunning();
	}

	public void prepareUpdate() {
		cancelRequested = false;
	}

	public void applyPatchSettings(PatchSettings settings, boolean requireDialog) {
		if (settings != null)
			patchSettings.put(settings.getDemoMode(), new PatchSettings(settings));
		dialogRequired = requireDialog;
		invalidateBuild();
	}

	public PatchSettings getPatchSettings(DemoMode mode) {
		return patchSettings.get(mode);
	}

	/** The demo mode of the current project; null without a project. */
	public DemoMode getMode() {
		return currentProject != null ? currentProject.getDemoMode() : null;
	}

	/** The patch settings of the mode: those applied last, else the defaults. */
	public PatchSettings resolve(DemoMode mode) {
		PatchSettings settings = patchSettings.get(mode);
		// Defaults are built afresh on each call and never stored.
		return settings != null ? settings : new PatchSettings(mode);
	}

	/** Whether the renderers can make their buffers: OpenCL is there. */
	public boolean isPrepared() {
		return ClContext.getDefault().isAvailable();
	}

	public boolean isAborted() {
		return cancelRequested;
	}

	/** The scene items among the selected objects. */
	public List<SceneItem> getSceneItems() {
		List<SceneItem> items = new ArrayList<>();
		for (Object item : selection) {
			if (item instanceof SceneItem sceneItem)
				items.add(sceneItem);
		}
		return items;
	}

	/** The layers the cloud buffer holds records for, as taken when it was made. */
	public List<PointSetBase> getLayers() {
		return layers;
	}

	public ClBuffer<FloatBuffer> getRandomBuffer() {
		return randomBuffer;
	}

	public ClBuffer<FloatBuffer> getCloudBuffer() {
		return cloudBuffer;
	}

	public ClBuffer<IntBuffer> getGridBuffer() {
		return gridBuffer;
	}

	public ClBuffer<FloatBuffer> getAtlasBuffer() {
		return atlasBuffer;
	}

	public ClBuffer<FloatBuffer> getSpecialBuffer() {
		return specialBuffer;
	}

	/**
	 * Makes the buffers the renderers share for the registered clouds and layers and the mode's patch settings: random
	 * samples, a record per cloud and layer (matrix, inverse, visibility), the first record of each layer, the bounds of
	 * each cloud and the patch settings. False when there is nothing to draw or OpenCL fails.
	 */
	public synchronized boolean allocate(DemoMode mode) {
		List<CloudData> current = EventHub.getInstance().getPointClouds();
		List<PointSetBase> currentLayers = EventHub.getLayers();
		// Nothing is rebuilt when buffers exist for the same mode and equal cloud and layer lists.
		if (randomBuffer != null && mode == allocatedMode && current.equals(clouds) && currentLayers.equals(layers))
			return true;
		// Old buffers are released before any early return, so a false result always leaves none
		// allocated.
		reset();
		if (current.isEmpty() || currentLayers.isEmpty())
			return false;
		ClContext context = ClContext.getDefault();
		try {
			randomBuffer = context.createDataBuffer(RANDOM_COUNT, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			Random random = new Random();
			FloatBuffer samples = randomBuffer.getBuffer();
			// Fills all 4096 slots with values in [0, 1).
			while (samples.hasRemaining())
				samples.put(random.nextFloat());
			samples.rewind();

			// Layer-major layout: for each layer, one record per cloud in list order, e.g. 3
			// clouds and 2 layers give 198 floats.
			cloudBuffer = context.createDataBuffer(current.size() * currentLayers.size() * CLOUD_RECORD,
					ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			FloatBuffer records = cloudBuffer.getBuffer();
			for (int layer = 0; layer < currentLayers.size(); layer++) {
				for (CloudData cloud : current) {
					RenderNode node = cloud.getRenderNode();
					Matrix4d m = node.getMatrix();
					// mul(A, m) sets m to A times m, so the collection matrix is applied after the
					// node's own.
					m.mul(node.getCollection().getMatrix(false), m);
					putMatrix(records, m);
					// A singular matrix makes invert throw; the catch below then releases
					// everything and returns false.
					m.invert();
					putMatrix(records, m);
					records.put(node.isVisible() ? 1f : 0f);
				}
			}
			records.rewind();

			gridBuffer = context.createDataBuffer(currentLayers.size() + 1, ClConstants.CL_INT, 1, CLMemory.Mem.READ_ONLY);
			IntBuffer grid = gridBuffer.getBuffer();
			// Writes layers + 1 start offsets, the last one the end, e.g. 3 clouds and 2 layers
			// give 0, 99, 198.
			for (int layer = 0; layer <= currentLayers.size(); layer++)
				grid.put(layer * current.size() * CLOUD_RECORD);
			grid.rewind();

			// Six floats per cloud: min x, y, z, then max x, y, z, in cloud order.
			atlasBuffer = context.createDataBuffer(current.size() * 6, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			FloatBuffer bounds = atlasBuffer.getBuffer();
			for (CloudData cloud : current) {
				BoundingBox box = cloud.getBounds(false);
				Point3d min = box.getMin();
				Point3d max = box.getMax();
				bounds.put((float) min.x).put((float) min.y).put((float) min.z);
				bounds.put((float) max.x).put((float) max.y).put((float) max.z);
			}
			bounds.rewind();

			specialBuffer = context.createDataBuffer(SETTINGS_RECORD, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			PatchSettings settings = resolve(mode);
			float[] color = settings.getColor().getRGBComponents(null);
			float[] alpha = settings.getAlphaColor().getRGBComponents(null);
			// Order is color RGBA, alpha color RGBA, scale, ratio, ratio bias, threshold alpha,
			// range, curve, patch size, filling all 15 floats.
			specialBuffer.getBuffer().put(color).put(alpha).put(settings.getScale()).put(settings.getRatio())
					.put(settings.getRatioBias()).put(settings.getThresholdAlpha()).put(settings.getRange())
					.put(settings.getCurve()).put(settings.getPatchSize()).rewind();
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			reset();
			return false;
		}
		// The lists are recorded only after every buffer is filled, so the reuse check above
		// matches only complete allocations.
		clouds.addAll(current);
		layers.addAll(currentLayers);
		allocatedMode = mode;
		return true;
	}

	private static void putMatrix(FloatBuffer target, Matrix4d m) {
		// Row-major, the same order ClContext.fillWithTransform uses.
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++)
				target.put((float) m.getElement(row, column));
		}
	}

	/** Binds the cloud's records at the level (a negative level: the first) for the next kernel run; false when it has none. */
	public synchronized boolean bind(CloudData cloud, RenderNode node, int level) {
		// Cleared first, so a failed bind leaves nothing bound.
		boundCloud = null;
		boundLevel = -1;
		// Only clouds included by the last allocate can be bound, and the level must be below the
		// layer count.
		if (cloudBuffer == null || !clouds.contains(cloud) || level >= layers.size())
			return false;
		boundCloud = cloud;
		boundLevel = Math.max(level, 0);
		return true;
	}

	/** The offset, in floats, of the bound cloud's record in the cloud buffer; -1 when none is bound. */
	public synchronized int computeOffset() {
		if (boundCloud == null)
			return -1;
		// Example: level 1, 3 clouds, cloud index 2 gives (3 + 2) * 33 = 165.
		return (boundLevel * clouds.size() + clouds.indexOf(boundCloud)) * CLOUD_RECORD;
	}

	/** Releases the shared render buffers and the binding; the next run makes them again. */
	public synchronized void reset() {
		ClContext context = ClContext.getDefault();
		// release returns null, so each field is cleared as its buffer is freed.
		randomBuffer = context.release(randomBuffer);
		cloudBuffer = context.release(cloudBuffer);
		gridBuffer = context.release(gridBuffer);
		atlasBuffer = context.release(atlasBuffer);
		specialBuffer = context.release(specialBuffer);
		clouds.clear();
		layers.clear();
		allocatedMode = null;
		boundCloud = null;
		boundLevel = -1;
	}

	/** Binds the source when it is one of the clouds the buffers were made for; false for anything else. */
	public boolean bindSource(Object source, RenderNode node, int level) {
		return source instanceof CloudData cloud && bind(cloud, node, level);
	}

	public Collection<Object> collectMatches(Object filter, float minimumSize) {
		List<Object> result = new ArrayList<>();
		for (Object item : selection) {
			// A null filter keeps every selected item.
			if (filter == null || filter.equals(item))
				result.add(item);
		}
		return minimumSize <= 0 ? new ArrayList<>() : result;
	}

	public Set<Object> getSelection() {
		return selection;
	}

	public Project getCurrentProject() {
		return currentProject;
	}

	public void setCurrentProject(Project project) {
		// A project that is made current is also registered if it is new.
		if (project != null && !projects.contains(project))
			projects.add(project);
		currentProject = project;
	}

	public void removeProjects(List<Project> toRemove, boolean save) {
		for (Project project : toRemove) {
			if (project == null)
				continue;
			// Saving happens before removal; null entries are skipped.
			if (save)
				project.save();
			projects.remove(project);
			if (project == currentProject)
				currentProject = null;
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public Path getBuildDir() {
		return buildDir;
	}

	public Path getPublishDir() {
		return publishDir;
	}

	public void setPublishDir(Path publishDir) {
		this.publishDir = publishDir;
	}

	public boolean isBuildRunning() {
		// The volatile field is read once, so the null check and isDone test the same future.
		CompletableFuture<ExportStatus> current = build;
		return current != null && !current.isDone();
	}

	public void invalidateBuild() {
		buildValid = false;
	}

	public boolean isBuildValid() {
		return buildValid;
	}

	public void stopBuild(boolean cancel, boolean wait, Component owner) {
		// The build task checks this flag before each item and stops early; join then waits for it
		// to finish.
		cancelRequested = true;
		CompletableFuture<ExportStatus> current = build;
		if (current != null && wait)
			current.join();
	}

	public void cancelBuild() {
		CompletableFuture<ExportStatus> current = build;
		// Completes the future as cancelled, so isBuildRunning turns false and later joins throw
		// CancellationException.
		if (current != null)
			current.cancel(true);
	}

	public void resetBuild() {
		build = null;
		cancelRequested = false;
		buildValid = false;
	}

	public void refresh() {
		cancelRequested = false;
	}

	public synchronized CompletableFuture<ExportStatus> compile(Set<?> items) {
		final Project project = currentProject;
		// Without explicit items, a snapshot of the selection is built, so later selection changes
		// do not affect this build.
		final Set<?> toBuild = items != null ? items : new LinkedHashSet<>(selection);
		cancelRequested = false;
		// Runs on the common fork-join pool; the returned future is also stored for
		// isBuildRunning, stopBuild and cancelBuild.
		build = CompletableFuture.supplyAsync(() -> {
			try {
				// The temporary folder is made on the first build and reused by later ones.
				if (buildDir == null)
					buildDir = Files.createTempDirectory("build");
				try (Writer out = Files.newBufferedWriter(buildDir.resolve("contents.txt"), StandardCharsets.UTF_8)) {
					if (project != null)
						out.write(project.getName() + System.lineSeparator());
					for (Object item : toBuild) {
						// A cancel between items returns ABORT and leaves the file partly written;
						// buildValid stays false.
						if (cancelRequested)
							return ExportStatus.ABORT;
						out.write(String.valueOf(item) + System.lineSeparator());
					}
				}
				buildValid = true;
				return ExportStatus.SUCCESS;
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return ExportStatus.EXCEPTION;
			}
		});
		return build;
	}
}
