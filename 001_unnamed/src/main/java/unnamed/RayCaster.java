/*
 * Finds the point where a world-space ray from an image station meets what the station's depth
 * panorama recorded. castRay turns the direction into the station's frame, maps it to one pixel by
 * longitude and latitude, reads the distance there and steps that far from the view position.
 * depthOf reads each depth image once and keeps its raster behind soft references, so memory
 * pressure can drop it and the next call reads the file again.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import app.core.Style2;

/**
 * Casts rays from where an image station stands through its depth layer: a panorama (longitude across, latitude
 * down) whose gray values are distances in millimetres, 0 where nothing was measured.
 */
public final class RayCaster {
	private static final double MILLIMETRES = 1000.0;
	/**
	 * Guarded by the lock of the synchronized depthOf; a cleared reference keeps its key until a
	 * fresh raster replaces it.
	 */
	private static final Map<Path, SoftReference<Raster>> DEPTHS = new HashMap<>();

	private RayCaster() {
	}

	/** Where the ray from the station in the (world) direction meets what its depth layer saw; null for nothing. */
	public static Point3d castRay(Item3 item, Vector3d direction, Group2 group, Style2 style) {
		if (item == null || direction == null || !Style2.isValid(style)) {
			return null;
		}
		Raster depth = depthOf(item.getSource(SourceKind.Z, true));
		if (depth == null) {
			return null;
		}
		Vector3d local = new Vector3d(direction);
		// Only the rotation part is used: inverted, it takes the world direction into the
		// station's frame, where the panorama's axes lie.
		if (item.getWorldTransform() != null) {
			Matrix3d rotation = new Matrix3d();
			item.getWorldTransform().get(rotation);
			rotation.invert();
			rotation.transform(local);
		}
		if (local.length() == 0.0) {
			return null;
		}
		local.normalize();
		double longitude = Math.atan2(local.y, local.x);
		// After normalizing, rounding can push z just past 1, where asin would give NaN.
		double latitude = Math.asin(Math.max(-1.0, Math.min(1.0, local.z)));
		int width = depth.getWidth();
		int height = depth.getHeight();
		// Longitude -pi maps to column 0 and pi to width, which the min folds onto the last
		// column; with width 360, a local direction (0, 1, 0) has longitude pi/2 and lands in
		// column 270.
		int x = Math.min(width - 1, (int) ((longitude + Math.PI) / (2.0 * Math.PI) * width));
		int y = Math.min(height - 1, (int) ((0.5 * Math.PI - latitude) / Math.PI * height));
		double distance = depth.getSampleDouble(x, y, 0) / MILLIMETRES;
		if (distance <= 0.0) {
			return null;
		}
		Vector3d world = new Vector3d(direction);
		world.normalize();
		Point3d hit = new Point3d(item.getViewPosition());
		hit.scaleAdd(distance, world, hit);
		return hit;
	}

	private static synchronized Raster depthOf(Path file) {
		if (file == null) {
			return null;
		}
		SoftReference<Raster> kept = DEPTHS.get(file);
		Raster raster = kept != null ? kept.get() : null;
		if (raster == null) {
			try {
				BufferedImage image = ImageIO.read(file.toFile());
				if (image == null) {
					return null;
				}
				raster = image.getRaster();
				DEPTHS.put(file, new SoftReference<>(raster));
			} catch (IOException e) {
				Log.LOGGER.error("Cannot read the depth layer " + file + ": " + e);
				return null;
			}
		}
		return raster;
	}
}
