/*
 * Holds a camera's name, id, description, time, transform, type and keyframe list. Name,
 * transform, type and keyframes can be replaced after construction, but id, description and time
 * are fixed by the constructor. The type stays null until setType is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/** A camera of an animation: a named transform with its keyframes. */
public class CameraItem {
	private String name;
	private final String id;
	private String description;
	private long time;
	private Matrix4d transform;
	private CameraType type;
	/**
	 * Starts as an empty list. getKeyframes and getChildren return this same list, so a change
	 * made through either one shows in both.
	 */
	private List<ViewNode2> keyframes = new ArrayList<>();

	public CameraItem(String name, String id, String description, long time, Matrix4d transform) {
		this.name = name;
		this.id = id;
		this.description = description;
		this.time = time;
		this.transform = transform;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Returns the stored matrix itself, not a copy, so a caller that changes it changes the
	 * camera.
	 */
	public Matrix4d getTransform() {
		return transform;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = transform;
	}

	public CameraType getType() {
		return type;
	}

	public void setType(CameraType type) {
		this.type = type;
	}

	public List<ViewNode2> getKeyframes() {
		return keyframes;
	}

	public void setKeyframes(List<ViewNode2> keyframes) {
		this.keyframes = keyframes;
	}

	/** The camera's keyframe nodes. */
	public List<ViewNode2> getChildren() {
		return keyframes;
	}

	@Override
	public String toString() {
		// Shows the camera by its name, which may be null.
		return name;
	}
}
