package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * A node of the view tree: a folder of view nodes with its document and scene properties, or a keyframe of a camera
 * that holds the camera's placement at one time.
 */
public class ViewNode2 {

	/** The settings of the sliders that move and turn the view: along x, y, z and by tilt, spin and roll. */
	public static final class SliderSettings {
		public final CheckSettings x = new CheckSettings();
		public final CheckSettings y = new CheckSettings();
		public final CheckSettings z = new CheckSettings();
		public final CheckSettings tilt = new CheckSettings();
		public final CheckSettings spin = new CheckSettings();
		public final CheckSettings roll = new CheckSettings();
	}

	private final ArrayList<ViewNode2> children = new ArrayList<>();
	private final List<Object> keyframes = new ArrayList<>();
	private final PropertyMap sceneProperties = new PropertyMap();
	private final CameraItem camera;
	private final SliderSettings sliderSettings = new SliderSettings();
	private TimelineModel timeline;
	private Document2 document;
	private Matrix4d transform;
	private Calendar startTime;
	private Calendar endTime;
	private String label;
	private Handler handler;
	private TrackWaypoint timing;
	private String status;

	/**
	 * A folder node: with no camera, refresh leaves the transform null.
	 */
	public ViewNode2() {
		this(null);
	}

	/** A keyframe of the camera at its current placement. */
	public ViewNode2(CameraItem camera) {
		this.camera = camera;
		// A keyframe takes the camera's transform at the moment it is built.
		refresh();
	}

	/** The transform the properties hold, else the document's place in the world. */
	public static Matrix4d getTransform(PropertyMap properties, Document2 document) {
		// A stored double or float matrix is copied, so changing the result never changes the
		// properties; otherwise the document's transform, else identity.
		Object stored = properties != null ? properties.get("transform") : null;
		if (stored instanceof Matrix4d m) {
			return new Matrix4d(m);
		}
		if (stored instanceof Matrix4f f) {
			return new Matrix4d(f);
		}
		return document != null ? document.getWorldTransform() : Coords.identity();
	}

	/** Shows the command under the transform for a preview, not undoable; with no transform, puts back the state's. */
	public static void showPreview(Command command, Matrix4d transform, PropertyMap state) {
		// A null command does nothing; without a transform, the state's stored one is used, or
		// identity when it holds none.
		if (command == null) {
			return;
		}
		Matrix4d m = transform != null ? transform : getTransform(state, null);
		command.applyTransform(m, state, true, false, false);
	}

	/** The track the node moves along, if any. */
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public SliderSettings getSliderSettings() {
		return sliderSettings;
	}

	public TimelineModel getTimeline() {
		return timeline;
	}

	public void setTimeline(TimelineModel timeline) {
		this.timeline = timeline;
	}

	/** Sets the node's time span to the span of its children. */
	public void refreshTimeline() {
		// A folder's span is rebuilt from its children; a leaf keeps its own span, and a folder
		// whose children have no times ends with a null span.
		if (!children.isEmpty()) {
			startTime = null;
			endTime = null;
		}
		for (ViewNode2 child : children) {
			// Children are refreshed first, so the span covers every descendant.
			child.refreshTimeline();
			if (child.startTime != null && (startTime == null || child.startTime.before(startTime))) {
				startTime = child.startTime;
			}
			if (child.endTime != null && (endTime == null || child.endTime.after(endTime))) {
				endTime = child.endTime;
			}
		}
	}

	public CameraItem getCamera() {
		return camera;
	}

	public Document2 getDocument() {
		return document;
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	/**
	 * The live list is returned; changes to it change the node.
	 */
	public ArrayList<ViewNode2> getChildren() {
		return children;
	}

	public void addChild(ViewNode2 child) {
		children.add(child);
	}

	public List<Object> getKeyframes() {
		return keyframes;
	}

	public PropertyMap getSceneProperties() {
		return sceneProperties;
	}

	public void applyProperties(PropertyMap properties) {
		// Null is ignored, and the node's own map is skipped rather than copied into itself.
		if (properties != null && properties != sceneProperties) {
			sceneProperties.putAll(properties);
		}
	}

	public Matrix4d getTransform() {
		// Copies in both directions keep callers from changing the stored transform.
		return transform == null ? null : new Matrix4d(transform);
	}

	public void setTransform(Matrix4d transform) {
		this.transform = transform == null ? null : new Matrix4d(transform);
	}

	/** The waypoint of the keyframe: the time to reach it and its note. */
	public TrackWaypoint getTiming() {
		return timing;
	}

	public void setTiming(TrackWaypoint timing) {
		this.timing = timing;
	}

	/** The name of the node's document, else its title. */
	public String getName() {
		return document != null ? document.getName() : getTitle();
	}

	public String getNote() {
		return timing != null ? timing.getNote() : null;
	}

	/** The type of the waypoint's turn, else the camera's type. */
	public String getTypeName() {
		if (timing != null) {
			return timing.getTypeName();
		}
		// Empty text when there is neither a waypoint nor a camera type.
		return camera != null && camera.getType() != null ? camera.getType().name() : "";
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** Takes the camera's placement into the keyframe. */
	public void refresh() {
		// A camera with no transform leaves the previous one in place.
		if (camera != null && camera.getTransform() != null) {
			transform = new Matrix4d(camera.getTransform());
		}
	}

	/** Puts the camera back at the keyframe's placement. */
	public void apply() {
		if (camera != null && transform != null) {
			// A copy is handed over, so later camera moves do not change the keyframe.
			camera.setTransform(new Matrix4d(transform));
		}
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setTimeSpan(Calendar start, Calendar end) {
		this.startTime = start;
		this.endTime = end;
	}

	public String getTitle() {
		// The label wins over the camera's name; null when there is neither.
		return label != null ? label : camera != null ? camera.getName() : null;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
