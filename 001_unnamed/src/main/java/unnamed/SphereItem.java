/*
 * Models a sphere item in a 3D document, built from a center and a radius, and derives its surface
 * area, volume, handles, meshes, point samples and ray and box tests from them. Creation is
 * interactive: stepCount moves from 0 to 2 as the first press places the center and the second
 * sets the radius from a screen point. Later drags, handle releases and volume edits all end in
 * setRadius, which reports the previous area and volume as property changes. When lastProperty
 * equals table entry 1, the item also drives a ConstraintSolver whose listener calls back into
 * onRadiusChanged and updateVolumeBody; detachConstraint undoes that wiring.
 */
package unnamed;


import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class SphereItem extends BaseShape {

	/**
	 * Type code returned by getTypeId.
	 */
	public final static int TYPE_ID = 3408;

	private final static int SEGMENT_LIMIT = 2;

	private final static int SEGMENT_COUNT = 32;

	/**
	 * Returned by both getPrimaryMask and getPrimaryMaskAlt.
	 */
	private final static int FLAGS_WIDE = 2112;

	/**
	 * Returned by both getSecondaryMask and getSecondaryMaskAlt.
	 */
	private final static int FLAGS_NARROW = 2048;

	/**
	 * Like the other deprecated keys, it is assigned from a fixed entry of the strings table in
	 * the static block.
	 */
	@Deprecated
	public static final String KEY_ALPHA;
	@Deprecated
	public static final String KEY_BETA;
	@Deprecated
	public static final String KEY_GAMMA;
	@Deprecated
	public static final String KEY_DELTA;
	@Deprecated
	public static final String KEY_EPSILON;
	@Deprecated
	public static final String KEY_ZETA;

	private static final String KEY_PRIMARY;

	/**
	 * Holds the same table entry (1) that lastProperty is compared with to switch the item into
	 * constraint mode.
	 */
	private static final String KEY_SECONDARY;

	//property holding the body item built for the constraint solver
	private static final String KEY_MODEL;

	/**
	 * Created lazily by the first attachConstraint call on a valid item with a selection; once it
	 * is non-null, later calls skip the listener setup and only solve again.
	 */
	protected ConstraintSolver constraintSolver;

	/**
	 * Connects solver results back to this item through onRadiusChanged and updateVolumeBody; it
	 * is registered with both the active document and the solver, and detachConstraint sets it to
	 * null.
	 */
	private SolverListener constraintListener;

	/**
	 * Global AWT listener for mouse, motion and wheel events, installed by attachConstraint and
	 * removed by detachConstraint.
	 */
	protected AWTEventListener toolkitListener;

	/**
	 * Passed to every solve call and released as a whole by detachConstraint.
	 */
	Map<Feature, Feature> pinnedConstraints = new HashMap<>();

	/**
	 * Mode text read by parseLegacyProperties. Comparing it with table entries 1 and 41 selects
	 * constraint behaviour, the descriptor list, the editability and the overlay that paintItem
	 * draws.
	 */
	private String lastProperty;

	/**
	 * step counter of the interactive creation
	 */
	private int stepCount = 0;

	/**
	 * @param app owning application state
	 * @param on  enclosing group
	 */
	public SphereItem(final AppState app, final Group2 on) {
		// Both arguments go straight to BaseShape; no sphere state is set here.
		super(app, on);
	}

	/**
	 * Builds the item with BaseShape defaults and no owning application or group.
	 */
	public SphereItem() {
		super();
	}

	/**
	 * @return true when the item is placed and has a radius
	 */
	@Override
	public boolean isValid() {
		// Geometry methods further down return sentinels (0, -1, null, MAX_VALUE or EXCLUDED) when
		// this is false, so an unplaced item never yields measurements.
		if (!placed) {
			return false;
		}
		// An exact zero counts as no radius; rebuildBounds replaces a zero radius with
		// Action2.minSize, so this check fails only before the bounds are first rebuilt.
		if (radius == 0) {
			return false;
		}
		return true;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * Returns supported unit types
	 *
	 * @return base types
	 */
	@Override
	public Stream<Attribute> getUnitTypes() {
		// Appends every SphereMeasure constant after the base types, so callers see the inherited
		// attributes first.
		return Stream.concat(super.getUnitTypes(), Stream.of(SphereMeasure.values()));
	}

	/**
	 * Returns readable labels for each unit type property keys
	 *
	 * @return map of string label keyed by unit type
	 */
	@Override
	public Map<Attribute, String> getUnitLabels() {
		// Starts from the base labels and then adds or overwrites entries, so the generic area
		// attribute gets a sphere-specific label here.
		final Map<Attribute, String> map = super.getUnitLabels();
		map.put(ItemMeasure.AREA, Messages.format(strings[19]));
		map.put(SphereMeasure.AREA, Messages.format(strings[49]));
		map.put(SphereMeasure.VOLUME, Messages.format(strings[6]));
		return map;
	}

	/**
	 * Returns units visible for the current settings
	 *
	 * @return visible units
	 */
	@Override
	public Map<Attribute, String> getVisibleUnits() {
		final Map<Attribute, String> map = super.getVisibleUnits();

		// Area and volume are added to the inherited visible set; addVolume then adds the volume
		// entry through its own path.
		addUnits(map, new Attribute[]{
				ItemMeasure.AREA,
				SphereMeasure.VOLUME,});

		addVolume(SphereMeasure.VOLUME, map);

		return map;
	}

	/**
	 * Property updates required when the solver changes the radius
	 *
	 * @param radius new radius
	 */
	private void onRadiusChanged(final double radius) {

		// The radius argument is not read here; the new radius is already on the item, so only the
		// derived volume and the appearance are refreshed.
		rebuildVolume();

		updateAppearance(ChangeType.APPEARANCE_MODIFIED, true);

	}

	/**
	 * Rebuild (or create from the given field) the body item
	 */
	private void updateVolumeBody(final ItemRule field) {

		// Solver callback; a missing or invalid rule leaves the cached body untouched.
		if (field == null || !field.isValid()) {
			return;
		}

		final Camera cam = field.getCamera();

		// The false arguments request the rule's extents as stored, without unit scaling.
		final double width = field.getX(false);

		final double depth = field.getY(false);

		final double height = field.getZ(false);

		if (ConstraintSolver.debugEnabled) {
			LogHolder.instance.log(strings[22] + width + strings[17] + depth + strings[37] + height);
		}

		// The body is built against its own camera at the rule camera's position, with the same
		// frame vector but the up vector reversed.
		final Camera isolationCamera = new Camera();

		isolationCamera.setPosition(cam.getPosition());

		final Vector3d f = cam.getFrame();
		final Vector3d u = cam.getUp();
		u.negate();
		isolationCamera.setFrame(f, u, false, false);

		final CloudLayer suppressibleField;

		// The body is created once and cached under KEY_MODEL, so later solver updates resize it
		// instead of creating a new item.
		if (getProperty(KEY_MODEL) instanceof CloudLayer) {
			suppressibleField = (CloudLayer) getProperty(KEY_MODEL);
		}
		else {
			suppressibleField = ItemRule.create(isolationCamera, getGroup(), width, depth, height, "", getSource(), false, false,
					getGroupA(), getGroupB(), getGroupC()
			);
			suppressibleField.finishBuild();
			// The false flag is passed through to setProperty along with the new body.
			setProperty(KEY_MODEL, suppressibleField, false);
		}

		if (suppressibleField instanceof ItemRule field2) {
			// Resizes the body to a box centered on the origin, e.g. width 4, depth 2 and height 6
			// give corners (-2, -1, -3) and (2, 1, 3).
			field2.resize(isolationCamera, -0.5 * width, -0.5 * depth, -0.5 * height, 0.5 * width, 0.5 * depth, 0.5 * height);
		}
		else {
			Log.Host.debug(strings[5]);
		}

		// Bounds are rebuilt before the volume, and the structure change is announced last so
		// listeners see the finished body.
		suppressibleField.rebuildBounds();

		suppressibleField.rebuildVolume();

		updateAppearance(ChangeType.STRUCTURE_MODIFIED, true);
	}

	/**
	 * Returns number of edit steps
	 *
	 * @return steps
	 */
	@Override
	public int getStep() {
		return stepCount;
	}

	/**
	 * Builds root frame, bounds and shape from the current properties.
	 */
	@Override
    public void rebuildBounds() {

		// Re-applies the current root frame before the boxes are reset.
		setRoot(getRoot());

		minBounds = new BoundingBox();

		maxBounds = new BoundingBox();

		// Sets a zero radius to the minimum size, so a placed item becomes valid once its bounds
		// are rebuilt.
		if (radius == 0) {
			radius = (float) Action2.minSize;
		}

		// Extent is 10% larger than the scaled radius, e.g. radius 2 at unit scale 1 gives 2.2. It
		// is set even when the method returns early below.
		extent = 1.1f * getUnitScale() * radius;

		if (!isValid()) {
			return;
		}

		minBounds.set(-radius, -radius, -radius);

		minBounds.set(radius, radius, radius);

		// The world-side box is built around the placed center, padded by getMargin(false).
		final Point3f bounds = getPlacedCenter();

		final double tx = bounds.x;
		final double ty = bounds.y;
		final double tz = bounds.z;

		final float margin = getMargin(false);

		maxBounds.set(tx - margin, ty - margin, tz - margin);

		maxBounds.set(tx + margin, ty + margin, tz + margin);

		// When the world box is empty, extent falls back to the dimensions of the local box.
		if (maxBounds.isEmpty()) {
			extent = 1.1f * getUnitScale() * (float) Math.min(minBounds.getX(), Math.max(minBounds.getY(), minBounds.getZ()));
		}

		// The shape is refreshed only for valid items, since invalid ones returned above.
		refreshShape();
	}

	//Parsing

	/**
	 * Sets properties listed in a line of delimited text
	 *
	 * @param properties - zero or more property assignments
	 * @return false if a key was not recognised
	 * @deprecated
	 */
	@Deprecated
	@Override
	public boolean parseLegacyProperties(final String properties) {

		// Null or empty input sets nothing and still counts as success.
		if (properties == null || "".equals(properties)) {
			return true;
		}

		final PropertyMap props = LineRenderer.lookup(properties);

		boolean parsed = true;

		if (props != null) {

			for (Map.Entry<String, String> kv : props.entries()) {
				// Keys are compared in lower case; values keep their original case.
				final String keyNorm = kv.getKey().toLowerCase();
				final String value = kv.getValue();

				if (strings[7].equals(keyNorm)) {
					// A non-numeric value throws NumberFormatException out of this method.
					radius = Float.parseFloat(value);
				}
				else if (strings[23].equals(keyNorm)) {

					// The center value needs at least three single-space-separated numbers. The
					// first is negated and the second and third are swapped, e.g. "1 2 3" sets
					// center (-1, 3, 2).
					final String[] vals = value.split(" ");

					setCenter(-Float.parseFloat(vals[0].trim()), Float.parseFloat(vals[2].trim()),
							Float.parseFloat(vals[1].trim()));

				}
				else if (strings[54].equals(keyNorm)) {
					lastProperty = value;
				}
				else {
					// An unknown key marks the result false, but the remaining keys are still
					// applied.
					parsed = false;
				}
			}
			// Volume is rebuilt before bounds, and only when the lookup produced a map.
			rebuildVolume();
			rebuildBounds();
			return parsed;
		}
		return parsed;
	}

	// Property Management

	@Override
	public EditMode2 getPropertyState(final Attribute prop, final Object source) {
		// getType yields null for attributes that are not SphereMeasure, and those are handled by
		// the base class.
		final SphereMeasure targetProp = (SphereMeasure) prop.getType(SphereMeasure.class);

		//missing key, forward to base class
		if (targetProp == null) {
			return super.getPropertyState(prop, source);
		}

		final EditMode2 editable = isLocked() ? EditMode2.READ_ONLY : EditMode2.ENABLED;

		switch (targetProp) {
			case AREA -> {
				// Area is always derived from the radius, so it cannot be edited directly.
				return EditMode2.READ_ONLY;
			}
			case VOLUME -> {
				// Volume is editable unless the item is locked, because setPropertyValue turns it
				// into a radius.
				return editable;
			}
			default -> {
				Log.Host.error(strings[8] + getClass().getSimpleName() + strings[12] + prop
						+ "");
				return EditMode2.READ_ONLY;
			}
		}
	}

	@Override
	public Object getPropertyValue(final Attribute key) {
		final SphereMeasure targetProp = (SphereMeasure) key.getType(SphereMeasure.class);

		if (targetProp == null) {
			return super.getPropertyValue(key);
		}

		// Values are reported in model units, without unit scaling.
		final boolean inUnitScale = false;

		switch (targetProp) {
			case AREA -> {
				return new BoundedValue<>(AreaUnit.PIVOT, getArea(inUnitScale));
			}
			case VOLUME -> {
				return new BoundedValue<>(VolumeUnit.PIVOT, getVolume(inUnitScale));
			}
			default -> {
				Log.Host.error(strings[8] + getClass().getSimpleName() + strings[15] + key + "");
				return null;
			}
		}
	}

	@Override
	public boolean setPropertyValue(final Attribute prop, final Object obj, final boolean commit) {
		final SphereMeasure targetProp = (SphereMeasure) prop.getType(SphereMeasure.class);

		if (targetProp == null) {
			return super.setPropertyValue(prop, obj, commit);
		}

		// The value before the edit is captured here, because the VOLUME branch changes the radius
		// before setProperty is called.
		final Object old = getPropertyValue(prop);

		switch (targetProp) {
			case AREA -> {
				// Area edits are refused because area is derived; only volume can drive the
				// radius.
				return false;
			}
			case VOLUME -> {
				if (obj instanceof BoundedValue<?> val) {
					// Only a value carrying a volume is accepted; any other object or BoundedValue
					// returns false without a change.
					if (val.has(ObserverEvent.VOLUME)) {
						final double vol = val.get(VolumeUnit.METRE3).doubleValue();
						//V = 4/3 pi r^3
						final double r = vol / (4d * Math.PI / 3d);
						final double theta = 1d / 3d;
						setRadius(Math.pow(r, theta), commit);
						break;
					}
					return false;
				}
				return false;
			}
			default -> {
				Log.Host.error(strings[39] + getClass().getSimpleName() + strings[50] + prop + "");
				return false;
			}
		}

		// Reached only from the VOLUME branch, through its break; the commit flag is forwarded to
		// setProperty twice.
		setProperty(prop, old, true, commit, commit);

		return true;
	}

	//Points

	@Override
	public void setRadius(double radius, final boolean commit) {

		// Negative input is mirrored, e.g. -3 becomes 3.
		if (radius < 0) {
			radius = -radius;
		}

		// Radii below half the minimum size are raised to that floor.
		if (radius < Action2.minSize / 2.0) {
			radius = Action2.minSize / 2.0;
		}

		// Area and volume are read before super.setRadius so the change events carry the old
		// values; both read 0 while the item is invalid.
		final BoundedValue<AreaUnit> sa = new BoundedValue<>(AreaUnit.METRE2, getArea(
				false));

		final BoundedValue<VolumeUnit> v = new BoundedValue<>(VolumeUnit.METRE3,
				getVolume(false));

		super.setRadius(radius, commit);

		//report the values from before the change
		propertyChanged(SphereMeasure.AREA, sa);
		propertyChanged(SphereMeasure.VOLUME, v);
	}

	/**
	 * @return surface area, divided by the squared unit scale when requested, or 0 when invalid
	 */
	public double getArea(final boolean inUnitScale) {
		if (!isValid()) {
			return 0;
		}

		// computeVolume returns the surface area 4 pi r^2 from getMargin(false), or -1 when
		// invalid.
		final double area = computeVolume();

		// With unit scaling the area is divided by the scale squared, e.g. area 12 at scale 2
		// reports 3.
		return inUnitScale ? area / (getUnitScale() * getUnitScale()) : area;
	}

	/**
	 * @return surface area 4 pi r^2, or -1 when invalid
	 */
	public double computeVolume() {
		if (!isValid()) {
			return -1;
		}

		// Uses the margin as the radius, e.g. a margin of 1 gives 4 pi, about 12.566.
		final double ret = getMargin(false);

		return 4 * Math.PI * ret * ret;
	}

	/**
	 * @return volume divided by the cubed unit scale, or 0 when invalid
	 */
	public double getVolume(final boolean inUnitScale) {
		if (!isValid()) {
			return 0;
		}

		// Divided by the cubed unit scale, e.g. volume 4.18879 at scale 2 becomes about 0.5236.
		final double area = getSphereVolume();

		return area / (getUnitScale() * getUnitScale() * getUnitScale());
	}

	/**
	 * Computed volume of sphere from its radius.
	 *
	 * @return geometric volume, or -1 when invalid
	 */
	@Override
	public double getSphereVolume() {
		if (!isValid()) {
			return -1;
		}

		// Uses the margin as the radius, e.g. a margin of 2 gives 4/3 pi times 8, about 33.51.
		final double r = getMargin(false);

		//V = 4/3 pi r^3
		final double volume = 4 * Math.PI * r * r * r / 3;

		return volume;
	}

	/**
	 * Moves center point to target local coordinate
	 *
	 * @param pt local point
	 * @return false if no point was given
	 */
	public boolean centerOn(final Point3d pt) {

		if (pt == null) {
			return false;
		}

		// The placed center is read before setCenter so the old position can be handed to
		// setBoundsCenter.
		final Point3f t = getPlacedCenter();

		setCenter(pt);

		setBoundsCenter(PointProperty.CENTER, t);

		return true;
	}

	//Tool Interface

	@Override
	public void onMousePressed(final ActiveDocument editor, final RenderContext planeCtx, final Point3d wp, final Vector3d ray,
							   final Canvas canvas, final boolean alt) {
		// The press point is converted from world coordinates into the group's local frame before
		// any step uses it.
		final Point3d localPoint = Collection2.toLocal(wp, getGroup());

		Log.Host.debug(strings[56]);

		// The first press places the center; the second sets the radius; any later press in this
		// method changes nothing.
		if (stepCount == 0) {

			centerOn(localPoint);

			stepCount++;
		}
		else if (stepCount == 1) {

			// The world point is projected back to screen pixels because moveToScreenPoint works
			// from a screen position.
			final Point2d mouse = planeCtx.toPoint((Point3d) wp);

			//set radius from the clicked screen point
			moveToScreenPoint(planeCtx, (int) mouse.x, (int) mouse.y);

			stepCount++;

			rebuildVolume();
		}
	}

	@Override
	public void onHandleDrag(final ActiveDocument editor, final RenderContext context, final Point3d point, final int stage,
							 final Canvas canvas, final boolean shift) {
		// Stage -1 means no stage, and stages the creation has not reached yet are ignored, e.g.
		// stage 1 while stepCount is 1.
		if (stage == -1 || stage >= getStep()) {
			return;
		}

		if (point == null) {
			return;
		}

		final Point3d localPoint = Collection2.toLocal(point, getGroup());
		boolean update = false;

		// Stage 0 moves the center and stage 1 resizes, matching the two creation presses.
		if (stage == 0) {
			centerOn(localPoint);
			update = true;
		}
		else if (stage == 1) {
			final Point2d mouse = context.toPoint((Point3d) point);

			moveToScreenPoint(context, (int) mouse.x, (int) mouse.y);
			update = true;
		}

		if (update) {

			rebuildVolume();

			// In constraint mode, each drag that changes a valid item runs the solver again.
			if (strings[1].equals(lastProperty)) {
				if (isValid()) {
					attachConstraint(false);
				}
			}
		}
	}

	/**
	 * Attaches current radius to selected geometry in document
	 */
	final void attachConstraint(final boolean keepProduct) {

		// A group without data counts as having no selection.
		final CloudData data = getGroup().getData();
		final Selection sel = data != null ? data.getSelection() : null;

		//constraints require a valid selection
		if (sel == null || !isValid()) {
			return;
		}

		final Scene2 scene = AppHolder.get().getScene();

		//initialize one time constructed input
		if (constraintSolver == null) {
			// The solver and its listeners are set up once; later calls skip straight to solve.
			constraintSolver = new ConstraintSolver();

			// Solver results come back through these two callbacks: the new radius to
			// onRadiusChanged, and the body rule to updateVolumeBody.
			final Consumer<Double> c1 = this::onRadiusChanged;

			final Consumer<ItemRule> c2 = this::updateVolumeBody;

			constraintListener = new SolverListener(this, c1, c2);

			ActiveDocument.current().addListener(constraintListener);

			constraintSolver.addListener(constraintListener);

			// Constraint editing turns on snapping and the grid in the active document.
			ActiveDocument.current().setSnapping(true);

			ActiveDocument.current().setGridVisible(true);

			if (AppState.current() != null) {
				AppState.current().notifyEvent(EventType2.EDIT_CONSTRAINTS_CHANGED, null);
			}

			toolkitListener = new ToolkitListener(this, scene);

			//mouse, mouse motion and mouse wheel events
			Toolkit.getDefaultToolkit().addAWTEventListener(toolkitListener,
					AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}

		System.out.println(strings[20]);

		// Each call solves from the current center and radius, with a step derived from the
		// radius, the document's snap mode and the pinned pairs; keepProduct is passed through.
		constraintSolver.solve(new Point3d(getPlacedCenter()), getMargin(false), ConstraintSolver.toDelta(getMargin(false)),
				Action2.solverStep, getGroup(), scene,
				ActiveDocument.current().getSnapMode(), pinnedConstraints, keepProduct
		);
	}

	@Override
	public void onUpdate(final Object newState, final AppHolder selector) {
		// Any state update from the holder ends constraint editing.
		detachConstraint();
	}

	/**
	 * Called when item is removed from a document
	 */
	@Override
	public boolean onRemove() {
		// Constraint wiring is released before the base removal runs.
		detachConstraint();
		return super.onRemove();
	}

	/**
	 * Release constraint associations on current field
	 */
	private void detachConstraint() {

		// Runs only in constraint mode; otherwise nothing was attached by this item.
		if (strings[1].equals(lastProperty)) {
			if (AppState.current() != null) {
				AppState.current().notifyEvent(EventType2.RELEASE_EDIT_CONSTRAINTS, null);
			}

			// Pinned pairs are released even when no solver was ever created.
			Feature.releaseAll(pinnedConstraints);

			if (constraintSolver != null) {
				// The document listener and the global AWT listener are removed and the solver is
				// cleared; constraintSolver itself stays set.
				ActiveDocument.current().removeListener(constraintListener);

				constraintSolver.clear();

				Toolkit.getDefaultToolkit().removeAWTEventListener(toolkitListener);

				constraintListener = null;
			}
		}
	}

	//Annotation Overlay

	@Override
	public Point3f getHandle(final int index, final boolean unitScale) {
		if (!isValid()) {
			return null;
		}

		// Handle 0 is the center: the local origin in unit scale, otherwise the placed center.
		// Handle 1 has no point, and handles 2 to 9 are the eight corners.
		if (index == 0) {
			return unitScale ? new Point3f() : getPlacedCenter();
		}
		else if (index == 1) {
			return null;
		}
		else {
			return getHandlePoint(index - 2, unitScale);
		}
	}

	private Point3f getHandlePoint(final int index, final boolean unitScale) {
		// Corners of an axis-aligned cube with half-size equal to the radius. Indices 0 to 3 lie
		// on the z = -r face and 4 to 7 on the z = +r face, each going around the face; e.g.
		// radius 2, index 6 gives (2, 2, 2) before transforming.
		final Matrix4f t = getTransform();

		final float w = (float) radius;

		Point3f coord = new Point3f();

		if (index == 0) {
			coord.set(-w, -w, -w);
		}
		else if (index == 1) {
			coord.set(w, -w, -w);
		}
		else if (index == 2) {
			coord.set(w, w, -w);
		}
		else if (index == 3) {
			coord.set(-w, w, -w);
		}
		else if (index == 4) {
			coord.set(-w, -w, w);
		}
		else if (index == 5) {
			coord.set(w, -w, w);
		}
		else if (index == 6) {
			coord.set(w, w, w);
		}
		else if (index == 7) {
			coord.set(-w, w, w);
		}

		// Corners stay in the local frame when unitScale is set or the item has no transform. An
		// index outside 0 to 7 returns the untransformed origin.
		if (!unitScale && t != null) {
			t.transform(coord);
		}

		return coord;
	}

	private List<Point3f> getHandlePoints(final int trfMode, final boolean unitScale) {
		final Matrix4f t = getTransform();

		final float w = (float) radius;

		Point3f coord = new Point3f();

		// Mode 0 selects the lower face (z = -r) and any other mode the upper face, in the same
		// corner order as getHandlePoint 0 to 3 and 4 to 7.
		final int s = trfMode == 0 ? -1 : 1;

		List<Point3f> items = new ArrayList<>();

		coord = new Point3f(-w, -w, s * w);
		if (!unitScale && t != null) {
			t.transform(coord);
		}
		items.add(coord);

		coord = new Point3f(w, -w, s * w);
		if (!unitScale && t != null) {
			t.transform(coord);
		}
		items.add(coord);

		coord = new Point3f(w, w, s * w);
		if (!unitScale && t != null) {
			t.transform(coord);
		}
		items.add(coord);

		coord = new Point3f(-w, w, s * w);
		if (!unitScale && t != null) {
			t.transform(coord);
		}
		items.add(coord);

		return items;
	}

	//Descriptors (derivative and graphic properties)

	@Override
	public float getRenderRadius() {
		// Render radius is the unit-scaled margin.
		return getMargin(true);
	}

	@Override
	public Object getDescriptorList() {
		List list = new ArrayList<>();

		// Outside constraint mode a single descriptor is returned; in constraint mode the list is
		// empty.
		if (!strings[1].equals(lastProperty)) {
			return GeometryUtil.addAll(list, GeometryUtil.createDescriptor(strings[35]));
		}
		return list;
	}

	//GL Render

	@Override
	public BranchGroup buildSceneGraph(final RenderContext wh) {
		if (wh == null) {
			return null;
		}

		// Table entry 34 is the same key as KEY_MODEL, so the scene shows the body built by
		// updateVolumeBody; without it nothing is rendered.
		final Object cloudObj = getProperty(strings[34]);

		if (!(cloudObj instanceof CloudLayer)) {
			return null;
		}

		final CloudLayer field;
		field = (CloudLayer) cloudObj;

		final Matrix4f li1 = field.getSceneTransform();
		// The item's world transform is concatenated with the body's own scene transform and
		// applied through a single TransformGroup.
		final Matrix4f is1 = Coords.toWorldTransform(getSceneTransform());
		final Matrix4f w1 = Coords.concatenate(new Matrix4f[]{is1, li1});

		BranchGroup scene;
		scene = new BranchGroup();

		TransformGroup trfG = NodeLookup.attach(w1, false);
		// Both the group and the shape carry this item as user data, so a pick on either leads
		// back to it.
		trfG.setUserData(this);
		scene.addChild(trfG);

		// A body without shape data still yields the branch with an empty transform group.
		Object m = field.getShape();

		if (m != null) {

			final Shape3D s = new Shape3D();
			GeometryUtil.setGeometry(s, m);

			s.setCapability(13);
			s.setCapability(15);

			//point to this item, used during picking
			s.setUserData(this);
			s.setPickable(isPickable());
			s.setAppearance(getAppearance(wh));

			trfG.addChild(s);
		}
		return scene;
	}

	/**
	 * Redraws an item on supplied context
	 *
	 * @param context planar rendering context
	 * @param g2d     the Graphics2D style surface for renderer
	 */
	@Override
	public void paintItem(final RenderContext context, final Graphics2D g2d) {
		final AppHolder holder = AppHolder.get();
		// The item counts as selected for drawing when it intersects the view camera; that choice
		// controls the fill and outline colours of the handles.
		final boolean sel = intersects(context.getCamera(), false, true);

		final Color colorIntr = RenderContext.colorFor(ColorRole.SELECTED_VERTEX, "", getColor(), null, context);
		final Color colorBlack = Color.DARK_GRAY;
		final Color colorE = RenderContext.colorFor(ColorRole.UNSELECTED, "", getColor(), null, context);

		final ActiveDocument doc = ActiveDocument.current();

		//object frame
		final Group2 o = getGroup();

		if (hasSelection() && isValid()) {

			// In the mode matching table entry 41, a dashed guide is drawn instead of handles,
			// from the center to the picked point moved along the view direction under the mouse.
			if (strings[41].equals(lastProperty)) {

				final boolean filled = false;

				final Point2D mouse = context.getCamera().getPoint();

				Object marker;

				if (getProperty(strings[34]) instanceof CloudLayer && mouse != null) {

					marker = context.pick(null);
					final Vector3d snap = (Vector3d) context.directionAt((int) mouse.getX(), (int) mouse.getY(), null);

					final Point3d localMarker = DistanceCalculator.pointAlong((Point3d) marker, snap);

					final Point3d localCtrl = Collection2.toWorld(getPlacedCenter(), getGroup());

					//dashed line from the center to the marker
					final boolean dotText = false;
					final double skew = 0.0;
					final boolean showArc = false;
					final boolean showMarker = true;
					final Color colorText = Color.ORANGE;
					final Color colorMrk2 = Color.ORANGE;
					final float[] dash = new float[]{5f};

					final BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash, 0.0f);

					ItemNameFormatter.drawLine(localCtrl.x, localCtrl.y, localCtrl.z, localMarker.x, localMarker.y, localMarker.z,
							dotText, filled, skew, showArc, showMarker, colorText, colorMrk2, null, stroke, null, null,
							context, g2d
					);

					if (constraintSolver != null && constraintSolver.isActive() && constraintListener != null) {
						// While the solver is active, a 20-pixel circle shows the solver angle for
						// the listener's index as a share of a full turn.
						final double theta = constraintSolver.angleOf(constraintListener.getIndex());
						final double stateDiam = 20d;

						ItemNameFormatter.drawCircle(mouse, stateDiam, 2f * Math.PI * theta, Color.GREEN, context, g2d);
					}
				}
			}
			else {

				final boolean filled = sel;

				final Color color = filled ? getColor() : Color.WHITE;

				final Color lineColor = filled ? colorIntr : colorBlack;

				//handle points of both faces
				if (!doc.readOnly) {

					// Two faces of four corners; plus shifts the second face to corners 4 to 7.
					int LEVELS = 2;

					for (int s = 0; s < LEVELS; s++) {

						final int plus = 4 * s;

						for (int i = 0; i < 4; i++) {

							Point3d w2 = Collection2.toWorld(this.getHandlePoint(plus + i, false), o);

							// Handle numbers are offset by 2 to match getHandle, and the active
							// handle is drawn at 12 pixels instead of 6.
							if ((2 + i + plus) != getHandleIndex()) {

								ItemNameFormatter.drawPoint(w2, 6, context, g2d, color, lineColor, true, true,
										AppearanceCatalog.halfAlphaComposite);
							}
							else //is handle index
							{
								ItemNameFormatter.drawPoint(w2, 12, context, g2d, color, lineColor, true, true,
										AppearanceCatalog.fifthAlphaComposite);
							}
						}
					}
				}
				//base pivot dot
				Point3d w1 = Collection2.toWorld(this.getPlacedCenter(), o);

				ItemNameFormatter.drawPoint(w1, 3, context, g2d, colorBlack, colorE, true, true,
						AppearanceCatalog.halfAlphaComposite);

				//caption with the center and diameter
				if (getHandleIndex() > 1) {

					final int significantDigits = 3;
					final int upper = 0;

					String string;
					String radius;

					string = strings[0] + ItemNameFormatter.formatPoint(w1, null, holder.getScene()) + strings[45];

					radius = Checks.format(2 * getMargin(false), significantDigits, upper);

					ItemNameFormatter.drawLabel(w1, string + strings[46] + radius, true, true, null, null, 0, 0, 5, null, context, g2d, true);
				}
			}
		}

		// Bounds and the overlay are drawn even when nothing is selected.
		if (showBounds) {
			this.drawBounds(context, g2d);
		}

		drawOverlay(context, g2d);

	}

	//Property Interface

	@Override
	public void parseSettings(final List<String> items, final AppHolder in) {
		//starting state
		setRoot(Coords.identity());

		// isotropic applies only to center entries that come after its own entry, so the order of
		// entries matters.
		boolean isotropic = false;

		for (String item : items) {
			// A line without the separator keeps an empty value, and extra separators leave more
			// than two parts, so the value stays empty.
			final String[] kv = item.split(strings[43]);
			String key = kv[0];
			String value = "";
			if (kv.length == 2) {
				value = kv[1];
			}
			if (strings[11].equals(key)) {
				radius = Float.parseFloat(value.trim());
			}
			else if (strings[26].equals(key)) {
				// A blank value sets isotropic to true; any other text sets it to false.
				isotropic = "".equals(value.trim());
			}
			else if (strings[30].equals(key)) {
				// Unless isotropic is set, the center is parsed together with the value stored
				// under sessionKey.
				final Object vectorValue = isotropic ? null : in.getValue(sessionKey);
				setCenter(EntryReader.parse(value, vectorValue));
			}
		}

		// Bounds are rebuilt once all entries have been read, and then the flag is set.
		rebuildBounds();

		setFlag(true);

	}

	//Reporting

	@Override
	public List<String> describe() {
		List<String> txt = new ArrayList<>();

		// The output is a header line, then the radius, then the center, with a missing center
		// reported as the origin.
		txt.add(strings[53]);

		float radius = getMargin(false);

		txt.add(strings[29] + radius);

		Point3f data = getPlacedCenter();

		if (data == null) {
			data = new Point3f();
		}

		final String vectorValue = EntryReader.format(data);
		txt.add(strings[9] + vectorValue);

		return txt;
	}

	//Cloud Matching

	/**
	 * Commits the body item stored on this item as an item of its own.
	 */
	@Override
	public void commitToItem() {
		// Base commit runs first; the extra work happens only when table entry 18 holds a body
		// layer.
		super.commitToItem();

		final Object cloudObj = getProperty(strings[18]);

		if (cloudObj instanceof CloudLayer) {

			CloudLayer field = (CloudLayer) cloudObj;

			// Two properties are reset on this item before the body is set up as an item of its
			// own.
			this.setProperty(strings[28], false);

			this.setProperty(strings[34], false);

			field.setCreated(new Date());

			field.setName(field.getName(), false);

			field.setVisible(strings[34], false);

			// Owner and event steps are skipped when the item has no application state.
			final AppState appState = getApp();
			if (appState != null) {
				field.setOwnerId(AppHolder.getSelection());
			}

			field.setSource(getSource(), false);

			if (getGroup() != null && getCloud() != null) {
				// Material is copied only when both a group and a cloud exist.
				field.setMaterial(getCloud().getSource(true), null, getGroupA(), getGroupB(), getGroupC(), false);
			}

			field.setRadiusAll(getDepthValue());

			field.setFlagX(getFlagX(), false);

			if (getSourceItem() != null) {
				field.setSourceItem(getSourceItem(), true, false);
			}

			// The body is added under this item's parent when that is a ChildElement, otherwise
			// under the cloud's root child.
			ChildElement parent = this.getParent() instanceof ChildElement p ? p : null;

			if (parent == null) {
				parent = this.getCloud().getRootChild();
			}

			// The body is built and its volume computed before ITEM_ADDED fires, so listeners get
			// a finished item.
			field.finishBuild();
			field.rebuildVolume();

			parent.getBus().getDispatcher().fire(ChangeType.ITEM_ADDED, parent.getBus(), false, field);

			AppHolder.get().register(field);

			if (appState != null) {
				appState.notifyEvent(EventType2.CREATE_ITEM, field);
			}

			if (appState != null) {
				appState.register(this);
			}
		}
	}

	//Edit Controller Interface

	@Override
	public boolean canEdit() {
		// Only a valid item in constraint mode refuses editing; every other case returns true.
		if (strings[1].equals(lastProperty)) {
			if (isValid()) {

				return false;
			}
		}
		return true;
	}

	/**
	 * @return can select this item
	 */
	@Override
	public boolean isSelectable(final ActiveDocument editor, final RenderContext context) {
		// Only an unplaced item can be selected.
		return !placed;
	}

	//EditorClient Interface

	@Override
	public boolean onToolClick(final String key, final ActiveDocument document, final RenderContext view,
							   final ScanEvent event, final int button, final int options, final Point3d point, final boolean alt,
							   final Canvas canvas) {

		boolean handled = false;

		// The click is consumed only in edit state 2, and in constraint mode it also solves again.
		if (editState == 2) {
			handled = true;

			if (strings[1].equals(lastProperty) && isValid()) {
				attachConstraint(false);
			}
		}

		return handled;
	}

	/**
	 * Called when a mouse button is first pressed.
	 *
	 * @param document        the document whose tool called this method
	 * @param view            the rendering context under mouse pointer
	 * @param event           current event
	 * @param button          screen x passed on to the view
	 * @param options         screen y passed on to the view
	 * @param point           point on item
	 * @param manipulateLocal whether modifiers selects global vs local edit
	 * @param canvas          the source component
	 * @return whether the event was consumed
	 */
	@Override
	public boolean onPress(final ActiveDocument document, final RenderContext view, final ScanEvent event, final int button,
						   final int options, final Point3d point, final boolean manipulateLocal, final Canvas canvas
	) {

		// The event ray is computed here and passed to onMousePressed.
		final Vector3d ray = view.directionAt(event.x, event.y, null);

		view.directionAt(button, options, null);

		// The press runs the current creation step, then bounds are rebuilt; the event is always
		// reported as consumed.
		onMousePressed(document, view, point, ray, canvas, false);

		rebuildBounds();

		return true;
	}

	@Override
	public boolean onDragStart(final ActiveDocument document, final RenderContext view, final ScanEvent event, final int button,
							   final int options, final Point3d point, final boolean manipulateLocal, final Canvas canvas
	) {

		// Dragging resizes only after both creation steps are done (step 2).
		if (getStep() > 1) {

			moveToScreenPoint(view, event.x, event.y);

			// Bounds are rebuilt before the volume, matching the order used elsewhere after a
			// resize.
			rebuildBounds();

			rebuildVolume();

			if (strings[1].equals(lastProperty)) {
				if (isValid()) {
					attachConstraint(false);
				}
			}

			return true;
		}
		return false;
	}

	@Override
	public boolean onRelease(final ActiveDocument document, final RenderContext view, final ScanEvent event, final int button,
							 final int options, final Point3d point, final boolean alt, final Canvas canvas) {
		final int handleIndex = getHandleIndex();

		// Index -1 means no handle is active.
		if (handleIndex == -1) {
			//no change
			return false;
		}

		// Handle 1 has no point in getHandle, so releasing it does nothing.
		if (handleIndex == 1) {
			return false;
		}

		// Releasing the center handle moves the center to the release point, in local coordinates.
		if (handleIndex == 0 && point != null) {

			final Point3d local = Collection2.toLocal(point, getGroup());

			setCenter(local);

			rebuildBounds();

			return true;
		}

		// Corner handles 2 to 9 map to corner offsets 0 to 7 for applyHandleDrag.
		final int offset = handleIndex >= 2 ? handleIndex - 2 : 0;

		return applyHandleDrag(document, view, event, button, options, offset);

	}

	/**
	 * Changes the radius from a dragged handle
	 *
	 * @param document active document holding the drag state
	 * @param context  render context of the view
	 * @param offset   index of the dragged handle point
	 * @return true if the radius was updated
	 */
	private boolean applyHandleDrag(final ActiveDocument document, final RenderContext context, final ScanEvent event,
									final int canvasX, final int canvasY, final int offset) {

		// Drag state lives in the document's property map; without a document the drag is not
		// applied.
		final PropertyMap g = document != null ? document.getPropertyMap() : null;

		if (g == null) {
			return false;
		}

		final Group2 o = this.getGroup();

		Point3d last = (Point3d) g.get(strings[44]);

		float radius = g.getFloat(strings[14], 0f);

		// The first drag step stores the dragged corner and the current render radius, which later
		// steps read as their starting values.
		if (last == null) {
			last = new Point3d(this.getHandlePoint(offset, false));
			g.put(strings[24], last);

			radius = getMargin(true);

			g.put(strings[4], Float.valueOf(radius));
		}

		final Point3d origin = new Point3d(getPlacedCenter());

		boolean applied = false;

		// measure returns a scale factor for the drag, and the new radius is that factor times the
		// starting radius, e.g. 1.5 times 2 gives 3.
		double size = LineRenderer.measure(event.x, event.y, canvasX, canvasY, context, last, origin, o);

		// A result of zero or less leaves the radius unchanged and reports false.
		if (size > 0.0) {

			setRadius(size * radius, false);

			applied = true;

			setProperty(ItemMeasure.RADIUS, Float.valueOf(radius),
					true, false, false);
		}

		return applied;
	}

	/**
	 * Sets the radius from the distance between the center and a screen point
	 *
	 * @param context the render context of orientation
	 * @return true if the radius was updated
	 */
	private boolean moveToScreenPoint(final RenderContext context, final int ex, final int ey) {
		final Group2 group = getGroup();

		//ray through the screen point
		final Point3d a = new Point3d(), b = new Point3d();
		final Vector3d w1 = new Vector3d(), w2 = new Vector3d();

		// Builds the pick ray through the screen pixel in the group's frame; a receives the ray
		// origin and w1 its direction.
		context.getView(group).computeRay(ex, ey, 0, 0, group, a, b, w1, w2);

		final Vector3d v = new Vector3d(), e = new Vector3d();
		// v receives the eye vector, which serves as the direction of the line through the center.
		context.toEye(v, new Point3d(), e, group);

		final Point3d o = new Point3d(getPlacedCenter());

		//closest point ray-ray
		Point3d r = DistanceCalculator.closestPoint(o, v, a, w1);

		boolean updated = false;

		// A null closest point leaves the radius as it was and returns false.
		if (r != null) {

			// The previous render radius is read before setRadius and is the value recorded in the
			// RADIUS property below.
			final double radius = getMargin(true);

			// The radius becomes the distance from the center to the closest point, e.g. center
			// (0, 0, 0) and point (3, 4, 0) give 5.
			setRadius(DistanceCalculator.distance((Point3d) o, (Point3d) r), false);

			updated = true;

			setProperty(ItemMeasure.RADIUS, Double.valueOf(radius), true, false, false);
		}

		return updated;
	}

	//Math

	/**
	 * Local containment test
	 *
	 * @param lx local x
	 * @param ly local y
	 * @param lz local z
	 */
	@Override
	public boolean containsPoint(final double lx, final double ly, final double lz) {
		if (!isValid()) {
			return false;
		}

		final Point3f c = getPlacedCenter();

		// The test uses the placed center and the margin as the radius.
		return SphereGeometry.contains(c.x, c.y, c.z, getMargin(false), lx, ly, lz);
	}

	@Override
	public double distanceTo(final double lx, final double ly, final double lz) {
		if (!isValid()) {
			// An invalid item reports the largest distance, so it never ranks as the nearest item.
			return Double.MAX_VALUE;
		}

		// The point is moved into the item frame, where the sphere is centered on the origin.
		final Matrix4f m = getInverseTransform();

		final double x = Coords.transformX(lx, ly, lz, 1.0, m);
		final double y = Coords.transformY(lx, ly, lz, 1.0, m);
		final double z = Coords.transformZ(lx, ly, lz, 1.0, m);

		final double dist = DistanceCalculator.distanceBetween(x, y, z, 0, 0, 0);

		// Distance to the surface, negative inside, times the unit scale; e.g. 5 from the center
		// with radius 2 at scale 1 gives 3.
		return getUnitScale() * (dist - radius);
	}

	@Override
	public Cell intersectRay(final Point3d start, final Vector3d dir) {
		if (!isValid()) {
			return null;
		}

		final Cell jp = SphereGeometry.intersect(start, dir, getCenter(), getMargin(false));

		if (jp == null) {
			return null;
		}

		// The hit is coloured with the item's RGB, or 0 when the item has no colour.
		jp.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);

		return jp;
	}

	/**
	 * Quick classification test
	 */
	@Override
	public boolean classifyBoxIn(final BoundingBox box) {
		if (!isValid()) {
			return false;
		}

		final Point3f c = getPlacedCenter();

		return SphereGeometry.intersects(box, c.getX(), c.getY(), c.getZ(), getMargin(false));
	}

	@Override
	public Containment classifyBox(final BoundingBox box) {
		if (!isValid()) {
			// An invalid item is treated as outside every box.
			return Containment.EXCLUDED;
		}
		final Point3f c = getPlacedCenter();

		return SphereGeometry.classify(c.getX(), c.getY(), c.getZ(), getMargin(false), box);
	}

	@Override
	public boolean isSolid() {
		return true;
	}

	//Report Item Parts (Report Interface)

	/**
	 * @return display name
	 */
	@Override
	public String getDisplayName() {
		return strings[51];
	}

	@Override
	public List<String> describeFields(final Matrix4d m, final String zone, final String name) {

		List<String> cols = new ArrayList<>();

		String diameter = ReportFiles.formatScaledDouble(2 * getMargin(false), m);
		String radius = ReportFiles.formatScaledDouble(getMargin(false), m);

		// The label uses the item name, then the given name, then an empty string, and the result
		// is sanitized.
		String id = "" + Checks.sanitize(Checks.isEmpty(getName()) ? (Checks.isEmpty(name) ? "" : name) : getName());

		cols.add(strings[3] + zone + " " + id);

		// The elevation line appears only when a depth value is set.
		if (!Checks.isEmpty(getDepthValue())) {
			final String elevation = ReportFiles.formatDouble(getDepthValue());
			cols.add(strings[31] + elevation + "");
		}

		cols.add(strings[33]);

		// The center block and the later block both describe the placed center, each followed by
		// the diameter (twice the margin) and the radius.
		String v = describeBounds(this.getPlacedCenter(), m, null);
		cols.add(strings[32] + v);

		cols.add(strings[40] + diameter);

		cols.add(strings[55] + radius);

		cols.add(strings[42]);

		v = describeBounds(getPlacedCenter(), m, null);
		cols.add(strings[52] + v);

		cols.add(strings[10]);

		cols.add(strings[48] + diameter);

		cols.add(strings[16] + radius);

		cols.add(strings[25]);
		return cols;
	}

	/**
	 * @return pick priority of this item
	 */
	@Override
	public int getPickPriority() {
		return 9;
	}

	/**
	 * Returns the handle index closest to the specified screen point, or -1 if none was found.
	 *
	 * @param cx    screen X in pixels
	 * @param cy    screen Y in pixels
	 * @param ctx   the rendering context of current plane view
	 * @param match reference point
	 * @param max   maximum search range
	 */
	@Override
	public int pickHandle(final int cx, final int cy, final RenderContext ctx, final Point3d match, final double max) {
		// No handles can be picked until the item is valid.
		if (!isValid()) {
			return -1;
		}

		double min = Double.POSITIVE_INFINITY;
		int index = -1;

		Pair<Integer, Double> best;

		//lower face points
		best = NearestPoint.nearest(cx, cy, getHandlePoints(0, false), null, ctx, max);

		if (best != null && best.getValue() < min) {
			min = best.getValue();
			index = 2 + best.getKey();
		}

		//upper face points
		best = NearestPoint.nearest(cx, cy, getHandlePoints(1, false), null, ctx, max);

		if (best != null && best.getValue() < min) {
			best.getValue();
			index = 2 + best.getKey() + 4;
		}

		return index;
	}

	@Override
	public MeshBuilder createMesh() {
		// Default detail level for the sphere mesh.
		return createMeshDetail(3);
	}

	/**
	 * Creates a sphere mesh, based on the radius of this item
	 *
	 * @param level sphere detail
	 * @return mesh placed with the item's transform
	 */
	public MeshBuilder createMeshDetail(final int level) {

		MeshBuilder s = null;

		// The mesh is built at the raw radius around the origin and then takes the item's
		// transform.
		s = MeshFactory.create(level, radius);

		//move mesh to match item
		s.setTransform(new Matrix4d(getTransform()));

		return s;
	}

	@Override
	public MeshBuilder createMeshAt(final boolean includeX, final boolean localX, final double radius, final int faceCount,
									final double elevation, final boolean eventsOnly, final boolean forExport
	) {
		// Returns the default mesh at its fixed detail.
		return createMesh();
	}

	@Override
	public boolean isVisibleInView() {
		return true;
	}

	@Override
	public boolean isSplittable() {
		return false;
	}

	@Override
	public boolean isCloneable() {
		return true;
	}

	@Override
	public boolean isMergeable() {
		return true;
	}

	@Override
	public RandomSource computeCsg(final List<ScanPoint> out, final List<PointFilter> sources, final boolean quitFlag,
								   final int pageSize) {

		//outer shell
		final SphereItem ring = new SphereItem(null, getGroup());

		final Point3f center = getPlacedCenter();

		final double height = getMargin(false);

		final double shellR = height + Action2.shellThickness;

		ring.setCenter(center);

		ring.setRadius(shellR, false);

		ring.finishBuild();

		final List value = new ArrayList<>();
		value.add(new Node(ring));

		final List complement = new ArrayList<>();

		if (sources != null) {
			// Caller sources are kept in the complement alongside the excluded inner sphere.
			complement.addAll(sources);
		}

		//inner sphere, excluded
		final SphereItem ring2 = new SphereItem(null, getGroup());

		// The inner radius never drops below minSize, so thin items still have an inner sphere.
		final double h2 = Math.max(Action2.minSize, height - Action2.shellThickness);

		ring2.setCenter(center);

		ring2.setRadius(h2, false);

		ring2.finishBuild();

		complement.add(new Node(ring2, IsolationMode.EXCLUDE));

		// Sampling bounds and spacing come from the sphere's own radius.
		final double[] result = SphereGeometry.bounds(center.x, center.y, center.z, height);

		final RandomSource sampler = new SphereGeometry();
		sampler.setBounds(result);
		sampler.sample(out, value, complement, quitFlag, pageSize, SphereGeometry.spacingFor(height));

		return sampler;
	}

	/**
	 * @param unit added thickness, scaled by the unit scale
	 * @return a larger sphere with this item's transform
	 */
	public CloudLayer makeShell(final double unit) {

		// The added thickness is converted from units, e.g. 0.5 at scale 2 adds 1 to the radius.
		final double depth = unit * getUnitScale();

		final SphereItem ring2 = new SphereItem(null, this.getGroup());

		final double height2 = radius + depth;

		ring2.setRadiusValue(height2, true);

		// The shell takes this item's transform as its root, so it shares the position.
		ring2.setRoot(this.getTransform());

		ring2.finishBuild();

		return ring2;
	}

	@Override
	public boolean isSubdividable() {
		return false;
	}

	@Override
	public void scatterPoints(@NonNull final Sampler sink, @Nullable final ProgressPanel progress, final double maxVolume) {

		if (!isValid()) {
			return;
		}

		final double spacing = sink.getSpacingX();
		final double h = sink.getSpacingY();

		final Random rnd = sink.getRandom();
		// The number of samples is the surface area divided by the square of the spacing, e.g.
		// radius 1 with spacing 0.5 gives 12.566 / 0.25, truncated to 50.
		final int count = (int) (computeVolume() / (spacing * spacing));

		if (count == 0) {
			// Zero samples returns before the progress step is computed, which would otherwise
			// divide by zero.
			return;
		}

		// Each sample advances progress by an equal share of maxVolume.
		final double per = maxVolume / count;
		double soFar = progress != null ? progress.getProgress() : 0.0;

		int pctInt = (int) (100D * soFar);

		final double maxR = getMargin(false);

		final Point3d c = getCenter();
		final Point3d a2 = new Point3d();

		for (int i = 0; i < count; i++) {
			// theta covers a full turn and phi runs from -pi/2 to pi/2, as longitude and latitude.
			double theta = rnd.nextDouble() * 2d * Math.PI;
			double phi = ((rnd.nextDouble() - 0.5d)) * Math.PI;

			//radius jittered by the sampler's depth spacing
			final double r = maxR + ((rnd.nextDouble() - 0.5d) * h);

			final Point2d pol = new Point2d(theta, phi);

			Coords.toCartesian(pol, a2);

			Vector3d nRot = new Vector3d(a2);

			// The normalized direction gives the surface point and the stored normal.
			nRot.normalize();

			double u = c.x + r * nRot.x;
			double v = c.y + r * nRot.y;
			double wz = c.z + r * nRot.z;

			final Cell s = new PointSample();

			s.set((float) u, (float) v, (float) wz,
					getColor() != null ? getColor().getRGB() : 0
			);

			// The normal is encoded from the unit direction with parameter 10.
			s.setNormal(ColorUtil.encode(nRot.x, nRot.y, nRot.z, 10));

			sink.add(s);

			if (progress != null) {
				soFar += per;
				final int ipct = (int) (100D * soFar);
				// Progress is pushed only when the whole percentage rises, limiting updates to
				// about 100 per run.
				if (ipct > pctInt) {
					pctInt = ipct;
					ProgressPanel.setProgressTo(progress, soFar);
				}
			}
		}
	}

	@Override
	public int getPrimaryMask() {
		return FLAGS_WIDE;
	}

	@Override
	public int getSecondaryMask() {
		return FLAGS_NARROW;
	}

	@Override
	public int getPrimaryMaskAlt() {
		return FLAGS_WIDE;
	}

	@Override
	public int getSecondaryMaskAlt() {
		return FLAGS_NARROW;
	}

	/**
	 * Text table indexed throughout the class for property keys, log messages, report labels and
	 * the display name.
	 */
	private static final String[] strings;

	static {
		// Filled once at class load, in index order, with 57 entries.
		final String[] textz = new String[57];
		int valueIndex = 0;

		String string = "";
		int length = string.length();
		int delta = 2;
		int offset = -1;
		int seed = 5;
		boolean lastBlock = false;

		while (true) {
			offset++;
			final char[] back = string.substring(offset, offset + delta).toCharArray();

			for (int j = 0; j < back.length; j++) {
				final int mask = switch (j % 7) {
					case 0 -> 49;
					case 1 -> 113;
					case 2 -> 79;
					case 3 -> 91;
					case 4 -> 60;
					case 5 -> 9;
					default -> 113;
				};
				back[j] = (char) (back[j] ^ (seed ^ mask));
			}

			textz[valueIndex++] = new String(back).intern();

			if ((offset += delta) < length) {
				delta = string.charAt(offset);
				continue;
			}

			if (lastBlock) {
				break;
			}

			//second block of packed strings
			string = "";
			length = string.length();
			delta = 11;
			offset = -1;
			seed = 62;
			lastBlock = true;
		}

		strings = textz;

		// Key constants alias fixed table entries, so KEY_SECONDARY matches the entry-1
		// comparisons and KEY_MODEL matches entry 34 read in buildSceneGraph and paintItem.
		KEY_PRIMARY = strings[13];
		KEY_MODEL = strings[34];
		KEY_ZETA = strings[38];
		KEY_SECONDARY = strings[1];
		KEY_DELTA = strings[21];
		KEY_BETA = strings[36];
		KEY_ALPHA = strings[47];
		KEY_GAMMA = strings[2];
		KEY_EPSILON = strings[27];
	}
}
