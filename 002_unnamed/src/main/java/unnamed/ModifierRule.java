package unnamed;

import geometry.Matrix4f;

/** One rule of a modifier: a transform that can be switched on and off. */
public class ModifierRule {
	private Matrix4f transform;
	/**
	 * New rules are active.
	 */
	private boolean active = true;
	private boolean defined;
	private long updated;
	private Object state;

	public Matrix4f getTransform() {
		return transform;
	}

	public void setTransform(Matrix4f transform) {
		this.transform = transform;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		// Null counts as false.
		this.active = Boolean.TRUE.equals(active);
	}

	public boolean isDefined() {
		return defined;
	}

	/**
	 * Once defined, a rule stays defined; there is no way to clear it.
	 */
	public void markDefined() {
		defined = true;
	}

	/** Keeps the state of the object the rule was taken from. */
	public void setState(Object state) {
		this.state = state;
	}

	public void markUpdated() {
		// Wall-clock milliseconds. Stays 0 until the first call.
		updated = System.currentTimeMillis();
	}

	public long getUpdated() {
		return updated;
	}

	/** A rule is valid once it is defined and has a transform. */
	public boolean isValid() {
		return defined && transform != null;
	}
}
