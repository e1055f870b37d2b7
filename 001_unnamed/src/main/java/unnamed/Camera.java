package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A right-handed frame: an origin and three orthonormal axes. As a camera it looks along the negative Z axis (the
 * back axis is Z, the up axis Y, the side axis X); as a plane its normal is the Z axis.
 */
public class Camera {
	private final Point3d origin = new Point3d();
	private final Vector3d xAxis = new Vector3d(1, 0, 0);
	private final Vector3d yAxis = new Vector3d(0, 1, 0);
	private final Vector3d zAxis = new Vector3d(0, 0, 1);

	public Camera() {
	}

	public Camera(Camera other) {
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	public Point3d getOrigin() {
		return new Point3d(origin);
	}

	public Point3d getPosition() {
		return new Point3d(origin);
	}

	public Point3d getEyePosition() {
		return new Point3d(origin);
	}

	public Point3f getCenter() {
		return new Point3f(origin);
	}

	/** The origin, written into the given point (a new one when null). */
	public Point3d getCenter(Point3d into) {
		Point3d p = into != null ? into : new Point3d();
		p.set(origin);
		return p;
	}

	/** Back to the origin with the axes of the world. */
	public void reset() {
		origin.set(0, 0, 0);
		xAxis.set(1, 0, 0);
		yAxis.set(0, 1, 0);
		zAxis.set(0, 0, 1);
	}

	public void setOrigin(Tuple3d p) {
		origin.set(p);
	}

	public void setOrigin(Tuple3f p) {
		origin.set(p.x, p.y, p.z);
	}

	public void setCenter(Tuple3d p) {
		setOrigin(p);
	}

	public void setCenter(Tuple3f p) {
		setOrigin(p);
	}

	public void setPosition(Tuple3d p) {
		setOrigin(p);
	}

	public void setPosition(Tuple3f p) {
		setOrigin(p);
	}

	public Vector3d getXAxis() {
		return new Vector3d(xAxis);
	}

	public Vector3d getAxisX() {
		return getXAxis();
	}

	public Vector3d xAxis() {
		return getXAxis();
	}

	public Vector3d getSideAxis() {
		return getXAxis();
	}

	public Vector3d getSideVector() {
		return getXAxis();
	}

	public Vector3d getYAxis() {
		return new Vector3d(yAxis);
	}

	public Vector3d getAxisY() {
		return getYAxis();
	}

	public Vector3d yAxis() {
		return getYAxis();
	}

	public Vector3d getUp() {
		return getYAxis();
	}

	public Vector3d getUpAxis() {
		return getYAxis();
	}

	public Vector3d getUpVector() {
		return getYAxis();
	}

	public Vector3d getZAxis() {
		return new Vector3d(zAxis);
	}

	public Vector3d zAxis() {
		return getZAxis();
	}

	public Vector3d getAxis() {
		return getZAxis();
	}

	public Vector3d getNormal() {
		return getZAxis();
	}

	public Vector3d getDirection() {
		return getZAxis();
	}

	public Vector3d getBackAxis() {
		return getZAxis();
	}

	public Vector3d getViewDirection() {
		Vector3d v = getZAxis();
		v.negate();
		return v;
	}

	public Vector3d getFrame() {
		return getViewDirection();
	}

	/** A camera looking straight down shows the top view; any other direction a 3D view. */
	public ViewType getViewType() {
		Vector3d v = getViewDirection();
		double length = v.length();
		// -0.999 allows the view direction to be up to about 2.6 degrees off straight down.
		return length > 0 && v.z / length < -0.999 ? ViewType.TOP_VIEW : ViewType.VIEW3D;
	}

	/** Sets the X and Y axes (Y is made orthogonal to X); Z completes the frame. */
	public void setAxes(Tuple3d x, Tuple3d y, boolean keepOrigin, boolean notify) {
		// Y loses its component along X, and Z = X cross Y keeps the frame right-handed. Y must
		// not be parallel to X.
		Vector3d nx = new Vector3d(x);
		nx.normalize();
		Vector3d ny = new Vector3d(y);
		Vector3d projection = new Vector3d(nx);
		projection.scale(nx.dot(ny));
		ny.sub(projection);
		ny.normalize();
		Vector3d nz = new Vector3d();
		nz.cross(nx, ny);
		xAxis.set(nx);
		yAxis.set(ny);
		zAxis.set(nz);
	}

	public void build(Tuple3d x, Tuple3d y, boolean keepOrigin, boolean notify) {
		setAxes(x, y, keepOrigin, notify);
	}

	public void setBasis(Tuple3d x, Tuple3d y, boolean keepOrigin, boolean notify) {
		setAxes(x, y, keepOrigin, notify);
	}

	/**
	 * The point where the line (or, with {@code isRay}, the ray) meets the frame's XY plane inside the rectangle
	 * 0..width, 0..height; null when it misses.
	 */
	public Cell pick(Point3d from, Vector3d direction, boolean isRay, double width, float height) {
		// Both the start and start + direction go into frame coordinates. t counts in lengths of
		// direction along that segment.
		Point3d o = toLocal(from);
		Point3d end = new Point3d(from);
		end.add(direction);
		Point3d e = toLocal(end);
		double dz = e.z - o.z;
		// A line parallel to the plane never meets it.
		if (Math.abs(dz) < 1e-12) {
			return null;
		}
		// For example, o.z = 2 and e.z = 1 give t = 2, which is two direction lengths on.
		double t = -o.z / dz;
		// A ray ignores hits behind its start.
		if (isRay && t < 0) {
			return null;
		}
		double x = o.x + (e.x - o.x) * t;
		double y = o.y + (e.y - o.y) * t;
		if (x < 0 || x > width || y < 0 || y > height) {
			return null;
		}
		Cell cell = new Cell();
		cell.setPoint(toWorld(x, y, 0.0));
		return cell;
	}

	public void setFrame(Tuple3d x, Tuple3d y, boolean keepOrigin, boolean notify) {
		setAxes(x, y, keepOrigin, notify);
	}

	/** Looks along the direction with the given up vector. */
	public void setDirection(Tuple3d direction, Tuple3d up, boolean keepOrigin, boolean notify) {
		// The back axis is the negated view direction.
		Vector3d back = new Vector3d(direction);
		back.negate();
		back.normalize();
		Vector3d side = new Vector3d();
		side.cross(new Vector3d(up), back);
		// When up is parallel to the direction, no side axis follows from it, so the other
		// setDirection keeps the old axes as near as it can.
		if (side.length() < 1e-12) {
			setDirection(back, notify);
			return;
		}
		side.normalize();
		Vector3d trueUp = new Vector3d();
		// Recomputing up from back and side makes the three axes orthonormal.
		trueUp.cross(back, side);
		xAxis.set(side);
		yAxis.set(trueUp);
		zAxis.set(back);
	}

	/** Makes the Z axis point along the direction, keeping X and Y as close to their old directions as possible. */
	public void setDirection(Tuple3d direction, boolean notify) {
		Vector3d z = new Vector3d(direction);
		z.normalize();
		Vector3d x = new Vector3d();
		// This uses the current Y to find an X perpendicular to the new Z.
		x.cross(yAxis, z);
		if (x.length() < 1e-12) {
			// When the current Y lies along Z, a world axis is used instead: X, or Y when Z is
			// within about 26 degrees of world X. z cross (h cross z) is the part of h
			// perpendicular to z.
			x.cross(Math.abs(z.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0), z);
			x.cross(z, x);
		}
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		xAxis.set(x);
		yAxis.set(y);
		zAxis.set(z);
	}

	public void setNormal(Tuple3d normal, boolean notify) {
		setDirection(normal, notify);
	}

	/** Turns the frame over: Z and X are reversed. */
	public void flip() {
		// Negating two axes keeps the frame right-handed; negating Z alone would not.
		zAxis.negate();
		xAxis.negate();
	}

	public Point3d toWorld(double x, double y, double z) {
		return new Point3d(origin.x + xAxis.x * x + yAxis.x * y + zAxis.x * z,
				origin.y + xAxis.y * x + yAxis.y * y + zAxis.y * z, origin.z + xAxis.z * x + yAxis.z * y + zAxis.z * z);
	}

	public Point3d pointAt(double x, double y, double z) {
		return toWorld(x, y, z);
	}

	public Vector3d toWorldVector(double x, double y, double z) {
		return new Vector3d(xAxis.x * x + yAxis.x * y + zAxis.x * z, xAxis.y * x + yAxis.y * y + zAxis.y * z,
				xAxis.z * x + yAxis.z * y + zAxis.z * z);
	}

	/** The world point of a point given in frame coordinates. */
	public Point3f transform(Tuple3f local) {
		return new Point3f(toWorld(local.x, local.y, local.z));
	}

	public Point3d toLocal(Tuple3d p) {
		double dx = p.x - origin.x;
		double dy = p.y - origin.y;
		double dz = p.z - origin.z;
		// This dots with each axis, which inverts toWorld only while the axes stay orthonormal.
		return new Point3d(xAxis.x * dx + xAxis.y * dy + xAxis.z * dz, yAxis.x * dx + yAxis.y * dy + yAxis.z * dz,
				zAxis.x * dx + zAxis.y * dy + zAxis.z * dz);
	}

	public double mapX(double x, double y, double z) {
		return toLocal(new Point3d(x, y, z)).x;
	}

	public double mapY(double x, double y, double z) {
		return toLocal(new Point3d(x, y, z)).y;
	}

	public double projectX(Tuple3d p) {
		return toLocal(p).x;
	}

	public double projectY(Tuple3d p) {
		return toLocal(p).y;
	}

	public double projectZ(Tuple3d p) {
		return toLocal(p).z;
	}

	/** World X of the point given in frame coordinates. */
	public double projectX(double x, double y, double z) {
		return toWorld(x, y, z).x;
	}

	public double projectY(double x, double y, double z) {
		return toWorld(x, y, z).y;
	}

	public double projectZ(double x, double y, double z) {
		return toWorld(x, y, z).z;
	}

	public double cameraX(Tuple3d p) {
		return toLocal(p).x;
	}

	public double cameraX(Tuple3f p) {
		return toLocal(new Point3d(p)).x;
	}

	public double localX(Tuple3d p) {
		return toLocal(p).x;
	}

	public double localY(Tuple3d p) {
		return toLocal(p).y;
	}

	/** Distance of the point along the Z axis (the axis of a cylinder, the depth of a camera). */
	public double axialDistance(Tuple3d p) {
		return toLocal(p).z;
	}

	public double depthOf(double x, double y, double z) {
		return toLocal(new Point3d(x, y, z)).z;
	}

	public double cameraY(Tuple3d p) {
		return toLocal(p).y;
	}

	public double cameraY(Tuple3f p) {
		return toLocal(new Point3d(p)).y;
	}

	public double cameraZ(Tuple3d p) {
		return toLocal(p).z;
	}

	public double cameraZ(Tuple3f p) {
		return toLocal(new Point3d(p)).z;
	}

	public double signedDistance(Tuple3d p) {
		return toLocal(p).z;
	}

	/** The corners of the rectangle (x, y) - (x + width, y + height) at frame depth z, in world coordinates. */
	public List<Point3f> cornerPoints(double x, double y, double z, double width, double height) {
		List<Point3f> corners = new ArrayList<>(4);
		corners.add(new Point3f(toWorld(x, y, z)));
		corners.add(new Point3f(toWorld(x + width, y, z)));
		corners.add(new Point3f(toWorld(x + width, y + height, z)));
		corners.add(new Point3f(toWorld(x, y + height, z)));
		return corners;
	}

	/**
	 * The box around the part of the frame's plane seen at the zoom (one unit across at zoom 1, centred on the
	 * origin): its lowest corner, size and highest corner, in the coordinates of the collection (world when null).
	 */
	public void getBounds(Tuple3d min, Tuple3d size, Tuple3d max, Collection2 collection) {
		// Zoom 2 gives half = 0.25, so the square is 0.5 across. A zoom of 0 or less counts as 1.
		double half = 0.5 / (zoom > 0 ? zoom : 1.0);
		// Starting at the extremes lets the first corner set both bounds.
		min.set(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
		max.set(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
		for (Point3f corner : cornerPoints(-half, -half, 0.0, 2 * half, 2 * half)) {
			Point3d p = new Point3d(corner);
			if (collection != null) {
				// getViewPoint uses the same call; setViewPoint and setTransform use
				// getMatrix(false) for the other direction.
				collection.getMatrix(true).transform(p);
			}
			min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
			max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
		}
		size.sub(max, min);
	}

	/** The frame as a matrix from frame to world coordinates. */
	public Matrix4d toTransform() {
		// The columns hold the X, Y and Z axes, and the origin sits in column 3. setTransform
		// reads this same layout back.
		Matrix4d m = new Matrix4d();
		m.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0.0);
		m.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0.0);
		m.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0.0);
		m.setColumn(3, origin.x, origin.y, origin.z, 1.0);
		return m;
	}

	public Matrix4d getTransform() {
		return toTransform();
	}

	private double zoom = 1.0;
	private boolean attached;
	private final List<Runnable> whenReady = new ArrayList<>();

	/** The position in the coordinates of the collection (world coordinates when null). */
	public Point3d getViewPoint(Collection2 collection) {
		Point3d p = new Point3d(origin);
		if (collection != null) {
			collection.getMatrix(true).transform(p);
		}
		return p;
	}

	/** Moves to the point given in the coordinates of the collection (world coordinates when null). */
	public void setViewPoint(Point3d point, Collection2 collection) {
		Point3d p = new Point3d(point);
		if (collection != null) {
			collection.getMatrix(false).transform(p);
		}
		origin.set(p);
	}

	/** Takes the origin and axes from a frame-to-world matrix, given in the collection's coordinates when not null. */
	public void setTransform(Matrix4d transform, Collection2 collection, boolean normalize) {
		Matrix4d m = new Matrix4d(transform);
		if (collection != null) {
			// The collection's matrix is applied after the given one.
			m.mul(collection.getMatrix(false), m);
		}
		xAxis.set(m.m00, m.m10, m.m20);
		yAxis.set(m.m01, m.m11, m.m21);
		zAxis.set(m.m02, m.m12, m.m22);
		origin.set(m.m03, m.m13, m.m23);
		// Without normalizing, scaled axes are kept as given, and toLocal then no longer inverts
		// toWorld.
		if (normalize) {
			xAxis.normalize();
			yAxis.normalize();
			zAxis.normalize();
		}
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public synchronized boolean isAttached() {
		return attached;
	}

	/** The view showing through this camera is ready: runs what waits for it. */
	public void attach() {
		List<Runnable> pending;
		synchronized (this) {
			attached = true;
			pending = new ArrayList<>(whenReady);
			whenReady.clear();
		}
		// Tasks run after the lock is released, so a long task does not block other threads
		// calling the synchronized methods.
		pending.forEach(Runnable::run);
	}

	public synchronized void detach() {
		attached = false;
	}

	/** Runs the code once the camera is attached to its view, now when it is; on the event thread when asked. */
	public void runWhenReady(boolean onEventThread, Runnable code) {
		// When the event thread is asked for, the task queues the code there at the time it runs,
		// including from attach.
		Runnable task = onEventThread ? () -> javax.swing.SwingUtilities.invokeLater(code) : code;
		// The check and the enqueue share the lock with attach, so a task is either queued before
		// attach drains the list or runs now.
		synchronized (this) {
			if (!attached) {
				whenReady.add(task);
				return;
			}
		}
		task.run();
	}

	private final java.util.Map<Object, ItemProcessor> processors = new java.util.concurrent.ConcurrentHashMap<>();

	/** The processor of the layer's extra nodes (markers); made on first use. */
	public ItemProcessor findProcessor(Object layer) {
		// A null layer gets no processor; the map cannot hold null keys.
		return layer == null ? null : processors.computeIfAbsent(layer, ItemProcessor::new);
	}

	/** The point in this frame's coordinates. */
	public Point3f map(Point3f world) {
		return new Point3f(toLocal(new Point3d(world)));
	}

	/** The point in this frame's coordinates. */
	public Point3d map(Point3d world) {
		return toLocal(world);
	}

	/** The world point of the point given in this frame's coordinates. */
	public Point3f map(float x, float y, float z) {
		return new Point3f(toWorld(x, y, z));
	}

	/** The world vector of the vector given in this frame's coordinates. */
	public Vector3d map(double x, double y, double z) {
		return toWorldVector(x, y, z);
	}

	/** The length of the world vector measured along this frame's axes. */
	public double measure(double x, double y, double z) {
		double lx = xAxis.x * x + xAxis.y * y + xAxis.z * z;
		double ly = yAxis.x * x + yAxis.y * y + yAxis.z * z;
		double lz = zAxis.x * x + zAxis.y * y + zAxis.z * z;
		// With orthonormal axes, this equals the vector's own length.
		return Math.sqrt(lx * lx + ly * ly + lz * lz);
	}

	/** Writes the camera's view ray into the given vector and point, moved by the matrix when one is given. */
	public void fillRay(Vector3d direction, Point3d from, Matrix4d transform, Projector projector) {
		from.set(getEyePosition());
		direction.set(getViewDirection());
		if (transform != null) {
			transform.transform(from);
			// For a Vector3d the matrix's translation is not applied; for the point it is.
			transform.transform(direction);
		}
	}

	public Camera(geometry.CoordSys system) {
		origin.set(system.origin);
		xAxis.set(system.xAxis);
		yAxis.set(system.yAxis);
		zAxis.set(system.zAxis);
	}

	public geometry.CoordSys toCoordSys() {
		return new geometry.CoordSys(origin, xAxis, yAxis, zAxis);
	}

	public Vector3d getAxisZ() {
		return new Vector3d(zAxis);
	}

	/** A frame at the origin whose Z axis runs along the direction, its X axis kept as near to this one's as can be. */
	public Camera withAxis(Point3d at, Vector3d direction) {
		Vector3d z = new Vector3d(direction);
		z.normalize();
		Vector3d x = new Vector3d(xAxis);
		// X loses its component along the new Z. When the old X lies along Z, the old Y is used
		// instead.
		x.scaleAdd(-x.dot(z), z, x);
		if (x.length() < 1e-9) {
			x = new Vector3d(yAxis);
			x.scaleAdd(-x.dot(z), z, x);
		}
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		Camera result = new Camera();
		result.origin.set(at);
		result.xAxis.set(x);
		result.yAxis.set(y);
		result.zAxis.set(z);
		return result;
	}

	/** How far along the Z axis from the origin the point lies. */
	public double projectOnAxis(Tuple3d p) {
		return toLocal(p).z;
	}

	public Point3d localToGlobal(double x, double y, double z) {
		return toWorld(x, y, z);
	}

	/** The frame as text: origin, X axis and Y axis, nine numbers apart by spaces. */
	public String format() {
		// Z is left out because parse recomputes it from X and Y.
		double[] v = { origin.x, origin.y, origin.z, xAxis.x, xAxis.y, xAxis.z, yAxis.x, yAxis.y, yAxis.z };
		StringBuilder text = new StringBuilder();
		for (double d : v) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(d);
		}
		return text.toString();
	}

	/** Takes the frame from the text {@link #format()} writes; text of another form leaves the frame as it is. */
	public void parse(String text) {
		String[] cells = text == null ? new String[0] : text.trim().split("\\s+");
		// Exactly nine numbers are required. All of them are parsed before anything is set, so a
		// bad number changes nothing.
		if (cells.length != 9) {
			return;
		}
		double[] v = new double[9];
		try {
			for (int i = 0; i < 9; i++) {
				v[i] = Double.parseDouble(cells[i]);
			}
		} catch (NumberFormatException e) {
			return;
		}
		// setAxes makes Y orthogonal and rebuilds Z, and only then is the origin set.
		setAxes(new Vector3d(v[3], v[4], v[5]), new Vector3d(v[6], v[7], v[8]), false, false);
		origin.set(v[0], v[1], v[2]);
	}

	/** The point in this frame's coordinates. */
	public Point3f toLocal(Point3f p) {
		return new Point3f(toLocal(new Point3d(p)));
	}

	/** The distance from the origin to the point at the offset (x, y, z) from it. */
	public double distanceTo(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Whether the other frame's plane is this one's: the normals parallel within the angle tolerance (radians) and
	 * the other origin off this plane by no more than the distance.
	 */
	public boolean isCoplanar(Camera other, double angleTolerance, double distance) {
		if (other == null) {
			return false;
		}
		// The absolute value lets opposite normals count as parallel.
		double cos = Math.abs(zAxis.dot(other.zAxis)) / (zAxis.length() * other.zAxis.length());
		if (cos < Math.cos(angleTolerance)) {
			return false;
		}
		// The distance is measured along this frame's normal.
		return Math.abs(toLocal(other.origin).z) <= distance;
	}

	/** The corners of the rectangle of the size centred on (x, y) at the height z, in world points. */
	public List<Point3f> sampleRect(double x, double y, double z, double width, double height) {
		return cornerPoints(x - width / 2, y - height / 2, z, width, height);
	}

	/** The world vector in this frame's coordinates. */
	public Vector3d transform(double x, double y, double z) {
		return new Vector3d(xAxis.x * x + xAxis.y * y + xAxis.z * z, yAxis.x * x + yAxis.y * y + yAxis.z * z,
				zAxis.x * x + zAxis.y * y + zAxis.z * z);
	}

	private RenderContext renderContext;
	private RenderMode renderMode;
	private Projection projection = Projection.PERSPECTIVE;
	private boolean drawDcodes = true;

	/** The render context the camera's view draws with; one of its own when no view gave it one. */
	public RenderContext getRenderContext() {
		if (renderContext == null) {
			// The camera's own context points back to this camera.
			renderContext = new RenderContext(null);
			renderContext.setCamera(this);
		}
		return renderContext;
	}

	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = renderContext;
	}

	public RenderMode getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public boolean isDrawDcodes() {
		return drawDcodes;
	}

	public void setDrawDcodes(boolean drawDcodes) {
		this.drawDcodes = drawDcodes;
	}

	/** Shows the whole view box again: back to zoom 1. */
	public void fitView() {
		setZoom(1f);
	}

	/** Turns the camera, where it stands, to look at the point, else at the centre of the shape's bounds. */
	public void focusOn(CloudLayer shape, Point3d point, boolean notify, FocusMode mode) {
		Point3d target = point != null ? new Point3d(point) : null;
		if (target == null && shape != null && BoundingBox.isValid(shape.getBoundingBox())) {
			target = shape.getBoundingBox().getCenter();
		}
		if (target == null) {
			return;
		}
		Vector3d direction = new Vector3d();
		direction.sub(target, origin);
		// When the target is the camera's own position, there is no direction and the camera does
		// not turn.
		if (direction.lengthSquared() > 0) {
			setDirection(direction, getUpAxis(), true, notify);
		}
	}

	/**
	 * Looks at the target: along the direction when one is given (else the current one), from the distance when it
	 * is not negative (else from the origin's distance to the target).
	 */
	public void moveTo(Tuple3d target, Vector3d direction, double distance) {
		Point3d to = new Point3d(target);
		double d = distance >= 0 ? distance : origin.distance(to);
		if (direction != null && direction.length() > 0) {
			// The current Y axis serves as the up vector.
			setDirection(direction, getYAxis(), true, false);
		}
		Vector3d view = getViewDirection();
		view.scale(d);
		// origin = target - view * d; for example, target (0,0,0), looking along -Z, d = 5 gives
		// origin (0,0,5).
		origin.sub(to, view);
	}

	private java.awt.geom.Point2D pointer;

	/** The pixel of the view looking through this camera that the mouse last stood on, null before it moved. */
	public java.awt.geom.Point2D getPoint() {
		return pointer;
	}

	public void setPoint(java.awt.geom.Point2D pointer) {
		this.pointer = pointer;
	}

	/** The point's height above the frame's plane (along its z axis). */
	public double signedDistance(double x, double y, double z) {
		return signedDistance(new Point3d(x, y, z));
	}

	/** Turns the frame to lie in the other's plane (its axes taken over), keeping its own origin. */
	public void setPlane(Camera plane) {
		if (plane != null) {
			setAxes(plane.xAxis, plane.yAxis, true, false);
		}
	}

	/** Looks at the point of the site (world coordinates without a site), from the distance when it is not negative. */
	public void lookAt(Tuple3d target, Location site, double distance) {
		moveTo(Location.of(target, site), null, distance);
	}
}
