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
		transform.set(xform);
		inverseTransform.set(transform);
		inverseTransform.invert();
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
	private float scale = 1.0f;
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
		return own != null && own.contains(bounds);
	}

	/** Whether the point lies inside the element's bounds. */
	public boolean containsPoint(double x, double y, double z) {
		IndexFile own = getBounds();
		if (own == null || !own.isReady()) {
			return false;
		}
		Point3d min = own.getMin();
		Point3d max = own.getMax();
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
		if (!closed || points.size() < 3) {
			return 0;
		}
		Vector3d sum = new Vector3d();
		for (int i = 0; i < points.size(); i++) {
			Vector33 a = points.get(i);
			Vector33 b = points.get((i + 1) % points.size());
			sum.x += (a.y - b.y) * (a.z + b.z);
			sum.y += (a.z - b.z) * (a.x + b.x);
			sum.z += (a.x - b.x) * (a.y + b.y);
		}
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
		if (index < 0 || index >= points.size()) {
			return null;
		}
		Vector33 p = new Vector33(points.get(index));
		if (!home) {
			transform.transform(p);
		}
		return p;
	}

	/** The two ends of the edge from the vertex at the index to the next one. */
	public Vector33[] getSideVertices(int index, boolean local) {
		int n = getCurvePoints().size();
		if (index < 0 || index >= n || n < 2) {
			return null;
		}
		return new Vector33[] { getVertex(index, local), getVertex((index + 1) % n, local) };
	}

	/** The points of the path, in the element's own coordinates or moved by its transformation. */
	public List<Vector33> getPathPoints(int index, boolean local) {
		List<Vector33> result = new ArrayList<>();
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
		return 4 + 12 * getCurvePoints().size();
	}

	/** Writes the count and the points as floats; false when the buffer is too small. */
	public boolean writeBinary(ByteBuffer buf) {
		List<Vector33> points = getCurvePoints();
		if (buf.remaining() < 4 + 12 * points.size()) {
			return false;
		}
		buf.putInt(points.size());
		for (Vector33 p : points) {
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
}
