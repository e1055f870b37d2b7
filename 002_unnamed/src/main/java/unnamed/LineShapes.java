package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** Lines through the points of an element, drawn by {@link LineRenderer}. */
public final class LineShapes {

	private LineShapes() {
	}

	/** The line through the points (closed back to the first when asked) in the colour and width; null for fewer than two. */
	public static Shape3D createLine(List<? extends Tuple3d> points, boolean closed, boolean solid, float offset, Color3f color,
			float width, int pattern) {
		// A null list gives null before any conversion.
		if (points == null) {
			return null;
		}
		List<Point3f> list = new ArrayList<>(points.size());
		for (Tuple3d p : points) {
			// The points drop to float precision here.
			list.add(new Point3f(p));
		}
		return LineRenderer.createStroke(list, closed, solid, offset, color, width, pattern);
	}

	/** Adds the polyline through the points to the group, drawn wider while selected, hovered or marked. */
	public static Shape3D addPolyline(Group group, List<? extends Point3d> points, Color color, String pattern, boolean closed,
			boolean pickable, float width, boolean dashed, ShapeInfo info, boolean selected, boolean hovered, boolean marked,
			String label) {
		// Selected, hovered and marked fold into one flag, so all three draw alike.
		return LineRenderer.drawPolyline(group, points, color, label, closed, pickable, info, false, dashed,
				selected || hovered || marked, pattern);
	}
}
