package unnamed;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The debug switches of a run (on with the system property {@code debug}; the flags are all clear unless set), and
 * the base of the views that show the scene: their key, projection, zoom, direction and info overlay.
 */
public class DebugFlags extends JPanel {

	public static volatile boolean debug = Boolean.getBoolean("debug");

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
		return System.getProperty("java.version") + " " + System.getProperty("os.name") + " "
				+ System.getProperty("os.arch") + " " + rt.availableProcessors() + " cpu " + rt.maxMemory() / (1024 * 1024)
				+ " MB";
	}

	/** The site display mode of a stored setting: its name, else the default. */
	public static SiteDisplayMode parse(String name) {
		for (SiteDisplayMode mode : SiteDisplayMode.values()) {
			if (mode.name().equalsIgnoreCase(name)) {
				return mode;
			}
		}
		return SiteDisplayMode.DEFAULT;
	}

	public AppState getState() {
		return state;
	}

	/** Where the view's events go and its questions are asked: the application's state. */
	public AppState getEventBus() {
		return state != null ? state : AppState.getInstance();
	}

	/** The tool bar made for the view, or null. */
	@SuppressWarnings("unchecked")
	public <T extends JComponent> T getToolbar() {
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
		this.extension = extension != null ? extension : "";
	}

	public Renderer getRendererType() {
		return renderer;
	}

	/** The key the view is known by (its title key, else its kind). */
	public String getKey() {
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
		zoom *= 1.25;
		setRefreshNeeded(true);
	}

	public void zoomOut() {
		zoom /= 1.25;
		setRefreshNeeded(true);
	}

	/** Back to the whole scene: no zoom, no direction. */
	public void centerView() {
		zoom = 1.0;
		viewDirection = null;
		setRefreshNeeded(true);
	}

	public boolean isInfoVisible() {
		return infoVisible;
	}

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

	public void setCanvasSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		revalidate();
	}

	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	/** Marks the view for a new paint; set, it repaints. */
	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
		if (refreshNeeded) {
			repaint();
		}
	}

	@Override
	protected void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		refreshNeeded = false;
	}
}
