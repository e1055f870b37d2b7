package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec3;

/** A view of the scene from a point of view: its camera, zoom and the view saved for restoring. */
public class PovPresenter extends JPanel implements PresenterView {
	/**
	 * Shared by every presenter, not kept per view.
	 */
	public static boolean fullscreen;

	/**
	 * Empty. getState hands out copies, so callers cannot change it.
	 */
	private static final String[] STATE = new String[0];

	private final AppContext context;
	private Selection selection;
	private final boolean primary;
	private final boolean chat;
	private final ViewType viewType;
	private final Camera camera = new Camera();
	private Camera savedCamera;
	private PovDocument document;
	private Object sceneObject;
	private ViewMode viewMode = ViewMode.DEFAULT;
	private String title;
	private String description;
	private int zoom = 100;
	private int zoomCenter;
	private boolean autoCenter;
	private boolean fitMode;
	private boolean frozen;
	private boolean sceneMode;
	private final PropertyMap properties = new PropertyMap();
	private final List<ui.MarkedMethod> toolbars = new ArrayList<>();
	private boolean toolbarVisible = true;
	private boolean legendVisible;
	private boolean rotateEnabled;
	private boolean zoomEnabled;
	private boolean panEnabled;
	private boolean selectEnabled;
	private NavigationMode navigationMode;
	private String displayMode;
	private boolean displayAll;

	protected ShapeInfo canvas;
	protected DocumentModel model;
	protected CreationMode creationMode;
	protected CameraAction cameraAction = CameraAction.CHANGE_CAMERA_POSITION;
	protected boolean autoLoad;
	protected boolean showHelpers;

	public PovPresenter(AppContext context, boolean primary, boolean chat, ViewType viewType) {
		this.context = context;
		this.primary = primary;
		this.chat = chat;
		this.viewType = viewType;
		// With a null context the view is not registered and has no model, and fireEvent drops its
		// events.
		if (context != null) {
			context.register(this);
			model = context.getDocument();
		}
		// DropTarget cannot be made without a display, so drops are only taken when one exists.
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			setDropTarget(new DropTarget(this, new DropTargetAdapter() {
				@Override
				public void drop(DropTargetDropEvent e) {
					// The drop is accepted before onDrop reads it. Its result tells the source
					// whether the transfer succeeded.
					e.acceptDrop(e.getDropAction());
					e.dropComplete(onDrop(e));
				}
			}));
		}
	}

	/** The 3D canvas the view draws on, made the first time it is asked for. */
	public ShapeInfo getCanvas() {
		if (canvas == null) {
			// The canvas key is built from the view type and the title, so the title should be set
			// before the first call.
			canvas = new ShapeInfo(SimpleUniverse.getPreferredConfiguration(), this, getKey());
		}
		return canvas;
	}

	/** The scene the view shows, as its canvas draws it. */
	public ShapeInfo getScene() {
		return getCanvas();
	}

	/** Whether the view is shown and its canvas takes navigation. */
	public boolean isActiveView() {
		// This is false while no canvas has been made, and this call does not make one.
		return isShowing() && canvas != null && canvas.isActive();
	}

	/** Whether the view sits in a frame of the program rather than in a floating window of its own. */
	public boolean isDocked() {
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
		// A view that is not yet in any window counts as docked.
		return window == null || window instanceof java.awt.Frame;
	}

	/** The actions of the view's navigation tool bar. */
	protected List<NavAction> getToolItems() {
		return new ArrayList<>();
	}

	/** Adds a tool bar drawn over the view. */
	public void addToolbar(ui.MarkedMethod toolbar) {
		toolbars.add(toolbar);
		// A new tool bar takes the current visibility.
		toolbar.setVisible(toolbarVisible);
	}

	/** The tool bar drawn over the view, or null when it has none. */
	public ui.MarkedMethod getToolbar() {
		return toolbars.isEmpty() ? null : toolbars.get(0);
	}

	public void setToolbarVisible(boolean visible) {
		toolbarVisible = visible;
		for (ui.MarkedMethod toolbar : toolbars) {
			toolbar.setVisible(visible);
		}
	}

	public void setLegendVisible(Boolean visible) {
		// null counts as hidden.
		legendVisible = Boolean.TRUE.equals(visible);
		repaint();
	}

	public void setRotateEnabled(boolean enabled) {
		rotateEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setSelectEnabled(boolean enabled) {
		selectEnabled = enabled;
	}

	public void setCameraAction(CameraAction action) {
		cameraAction = action;
	}

	/** Whether files of the autoload folder are loaded into the view. */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	/** Sets how the view shows its content; all is shown when showAll is set. */
	public void setDisplayMode(String mode, boolean showAll) {
		displayMode = mode;
		displayAll = showAll;
		refresh();
	}

	/** Switches the camera to the navigation mode: orbiting only when flying around a centre. */
	protected void applyNavigationMode(NavigationMode mode) {
		navigationMode = mode;
		getCanvas().setOrbiting(false);
	}

	/** Whether the view takes the command: the view takes what it shows a document for. */
	protected boolean canAccept(ViewCommand event) {
		return event != null && accepts(event.getCommand());
	}

	/** Moves the view to look at the point, from the stored view point when one is given. */
	protected void updateView(Vec3 point, ViewPoint viewPoint, boolean animate) {
		if (viewPoint != null) {
			// A stored view point takes precedence, and the point is used only without one. When
			// neither is given, the view is left as it is.
			getCanvas().setViewMatrix(viewPoint.getTransform(), viewPoint.getTarget(), !animate);
		} else if (point != null) {
			getCanvas().setCenter(point.x, point.y, point.z, null);
		}
	}

	/** Takes what was dropped on the view; a plain view takes nothing. */
	protected boolean onDrop(DropTargetDropEvent e) {
		return false;
	}

	public void toggleSceneMode() {
		sceneMode = !sceneMode;
		refresh();
	}

	/** Tells the application that the view changed in the way of the event. */
	public void fireEvent(EventType2 type) {
		fireEvent(type, this);
	}

	/** Sends the event with its data to the listeners of application events. */
	public void fireEvent(EventType2 type, Object data) {
		if (context != null) {
			context.fireEvent(type, data);
		}
	}

	/** Draws the view again. */
	public void refresh() {
		// The canvas is repainted only once it exists; this call never creates it.
		if (canvas != null) {
			canvas.repaint();
		}
		repaint();
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** Where the view stands: its camera's place and axes. */
	public Matrix4d getTransform() {
		return camera.toTransform();
	}

	public Matrix4d getWorldTransform() {
		return getTransform();
	}

	public IndexFile getIndexFile() {
		return null;
	}

	/** Puts the view's camera at the transform's place and axes. */
	public void applyTransform(Matrix4d transform, PropertyMap state, boolean notify, boolean undoable, boolean global) {
		if (state != null) {
			properties.putAll(state);
		}
		// Column 3 gives the place, and columns 0 and 1 give the x and y axes. The z column is not
		// read.
		camera.setOrigin(new org.jogamp.vecmath.Point3d(transform.m03, transform.m13, transform.m23));
		camera.setAxes(new Vector3d(transform.m00, transform.m10, transform.m20),
				new Vector3d(transform.m01, transform.m11, transform.m21), false, notify);
		if (canvas != null) {
			canvas.setViewMatrix(transform, null, notify);
		}
	}

	public static String[] getState() {
		return STATE.clone();
	}

	/** The bus the view's events go over: the application's context. */
	public AppContext getEventBus() {
		return context;
	}

	/** The component the scene is shown in: the presenter itself. */
	public PresenterView getView() {
		return this;
	}

	/** What is selected in the view, or null. */
	@Override
	public Selection getSelection() {
		return selection;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public String getLabel() {
		return getTitle();
	}

	public String getViewTitle() {
		return getTitle();
	}

	public boolean canHandle(PovPresenter other) {
		// Views of the same type can handle each other, whatever documents they show.
		return other != null && other.viewType == viewType;
	}

	public BranchGroup createScene(PovPresenter presenter, BranchGroup parent) {
		BranchGroup group = new BranchGroup();
		if (parent != null) {
			parent.addChild(group);
		}
		return group;
	}

	public Vector3d getUpVector() {
		return camera.getUpVector();
	}

	public boolean hasSetting(String key) {
		return false;
	}

	public List<MenuEntry> pickObjects(ContextInfo position) {
		return new ArrayList<>();
	}

	public boolean accepts(Command command) {
		// A frozen view takes no command.
		return command != null && !frozen;
	}

	public Camera getCamera() {
		return camera;
	}

	public Projection getProjection() {
		return camera.getProjection();
	}

	public void setProjection(Projection projection) {
		camera.setProjection(projection);
	}

	public PovDocument getDocument() {
		return document;
	}

	/** Shows the document in the view; null shows none. */
	public void setDocument(PovDocument document) {
		this.document = document;
		refresh();
	}

	/**
	 * The caller chooses T. A wrong type fails with ClassCastException at the caller's assignment,
	 * not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSceneObject() {
		return (T) sceneObject;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public boolean isView3D() {
		return viewType == ViewType.VIEW3D;
	}

	public String getKey() {
		// Made from the view type and the title, so two views of the same type and title share a
		// key.
		return viewType + ":" + getTitle();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInfo() {
		// For title Top at zoom 150 this gives "Top 150%".
		return getTitle() + " " + zoom + "%";
	}

	public boolean isAutoCenter() {
		return autoCenter;
	}

	public void setAutoCenter(boolean autoCenter, boolean notify) {
		this.autoCenter = autoCenter;
	}

	public void setFitMode(boolean fitMode) {
		this.fitMode = fitMode;
	}

	public void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode;
	}

	public void setZoom(int zoom, int center) {
		this.zoom = zoom;
		this.zoomCenter = center;
	}

	/** Shows everything: the zoom goes back to 100% and fitting is switched on. */
	public void fitView() {
		zoom = 100;
		fitMode = true;
	}

	public void saveView() {
		savedCamera = new Camera(camera);
	}

	public void restoreView() {
		// Only the origin and the x and y axes are restored. The projection and zoom are left as
		// they are.
		if (savedCamera != null) {
			Camera saved = new Camera(savedCamera);
			camera.setOrigin(saved.getOrigin());
			camera.setAxes(saved.getXAxis(), saved.getYAxis(), false, false);
		}
	}

	/** Turns the view to look from the direction (z is up; looking from above is the reset view). */
	public void moveTo(ViewDirection direction) {
		// sqrt(0.5), about 0.7071, makes the 45 degree right axes unit length: (0.7071, ±0.7071,
		// 0).
		double d = Math.sqrt(0.5);
		Vector3d up = new Vector3d(0, 0, 1);
		Vector3d right;
		// Only the right and up axes are set. Up stays z except when looking from above or below.
		switch (direction) {
		case BACK:
			right = new Vector3d(-1, 0, 0);
			break;
		case LEFT:
			right = new Vector3d(0, -1, 0);
			break;
		case RIGHT:
			right = new Vector3d(0, 1, 0);
			break;
		case UP:
			right = new Vector3d(1, 0, 0);
			up = new Vector3d(0, 1, 0);
			break;
		case DOWN:
			right = new Vector3d(1, 0, 0);
			up = new Vector3d(0, -1, 0);
			break;
		case LEFT_45:
			right = new Vector3d(d, -d, 0);
			break;
		case RIGHT_45:
			right = new Vector3d(d, d, 0);
			break;
		default:
			right = new Vector3d(1, 0, 0);
			break;
		}
		camera.setAxes(right, up, true, true);
	}

	public void resetView() {
		// Unlike moveTo, which keeps z up, the reset view has x right and y up, with the camera at
		// the origin.
		camera.setOrigin(new org.jogamp.vecmath.Point3d());
		camera.setAxes(new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), false, false);
		zoom = 100;
	}

	/**
	 * The point of the scene under the screen position. This view draws no point data of its own, so it hits
	 * nothing; views that draw points answer for them.
	 */
	public Reference pick(int x, int y, app.storage.PointFilter filter, boolean nearest, boolean visibleOnly, int radius,
			boolean global) {
		return null;
	}
}
