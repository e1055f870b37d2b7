package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * A node of the view tree: a folder of view nodes with its document and scene properties, or a keyframe of a camera
 * that holds the camera's placement at one time.
 */
public class ViewNode2 {

	private final ArrayList<ViewNode2> children = new ArrayList<>();
	private final List<Object> keyframes = new ArrayList<>();
	private final PropertyMap sceneProperties = new PropertyMap();
	private final CameraItem camera;
	private Document2 document;
	private Matrix4d transform;
	private Calendar startTime;
	private Calendar endTime;
	private String label;

	public ViewNode2() {
		this(null);
	}

	/** A keyframe of the camera at its current placement. */
	public ViewNode2(CameraItem camera) {
		this.camera = camera;
		refresh();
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
		if (properties != null && properties != sceneProperties) {
			sceneProperties.putAll(properties);
		}
	}

	public Matrix4d getTransform() {
		return transform == null ? null : new Matrix4d(transform);
	}

	/** Takes the camera's placement into the keyframe. */
	public void refresh() {
		if (camera != null && camera.getTransform() != null) {
			transform = new Matrix4d(camera.getTransform());
		}
	}

	/** Puts the camera back at the keyframe's placement. */
	public void apply() {
		if (camera != null && transform != null) {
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
		return label != null ? label : camera != null ? camera.getName() : null;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
