package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Point3d;

/** Where the scans that images were imported for stand, to offer the nearest one for a new image. */
public final class ScanLocator {
	/**
	 * A ConcurrentHashMap lets scans be registered on one thread while another looks them up.
	 */
	private static final Map<Asset, Point3d> POSITIONS = new ConcurrentHashMap<>();

	private ScanLocator() {
	}

	public static void register(Asset scan, Point3d position) {
		if (scan != null && position != null) {
			// Stores a copy, so the caller can go on changing its own point.
			POSITIONS.put(scan, new Point3d(position));
		}
	}

	/** The known scan nearest to the point, or null while none is known. */
	public static Asset findNearest(Point3d origin) {
		Asset nearest = null;
		double best = Double.POSITIVE_INFINITY;
		for (Map.Entry<Asset, Point3d> entry : POSITIONS.entrySet()) {
			double distance = entry.getValue().distance(origin);
			// Strict less-than keeps the first entry met on a tie, and the map does not fix that
			// order.
			if (distance < best) {
				best = distance;
				nearest = entry.getKey();
			}
		}
		return nearest;
	}
}
