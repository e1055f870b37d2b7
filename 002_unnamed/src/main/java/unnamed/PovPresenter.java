package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/** A view of the scene from a point of view: its camera, zoom and the view saved for restoring. */
public class PovPresenter extends JPanel {
	public static boolean fullscreen;

	private static final String[] STATE = new String[0];

	private final AppContext context;
	private final boolean primary;
	private final boolean chat;
	private final ViewType viewType;
	private final Camera camera = new Camera();
	private Camera savedCamera;
	private Document4 document;
	private Object sceneObject;
	private ViewMode viewMode = ViewMode.DEFAULT;
	private String title;
	private String description;
	private int zoom = 100;
	private int zoomCenter;
	private boolean autoCenter;
	private boolean fitMode;
	private boolean frozen;

	public PovPresenter(AppContext context, boolean primary, boolean chat, ViewType viewType) {
		this.context = context;
		this.primary = primary;
		this.chat = chat;
		this.viewType = viewType;
		if (context != null) {
			context.register(this);
		}
	}

	public static String[] getState() {
		return STATE.clone();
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

	public List<MenuEntry> pickObjects(Object position) {
		return new ArrayList<>();
	}

	public boolean accepts(Command command) {
		return command != null && !frozen;
	}

	public Camera getCamera() {
		return camera;
	}

	public Matrix4d getProjection() {
		return camera.toTransform();
	}

	public Document4 getDocument() {
		return document;
	}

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
		if (savedCamera != null) {
			Camera saved = new Camera(savedCamera);
			camera.setOrigin(saved.getOrigin());
			camera.setAxes(saved.getXAxis(), saved.getYAxis(), false, false);
		}
	}

	/** Turns the view to look from the direction (z is up; looking from above is the reset view). */
	public void moveTo(ViewDirection direction) {
		double d = Math.sqrt(0.5);
		Vector3d up = new Vector3d(0, 0, 1);
		Vector3d right;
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
