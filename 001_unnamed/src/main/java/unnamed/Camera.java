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
		return length > 0 && v.z / length < -0.999 ? ViewType.TOP_VIEW : ViewType.VIEW3D;
	}

	/** Sets the X and Y axes (Y is made orthogonal to X); Z completes the frame. */
	public void setAxes(Tuple3d x, Tuple3d y, boolean keepOrigin, boolean notify) {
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
		Point3d o = toLocal(from);
		Point3d end = new Point3d(from);
		end.add(direction);
		Point3d e = toLocal(end);
		double dz = e.z - o.z;
		if (Math.abs(dz) < 1e-12) {
			return null;
		}
		double t = -o.z / dz;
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
		Vector3d back = new Vector3d(direction);
		back.negate();
		back.normalize();
		Vector3d side = new Vector3d();
		side.cross(new Vector3d(up), back);
		if (side.length() < 1e-12) {
			setDirection(direction, notify);
			return;
		}
		side.normalize();
		Vector3d trueUp = new Vector3d();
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
		x.cross(yAxis, z);
		if (x.length() < 1e-12) {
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

	/** The frame as a matrix from frame to world coordinates. */
	public Matrix4d toTransform() {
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
			m.mul(collection.getMatrix(false), m);
		}
		xAxis.set(m.m00, m.m10, m.m20);
		yAxis.set(m.m01, m.m11, m.m21);
		zAxis.set(m.m02, m.m12, m.m22);
		origin.set(m.m03, m.m13, m.m23);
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
		pending.forEach(Runnable::run);
	}

	public synchronized void detach() {
		attached = false;
	}

	/** Runs the code once the camera is attached to its view, now when it is; on the event thread when asked. */
	public void runWhenReady(boolean onEventThread, Runnable code) {
		Runnable task = onEventThread ? () -> javax.swing.SwingUtilities.invokeLater(code) : code;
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
		return layer == null ? null : processors.computeIfAbsent(layer, ItemProcessor::new);
	}
}
