package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * Base of the scene's shapes. It holds their points, frames and sizes, and gives a default answer
 * to each call from the views, the property grid and the readers and writers; a shape with its own
 * behaviour overrides that answer.
 */
public abstract class BaseShape extends CloudLayer implements Task, Item
{
	public static String[] trackerNames = new String[0];
	public static String[] trackerLabels = new String[0];
	public static String defaultTrackerName;

	public Camera camera;
	private AppState shapeState;
	private Group2 shapeGroup;

	protected BaseShape()
	{
	}

	protected BaseShape(AppState state, Group2 group)
	{
		this.shapeState = state;
		this.shapeGroup = group;
	}

	/** The name of the shape's type: its class's while the type names none. */
	public String getTypeName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public Group2 getGroup()
	{
		return shapeGroup != null ? shapeGroup : super.getGroup();
	}

	@Override
	public AppState getAppState()
	{
		return shapeState != null ? shapeState : super.getAppState();
	}

	public Object getProperty(String key)
	{
		return getProperties().get(key);
	}

	public String getValueText(String key)
	{
		Object value = getProperty(key);
		return value == null ? "" : value.toString();
	}

	/** The value the shape measured, infinite while it has none. */
	public double getValue()
	{
		Object value = getProperty("value");
		// Positive infinity stands for "no value" here, and getValueText shows it as an empty
		// string. A stored infinite value reads the same as none.
		return value instanceof Number n ? n.doubleValue() : Double.POSITIVE_INFINITY;
	}

	/** The check state stored under the key: 1 passed, 0 failed, -1 none. */
	public int getStateCode(String key)
	{
		Object value = getProperty(key);
		if (value instanceof Boolean b)
		{
			// A boolean check maps to 1 for passed and 0 for failed. getStateCode reads these as
			// its states.
			return b ? 1 : 0;
		}
		// A number is cut to an int, so 2.7 reads as 2. Anything else, strings from readParams
		// included, reads as -1.
		return value instanceof Number n ? n.intValue() : -1;
	}

	public String getPartName()
	{
		String name = getName();
		return name == null ? "" : name;
	}

	public Vector3d getAxis()
	{
		return new Vector3d(0, 0, 1);
	}

	public boolean supportsGrid()
	{
		return false;
	}

	private boolean reloadNeeded;

	/** Marks the shape's data stale; it is computed again on the next refresh. */
	public void invalidate()
	{
		reloadNeeded = true;
	}

	public boolean needsReload()
	{
		return reloadNeeded;
	}

	public void setChanged(boolean changed)
	{
		// The reload flag and the modified flag are always set together. needsUpdate is true when
		// either one is.
		reloadNeeded = changed;
		setModified(changed);
	}

	public boolean isComplete()
	{
		// A ratio over 1 also counts as complete.
		return getCompletionRatio() >= 1.0;
	}

	/** A deleted shape is taken off the views. */
	public void setDeleted(boolean deleted)
	{
		setHidden(deleted);
	}

	/** The shape's kind: the name of its type. */
	public String getKind()
	{
		return getTypeName();
	}

	public Object getAttribute(String key)
	{
		return getProperty(key);
	}

	/** The clip box that isolates the shape's points, null while it has none. */
	public ItemRule getRule()
	{
		return getProperty("rule") instanceof ItemRule rule ? rule : null;
	}

	public boolean isToggleable()
	{
		return isSelectable();
	}

	/** Shows the shape when hidden, hides it when shown. */
	public void toggle()
	{
		setHidden(!isHidden());
	}

	public boolean is3d()
	{
		return !isPlanar();
	}

	/** How deep the shape sits in its owners' tree: 0 at the top. */
	public int getLevel()
	{
		int level = 0;
		// The walk stops at the top of the tree. It also stops when an owner turns out to be the
		// shape itself, so a shape set as its own owner does not loop.
		for (Config3 owner = getOwner(); owner != null && owner != this; owner = owner.getOwner())
		{
			level++;
		}
		return level;
	}

	public boolean needsUpdate()
	{
		return needsReload() || isModified();
	}

	/** Drops the data computed from the points; it is computed again from them. */
	public void clearCache()
	{
		recompute();
	}

	public void setTimestamp(Date timestamp, boolean notify)
	{
		setProperty("timestamp", timestamp, notify);
	}

	/** Records the last change made to the shape. */
	public void markChange(ChangeType change, boolean notify)
	{
		setProperty("change", change, notify);
	}

	/** Takes over the modifier values into the shape's properties. */
	public void applyModifiers(PropertyMap modifiers, boolean notify)
	{
		if (modifiers != null)
		{
			modifiers.forEach((key, value) -> getProperties().put(key, value));
			// The modified flag is only ever raised here. With notify false a shape already
			// modified stays modified, and one that was not stays unmodified.
			setModified(isModified() || notify);
		}
	}

	/** The name of the range setting the shape's values are checked against; null for the default range. */
	public String getRangeName()
	{
		Object value = getProperty("range");
		return value == null ? null : value.toString();
	}

	/** The span name of the shape's pair ranges; null for the default span. */
	public String getRanges()
	{
		Object value = getProperty("ranges");
		return value == null ? null : value.toString();
	}

	/** The unit of the value stored under the key, empty when it has none. */
	public String getUnit(String key)
	{
		return getValueText(key + ".unit");
	}

	/** The tokens of the shape's name. */
	public String[] getTokens()
	{
		// The name is trimmed first. Otherwise leading spaces would make the first token an empty
		// string.
		String name = getPartName().trim();
		// split on an empty string gives one empty token. An empty name therefore returns an empty
		// array.
		return name.isEmpty() ? new String[0] : name.split("\\s+");
	}

	/** The angle the shape measured, in radians. */
	public double getAngle()
	{
		Object value = getProperty("angle");
		return value instanceof Number n ? n.doubleValue() : Double.POSITIVE_INFINITY;
	}

	public boolean isVisibleInView(int viewMode)
	{
		return !isHidden() && getViewState(viewMode) != 0;
	}

	/** The state of the shape's first check: 1 passed, 0 failed, -1 none. */
	public int getPrimaryState()
	{
		return getStateCode("primary");
	}

	public int getSecondaryState()
	{
		return getStateCode("secondary");
	}

	/** The check state of the shape in the view mode. */
	public int getViewState(int viewMode)
	{
		return getStateCode("view" + viewMode);
	}

	public int getFlagState(String key)
	{
		return getStateCode(key);
	}

	/** Whether the shape is turned about its axis: a 3D shape with an axis. */
	public boolean isRotatable()
	{
		return is3d() && getAxis() != null;
	}

	/** The shape's own points in scene coordinates (its vertices). */
	protected List<Point3f> points = new ArrayList<>();
	/** The points the geometry was last built from, and those kept when the shape was last placed. */
	protected List<Point3f> sourcePoints;
	protected List<Point3f> savedPoints;
	/** The plane fitted through the points, null until the geometry is built. */
	protected Camera plane;
	protected double width;
	protected double height;
	protected double depth;
	protected float elevation;
	protected float labelScale = 1.0f;
	protected List<String> names;
	/** Whether the shape was placed onto a frame (by a click or a fit) rather than drawn point by point. */
	protected boolean placed;
	protected boolean filled;
	protected boolean outlined = true;
	/**
	 * -1 means no vertex is selected or highlighted. pickAlong moves nothing while it is -1.
	 */
	private int selectedIndex = -1;
	private int highlightIndex = -1;
	private final List<MapView> views = new ArrayList<>();
	private ImageSize imageSize;
	private final BoundingBox shapeBounds = new BoundingBox();

	/** The group the shape's coordinates are given in. */
	public Group2 getEnvironment()
	{
		return getGroup();
	}

	public Group2 getParentGroup()
	{
		return getGroup();
	}

	/** The frame the shape is placed on. */
	public Camera getCamera()
	{
		return frame;
	}

	/** The shape's frames: 0 the placement frame, 1 the fitted plane (the frame while there is none). */
	public Camera getCameraAt(int index)
	{
		// Any index other than 1, and index 1 before a plane was fitted, gives the placement
		// frame.
		if (index == 1 && plane != null)
		{
			return plane;
		}
		return frame;
	}

	/** Takes the frame, sizes and the second frame of the shape into the map, with its group. */
	public void fillBaseProperties(PropertyMap map, int index, int typeId, Camera frame, double width, double height,
			Camera second, Group2 group)
	{
		map.put("index", index);
		map.put("type", typeId);
		// Both frames go into the map as copies. A later change to the shape's frames does not
		// show in the map, while the group is stored by reference.
		map.put("frame", frame != null ? new Camera(frame) : null);
		map.put("width", width);
		map.put("height", height);
		map.put("plane", second != null ? new Camera(second) : null);
		map.put("group", group);
	}

	/** Reads the shape's settings; with an info sheet it notes the shape's type and name there. */
	public void initFrom(ComponentInfo info)
	{
		if (info != null)
		{
			info.put(getTypeName(), getPartName());
		}
	}

	/** The shape's key values: its name, type and size. */
	public PropertyMap getInfoTable()
	{
		PropertyMap info = new PropertyMap();
		fillBaseProperties(info, -1, getTypeId(), frame, width, height, plane, getEnvironment());
		return info;
	}

	/** Places the shape on a copy of the frame. */
	public void applyPlacement(Camera camera, double pivotX, double pivotY)
	{
		if (camera == null)
		{
			return;
		}
		frame = new Camera(camera);
		placed = true;
		setDirty(true);
	}

	public double getPivotX()
	{
		return width;
	}

	public double getPivotY()
	{
		return height;
	}

	public List<Point3f> getBaseOutline()
	{
		return points;
	}

	public List<Point3f> getAdjustedOutline()
	{
		return points;
	}

	public boolean isEditable(FilterSettings settings, RenderContext context)
	{
		return isEditable() && !isLocked();
	}

	/** A click or drag in the view; a shape that moves no point by it answers false. */
	public boolean handleClick(FilterSettings settings, RenderContext context, MouseState event, int startX, int startY,
			Point3d hint, boolean isClick, Item3 item)
	{
		return false;
	}

	/**
	 * Moves the selected vertex to where the line from near to far meets the plane; false when no vertex is selected
	 * or the line runs along the plane.
	 */
	public boolean pickAlong(FilterSettings settings, Camera plane, Point3d near, Point3d far, boolean snap)
	{
		// A vertex must be selected, with an index inside the points, before it can be moved. The
		// default selectedIndex of -1 means none and is refused here.
		if (plane == null || near == null || far == null || selectedIndex < 0 || selectedIndex >= points.size())
		{
			return false;
		}
		// The line is taken into the plane's own coordinates, where the plane is z = 0. The
		// crossing then needs only the z values of the two ends.
		Point3d a = plane.toLocal(near);
		Point3d b = plane.toLocal(far);
		// dz is how far z changes from near to far. When it is zero the line runs along the plane
		// and never crosses it.
		double dz = b.z - a.z;
		// A tolerance is used rather than an exact zero test. A line almost along the plane would
		// give a huge t and a hit far outside the view.
		if (Math.abs(dz) < 1e-12)
		{
			return false;
		}
		// t is the share of the way from near to far where z reaches 0. With a.z = 2 and b.z = -2,
		// t is 0.5, the midpoint. With a.z = 2 and b.z = 1, t is 2, a point beyond far on the same
		// line. t is not clamped, so the hit may lie outside the segment.
		double t = -a.z / dz;
		// The hit is built in plane coordinates with z set to 0 and then taken back to world
		// coordinates. The vertex therefore always lands exactly on the plane.
		Point3d hit = plane.toWorld(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, 0);
		points.set(selectedIndex, new Point3f(hit));
		return true;
	}

	/** Builds the geometry again from the points. */
	public void rebuildGeometry()
	{
		// sourcePoints is a copy of the list. Later edits to points do not change what the
		// geometry was built from.
		sourcePoints = new ArrayList<>(points);
		boundPoints();
	}

	/** Computes the bounds of the points again; false when there are none. */
	public boolean updateBounds()
	{
		return boundPoints();
	}

	private boolean boundPoints()
	{
		shapeBounds.copyFrom(BoundsFactory.create(points));
		return BoundingBox.isValid(shapeBounds);
	}

	public BoundingBox getShapeBounds()
	{
		return BoundingBox.of(shapeBounds);
	}

	/** Adds the shape's outline to the scene. */
	public void addToScene(BranchGroup parent, RenderContext context, Listener listener)
	{
		LineRenderer.drawLines(parent, points, getColorRole(), getLabelText(), true, false, 0f, true, context,
				isSelected(), false, isHighlighted(), getAppearanceKey());
		addBaseToScene(parent, context);
	}

	/** Adds the axes of the shape's frame to the scene, as long as the shape's label scale. */
	public void addBaseToScene(BranchGroup parent, RenderContext context)
	{
		if (parent == null || frame == null)
		{
			return;
		}
		Point3d o = frame.getOrigin();
		Vector3d[] axes = { frame.getAxisX(), frame.getAxisY(), frame.getZAxis() };
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++)
		{
			Vector3d a = axes[i];
			// Each axis is drawn from the origin to the origin plus the axis times labelScale.
			// With unit axes and labelScale 1, each line is one unit long.
			LineRenderer.drawLine(parent, o.x, o.y, o.z, o.x + a.x * labelScale, o.y + a.y * labelScale,
					o.z + a.z * labelScale, colors[i], null, false, 0f, false, null, false, false, false, null);
		}
	}

	/** Draws the shape's 2D overlay: its vertices and its name. */
	public void paintOverlay(RenderContext context, Graphics2D g)
	{
		paintBase(context, g);
		paintDefault(context, g);
	}

	/** Draws the origin of the shape's frame. */
	public void paintBase(RenderContext context, Graphics2D g)
	{
		if (frame == null || context == null || context.getCanvas() == null)
		{
			return;
		}
		ItemNameFormatter.drawPoint(frame.getOrigin(), 6, context, g, getColorRole(), Color.BLACK, true, true,
				AppearanceCatalog.halfAlphaComposite);
	}

	/** Draws the shape's name beside its first vertex, unless labels are hidden. */
	public void paintDefault(RenderContext context, Graphics2D g)
	{
		if (points.isEmpty() || context == null || context.getCanvas() == null || FilterSettings.current().hideLabels)
		{
			return;
		}
		// The name is drawn at the pixel where the first vertex lands on the canvas, not at the
		// shape's centre.
		Point2d at = ItemNameFormatter.toPixel(new Point3d(points.get(0)), context.getCanvas());
		ItemNameFormatter.drawText(g, getDisplayName(), at, g.getFont(), true, getColorRole(), Color.BLACK, 1f, 1f, null);
	}

	/** Draws the line between two points of the scene on the overlay. */
	public void drawLine(Point3f from, Point3f to, Camera frame, RenderContext context, Graphics2D g, Color color)
	{
		if (context == null || context.getCanvas() == null)
		{
			return;
		}
		ItemNameFormatter.drawLine(new Point3d(from), new Point3d(to), 1.0, color, context, g);
	}

	public List<Point3d> toPoints(List<Point3f> list)
	{
		List<Point3d> result = new ArrayList<>();
		if (list != null)
		{
			for (Point3f p : list)
			{
				result.add(new Point3d(p));
			}
		}
		return result;
	}

	public boolean hasVertices()
	{
		return !points.isEmpty();
	}

	public int getVertexCount()
	{
		return points.size();
	}

	/** The vertex at the index, null outside the list. */
	public Point3f getVertex(int index)
	{
		List<Point3f> list = getVertices();
		return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

	public int getHighlightIndex()
	{
		return highlightIndex;
	}

	public void setHighlightIndex(int index)
	{
		highlightIndex = index;
	}

	/** The shape's colour in its state: its own colour, grey while it has none. */
	public Color getColorRole()
	{
		Color color = getColor();
		return color != null ? color : Color.GRAY;
	}

	/** The colour for the role: the shape's colour brighter when selected or hovered. */
	public Color colorFor(ColorRole role)
	{
		Color base = getColorRole();
		// Selected, hovered and selected-vertex roles all use the brighter colour; every other
		// role uses the plain colour.
		return role == ColorRole.SELECTED || role == ColorRole.HOVERED || role == ColorRole.SELECTED_VERTEX
				? base.brighter() : base;
	}

	/** The key of the appearance the shape is drawn with: its type. */
	public String getAppearanceKey()
	{
		return getTypeName();
	}

	/** How the fill is drawn: 1 (half transparent) while selected, else 0. */
	public int getFillMode(boolean selected)
	{
		// Both have to hold: the caller asks for the selected style, and the shape is in fact
		// selected.
		return selected && isSelected() ? 1 : 0;
	}

	public boolean isFilled()
	{
		return filled;
	}

	public boolean isOutlined()
	{
		return outlined;
	}

	/** Whether the frame's normal runs along an axis of the scene. */
	public boolean isAxisAligned()
	{
		if (frame == null)
		{
			return false;
		}
		Vector3d n = frame.getNormal();
		// The normal need not have unit length. The largest component is compared against the
		// length, which is why the length is multiplied in below.
		double max = Math.max(Math.abs(n.x), Math.max(Math.abs(n.y), Math.abs(n.z)));
		// The normal counts as lying along an axis when one component carries at least the share
		// SettingsStore.COS_ONE_DEGREE of the length. For n = (0, 0, 2) the z component is the
		// whole length, so it passes.
		return max >= SettingsStore.COS_ONE_DEGREE * n.length();
	}

	public boolean isReady()
	{
		return frame != null && !points.isEmpty();
	}

	public void fireChange()
	{
		setChanged(true);
	}

	public void invalidateCache()
	{
		invalidate();
	}

	public void setDirty(boolean dirty)
	{
		setChanged(dirty);
	}

	/** Ends loading: the bounds follow the points and the shape counts as unchanged. */
	public void finishLoad()
	{
		// The bounds are brought up to date before the flags are cleared. The loaded shape then
		// reads as unchanged with bounds that match its points.
		updateBounds();
		setChanged(false);
	}

	/** The priority the shape's value under the key gives, 1 (no preference) when it has none. */
	public int priorityOf(String key)
	{
		Object value = key == null ? null : getProperty(key);
		return value instanceof Number n ? n.intValue() : 1;
	}

	/** The shape's priority among shapes at one place: 1 when nothing ranks it. */
	public int getPriority()
	{
		return 1;
	}

	public String getPropertyValue(String key)
	{
		Object value = getProperty(key);
		return value == null ? null : value.toString();
	}

	public String formatSetting(String key)
	{
		return getValueText(key);
	}

	public String getWidthText()
	{
		// Locale.ROOT keeps the decimal point a '.' whatever the user's locale. 1.23456 prints as
		// "1.235".
		return String.format(Locale.ROOT, "%.3f", width);
	}

	public String getHeightText()
	{
		return String.format(Locale.ROOT, "%.3f", height);
	}

	public String getLabelText()
	{
		String label = getLabel();
		return label != null ? label : getPartName();
	}

	public String getDescription()
	{
		return getTypeName();
	}

	/** The shape's vertices near the probe: all of them. */
	public List<Point3d> getVertices(Point3d probe)
	{
		return toPoints(points);
	}

	/** How the box lies against the shape's bounds. */
	public Containment classifyShape(BoundingBox box)
	{
		BoundingBox own = getShapeBounds();
		// A shape with no valid bounds, or an invalid box, never overlaps anything.
		if (!BoundingBox.isValid(own) || !BoundingBox.isValid(box))
		{
			return Containment.EXCLUDED;
		}
		Point3d omin = own.getMin();
		Point3d omax = own.getMax();
		Point3d bmin = box.getMin();
		Point3d bmax = box.getMax();
		// The box misses the bounds when it ends before them or starts after them on any one axis.
		// The tests are strict, so a box that only touches a face still counts as overlapping.
		if (bmax.x < omin.x || bmin.x > omax.x || bmax.y < omin.y || bmin.y > omax.y || bmax.z < omin.z
				|| bmin.z > omax.z)
		{
			return Containment.EXCLUDED;
		}
		// INCLUDED means the box lies wholly within the shape's bounds, not the shape within the
		// box. Any other overlap is PARTIALLY.
		boolean inside = bmin.x >= omin.x && bmax.x <= omax.x && bmin.y >= omin.y && bmax.y <= omax.y
				&& bmin.z >= omin.z && bmax.z <= omax.z;
		return inside ? Containment.INCLUDED : Containment.PARTIALLY;
	}

	public boolean containsShape(BoundingBox box)
	{
		return classifyShape(box) != Containment.EXCLUDED;
	}

	/** The shape's display settings under the key, made when the map has none yet. */
	public PropertyMap fillProperties(String key, PropertyMap map)
	{
		PropertyMap result = map != null ? map : new PropertyMap();
		if (!(result.get(key) instanceof CylinderProps))
		{
			CylinderProps props = new CylinderProps();
			props.color = getColorRole();
			props.filled = filled;
			props.outlined = outlined;
			result.put(key, props);
		}
		return result;
	}

	/** The names of the shape's properties in the property grid. */
	public Map<Attribute, String> getPropertyKeys()
	{
		Map<Attribute, String> result = new LinkedHashMap<>();
		for (CenterAttr attr : CenterAttr.values())
		{
			result.put(attr, attr.getLabel());
		}
		return result;
	}

	/** The values of the shape's properties in the property grid: the centre of its frame. */
	public Map<Attribute, String> getPropertyValues()
	{
		Map<Attribute, String> result = new LinkedHashMap<>();
		if (frame != null)
		{
			Point3d c = frame.getOrigin();
			ReportFiles.putFormattedValue(CenterAttr.CENTER_X, c.x, result);
			ReportFiles.putFormattedValue(CenterAttr.CENTER_Y, c.y, result);
			ReportFiles.putFormattedValue(CenterAttr.CENTER_Z, c.z, result);
		}
		return result;
	}

	public Stream<Attribute> getPropertyStream()
	{
		return Stream.of(CenterAttr.values());
	}

	public Object getProperty(Attribute attribute)
	{
		return getValue(attribute);
	}

	public boolean setProperty(Attribute attribute, Object value, boolean notify)
	{
		return setAttribute(attribute, value, notify);
	}

	/** Name and value pairs that describe the shape. */
	public List<Pair<String, String>> getInfoPairs(String filter)
	{
		List<Pair<String, String>> pairs = new ArrayList<>();
		pairs.add(new Pair<>(getTypeName(), getPartName()));
		return pairs;
	}

	/** The shape's warnings; a shape that checks nothing has none. */
	public List<String> getWarnings()
	{
		return new ArrayList<>();
	}

	/** Replays an edit: the points move by the transformation. */
	public void loadState(EventArgs state, Matrix4d transform)
	{
		// When transformList gives null, the points and the built geometry stay as they were.
		List<Point3f> moved = Utils.transformList(points, transform);
		if (moved != null)
		{
			// The new points are set before rebuildGeometry, because rebuildGeometry copies the
			// points it finds into sourcePoints.
			points = moved;
			invalidateCache();
			rebuildGeometry();
		}
	}

	/** Reads "key=value" lines into the shape's properties. */
	public void readParams(List<String> lines, ExportJob job)
	{
		if (lines == null)
		{
			return;
		}
		for (String line : lines)
		{
			int at = line.indexOf('=');
			// at > 0 skips lines without '=', and also lines that start with '=', since those have
			// no key. The split is at the first '=', so "a=b=c" gives key "a" and value "b=c".
			if (at > 0)
			{
				// Values are stored as strings. getValue and getStateCode take only numbers and
				// booleans, so a value read here counts as absent for them. A key given twice
				// keeps the later value.
				getProperties().put(line.substring(0, at).trim(), line.substring(at + 1).trim());
			}
		}
	}

	/** Takes the drawing style of the handle's element. */
	public void applyStyle(DataHandle handle)
	{
		if (handle != null && handle.getElement() instanceof Config3 element && element.getProperties() != null)
		{
			Object color = element.getProperties().get("color");
			if (color instanceof Color c)
			{
				setColor(c, false, false);
			}
		}
	}

	/** Writes the shape: name, frame, sizes and points. */
	public void writeData(DataHandle handle)
	{
		DataOutputStream out = handle.getOutput();
		try
		{
			out.writeUTF(getPartName());
			// A flag tells the reader whether the nine frame values follow. Without it, a shape
			// with no frame could not be told apart from its sizes.
			out.writeBoolean(frame != null);
			if (frame != null)
			{
				writeFrame(frame, out);
			}
			out.writeDouble(width);
			out.writeDouble(height);
			out.writeDouble(depth);
			// The point count comes before the points. Three points take 4 + 3 × 12 = 40 bytes.
			out.writeInt(points.size());
			for (Point3f p : points)
			{
				out.writeFloat(p.x);
				out.writeFloat(p.y);
				out.writeFloat(p.z);
			}
		}
		catch (IOException e)
		{
			// The failure is logged, then passed on unchecked. A caller sees it as a runtime
			// exception rather than a false result.
			Log.logger.error(Log.describe(e));
			throw new UncheckedIOException(e);
		}
	}

	/** Reads what {@link #writeData} wrote; false when the stream ends early. */
	public boolean readData(DataInputStream in, String version, String format)
	{
		try
		{
			// The fields are read in the order writeData writes them; changing one side means
			// changing the other.
			setName(in.readUTF(), false);
			// With the flag false the frame is not read, and the shape keeps the frame it already
			// had.
			if (in.readBoolean())
			{
				frame = readFrame(in);
			}
			width = in.readDouble();
			height = in.readDouble();
			depth = in.readDouble();
			int count = in.readInt();
			// The count only sizes the list. The loop then reads that many triples, three floats
			// each.
			List<Point3f> read = new ArrayList<>(count);
			for (int i = 0; i < count; i++)
			{
				read.add(new Point3f(in.readFloat(), in.readFloat(), in.readFloat()));
			}
			// The points are replaced only once all of them were read. A stream that ends early
			// leaves the old points, although the name, frame and sizes may already be
			// overwritten.
			points = read;
			return true;
		}
		catch (IOException e)
		{
			// An early end is normal for a shorter record. It is logged at debug level, and the
			// caller gets false.
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}

	public boolean loadFromStream(DataInputStream in, String version, String format)
	{
		return readData(in, version, format);
	}

	protected static void writeFrame(Camera frame, DataOutputStream out) throws IOException
	{
		Point3d o = frame.getOrigin();
		Vector3d x = frame.getAxisX();
		Vector3d y = frame.getAxisY();
		// A frame is stored as its origin, X axis and Y axis, nine doubles or 72 bytes. The Z axis
		// is not written; readFrame builds the frame again from X and Y.
		double[] values = { o.x, o.y, o.z, x.x, x.y, x.z, y.x, y.y, y.z };
		for (double v : values)
		{
			out.writeDouble(v);
		}
	}

	protected static Camera readFrame(DataInputStream in) throws IOException
	{
		// Java evaluates constructor arguments left to right. The reads therefore take x, y, z in
		// the order writeFrame wrote them.
		Point3d o = new Point3d(in.readDouble(), in.readDouble(), in.readDouble());
		Vector3d x = new Vector3d(in.readDouble(), in.readDouble(), in.readDouble());
		Vector3d y = new Vector3d(in.readDouble(), in.readDouble(), in.readDouble());
		Camera frame = new Camera();
		// Only the two stored axes are handed over. Whatever Z axis the frame ends up with comes
		// from setAxes.
		frame.setAxes(x, y, false, false);
		frame.setOrigin(o);
		return frame;
	}

	/** The shape's corners and frame, kept to restore them. */
	public PropertyMap getCornerData()
	{
		PropertyMap map = new PropertyMap();
		map.put("frame", frame != null ? new Camera(frame) : null);
		return map;
	}

	/** Puts the corners back where the placement puts them; a shape without placement has nothing to do. */
	public boolean repositionCorners()
	{
		return false;
	}

	public int findVertexAt(int x, int y, RenderContext context, Point3d hint, double radius)
	{
		return NearestPoint.findVertex(x, y, toPoints(points), null, true, context, radius);
	}

	public int findEdgeAt(int x, int y, RenderContext context, Point3d hint, double radius)
	{
		return NearestPoint.findEdge(x, y, toPoints(points), null, context, radius);
	}

	/** Fits the shape to its picture; a shape without a picture cannot be fitted. */
	public boolean autoFitToImage()
	{
		return false;
	}

	public ImageSize getImageSize()
	{
		return imageSize;
	}

	public void setImageSize(ImageSize imageSize)
	{
		this.imageSize = imageSize;
	}

	/** The picture of the shape at the index, null when there is none. */
	public MapView getView(int index)
	{
		return index >= 0 && index < views.size() ? views.get(index) : null;
	}

	public void addView(MapView view)
	{
		views.add(view);
	}

	/** The frame at the shape's base and, for shapes with an axis, the frame at its top. */
	protected Camera baseFrame;
	protected Camera topFrame;
	protected double radius;
	/** The points the user places to define the shape (its handles). */
	protected List<Point3f> controlPoints;
	/** Set when the scene shapes must be built again. */
	protected boolean geometryDirty;
	protected float boundingRadius;
	/** The edit mode the shape returns to after a restore. */
	protected int defaultMode;
	/** The settings of the shape's parent, when it was made from one. */
	protected PropertyMap parentProps;
	private boolean attached;
	private final java.util.Deque<Object[]> overlayStates = new java.util.ArrayDeque<>();

	/** Takes the shape's label, frames and sizes into the map, with its group. */
	public void fillSnapshot(PropertyMap map, int index, String label, Camera frame, double radius, double height,
			Camera second, Group2 group)
	{
		fillBaseProperties(map, index, getTypeId(), frame, radius, height, second, group);
		map.put("label", label);
	}

	public PropertyMap createSnapshot()
	{
		PropertyMap map = new PropertyMap();
		fillSnapshot(map, -1, getLabel(), baseFrame != null ? baseFrame : frame, radius, height, topFrame,
				getParentGroup());
		return map;
	}

	/** Reads the shape's settings and builds what it draws. */
	public void initGeometry(ComponentInfo info)
	{
		initFrom(info);
		geometryDirty = true;
	}

	/** A drag in the view; a shape that moves nothing by it answers false. */
	public boolean dragTo(FilterSettings settings, RenderContext context, MouseState event, int x, int y,
			Point3d vertex, boolean ctrlPressed, Item3 item)
	{
		return false;
	}

	/** Builds what the shape draws again from its frames and points. */
	public void updateMeshes()
	{
		geometryDirty = true;
		updateBounds();
	}

	public void markChanged()
	{
		setChanged(true);
	}

	/** Computes the centre (and the bounds around it) again after the frames moved. */
	public void resetCenter()
	{
		updateBounds();
		geometryDirty = true;
	}

	/** The centre of the shape: the middle of its points' bounds, its frame's origin without points. */
	public Point3f getCenterPoint()
	{
		BoundingBox box = getShapeBounds();
		if (BoundingBox.isValid(box))
		{
			return new Point3f(box.getCenter());
		}
		// The fallback is the base frame's centre, else the placement frame's. With no valid
		// bounds and neither frame, the result is null.
		Camera f = baseFrame != null ? baseFrame : frame;
		return f != null ? f.getCenter() : null;
	}

	/** The origin of the base frame, null while the shape has none. */
	public Point3d getBasePoint()
	{
		return baseFrame != null ? baseFrame.getOrigin() : null;
	}

	public Point3d getBaseCenter()
	{
		return getBasePoint();
	}

	/** The frame the parent's settings hold, null when there is none. */
	public Camera getParentFrame()
	{
		Object value = parentProps != null ? parentProps.get("frame") : null;
		return value instanceof Camera camera ? camera : null;
	}

	public boolean isSolid()
	{
		return filled;
	}

	public boolean isHovered()
	{
		return isHighlighted();
	}

	public boolean isHighlighted(RenderContext.View view, boolean selectedOnly, boolean includeHovered)
	{
		// && binds tighter than ||. Without selectedOnly, a selected shape is always highlighted,
		// and a hovered one only when includeHovered is set.
		return selectedOnly ? isSelected() : (isSelected() || includeHovered && isHighlighted());
	}

	public boolean isVisible()
	{
		return !isHidden();
	}

	public String getLabelText(RenderContext.View view)
	{
		return getLabelText();
	}

	public int getRenderMode(boolean selected)
	{
		return getFillMode(selected);
	}

	/** Whether a crosshair marks the shape's centre: when it has one. */
	public boolean hasCrosshair()
	{
		return getCenterPoint() != null;
	}

	/** Adds the shape's name as a text at its centre. */
	public void addLabels(BranchGroup parent, RenderContext context)
	{
		Point3f centre = getCenterPoint();
		String text = getLabelText();
		if (parent == null || centre == null || text == null || text.isEmpty())
		{
			return;
		}
		org.jogamp.java3d.Transform3D at = new org.jogamp.java3d.Transform3D();
		at.setTranslation(new Vector3d(centre));
		org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup(at);
		group.addChild(new org.jogamp.java3d.utils.geometry.Text2D(text, AppearanceCatalog.toColor3f(getColorRole()),
				"SansSerif", 12, Font.PLAIN));
		parent.addChild(group);
	}

	/** Keeps the overlay's drawing state; {@link #endOverlay} brings it back. */
	public void beginOverlay(RenderContext context, Graphics2D g)
	{
		// States are pushed onto a stack. Nested begin and end pairs bring them back in reverse
		// order, the innermost first.
		overlayStates.push(new Object[] { g.getColor(), g.getStroke(), g.getComposite(), g.getFont() });
	}

	public void endOverlay(RenderContext context, Graphics2D g)
	{
		// poll takes from the same end push added to, so the most recent state comes back. An end
		// without a matching begin finds nothing and leaves the graphics unchanged.
		Object[] state = overlayStates.poll();
		if (state != null)
		{
			g.setColor((Color) state[0]);
			g.setStroke((java.awt.Stroke) state[1]);
			g.setComposite((java.awt.Composite) state[2]);
			g.setFont((Font) state[3]);
		}
	}

	/** Lines that describe the shape: its type and name. */
	public List<String> getInfoLines()
	{
		List<String> lines = new ArrayList<>();
		lines.add(getTypeName() + ": " + getPartName());
		return lines;
	}

	public void loadFromLines(List<String> lines, ExportJob job)
	{
		readParams(lines, job);
	}

	/** Points on the shape near the probe: its vertices. */
	public List<Point3d> getSamplePoints(Point3d probe)
	{
		return getVertices(probe);
	}

	/** The priority the reference type gives the shape, 1 (no preference) when none. */
	public int getReferencePriority(ReferenceTypes type)
	{
		return type == null ? 1 : priorityOf(type.getName());
	}

	/** Takes the frames from the parent; a shape without a parent frame has nothing to take. */
	public boolean restoreFromParent()
	{
		Camera parentFrame = getParentFrame();
		if (parentFrame == null)
		{
			return false;
		}
		baseFrame = new Camera(parentFrame);
		geometryDirty = true;
		return true;
	}

	/** The index of the vertex shown within the radius of the pixel, -1 when none is. */
	public int hitTest(int x, int y, RenderContext context, Point3d hint, double radius)
	{
		return findVertexAt(x, y, context, hint, radius);
	}

	public PropertyMap saveState()
	{
		PropertyMap state = getCornerData();
		// The list is new, but its Point3f objects are the shape's own. Moving a point in place
		// later also moves it in this state.
		state.put("points", new ArrayList<>(points));
		return state;
	}

	public void restoreFrom(EventArgs state, Matrix4d transform)
	{
		loadState(state, transform);
	}

	public Map<Attribute, String> getAttributeNames()
	{
		return getPropertyKeys();
	}

	public Map<Attribute, String> getAttributeValues()
	{
		return getPropertyValues();
	}

	public Stream<Attribute> streamAttributeKeys()
	{
		return getPropertyStream();
	}

	public Object getAttribute(Attribute attribute)
	{
		return getProperty(attribute);
	}

	/** Fits the axis to the scene; a shape without an axis has nothing to fit. */
	public boolean refineAxis()
	{
		return false;
	}

	public String getTagValue(String key)
	{
		return getPropertyValue(key);
	}

	public String getCategoryName()
	{
		String category = getCategory();
		return category != null ? category : "";
	}

	public String getLayerName()
	{
		CloudLayer layer = getParentLayer();
		return layer != null && layer.getName() != null ? layer.getName() : "";
	}

	public String getStat(String key)
	{
		return getValueText(key);
	}

	/** Where the ray from the point meets the shape, null when it misses. */
	public Cell intersect(Point3d start, Vector3d direction)
	{
		return hitTest(start, direction);
	}

	/** Drops the shape's points and built geometry; deep also drops its frames. */
	public void clearState(boolean deep)
	{
		points = new ArrayList<>();
		controlPoints = null;
		sourcePoints = null;
		geometryDirty = true;
		if (deep)
		{
			baseFrame = null;
			topFrame = null;
		}
		updateBounds();
	}

	public boolean isAttached()
	{
		return attached;
	}

	/** Puts the shape into the scene: it is drawn from now on. */
	public void attachToScene()
	{
		attached = true;
		fireChange();
	}

	/** The ring drawn around the shape's base: its outline. */
	public List<Point3f> getBaseRing()
	{
		return getBaseOutline();
	}

	/** The ring drawn at the shape's top; a shape without a top has none. */
	public List<Point3f> getTopRing()
	{
		return new ArrayList<>();
	}

	/** The corners of a quad-like shape, as the user placed them. */
	protected List<Point3f> vertices;
	/** The frame fitted to the shape's vertices, null until they are placed. */
	protected Camera localFrame;
	/** Whether the shape's outline runs back to its first vertex. */
	protected boolean closed;
	protected double thickness;
	/** The settings the shape was made from, and the marks measured for it; null when it has none. */
	protected PropertyMap sourceProperties;
	protected PropertyMap markProperties;
	/** The size the shape's labels and handles are drawn at. */
	protected float sizeHint = 1.0f;
	/** The state of the shape's edit now, and as it was last committed. */
	protected int currentState;
	protected int committedState;
	private static final double OFFSET_STEP = 0.0005;

	/** The shape's vertices: the corners where it has them, else its points. */
	public List<Point3f> getVertices()
	{
		return vertices != null ? vertices : points;
	}

	public List<Point3f> getCorners()
	{
		return getVertices();
	}

	public Point3d getVertexPosition(int index)
	{
		Point3f p = getVertex(index);
		return p != null ? new Point3d(p) : null;
	}

	/** Puts the shape into the state and group. */
	public void setup(AppState state, Group2 group)
	{
		this.shapeState = state;
		this.shapeGroup = group;
	}

	public void applyProperties(ComponentInfo info)
	{
		initFrom(info);
	}

	/** Builds the frame of the shape again; the scene shapes follow. */
	public void rebuildFrame()
	{
		geometryDirty = true;
	}

	public void regenerate()
	{
		rebuildGeometry();
	}

	public PropertyMap collectInfo()
	{
		return getInfoTable();
	}

	/** Takes the shape's type, frames and sizes into the map, with its group. */
	public void addFrameInfo(PropertyMap map, int index, String type, Camera frame, double width, double height,
			Camera second, Group2 group)
	{
		fillBaseProperties(map, index, getTypeId(), frame, width, height, second, group);
		map.put("shapeType", type);
	}

	/** The kind of shape the settings it was made from name; its type name without them. */
	public String getShapeType()
	{
		Object type = sourceProperties != null ? sourceProperties.get("type") : null;
		return type != null ? type.toString() : getClass().getSimpleName();
	}

	public String getLegacyType()
	{
		return getShapeType();
	}

	/** How the shape stands against its marks: 1 in order; a shape without marks is always in order. */
	public int checkState()
	{
		return 1;
	}

	public boolean isMarked()
	{
		return markProperties != null;
	}

	/** How the shape is to be marked: 0 not at all, else the mode stored with it. */
	public int markMode()
	{
		// A missing mode reads as -1, and max turns it into 0, so "none" and "not marked" are the
		// same here.
		return Math.max(getStateCode("markMode"), 0);
	}

	/** Places the vertices on the corners of the rectangle of the size on the frame. */
	public void updateGeometry(Camera frame, double width, double height)
	{
		if (frame == null)
		{
			return;
		}
		vertices = frame.cornerPoints(0.0, 0.0, 0.0, width, height);
		regenerate();
	}

	public double getTargetWidth()
	{
		return width;
	}

	public double getTargetHeight()
	{
		return height;
	}

	public boolean canEdit(FilterSettings settings, RenderContext context)
	{
		return isEditable(settings, context);
	}

	/** A drag of a vertex in the view; a shape that moves nothing by it answers false. */
	public boolean dragVertex(FilterSettings settings, RenderContext context, MouseState event, int x, int y,
			Point3d position, boolean lockAxis, Item3 item)
	{
		return false;
	}

	/** Moves the selected vertex to where the line from near to far meets the plane. */
	public boolean dragAlong(FilterSettings settings, Camera plane, Point3d near, Point3d far, boolean lockAxis)
	{
		return pickAlong(settings, plane, near, far, lockAxis);
	}

	public void fireChanged()
	{
		fireChange();
	}

	public void refreshView()
	{
		geometryDirty = true;
		markChanged();
	}

	/** How far apart the layers of a divided shape are drawn. */
	public double getOffsetStep()
	{
		return OFFSET_STEP;
	}

	public boolean hasStartMarker()
	{
		// Only a stored 1 or true sets the marker. 0, -1 and a missing value all leave it off.
		return getStateCode("startMarker") == 1;
	}

	public boolean hasEndMarker()
	{
		return getStateCode("endMarker") == 1;
	}

	public String labelText(Locale locale)
	{
		return getLabelText();
	}

	/** The material the shape's surface is lit with. */
	public org.jogamp.java3d.Material getMaterial()
	{
		return RenderContext.materialFor(isSelected() ? ColorRole.SELECTED : ColorRole.UNSELECTED, false,
				getAppearanceKey(), getColorRole(), null);
	}

	public org.jogamp.java3d.Appearance getAppearance(boolean lit)
	{
		return RenderContext.appearanceFor(isSelected() ? ColorRole.SELECTED : ColorRole.UNSELECTED,
				getAppearanceKey(), getLabelText(), false, null, getColorRole(), null, lit);
	}

	/** The colour the shape's theme draws it in. */
	public Color getTheme()
	{
		return getColorRole();
	}

	public Color getColor(ColorRole role)
	{
		return colorFor(role);
	}

	public int getSelectedVertex()
	{
		return getSelectedIndex();
	}

	public int getHighlightedVertex()
	{
		return getHighlightIndex();
	}

	/** How many of the shape's vertices are selected: all of them while the shape is. */
	public int getSelectionCount()
	{
		List<Point3f> list = getVertices();
		// The count is all or nothing: every vertex while the shape is selected, none otherwise.
		return isSelected() && list != null ? list.size() : 0;
	}

	public List<Point3d> toPointList(List<Point3f> list)
	{
		return toPoints(list);
	}

	public void finishOverlay(RenderContext context, Graphics2D g)
	{
		endOverlay(context, g);
	}

	public void drawGuide(Point3f from, Point3f to, Camera frame, RenderContext context, Graphics2D g, Color color)
	{
		drawLine(from, to, frame, context, g, color);
	}

	public double distanceAt(double x, double y, double z)
	{
		return distanceTo(x, y, z);
	}

	public List<Point3d> getPointsAt(Point3d probe)
	{
		return getVertices(probe);
	}

	public boolean isIncluded(BoundingBox box)
	{
		return containsShape(box);
	}

	public Containment classify(BoundingBox box)
	{
		return classifyShape(box);
	}

	public int checkPriority(String key)
	{
		return priorityOf(key);
	}

	public PropertyMap addProperties(String key, PropertyMap map)
	{
		return fillProperties(key, map);
	}

	/** Whether the shape is drawn with shadows and fine detail: while it is selected. */
	public boolean isHighQuality()
	{
		return isSelected();
	}

	public Camera getBaseFrame()
	{
		return baseFrame;
	}

	/** The shape's frames: 0 the base frame, 1 the local frame (the base frame while there is none). */
	public Camera getWorldFrame(int index)
	{
		// Any index other than 1 gives the base frame, which may be null.
		return index == 1 && localFrame != null ? localFrame : baseFrame;
	}

	/** The frame the shape is placed on: its base frame, else its placement frame. */
	public Camera getPlacementFrame()
	{
		return baseFrame != null ? baseFrame : frame;
	}

	public int pickVertex(int x, int y, RenderContext context, Point3d hint, double radius)
	{
		return NearestPoint.findVertex(x, y, toPoints(getVertices()), null, true, context, radius);
	}

	public int pickEdge(int x, int y, RenderContext context, Point3d hint, double radius)
	{
		return NearestPoint.findEdge(x, y, toPoints(getVertices()), null, context, radius);
	}

	public PropertyMap toSnapshot()
	{
		return saveState();
	}

	/** Replays an edit on the vertices: they move by the transformation. */
	public void restoreVertices(EventArgs state, Matrix4d transform)
	{
		List<Point3f> moved = Utils.transformList(getVertices(), transform);
		if (moved != null)
		{
			// The moved list goes back to the same field getVertices read it from. The corners are
			// moved when the shape has them, else its points.
			if (vertices != null)
			{
				vertices = moved;
			}
			else
			{
				points = moved;
			}
			regenerate();
		}
	}

	public void writeState(DataHandle handle)
	{
		writeData(handle);
	}

	public boolean readState(DataInputStream in, String version, String format)
	{
		return readData(in, version, format);
	}

	/** Textures the shape from its picture; a shape without one has nothing to do. */
	public boolean rebuildFromImage()
	{
		return false;
	}

	public boolean hasTexture()
	{
		return getView(0) != null;
	}

	/** What is known of the shape's picture: the width it covers, from its image size. */
	public ImageInfo getImageInfo()
	{
		ImageSize size = getImageSize();
		// The picture's information exists only while an image size is set.
		return size != null ? new ImageInfo(size.targetWidth) : null;
	}

	public Stream<Attribute> getAttributeKeys()
	{
		return getPropertyStream();
	}

	public String getExportId()
	{
		return String.valueOf(getId());
	}

	public String getExportName()
	{
		return getPartName();
	}

	public String getExportGroup()
	{
		Group2 group = getGroup();
		return group != null ? String.valueOf(group) : "";
	}

	public String getMetadata(String key)
	{
		return getPropertyValue(key);
	}

	public String getSetting(String key)
	{
		return getValueText(key);
	}

	/** Name and value pairs for an export of the shape. */
	public List<Pair<String, String>> getExportPairs(String path)
	{
		return getInfoPairs(path);
	}

	/** Adds what is drawn around the shape: its frame's axes and its name. */
	public void addDecorations(BranchGroup parent, RenderContext context)
	{
		addBaseToScene(parent, context);
		addLabels(parent, context);
	}

	/** The settings the shape was built from, null when it has none. */
	protected PropertyMap componentInfo;
	/** Whether the shape's geometry was built from its control points (else it stands as first placed). */
	protected boolean built;
	/** The state of the shape's check now, and the state it goes back to after a rebuild. */
	protected int state;
	protected int baseState;
	/** The surface the shape's points were fitted to, when one was found. */
	protected DataSource2 customBounds;

	public List<Point3f> getBasePoints()
	{
		return getBaseOutline();
	}

	public void rebuild(ComponentInfo info)
	{
		initFrom(info);
	}

	public PropertyMap buildProperties()
	{
		return getInfoTable();
	}

	/** Takes the shape's name, frames and sizes into the map, with the group they are given in. */
	public void addBaseProperties(PropertyMap map, int index, String name, Camera frame, double width, double height,
			Camera second, Object group)
	{
		// A group of any other type, or null, is replaced by the shape's own group.
		fillBaseProperties(map, index, getTypeId(), frame, width, height, second,
				group instanceof Group2 g ? g : getGroup());
		map.put("name", name);
	}

	/** The shape's name as stored, without what its kind adds to it. */
	public String getBaseName()
	{
		return getPartName();
	}

	/** The shape's frames: 0 its placement (the camera it was placed with), 1 the frame fitted to it. */
	public Camera getFrame(int index)
	{
		if (index == 1 && localFrame != null)
		{
			return localFrame;
		}
		// Index 1 gives the fitted local frame when there is one. Otherwise the camera the shape
		// was placed with comes first, whatever the index.
		return camera != null ? camera : getWorldFrame(index);
	}

	/** The frame the shape stands on in the world: the camera it was placed with, else its frame. */
	public Camera getWorldFrame()
	{
		return camera != null ? camera : frame;
	}

	public Camera getDefaultFrame()
	{
		return frame;
	}

	/** How far the shape reaches; a shape without a partner has no limit to give. */
	public double getLimit()
	{
		return 0.0;
	}

	public boolean isPlaceable(FilterSettings settings, RenderContext context)
	{
		return isEditable(settings, context);
	}

	public boolean handleInput(FilterSettings settings, RenderContext context, MouseState event, int x, int y,
			Point3d hint, boolean isClick, Item3 item)
	{
		return handleClick(settings, context, event, x, y, hint, isClick, item);
	}

	public boolean pick(FilterSettings settings, Camera plane, Point3d near, Point3d far)
	{
		return pickAlong(settings, plane, near, far, false);
	}

	public boolean pickBox(FilterSettings settings, Camera plane, Point3d near, Point3d far, boolean snap)
	{
		return pickAlong(settings, plane, near, far, snap);
	}

	public void refreshScene()
	{
		refreshView();
	}

	/** The handles the shape offers in the view for moving and turning it. */
	public ViewMode[] getHandles(RenderContext context)
	{
		return new ViewMode[] { ViewMode.TRANSLATE, ViewMode.ROTATE };
	}

	public void recomputeGeometry()
	{
		rebuildGeometry();
	}

	/** The layer that draws the shape's body, null when it has none. */
	public CloudLayer getShapeNode()
	{
		return null;
	}

	public void buildScene(BranchGroup parent, RenderContext context, Listener listener)
	{
		addToScene(parent, context, listener);
	}

	public void buildBranch(BranchGroup parent, RenderContext context)
	{
		addDecorations(parent, context);
	}

	/** How the shape is styled: 1 while selected, 0 otherwise. */
	public int getStyleIndex(boolean selected)
	{
		return getFillMode(selected);
	}

	/** The text the shape shows to a view at the position. */
	public String describe(Point3d position)
	{
		return getLabelText();
	}

	/** Whether the shape carries tags. */
	public boolean isTagged()
	{
		return names != null && !names.isEmpty();
	}

	public List<String> getTagList()
	{
		return names != null ? new ArrayList<>(names) : new ArrayList<>();
	}

	public void drawOverlay(RenderContext context, Graphics2D g)
	{
		paintOverlay(context, g);
	}

	public void drawDefaults(RenderContext context, Graphics2D g)
	{
		paintBase(context, g);
	}

	public void drawSelection(RenderContext context, Graphics2D g)
	{
		paintDefault(context, g);
	}

	public static List<Point3d> asPoints(List<Point3f> list)
	{
		List<Point3d> result = new ArrayList<>();
		if (list != null)
		{
			for (Point3f p : list)
			{
				result.add(new Point3d(p));
			}
		}
		return result;
	}

	public void restore(List<String> lines, ExportJob job)
	{
		readParams(lines, job);
	}

	public double getWidthValue()
	{
		return width;
	}

	public double getHeightValue()
	{
		return height;
	}

	public List<Point3d> getSnapPoints(Point3d probe)
	{
		return getVertices(probe);
	}

	public int getOrder()
	{
		return getPriority();
	}

	public int countFor(String key)
	{
		return priorityOf(key);
	}

	public boolean isEnabled()
	{
		return !isDisabled();
	}

	/** When the shape's record starts, null when it has no time. */
	public Date getStartTime()
	{
		return getProperty("startTime") instanceof Date d ? d : null;
	}

	public Date getEndTime()
	{
		return getProperty("endTime") instanceof Date d ? d : null;
	}

	/** The header a property is exported under; a shape that renames none keeps it. */
	protected HeaderParser remapProperty(HeaderParser header)
	{
		return header;
	}

	public String getCombinedName()
	{
		return getLabel();
	}

	public String getNoteText()
	{
		return getValueText("note");
	}

	public String getCombinedNote()
	{
		return getNoteText();
	}

	/** The value the shape measured as text, empty while it has none. */
	public String getValueText()
	{
		double value = getValue();
		// An infinite value, the "no value" mark of getValue, shows as an empty string. Any other
		// value shows with three decimals and a '.' point.
		return Double.isInfinite(value) ? "" : String.format(Locale.ROOT, "%.3f", value);
	}

	public String getCombinedValue()
	{
		return getValueText();
	}

	public String getTypeLabel()
	{
		return getTypeName();
	}

	/** Whether a clip box isolates the shape's points. */
	public boolean isFiltered()
	{
		return getRule() != null;
	}

	/** Places the control points; a shape without a frame to place them on cannot. */
	public boolean initializePoints()
	{
		return false;
	}

	/** Fits the shape's outline to its picture; a shape without a picture has nothing to fit. */
	public boolean traceOutline()
	{
		return false;
	}

	/** The extent of the shape's picture in the scene, null when it has none. */
	public ImageBounds getImageBounds()
	{
		ImageInfo info = getImageInfo();
		return info != null ? new ImageBounds(info.physicalWidth) : null;
	}

	/** The picture of the shape at the index, null when there is none. */
	public MapView getSource(int index)
	{
		return getView(index);
	}

	public int findVertex(int x, int y, RenderContext context, Point3d hint, double radius)
	{
		return findVertexAt(x, y, context, hint, radius);
	}

	public PropertyMap exportState()
	{
		return saveState();
	}

	/** The list of children the shape belongs to, null when it stands alone. */
	public ChildElement getChildList()
	{
		return getParent() instanceof ChildElement list ? list : null;
	}

	/** Where the shape's key stands in the keys, -1 when it is not among them. */
	public int indexOf(List<?> keys)
	{
		return keys == null ? -1 : keys.indexOf(getKey());
	}

	public void applyParameters(EventArgs state, Matrix4d transform)
	{
		loadState(state, transform);
	}

	public boolean readFrom(DataInputStream in, String version, String format)
	{
		return readData(in, version, format);
	}

	/** The collision mesh of the shape's outline. */
	public MeshBuilder computeBounds(boolean closed, boolean capped, double offset, int segments, double depth,
			boolean top, boolean bottom)
	{
		return GeometryUtil.fromPoints(getAdjustedOutline(), null);
	}

	/** The shape's place in its owners' tree as a path of names. */
	public String getPathText()
	{
		StringBuilder path = new StringBuilder(getPartName());
		// The path starts with the shape's own name, and each owner's name is put in front of it.
		// Owners A, then B above A, give "B/A/name".
		for (Config3 owner = getOwner(); owner != null && owner != this; owner = owner.getOwner())
		{
			path.insert(0, owner.getName() + "/");
		}
		return path.toString();
	}

	public String formatProperty(String key)
	{
		return formatSetting(key);
	}

	public boolean isPickable()
	{
		return isSelectable() && !isHidden();
	}

	// Items placed by a centre and a size (spheres and the caps of cylinders)

	protected BoundingBox minBounds = new BoundingBox();
	protected BoundingBox maxBounds = new BoundingBox();
	protected double extent;
	protected float unitScale = 1.0f;
	protected int editState;
	protected String sessionKey = "session";
	private int handleIndex = -1;

	/** The scale from the item's local units to the document's. */
	public float getUnitScale()
	{
		return unitScale;
	}

	public void setScale(float scale, boolean commit)
	{
		unitScale = scale;
		setChanged(commit);
	}

	/** The radius, in the document's units when {@code scaled}. */
	public float getMargin(boolean scaled)
	{
		// With radius 2 and unitScale 0.5, the scaled margin is 1.
		return (float) (scaled ? radius * unitScale : radius);
	}

	public void setRadius(double radius, boolean commit)
	{
		this.radius = radius;
		setChanged(commit);
	}

	public void setRadiusValue(double radius, boolean commit)
	{
		setRadius(radius, commit);
	}

	/** The item's placement: its local transform. */
	public Matrix4f getRoot()
	{
		return getTransform();
	}

	public void setRoot(Matrix4f root)
	{
		setTransform(root);
	}

	public void setRoot(Matrix4d root)
	{
		// A null matrix places the item at the identity, so it is never left with no placement.
		setMatrix(root != null ? root : Coords.identity(), null, false, false, false);
	}

	public Matrix4f getInverseTransform()
	{
		Matrix4f m = getTransform();
		m.invert();
		return m;
	}

	/** The placement as a Java 3D transform, scaled by the unit scale when {@code unit}. */
	public Transform3D getTransform(boolean unit)
	{
		Transform3D t = new Transform3D(getTransform());
		if (unit)
		{
			// setScale replaces the scale part of the transform with the uniform unit scale;
			// rotation and translation are kept.
			t.setScale(unitScale);
		}
		return t;
	}

	/** The centre: the translation of the placement. */
	public Point3f getPlacedCenter()
	{
		Vector3f t = new Vector3f();
		getTransform().get(t);
		return new Point3f(t);
	}

	public Point3d getCenter()
	{
		return new Point3d(getPlacedCenter());
	}

	public void setCenter(float x, float y, float z)
	{
		Matrix4f m = getTransform();
		// Only the translation is replaced, so the item keeps its rotation when its centre moves.
		m.setTranslation(new Vector3f(x, y, z));
		setTransform(m);
	}

	public void setCenter(Point3f p)
	{
		setCenter(p.x, p.y, p.z);
	}

	public void setCenter(Point3d p)
	{
		setCenter((float) p.x, (float) p.y, (float) p.z);
	}

	public void setCenter(Point3d p, boolean commit)
	{
		setCenter(p);
		setChanged(commit);
	}

	/** Places one of the item's points; the centre moves the placement. */
	public void setBoundsCenter(PointProperty point, Point3f p)
	{
		if (point == PointProperty.CENTER && p != null)
		{
			setCenter(p);
		}
	}

	/** Builds the bounds and the body again from the properties. */
	public void rebuild()
	{
		rebuildBounds();
		rebuildVolume();
	}

	public void refreshShape()
	{
		geometryDirty = true;
		fireChange();
	}

	/** The mesh of the item, null where it has none. */
	public MeshBuilder createMesh()
	{
		return null;
	}

	public MeshBuilder createMeshAt(boolean includeX, boolean localX, double radius, int faceCount, double elevation,
			boolean eventsOnly, boolean forExport)
	{
		return createMesh();
	}

	/** The item's mesh as Java 3D triangles in its local units, null where it has none. */
	public Geometry getGeometry()
	{
		MeshBuilder mesh = createMesh();
		if (mesh == null || mesh.triangles.isEmpty())
		{
			return null;
		}
		// Each triangle gets three vertices of its own, none shared. Four triangles give an array
		// of 12 vertices, so each can carry its triangle's normal.
		TriangleArray array = new TriangleArray(3 * mesh.triangles.size(),
				GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int k = 0;
		for (int[] tri : mesh.triangles)
		{
			Point3d a = mesh.points[tri[0]], b = mesh.points[tri[1]], c = mesh.points[tri[2]];
			Vector3d u = new Vector3d(), v = new Vector3d(), n = new Vector3d();
			u.sub(b, a);
			v.sub(c, a);
			// The normal is (b - a) × (c - a). It points to the side from which a, b, c run
			// counter-clockwise, so the winding of the mesh's triangles sets which way the faces
			// look.
			n.cross(u, v);
			// A triangle with no area gives a zero cross product. It is left as zero, because
			// normalising a zero vector would fill it with NaN.
			if (n.lengthSquared() > 0)
			{
				n.normalize();
			}
			// All three corners get the same face normal, so each triangle is lit flat.
			for (Point3d p : new Point3d[] { a, b, c })
			{
				array.setCoordinate(k, p);
				array.setNormal(k, new org.jogamp.vecmath.Vector3f(n));
				k++;
			}
		}
		return array;
	}

	public Appearance getAppearance(RenderContext context)
	{
		return getAppearance(true);
	}

	/** The colours of the item's three states, handed on as the materials of the bodies built from it. */
	public Color getGroupA()
	{
		return colorFor(ColorRole.UNSELECTED);
	}

	public Color getGroupB()
	{
		return colorFor(ColorRole.HOVERED);
	}

	public Color getGroupC()
	{
		return colorFor(ColorRole.SELECTED);
	}

	public AppState getApp()
	{
		return getAppState();
	}

	public Entity getCloud()
	{
		return getEntity();
	}

	public Double getDepthValue()
	{
		Object value = getProperty("depth");
		return value instanceof Number n ? n.doubleValue() : null;
	}

	public boolean getFlagX()
	{
		return Boolean.TRUE.equals(getProperty("flagX"));
	}

	public Object getSourceItem()
	{
		return getProperty("sourceItem");
	}

	/** Marks the item placed (true) once its settings are read. */
	public void setFlag(boolean placed)
	{
		this.placed = placed;
	}

	public int getStep()
	{
		// 1 once the item is placed, 0 before.
		return placed ? 1 : 0;
	}

	public int getHandleIndex()
	{
		return handleIndex;
	}

	public void setHandleIndex(int index)
	{
		handleIndex = index;
	}

	public boolean hasSelection()
	{
		return isSelected();
	}

	/** Whether the item is selected (or, with {@code hovered}, hovered) in the camera's view. */
	public boolean intersects(Camera camera, boolean selectedOnly, boolean hovered)
	{
		return isSelected() || (hovered && isHovered());
	}

	/** Draws the item's bounds. */
	public void drawBounds(RenderContext context, Graphics2D g)
	{
		BoundingBox box = getBounds();
		if (!BoundingBox.isValid(box) || context == null || context.getCanvas() == null)
		{
			return;
		}
		Point3d min = box.getMin(), max = box.getMax();
		Color color = colorFor(ColorRole.UNSELECTED);
		// The eight corners of the box are numbered by bits: bit 1 picks max x, bit 2 max y, bit 4
		// max z. Corner 0 is min, min, min and corner 7 is max, max, max.
		double[][] c = new double[8][];
		for (int i = 0; i < 8; i++)
		{
			c[i] = new double[] { (i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y,
					(i & 4) == 0 ? min.z : max.z };
		}
		for (int i = 0; i < 8; i++)
		{
			// Each corner is joined to the corners that differ from it in one bit only. Setting a
			// bit the corner lacks gives a corner with a higher number, so each edge is drawn from
			// its lower end only.
			for (int bit = 1; bit < 8; bit <<= 1)
			{
				int j = i | bit;
				// A bit that is already set leaves j equal to i, and no line is drawn for it.
				// Corner 0 draws to 1, 2 and 4, corner 3 only to 7, and corner 7 to none, which
				// makes the 12 edges of the box, each once.
				if (j != i)
				{
					ItemNameFormatter.drawLine(new Point3d(c[i]), new Point3d(c[j]), 1.0, color, context, g);
				}
			}
		}
	}

	/** The point as text, in the view's scale. */
	public String describeBounds(Point3f p, Matrix4d viewScale, String separator)
	{
		Point3d q = new Point3d(p);
		if (viewScale != null)
		{
			viewScale.transform(q);
		}
		return Checks.format(q, separator != null ? separator : ", ");
	}

	public void updateAppearance(ChangeType change, boolean notify)
	{
		markChange(change, notify);
		geometryDirty = true;
	}

	public void propertyChanged(Attribute attribute, Object oldValue)
	{
		fireChange();
	}

	public Stream<Attribute> getUnitTypes()
	{
		return Stream.of(ItemMeasure.values());
	}

	public Map<Attribute, String> getUnitLabels()
	{
		Map<Attribute, String> map = new LinkedHashMap<>();
		for (ItemMeasure m : ItemMeasure.values())
		{
			map.put(m, m.getLabel());
		}
		return map;
	}

	public Map<Attribute, String> getVisibleUnits()
	{
		return new LinkedHashMap<>();
	}

	/** Adds the units with their labels. */
	public void addUnits(Map<Attribute, String> map, Attribute[] units)
	{
		Map<Attribute, String> labels = getUnitLabels();
		for (Attribute unit : units)
		{
			// A unit without a label of its own here keeps the label it carries.
			map.put(unit, labels.getOrDefault(unit, unit.getLabel()));
		}
	}

	public void addVolume(Attribute unit, Map<Attribute, String> map)
	{
		addUnits(map, new Attribute[] { unit });
	}

	public EditMode2 getPropertyState(Attribute attribute, Object source)
	{
		return isLocked() ? EditMode2.READ_ONLY : EditMode2.ENABLED;
	}

	public Object getPropertyValue(Attribute attribute)
	{
		if (attribute == ItemMeasure.RADIUS)
		{
			return radius;
		}
		return getProperty(attribute);
	}

	public boolean setPropertyValue(Attribute attribute, Object value, boolean commit)
	{
		if (attribute == ItemMeasure.RADIUS && value instanceof Number n)
		{
			setRadius(n.doubleValue(), commit);
			return true;
		}
		return setProperty(attribute, value, commit);
	}

	/** Stores the value; tells of the change when {@code notify}, marks the item changed when {@code commit}. */
	public boolean setProperty(Attribute attribute, Object value, boolean notify, boolean commit, boolean undoable)
	{
		// The value is stored first. The change is then told about, so listeners already see the
		// new value.
		boolean changed = setProperty(attribute, value, commit);
		if (notify)
		{
			propertyChanged(attribute, value);
		}
		return changed;
	}

	/** Reads "key=value" pairs of old files; false when one is not known. */
	public boolean parseLegacyProperties(String properties)
	{
		// Only an empty or missing text is accepted. Any pairs given return false.
		return properties == null || properties.isEmpty();
	}

	public void parseSettings(List<String> items, AppHolder in)
	{
		readParams(items, null);
	}

	public List<String> describe()
	{
		return new ArrayList<>(getInfoLines());
	}

	/** Makes the item's product an item of its own. */
	public void commitToItem()
	{
		setChanged(true);
	}

	public boolean canEdit()
	{
		return !isLocked();
	}

	public double getSphereVolume()
	{
		return 0;
	}

	public Point3f getHandle(int index, boolean unitScale)
	{
		return index >= 0 && index < getVertexCount() ? getVertex(index) : null;
	}

	public float getRenderRadius()
	{
		return boundingRadius;
	}

	public Object getDescriptorList()
	{
		return new ArrayList<>();
	}

	public BranchGroup buildSceneGraph(RenderContext context)
	{
		BranchGroup group = new BranchGroup();
		addToScene(group, context, null);
		return group;
	}

	public void paintItem(RenderContext context, Graphics2D g)
	{
		paintOverlay(context, g);
	}

	public void onMousePressed(ActiveDocument editor, RenderContext context, Point3d point, Vector3d ray,
			Canvas canvas, boolean alt)
	{
	}

	public void onHandleDrag(ActiveDocument editor, RenderContext context, Point3d point, int stage, Canvas canvas,
			boolean shift)
	{
	}

	public void onUpdate(Object newState, AppHolder selector)
	{
	}

	/** Called when the item leaves its document; false where it may not. */
	public boolean onRemove()
	{
		// Removing only hides the shape; its data stays in place.
		setDeleted(true);
		return true;
	}

	public boolean isSelectable(ActiveDocument editor, RenderContext context)
	{
		return isSelectable();
	}

	public boolean onToolClick(String key, ActiveDocument document, RenderContext view, ScanEvent event, int button,
			int options, Point3d point, boolean alt, Canvas canvas)
	{
		return false;
	}

	public boolean onPress(ActiveDocument document, RenderContext view, ScanEvent event, int button, int options,
			Point3d point, boolean local, Canvas canvas)
	{
		return false;
	}

	public boolean onDragStart(ActiveDocument document, RenderContext view, ScanEvent event, int button, int options,
			Point3d point, boolean local, Canvas canvas)
	{
		return false;
	}

	public boolean onRelease(ActiveDocument document, RenderContext view, ScanEvent event, int button, int options,
			Point3d point, boolean alt, Canvas canvas)
	{
		return false;
	}

	public boolean containsPoint(double x, double y, double z)
	{
		return contains(x, y, z);
	}

	public Cell intersectRay(Point3d start, Vector3d direction)
	{
		return hitTest(start, direction);
	}

	public boolean classifyBoxIn(BoundingBox box)
	{
		return classifyBox(box) != Containment.EXCLUDED;
	}

	public Containment classifyBox(BoundingBox box)
	{
		return classifyShape(box);
	}

	public List<String> describeFields(Matrix4d viewScale, String zone, String name)
	{
		List<String> cols = new ArrayList<>();
		cols.add(zone + " " + (getName() != null ? getName() : name));
		return cols;
	}

	public int getPickPriority()
	{
		return 0;
	}

	public int pickHandle(int x, int y, RenderContext context, Point3d hint, double max)
	{
		return findVertexAt(x, y, context, hint, max);
	}

	public boolean isVisibleInView()
	{
		return isVisible();
	}

	public boolean isSplittable()
	{
		return false;
	}

	public boolean isCloneable()
	{
		return false;
	}

	public boolean isMergeable()
	{
		return false;
	}

	public boolean isSubdividable()
	{
		return false;
	}

	/** Samples the points of the item's body into {@code out}; null where it has no body to sample. */
	public RandomSource computeCsg(List<ScanPoint> out, List<PointFilter> sources, boolean quitFlag, int pageSize)
	{
		return null;
	}

	/** Scatters points over the item's surface into the sampler. */
	public void scatterPoints(Sampler sink, ProgressPanel progress, double maxVolume)
	{
	}

	public int getPrimaryMask()
	{
		return 0;
	}

	public int getSecondaryMask()
	{
		return 0;
	}

	public int getPrimaryMaskAlt()
	{
		return getPrimaryMask();
	}

	public int getSecondaryMaskAlt()
	{
		return getSecondaryMask();
	}

	/** The centre: of the points where the shape has some, else of its placement. */
	public Point3f getEffectiveCenter()
	{
		return new Point3f(points.isEmpty() ? getPlacedCenter() : getCenterPoint());
	}

	/** The direction from the first point to the last, the axis where there are fewer than two. */
	public Vector3d getLineDirection()
	{
		if (points.size() >= 2)
		{
			Vector3d d = new Vector3d(points.get(points.size() - 1));
			d.sub(new Vector3d(points.get(0)));
			// When the first and last points are the same, there is no direction to take. The axis
			// is used instead, just as with fewer than two points.
			if (d.lengthSquared() > 0)
			{
				d.normalize();
				return d;
			}
		}
		// A new vector is returned, so a caller that changes it leaves the axis untouched.
		return new Vector3d(getAxis());
	}

	/** Finishes the item after its settings changed: bounds and body are built again. */
	public void rebuildAndFinish()
	{
		rebuild();
		finishBuild();
	}

	/** Places the centre at the point, given in the group's coordinates. */
	public void setCenterInGroup(Tuple3d point, Group2 group, boolean commit)
	{
		Point3d p = new Point3d(point);
		// A point given in another group is taken to world coordinates, then into this item's
		// group. A point given in the same group, or with no group, is used as it is.
		if (group != null && group != getGroup())
		{
			p = Collection2.toLocal(Collection2.toWorld(p, group), getGroup());
		}
		setCenter(p, commit);
	}

	/** Whether the point (in the item's coordinates) lies in the item. */
	public boolean containsPoint(Tuple3d point)
	{
		return containsPoint(point.x, point.y, point.z);
	}

	/**
	 * Puts the item into the entity's model: below the element of the named layer where the entity has one, else
	 * below its model's root; then into the scene.
	 */
	public void addToModel(Entity entity, String layerName)
	{
		ChildElement parent = null;
		if (entity != null)
		{
			// An empty layer name is treated like none, and the shape goes below the model's root.
			if (layerName != null && !layerName.isEmpty())
			{
				parent = entity.findChild(layerName);
			}
			// A named layer the entity does not have also falls back to the model's root.
			if (parent == null)
			{
				parent = entity.getModel(true);
			}
		}
		// Without an entity the parent is still null here. The shape is attached to the scene
		// anyway.
		attach(parent, null, false, false, true, true);
		attachToScene();
	}
}
