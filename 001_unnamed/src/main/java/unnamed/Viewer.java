package unnamed;

import java.awt.Component;
import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The 3D view of a panel: the Java 3D view and the group the scene hangs below, where the camera stands and how it
 * projects, and how the point clouds are drawn (point budget, culling, sort, walk mode, the range of levels).
 */
public class Viewer {
	/** While set, the views keep the nodes they draw and load no others. */
	public static final AtomicBoolean freezeUpdate = new AtomicBoolean(false);
	/**
	 * Static, so one switch covers every viewer. Volatile, so a change from one thread is seen by
	 * the others.
	 */
	private static volatile boolean showFrustum;
	private static volatile boolean colorizeNodes;

	private final Component owner;
	private View view;
	private TransformGroup rootGroup;
	private final Transform3D viewTransform = new Transform3D();
	private ProjectionType projection = ProjectionType.EYE_BASED;
	private double cameraScaleX = 1.0;
	private double cameraScaleY = 1.0;
	private boolean autoFit = true;
	private CullMode cullMode = CullMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	private boolean oldSort;
	private WalkMode walkMode = WalkMode.DEFAULT;
	/**
	 * The budget starts at 10,000,000 points.
	 */
	private final PointBudget pointBudget = new PointBudget(10_000_000L);
	private int rangeStart = 0;
	/**
	 * Must be declared above histogram. Field initialisers run in order, and the histogram's array
	 * takes its length, 50, from this field. A later setRangeEnd does not resize that array.
	 */
	private int rangeEnd = 50;
	private final DoubleSummaryStatistics frameStats = new DoubleSummaryStatistics();
	private final DoubleSummaryStatistics updateStats = new DoubleSummaryStatistics();
	private final Transcoder histogram = new Transcoder(new int[rangeEnd], 0, rangeEnd, 1, 0, 0);
	private volatile boolean updateNeeded;
	private final Layers layers = new Layers();

	public Viewer(Component owner) {
		this.owner = owner;
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean show) {
		showFrustum = show;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean colorize) {
		colorizeNodes = colorize;
	}

	/** The Java 3D view, made on first use. */
	public synchronized View getView() {
		// Made lazily. applyProjection runs here, so a projection set before first use still takes
		// effect.
		if (view == null) {
			view = new View();
			applyProjection();
		}
		return view;
	}

	/** The group the scene of the view is put below, made on first use. */
	public synchronized TransformGroup getRootGroup() {
		if (rootGroup == null) {
			rootGroup = new TransformGroup();
			// Java 3D accepts capabilities only before the group goes live. Without them, reading
			// or writing the transform or changing children later throws
			// CapabilityNotSetException.
			rootGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			rootGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			rootGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
			rootGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		}
		return rootGroup;
	}

	/**
	 * Like setBackClipDistance, this creates the view if it does not exist yet.
	 */
	public void setFrontClipDistance(double distance) {
		getView().setFrontClipDistance(distance);
	}

	public void setBackClipDistance(double distance) {
		getView().setBackClipDistance(distance);
	}

	public void setCameraScale(double scaleX, double scaleY) {
		cameraScaleX = scaleX;
		cameraScaleY = scaleY;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public void setProjection(ProjectionType projection) {
		this.projection = projection;
		applyProjection();
	}

	private void applyProjection() {
		// Before the view exists only the field changes, and getView applies it later.
		if (view != null) {
			// ORTHOGRAPHIC maps to parallel projection and every other type to perspective.
			view.setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
					: View.PERSPECTIVE_PROJECTION);
		}
	}

	/** Places the camera by the matrix (camera to world), in the collection's coordinates when one is given. */
	public void setViewTransform(Matrix4d transform, Collection2 collection, boolean notify) {
		// Works on a copy, so the caller's matrix is left unchanged.
		Matrix4d m = new Matrix4d(transform);
		if (collection != null) {
			Matrix4d c = collection.getMatrix(false);
			// The result is the collection matrix times the given one, so the collection's
			// transform is applied last.
			c.mul(m);
			m = c;
		}
		viewTransform.set(m);
		// Without notify the camera moves but nothing is repainted.
		if (notify) {
			requestRender();
		}
	}

	/** Fills in where the camera looks, where it stands and which way is up, in world (or the collection's) coordinates. */
	public void getViewFrame(Vector3d direction, Point3d eye, Vector3d up, Collection2 collection) {
		Transform3D t = new Transform3D(viewTransform);
		if (collection != null) {
			// getMatrix(true) is put in front of the camera transform. This is the mirror of
			// getMatrix(false) in setViewTransform.
			Transform3D inverse = new Transform3D(collection.getMatrix(true));
			inverse.mul(t);
			t = inverse;
		}
		// In its own frame the camera sits at the origin, looks along -z and has +y up.
		eye.set(0, 0, 0);
		t.transform(eye);
		direction.set(0, 0, -1);
		// Transforming a Vector3d ignores the translation, so only the direction turns.
		// Normalising removes any scale in the matrix.
		t.transform(direction);
		direction.normalize();
		up.set(0, 1, 0);
		t.transform(up);
		up.normalize();
	}

	/** Puts the camera at the eye, looking at the center with the up vector (each point in its collection, if any). */
	public void lookAt(Point3d eye, Collection2 eyeCollection, Point3d center, Collection2 centerCollection, Vector3d up,
			Collection2 upCollection, boolean notify, boolean keepZoom) {
		viewTransform.set(computeLookAt(eye, eyeCollection, center, centerCollection, up, upCollection));
		if (notify) {
			requestRender();
		}
	}

	/** The camera placement (camera to world) that looks from the eye at the center with the up vector. */
	public Matrix4d computeLookAt(Point3d eye, Object eyeOwner, Point3d center, Object centerOwner, Vector3d up,
			Object upOwner) {
		Point3d e = eyeOwner != null ? Collection2.toWorld(eye, eyeOwner) : new Point3d(eye);
		Point3d c = centerOwner != null ? Collection2.toWorld(center, centerOwner) : new Point3d(center);
		Vector3d u = upOwner != null ? Collection2.toWorld(up, upOwner) : new Vector3d(up);
		Transform3D t = new Transform3D();
		// lookAt builds the world-to-eye transform. Inverting it gives camera-to-world, the form
		// viewTransform holds.
		t.lookAt(e, c, u);
		t.invert();
		Matrix4d m = new Matrix4d();
		t.get(m);
		return m;
	}

	public CullMode getCullMode() {
		return cullMode;
	}

	public void setCullMode(CullMode cullMode, boolean update) {
		this.cullMode = cullMode;
		// With update false the mode is only stored.
		if (update) {
			updateScene();
		}
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(Boolean oldSort) {
		// Null counts as false.
		this.oldSort = Boolean.TRUE.equals(oldSort);
	}

	public WalkMode getWalkMode() {
		return walkMode;
	}

	public void setWalkMode(WalkMode walkMode) {
		this.walkMode = walkMode;
	}

	public PointBudget getPointBudget() {
		return pointBudget;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	/** The extra nodes the view draws, one set per layer of the scene. */
	public Layers getSceneManager() {
		return layers;
	}

	/** Milliseconds a frame took to draw. */
	public DoubleSummaryStatistics getFrameStats() {
		return frameStats;
	}

	/** Milliseconds an update of the drawn nodes took. */
	public DoubleSummaryStatistics getUpdateStats() {
		return updateStats;
	}

	/** The points drawn per level of the cloud's nodes. */
	public Transcoder getHistogram() {
		return histogram;
	}

	/** Marks the drawn nodes for a new choice on the next frame, unless updates are frozen. */
	public void updateScene() {
		// A request made while frozen is dropped, not deferred. Unfreezing does not bring it back.
		if (!freezeUpdate.get()) {
			updateNeeded = true;
		}
	}

	public boolean isUpdateNeeded() {
		return updateNeeded;
	}

	/** Draws the view again. */
	public void requestRender() {
		// A viewer without an owner never repaints.
		if (owner != null) {
			owner.repaint();
		}
	}

	public void refreshView() {
		// Marks the nodes for a new choice first, so the repaint it requests can pick them up.
		updateScene();
		requestRender();
	}

	/** The extra nodes of the layers the view shows, each layer's made on first use. */
	public static final class Layers implements Iterable<ItemProcessor> {
		private final Map<Object, ItemProcessor> byLayer = new ConcurrentHashMap<>();

		public ItemProcessor getLayer(Object layer) {
			// computeIfAbsent makes one ItemProcessor per layer even under concurrent calls. The
			// layer key is passed to its constructor. A null layer throws NullPointerException.
			return byLayer.computeIfAbsent(layer, ItemProcessor::new);
		}

		@Override
		public Iterator<ItemProcessor> iterator() {
			// The iteration is weakly consistent. Layers added meanwhile may or may not appear,
			// and no ConcurrentModificationException is thrown.
			return byLayer.values().iterator();
		}
	}
}
