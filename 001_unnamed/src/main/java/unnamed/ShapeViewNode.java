/*
 * update swaps one detachable child group holding the shape's points, an optional 12-edge box and
 * an optional label at the first point. pick projects the same points to canvas pixels and returns
 * the nearest one. Both methods are synchronized, since they share the shape and content fields.
 * ready turns true after the first update.
 */
package unnamed;

import java.awt.Font;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Text2D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** The model view's Java3D node: draws the selected shape's points, its bounds and its name, and picks its points. */
public class ShapeViewNode extends BranchGroup {
	/** Keys of the map that {@link #pick} answers. */
	public static final String HIT_KEY = "hit";
	/**
	 * Under this key pick puts a Point3d copy of the nearest point, only when the hit flag is
	 * true.
	 */
	public static final String POINT_KEY = "point";
	/**
	 * Radius in pixels; a point exactly 6 pixels away still counts, since pick compares with <=.
	 */
	private static final double PICK_RADIUS = 6.0;

	/**
	 * The one child currently attached; each redraw removes it and adds a new one.
	 */
	private BranchGroup content;
	/**
	 * The drawn shape, or null when none is shown; pick reads its points.
	 */
	private BaseShape shape;
	private boolean ready;

	/**
	 * These capabilities let children be swapped and the local-to-world transform be read once the
	 * node is live; Java3D refuses those calls without them.
	 */
	public ShapeViewNode() {
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_LOCAL_TO_VWORLD_READ);
	}

	public boolean isReady() {
		return ready;
	}

	public void update(BaseShape shape, String modeKey, boolean showLabels, boolean showBounds, boolean showHidden, boolean highlighted) {
		update(shape, modeKey, showLabels, showBounds, showHidden, highlighted, true);
	}

	/** Draws the shape again; without updateScene the drawing of the same shape is kept. */
	public synchronized void update(BaseShape shape, String modeKey, boolean showLabels, boolean showBounds, boolean showHidden,
			boolean highlighted, boolean updateScene) {
		// Skips only when no scene update is asked, the shape is the same one and a drawing
		// exists; other flag changes are then not applied.
		if (!updateScene && shape == this.shape && content != null) {
			return;
		}
		// A hidden shape that is not to be shown is stored as null, so pick finds nothing.
		this.shape = shape != null && (showHidden || !shape.isHidden()) ? shape : null;
		if (content != null) {
			removeChild(content);
			content = null;
		}
		if (shape != null && (showHidden || !shape.isHidden())) {
			BranchGroup group = new BranchGroup();
			// A live group's child can be removed only if it allows detaching.
			group.setCapability(BranchGroup.ALLOW_DETACH);
			group.setName(modeKey);
			Color3f color = highlighted ? new Color3f(1f, 1f, 0f) : new Color3f(1f, 1f, 1f);
			List<Point2> points = shape.getPoints();
			if (!points.isEmpty()) {
				PointArray array = new PointArray(points.size(), GeometryArray.COORDINATES);
				for (int i = 0; i < points.size(); i++) {
					array.setCoordinate(i, points.get(i));
				}
				Appearance look = appearance(color);
				// Highlighted points are drawn at 5 pixels instead of 3, antialiased.
				look.setPointAttributes(new PointAttributes(highlighted ? 5f : 3f, true));
				group.addChild(new Shape3D(array, look));
			}
			BoundingBox box = shape.getBounds();
			if (showBounds && BoundingBox.isValid(box)) {
				group.addChild(new Shape3D(boxLines(box.getMin(), box.getMax()), appearance(color)));
			}
			if (showLabels && !points.isEmpty()) {
				Transform3D at = new Transform3D();
				at.setTranslation(new Vector3d(points.get(0)));
				TransformGroup label = new TransformGroup(at);
				label.addChild(new Text2D(shape.getDisplayName(), color, Font.SANS_SERIF, 12, Font.PLAIN));
				group.addChild(label);
			}
			content = group;
			addChild(group);
		}
		// Set even when nothing was drawn.
		ready = true;
	}

	/** The shape's point nearest to the pixel, within a few pixels; null when the view shows none there. */
	public synchronized PropertyMap pick(DebugFlags view, int x, int y) {
		// Null only when there is no shape, no view or no canvas; otherwise a map whose hit flag
		// tells whether a point lies within the radius.
		if (shape == null || view == null || view.getViewer().getView().numCanvas3Ds() == 0) {
			return null;
		}
		Canvas3D canvas = view.getViewer().getView().getCanvas3D(0);
		Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		// When live, the node's own transform is included so shape points map to the image plate;
		// otherwise the points are taken as world coordinates.
		if (isLive()) {
			Transform3D local = new Transform3D();
			getLocalToVworld(local);
			toPlate.mul(local);
		}
		Point3d best = null;
		double bestDistance = PICK_RADIUS;
		Point3d plate = new Point3d();
		Point2d pixel = new Point2d();
		for (Point2 point : shape.getPoints()) {
			toPlate.transform(point, plate);
			canvas.getPixelLocationFromImagePlate(plate, pixel);
			double distance = Math.hypot(pixel.x - x, pixel.y - y);
			// With <=, the later of equally near points wins: two points both 4 pixels away give
			// the second.
			if (distance <= bestDistance) {
				bestDistance = distance;
				best = new Point3d(point);
			}
		}
		PropertyMap hit = new PropertyMap();
		hit.put(HIT_KEY, best != null);
		if (best != null) {
			hit.put(POINT_KEY, best);
		}
		return hit;
	}

	private static Appearance appearance(Color3f color) {
		Appearance look = new Appearance();
		look.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.FASTEST));
		return look;
	}

	/**
	 * Corner index bits choose min or max: bit 0 for x, bit 1 for y, bit 2 for z. For example,
	 * corner 5 (binary 101) is max.x, min.y, max.z. Each edge joins corners differing in one bit:
	 * four along x, four along y and four along z, giving 24 vertices.
	 */
	private static LineArray boxLines(Point3d min, Point3d max) {
		double[][] c = new double[8][];
		for (int i = 0; i < 8; i++) {
			c[i] = new double[] { (i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z };
		}
		int[][] edges = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 0, 2 }, { 1, 3 }, { 4, 6 }, { 5, 7 }, { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } };
		LineArray lines = new LineArray(edges.length * 2, GeometryArray.COORDINATES);
		int n = 0;
		for (int[] edge : edges) {
			lines.setCoordinate(n++, c[edge[0]]);
			lines.setCoordinate(n++, c[edge[1]]);
		}
		return lines;
	}
}
