package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

import geometry.Point3Like;
import geometry.Vec3;

/** A sphere handle drawn at a point of an element: a triangle mesh of a radius (its step times its scale) about a centre. */
public class Game {
	/**
	 * Sixteen points per ring and eight bands from pole to pole give (STACKS + 1) * SLICES = 144
	 * vertices.
	 */
	private static final int SLICES = 16;
	private static final int STACKS = 8;

	private final SceneElement owner;
	private final Project project;
	private final Vec3 center = new Vec3();
	private double step = 1.0;
	private float scale = 1.0f;
	private float[] vertices = new float[0];
	private int[] triangles = new int[0];
	private int[] edges = new int[0];

	public Game(SceneElement owner, Project project) {
		this.owner = owner;
		this.project = project;
	}

	public SceneElement getOwner() {
		return owner;
	}

	public Project getProject() {
		return project;
	}

	/**
	 * With rebuild false the mesh keeps its old shape until rebuild() runs, so several setters can
	 * share one rebuild.
	 */
	public void setStep(double step, boolean rebuild) {
		this.step = step;
		if (rebuild) {
			rebuild();
		}
	}

	public void setCenter(Point3Like point, boolean rebuild) {
		center.set(point.getX(), point.getY(), point.getZ());
		if (rebuild) {
			rebuild();
		}
	}

	public void setScale(float scale, boolean rebuild) {
		this.scale = scale;
		if (rebuild) {
			rebuild();
		}
	}

	public Vec3 getCenter() {
		return new Vec3(center);
	}

	public double getRadius() {
		return step * scale;
	}

	/** Builds the mesh again from the centre and radius. */
	public void rebuild() {
		double r = getRadius();
		// Both poles get a full ring (i = 0 and i = STACKS), each of SLICES coincident points, so
		// every band has the same quad layout.
		int rows = STACKS + 1;
		vertices = new float[rows * SLICES * 3];
		int v = 0;
		for (int i = 0; i < rows; i++) {
			double phi = Math.PI * i / STACKS;
			for (int j = 0; j < SLICES; j++) {
				double theta = 2.0 * Math.PI * j / SLICES;
				vertices[v++] = (float) (center.x + r * Math.sin(phi) * Math.cos(theta));
				vertices[v++] = (float) (center.y + r * Math.sin(phi) * Math.sin(theta));
				vertices[v++] = (float) (center.z + r * Math.cos(phi));
			}
		}
		// Each quad between ring i and ring i + 1 gives two triangles (6 indices) and two edges (4
		// indices): 8 * 16 * 6 = 768 and 512.
		triangles = new int[STACKS * SLICES * 6];
		edges = new int[STACKS * SLICES * 4];
		int t = 0;
		int e = 0;
		for (int i = 0; i < STACKS; i++) {
			for (int j = 0; j < SLICES; j++) {
				int a = i * SLICES + j;
				// Wraps the last column back to column 0, so the ring closes without an extra seam
				// vertex.
				int b = i * SLICES + (j + 1) % SLICES;
				int c = a + SLICES;
				int d = b + SLICES;
				triangles[t++] = a;
				triangles[t++] = c;
				triangles[t++] = b;
				triangles[t++] = b;
				triangles[t++] = c;
				triangles[t++] = d;
				// Each quad adds its edge along ring i and its edge down to ring i + 1, so each
				// ring and meridian segment is listed once.
				edges[e++] = a;
				edges[e++] = b;
				edges[e++] = a;
				edges[e++] = c;
			}
		}
	}

	/** The coordinates of the mesh, three per vertex. */
	public float[] getVertices() {
		return vertices;
	}

	/** The triangles of the mesh, three indices each; its edges, two each, when asked for lines. */
	public int[] getIndices(boolean lines) {
		// rebuild assigns new arrays, so arrays handed out earlier keep the old mesh.
		return lines ? edges : triangles;
	}

	/** How far the point lies from the sphere's surface (negative inside it). */
	public double distance(double x, double y, double z) {
		double dx = x - center.x;
		double dy = y - center.y;
		double dz = z - center.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz) - getRadius();
	}

	/**
	 * The box runs from centre minus r to centre plus r on each axis.
	 */
	public IndexFile computeBounds() {
		IndexFile bounds = new IndexFile();
		double r = getRadius();
		bounds.include(center.x - r, center.y - r, center.z - r);
		bounds.include(center.x + r, center.y + r, center.z + r);
		return bounds;
	}

	/** The points a snap near the point goes to: the centre. */
	public List<Vec3> nearestPoints(Vec3 point) {
		List<Vec3> points = new ArrayList<>();
		points.add(getCenter());
		return points;
	}

	/** Where the ray from the eye first meets the sphere; null when it misses. */
	public PickResult pick(Vec3 eye, Vector3d direction) {
		Vector3d d = new Vector3d(direction);
		if (d.lengthSquared() == 0.0) {
			return null;
		}
		// With d of unit length, |m + s d| = r becomes s^2 + 2bs + c = 0, where s is the distance
		// along the ray.
		d.normalize();
		Vector3d m = new Vector3d(eye.x - center.x, eye.y - center.y, eye.z - center.z);
		double b = m.dot(d);
		double c = m.lengthSquared() - getRadius() * getRadius();
		double disc = b * b - c;
		if (disc < 0.0) {
			return null;
		}
		// The nearer root comes first; when it lies behind the eye (eye inside), the far root is
		// the exit. Example: eye at centre, r = 2 gives -2, then 2.
		double s = -b - Math.sqrt(disc);
		if (s < 0.0) {
			s = -b + Math.sqrt(disc);
		}
		if (s < 0.0) {
			return null;
		}
		Vec3 hit = new Vec3(eye);
		hit.scaleAdd(s, d, hit);
		return new PickResult(hit, s);
	}
}
