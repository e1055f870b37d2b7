package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.awt.Graphics2D;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A shape drawn through points of the scene (a line, a path or a polygon) in a project's environment. */
public class ShapeBase extends BaseShape
{
	private final AppState state;
	private final Environment3 environment;

	public ShapeBase()
	{
		// Without a state of its own, getAppState falls back to the one from BaseShape.
		this(null, null);
	}

	public ShapeBase(AppState state, Environment3 environment)
	{
		this.state = state;
		this.environment = environment;
	}

	@Override
	public AppState getAppState()
	{
		return state != null ? state : super.getAppState();
	}

	public Environment3 getProjectEnvironment()
	{
		return environment;
	}

	/** The shape's points; with {@code world} moved by the scene transformation into world coordinates. */
	public List<Tuple3f> getPoints(boolean world)
	{
		// World points use the scene transform, not the model transform that vertices use.
		Matrix4f transform = world ? getSceneTransform() : null;
		List<Tuple3f> result = new ArrayList<>();
		for (Point3f p : points)
		{
			// Copies, so a caller cannot change the stored points.
			Point3f q = new Point3f(p);
			if (transform != null)
			{
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** Puts the shape through the points (Tuple3d or Tuple3f), in order. */
	public void setPoints(List<?> newPoints)
	{
		List<Point3f> list = new ArrayList<>();
		if (newPoints != null)
		{
			for (Object o : newPoints)
			{
				// Tuple3d values are narrowed to float. Nulls and elements of other types are
				// skipped.
				if (o instanceof Tuple3d t)
				{
					list.add(new Point3f(t));
				}
				else if (o instanceof Tuple3f t)
				{
					list.add(new Point3f(t));
				}
			}
		}
		// The old list is replaced whole, and the geometry is rebuilt before the shape is marked
		// changed.
		points = list;
		rebuildGeometry();
		setChanged(true);
	}

	/**
	 * Puts the shape in the group of the given look, drawn with the line width, style and colour; with
	 * {@code notify} it is marked changed.
	 */
	public void attach(Object group, Object position, float lineWidth, int lineStyle, java.awt.Color lineColor,
			boolean notify)
	{
		// Each property is set with false as the third argument. Only the final call, driven by
		// notify, decides whether the shape counts as changed.
		setProperty("group", group, false);
		setProperty("position", position, false);
		setProperty("lineWidth", lineWidth, false);
		setProperty("lineStyle", lineStyle, false);
		setProperty("lineColor", lineColor, false);
		attachToScene();
		setChanged(notify);
	}

	/** Whether the outline runs back to its start; whether the shape is set up, may be dragged and snapped. */
	protected boolean closedLoop;
	protected boolean ready;
	protected boolean allowsDrag;
	protected boolean allowsSnap;
	/** Whether the geometry waits for a rebuild. */
	protected boolean dirty;
	/** Whether the base is a rectangle. */
	protected boolean rectangular;
	/** Whether the shape is closed off against editing. */
	protected boolean capped;
	/** The placement of the base, the model transformation and its inverse. */
	protected Matrix4f baseTransform = identity();
	/**
	 * Both start as the identity, so a new shape's local coordinates are its world coordinates.
	 */
	protected Matrix4f transform = identity();
	protected Matrix4f inverseTransform = identity();
	/** The bounds in the shape's own coordinates and in the world's. */
	protected BoundingBox localBounds = new BoundingBox();
	protected BoundingBox worldBounds = new BoundingBox();
	/** The base as a solid outline, for picking and distances; null until the base has vertices. */
	protected PolygonOps voxels;
	/** The named vertex lists of the shape. */
	protected VertexEditor editor = new VertexEditor(this);
	/** The inner outlines (holes) of the base. */
	protected List<VertexList> holes = new ArrayList<>();
	/**
	 * At 1 the shape's lengths equal the world's.
	 */
	private float scale = 1.0f;
	private boolean flagged;
	private boolean shown = true;
	private Selection selection;

	private static Matrix4f identity()
	{
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		return m;
	}

	/** The scale from the shape's lengths to the world's. */
	public float getScale()
	{
		return scale;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public Matrix4f getModelTransform()
	{
		// Copies, so a caller cannot alter the stored transformation.
		return new Matrix4f(transform);
	}

	public Matrix4f getBaseTransform()
	{
		return new Matrix4f(baseTransform);
	}

	/** Places the shape by the transformation; its inverse is kept with it. */
	public void setWorldTransform(Matrix4f m)
	{
		transform = new Matrix4f(m);
		inverseTransform = new Matrix4f(m);
		// Inverting is skipped for a singular matrix (determinant 0), because it has no inverse.
		if (inverseTransform.determinant() != 0.0f)
		{
			inverseTransform.invert();
		}
		// This only marks the geometry for a rebuild; nothing is rebuilt here.
		dirty = true;
	}

	public Matrix4d getViewMatrix()
	{
		return new Matrix4d(transform);
	}

	public void updateVisibility(boolean visible)
	{
		shown = visible;
		setChanged(true);
	}

	public boolean isShown()
	{
		return shown;
	}

	public boolean isCapped()
	{
		return capped;
	}

	public void setCapped(boolean capped)
	{
		this.capped = capped;
	}

	/** The number of vertices of the base. */
	public int getSideCount()
	{
		// Vertices may be null, which counts as zero sides.
		return vertices == null ? 0 : vertices.size();
	}

	/** Puts the base through the vertices, with the holes; with {@code notify} the change is told. */
	public void setVertices(List<Point3f> base, List<VertexList> holes, boolean notify)
	{
		List<Point3f> list = new ArrayList<>();
		if (base != null)
		{
			for (Point3f p : base)
			{
				// Points are copied, so later changes to the caller's points don't move the shape.
				list.add(new Point3f(p));
			}
		}
		vertices = list;
		// A solid outline needs at least three vertices; with fewer, voxels stays null.
		voxels = list.size() >= 3 ? new PolygonOps(list, true) : null;
		// The list is copied, but the VertexList objects are shared with the caller.
		this.holes = holes != null ? new ArrayList<>(holes) : new ArrayList<>();
		dirty = true;
		if (notify)
		{
			fireChange();
		}
	}

	public void setDimensions(double width, double depth)
	{
		this.width = width;
		this.depth = depth;
		dirty = true;
	}

	public boolean isSelectedState()
	{
		return isSelected();
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}

	/** The picked part of the shape (vertex, edge or face), or null. */
	public Selection getSelection()
	{
		return selection;
	}

	public void setSelection(Selection selection)
	{
		this.selection = selection;
	}

	/** The key of the look the shape is drawn with in the given rendering. */
	public String styleKey(String renderKey)
	{
		// Example: type name T with key k gives "T.k". A null key gives just "T".
		return renderKey == null ? getTypeName() : getTypeName() + "." + renderKey;
	}

	public void resetState()
	{
		// Marks the shape ready without building anything.
		dirty = false;
		ready = true;
	}

	public void finishRebuild()
	{
		dirty = false;
		setChanged(true);
	}

	/** Drops the built geometry; without {@code keepBounds} the bounds too. */
	public void resetGeometry(boolean keepBounds)
	{
		if (!keepBounds)
		{
			localBounds = new BoundingBox();
			worldBounds = new BoundingBox();
		}
		dirty = true;
	}

	/** The vertices with the selected one; with {@code world} moved by the model transformation. */
	public VertexCollection<Point3f> getVertexCollection(boolean world)
	{
		List<Point3f> list = new ArrayList<>();
		for (int i = 0; i < getSideCount(); i++)
		{
			// getVertexAt takes "local", so world true means local false.
			list.add(getVertexAt(i, !world));
		}
		return new VertexCollection<>(list, getSelectedIndex());
	}

	/** The vertex in world coordinates, or null for an index out of range. */
	public Point3d getVertexCollectionItem(int index)
	{
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < getSideCount() ? new Point3d(getVertexAt(index, false)) : null;
	}

	public boolean isClosed()
	{
		// A shape counts as closed when BaseShape says so or when closedLoop is set.
		return closed || closedLoop;
	}

	public boolean isOpen()
	{
		return !isClosed();
	}

	/** Whether the shape is a straight line: open, with two points or more, all on the line from the first to the last. */
	public boolean isStraightLine()
	{
		if (isClosed() || points.size() < 2)
		{
			return false;
		}
		Vector3d start = new Vector3d(points.get(0));
		// The axis runs from the first point to the last, and every point is measured against it.
		Vector3d axis = new Vector3d(points.get(points.size() - 1));
		axis.sub(start);
		double length = axis.length();
		if (length == 0)
		{
			// Coinciding ends give no axis, so the shape is not a line even when the middle points
			// are spread out.
			return false;
		}
		axis.scale(1 / length);
		for (Point3f p : points)
		{
			Vector3d v = new Vector3d(p);
			v.sub(start);
			Vector3d across = new Vector3d();
			across.cross(axis, v);
			// The cross product with the unit axis gives each point's distance from the line. The
			// allowed distance grows with length: 0.01 for a 100-unit line.
			if (across.length() > 1e-4 * length)
			{
				return false;
			}
		}
		return true;
	}

	/** Only a closed outline can have holes. */
	public boolean allowsHole()
	{
		return isClosed();
	}

	public boolean allowsEdit()
	{
		return !capped;
	}

	public boolean hasHeight()
	{
		return false;
	}

	public void refresh()
	{
		invalidateCache();
		rebuild();
	}

	/** Reads the shape's own settings from the text; the base has none, so any text is taken. */
	public boolean applyProperties(String props)
	{
		return true;
	}

	/** The vertex table of the top outline: for a flat shape its only outline. */
	public Object getTopVertexTable()
	{
		return getVertexCollection(false);
	}

	/** The area enclosed by the base (its outline projected onto its own plane). */
	public double getTopArea()
	{
		// Fewer than three vertices enclose nothing.
		if (getSideCount() < 3)
		{
			return 0.0;
		}
		org.jogamp.vecmath.Vector3d sum = new org.jogamp.vecmath.Vector3d();
		for (int i = 0; i < vertices.size(); i++)
		{
			Point3f a = vertices.get(i);
			Point3f b = vertices.get((i + 1) % vertices.size());
			// Sums the cross products of consecutive vertices, wrapping last to first. Half the
			// length of the sum is the area of a planar polygon in any orientation. Example: the
			// unit square in the xy plane sums to (0,0,2), giving 1.
			sum.x += (double) a.y * b.z - (double) a.z * b.y;
			sum.y += (double) a.z * b.x - (double) a.x * b.z;
			sum.z += (double) a.x * b.y - (double) a.y * b.x;
		}
		// Scale applies twice because area is a length squared. At scale 2 the unit square gives
		// 4.
		return 0.5 * sum.length() * scale * scale;
	}

	public double getSurfaceArea()
	{
		return getTopArea();
	}

	/** A flat shape holds no volume. */
	public double getVolumeValue()
	{
		return 0.0;
	}

	public int getNumPointsA()
	{
		return getSideCount();
	}

	public int getNumEdgesA()
	{
		int n = getSideCount();
		// An open outline of n vertices has n-1 edges and a closed one has n. No vertices give 0.
		return isClosed() ? n : Math.max(n - 1, 0);
	}

	public int getNumPointsB()
	{
		return 0;
	}

	public int getNumEdgesB()
	{
		return 0;
	}

	public int toLocalIndex(int handleIndex)
	{
		return handleIndex;
	}

	public int toGlobalIndex(int handleIndex)
	{
		return handleIndex;
	}

	public int getSelectionIndex()
	{
		// Without a selection the index is -1.
		return selection != null ? selection.index : -1;
	}

	/** The vertex; unless {@code local} moved by the model transformation. */
	public Point3f getVertexAt(int i, boolean local)
	{
		// Needs non-null vertices and an index in range; otherwise this throws.
		Point3f p = new Point3f(vertices.get(i));
		if (!local)
		{
			transform.transform(p);
		}
		return p;
	}

	/** The two ends of the edge; unless {@code local} moved by the model transformation. */
	public Point3f[] getEdgeEndpoints(int index, boolean local)
	{
		int n = getSideCount();
		// On a closed shape the last edge wraps to vertex 0. Example: edge 2 of a closed triangle
		// joins vertices 2 and 0.
		if (n < 2 || index < 0 || index >= getNumEdgesA())
		{
			return null;
		}
		return new Point3f[] { getVertexAt(index, local), getVertexAt((index + 1) % n, local) };
	}

	/** The vertices of the face: for a flat shape its outline. */
	public List<Point3f> getSideVertices(int faceIndex, boolean includeNormal)
	{
		List<Point3f> list = new ArrayList<>();
		for (int i = 0; i < getSideCount(); i++)
		{
			// Always local coordinates; faceIndex and includeNormal don't change the result.
			list.add(getVertexAt(i, true));
		}
		return list;
	}

	public void removeVertex(FilterSettings settings, int index, boolean group)
	{
		if (vertices != null && index >= 0 && index < vertices.size())
		{
			vertices.remove(index);
			onVerticesChanged(getVertexCollection(false));
		}
	}

	/** Removes the vertex while the outline keeps enough of them (three closed, two open). */
	public void tryRemoveVertex(FilterSettings settings, int index, boolean group)
	{
		// Example: a closed triangle keeps all three vertices, and an open shape with two keeps
		// both.
		if (getSideCount() > (isClosed() ? 3 : 2))
		{
			removeVertex(settings, index, group);
		}
	}

	protected void onVerticesChanged(VertexCollection<Point3f> before)
	{
		dirty = true;
		fireChange();
	}

	public int getHandleMode()
	{
		return 0;
	}

	public Matrix4f getSnapTransform()
	{
		return getModelTransform();
	}

	public boolean isExportable()
	{
		return getSideCount() > 0;
	}

	public boolean isTransformable()
	{
		return true;
	}

	/** The bytes {@link #writeBuffer} writes: three floats a vertex. */
	public int getByteSize()
	{
		// Three floats of four bytes each per vertex. Example: 5 vertices need 60 bytes.
		return 12 * getSideCount();
	}

	/** Writes the vertices as floats; false when the buffer is too small. */
	public boolean writeBuffer(java.nio.ByteBuffer buffer)
	{
		// Checked up front, so either every vertex is written or none is.
		if (buffer == null || buffer.remaining() < getByteSize())
		{
			return false;
		}
		for (int i = 0; i < getSideCount(); i++)
		{
			Point3f p = vertices.get(i);
			// Writes local coordinates, in the buffer's current byte order.
			buffer.putFloat(p.x).putFloat(p.y).putFloat(p.z);
		}
		return true;
	}

	/** Reads the shape's "key=value" lines of an import. */
	public void readProperties(List<String> lines, ImportJob context)
	{
		readParams(lines, null);
	}

	/** Puts a vertex at the picked point, behind the selected vertex (or at the end); false without a point. */
	public boolean insertVertex(MouseState event, Point3d pick)
	{
		if (pick == null || capped)
		{
			return false;
		}
		Point3f p = new Point3f(pick);
		// The pick arrives in world coordinates. The inverse brings it into the shape's own
		// coordinates, where vertices are kept.
		inverseTransform.transform(p);
		insertVertexAt(getSelectedIndex() >= 0 ? getSelectedIndex() + 1 : getSideCount(), p);
		return true;
	}

	/** Puts a copy of the vertex at the index in front of it; with {@code notify} the change is told. */
	public void insertVertexAt(int index, boolean notify)
	{
		if (index < 0 || index >= getSideCount())
		{
			return;
		}
		// The copy goes in front, so the original moves to index + 1.
		insertVertexAt(index, new Point3f(vertices.get(index)));
		if (!notify)
		{
			dirty = true;
		}
	}

	private void insertVertexAt(int index, Point3f p)
	{
		VertexCollection<Point3f> before = getVertexCollection(false);
		// Vertices may still be null before the first insertion.
		if (vertices == null)
		{
			vertices = new ArrayList<>();
		}
		// The index is clamped to [0, size], so an out-of-range index prepends or appends.
		vertices.add(Math.max(0, Math.min(index, vertices.size())), p);
		onVerticesChanged(before);
	}

	/** A branch to hang the shape's scene nodes on; it can be taken off the scene again. */
	public BranchGroup buildBranchGroup(RenderContext context)
	{
		BranchGroup group = new BranchGroup();
		// Java 3D removes a live branch only if ALLOW_DETACH was set before it went live.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		return group;
	}

	/** The lines that describe the shape: its type and its vertices. */
	public List<String> describeFields()
	{
		List<String> lines = new ArrayList<>();
		lines.add(getTypeName());
		for (int i = 0; i < getSideCount(); i++)
		{
			Point3f p = getVertexAt(i, false);
			// Vertices are written in world coordinates.
			lines.add(i + ": " + p.x + " " + p.y + " " + p.z);
		}
		return lines;
	}

	/** The vertex nearest to the ray (within the handle radius of twice the line width), or null. */
	public Cell pick(Point3d pos, Vector3d dir)
	{
		Cell best = null;
		Object lineWidth = getProperties().get("lineWidth");
		// Without a numeric line width there is no limit, so the nearest vertex in front of the
		// ray wins at any distance. Example: width 3 allows 6.
		double bestDistance = lineWidth instanceof Number w ? 2.0 * w.doubleValue() : Double.POSITIVE_INFINITY;
		Vector3d d = new Vector3d(dir);
		// A zero direction cannot be normalized.
		if (d.lengthSquared() == 0.0)
		{
			return null;
		}
		d.normalize();
		for (int i = 0; i < getSideCount(); i++)
		{
			Point3d p = new Point3d(getVertexAt(i, false));
			Vector3d v = new Vector3d();
			v.sub(p, pos);
			double along = v.dot(d);
			// Vertices behind the ray's origin are skipped.
			if (along < 0.0)
			{
				continue;
			}
			Vector3d across = new Vector3d(d);
			across.scale(along);
			// Removing the part along the ray leaves the perpendicular offset from it.
			v.sub(across);
			// The comparison is strict, so on a tie the earlier vertex stays.
			if (v.length() < bestDistance)
			{
				bestDistance = v.length();
				best = new Cell();
				best.setPoint(p);
				best.getIndices().add(i);
			}
		}
		return best;
	}

	/** Whether the shape's bounds lie wholly in the box. */
	public boolean isBranchSelected(BoundingBox bounds)
	{
		return worldBounds != null && worldBounds.isBranchSelected(bounds);
	}

	/** Whether a vertex or an edge of the shape lies in the view's bounds. */
	public boolean intersects(Bounds2 bounds)
	{
		if (bounds == null || !bounds.isValid())
		{
			return false;
		}
		List<Point3d> points = new ArrayList<>();
		for (int i = 0; i < getSideCount(); i++)
		{
			points.add(new Point3d(getVertexAt(i, false)));
		}
		// Vertices are tested first; edges are tested only when no vertex lies in the bounds.
		if (bounds.overlaps(points, true))
		{
			return true;
		}
		for (int i = 0; i < getNumEdgesA(); i++)
		{
			// The modulo closes the outline: a closed shape's last edge runs back to the first
			// point.
			if (bounds.overlapsSegment(points.get(i), points.get((i + 1) % points.size())))
			{
				return true;
			}
		}
		return false;
	}

	/** The labels of the shape's properties. */
	public Map<Attribute, String> getPropertyLabels()
	{
		return new LinkedHashMap<>(getPropertyKeys());
	}

	/** The shape's properties with their values. */
	public PropertyMap toPropertyMap()
	{
		PropertyMap map = new PropertyMap();
		map.putAll(getProperties());
		return map;
	}

	/** The index of the vertex nearest to the point, within the slop; -1 when none is that near. */
	public int pickNearestVertex(int centreX, int centreY, RenderContext context, Point3d pos, double slop)
	{
		int best = -1;
		// A distance equal to the slop still counts. On a tie the later vertex wins, because of
		// <=.
		double bestDistance = slop;
		// A null position finds nothing and gives -1.
		for (int i = 0; pos != null && i < getSideCount(); i++)
		{
			double d = pos.distance(new Point3d(getVertexAt(i, false)));
			if (d <= bestDistance)
			{
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	/** Moves the selected vertex to the point under the mouse; false when no vertex is selected or may move. */
	public boolean onVertexDrag(FilterSettings settings, RenderContext context, MouseState event, int x, int y,
			Point3d point, boolean constrain, Item3 source)
	{
		int index = getSelectionIndex();
		if (!allowsDrag || capped || point == null || index < 0 || index >= getSideCount())
		{
			return false;
		}
		VertexCollection<Point3f> before = getVertexCollection(false);
		Point3f p = new Point3f(point);
		// The point arrives in world coordinates and is stored in local ones.
		inverseTransform.transform(p);
		vertices.set(index, p);
		onVerticesChanged(before);
		return true;
	}

	/** A flat shape has no faces to drag. */
	public boolean onFaceDrag(FilterSettings settings, RenderContext context, MouseState event, int x, int y,
			Point3d point, boolean constrain, Item3 source)
	{
		return false;
	}

	/** Draws the outline of the shape onto the view's picture. */
	public void paint(RenderContext view, Graphics2D g)
	{
		// Fewer than two vertices have no edge to draw.
		if (view == null || g == null || getSideCount() < 2)
		{
			return;
		}
		int n = getSideCount();
		for (int i = 0; i < getNumEdgesA(); i++)
		{
			org.jogamp.vecmath.Point2d a = view.toPoint(new Point3d(getVertexAt(i, false)));
			org.jogamp.vecmath.Point2d b = view.toPoint(new Point3d(getVertexAt((i + 1) % n, false)));
			// Points are rounded to the nearest pixel.
			g.drawLine((int) Math.round(a.x), (int) Math.round(a.y), (int) Math.round(b.x), (int) Math.round(b.y));
		}
	}

	/** Marks the vertices of the shape on the view's picture. */
	public void paintDecorations(RenderContext view, Graphics2D g)
	{
		if (view == null || g == null)
		{
			return;
		}
		for (int i = 0; i < getSideCount(); i++)
		{
			org.jogamp.vecmath.Point2d a = view.toPoint(new Point3d(getVertexAt(i, false)));
			// A 5 by 5 square centred on the vertex.
			g.fillRect((int) Math.round(a.x) - 2, (int) Math.round(a.y) - 2, 5, 5);
		}
	}

	/** A mesh of the outline (a fan of triangles over the base). */
	public MeshBuilder buildMesh(boolean body, boolean hole, double width, int direction, double gap, boolean texture,
			boolean flat)
	{
		MeshBuilder mesh = new MeshBuilder(this);
		int n = getSideCount();
		mesh.points = new Point3d[n];
		for (int i = 0; i < n; i++)
		{
			// Local coordinates; setMatrix supplies the model transformation.
			mesh.points[i] = new Point3d(getVertexAt(i, true));
		}
		// A fan from vertex 0: n vertices give n-2 triangles. Example: a square gives (0,1,2) and
		// (0,2,3).
		for (int i = 1; i + 1 < n; i++)
		{
			// A negative direction reverses the winding, which flips the face.
			mesh.triangles.add(direction < 0 ? new int[] { 0, i + 1, i } : new int[] { 0, i, i + 1 });
		}
		mesh.setMatrix(getViewMatrix());
		return mesh;
	}

	/** Tells the listeners of the change; with {@code later} on the event thread. */
	public void fireChange(ChangeType type, boolean later)
	{
		// The change type is recorded before anyone is told.
		setProperty("lastChange", type, false);
		if (later)
		{
			// The notification is deferred to the Swing event thread, and this call returns before
			// listeners run.
			javax.swing.SwingUtilities.invokeLater(this::fireChange);
		}
		else
		{
			fireChange();
		}
	}

	/** Recomputes the bounds from the vertices; without {@code world} only the shape's own. */
	public boolean updateBounds(boolean world)
	{
		localBounds = new BoundingBox();
		worldBounds = new BoundingBox();
		for (int i = 0; i < getSideCount(); i++)
		{
			// Local bounds come from untransformed vertices and world bounds from transformed
			// ones, whatever the argument.
			localBounds.include(getVertexAt(i, true));
			worldBounds.include(getVertexAt(i, false));
		}
		// With no vertices the local bounds stay undefined and the result is false.
		return localBounds.isDefined();
	}

	/** The transformations of the base, the model and its inverse for the model transformation and the bounds. */
	public Matrix4f[] getTransforms(Matrix4f model, BoundingBox bounds)
	{
		Matrix4f base = new Matrix4f(model);
		if (bounds != null && bounds.isDefined())
		{
			Point3d min = bounds.getMin();
			Matrix4f shift = new Matrix4f();
			shift.setIdentity();
			shift.setTranslation(new org.jogamp.vecmath.Vector3f((float) min.x, (float) min.y, (float) min.z));
			// base = model × shift, so the local origin lands at the bounds' minimum corner in
			// world space.
			base.mul(shift);
		}
		Matrix4f inverse = new Matrix4f(model);
		// Inverting is skipped for a singular matrix, because it has no inverse.
		if (inverse.determinant() != 0.0f)
		{
			inverse.invert();
		}
		return new Matrix4f[] { base, new Matrix4f(model), inverse };
	}

	/** The flags the shape is drawn with: 1 selected, 2 flagged, 4 closed. */
	public int getRenderFlags()
	{
		// Example: a selected, closed shape gives 1 | 4 = 5.
		return (isSelected() ? 1 : 0) | (flagged ? 2 : 0) | (isClosed() ? 4 : 0);
	}

	/** The name of the shape type with the id. */
	public String typeLabel(int typeId)
	{
		return getTypeName() + " " + typeId;
	}

	/** How vertices snap: 0 freely, 1 to points of the scene. */
	public int getSnapMode()
	{
		return allowsSnap ? 1 : 0;
	}

	/** The width of the shape's bounds; unless {@code local} in the world's lengths. */
	public double getWidth(boolean local)
	{
		// With undefined bounds the width field is used instead. Scale applies only to world
		// lengths. Example: local size 2 at scale 0.5 gives 1.
		return (localBounds.isDefined() ? localBounds.getSizeX() : width) * (local ? 1.0 : scale);
	}

	/** The depth of the shape's bounds; unless {@code local} in the world's lengths. */
	public double getDepth(boolean local)
	{
		return (localBounds.isDefined() ? localBounds.getSizeY() : depth) * (local ? 1.0 : scale);
	}

	/** Whether the shape is selected in the rendering of the key (or hovered, when that counts). */
	public boolean isSelected(String renderKey, boolean selectedOnly, boolean includeHovered)
	{
		// Hovering counts only when includeHovered is set and selectedOnly is not.
		return isSelected() || (!selectedOnly && includeHovered && isHovered());
	}

	/** Sets the property; a null value removes it. */
	public void setProperty(Attribute key, Object value)
	{
		// A null value removes the key rather than storing null.
		if (value == null)
		{
			getProperties().remove(key);
		}
		else
		{
			getProperties().put(key, value);
		}
		setChanged(true);
	}

	/** Sets the property's value and state; {@code notify} tells the change. */
	public void applyPropertyState(Object key, Object value, boolean editable, boolean visible, boolean notify)
	{
		getProperties().put(key, value);
		// The states go under the key's text prefixed with "editable." and "visible.".
		setProperty("editable." + key, editable, false);
		setProperty("visible." + key, visible, false);
		if (notify)
		{
			fireChange();
		}
	}

	/** The points moved by the matrix. */
	public List<Point3d> toPoints(List<Point3f> list, Matrix4d matrix)
	{
		List<Point3d> result = toPoints(list);
		if (matrix != null)
		{
			for (Point3d p : result)
			{
				matrix.transform(p);
			}
		}
		return result;
	}

	/** Adds the properties every shape has (its type, name and placement) to the map, and returns it. */
	public PropertyMap addBaseProperties(PropertyMap map)
	{
		map.put("type", getTypeName());
		map.put("name", getName());
		// getModelTransform gives a copy, so the map does not share the shape's matrix.
		map.put("transform", getModelTransform());
		map.put("closed", Boolean.valueOf(isClosed()));
		return map;
	}
	/** The inner outlines (holes) of the base; unless {@code local} moved by the model transformation. */
	public List<VertexList> getOrientation(boolean local)
	{
		List<VertexList> result = new ArrayList<>();
		// New lists and points each time, so the stored holes stay unchanged.
		for (VertexList hole : holes)
		{
			List<Point3f> list = new ArrayList<>();
			for (Point3f p : hole.getVertices())
			{
				Point3f q = new Point3f(p);
				if (!local)
				{
					transform.transform(q);
				}
				list.add(q);
			}
			result.add(new VertexList(list));
		}
		return result;
	}

	/** The outline of the base as a part of the shape; unless {@code local} in world coordinates. */
	public Child getChild(boolean local)
	{
		List<Point3f> list = new ArrayList<>();
		for (int i = 0; i < getSideCount(); i++)
		{
			list.add(getVertexAt(i, local));
		}
		return new Child(getTypeName(), list);
	}

	/** What the shape is placed by: the editor of its vertices. */
	public VertexEditor getPivot()
	{
		return editor;
	}
}
