package unnamed;

import java.awt.Color;

import org.jogamp.java3d.BranchGroup;

import geometry.Vec3;

/** Draws the tick marks of an element's frame: short crossing lines along its x and y axes. */
public final class PointRenderer {

	private PointRenderer() {
	}

	public static Preferences[] getTemplates() {
		return Preferences.getPreferences();
	}

	/** Adds count ticks of the size on each side of the frame's origin, along both of its axes. */
	public static void addPoints(BranchGroup parent, ShapeInfo info, Frame3D frame, double size, int count, String key,
			Color color, boolean selected, boolean hovered, String label) {
		// Nothing to draw into, or no frame to place the ticks by: draws nothing.
		if (parent == null || frame == null) {
			return;
		}
		// Runs 2 * count + 1 times: count 2 draws ticks at -2, -1, 0, 1 and 2 sizes, five on each
		// axis.
		for (int i = -count; i <= count; i++) {
			double at = i * size;
			// Each tick is one size long, centred across the axis from -size / 2 to size / 2.
			Vec3 a = frame.toWorld(at, -size / 2, 0);
			Vec3 b = frame.toWorld(at, size / 2, 0);
			LineRenderer.drawLine(parent, a.x, a.y, a.z, b.x, b.y, b.z, color, label, false, 0f, false, info, false, false,
					selected || hovered, key);
			a = frame.toWorld(-size / 2, at, 0);
			b = frame.toWorld(size / 2, at, 0);
			LineRenderer.drawLine(parent, a.x, a.y, a.z, b.x, b.y, b.z, color, label, false, 0f, false, info, false, false,
					selected || hovered, key);
		}
	}
}
