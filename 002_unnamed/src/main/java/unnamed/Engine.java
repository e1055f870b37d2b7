package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

import geometry.MutableVector3;

/** The running application's current project, document, location and selection. */
public class Engine {
	/**
	 * One instance; the several static getters with different names return the same fields.
	 */
	private static final Engine INSTANCE = new Engine();

	private final List<Object> registered = new ArrayList<>();
	private Project project;
	private Document4 document;
	private Location location;
	private Command command;
	private SceneElement selected;
	private UnitSystem unitSystem;
	private Object settings;
	private Object viewpoint;
	private Color markerColor = Color.ORANGE;

	public static Engine getInstance() {
		return INSTANCE;
	}

	public static Engine instance() {
		return INSTANCE;
	}

	public static Engine current() {
		return INSTANCE;
	}

	public static Engine getCurrent() {
		return INSTANCE;
	}

	public static Project getProject() {
		return INSTANCE.project;
	}

	public static Project currentProject() {
		return INSTANCE.project;
	}

	public static Document4 currentDocument() {
		return INSTANCE.document;
	}

	/** The current document; with {@code create} a new one is made when there is none. */
	public static Document4 activeDocument(boolean create) {
		// Not synchronized; a new document is made only when there is none and create is true.
		if (INSTANCE.document == null && create) {
			INSTANCE.document = new Document4();
		}
		return INSTANCE.document;
	}

	public static Location getLocation() {
		return INSTANCE.location;
	}

	public static Location getScene() {
		return INSTANCE.location;
	}

	public static Location currentLocation() {
		return INSTANCE.location;
	}

	public static Command getCommand() {
		return INSTANCE.command;
	}

	public static Command getActiveCommand() {
		return INSTANCE.command;
	}

	public static SceneElement getActive() {
		return INSTANCE.selected;
	}

	public static void select(SceneElement element) {
		INSTANCE.selected = element;
	}

	public static UnitSystem getUnitSystem() {
		return INSTANCE.unitSystem;
	}

	public static Object getUnits() {
		return INSTANCE.unitSystem;
	}

	public static Object getSettings() {
		return INSTANCE.settings;
	}

	public static Object getViewpoint() {
		return INSTANCE.viewpoint;
	}

	public static Color getMarkerColor() {
		return INSTANCE.markerColor;
	}

	public void register(Object node) {
		registered.add(node);
	}

	/** Runs the job in the background, then the follow-up when there is one. */
	public void submit(Runnable job, Runnable whenDone) {
		// whenDone runs on the worker thread, not the event thread, and only when the job returns
		// normally.
		Thread worker = new Thread(() -> {
			job.run();
			if (whenDone != null) {
				whenDone.run();
			}
		}, "engine-job");
		// Daemon, so an unfinished job does not keep the program running.
		worker.setDaemon(true);
		worker.start();
	}

	/** The axes of the location's coordinate frame: the columns of its matrix. */
	public static AxisFrame getFrame(Location location) {
		Matrix4d m = location.getMatrix(false);
		// The first three columns of the matrix; the translation in the fourth column is left out.
		return new AxisFrame(new MutableVector3(m.m00, m.m10, m.m20), new MutableVector3(m.m01, m.m11, m.m21),
				new MutableVector3(m.m02, m.m12, m.m22));
	}

	/** The format of the open project, else the first model format. */
	public Format getDefaultFormat() {
		Project p = getProject();
		if (p != null && p.getFormat() != null) {
			return p.getFormat();
		}
		// The first format constant in declaration order.
		return Format.values()[0];
	}

	/** All model formats, or with {@code all} false only the default one. */
	public static Format[] getFormats(boolean all) {
		// With all false, a one-element array.
		return all ? Format.values() : new Format[] {INSTANCE.getDefaultFormat()};
	}
}
