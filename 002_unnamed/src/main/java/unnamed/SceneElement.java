package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec3;
import geometry.Vec3f;
import geometry.Vector33;

/**
 * An element of the scene that the user places and edits (a face, a spline, a selection region): it belongs to the
 * program and the project it was made in. The names of the parts come from the settings.
 */
public class SceneElement extends Node2 {

	/** The names of the parts, their aliases and the first name, as the settings read them. */
	public static String[] names;
	public static String[] aliases;
	public static String primaryName;
	/** The preset names offered for an element, where the settings give any. */
	public static String[] PRESETS;

	private AppContext appContext;
	private Project project;
	private final PropertyMap attributes = new PropertyMap();
	private String name;
	private String key;
	private String status;
	private byte flags;
	private double value;
	/** Set once the user edited the element by hand. */
	protected boolean customized;
	private boolean shown = true;
	private boolean manuallyShown;

	public SceneElement() {
		// The cast selects the Node2 constructor whose second parameter is a Path. No app context
		// or project is set.
		super(null, (java.nio.file.Path) null);
	}

	public SceneElement(AppContext appContext, Project project) {
		super(appContext, null);
		this.appContext = appContext;
		this.project = project;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public Project getProject() {
		return project;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The key the element is stored under; its name where it has none. */
	public String getKey() {
		// With neither a key nor a name this is null.
		return key != null ? key : name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	/** The attribute as text, or null. */
	public String getProperty(String attribute) {
		Object value = attributes.get(attribute);
		// Any stored value is turned to text with toString.
		return value == null ? null : value.toString();
	}

	/** The value asked for by name: the attribute of that name (first with each prefix given), else the element's property. */
	public Object evaluate(String function, String... params) {
		if (params != null) {
			// Prefixes are tried in the order given. evaluate("length", "a.", "b.") looks up
			// "a.length", then "b.length", then "length", and only then asks ExpressionEvaluator.
			for (String prefix : params) {
				Object value = attributes.get(prefix + function);
				if (value != null) {
					return value;
				}
			}
		}
		Object value = attributes.get(function);
		return value != null ? value : ExpressionEvaluator.evaluate(function, this);
	}

	/** The measured value of the element (its length, area or volume). */
	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean canReset() {
		return customized;
	}

	/** Drops the user's edits: the element goes back to what was worked out for it. */
	public void reset() {
		customized = false;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean hasFlag(byte flag) {
		// Every bit of flag has to be set. With flags 0b0110, hasFlag(0b0010) is true,
		// hasFlag(0b0011) is false, and a flag of 0 is always true.
		return (flags & flag) == flag;
	}

	public void setFlag(byte flag, boolean set) {
		// The | and & work on ints, so the result is cast back; only the low eight bits are kept,
		// and ~flag clears just the bits of flag.
		flags = (byte) (set ? flags | flag : flags & ~flag);
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isManuallyShown() {
		return manuallyShown;
	}

	/** Shows or hides the element; by hand when the user did it. */
	public void setShown(boolean shown, boolean manually) {
		this.shown = shown;
		// The manual mark is replaced on each call, so a later change that is not manual clears
		// it.
		this.manuallyShown = manually;
	}

	/** The name the element is known by in the views: its title, else its name. */
	public String getIdentifier() {
		String title = getTitle();
		return title != null ? title : getName();
	}

	/** The text the element is shown with next to its paired part. */
	public String getDisplayText() {
		return getName();
	}

	/** The kind of element, as the settings name it: the stored category, else the type name. */
	public String getCategory() {
		String category = getProperty("category");
		return category != null ? category : getTypeName();
	}

	/** The value stored under the key, as text; empty when there is none. */
	public String getValueText(String key) {
		String text = getProperty(key);
		return text == null ? "" : text;
	}

	/** The unit of the value stored under the key, empty when it has none. */
	public String getSecondaryValue(String key) {
		// The unit is stored under the key with ".unit" appended: "length" reads "length.unit".
		return getValueText(key + ".unit");
	}

	/** The check state stored under the key: 1 passed, 0 failed, -1 none. */
	public int getStatus(String key) {
		Object value = attributes.get(key);
		// A Boolean gives 1 or 0. A Number is cut to an int, so 2.7 gives 2. Anything else, or
		// nothing, gives -1.
		if (value instanceof Boolean b) {
			return b ? 1 : 0;
		}
		return value instanceof Number n ? n.intValue() : -1;
	}

	/** The name of the angle setting the element's angles are checked against; null for the default. */
	public String getAngle() {
		return getProperty("angle");
	}

	/** The name of the range setting the element's values are checked against; null for the default range. */
	public String getScale() {
		return getProperty("range");
	}

	/** The span name of the element's pair ranges; null for the default span. */
	public String getValues() {
		return getProperty("ranges");
	}

	/** The symmetric range the element's value is checked against, infinite while it has none. */
	public double getRange() {
		Object value = attributes.get("tolerance");
		// Only a Number counts; a number stored as text still gives infinity.
		return value instanceof Number n ? n.doubleValue() : Double.POSITIVE_INFINITY;
	}

	/** Whether the element is shown and checked in the view mode. */
	public boolean isValidFor(int mode) {
		// A mode with no stored state (-1) counts as valid; only an explicit 0 or false leaves the
		// element out.
		return isShown() && getVisibility(mode) != 0;
	}

	/** The state of the element's first check: 1 passed, 0 failed, -1 none. */
	public int getActiveState() {
		return getStatus("primary");
	}

	public int getLockState() {
		return getStatus("secondary");
	}

	/** The check state of the element in the view mode. */
	public int getVisibility(int mode) {
		// The key is "view" followed by the mode: mode 2 reads "view2".
		return getStatus("view" + mode);
	}

	public int getGroupState(String key) {
		return getStatus(key);
	}

	/** The edit state of the element, and the state it had when its last change was saved. */
	protected int state;
	protected int savedState;
	/** The attributes the element was created with, until it is set up from them. */
	protected PropertyMap pendingAttributes;
	/** The frame the element was placed on, and its own frame (null until it is placed). */
	protected Frame3D baseFrame;
	protected Frame3D frame;
	protected double frameWidth;
	protected double frameHeight;
	/** The points the element hangs on, and whether its frame moved since its shapes were built. */
	protected List<Vector33> anchorPoints = new ArrayList<>();
	protected boolean frameChanged;
	/** How far from the element a pick still hits it. */
	protected float pickRadius;
	private boolean selected;
	private boolean hovered;
	private boolean changed;
	private boolean stale;
	private Color color;
	private IndexFile pickBounds;
	private Composite savedComposite;
	private Stroke savedStroke;

	/** The points along the element's axis; none for an element without one. */
	public List<Vector33> getAxisPoints() {
		// A new list on each call, so callers may change it.
		return new ArrayList<>();
	}

	/** The points of the element's curve; none for an element without one. */
	public List<Vector33> getCurvePoints() {
		return new ArrayList<>();
	}

	/** The number of the element's type in the files; 0 for a plain element. */
	public int getTypeCode() {
		return 0;
	}

	public String getDescription() {
		return getName();
	}

	/** The attributes of a new element of the name: the defaults given, as a map of its own. */
	public PropertyMap configureAttributes(String elementName, PropertyMap defaultAttrs) {
		// Always a new map, never the defaults object itself.
		return defaultAttrs != null ? new PropertyMap(defaultAttrs) : new PropertyMap();
	}

	/** Sets the element up from the attributes it was created with and the entries given. */
	public void initialize(ElementArgs args) {
		if (pendingAttributes != null) {
			// The pending attributes go in first and the args after them, so an arg wins over a
			// pending attribute with the same key.
			attributes.putAll(pendingAttributes);
		}
		if (args != null) {
			for (Map.Entry<String, String> entry : args.getEntries()) {
				attributes.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** The first point the element hangs on, or null. */
	public Vector33 getAnchor() {
		return anchorPoints == null || anchorPoints.isEmpty() ? null : anchorPoints.get(0);
	}

	public Vector33 getAnchorPoint() {
		return getAnchor();
	}

	/** The settings a copy of the element is made from. */
	public PropertyMap createSettings() {
		PropertyMap data = new PropertyMap();
		// createSettings always uses index -1 and the element's own frames and size.
		fillSettings(data, -1, getIdentifier(), baseFrame, frameWidth, frameHeight, frame, getProject());
		return data;
	}

	/** Puts the placement of an element into the settings. */
	public void fillSettings(PropertyMap data, int index, String name, Frame3D base, double width, double height, Frame3D own,
			Project project) {
		data.put("index", index);
		data.put("name", name);
		data.put("width", width);
		data.put("height", height);
		if (base != null) {
			// New Frame3D objects are stored, never the frames passed in.
			data.put("baseFrame", new Frame3D(base));
		}
		if (own != null) {
			data.put("frame", new Frame3D(own));
		}
		// No "project" key at all when there is no project.
		if (project != null) {
			data.put("project", project);
		}
	}

	/** Moves the element with the mouse drag; a plain element cannot be dragged. */
	public boolean selectAt(ConstraintHandler constraints, ShapeInfo info, DragEvent edit, int x, int y, Vec3 firstPicked,
			boolean endClick, PovDocument document) {
		return false;
	}

	/** The user changed the element. */
	public void markChanged() {
		setChanged(true);
	}

	/** The element's shapes and bounds are worked out again before they are used next. */
	public void invalidate() {
		stale = true;
	}

	public boolean isStale() {
		return stale;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
		// Also sets the node's modified flag, so the two always agree after this call.
		setModified(changed);
	}

	public boolean isChanged() {
		return changed;
	}

	/** Builds the element's shapes again from its frames. */
	public void rebuildShapes() {
		// stale is cleared before the bounds are worked out again.
		stale = false;
		updatePickBounds();
	}

	/** The box a pick has to fall in to hit the element: its bounds grown by the pick radius. */
	public void updatePickBounds() {
		IndexFile bounds = getBounds();
		// getBounds here builds a new box on each call, so growing it does not make the bounds
		// grow over repeated calls. An invalid box is stored as it is.
		if (IndexFile.isValid(bounds)) {
			bounds.expand(pickRadius);
		}
		pickBounds = bounds;
	}

	public IndexFile getPickBounds() {
		return pickBounds;
	}

	/** Adds the element's shapes to the scene of the view. */
	public void addToScene(BranchGroup group, ShapeInfo info, RenderContext context) {
		addHighlights(group, info);
	}

	/** Adds the marks of a selected or hovered element: ticks along the axes of its frame. */
	public void addHighlights(BranchGroup group, ShapeInfo info) {
		// Without a frame nothing is marked, even when the element is selected.
		if ((isSelected() || isHovered()) && frame != null) {
			PointRenderer.addPoints(group, info, frame, 0.03, 1, null, getColor(), isSelected(), isHovered(),
					getReferenceNumber(info != null ? info.getView() : null));
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	/** Whether the element counts as selected in the view: selected, or hovered where that counts too. */
	public boolean isSelectedIn(View view, boolean hoveredCounts, boolean shownOnly) {
		// With shownOnly, a hidden element never counts, whatever its selection.
		if (shownOnly && !isShown()) {
			return false;
		}
		return isSelected() || (hoveredCounts && isHovered());
	}

	/** The reference the element is labelled with in the view: its key. */
	public String getReferenceNumber(View view) {
		String key = getKey();
		return key != null ? key : "";
	}

	/** How deep the element sits among its containers (0 at the top); counting only elements when asked. */
	public int getDisplayLevel(boolean elementsOnly) {
		int level = 0;
		// Walks up the containers, stopping when it gets back to this element. An element inside a
		// group inside another element is at level 2, or at 1 with elementsOnly when the group is
		// not a SceneElement.
		for (Node2 owner = getContainer(); owner != null && owner != this; owner = owner.getContainer()) {
			if (!elementsOnly || owner instanceof SceneElement) {
				level++;
			}
		}
		return level;
	}

	public Color getColor() {
		return color != null ? color : AppearanceFactory2.whiteColor;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Whether the element's shapes are drawn solid rather than as outlines. */
	public boolean getRenderMode() {
		Object solid = attributes.get("solid");
		// A missing or non-Boolean "solid" counts as solid.
		return !(solid instanceof Boolean b) || b;
	}

	/** Draws the element's marks over the view. */
	public void paint2D(ShapeInfo info, Graphics2D g2) {
		beginPaint2D(info, g2);
		endPaint2D(info, g2);
	}

	/** Keeps the drawing state of the graphics, which {@link #endPaint2D} puts back. */
	public void beginPaint2D(ShapeInfo info, Graphics2D g2) {
		// Kept in fields, so one element's begin and end calls must not interleave between two
		// graphics.
		savedComposite = g2.getComposite();
		savedStroke = g2.getStroke();
	}

	public void endPaint2D(ShapeInfo info, Graphics2D g2) {
		// Without an earlier beginPaint2D, end leaves the graphics as they are.
		if (savedComposite != null) {
			g2.setComposite(savedComposite);
		}
		if (savedStroke != null) {
			g2.setStroke(savedStroke);
		}
	}

	/** Where the element's marker is drawn: the origin of its frame, else its first anchor. */
	public Vec3 getMarkerPosition() {
		if (frame != null) {
			return frame.getPosition();
		}
		Vector33 anchor = getAnchor();
		return anchor != null ? new Vec3(anchor) : null;
	}

	/** The marker of a top element is drawn large (0), that of a contained one small. */
	public int getMarkerMode() {
		return getDisplayLevel(false);
	}

	/** The lines the element is written as: its attributes, one key=value a line. */
	public List<String> getDisplayLines() {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			// Only String, Number and Boolean values are written; other values do not survive
			// writing and reading back.
			if (entry.getValue() instanceof String || entry.getValue() instanceof Number || entry.getValue() instanceof Boolean) {
				lines.add(entry.getKey() + "=" + entry.getValue());
			}
		}
		return lines;
	}

	/** Reads the key=value lines written by {@link #getDisplayLines()} back into the attributes. */
	public void parseDisplayLines(List<String> lines, Index index) {
		for (String line : lines) {
			int at = line.indexOf('=');
			// Parsing splits at the first '=', so values may hold '=' but keys may not. Lines
			// without '=' or starting with it are skipped.
			if (at > 0) {
				attributes.put(line.substring(0, at), parseValue(line.substring(at + 1)));
			}
		}
	}

	/** The value of a written line: a boolean or number where its text is exactly one, else the text. */
	private static Object parseValue(String text) {
		// Only lowercase "true" and "false" are booleans; "True" stays text.
		if (text.equals("true") || text.equals("false")) {
			return Boolean.valueOf(text);
		}
		try {
			Integer i = Integer.valueOf(text);
			// The round-trip test keeps the text form. "007" stays text because 7 prints as "7".
			// "2147483648" becomes a Long, "1.5" a Double, and "1e3" stays text because it prints
			// as "1000.0".
			if (i.toString().equals(text)) {
				return i;
			}
		} catch (NumberFormatException e) {
			// not an int
		}
		try {
			Long l = Long.valueOf(text);
			if (l.toString().equals(text)) {
				return l;
			}
		} catch (NumberFormatException e) {
			// not a long
		}
		try {
			Double d = Double.valueOf(text);
			if (d.toString().equals(text)) {
				return d;
			}
		} catch (NumberFormatException e) {
			// plain text
		}
		return text;
	}

	/** The element was read: it counts as unchanged. */
	public void finishLoading() {
		// Sets the fields directly, so unlike setChanged(false) it leaves the node's modified flag
		// as it is.
		stale = false;
		changed = false;
	}

	/** How far the point lies from the element's bounds. */
	public double distanceTo(double x, double y, double z) {
		return getBounds().distanceTo(x, y, z);
	}

	/** The box of the element's anchors and frame. */
	@Override
	public IndexFile getBounds() {
		// With neither anchors nor a frame the box stays as new IndexFile() leaves it.
		IndexFile bounds = new IndexFile();
		if (anchorPoints != null) {
			for (Vector33 p : anchorPoints) {
				bounds.include(p.x, p.y, p.z);
			}
		}
		if (frame != null) {
			Vec3 p = frame.getPosition();
			bounds.include(p.x, p.y, p.z);
		}
		return bounds;
	}

	/** The points a snap near the point may go to: the element's anchors. */
	public List<Vec3> getSnapPoints(Vec3 rawPoint) {
		List<Vec3> points = new ArrayList<>();
		if (anchorPoints != null) {
			for (Vector33 p : anchorPoints) {
				points.add(new Vec3(p));
			}
		}
		return points;
	}

	/** The check state the element is drawn with: 1 when all its checks passed. */
	public int getRenderPriority() {
		// Always 1 here.
		return 1;
	}

	public int statusOf(String key) {
		return getStatus(key);
	}

	/** Takes the frame of the element it was made from; a plain element has none. */
	public boolean copyFromSource() {
		return false;
	}

	/** The frame given in the creation attributes, or null. */
	public Frame3D frameFromAttributes() {
		Object value = pendingAttributes == null ? null : pendingAttributes.get("frame");
		// Accepts a Frame3D or a Matrix4d and turns either into a new Frame3D; anything else gives
		// null.
		if (value instanceof Frame3D f) {
			return new Frame3D(f);
		}
		return value instanceof Matrix4d m ? new Frame3D(m) : null;
	}

	/** Which part of the element the mouse is on: 0 on an anchor, -1 off the element. */
	public int hitTest(int mouseX, int mouseY, ShapeInfo info, Vec3 firstPicked, double minDim) {
		if (anchorPoints != null) {
			for (Vector33 p : anchorPoints) {
				// Any finite distance counts as a hit; distanceToPoint decides what lies close
				// enough.
				if (ScreenMath.distanceToPoint(mouseX, mouseY, p.x, p.y, p.z, info, minDim) != Double.POSITIVE_INFINITY) {
					return 0;
				}
			}
		}
		return -1;
	}

	/** The state an edit starts from, to undo it. */
	public PropertyMap saveState() {
		PropertyMap saved = new PropertyMap();
		saved.put("state", state);
		// The attributes go into a new PropertyMap, so later attribute changes do not alter this
		// entry.
		saved.put("attributes", new PropertyMap(attributes));
		return saved;
	}

	/** Moves the element by the transform; a plain element only works its shapes out again. */
	public void applyTransform(TransformContext data, Matrix4d transform) {
		if (transform != null && data != null) {
			invalidate();
		}
	}

	/** Writes the element's state and name. */
	public void writeState(DataWriter out) {
		try {
			DataOutputStream stream = out.getStream();
			stream.writeInt(state);
			// A null name is written as "". readState skips an empty name, so the element keeps
			// the name it had.
			stream.writeUTF(getName() != null ? getName() : "");
		} catch (IOException e) {
			// Rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** Reads what {@link #writeState} wrote. */
	public boolean readState(DataInputStream in, String docPath, String snapshotName) {
		try {
			// Must read in the order writeState writes: the int first, then the UTF string.
			state = in.readInt();
			String name = in.readUTF();
			if (!name.isEmpty()) {
				setName(name);
			}
			return true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The point the element turns about: its first anchor, or null. */
	public Vector33 getPivotPoint() {
		return getAnchor();
	}

	/** The labels of the element's direction properties; a plain element has none. */
	public Map<PropertyId, String> getDirectionLabels() {
		return new LinkedHashMap<>();
	}

	public Map<PropertyId, String> getDirectionValues() {
		return new LinkedHashMap<>();
	}

	/** Fits the element to the surface under it; a plain element does not fit. */
	public boolean snapToSurface() {
		return false;
	}

	/** Whether elements snap to the surfaces near them: as the constraints say. */
	public boolean isSnapEnabled() {
		return ConstraintHandler.getInstance().snappable;
	}

	/** The properties the element shows; a plain element has none. */
	public Stream<PropertyId> getPropertyStream() {
		return Stream.empty();
	}

	public Object getProperty(PropertyId property) {
		return attributes.get(property.name());
	}

	/** Sets the property; a change outside creation counts as the user's. */
	public boolean setProperty(PropertyId property, Object value, boolean createMode) {
		attributes.put(property.name(), value);
		// Changes made during creation do not mark the element changed.
		if (!createMode) {
			markChanged();
		}
		return true;
	}

	/** The rows the element is described with: its name and type. */
	public List<Pair<String, String>> getInfoEntries(String dimensionTypeLabel) {
		List<Pair<String, String>> entries = new ArrayList<>();
		entries.add(new Pair<>("name", getDisplayName()));
		entries.add(new Pair<>("type", getTypeInfo()));
		return entries;
	}

	public String getDisplayName() {
		return getIdentifier();
	}

	public String getAttributeText(String key) {
		return getProperty(key);
	}

	public String getTypeInfo() {
		return getCategory();
	}

	public String getStatusInfo() {
		return getStatus();
	}

	/** The value stored under the key, formatted as the settings show lengths; empty when there is none. */
	public String formatValue(String key) {
		Object value = attributes.get(key);
		if (value instanceof Number n) {
			return Settings2.formatValue(n.doubleValue());
		}
		return value == null ? "" : value.toString();
	}

	/** Where the ray hits the element; a plain element is not hit. */
	public PickResult pickAt(Vec3 eyePosition, Vector3d rayDir) {
		return null;
	}

	public boolean isPickable() {
		return isShown() && isSelectable();
	}

	/** Drops the element's shapes (and its anchors when all goes). */
	public void clearShapes(boolean all) {
		pickBounds = null;
		if (all && anchorPoints != null) {
			anchorPoints.clear();
		}
	}

	/** Whether lines may be drawn from the element's points: once it has a frame. */
	public boolean hasPointLines() {
		return frame != null;
	}

	/** The plane the face lies on and its own frame (null until it is placed), and its size. */
	protected Frame plane;
	protected Frame frameLocal;
	protected double width;
	protected double height;
	protected double thickness;
	protected double depth;
	/** How far from its corners a pick still hits the face. */
	protected float tolerance;
	/** The corners of the element, those last worked out for showing, and those shown. */
	protected List<Vec3f> vertices = new ArrayList<>();
	protected List<Vec3f> cachedPoints = new ArrayList<>();
	protected List<Vec3f> displayedPoints;
	/** The definition the element was created from, until it is set up from it. */
	protected PropertyMap definition;
	/** Whether the user moved the corners. */
	protected boolean cornersEdited;
	/** The element's properties. */
	protected final PropertyMap properties = getProperties();
	private boolean transforming;
	private int selectedIndex = -1;

	/** Hands the element the application and project it belongs to. */
	public void load(AppContext appContext, Project project) {
		this.appContext = appContext;
		this.project = project;
	}

	/** Sets the element up from its definition and the entries given (see {@link #initialize}). */
	public void setup(ElementArgs args) {
		if (definition != null) {
			attributes.putAll(definition);
		}
		initialize(args);
	}

	/** Names the element; a change by the user when asked. */
	public void setNameInternal(String name, boolean notify) {
		setName(name);
		if (notify) {
			markChanged();
		}
	}

	/** Drops what was worked out from the element's properties; it is worked out again. */
	public void resetState() {
		invalidate();
	}

	/** Whether the element is placed by a transform stored with it. */
	public boolean isTransforming() {
		return transforming;
	}

	public void setTransforming(boolean transforming) {
		this.transforming = transforming;
	}

	/** The same as {@link #createSettings()}. */
	public PropertyMap createProperties() {
		return createSettings();
	}

	/** The same as {@link #fillSettings}. */
	public void fillShapeProperties(PropertyMap data, int index, String name, Frame base, double width, double height,
			Frame own, Project project) {
		fillSettings(data, index, name, base, width, height, own, project);
	}

	/** The project the element is placed in. */
	public Project getOptions() {
		return getProject();
	}

	public Frame getPlane() {
		return plane;
	}

	/** The frame the element is laid out in: its plane, else its own frame. */
	public Frame getPlacementFrame() {
		return plane != null ? plane : frameLocal;
	}

	/** The element's own frame (level 1 and deeper), or its plane (level 0). */
	public Frame getFrameLocal(int level) {
		// Any level of 0 or below gives the plane.
		return level <= 0 ? plane : frameLocal;
	}

	public double getSpanU() {
		return width;
	}

	public double getSpanV() {
		return height;
	}

	/** The width as the settings show lengths. */
	public String getSpanPointsU() {
		return Settings2.formatValue(width);
	}

	public String getSpanPointsV() {
		return Settings2.formatValue(height);
	}

	/** The check state of the element: 1 valid, 0 not, -1 unchecked. */
	public int validateState() {
		return getRenderPriority();
	}

	/** The stored validity of the element: 1 valid, 0 not, -1 none. */
	public int getValidity() {
		return getStatus("validity");
	}

	/** Lays the corners out as the rectangle of the size on the frame. */
	public void buildCorners(Frame frame, double height, double width) {
		if (frame == null) {
			return;
		}
		// This method takes height before width, but corners receives width before height.
		vertices = frame.corners(0.0, 0.0, 0.0, width, height);
		// Marks the corners as edited even though they were laid out here, then refreshes the
		// shown points.
		cornersEdited = true;
		resetGeometry();
	}

	/** The outline of the element: its corners. */
	public List<Vec3f> getContour() {
		return vertices;
	}

	public List<Vec3f> getInnerPoints() {
		return vertices;
	}

	/** Whether the element can be selected in the view: a shown, selectable element. */
	public boolean isSelectable(ConstraintHandler constraints, ShapeInfo info) {
		return isShown() && isSelectable();
	}

	/** The same as {@link #selectAt}, the drag start taken from the pointer. */
	public boolean handleDrag(ConstraintHandler constraints, ShapeInfo info, PointerState tracker, int x, int y, Vec3 delta,
			boolean resize, PovDocument document) {
		// The DragEvent is built from the tracker's dx and dy.
		return selectAt(constraints, info, new DragEvent(tracker.dx, tracker.dy), x, y, delta, resize, document);
	}

	/**
	 * Moves the corners by the drag from one point to the other, within the frame's plane; constrained, along the frame
	 * axis the drag follows most. Whether anything moved.
	 */
	public boolean applyDrag(ConstraintHandler constraints, Frame3D frame, Vec3 from, Vec3 to, boolean constrained) {
		if (moveBy(vertices, frame, from, to, constrained)) {
			cornersEdited = true;
			return true;
		}
		return false;
	}

	/** The same as {@link #applyDrag}, for the outline points of the element. */
	public boolean solveDrag(ConstraintHandler constraints, Frame3D frame, Vec3 from, Vec3 to, boolean constrained) {
		// Moves the outline points, not the corners, and marks the element customized instead of
		// setting cornersEdited.
		if (moveBy(points, frame, from, to, constrained)) {
			customized = true;
			return true;
		}
		return false;
	}

	private static boolean moveBy(List<? extends Tuple3d> targets, Frame3D frame, Vec3 from, Vec3 to, boolean constrained) {
		if (frame == null || from == null || to == null || targets == null) {
			return false;
		}
		// The drag is measured in the frame's own coordinates, and only its x and y are used.
		Vec3 a = frame.toLocal(from);
		Vec3 b = frame.toLocal(to);
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		if (constrained) {
			// Constrained, the larger component is kept and x wins a tie: dx 3 and dy -4 become dx
			// 0 and dy -4.
			if (Math.abs(dx) >= Math.abs(dy)) {
				dy = 0.0;
			} else {
				dx = 0.0;
			}
		}
		// A drag that does not move returns false and flags nothing.
		if (dx == 0.0 && dy == 0.0) {
			return false;
		}
		Vector3d move = frame.toLocal(dx, dy, 0.0);
		// Every target moves by the same vector, so the shape keeps its form.
		for (Tuple3d p : targets) {
			p.add(move);
		}
		return true;
	}

	/** The same as {@link #markChanged()}. */
	public void markDirty() {
		markChanged();
	}

	/** The same as {@link #invalidate()}. */
	public void updateFrame() {
		invalidate();
	}

	/** Builds the shapes again now when asked. */
	public void refreshDisplay(boolean now) {
		if (now) {
			rebuildShapes();
		}
	}

	/** Works out again the points shown from the corners. */
	public void resetGeometry() {
		// A new list each time, so a list handed out earlier keeps the old points. Each corner is
		// copied into a new Vec3f.
		cachedPoints = new ArrayList<>();
		if (vertices != null) {
			for (Vec3f p : vertices) {
				cachedPoints.add(new Vec3f(p));
			}
		}
	}

	/** The offset of the element's inner outline from its corners. */
	public double getScaleValue() {
		Object value = attributes.get("offset");
		return value instanceof Number n ? n.doubleValue() : 0.0;
	}

	public Vec3f getCorner(int index) {
		// Throws for an index out of range, unlike getVertexPoint, which gives null.
		return vertices.get(index);
	}

	/** The same as {@link #updatePickBounds()}. */
	public void finishGeometry() {
		updatePickBounds();
	}

	/** The same as {@link #addToScene}. */
	public void renderShape(BranchGroup group, ShapeInfo info, RenderContext context) {
		addToScene(group, info, context);
	}

	/** The same as {@link #addHighlights}. */
	public void renderExtras(BranchGroup group, ShapeInfo info) {
		addHighlights(group, info);
	}

	/** The same as {@link #paint2D}. */
	public void draw(ShapeInfo info, Graphics2D g) {
		paint2D(info, g);
	}

	/** The same as {@link #beginPaint2D}. */
	public void drawBase(ShapeInfo info, Graphics2D g) {
		beginPaint2D(info, g);
	}

	/** The same as {@link #endPaint2D}. */
	public void drawOverlay(ShapeInfo info, Graphics2D g) {
		endPaint2D(info, g);
	}

	/** The colour the element's points are drawn in: its colour. */
	public Color getDisplayPoints() {
		return getColor();
	}

	/** The points as the views draw them. */
	public List<Vec3> toDisplayPoints(List<? extends Tuple3d> points) {
		List<Vec3> result = new ArrayList<>();
		if (points != null) {
			for (Tuple3d p : points) {
				result.add(new Vec3(p));
			}
		}
		return result;
	}

	/** The same as {@link #toDisplayPoints}. */
	public List<Vec3> toVectorList(List<? extends Tuple3d> points) {
		return toDisplayPoints(points);
	}

	/** The index of the selected corner, drawn large and marked; -1 when none is. */
	public int getBoundaryCount() {
		return selectedIndex;
	}

	public int getMarkerIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public Vec3 getVertexPoint(int index) {
		return index >= 0 && vertices != null && index < vertices.size() ? new Vec3(vertices.get(index)) : null;
	}

	/** The colour of the element in the selection state. */
	public Color getStateColor(SelectionState state) {
		// SELECTED and SELECTED_VERTEX both use the selected colour.
		return state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX ? AppearanceFactory2.selectedColor
				: getColor();
	}

	/** A line from the point to where it is taken onto the plane, in the colour. */
	public void drawProjection(Vec3f from, Vec3f to, Frame plane, ShapeInfo info, Graphics2D g, Color color) {
		if (from == null || to == null || info == null || g == null) {
			return;
		}
		drawSegment(g, color, ScreenMath.project(info, from.x, from.y, from.z), ScreenMath.project(info, to.x, to.y, to.z));
	}

	private static void drawSegment(Graphics2D g, Color color, java.awt.geom.Point2D.Double a,
			java.awt.geom.Point2D.Double b) {
		if (a == null || b == null) {
			return;
		}
		// The old colour is put back, so drawing the line leaves g as it was.
		Color old = g.getColor();
		g.setColor(color);
		g.draw(new java.awt.geom.Line2D.Double(a, b));
		g.setColor(old);
	}

	/** The same as {@link #isPickable()}. */
	public boolean isPickableState() {
		return isPickable();
	}

	/** The opacity of the element's colour, 0 to 255. */
	public int getAlpha() {
		return getColor().getAlpha();
	}

	/** The same as {@link #getSnapPoints}. */
	public List<Vec3> getSamplePoints(Vec3 point) {
		return getSnapPoints(point);
	}

	/** Whether the element lies in the box, or partly. */
	public boolean intersects(IndexFile box) {
		return classify(box) != Containment.EXCLUDED;
	}

	/** How the element's bounds lie against the box: inside it, partly, or outside. */
	public Containment classify(IndexFile box) {
		IndexFile bounds = getBounds();
		// When either box is invalid, the result is always EXCLUDED.
		if (!IndexFile.isValid(bounds) || !IndexFile.isValid(box)) {
			return Containment.EXCLUDED;
		}
		Vec3 a = bounds.getMin();
		Vec3 b = bounds.getMax();
		Vec3 c = box.getMin();
		Vec3 d = box.getMax();
		// Apart on any one axis means apart. The test is strict, so boxes that only touch count as
		// overlapping.
		if (b.x < c.x || a.x > d.x || b.y < c.y || a.y > d.y || b.z < c.z || a.z > d.z) {
			return Containment.EXCLUDED;
		}
		// INCLUDED needs the bounds wholly within the box; edges that coincide are allowed.
		if (a.x >= c.x && b.x <= d.x && a.y >= c.y && b.y <= d.y && a.z >= c.z && b.z <= d.z) {
			return Containment.INCLUDED;
		}
		return Containment.PARTIALLY;
	}

	/** The same as {@link #getRenderPriority()}. */
	public int getKindOrdinal() {
		return getRenderPriority();
	}

	/** The same as {@link #statusOf}. */
	public int lookupSide(String key) {
		return statusOf(key);
	}

	/** The key the element is shown under. */
	public String getDisplayKey() {
		return getKey();
	}

	/** The key the element's settings are looked up under. */
	public String getBaseKey() {
		return getKey();
	}

	/** The same as {@link #configureAttributes}. */
	public PropertyMap fillProperties(String elementName, PropertyMap defaults) {
		return configureAttributes(elementName, defaults);
	}

	/** The attribute of the key, or null. */
	public Object get(String key) {
		return attributes.get(key);
	}

	/** Whether the element's picture is mirrored. */
	public boolean isMirrored() {
		Object value = attributes.get("mirrored");
		// Only a Boolean true counts; a missing value or any other value means not mirrored.
		return value instanceof Boolean b && b;
	}

	/** Works the bounds out again; whether they could be. */
	public boolean updateBounds() {
		updatePickBounds();
		return true;
	}

	/** The same as {@link #hitTest}. */
	public int pickHandle(int x, int y, ShapeInfo info, Vec3 probing, double tolerance) {
		return hitTest(x, y, info, probing, tolerance);
	}

	/** The edge under the mouse; a plain element has none (-1). */
	public int pickEdge(int x, int y, ShapeInfo info, Vec3 probing, double tolerance) {
		return -1;
	}

	/** The same as {@link #saveState()}. */
	public PropertyMap getStateProperties() {
		return saveState();
	}

	/** Puts the element back as it was when the state was saved, moved by the transform; worked out again. */
	public void restoreState(PropertySet state, Matrix4d transform) {
		invalidate();
	}

	/** The same as {@link #writeState}. */
	public void saveState(DataWriter out) {
		writeState(out);
	}

	/** The same as {@link #readState}. */
	public boolean loadState(DataInputStream in, String type, String context) {
		return readState(in, type, context);
	}

	/** The same as {@link #getDirectionLabels()}. */
	public Map<PropertyId, String> getAttributeLabels() {
		return getDirectionLabels();
	}

	/** The same as {@link #getDirectionValues()}. */
	public Map<PropertyId, String> getAttributeValues() {
		return getDirectionValues();
	}

	/** Takes the element's geometry from its picture; a plain element has none. */
	public boolean applyImage() {
		return false;
	}

	/** Whether the element is placed: it has a plane or a frame. */
	public boolean isReady() {
		return plane != null || frame != null;
	}

	/** The picture source the element was made from, or null. */
	public ImageSource getImageSource() {
		Object value = attributes.get("imageSource");
		return value instanceof ImageSource source ? source : null;
	}

	/** The element's picture, or null. */
	public BufferedImage getImage() {
		Object value = attributes.get("image");
		return value instanceof BufferedImage image ? image : null;
	}

	/** The element that follows this one in the nth place, or null. */
	public SceneElement getChild(int index) {
		int i = 0;
		for (Node2 successor : getSuccessors()) {
			// && skips the count for successors that are not elements. With the successors group,
			// element A, element B, index 1 gives B.
			if (successor instanceof SceneElement element && i++ == index) {
				return element;
			}
		}
		return null;
	}

	public boolean isShowingEdges() {
		Object value = attributes.get("edges");
		// A missing or non-Boolean value counts as shown.
		return !(value instanceof Boolean b) || b;
	}

	public boolean isShowingFaces() {
		Object value = attributes.get("faces");
		return !(value instanceof Boolean b) || b;
	}

	/** The label of the element in the view. */
	public String describeField(String viewKey) {
		return getReferenceNumber(null);
	}

	public Color getEdgeColor() {
		return getColor();
	}

	/** Copies of the corners. */
	public List<Vec3f> getCornerPoints(boolean copy) {
		List<Vec3f> points = new ArrayList<>();
		if (vertices != null) {
			for (Vec3f p : vertices) {
				// With copy false, the new list holds the element's own corner objects.
				points.add(copy ? new Vec3f(p) : p);
			}
		}
		return points;
	}

	/** The name of what the element was made from: its stored source, else its name. */
	public String getSourceName() {
		String source = getProperty("source");
		return source != null ? source : getName();
	}

	/** The same as {@link #getAttributeText}. */
	public String getField(String key) {
		return getAttributeText(key);
	}

	/** The same as {@link #formatValue}. */
	public String formatRange(String key) {
		return formatValue(key);
	}

	/** The same as {@link #getTypeCode()}. */
	public int getTypeId() {
		return getTypeCode();
	}

	/** The same as {@link #getDisplayLines()}. */
	public List<String> describeProperties() {
		return getDisplayLines();
	}

	/** The same as {@link #parseDisplayLines}. */
	public void parseProperties(List<String> lines, License2 license) {
		parseDisplayLines(lines, null);
	}

	/** The same as {@link #getPropertyStream()}. */
	public Stream<PropertyId> getAttributeKeys() {
		return getPropertyStream();
	}

	/** The same as {@link #getProperty(PropertyId)}. */
	public Object getAttribute(PropertyId key) {
		return getProperty(key);
	}

	/** The same as {@link #setProperty(PropertyId, Object, boolean)}. */
	public boolean setAttribute(PropertyId key, Object value, boolean createMode) {
		return setProperty(key, value, createMode);
	}

	/** The same as {@link #getInfoEntries}. */
	public List<Pair<String, String>> getPairs(String label) {
		return getInfoEntries(label);
	}

	/** The outline points of the element, the frame fitted to them, and how far its inner ring lies inside. */
	protected List<Vector33> points = new ArrayList<>();
	protected Frame3D localFrame;
	protected double inset;
	/** How far from its outline a pick still hits the element. */
	protected float depthScale;
	/** The state of the element before its last change, and now. */
	protected int previousState;
	protected int currentState;

	/** The same as {@link #setNameInternal}. */
	public void setName(String name, boolean notify) {
		setNameInternal(name, notify);
	}

	/** The same as {@link #setup}. */
	public void prepare(ElementArgs args) {
		setup(args);
	}

	/** The kind of element: its type key. */
	public String getKind() {
		return getTypeKey();
	}

	/** The key of the element's type: its category. */
	public String getTypeKey() {
		return getCategory();
	}

	/** The same as {@link #createSettings()}. */
	public PropertyMap getDimensionsInfo() {
		return createSettings();
	}

	/** The same as {@link #fillSettings}. */
	public void addDimensions(PropertyMap data, int index, String name, Frame3D base, double width, double height, Frame3D own,
			Project project) {
		fillSettings(data, index, name, base, width, height, own, project);
	}

	/** The name the element's placement is stored under: its identifier. */
	public String getBaseAngle() {
		return getIdentifier();
	}

	/** Places the element by the frame at the size; a plain element only works its shapes out again. */
	public void applyTransform(Frame3D frame, double width, double height) {
		if (frame != null) {
			invalidate();
		}
	}

	public List<Vector33> getBasePoints() {
		return points;
	}

	public List<Vector33> getEditPoints() {
		return points;
	}

	/** The same as {@link #isSelectable(ConstraintHandler, ShapeInfo)}. */
	public boolean canEdit(ConstraintHandler constraints, ShapeInfo info) {
		return isSelectable(constraints, info);
	}

	/** The same as {@link #handleDrag}. */
	public boolean handleInput(ConstraintHandler constraints, ShapeInfo info, PointerState tracker, int x, int y, Vec3 point,
			boolean option, PovDocument document) {
		return handleDrag(constraints, info, tracker, x, y, point, option, document);
	}

	/** The same as {@link #resetGeometry()}. */
	public void recomputeBounds() {
		resetGeometry();
	}

	/** The same as {@link #renderShape}. */
	public void attachTo(BranchGroup group, ShapeInfo info, RenderContext context) {
		renderShape(group, info, context);
	}

	/** The same as {@link #describeProperties()}. */
	public List<String> fetchLabels() {
		return describeProperties();
	}

	/** The same as {@link #parseProperties}. */
	public void onLoad(List<String> lines, License2 license) {
		parseProperties(lines, license);
	}

	/** The same as {@link #distanceTo}. */
	public double distanceAt(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** The same as {@link #getSamplePoints}. */
	public List<Vec3> getVertices(Vec3 point) {
		return getSamplePoints(point);
	}

	/** The same as {@link #getKindOrdinal()}. */
	public int getPriority() {
		return getKindOrdinal();
	}

	/** The same as {@link #lookupSide}. */
	public int depthOf(String key) {
		return lookupSide(key);
	}

	/** The same as {@link #fillProperties}. */
	public PropertyMap describe(String elementName, PropertyMap defaults) {
		return fillProperties(elementName, defaults);
	}

	/** The same as {@link #updateBounds()}. */
	public boolean tryAutoFit() {
		return updateBounds();
	}

	/** The same as {@link #pickHandle}. */
	public int pickVertex(int x, int y, ShapeInfo info, Vec3 point, double tolerance) {
		return pickHandle(x, y, info, point, tolerance);
	}

	/** The same as {@link #saveState(DataWriter)}. */
	public void writeTo(DataWriter out) {
		saveState(out);
	}

	/** The same as {@link #loadState}. */
	public boolean read(DataInputStream in, String name, String type) {
		return loadState(in, name, type);
	}

	/** The same as {@link #getAttributeLabels()}. */
	public Map<PropertyId, String> getLabelMap() {
		return getAttributeLabels();
	}

	/** The same as {@link #getAttributeValues()}. */
	public Map<PropertyId, String> getPropertyValues() {
		return getAttributeValues();
	}

	/** The same as {@link #getAttributeKeys()}. */
	public Stream<PropertyId> streamProperties() {
		return getAttributeKeys();
	}

	/** The same as {@link #getAttribute(PropertyId)}. */
	public Object getPropertyValue(PropertyId key) {
		return getAttribute(key);
	}

	/** The same as {@link #setAttribute}. */
	public boolean setPropertyValue(PropertyId key, Object value, boolean createMode) {
		return setAttribute(key, value, createMode);
	}

	/** The same as {@link #getPairs}. */
	public List<Pair<String, String>> getInfoPairs(String label) {
		return getPairs(label);
	}

	/** The same as {@link #applyImage()}. */
	public boolean fitToImage() {
		return applyImage();
	}

	/** The same as {@link #formatRange}. */
	public String formatRow(String key) {
		return formatRange(key);
	}

	/** A line between the two points as the view shows them, in the colour. */
	public void drawGuide(Tuple3d from, Tuple3d to, Frame3D plane, ShapeInfo info, Graphics2D g, Color color) {
		if (from == null || to == null || info == null || g == null) {
			return;
		}
		drawSegment(g, color, ScreenMath.project(info, from.x, from.y, from.z), ScreenMath.project(info, to.x, to.y, to.z));
	}

	/** The colour the element's selection is drawn in: its colour. */
	public Color getSelectionColor() {
		return getDisplayPoints();
	}

	/** The index of the selected outline point; -1 when none is. */
	public int getSelectedIndex() {
		return getBoundaryCount();
	}

	public int getFocusIndex() {
		return getBoundaryCount();
	}

	/** The outline point of the index, or null. */
	public Vec3 getSelectedVertex(int index) {
		// Out of range, or with no points, gives null instead of throwing.
		return index >= 0 && points != null && index < points.size() ? new Vec3(points.get(index)) : null;
	}

	/** The same as {@link #getStateColor}. */
	public Color colorFor(SelectionState state) {
		return getStateColor(state);
	}

	/** The same as {@link #setChanged}. */
	public void setDirty(boolean dirty) {
		setChanged(dirty);
	}

	/** Builds the shapes again now. */
	public void refreshLayout() {
		refreshDisplay(true);
	}

	/** The same as {@link #invalidate()}. */
	public void invalidateCache() {
		invalidate();
	}

	/** The same as {@link #finishGeometry()}. */
	public void updateDerived() {
		finishGeometry();
	}

	/** The same as {@link #rebuildShapes()}. */
	public void rebuildAll() {
		rebuildShapes();
	}

	/** The frame the element was placed on, else its own. */
	public Frame3D getBaseFrame() {
		return baseFrame != null ? baseFrame : frame;
	}

	/** Whether the user may not edit the element: it is locked. */
	public boolean isEditLocked() {
		return isLocked();
	}

	/** The same as {@link #isShowingFaces()}. */
	public boolean isShaded() {
		return isShowingFaces();
	}

	/** The same as {@link #isShowingEdges()}. */
	public boolean isOutlined() {
		return isShowingEdges();
	}

	/** Whether the outline points are shown for editing: the element can be picked. */
	public boolean isPolygonMode() {
		return isPickable();
	}

	public int getVertexCount() {
		return points == null ? 0 : points.size();
	}

	/** The pattern of the element's lines, or null for solid lines. */
	public String getLineStyle() {
		return getProperty("lineStyle");
	}

	/** How the element's faces are drawn: 1 see-through, when its colour is, else 0. */
	public int getDrawOrder(boolean filled) {
		// Any alpha below 255 counts as see-through: 254 gives 1.
		return getAlpha() < 255 ? 1 : 0;
	}

	/** The same as {@link #drawBase}. */
	public void drawBackdrop(ShapeInfo info, Graphics2D g) {
		drawBase(info, g);
	}

	/** The same as {@link #renderExtras}. */
	public void attachDecorations(BranchGroup group, ShapeInfo info) {
		renderExtras(group, info);
	}

	/** Whether the element's title is shown. */
	public boolean isTitleShown() {
		Object value = attributes.get("title");
		return !(value instanceof Boolean b) || b;
	}

	/** The same as {@link #getSpanU()}. */
	public double getStartX() {
		return getSpanU();
	}

	/** The same as {@link #getSpanV()}. */
	public double getStartY() {
		return getSpanV();
	}

	public Vector33 pointAt(int index) {
		return points.get(index);
	}

	/** The same as {@link #getSourceName()}. */
	public String getOwnerName() {
		return getSourceName();
	}

	/** The same as {@link #getField}. */
	public String lookupValue(String key) {
		return getField(key);
	}

	/** The same as {@link #getSpanPointsU()}. */
	public String getLabelA() {
		return getSpanPointsU();
	}

	/** The same as {@link #getSpanPointsV()}. */
	public String getLabelB() {
		return getSpanPointsV();
	}

	/** How wide the picture of the element is in the world: the width of its picture source; null without one. */
	public Extent getExtent() {
		ImageSource source = getImageSource();
		// Only the width of the picture source is used.
		return source == null ? null : new Extent(source.physicalWidth);
	}

	/** The element's own frame (level 1 and deeper) or its frame (level 0). */
	public Frame3D frameAt(int level) {
		// Unlike getFrameLocal, this reads frame and localFrame, not plane and frameLocal.
		return level <= 0 ? frame : localFrame;
	}

	/** The same as {@link #getChild}. */
	public SceneElement imageAt(int index) {
		return getChild(index);
	}
}
