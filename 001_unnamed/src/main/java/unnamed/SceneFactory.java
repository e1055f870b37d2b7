package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Point3d;

/** Knows the scenes that are open and the space each covers, to find the scene at a point. */
public final class SceneFactory {

	/**
	 * A ConcurrentHashMap lets findAt iterate while scenes register or unregister.
	 */
	private static final Map<DockableItem, BoundingBox> SCENES = new ConcurrentHashMap<>();

	private SceneFactory() {
	}

	public static void register(DockableItem scene, BoundingBox bounds) {
		SCENES.put(scene, bounds);
	}

	public static void unregister(DockableItem scene) {
		SCENES.remove(scene);
	}

	/** The scene whose space holds the point; null when none does. */
	public static DockableItem findAt(Point3d point) {
		for (Map.Entry<DockableItem, BoundingBox> entry : SCENES.entrySet()) {
			BoundingBox box = entry.getValue();
			Point3d min = box.getMin();
			Point3d max = box.getMax();
			// Bounds are inclusive on every side. Where boxes overlap, the scene found depends on
			// the map's iteration order.
			if (point.x >= min.x && point.x <= max.x && point.y >= min.y && point.y <= max.y && point.z >= min.z
					&& point.z <= max.z)
				return entry.getKey();
		}
		return null;
	}
}
