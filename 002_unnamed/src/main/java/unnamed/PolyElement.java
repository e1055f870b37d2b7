package unnamed;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform3D2;
import geometry.Vec3;
import geometry.Vector33;

/** An element of the scene drawn through a path of points: a polyline, or a polygon when the path is closed. */
public class PolyElement extends SceneElement {

	/** Whether the path runs back to its start; whether the element has end caps, side walls, lies in one plane. */
	protected boolean closed;
	protected boolean hasCaps;
	protected boolean hasSides;
	protected boolean planar = true;
	/** Whether the element is aligned to its plane's axes (a rectangle), so that its corners stay right angles. */
	protected boolean aligned;
	/** The placement of the base, the element's own transformation and its inverse. */
	protected Transform3D2 baseTransform = new Transform3D2();
	protected Transform3D2 transform = new Transform3D2();
	protected Transform3D2 inverseTransform = new Transform3D2();

	public PolyElement() {
	}

	public PolyElement(AppContext appContext, Project project) {
		super(appContext, project);
	}

	/** Sets the element's own transformation; the node is placed by it after the base placement. */
	public void setLocalTransform(Transform3D2 xform) {
		// The inverse is kept in step with the transform, since inserting, moving and picking map
		// world points back through it.
		transform.set(xform);
		inverseTransform.set(transform);
		inverseTransform.invert();
		// The node matrix is the element's own transformation multiplied by the base placement.
		Transform3D2 sum = new Transform3D2(transform);
		sum.mul(baseTransform);
		setMatrix(sum);
	}

	/** Places the node by the matrix, telling the change. */
	public void setMatrix(Transform3D2 matrix) {
		setMatrix(matrix, null, true, false, false);
	}

	/** Whether the path runs back to its start. */
	public boolean isClosed() {
		return closed;
	}

	/** The points of the path, in the element's own coordinates or, with {@code global}, in world coordinates. */
	public java.util.List<org.jogamp.vecmath.Point3f> getPoints(boolean global) {
		java.util.List<org.jogamp.vecmath.Point3f> points = new java.util.ArrayList<>();
		// Only world points need a matrix; local ones are copied as they are.
		org.jogamp.vecmath.Matrix4f matrix = global ? getGlobalTransform() : null;
		for (geometry.Vector33 p : getCurvePoints()) {
			org.jogamp.vecmath.Point3f point = new org.jogamp.vecmath.Point3f(p);
			if (matrix != null) {
				matrix.transform(point);
			}
			points.add(point);
		}
		return points;
	}

	/** The bounds in the element's own coordinates and in the world's. */
	protected IndexFile localBounds = new IndexFile();
	protected IndexFile worldBounds = new IndexFile();
	/** The base as a solid outline, for picking and distances; null until the base has points. */
	protected VertexSet mesh;
	/** The points of the path and the named lists edited from them. */
	protected GeometryEditor editor = new GeometryEditor();
	/** The further outlines (holes) of the path. */
	private List<PathPart> pathParts = new ArrayList<>();
	private float scale = 1.0f;
	/**
	 * Frozen blocks editing: handles are hidden, properties are read-only and vertex edits are
	 * refused.
	 */
	private boolean frozen;
	private boolean pickingEnabled = true;
	private boolean drawFilled;
	private Selection hoverState;

	/** The scale from the element's lengths to the world's. */
	public float unitScale() {
		return scale;
	}

	public void setUnitScale(float scale) {
		this.scale = scale;
	}

	/** Whether the element is closed against editing. */
	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	/** The part of the element under the pointer (or picked): its kind, scope and index; null for none. */
	public Selection getHoverState() {
		return hoverState;
	}

	public void setHoverState(Selection hoverState) {
		this.hoverState = hoverState;
	}

	/** The index of the vertex, edge or face under the pointer; -1 for none. */
	public int getActiveIndex() {
		return hoverState != null ? hoverState.index : -1;
	}

	public boolean isPickingEnabled() {
		return pickingEnabled;
	}

	public void setPickable(boolean pickable) {
		this.pickingEnabled = pickable;
	}

	/** Whether the element is drawn filled while it is selected. */
	public boolean isDrawFilled() {
		return drawFilled;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	/** Whether the element is drawn highlighted: selected or under the pointer. */
	public boolean isHighlighted() {
		return isSelected() || isHovered();
	}

	/** Whether the handles of the vertices are drawn: while the element is selected and may be edited. */
	public boolean isVisibleHandles() {
		return isSelected() && !frozen;
	}

	/** The element's own transformation, its inverse, and the transformation into the world. */
	public Transform3D2 getLocalMatrix() {
		return new Transform3D2(transform);
	}

	public Transform3D2 getInverseMatrix() {
		return new Transform3D2(inverseTransform);
	}

	public Transform3D2 getWorldMatrix() {
		return new Transform3D2(new Matrix4d(getGlobalTransform()));
	}

	/** The placement of the base. */
	public Transform3D2 getDefaultMatrix() {
		return new Transform3D2(baseTransform);
	}

	/** The transformation the element's points are shown by. */
	public Matrix4d getViewMatrix() {
		return new Matrix4d(transform);
	}

	/** The points moved by the matrix, as new points. */
	public List<Vec3> toViewPoints(List<Vector33> points, Matrix4d matrix) {
		List<Vec3> result = new ArrayList<>();
		if (points != null) {
			for (Vector33 p : points) {
				Vec3 q = new Vec3(p);
				if (matrix != null) {
					// A null matrix leaves the copies where they are.
					matrix.transform(q);
				}
				result.add(q);
			}
		}
		return result;
	}

	/** Ends a rebuild of the geometry: the element counts as changed. */
	public void finishBuild() {
		setChanged(true);
	}

	/** Tells that the property changed from the old value. */
	public void firePropertyChanged(PropertyId property, Object oldValue) {
		notifyProperty(property, oldValue, true, false, false);
	}

	/** Tells that the property changed from the old value: with {@code notify} the element counts as changed. */
	public void notifyProperty(PropertyId property, Object oldValue, boolean notify, boolean grouped, boolean undoable) {
		// Without notify the element is not marked as changed.
		if (notify) {
			markChanged();
		}
	}

	/** The properties the element shows, with their labels and values. */
	public Stream<PropertyId> getPropertyKeys() {
		return getPropertyStream();
	}

	public Map<PropertyId, String> getPropertyLabels() {
		return getDirectionLabels();
	}

	public Map<PropertyId, String> getPropertyValues() {
		return getDirectionValues();
	}

	public Object getPropertyValue(PropertyId property) {
		return getProperty(property);
	}

	public boolean setPropertyValue(PropertyId property, Object value, boolean grouped) {
		return setProperty(property, value, grouped);
	}

	/** How the property may be edited: not at all while the element is frozen. */
	public ItemState getPropertyEditState(PropertyId property, Object context) {
		return frozen ? ItemState.READ_ONLY : ItemState.ENABLED;
	}

	/** Which of the element's measures its property grid shows: a closed path its area, an open one its length. */
	public boolean showsAreaProperty() {
		return closed;
	}

	public boolean showsPerimeterProperty() {
		return closed;
	}

	public boolean showsLengthProperty() {
		return !closed;
	}

	public boolean showsComponentsProperty() {
		return true;
	}

	/** Whether the element encloses a volume; a path does not. */
	public boolean isSolid() {
		return false;
	}

	/** Builds the element again after a change. */
	public void refresh() {
		invalidate();
		rebuild();
	}

	public void rebuild() {
		rebuildShapes();
	}

	/** A branch with the element's shapes for the view. */
	public BranchGroup createBranchGroup(ShapeInfo shape) {
		BranchGroup group = new BranchGroup();
		addToScene(group, shape, null);
		return group;
	}

	/** A copy of the path's points. */
	public Object cloneGeometry() {
		List<Vector33> copy = new ArrayList<>();
		for (Vector33 p : getCurvePoints()) {
			copy.add(new Vector33(p));
		}
		return copy;
	}

	public List<String> getInfoLines() {
		return getDisplayLines();
	}

	public void parseLines(List<String> lines, Index owner) {
		parseDisplayLines(lines, owner);
	}

	public double distanceToPoint(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** Whether the bounds lie inside the element's bounds. */
	public boolean contains(IndexFile bounds) {
		IndexFile own = getBounds();
		// Missing bounds of its own contain nothing.
		return own != null && own.contains(bounds);
	}

	/** Whether the point lies inside the element's bounds. */
	public boolean containsPoint(double x, double y, double z) {
		IndexFile own = getBounds();
		// Bounds that are not yet ready contain no point.
		if (own == null || !own.isReady()) {
			return false;
		}
		Point3d min = own.getMin();
		Point3d max = own.getMax();
		// Inclusive on both ends, so a point on a face of the box counts as inside.
		return x >= min.x && y >= min.y && z >= min.z && x <= max.x && y <= max.y && z <= max.z;
	}

	/** Whether the path crosses the body's outline. */
	public boolean intersects(Body bounds) {
		List<Vec3> points = new ArrayList<>();
		for (Vector33 p : getCurvePoints()) {
			points.add(new Vec3(p));
		}
		return bounds != null && bounds.intersectsPolygon(points, closed);
	}

	public double getVolume() {
		return 0;
	}

	/** The area the closed path encloses; 0 for an open one. */
	public double getArea() {
		List<Vector33> points = getCurvePoints();
		// An open path, or one with fewer than three points, encloses nothing.
		if (!closed || points.size() < 3) {
			return 0;
		}
		// Summing the cross terms gives a normal whose length is twice the area, in any plane: the
		// unit square in z = 0 sums z to 2, giving area 1.
		Vector3d sum = new Vector3d();
		for (int i = 0; i < points.size(); i++) {
			Vector33 a = points.get(i);
			// The modulo closes the loop, pairing the last point with the first.
			Vector33 b = points.get((i + 1) % points.size());
			sum.x += (a.y - b.y) * (a.z + b.z);
			sum.y += (a.z - b.z) * (a.x + b.x);
			sum.z += (a.x - b.x) * (a.y + b.y);
		}
		// The length is never negative, so the winding direction does not change the result.
		return sum.length() / 2;
	}

	public double getAreaUV() {
		return getArea();
	}

	/** The vertices written for the walls and caps of the element: a path has its outline and no caps. */
	public int getWallVertexCount() {
		return getVertexCount();
	}

	public int getCapVertexCount() {
		return 0;
	}

	public int getTopWallVertexCount() {
		return 0;
	}

	public int getTopCapVertexCount() {
		return 0;
	}

	/** The index of a vertex among the path's from its index among all the element's, and back. */
	public int toLocalIndex(int globalIndex) {
		return globalIndex;
	}

	public int toGlobalIndex(int localIndex) {
		return localIndex;
	}

	/** The index of the part of the element under the pixel; -1 for none. */
	public int findNearestVertex(int screenX, int screenY, ShapeInfo shapeInfo, Vec3 worldPos, double distanceTolerance) {
		return hitTest(screenX, screenY, shapeInfo, worldPos, distanceTolerance);
	}

	public int findNearestEdge(int screenX, int screenY, ShapeInfo shapeInfo, Vec3 worldPos, double distanceTolerance) {
		return hitTest(screenX, screenY, shapeInfo, worldPos, distanceTolerance);
	}

	public int findNearestIndex(int screenX, int screenY, ShapeInfo shapeInfo, Vec3 worldPos, double distanceTolerance) {
		return hitTest(screenX, screenY, shapeInfo, worldPos, distanceTolerance);
	}

	/** The vertex at the index, in the element's own coordinates ({@code home}) or moved by its transformation. */
	public Vector33 getVertex(int index, boolean home) {
		List<Vector33> points = getCurvePoints();
		// An index out of range gives null rather than throwing.
		if (index < 0 || index >= points.size()) {
			return null;
		}
		// A copy, so moving it leaves the stored point alone.
		Vector33 p = new Vector33(points.get(index));
		// Only the element's own transformation is applied here, not the base placement.
		if (!home) {
			transform.transform(p);
		}
		return p;
	}

	/** The two ends of the edge from the vertex at the index to the next one. */
	public Vector33[] getSideVertices(int index, boolean local) {
		int n = getCurvePoints().size();
		// The edge of the last vertex wraps round to the first.
		if (index < 0 || index >= n || n < 2) {
			return null;
		}
		return new Vector33[] { getVertex(index, local), getVertex((index + 1) % n, local) };
	}

	/** The points of the path, in the element's own coordinates or moved by its transformation. */
	public List<Vector33> getPathPoints(int index, boolean local) {
		List<Vector33> result = new ArrayList<>();
		// Each point goes through getVertex, so each one is a copy.
		for (int i = 0; i < getCurvePoints().size(); i++) {
			result.add(getVertex(i, local));
		}
		return result;
	}

	public PropertyMap toProperties() {
		return saveState();
	}

	public void paintOverlay(ShapeInfo shapeInfo, Graphics2D gfx) {
		paint2D(shapeInfo, gfx);
	}

	/** Which handles the element is edited by: -1 none, 0 its vertices. */
	public int getHandleMode() {
		return isFrozen() ? -1 : 0;
	}

	/** The transformation the element is aligned by. */
	public Transform3D2 getAlignTransform() {
		return getWorldMatrix();
	}

	public List<String> getInfoText() {
		return getDisplayLines();
	}

	public void writeData(DataWriter handler) {
		writeState(handler);
	}

	public boolean readData(DataInputStream stream, String path, String fileType) {
		return readState(stream, path, fileType);
	}

	/** The mesh the element is exported as; a path has none. */
	public MeshBuilder toMesh(boolean textures, boolean images, double unitScale, int maxLimit, double crop,
			boolean center, boolean rev) {
		return null;
	}

	public boolean isTransformable() {
		return true;
	}

	public boolean supportsEditing() {
		return !isFrozen();
	}

	public boolean supportsSnap() {
		return isSnapEnabled();
	}

	/** The bytes {@link #writeBinary} writes: the count and the coordinates of the points as floats. */
	public int getDataSize() {
		// 4 bytes for the count plus three 4-byte floats per point: 10 points take 124 bytes.
		return 4 + 12 * getCurvePoints().size();
	}

	/** Writes the count and the points as floats; false when the buffer is too small. */
	public boolean writeBinary(ByteBuffer buf) {
		List<Vector33> points = getCurvePoints();
		// Checked before anything is written, so a buffer that is too small is left untouched.
		if (buf.remaining() < 4 + 12 * points.size()) {
			return false;
		}
		buf.putInt(points.size());
		for (Vector33 p : points) {
			// Coordinates are narrowed from double to float.
			buf.putFloat((float) p.x);
			buf.putFloat((float) p.y);
			buf.putFloat((float) p.z);
		}
		return true;
	}

	/** Whether the element is only geometry, without a look of its own. */
	public boolean isGeometryOnly() {
		return false;
	}

	/** The points of the path with the one under the pointer; unless {@code world} in the element's own coordinates. */
	public VertexCollection<Vector33> getPovList(boolean world) {
		// The local flag is the opposite of world.
		return new VertexCollection<>(getPathPoints(0, !world), getActiveIndex());
	}

	/** After the points moved from the given ones: the element is built again. */
	protected void onPointsChanged(VertexCollection<Vector33> before) {
		setChanged(true);
		invalidate();
	}

	public GeometryEditor getEditor() {
		return editor;
	}

	/** Puts the path through the points, with the further outlines; the element is built again. */
	public void buildShape(List<Vector33> points, List<PathPart> parts, boolean notify) {
		editor.setBase(points);
		// Copied, so later changes to the caller's list do not reach the element; null means no
		// further outlines.
		pathParts = parts != null ? new ArrayList<>(parts) : new ArrayList<>();
		invalidate();
		if (notify) {
			setChanged(true);
		}
	}

	/** The points of the path, in the element's own coordinates. */
	@Override
	public List<Vector33> getCurvePoints() {
		return editor.getBase();
	}

	/** The further outlines of the path; unless {@code local} moved by the element's transformation. */
	public List<PathPart> getPathParts(boolean local) {
		List<PathPart> result = new ArrayList<>();
		// Every point is copied, so callers may change the result freely.
		for (PathPart part : pathParts) {
			List<Vector33> points = new ArrayList<>();
			for (Vector33 p : part.getPoints()) {
				Vector33 q = new Vector33(p);
				if (!local) {
					transform.transform(q);
				}
				points.add(q);
			}
			result.add(new PathPart(points));
		}
		return result;
	}

	/** Sets the length and the width of the element's base. */
	public void setExtents(double length, double width) {
		this.width = length;
		this.depth = width;
		invalidate();
	}

	/** The length (along x) of the element's bounds; unless {@code local} in the world's lengths. */
	public double getAreaValue(boolean local) {
		// Until the bounds are ready the stored width is used instead; the scale applies only to
		// world lengths, so 2.0 at scale 0.5 gives 1.0.
		return (localBounds.isReady() ? localBounds.getSizeX() : width) * (local ? 1.0 : scale);
	}

	/** The width (along y) of the element's bounds; unless {@code local} in the world's lengths. */
	public double getWidthValue(boolean local) {
		return (localBounds.isReady() ? localBounds.getSizeY() : depth) * (local ? 1.0 : scale);
	}

	/** Sets the element up again after its values were read. */
	public void rebuildValues() {
		resetState();
	}

	/** Recomputes the bounds from the points; whether the element has any. */
	public boolean setUpToDate(boolean world) {
		// Fresh bounds each time, so points removed since the last call no longer count.
		localBounds = new IndexFile();
		worldBounds = new IndexFile();
		for (int i = 0; i < getCurvePoints().size(); i++) {
			localBounds.extend(getVertex(i, true));
			worldBounds.extend(getVertex(i, false));
		}
		// An empty path never extends the bounds.
		return localBounds.isReady();
	}

	/** Tells the listeners of the change; with {@code later} on the event thread. */
	public void notifyChange(ModificationType type, boolean later) {
		// The change type is stored before the listeners are told.
		setProperty("lastChange", type, false);
		if (later) {
			// With later, the marking waits for the Swing event thread.
			javax.swing.SwingUtilities.invokeLater(() -> setChanged(true));
		}
		else {
			setChanged(true);
		}
	}

	/** Makes the vertex at the index the active one. */
	public void moveIndexTo(int index, boolean notify) {
		if (hoverState == null) {
			// Created on first use; after that the same selection is overwritten.
			hoverState = new Selection();
		}
		hoverState.type = PickType.VERTEX;
		hoverState.scope = PickScope.SCENE;
		// The index is not checked against the path here.
		hoverState.index = index;
		if (notify) {
			setChanged(true);
		}
	}

	/** Whether the element shows as selected in the view: selected, or under the pointer when that counts. */
	public boolean isPickableBy(String viewKey, boolean selectedOnly, boolean includeHovered) {
		// Hovering counts only when selectedOnly is off and includeHovered is on.
		return isSelected() || (!selectedOnly && includeHovered && isHovered());
	}

	/** The vertex at the index in world coordinates; null for none. */
	public Vec3 getVertexAt(int index) {
		Vector33 p = getVertex(index, false);
		return p != null ? new Vec3(p) : null;
	}

	/** The placements of the base, the element and its inverse for the element's transformation and the bounds. */
	public Transform3D2[] computeTransforms(Transform3D2 model, IndexFile bounds) {
		Transform3D2 base = new Transform3D2(model);
		// With ready bounds the base is shifted to their minimum corner.
		if (bounds != null && bounds.isReady()) {
			Point3d min = bounds.getMin();
			Matrix4d shift = new Matrix4d();
			shift.setIdentity();
			shift.setTranslation(new Vector3d(min.x, min.y, min.z));
			base.mul(shift);
		}
		Transform3D2 inverse = new Transform3D2(model);
		// A singular model is not inverted; the third entry is then a copy of the model itself.
		if (inverse.determinant() != 0.0) {
			inverse.invert();
		}
		return new Transform3D2[] { base, new Transform3D2(model), inverse };
	}

	/** Ends the drawing of the element's marks: the drawing state of the graphics is put back. */
	public void paintSelection(ShapeInfo info, Graphics2D g2) {
		endPaint2D(info, g2);
	}

	/** Adds the values every element has (its type, name, placement and whether its path is closed), and returns the map. */
	public PropertyMap toPropertyMap(PropertyMap map) {
		map.put("type", getTypeName());
		map.put("name", getName());
		map.put("transform", getLocalMatrix());
		map.put("closed", Boolean.valueOf(closed));
		return map;
	}

	/** The name of the element type with the id. */
	public String getKeyFor(int typeId) {
		return getTypeName() + " " + typeId;
	}

	/** The key of the look the element is drawn with in the given view. */
	public String getVariantKey(String viewKey) {
		// Without a view the plain type name; a view "a" gives the type name followed by ".a".
		return viewKey == null ? getTypeName() : getTypeName() + "." + viewKey;
	}

	/** The flags the element is drawn with: 1 selected, 2 frozen, 4 closed. */
	public int getMaterialMode() {
		// Selected and closed but not frozen gives 1 | 4 = 5.
		return (isSelected() ? 1 : 0) | (frozen ? 2 : 0) | (closed ? 4 : 0);
	}

	/** The document the element lies in; null when it lies in none. */
	public Document4 getDocumentRef() {
		return getOwner() instanceof Document4 document ? document : null;
	}

	/** The outline of the path as a part that describes itself; unless {@code local} in world coordinates. */
	public Child getChild(boolean local) {
		List<org.jogamp.vecmath.Point3f> list = new ArrayList<>();
		for (Vector33 p : getPathPoints(0, local)) {
			list.add(new org.jogamp.vecmath.Point3f(p));
		}
		return new Child(getTypeName(), list);
	}

	/** Takes the settings of a spec text; a plain path takes none. */
	@Deprecated
	public boolean loadSpec(String spec) {
		return true;
	}

	/** Puts the world point into the path after the active vertex (at its end without one). */
	public boolean insertVertexAt(MouseState event, Vec3 point) {
		// A frozen element takes no new points.
		if (point == null || frozen) {
			return false;
		}
		// The state before the edit is taken for onPointsChanged.
		VertexCollection<Vector33> before = getPovList(false);
		Vector33 p = new Vector33(point);
		// The world point is brought into the element's own coordinates.
		inverseTransform.transform(p);
		List<Vector33> points = editor.getBase();
		// Inserted after the active vertex, clamped to the end; with no active vertex it is
		// appended. An active vertex 2 in a path of 5 puts the new point at index 3.
		int index = getActiveIndex() >= 0 ? Math.min(getActiveIndex() + 1, points.size()) : points.size();
		// The editor's list of points is changed in place.
		points.add(index, p);
		onPointsChanged(before);
		return true;
	}

	/** Where the line from the world point along the direction meets the path's polygon; null when it misses. */
	public Cell pick(Vec3 linePoint, Vector3d rayDir) {
		VertexSet polygon = new VertexSet(getCurvePoints(), closed);
		// A polygon that is not valid gives no hit.
		if (!polygon.isValid()) {
			return null;
		}
		Vec3 origin = new Vec3(linePoint);
		// The origin and the direction both go into own coordinates, so the ray is tested where
		// the points are.
		inverseTransform.transform(origin);
		Vector3d direction = new Vector3d(rayDir);
		inverseTransform.transform(direction);
		Cell hit = polygon.raycast(origin, direction, true, Double.POSITIVE_INFINITY);
		if (hit != null) {
			// The hit carries the element's own transformation to be mapped back by.
			hit.setTransform(getLocalMatrix());
		}
		return hit;
	}

	/** Moves the active vertex to the world point. */
	public boolean moveVertex(ConstraintHandler ch, ShapeInfo shapeInfo, MouseState event, int screenX, int screenY,
			Vec3 pointHint, boolean multiple, PovDocument doc) {
		int index = getActiveIndex();
		List<Vector33> points = editor.getBase();
		// Refused while frozen, without a point, or when no vertex inside the path is active.
		if (frozen || pointHint == null || index < 0 || index >= points.size()) {
			return false;
		}
		VertexCollection<Vector33> before = getPovList(false);
		Vector33 p = new Vector33(pointHint);
		inverseTransform.transform(p);
		points.set(index, p);
		onPointsChanged(before);
		return true;
	}

	/** Moves a face of the element; a path has none to move. */
	public boolean moveFace(ConstraintHandler ch, ShapeInfo shapeInfo, MouseState event, int screenX, int screenY,
			Vec3 pointHint, boolean multiple, PovDocument doc) {
		return false;
	}

	/** Takes the vertex at the index out of the path. */
	public void deleteVertex(ConstraintHandler ch, int index, boolean move) {
		List<Vector33> points = editor.getBase();
		// An index out of range is ignored.
		if (index >= 0 && index < points.size()) {
			VertexCollection<Vector33> before = getPovList(false);
			points.remove(index);
			onPointsChanged(before);
		}
	}

	/** Takes the vertex out while the path keeps enough of them (three when closed, else two). */
	public void removeVertexAt(ConstraintHandler ch, int index, boolean move) {
		// A closed path keeps at least three points and an open one two: a closed path of 3 loses
		// none.
		if (getCurvePoints().size() > (closed ? 3 : 2)) {
			deleteVertex(ch, index, move);
		}
	}
}
