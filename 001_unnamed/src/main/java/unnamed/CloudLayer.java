/*
 * A layer that holds a list of points, a box around them, a property map and state flags, and
 * serves as a selection by measuring points and boxes against that box. Most setters OR their
 * notify argument into the modified flag, so the flag stays set until setModified(false) clears
 * it. The pointCount field is kept apart from the list: setPoints and addPoint set it to the list
 * size, recompute keeps the larger of the two, and setPointCount sets any value. The bounds change
 * only through rebuildBounds and its callers, never through point edits. prepare and finish
 * bracket a pending phase, and the write methods export the points as text, a table, an object
 * file or an archive entry.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import filter.EntryFilter;

public class CloudLayer extends Config3 implements Selection2 {
	/**
	 * Indexed by the type code; typeName falls back to the number for codes outside it.
	 */
	private static final String[] TYPE_NAMES = { "cloud", "mesh", "image", "group" };

	public boolean showBounds;

	private final PropertyMap properties = new PropertyMap();
	protected List<Point2> points = new ArrayList<>();
	private final BoundingBox bounds = new BoundingBox();
	private Matrix4f sceneTransform = Coords.identityTransform();
	/**
	 * Holds either an element (set by attach or assignTo) or a group layer; getOwner and
	 * getParentLayer test its runtime type.
	 */
	private Object parent;
	private CloudLayer targetLayer;
	private Group2 group;
	private Entity entity;
	private AppState appState;
	private Object source;
	private Object shape;
	private String name;
	private String label;
	private String title;
	private String subtitle;
	private String category;
	private String key;
	private Color color;
	private Date created;
	private int id;
	private int parentId;
	private int index;
	private int layerIndex;
	private int type;
	/**
	 * Can differ from points.size(), for example when a count is set before the points are loaded.
	 */
	private int pointCount;
	private double completionRatio;
	private double coverageRatio;
	private double filteredRatio;
	private byte flags;
	private boolean visible = true;
	private boolean editable = true;
	private boolean selectable = true;
	private boolean modified;
	private boolean pending;
	private boolean expanded;
	private boolean planar;

	/**
	 * For example, type 1 gives "mesh", while 7 gives "7" and -1 gives "-1".
	 */
	public static String typeName(int type) {
		return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
	}

	/**
	 * The index is zero-based but shown one-based: index 0 gives "Layer 1".
	 */
	public static String defaultName(int index) {
		return "Layer " + (index + 1);
	}

	public long getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public int getIndex() {
		return index;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	/** The group (domain) the layer belongs to. */
	public Group2 getLayerId() {
		return group;
	}

	public int getType() {
		return type;
	}

	public int getTypeCode() {
		return type;
	}

	public int getTypeId() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
		this.name = name;
		// Because notify is ORed in, a call with false never clears a mark left by an earlier
		// change.
		modified |= notify;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	/**
	 * Unlike the two-argument form, this leaves the modified flag unchanged.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabel(String label, boolean notify) {
		this.label = label;
		modified |= notify;
	}

	public String getTitle() {
		return title != null ? title : getLabel();
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getCategory() {
		return category != null ? category : typeName(type);
	}

	public String getKey() {
		return key != null ? key : name;
	}

	public String getDisplayName() {
		return getDisplayName(false);
	}

	public String getDisplayName(boolean withType) {
		// Falls back from label to name to the default name. For example, with no label or name,
		// index 2 and type 0, the call with the type gives "Layer 3 (cloud)".
		String base = getLabel() != null ? getLabel() : defaultName(index);
		return withType ? base + " (" + typeName(type) + ")" : base;
	}

	public String getStatusText(boolean detailed) {
		// completionRatio is a fraction. For example, 120 points at 0.456 gives "120 points, 46%".
		String text = pointCount + " points";
		return detailed ? text + ", " + Math.round(completionRatio * 100) + "%" : text;
	}

	public List<String> getColumnNames() {
		return List.of("x", "y");
	}

	public Object getParent() {
		return parent;
	}

	@Override
	public Config3 getOwner() {
		// Since ChildElement extends Config3, a layer attached below an element reports that
		// element as its owner.
		return parent instanceof Config3 owner ? owner : null;
	}

	public CloudLayer getTargetLayer() {
		// With no target set, the layer is its own target, so callers never receive null.
		return targetLayer != null ? targetLayer : this;
	}

	public Group2 getGroup() {
		return group;
	}

	/** The group layer the layer is attached below, if any. */
	public CloudLayer getParentLayer() {
		return parent instanceof CloudLayer layer ? layer : null;
	}

	@Override
	public Group2 getCollection() {
		return group;
	}

	public Entity getEntity() {
		return entity;
	}

	public AppState getAppState() {
		return appState;
	}

	public Object getSource() {
		return source;
	}

	public Object getShape() {
		return shape;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		modified |= notify;
	}

	/**
	 * Stores the value but does not mark the layer as modified.
	 */
	public void setProperty(String key, boolean value) {
		properties.put(key, value);
	}

	public void putProperty(String key, Object value, boolean silent) {
		properties.put(key, value);
		// The sense here is inverted: passing silent as true leaves the modified flag as it was.
		modified |= !silent;
	}

	public void setAttribute(String key, Object value, boolean notify) {
		setProperty(key, value, notify);
	}

	/** Stores the value under the attribute, where {@link #getValue(Attribute)} reads it; true when it changed. */
	public boolean setAttribute(Attribute attribute, Object value, boolean notify) {
		Object old = properties.put(attribute, value);
		modified |= notify;
		// An absent key gives null as the old value, so storing null under a new attribute reports
		// no change.
		return !java.util.Objects.equals(old, value);
	}

	/** Leaves out the properties whose names the filter refuses. */
	public void applyFilter(EntryFilter filter) {
		// Only String keys are given to the filter; keys of any other type, such as attributes,
		// are always kept.
		properties.keySet().removeIf(key -> key instanceof String name && !filter.test(name));
	}

	public void removeProperty(String key, boolean notify) {
		properties.remove(key);
		modified |= notify;
	}

	/** The transform stored in the properties under "matrix", else the layer's own. */
	public Matrix4f computeMatrix(PropertyMap map) {
		Object stored = map != null ? map.get("matrix") : null;
		// The stored matrix is copied, so a caller who changes the result leaves the map's matrix
		// as it was.
		return stored instanceof Matrix4f m ? new Matrix4f(m) : getLocalTransform();
	}

	public Matrix4f getTransform() {
		return getLocalTransform();
	}

	public void setTransform(Matrix4f transform) {
		// A null transform counts as the identity; the float matrix is widened to doubles before
		// it is stored.
		setMatrix(new Matrix4d(transform != null ? transform : Coords.identityTransform()), null, false, false, false);
	}

	public void applyState(Matrix4f state) {
		setTransform(state);
	}

	public Matrix4f getSceneTransform() {
		return sceneTransform;
	}

	public Matrix4f getWorldTransform() {
		// Computed on each call, so later changes to either the scene transform or the local
		// transform show up at once.
		return Coords.concatenate(sceneTransform, getLocalTransform());
	}

	public List<Point2> getPoints() {
		return points;
	}

	public List<Point2> getPointSource() {
		return points;
	}

	public Point2 getPoint(int i) {
		return points.get(i);
	}

	public void setPoint(int i, Point2 point) {
		// Replacing a point leaves the bounds stale until rebuildBounds runs, and always marks the
		// layer as modified.
		points.set(i, point);
		modified = true;
	}

	public void setPoints(List<Point2> newPoints, boolean notify) {
		// The list is cleared first, so newPoints must not be this layer's own list (as returned
		// by getPoints), or it would end up empty.
		points.clear();
		points.addAll(newPoints);
		pointCount = points.size();
		modified |= notify;
	}

	/** Puts the layer below the element. */
	public void attach(ChildElement element, Object position, boolean select, boolean expand, boolean notify,
			boolean visible) {
		this.parent = element;
		if (element != null) {
			// ChildElement.add appends without checking, so attaching the same layer twice lists
			// it twice.
			element.add(this);
		}
		this.visible = visible;
		modified |= notify;
	}

	public void addPoint(Point2 point) {
		points.add(point);
		// Resets the count to the list size, which drops any larger count set earlier by
		// setPointCount.
		pointCount = points.size();
		modified = true;
	}

	/** Adds a new user point with the given id at the origin. */
	public void addPoint(long id) {
		addPoint(new Point2(PointType.USER_DEFINED, "", id, 0.0, 0.0, 0.0, false, "", true));
	}

	/** The bounds' cell hit by the ray, or null. */
	public Cell hitTest(Point3d origin, Vector3d direction) {
		// Casts the ray against the layer's bounding box only, not against the single points.
		Point3d hit = bounds.intersect(origin, direction);
		if (hit == null) {
			return null;
		}
		Cell cell = new Cell();
		cell.setPoint(hit);
		return cell;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public BoundingBox getBounds() {
		return bounds;
	}

	/** Whether the point lies in the layer's bounds. */
	public boolean contains(double x, double y, double z) {
		BoundingBox box = getBounds();
		// An invalid box contains nothing; faces count as inside, so a point with x equal to max.x
		// passes.
		if (!BoundingBox.isValid(box))
			return false;
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
	}

	public BoundingBox getBoundingBox() {
		return bounds;
	}

	public double getExtent() {
		return bounds.getExtent();
	}

	/** Where the layer lies: the centre of its bounds. */
	public Point3d getPosition() {
		return bounds.getCenter();
	}

	/** Recomputes the bounds from the points. */
	public void rebuildBounds() {
		// The box is built apart and then copied in, so references already taken from getBounds
		// see the new extent. With no points, the box copied in is an empty one.
		BoundingBox box = new BoundingBox();
		for (Point2 p : points) {
			box.add(p);
		}
		bounds.copyFrom(box);
	}

	public void rebuildVolume() {
		rebuildBounds();
	}

	public void recompute() {
		rebuildBounds();
		// Keeps the larger count: a count of 1000 taken from a header with 10 points loaded stays
		// 1000, while a count of 0 with 10 points becomes 10.
		pointCount = Math.max(pointCount, points.size());
	}

	public void update() {
		recompute();
	}

	public void refreshChildren() {
		recompute();
	}

	public void prepare() {
		// While pending, canCreateSubLayer returns false, until finish or finishBuild clears the
		// flag.
		pending = true;
	}

	public void finish() {
		pending = false;
	}

	/** How the points of the point sets lie on the layer's surface; null for a layer that has none. */
	public RandomSource applyDistribution(List<PointSetBase> pointSets, List<SceneItem> items, boolean enabled, int quality) {
		return null;
	}

	public void finishBuild() {
		recompute();
		pending = false;
	}

	public double distanceTo(double x, double y, double z) {
		return bounds.distanceTo(x, y, z);
	}

	/** As a selection the layer takes in the points of its bounds. */
	@Override
	public double distance(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	@Override
	public double bound(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** Whether the box lies inside the layer's bounds, partly or outside them. */
	@Override
	public Containment classify(BoundingBox box) {
		// An empty box, or bounds of the layer's own that are not valid, never overlaps.
		if (box == null || !box.hasPoints() || !BoundingBox.isValid(bounds)) {
			return Containment.EXCLUDED;
		}
		Point3d min = box.getMin(), max = box.getMax();
		Point3d lo = bounds.getMin(), hi = bounds.getMax();
		// The boxes are disjoint once they are apart on any one axis: with bounds x 0..10, a box
		// with x 11..12 is EXCLUDED.
		if (max.x < lo.x || min.x > hi.x || max.y < lo.y || min.y > hi.y || max.z < lo.z || min.z > hi.z) {
			return Containment.EXCLUDED;
		}
		// Both corners inside means the whole box is inside: x 2..4 within 0..10 is INCLUDED,
		// while x 8..12 is PARTIALLY.
		boolean inside = contains(min.x, min.y, min.z) && contains(max.x, max.y, max.z);
		return inside ? Containment.INCLUDED : Containment.PARTIALLY;
	}

	/** The region the layer covers: its bounds. */
	public BoundingBox getRegion() {
		return bounds;
	}

	/** Puts the layer into the scene of the group. */
	public void setScene(Group2 scene, boolean notify, boolean recursive) {
		this.group = scene;
		modified |= notify;
	}

	/** Writes the layer as an archive entry: its name, type code and points, as {@link EntryParser} reads them. */
	public void writeEntry(DataHandle out) throws IOException {
		java.io.DataOutputStream os = out.getOutput();
		// The field order (name, type, count, then x, y, z per point) must match the reader.
		// writeUTF throws when the encoded name is longer than 65535 bytes.
		os.writeUTF(name != null ? name : "");
		os.writeInt(type);
		// The count written is the number of points in the list, not pointCount, so the count
		// matches the coordinates that follow.
		os.writeInt(points.size());
		for (Point2 p : points) {
			os.writeDouble(p.x);
			os.writeDouble(p.y);
			os.writeDouble(p.z);
		}
	}

	public double getCompletionRatio() {
		return completionRatio;
	}

	public double getCoverageRatio() {
		return coverageRatio;
	}

	public double getFilteredRatio() {
		return filteredRatio;
	}

	public EditMode2 getEditMode(int row) {
		// Hidden comes first; after that a row outside the list is read-only: with 5 points, row 5
		// gives READ_ONLY.
		if (!visible) {
			return EditMode2.HIDDEN;
		}
		return editable && row >= 0 && row < points.size() ? EditMode2.ENABLED : EditMode2.READ_ONLY;
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public boolean canCreateSubLayer() {
		return editable && !pending;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isHidden() {
		return !visible;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isPending() {
		return pending;
	}

	public boolean isPlanar() {
		return planar;
	}

	public boolean isSelectable() {
		// A hidden layer cannot be selected, even when its selectable flag is set.
		return selectable && visible;
	}

	public boolean isTableExportable() {
		return !points.isEmpty();
	}

	public boolean isTextExportable() {
		return !points.isEmpty();
	}

	public boolean isValid() {
		// A layer that has a name but no points is still valid; ChildElement.readAll skips and
		// counts as failed only the layers that have neither.
		return name != null || !points.isEmpty();
	}

	public void expand() {
		expanded = true;
	}

	public void collapse() {
		expanded = false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void setHidden(boolean hidden) {
		// Both setHidden and setVisible go to the same single field, so the two views of it cannot
		// disagree.
		setVisible(!hidden);
	}

	public void setVisible(String key, boolean visible) {
		// Stores a visibility under a property key; the layer's own visible field is left
		// unchanged.
		properties.put(key, visible);
	}

	public void setVisibility(boolean visible, boolean notify) {
		this.visible = visible;
		modified |= notify;
	}

	public void setColor(Color color, boolean notify, boolean recursive) {
		this.color = color;
		modified |= notify;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/** Calls a method of the layer named by the menu entry: the getters and "expand"/"collapse". */
	public Object invoke(String method, String[] args) {
		// A name it does not know gives null, and the point count is returned boxed as an Integer.
		switch (method) {
		case "expand":
			expand();
			return Boolean.TRUE;
		case "collapse":
			collapse();
			return Boolean.TRUE;
		case "getName":
			return getName();
		case "getLabel":
			return getLabel();
		case "getPointCount":
			return getPointCount();
		default:
			return null;
		}
	}

	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		// The first line is the name with its type, then one "x<TAB>y" line per point; z is not
		// written.
		lines.add(getDisplayName(true));
		for (Point2 p : points) {
			lines.add(p.x + "\t" + p.y);
		}
		return lines;
	}

	public void writeText(BufferedWriter writer) throws IOException {
		for (String line : toLines()) {
			writer.write(line);
			writer.newLine();
		}
	}

	/** Writes the layer's points, scaled to the view, as an object of the file. */
	public void write(ObjectFileWriter writer, Matrix4d viewScale) throws IOException {
		List<Point3d> scaled = new ArrayList<>();
		for (Point2 p : points) {
			// Each point is copied before it is scaled, so the layer's own points keep their
			// coordinates; a null scale writes them as they are.
			Point3d point = new Point3d(p);
			if (viewScale != null) {
				viewScale.transform(point);
			}
			scaled.add(point);
		}
		writer.writeObject(getName(), scaled);
	}

	public void writeTable(BufferedWriter writer) throws IOException {
		for (Point2 p : points) {
			// One row per point with the layer name repeated on each row, and no header row.
			writer.write(getName() + "\t" + p.x + "\t" + p.y);
			writer.newLine();
		}
	}

	public int assignTo(ChildElement element) {
		// Unlike attach, this only sets the parent and does not add the layer to the element's
		// list.
		this.parent = element;
		return index;
	}

	public Color getColor() {
		return color;
	}

	/** The scene node that draws the layer for its owner; a layer that draws no node of its own has none. */
	public RenderResult render(RenderContext context, Object owner) {
		// Always returns a result with no scene node.
		return new RenderResult(null);
	}

	public void setSource(Object source, boolean notify) {
		this.source = source;
		modified |= notify;
	}

	public void setOwnerId(Object owner) {
		// Kept as a property under "owner"; it does not change the parent that getOwner reads.
		properties.put("owner", owner);
	}

	/** The source the layer's colours come from and the materials it is drawn with. */
	public void setMaterial(Object materialSource, Object texture, Object first, Object second, Object third,
			boolean notify) {
		properties.put("materialSource", materialSource);
		properties.put("texture", texture);
		// Arrays.asList gives a fixed-size list of exactly three entries, any of which may be
		// null.
		properties.put("materials", java.util.Arrays.asList(first, second, third));
		modified |= notify;
	}

	public void setRadiusAll(Double depth) {
		// The value is stored under the key "depth".
		properties.put("depth", depth);
	}

	public void setFlagX(boolean flag, boolean notify) {
		properties.put("flagX", flag);
		modified |= notify;
	}

	public void setSourceItem(Object item, boolean linked, boolean notify) {
		properties.put("sourceItem", item);
		properties.put("linked", linked);
		modified |= notify;
	}
}
