package unnamed;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import app.core.Style2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The debug switches of a run (on with the system property {@code debug}; the flags are all clear unless set), and
 * the base of the views that show the scene: their key, projection, zoom, direction and info overlay.
 */
public class DebugFlags extends JPanel implements RenderContext.View, ViewComponent {

	/**
	 * Read once when the class loads, unlike Debug.isEnabled, which reads the property each call.
	 * It can also be set directly.
	 */
	public static volatile boolean debug = Boolean.getBoolean("debug");

	/**
	 * All three stay 0 until setFlags. Each is volatile on its own, and setFlags writes them one
	 * after another, not as one unit.
	 */
	private static volatile int control;
	private static volatile int guard;
	private static volatile int mode;

	private final AppState state;
	private final Renderer renderer;
	private boolean detachable;
	protected boolean headerShown;
	protected DetailMode detailMode = DetailMode.AUTOMATIC;
	private String titleKey;
	private String helpKey;
	private ProjectionMode projection = ProjectionMode.PERSPECTIVE;
	private ViewDirection viewDirection;
	private InteractionMode interactionMode = InteractionMode.DEFAULT;
	private double zoom = 1.0;
	private boolean infoVisible = true;
	private boolean moveEnabled = true;
	private boolean active;
	private volatile boolean refreshNeeded;
	private final UiSupport uiSupport = new UiSupport();
	private String extension = "";
	private JComponent toolbar;

	protected DebugFlags() {
		// No state, not detachable, no header, and an UNKNOWN renderer.
		this(null, false, false, Renderer.UNKNOWN);
	}

	protected DebugFlags(AppState state, boolean detachable, boolean headerShown, Renderer renderer) {
		this.state = state;
		this.detachable = detachable;
		this.headerShown = headerShown;
		this.renderer = renderer;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static int controlFlag() {
		return control;
	}

	public static int guardFlag() {
		return guard;
	}

	public static int mode() {
		return mode;
	}

	public static void setFlags(int controlFlag, int guardFlag, int modeFlag) {
		control = controlFlag;
		guard = guardFlag;
		mode = modeFlag;
	}

	/** The Java, system and memory facts that go into a debug report. */
	public static String getDebugInfo() {
		Runtime rt = Runtime.getRuntime();
		// Memory is the JVM's maximum heap in whole megabytes, rounded down; 4294967296 bytes
		// gives 4096 MB.
		return System.getProperty("java.version") + " " + System.getProperty("os.name") + " "
				+ System.getProperty("os.arch") + " " + rt.availableProcessors() + " cpu " + rt.maxMemory() / (1024 * 1024)
				+ " MB";
	}

	/** The site display mode of a stored setting: its name, else the default. */
	public static SiteDisplayMode parse(String name) {
		// The name match ignores case. A null or unknown name gives DEFAULT.
		for (SiteDisplayMode mode : SiteDisplayMode.values()) {
			if (mode.name().equalsIgnoreCase(name)) {
				return mode;
			}
		}
		return SiteDisplayMode.DEFAULT;
	}

	/**
	 * The model as this view places it: laid down when {@code turned}, scaled by the unit factor with the anchor
	 * at the origin, locked and pickable as asked.
	 */
	public AssemblyModel render(AssemblyModel model, boolean turned, double unitFactor, Point3d anchor, boolean locked,
			boolean selectable) {
		Matrix4d placement = new Matrix4d();
		placement.setIdentity();
		placement.setScale(unitFactor);
		if (turned) {
			// turn * placement, so a point is scaled first and then turned.
			Matrix4d turn = EmptyBranches.get();
			turn.mul(placement);
			placement = turn;
		}
		// The anchor is put through the same scale and turn to find where it lands.
		Point3d origin = new Point3d(anchor);
		placement.transform(origin);
		// Replaces only the translation and keeps scale and turn. With factor 0.001 and anchor
		// (1000,0,0), the shift is (-1,0,0), so the anchor maps to the origin.
		placement.setTranslation(new Vector3d(-origin.x, -origin.y, -origin.z));
		// The given model becomes a child of a new wrapper, and the placement, lock and
		// pickability go on the wrapper.
		AssemblyModel placed = new AssemblyModel(model.getName());
		placed.addChild(model);
		placed.applyLocalTransform(placement, null, false, false);
		placed.setLocked(locked, true);
		placed.setSelectable(selectable);
		return placed;
	}

	public AppState getState() {
		return state;
	}

	/** Where the view's events go and its questions are asked: the application's state. */
	public AppState getEventBus() {
		// A view built without state falls back to the application-wide instance.
		return state != null ? state : AppState.getInstance();
	}

	/** The tool bar made for the view, or null. */
	@SuppressWarnings("unchecked")
	public <T extends JComponent> T getToolbar() {
		// Unchecked cast; asking for the wrong type fails with ClassCastException where the caller
		// uses it.
		return (T) toolbar;
	}

	public void setToolbar(JComponent toolbar) {
		this.toolbar = toolbar;
	}

	/** The component that shows the view: the panel itself. */
	public DebugFlags getView() {
		return this;
	}

	/** What the view shows (its content image). */
	public UiSupport getUiSupport() {
		return uiSupport;
	}

	/** The file extension of what the view shows; empty when it shows no file. */
	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		// Null is stored as empty, so getExtension never returns null.
		this.extension = extension != null ? extension : "";
	}

	public Renderer getRendererType() {
		return renderer;
	}

	/** The key the view is known by (its title key, else its kind). */
	public String getKey() {
		// With no title key and no renderer this is the text "null".
		return titleKey != null ? titleKey : String.valueOf(renderer);
	}

	/** The view's title: the text of its title key. */
	public String getTitle() {
		return titleKey != null ? Messages.get(titleKey) : null;
	}

	public String getTitleKey() {
		return titleKey;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public String getHelpKey() {
		return helpKey;
	}

	public void setHelpKey(String helpKey) {
		this.helpKey = helpKey;
	}

	public boolean isDetachable() {
		return detachable;
	}

	public void setDetachable(boolean detachable) {
		this.detachable = detachable;
	}

	public ProjectionMode getProjection() {
		return projection;
	}

	public void setProjection(ProjectionMode projection) {
		this.projection = projection;
		// Projection, direction, grid and the overlay switches repaint at once; the mode and
		// permission setters only store their value.
		setRefreshNeeded(true);
	}

	public ViewDirection getViewDirection() {
		return viewDirection;
	}

	public void setViewDirection(ViewDirection direction) {
		this.viewDirection = direction;
		setRefreshNeeded(true);
	}

	public InteractionMode getInteractionMode() {
		return interactionMode;
	}

	public void setInteractionMode(InteractionMode mode) {
		this.interactionMode = mode;
	}

	public double getZoom() {
		return zoom;
	}

	public void zoomIn() {
		// Each step is a factor of 1.25; two zoomIns give 1.5625, and zoomOut divides back.
		zoom *= 1.25;
		setRefreshNeeded(true);
	}

	public void zoomOut() {
		zoom /= 1.25;
		setRefreshNeeded(true);
	}

	/** Back to the whole scene: no zoom, no direction. */
	public void centerView() {
		// Resets zoom to exactly 1.0 rather than undoing steps, which may not land on 1.0 in
		// floating point.
		zoom = 1.0;
		viewDirection = null;
		setRefreshNeeded(true);
	}

	public boolean isInfoVisible() {
		return infoVisible;
	}

	/**
	 * With repaint false the flag changes but the view keeps showing the old state until its next
	 * paint.
	 */
	public void setInfoVisible(boolean visible, boolean repaint) {
		this.infoVisible = visible;
		if (repaint) {
			setRefreshNeeded(true);
		}
	}

	public boolean isMoveEnabled() {
		return moveEnabled;
	}

	public void setMoveEnabled(boolean moveEnabled) {
		this.moveEnabled = moveEnabled;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Only the preferred size is set, and revalidate lets the layout act on it; the actual size
	 * stays with the layout.
	 */
	public void setCanvasSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		revalidate();
	}

	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	/** Marks the view for a new paint; set, it repaints. */
	public void setRefreshNeeded(boolean refreshNeeded) {
		// Only true triggers a repaint, and painting clears the flag again. The field is volatile
		// so the flag can be set from other threads; Swing's repaint can be called from any
		// thread.
		this.refreshNeeded = refreshNeeded;
		if (refreshNeeded) {
			repaint();
		}
	}

	@Override
	protected void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		// Cleared after painting, so a request made during the paint is not lost before it.
		refreshNeeded = false;
	}

	private boolean coordinatesShown = true;
	private boolean scaleShown = true;
	private boolean compassShown = true;
	private boolean zoomAllowed = true;
	private boolean rotationAllowed = true;
	private boolean panAllowed = true;
	private boolean selectionAllowed = true;
	private ScreenMode screenMode;
	private ViewPreset viewPreset;
	private JComponent statusPanel;
	private boolean initFinished;

	private DebugFlags canvas;
	private boolean rotationEnabled = true;
	private boolean zoomEnabled = true;
	private RenderMode renderMode;
	private boolean statusVisible = true;
	private boolean gridVisible;

	/**
	 * The view that draws the scene: for a panel that lays out a toolbar and a status line around it, a view of its
	 * own, made on first use; a view that draws itself returns itself.
	 */
	public DebugFlags getCanvas() {
		// Made on first call with this view's state and renderer, not detachable and without a
		// header, then reused.
		if (canvas == null) {
			canvas = new DebugFlags(state, false, false, renderer);
		}
		return canvas;
	}

	public boolean isRotationEnabled() {
		return rotationEnabled;
	}

	public void setRotationEnabled(boolean enabled) {
		this.rotationEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
		setRefreshNeeded(true);
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	/** Shows or hides the status line of the view. */
	public void setStatusVisible(boolean visible) {
		this.statusVisible = visible;
		// Without a status panel only the flag is stored. A panel set later with setStatusPanel is
		// not made to match it.
		if (statusPanel != null) {
			statusPanel.setVisible(visible);
		}
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		setRefreshNeeded(true);
	}

	/** Draws the view again. */
	public void refresh() {
		setRefreshNeeded(true);
	}

	private final SceneRenderOptions renderOptions = new SceneRenderOptions();

	/** How the view draws a library: its render mode, scene branches and marked selection. */
	public SceneRenderOptions getRenderOptions() {
		return renderOptions;
	}

	private RenderContext renderContext;

	/** What the view draws with: the view picks in it, at the view's zoom. */
	public RenderContext getRenderContext() {
		// Made on first use with this view as its view.
		if (renderContext == null) {
			renderContext = new RenderContext(null);
			renderContext.setView(this);
		}
		// The zoom is copied on every call, so the context follows zoomIn and zoomOut.
		renderContext.setZoom(zoom);
		return renderContext;
	}

	/** The application as the views reach it: its registry of views and their settings. */
	public AppContext3 getApplication() {
		return AppContext3.getInstance();
	}

	/** The item the view shows; null for a view of the whole scene. */
	public Item3 getItem() {
		return null;
	}

	public boolean isCoordinatesShown() {
		return coordinatesShown;
	}

	public void setCoordinatesShown(boolean shown) {
		this.coordinatesShown = shown;
		setRefreshNeeded(true);
	}

	public boolean isScaleShown() {
		return scaleShown;
	}

	public void setScaleShown(boolean shown) {
		this.scaleShown = shown;
		setRefreshNeeded(true);
	}

	public boolean isCompassShown() {
		return compassShown;
	}

	public void setCompassShown(boolean shown) {
		this.compassShown = shown;
		setRefreshNeeded(true);
	}

	public boolean isZoomAllowed() {
		return zoomAllowed;
	}

	public void setZoomAllowed(boolean allowed) {
		this.zoomAllowed = allowed;
	}

	public boolean isRotationAllowed() {
		return rotationAllowed;
	}

	public void setRotationAllowed(boolean allowed) {
		this.rotationAllowed = allowed;
	}

	public boolean isPanAllowed() {
		return panAllowed;
	}

	public void setPanAllowed(boolean allowed) {
		this.panAllowed = allowed;
	}

	public boolean isSelectionAllowed() {
		return selectionAllowed;
	}

	public void setSelectionAllowed(boolean allowed) {
		this.selectionAllowed = allowed;
	}

	public ScreenMode getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(ScreenMode screenMode) {
		this.screenMode = screenMode;
		setRefreshNeeded(true);
	}

	public ViewPreset getViewPreset() {
		return viewPreset;
	}

	public void setViewPreset(ViewPreset preset) {
		this.viewPreset = preset;
		setRefreshNeeded(true);
	}

	/** The status line of the view, or null when it has none. */
	public JComponent getStatusPanel() {
		return statusPanel;
	}

	public void setStatusPanel(JComponent statusPanel) {
		this.statusPanel = statusPanel;
	}

	/** The tool the mouse works with when nothing else is chosen; null for a view without tools. */
	public ToolType getDefaultTool() {
		return null;
	}

	/** The tool for the mouse event: the default one unless a view chooses by the event. */
	protected ToolType getTool(MouseState event) {
		return getDefaultTool();
	}

	/** What lies under the pixel; null for a view that has nothing to pick. */
	@Override
	public ColorTable pickAt(int x, int y, Style2 style, boolean postId, boolean writeEmission, int candidateLimit,
			boolean allowSurfacePoint) {
		return null;
	}

	/** An item of the scene changed; views that show items follow it. */
	public void handleEvent(ItemEvent2 event) {
	}

	/** The selection changed; views that show it follow it. */
	public void selectionChanged(SelectionEvent event) {
	}

	/** Called once, when the view is first shown in a window, after it was built. */
	protected void finishInit() {
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// addNotify runs each time the panel joins a shown hierarchy. The flag limits finishInit
		// to the first time, after super has set up the component.
		if (!initFinished) {
			initFinished = true;
			finishInit();
		}
	}

	/** The 3D view the panel draws the scene in: its camera, projection and point-cloud settings. */
	protected final Viewer viewer = new Viewer(this);

	public Viewer getViewer() {
		return viewer;
	}

	private ViewRenderer viewRenderer;

	/** What draws the view. */
	public ViewRenderer getRenderer() {
		// Made on first use and kept; update only marks the view for a new paint.
		if (viewRenderer == null) {
			viewRenderer = new ViewRenderer();
		}
		return viewRenderer;
	}

	/** Draws a view: a new paint on update. */
	public class ViewRenderer {
		public DebugFlags getView() {
			return DebugFlags.this;
		}

		public void update() {
			setRefreshNeeded(true);
		}
	}

	private final ViewPoint3 viewPoint = new ViewPoint3();

	/** The eye frame of the view. */
	public ViewPoint3 getViewPoint() {
		return viewPoint;
	}
}
