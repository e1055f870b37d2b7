package unnamed;

import org.jogamp.vecmath.Point3d;

/** A point of interest placed in the scene, for which a picture is made; it stays in the scene once taken on. */
public class Poi {
	private final String name;
	private final Point3d position;
	private boolean active;

	public Poi(String name, Point3d position) {
		this.name = name;
		// Copied on the way in and out, so no caller can move the stored position.
		this.position = new Point3d(position);
	}

	public String getName() {
		return name;
	}

	public Point3d getPosition() {
		return new Point3d(position);
	}

	public boolean isActive() {
		return active;
	}

	/** Takes the point on: it is registered with the hub as a part of the scene. */
	void activate() {
		active = true;
		// Registered each time it is activated; only remove with unregister takes it off the hub
		// again.
		EventHub.getInstance().register(this);
	}

	/** Drops the point; with {@code unregister} it leaves the hub, with {@code notify} the removal is logged. */
	public void remove(boolean notify, boolean unregister) {
		// Inactive from here on, whether or not it stays registered or the removal is logged.
		active = false;
		if (unregister) {
			EventHub.getInstance().unregister(this);
		}
		if (notify) {
			Log.logger.info("point of interest removed: " + name);
		}
	}
}
