/*
 * Holds the axis-constraint state of an interactive 3D editing tool (lock, snap and reverse flags,
 * an anchor, a mode and a measure tool) and turns it into geometry and scene lines. A shared
 * instance comes from getInstance. isPickable and isPickableBy decide whether the active command
 * can be picked, the snap setters notify registered listeners, and updateMarker shows or hides a
 * status-bar message. solveEndpoints and the static solveOffset move a dragged segment or point
 * onto axis planes of a location's frame and record what they snapped to in the static registry.
 * drawConstraints later reads that registry to draw guide lines into Java 3D groups through
 * drawSegmentCoords, drawDoubleArrow and LineRenderer, and all labels and keys come by index from
 * stringTable, built in the static initializer.
 */
package unnamed;

import geometry.MutableVector3;

import annotations.NotNull;

import geometry.Transform3D2;

import geometry.Tuple3;

import geometry.Vec3;

import org.jogamp.vecmath.Vector3d;

import geometry.Vector33;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

/**
 * Instances are independent apart from the static registry and stringTable, which every instance
 * and the static drawing helpers share.
 */
public class ConstraintHandler {
    /**
     * Lock on X; when set, isPickable returns true whatever the other checks say. reset clears it,
     * and unlike the snap setters its setter notifies no listener.
     */
    private boolean lockedX = false;

    private boolean lockedY = false;

    /**
     * Lock on Z; isPickableBy falls back to it in DEFAULT mode when a visible target is neither a
     * group nor a snap target.
     */
    private boolean lockedZ = false;

    /**
     * Anchor node and its attached data are only stored, returned and cleared by reset here.
     */
    private Node2 anchor = null;

    private Object anchorData = null;

    /**
     * Per-instance map emptied by reset; distinct from the static registry that the solvers fill.
     */
    private PropertyMap constraints = new PropertyMap();

    /**
     * Snap flags are read by solveEndpoints and computeEndpoint; each setter fires
     * SUPER_CONSTRAINT_ON_AXIS_MODIFIED, and reset leaves them untouched.
     */
    private boolean snapX = false;

    private boolean snapY = false;

    private boolean snapZ = false;

    /**
     * When true, solveEndpoints and solveOffset ignore all three snap flags.
     */
    private boolean reversed = false;

    private Vec3 origin = null;

    /** the current measure tool */
    private MeasureTool measure = null;

    /**
     * Segment count and index are read here only by describeField, which reports them in toString.
     */
    public int segmentCount = 0;

    public int segmentIndex = 0;

    /**
     * Like previewing and mirrored, read in this class only when toString reports it.
     */
    public boolean dragging = false;


    /**
     * Must be true for isPickable to consult isPickableBy at all.
     */
    public boolean snappable = false;

    public boolean previewing = false;

    public boolean mirrored = false;

    /** Whether the outlines of the edited element are left out of the view while it is edited. */
    public boolean hideOutlines = false;

    /**
     * Reported by toString; the per-axis locks are separate fields that this flag does not set.
     */
    public boolean lockedAll = false;

    private boolean pinned = false;

    /**
     * Tracks whether the status-bar marker should be shown; updateMarker compares against it to
     * decide when to hide the old message.
     */
    private boolean markerActive = false;

    /**
     * Last message shown by updateMarker, kept so it can be hidden again or recognised as the
     * bar's current message.
     */
    private StatusMessage marker;

    /**
     * Copy-on-write list: notifyListeners iterates a snapshot, so a listener may add or remove
     * listeners during a callback without disturbing the pass in progress.
     */
    private List<ConstraintListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Axis keys taken from stringTable in the static initializer; drawConstraints tests registry
     * keys against them to choose between single-axis lines and two-axis arrows.
     */
    public static final String keyX;
    public static final String keyY;
    public static final String keyZ;
    public static final String keyXY;
    public static final String keyXZ;
    public static final String keyYZ;

    /** constraint markers collected by solveEndpoints and solveOffset, drawn by drawConstraints */
    public static final PropertyMap registry = new PropertyMap();

    /**
     * Public and unchecked: isTransforming reads it directly and treats null as not transforming,
     * while getMode substitutes DEFAULT for a missing value.
     */
    public ViewState2 mode = ViewState2.DEFAULT;

    /** The id of the selection the edits apply to; null for the whole scene. */
    private String selection;

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    /**
     * @return the origin
     */
    public Vec3 getOrigin() {
        return origin;
    }

    /**
     * @param o the origin to set
     */
    public void setOrigin(Vec3 o) {
        this.origin = o;
    }

    public void setMeasure(@NotNull final MeasureTool m) {
        measure = m;
    }

    public MeasureTool getMeasure() {
        return measure;
    }

    /**
     * Ignores a listener already present, so each is notified at most once per event.
     */
    public void addListener(ConstraintListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(ConstraintListener l) {
        if (!listeners.contains(l)) return;
        listeners.remove(l);
    }

    /**
     * Builds one event and hands it to the listeners in registration order.
     */
    public void notifyListeners(@NotNull ConstraintEventType opcode) {
        final Preferences[] RENDER_TYPE_CONTOUR10 = AppContext.getPreferences();
        ConstraintEvent e = new ConstraintEvent(this, opcode);
        Iterator<ConstraintListener> iterator = listeners.iterator();
        // With no preferences the first listener is called before the loop, and the loop resumes
        // from the second on the same iterator, so no listener is called twice.
        if (RENDER_TYPE_CONTOUR10 == null) {
            iterator.next().constraintChanged(e);
        }
        while (iterator.hasNext()) {
            iterator.next().constraintChanged(e);
        }
    }

    public boolean isMarkerActive() {
        return markerActive;
    }

    /**
     * @param m the markerActive to set
     */
    public void updateMarker(boolean m, Location start, Location end) {
        // Hides the old message only on a change of state, so repeated calls with the same flag
        // leave the bar alone.
        if (markerActive != m) {
            AppContext.getStatusBar().hideMessage(marker);
        }
        markerActive = m;
        if (markerActive) {
            // A new message is built only when none exists or another message has replaced it on
            // the bar; otherwise the one showing is kept even if start and end changed.
            if (marker == null || AppContext.getStatusBar().getCurrentMessage() != marker) {
                // The text is formatted from table entry 24 with the end's display name first and
                // the start's second, and coloured dark red.
                String s = Messages.format(stringTable[24], end.getDisplayName(), start.getDisplayName());
                TextStatusMessage mark = new TextStatusMessage(s, 100, 15);
                mark.setColor(Color.red.darker());
                marker = mark;
                AppContext.getStatusBar().showMessage(marker);
            }
        }
    }

    public boolean isTransforming() {
        // Only ROTATE and TRANSLATE count as transforming; every other mode, and a null mode,
        // gives false.
        if (mode == null) return false;
        switch (mode) {
            case ROTATE:
            case TRANSLATE:
                return true;
            default:
                return false;
        }
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean r) {
        reversed = r;
    }

    /**
     * lockedX alone makes the result true; otherwise an active command must exist, snappable must
     * be set and isPickableBy must accept it.
     */
    public boolean isPickable(@NotNull PovPresenter currentPov) {
        Command target = getScene();

        boolean pickable = false;
        if (target != null) {
            if (snappable) {
                pickable = isPickableBy(target, currentPov);
            }
        }
        return isLockedX() || pickable;
    }

    public boolean isPickableBy(Command target, @NotNull PovPresenter currentPov) {
        final Preferences[] RENDER_TYPE_CONTOUR9 = AppContext.getPreferences();
        SceneObject pov = currentPov.getSceneObject();

        // Rejects, in order, a missing target or view object, an inactive view object, a target
        // the view refuses and an invisible view object.
        if (target == null || pov == null) return false;

        if (pov.active == false) return false;

        if (!currentPov.accepts(target)) return false;

        if (!pov.visible) return false;

        // The measure tool must exist and be active, not paused and not finished, or nothing is
        // pickable.
        if (!(measure != null && measure.isActive() && !measure.isPaused() && !measure.isFinished())) {
            return false;
        }

        boolean valid = false;
        // In a restricted mode selectability decides, except that with no preferences the
        // visibility test replaces it; other modes use visibility in the current view.
        if (ModeChecks.isRestricted(getMode())) {
            valid = target.isSelectable();
            if (RENDER_TYPE_CONTOUR9 == null) {
                valid = target.isVisibleIn(currentPov, true, true);
            }
        } else {
            valid = target.isVisibleIn(currentPov, true, true);
        }

        // A visible group is accepted in DEFAULT mode and a visible non-group if it is a snap
        // target; failing that, any non-DEFAULT mode accepts, and in DEFAULT mode the answer falls
        // to lockedZ.
        if (valid) {
            if (target instanceof Node2 && ((Node2) target).isGroup()) {
                if (getMode() == ViewState2.DEFAULT) {
                    return true;
                }
            } else {
                if (target.isSnapTarget()) {
                    return true;
                }
            }

            if (getMode() != ViewState2.DEFAULT) {
                return true;
            }

            return isLockedZ();
        }

        return false;
    }

    // lock flags

    public boolean isPinned() {
        return pinned;
    }

    /**
     * @param pin the pinned to set
     */
    public void setPinned(boolean pin) {
        this.pinned = pin;
    }

    public boolean isLockedX() {
        return lockedX;
    }

    /**
     * @return the lockedY
     */
    public boolean isLockedY() {
        return lockedY;
    }

    /**
     * @return the lockedZ
     */
    public boolean isLockedZ() {
        return lockedZ;
    }

    // snap flags

    /**
     * @return the snapX
     */
    public boolean isSnapX() {
        return snapX;
    }

    /**
     * @return the snapY
     */
    public boolean isSnapY() {
        return snapY;
    }

    /**
     * @return the snapZ
     */
    public boolean isSnapZ() {
        return snapZ;
    }

    // setters

    public void setLockedX(boolean l) {
        this.lockedX = l;
    }

    /**
     * @param l the lockedY to set
     */
    public void setLockedY(boolean l) {
        this.lockedY = l;
    }

    /**
     * @param l the lockedZ to set
     */
    public void setLockedZ(boolean l) {
        this.lockedZ = l;
    }

    /**
     * Returns a new array each call in x, y, z order. All three set together counts as no
     * snapping: {true,true,true} becomes {false,false,false}, while {true,false,true} is returned
     * as is.
     */
    public boolean[] getSnapFlags() {
        boolean[] snapFlags = new boolean[3];

        snapFlags[0] = isSnapX();
        snapFlags[1] = isSnapY();
        snapFlags[2] = isSnapZ();

        if (snapFlags[0] && snapFlags[1] && snapFlags[2]) {
            snapFlags[0] = false;
            snapFlags[1] = false;
            snapFlags[2] = false;
        }
        return snapFlags;
    }

    /**
     * @param s the snapX to set
     */
    public void setSnapX(boolean s) {
        // Setting the flag notifies listeners even when the value does not change.
        this.snapX = s;
        notifyListeners(ConstraintEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    /**
     * @param s the snapY to set
     */
    public void setSnapY(boolean s) {
        this.snapY = s;
        notifyListeners(ConstraintEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    /**
     * @param s the snapZ to set
     */
    public void setSnapZ(boolean s) {
        this.snapZ = s;
        notifyListeners(ConstraintEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    // getters and setters

    /**
     * @return the anchor
     */
    public Node2 getAnchor() {
        return anchor;
    }

    /**
     * @param anchorId the anchor to set
     */
    public void setAnchor(Node2 anchorId) {
        this.anchor = anchorId;
    }

    /**
     * @return the anchorData
     */
    public Object getAnchorData() {
        return anchorData;
    }

    /**
     * @param anchorData the anchorData to set
     */
    public void setAnchorData(Object anchorData) {
        this.anchorData = anchorData;
    }

    /**
     * @return the constraints
     */
    public PropertyMap getConstraints() {
        return constraints;
    }

    /**
     * @return the active command of the engine
     */
    public Command getScene() {
        // Not stored: each call asks Engine for its current active command, so isPickable sees the
        // latest one.
        return Engine.getActiveCommand();
    }

    /**
     * @return the mode of this handler, with DEFAULT as the fallback
     */
    public ViewState2 getMode() {
        // Used by isPickableBy; the fallback guards against a null mode field.
        return CollectionUtil.valueOrDefault(this, e -> e.mode, ViewState2.DEFAULT);
    }

    private static ConstraintHandler instance = null;

    /**
     * @return the instance
     */
    @NotNull
    public static ConstraintHandler getInstance() {
        // Created lazily on first call; the public constructor still allows other instances, which
        // share only the static state.
        if (instance == null) instance = new ConstraintHandler();
        return instance;
    }

    /**
     * @return the mode of the shared instance
     */
    public static ViewState2 getGlobalMode() {
        // Reads the public field directly, so this can be null where getMode would give DEFAULT.
        return getInstance().mode;
    }

    public ConstraintHandler() {
        // Logs table entry 32 at debug level on every construction.
        Log2.logger.debug(stringTable[32]);
    }

    /**
     * Clears locks, anchor, constraint map and the marker; snap flags, reversed, origin, mode,
     * selection, measure and the static registry keep their values.
     */
    public void reset() {
        lockedX = false;
        lockedY = false;
        lockedZ = false;

        anchor = null;
        anchorData = null;

        constraints.clear();

        // Passing false hides the marker only if it was active; start and end are not read on this
        // path, so nulls are accepted.
        updateMarker(false, null, null);

    }

    /**
     * Draws the direction line at the first or last point of the widget
     * when it is not rotating.
     */
    public void drawHandle(PathWidget widget, int index, boolean rotating, Group scene, Color colour, ShapeInfo tesscap) {
        List pts;
        Vector33 center;
        MutableVector3 scale;
        int end;
        // Points are fetched with a null transform, using table entry 11.
        pts = widget.getPoints(stringTable[11], (Transform3D2) null);
        // Only the first or last point gets a handle, and nothing is drawn while rotating or for
        // an index outside the list.
        if (index >= 0 && index < pts.size() && !rotating) {
            if (index == 0 || index == pts.size() - 1) {
                center = (Vector33) pts.get(index);
                // Picks the segment whose direction is used: segment 0 for the first point, the
                // last segment for the last; e.g. 5 points and index 4 give segment 3, and a
                // single point gives 0.
                end = index == 0 ? index : Math.max(0, pts.size() - 2);
                scale = widget.getDirection(stringTable[42], end, null);

                // Drawn in white with table entry 40 as label, labelled in 3D and segmented, with
                // an empty pattern.
                drawPointToFrame(scene, center, scale, AppearanceFactory2.whiteColor, stringTable[40], tesscap, true, true, "");

            }
        }
    }

    /**
     * Draws all the constraints onto the specified scene
     */
    public static void drawConstraints(
            Group scene,
            ShapeInfo shaper,
            boolean useLabels, boolean dashed, String text, Color colour,
            Transform3D2 tx, Location l1
    ) {
        final Preferences[] RENDER_TYPE_CONTOUR8 = AppContext.getPreferences();

        // Nothing to draw until a solver has put entries in the registry.
        if (registry == null || registry.size() == 0) return;

        AxisFrame lf = Engine.getFrame(l1);

        MutableVector3 xAxis = lf.getXAxis();
        MutableVector3 yAxis = lf.getYAxis();
        MutableVector3 zAxis = lf.getZAxis();

        // Axes are transformed into new vectors, so the frame's own axes are not changed.
        if (tx != null) {
            xAxis = new MutableVector3(xAxis);
            tx.transform(xAxis);

            yAxis = new MutableVector3(yAxis);
            tx.transform(yAxis);

            zAxis = new MutableVector3(zAxis);
            tx.transform(zAxis);
        }

        Vector33 pointA, pointB = null;
        String labelA = stringTable[2], labelB;

        // Walks registry entries by index; keys matching none of the six axis keys draw nothing.
        for (int i = 0; i < registry.size(); i++) {
            String key = (String) registry.keyAt(i);

            labelA += key + stringTable[22];

            boolean singleAxis = key.equals(keyX) || key.equals(keyY) || key.equals(keyZ);
            boolean twoAxes = key.equals(keyXY) || key.equals(keyXZ) || key.equals(keyYZ);

            // Single-axis entries hold one point; the line runs through it along the axis its key
            // names.
            if (singleAxis) {

                pointA = (Vector33) registry.get(key);
                if (pointA == null) continue;

                // Entries 38 and 13 are keyX and keyY (see the static initializer), so keyX picks
                // the x axis and label 33, keyY the y axis and label 31, and any other key z with
                // label 26.
                labelB = stringTable[38].equals(key) ? stringTable[33] :
                        stringTable[13].equals(key) ? stringTable[31] : stringTable[26];

                MutableVector3 dirVector = stringTable[38].equals(key) ? xAxis :
                        stringTable[13].equals(key) ? yAxis : zAxis;

                if (tx != null) {
                    pointA = new Vector33(pointA);
                    tx.transform(pointA);
                }

                drawPointToFrame(scene, pointA, dirVector, colour, labelB, shaper, useLabels, dashed, text);
                // With preferences present, a single-axis entry stops after its one line.
                if (RENDER_TYPE_CONTOUR8 != null) continue;
            }

            if (singleAxis || twoAxes) {

                // Two-axis entries hold {origin, solved point} as solveOffset stores them.
                Vector33[] pair = (Vector33[]) registry.get(key);
                if (pair == null) continue;

                String labelC = stringTable[36].equals(key) ? stringTable[4] :
                        stringTable[9].equals(key) ? stringTable[4] : stringTable[31];

                String labelD = stringTable[36].equals(key) ? stringTable[14] :
                        stringTable[9].equals(key) ? stringTable[31] : stringTable[14];

                // Entries 36 and 9 are keyXZ and keyXY: keyXZ pairs x with z, keyXY x with y, and
                // the remaining case y with z.
                MutableVector3 dirVecA = stringTable[36].equals(key) ? xAxis :
                        stringTable[9].equals(key) ? xAxis : yAxis;

                MutableVector3 dirVecB = stringTable[36].equals(key) ? zAxis :
                        stringTable[9].equals(key) ? yAxis : zAxis;

                pointA = pair[0];
                pointB = pair[1];

                // Transformed points are new objects, so the registry's points are left as stored.
                if (tx != null) {
                    pointA = new Vector33(pair[0]);
                    tx.transform(pointA);

                    pointB = new Vector33(pair[1]);
                    tx.transform(pointB);
                }

                drawDoubleArrow(scene, pointA.x, pointA.y, pointA.z,
                        pointB.x, pointB.y, pointB.z,
                        dirVecA.x, dirVecA.y, dirVecA.z,
                        dirVecB.x, dirVecB.y, dirVecB.z,
                        colour, labelC, labelD, shaper,
                        useLabels, dashed, text);
            }

        }
    }

    public static void drawVectorSegment(Group scene,
                                         Vec3 pt, Vector3d dir, Color color, String label,
                                         ViewType viewtype,
                                         ShapeInfo shaper, boolean label3D, boolean segmented, String pattern) {
        // A null point or direction draws nothing; otherwise the components go straight to
        // drawSegmentCoords.
        if (pt == null || dir == null) return;

        drawSegmentCoords(scene, pt.x, pt.y, pt.z, dir.x, dir.y, dir.z,
                color, label, shaper, label3D, segmented, pattern);
    }

    public static void drawPointToFrame(Group scene,
                                        Vector33 pt, MutableVector3 frame,
                                        Color color,
                                        String label,
                                        ShapeInfo shaper,
                                        boolean label3D,
                                        boolean segmented,
                                        String pattern) {
        // Same guard and forwarding as drawVectorSegment, for a Vector33 point and a frame axis.
        if (pt == null || frame == null) return;

        drawSegmentCoords(scene, pt.x, pt.y, pt.z, frame.x, frame.y, frame.z,
                color, label, shaper, label3D, segmented, pattern);
    }

    public static void drawWorldToFrame(Group scene,
                                        Vec3 pt, MutableVector3 frame, Color color, String label,

                                        ShapeInfo shaper, boolean label3D, boolean segmented, String pattern) {
        if (pt == null || frame == null) return;

        drawSegmentCoords(scene, pt.x, pt.y, pt.z, frame.x, frame.y, frame.z,
                color, label, shaper, label3D, segmented, pattern);
    }

    public static void drawPointToVector(Group scene,
                                         Vector33 pt, Vector3d dir, Color col, String label,
                                         ShapeInfo shaper, boolean label3D, boolean segmented, String pattern) {
        if (pt == null || dir == null) return;

        drawSegmentCoords(scene, pt.x, pt.y, pt.z, dir.x, dir.y, dir.z,
                col, label, shaper, label3D, segmented, pattern);
    }

    public static void drawSegmentCoords(
            Group scene,
            double ox, double oy, double oz,
            double dx, double dy, double dz,
            Color col,
            String label,
            ShapeInfo shaper,
            boolean label3D,
            boolean segmented,
            String pattern
    ) {
        // The line spans 1000 times the direction each way from the origin, so its length scales
        // with the direction; origin (1,2,3) and direction (0,1,0) give (1,-998,3) to (1,1002,3).
        double _LINE_LEN = 1000.0;

        LineRenderer.drawLine(scene, ox - (dx * _LINE_LEN),
                oy - (dy * _LINE_LEN),
                oz - (dz * _LINE_LEN),
                ox + (dx * _LINE_LEN),
                oy + (dy * _LINE_LEN),
                oz + (dz * _LINE_LEN),
                col, label, false, 0f, true,
                shaper, label3D, segmented, false, pattern);
    }

    public static void drawBisector(Group scene,
                                    Vector33 o1, Vector33 o2, MutableVector3 dir1, MutableVector3 dir2, Color c,
                                    String l1, String l2,
                                    ShapeInfo shaper, boolean label3D, boolean segmented, String pattern) {
        // Any null input draws nothing.
        if (o1 == null || o2 == null || dir1 == null || dir2 == null) return;

        // Both guide lines pass through o1; o2 is used only for the connecting lines below.
        drawPointToFrame(scene, o1, dir1, c, l1, shaper, label3D, segmented, pattern);
        drawPointToFrame(scene, o1, dir2, c, l2, shaper, label3D, segmented, pattern);

        // Projects the offset between o1 and o2 onto each direction; the results are lengths along
        // the directions only when dir1 and dir2 are unit vectors.
        MutableVector3 rVec = Factory.vectorBetween(o1, o2);

        float lenA = (float) Factory.dot((Tuple3) rVec, (Tuple3) dir1);
        float lenB = (float) Factory.dot((Tuple3) rVec, (Tuple3) dir2);

        // Points on the two guide lines at those lengths from o1, computed in float precision.
        Vector33 pointC = new Vector33((float) (o1.x + (lenA * dir1.x)), (float) (o1.y + (lenA * dir1.y)), (float) (o1.z + (lenA * dir1.z)));
        Vector33 pointD = new Vector33((float) (o1.x + (lenB * dir2.x)), (float) (o1.y + (lenB * dir2.y)), (float) (o1.z + (lenB * dir2.z)));

        // Joins o2 to each of those points, both labelled with table entry 29.
        LineRenderer.drawLine(scene, o2.x, o2.y, o2.z, pointC.x, pointC.y, pointC.z, c, stringTable[29], false, 0f, true, shaper, label3D, segmented, false, pattern);
        LineRenderer.drawLine(scene, o2.x, o2.y, o2.z, pointD.x, pointD.y, pointD.z, c, stringTable[29], false, 0f, true, shaper, label3D, segmented, false, pattern);

        // o1, C, o2, D as one polyline outline the figure spanned by the two guide lines; labelled
        // with entry 15.
        List<Vector33> list = new ArrayList<Vector33>();
        list.add(new Vector33(o1));
        list.add(pointC);
        list.add(o2);
        list.add(pointD);

        LineRenderer.drawPolyline(scene, list, c, stringTable[15], false, true, shaper, label3D, segmented, false, pattern);
    }

    public static void drawDoubleArrow(Group scene,
                                       double r1x, double r1y, double r1z,
                                       double r2x, double r2y, double r2z,
                                       double dir1x, double dir1y, double dir1z,
                                       double dir2x, double dir2y, double dir2z,
                                       Color c, String l1, String l2,
                                       ShapeInfo shaper, boolean label3D, boolean segmented, String pattern) {
        // Both guide lines start at r1; r2 appears only in the projections below.
        drawSegmentCoords(scene, r1x, r1y, r1z, dir1x, dir1y, dir1z, c, l1, shaper, label3D, segmented, pattern);
        drawSegmentCoords(scene, r1x, r1y, r1z, dir2x, dir2y, dir2z, c, l2, shaper, label3D, segmented, pattern);

        // Directions are normalised, so each must be nonzero; their lengths otherwise do not
        // matter.
        double r1Len = Math.sqrt(dir1x * dir1x + dir1y * dir1y + dir1z * dir1z);
        double r2Len = Math.sqrt(dir2x * dir2x + dir2y * dir2y + dir2z * dir2z);

        double sv1x = dir1x / r1Len;
        double sv1y = dir1y / r1Len;
        double sv1z = dir1z / r1Len;

        double sv2x = dir2x / r2Len;
        double sv2y = dir2y / r2Len;
        double sv2z = dir2z / r2Len;

        // mu1 and mu2 are distances along each unit direction to the foot of the perpendicular
        // from r2, taking dotComponents as a dot product; e.g. r1 (0,0,0), r2 (3,4,0), dir1
        // (2,0,0), dir2 (0,1,0) give mu1 3 and mu2 4, so q1 is (3,0,0) and q2 (0,4,0).
        double mu1 = Factory.dotComponents(r2x - r1x, r2y - r1y, r2z - r1z, sv1x, sv1y, sv1z);
        double mu2 = Factory.dotComponents(r2x - r1x, r2y - r1y, r2z - r1z, sv2x, sv2y, sv2z);

        double q1x = r1x + mu1 * sv1x;
        double q1y = r1y + mu1 * sv1y;
        double q1z = r1z + mu1 * sv1z;

        double q2x = r1x + mu2 * sv2x;
        double q2y = r1y + mu2 * sv2y;
        double q2z = r1z + mu2 * sv2z;

        // r2 is joined to q1 under table entry 0 and to q2 under entry 29.
        LineRenderer.drawLine(scene, r2x, r2y, r2z, q1x, q1y, q1z, c, stringTable[0], false, 0f, true, shaper, label3D, segmented, false, pattern);
        LineRenderer.drawLine(scene, r2x, r2y, r2z, q2x, q2y, q2z, c, stringTable[29], false, 0f, true, shaper, label3D, segmented, false, pattern);

        // r1, q1, r2, q2 in that order trace the quadrilateral, converted to float; labelled with
        // entry 8.
        List<Vector33> list = new ArrayList<Vector33>();
        list.add(new Vector33((float) r1x, (float) r1y, (float) r1z));
        list.add(new Vector33((float) q1x, (float) q1y, (float) q1z));
        list.add(new Vector33((float) r2x, (float) r2y, (float) r2z));
        list.add(new Vector33((float) q2x, (float) q2y, (float) q2z));

        LineRenderer.drawPolyline(scene, list, c, stringTable[8], false, true, shaper, label3D, segmented, false, pattern);
    }

    /**
     * @return an array holding the end point and the start point
     */
    public Vec3[] solveEndpoints(Vector33 w1, Vector33 w2, Vec3 v1, Vector3d v2, Vec3 v3,
                                 Location l1, boolean axisFlag, Vec3 v4) {

        final Preferences[] RENDER_TYPE_CONTOUR7 = AppContext.getPreferences();

        // dir keeps the full w1-to-w2 offset; mVec is its unit direction for the projections, e.g.
        // w1 (0,0,0) and w2 (0,3,4) give dir (0,3,4) and mVec (0,0.6,0.8).
        Vector3d dir = new Vector3d(w2.x - w1.x, w2.y - w1.y, w2.z - w1.z);
        Vector3d mVec = new Vector3d(dir);
        // A zero-length offset, or missing preferences, replaces mVec with the unit x axis instead
        // of normalising.
        if (dir.lengthSquared() != 0.0 && RENDER_TYPE_CONTOUR7 != null) {
            mVec.normalize(); // normalize a nonzero vector
        } else {
            mVec = new Vector3d(1.0, 0.0, 0.0);
        }


        AxisFrame lFrame = Engine.getFrame(l1);

        MutableVector3 xAxis = lFrame.getXAxis();
        MutableVector3 yAxis = lFrame.getYAxis();
        MutableVector3 zAxis = lFrame.getZAxis();

        Vec3 endPoint = null;
        Vec3 startPoint = null;

        // With a reference point v1 the start is placed first and the end follows it; without one
        // the end is placed first.
        if (v1 != null) {
            // Moves v1 onto the line through w1 along mVec.
            startPoint = Factory.projectOntoLine(v1, w1, mVec, false);
            if (Factory.offsetBetween(w1, startPoint) != null) {

                boolean useAxial = false;
                // Reversed mode turns all three snaps off here.
                boolean reversedFlag = isReversed();
                boolean snapXFlag = reversedFlag ? useAxial : isSnapX();
                boolean snapYFlag = reversedFlag ? useAxial : isSnapY();
                boolean snapZFlag = reversedFlag ? useAxial : isSnapZ();

                // Each snap intersects with a plane through w1 normal to its axis and records w1
                // in the static registry; unlike solveOffset this method does not clear the
                // registry first, so its entries add to what is there.
                if (snapXFlag) {
                    startPoint = Factory.intersectLinePlane(startPoint, xAxis, w1, xAxis);
                    registry.put(stringTable[5], new Vector33(w1));
                    // With preferences present, an X snap stops Y and Z, and a Y snap stops Z, so
                    // at most one axis applies; otherwise later snaps refine the earlier result.
                    if (RENDER_TYPE_CONTOUR7 != null) {
                        snapYFlag = false;
                        snapZFlag = false;
                    }
                }

                if (snapYFlag) {
                    startPoint = Factory.intersectLinePlane(startPoint, yAxis, w1, yAxis);
                    registry.put(stringTable[10], new Vector33(w1));
                    if (RENDER_TYPE_CONTOUR7 != null) {
                        snapZFlag = false;
                    }

                }

                if (snapZFlag) {
                    startPoint = Factory.intersectLinePlane(startPoint, zAxis, w1, zAxis);
                    registry.put(stringTable[17], new Vector33(w1));

                }

            }

            // The end keeps the original offset from the start, e.g. start (1,0,0) and dir (0,3,4)
            // give end (1,3,4).
            endPoint = new Vec3((startPoint.x + dir.x),
                    (startPoint.y + dir.y), (startPoint.z + dir.z));
        } else {
            // With axisFlag, the plane through v4 is intersected first and that point then serves
            // as the plane point for the end; otherwise v3 serves directly.
            if (axisFlag) {
                endPoint = Factory.intersectDirectedPlane(w2, mVec,
                        Factory.intersectDirectedPlane(w2, v2, v4, v2), mVec);
            } else {
                endPoint = Factory.intersectDirectedPlane(w2, mVec, v3, v2);
            }
            // The start is the end moved back by dir, keeping the w1-to-w2 offset.
            startPoint = Factory.addScaled(endPoint, dir, -1.0);
        }

        // Order is end first, then start.
        return new Vec3[]{endPoint, startPoint};
    }

    @Deprecated
    public Vec3 computeEndpoint(
            Vector33 w1, Vector33 w2, Location l1) {
        // Forwards this instance's snap and reversed flags with the location's frame to the static
        // solver, which also rewrites the registry.
        AxisFrame frame = Engine.getFrame(l1);
        boolean snapXOn = isSnapX(),
                snapYOn = isSnapY(),
                snapZOn = isSnapZ(),
                reversed = isReversed();
        return solveOffset(w1, w2, frame, snapXOn, snapYOn, snapZOn,
                reversed);
    }

    public static Vec3 solveOffset(Vector33 p1, Vector33 p2,
                                   AxisFrame frame, boolean snapX,
                                   boolean snapY, boolean snapZ, boolean reversed) {
        double RENDER_TYPE_CONTOUR6 = 0.1;
        final Preferences[] RENDER_TYPE_CONTOUR5 = AppContext.getPreferences();

        // If the offset between the points is null, the result stays p1.
        Vector33 result = p1;
        // A null frame falls back to the unit axes from Factory.
        MutableVector3 x = frame != null ? frame.getXAxis() : Factory.unitX();
        MutableVector3 y = frame != null ? frame.getYAxis() : Factory.unitY();
        MutableVector3 z = frame != null ? frame.getZAxis() : Factory.unitZ();

        Vector3d dif = Factory.delta(p2.x, p2.y, p2.z, p1.x, p1.y, p1.z);

        // Cleared on every call, so afterwards the registry holds only this solve's markers.
        registry.clear();
        resolve:
        if (dif != null) {
            snapX = reversed ? false : snapX;
            snapY = reversed ? false : snapY;
            snapZ = reversed ? false : snapZ;

            // resolve both snap flags
            boolean xyFlag = false;
            // Two flags together pick a plane mode and clear all single flags; the checks run in
            // order, so with all three set only the x-y mode applies, and x with z alone gives the
            // z-x mode.
            if (snapX && snapY) {
                xyFlag = true;
                snapX = false;
                snapY = false;
                snapZ = false;
            }

            boolean zxFlag = false;
            if (snapX && snapZ) {
                zxFlag = true;
                snapX = false;
                snapY = false;
                snapZ = false;

            }

            boolean yzFlag = false;
            if (snapY && snapZ) {
                yzFlag = true;
                snapX = false;
                snapY = false;
                snapZ = false;

            }

            // Per-axis deviations of the p1-p2 offset, compared with 0.1 in the two-axis modes
            // below.
            double X = Factory.axisDeviation(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, x.x, x.y, x.z);
            double Y = Factory.axisDeviation(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, y.x, y.y, y.z);
            double Z = Factory.axisDeviation(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, z.x, z.y, z.z);

            Vec3 endPoint;

            // A single snap intersects with the plane normal to that axis and stores p2 under that
            // axis key; result becomes null if the intersection gives null.
            if (snapX) {
                endPoint = Factory.intersectAxisPlane(p1, x, p2, x);
                result = endPoint != null ? new Vector33(endPoint) : null;

                registry.put(keyX, p2);
                // With preferences present the first matching case ends resolution; without, the
                // later cases still run and the last assignment to result wins.
                if (RENDER_TYPE_CONTOUR5 != null) {
                    break resolve;
                }

            }


            if (snapY) {
                endPoint = Factory.intersectAxisPlane(p1, y, p2, y);
                result = endPoint != null ? new Vector33(endPoint) : null;

                registry.put(keyY, p2);
                if (RENDER_TYPE_CONTOUR5 != null) {
                    break resolve;
                }

            }

            if (snapZ) {
                endPoint = Factory.intersectAxisPlane(p1, z, p2, z);
                result = endPoint != null ? new Vector33(endPoint) : null;

                registry.put(keyZ, p2);
                if (RENDER_TYPE_CONTOUR5 != null) {
                    break resolve;
                }

            }

            // In x-y mode a deviation under 0.1 on y, then on x, snaps to that single axis;
            // otherwise the point is projected across z and the pair {p2, result} is stored for
            // drawConstraints.
            if (xyFlag) {
                if (Y < RENDER_TYPE_CONTOUR6) {
                    endPoint = Factory.intersectAxisPlane(p1, y, p2, y);
                    result = endPoint != null ? new Vector33(endPoint) : null;

                    registry.put(keyY, p2);
                    if (RENDER_TYPE_CONTOUR5 != null) {
                        break resolve;
                    }

                }

                if (X < RENDER_TYPE_CONTOUR6) {
                    endPoint = Factory.intersectAxisPlane(p1, x, p2, x);
                    result = endPoint != null ? new Vector33(endPoint) : null;

                    registry.put(keyX, p2);
                    if (RENDER_TYPE_CONTOUR5 != null) {
                        break resolve;
                    }

                }

                result = Factory.projectAcrossAxis(p1, p2, z, false);

                registry.put(stringTable[25], new Vector33[]{p2, new Vector33(result)});
                if (RENDER_TYPE_CONTOUR5 != null) {
                    break resolve;
                }

            }

            // Same order for z-x: x is checked first, then z, with y as the projection axis.
            if (zxFlag) {
                if (X < RENDER_TYPE_CONTOUR6) {
                    endPoint = Factory.intersectAxisPlane(p1, x, p2, x);
                    result = endPoint != null ? new Vector33(endPoint) : null;

                    registry.put(keyX, p2);
                    if (RENDER_TYPE_CONTOUR5 != null) {
                        break resolve;
                    }

                }

                if (Z < RENDER_TYPE_CONTOUR6) {
                    endPoint = Factory.intersectAxisPlane(p1, z, p2, z);
                    result = endPoint != null ? new Vector33(endPoint) : null;

                    registry.put(keyZ, p2);
                    if (RENDER_TYPE_CONTOUR5 != null) {
                        break resolve;
                    }

                }

                result = Factory.projectAcrossAxis(p1, p2, y, false);

                registry.put(stringTable[27], new Vector33[]{p2, new Vector33(result)});
                if (RENDER_TYPE_CONTOUR5 != null) {
                    break resolve;
                }

            }

            // y-z mode checks y then z and projects across x; as the last case it needs no break.
            if (yzFlag) {
                if (Y < RENDER_TYPE_CONTOUR6) {
                    endPoint = Factory.intersectAxisPlane(p1, y, p2, y);
                    result = endPoint != null ? new Vector33(endPoint) : null;

                    registry.put(keyY, p2);
                    if (RENDER_TYPE_CONTOUR5 != null) {
                        break resolve;
                    }

                }

                if (Z < RENDER_TYPE_CONTOUR6) {
                    endPoint = Factory.intersectAxisPlane(p1, z, p2, z);
                    result = endPoint != null ? new Vector33(endPoint) : null;

                    registry.put(keyZ, p2);
                    if (RENDER_TYPE_CONTOUR5 != null) {
                        break resolve;
                    }

                }

                result = Factory.projectAcrossAxis(p1, p2, x, false);

                registry.put(stringTable[34], new Vector33[]{p2, new Vector33(result)});
            }
        }

        // Built from p1 when no case changed the result.
        return new Vec3(result);
    }

    @Override
    public String toString() {
        Preferences[] RENDER_TYPE_CONTOUR4 = AppContext.getPreferences();
        StringBuilder s = new StringBuilder();

        // Field order follows getDeclaredFields, which the JDK leaves unspecified; only fields
        // describeField recognises appear, each on a new line after its name and separator entry
        // 7.
        Field[] collection = ConstraintHandler.class.getDeclaredFields();
        for (Field field : collection) {
            String r = describeField(field.getName());
            if (r != null) {
                s.append("\n").append(field.getName()).append(stringTable[7]).append(r);
            }
        }

        return s.toString();
    }

    /**
     * Maps a field name to its current value as text, or null for a null name or one it does not
     * know.
     */
    private String describeField(final String n) {
        if (n != null) {
            // compares by hash first, then with the table entry
            switch (n.hashCode()) {
                // The equals check after each hash match is needed because different strings can
                // share a hash code.
                case -1935467216:
                    if (n.equals(stringTable[28])) {
                        return Boolean.toString(lockedY);
                    }
                    break;
                case -1609547661:
                    if (n.equals(stringTable[37])) {
                        return Boolean.toString(dragging);
                    }
                    break;
                case -891456773:
                    if (n.equals(stringTable[21])) {
                        return Boolean.toString(lockedZ);
                    }
                    break;
                case -467925957:
                    if (n.equals(stringTable[23])) {
                        return Integer.toString(segmentCount);
                    }
                    break;
                case -467925956:
                    if (n.equals(stringTable[39])) {
                        return Integer.toString(segmentIndex);
                    }
                    break;
                case -263736508:
                    if (n.equals(stringTable[41])) {
                        return Boolean.toString(previewing);
                    }
                    break;
                case -131621521:
                    if (n.equals(stringTable[19])) {
                        return Boolean.toString(lockedAll);
                    }
                    break;
                case 621246947:
                    if (n.equals(stringTable[35])) {
                        return Boolean.toString(snappable);
                    }
                    break;
                case 983852277:
                    if (n.equals(stringTable[18])) {
                        // A null measure, like a null anchor below, is reported with a fixed table
                        // entry instead of its toString.
                        return measure != null ? measure.toString() : stringTable[1];
                    }
                    break;
                case 1545777516:
                    if (n.equals(stringTable[3])) {
                        return Boolean.toString(mirrored);
                    }
                    break;
                case 1943875903:
                    if (n.equals(stringTable[6])) {
                        return anchor != null ? anchor.toString() : stringTable[12];
                    }
                    break;
                case 1972357146:
                    if (n.equals(stringTable[16])) {
                        return Boolean.toString(lockedX);
                    }
                    break;
                default:
            }
        }
        return null;

    }

    /**
     * Filled once by the static initializer; labels, field names for describeField and the axis
     * keys all come from it by index.
     */
    private static final String[] stringTable;

    static {
        // Decodes the string table: every segment is XOR-ed with a key and a seven-step mask,
        // first from one buffer with key 34, then from a second one with key 32.
        String[] decoded = new String[43];
        int writeIndex = 0;

        String sourceBuffer = "";
        int sourceLimit = "".length();

        int readIndex = -1;
        int blockSize = 6;
        int blockOffset = 34;
        boolean secondBuffer = false;

        // Each pass takes blockSize characters after readIndex, transforms them and stores the
        // interned result in the next slot of decoded; the character just past the block gives the
        // next block's size.
        while (true) {
            ++readIndex;
            char[] segmentChars = sourceBuffer.substring(readIndex,
                    readIndex + blockSize).toCharArray();
            int segmentIndex = 0;

            do {
                byte maskValue;
                switch (segmentIndex % 7) {
                    case 0:
                        maskValue = 24;
                        break;
                    case 1:
                        maskValue = 96;
                        break;
                    case 2:
                        maskValue = 51;
                        break;
                    case 3:
                        maskValue = 2;
                        break;
                    case 4:
                        maskValue = 73;
                        break;
                    case 5:
                        maskValue = 32;
                        break;
                    default:
                        maskValue = 82;
                }

                segmentChars[segmentIndex] = (char) (segmentChars[segmentIndex] ^ (blockOffset ^ maskValue));
                segmentIndex = segmentIndex + 1;
            } while (segmentIndex < segmentChars.length);

            decoded[writeIndex++] = new String(segmentChars).intern();
            readIndex += blockSize;
            // When the first buffer runs out, the loop restarts on the second with a block size of
            // 12; after the second it stops.
            if (readIndex < sourceLimit) {
                blockSize = sourceBuffer.charAt(readIndex);
            } else if (!secondBuffer) {
                sourceBuffer = "";
                sourceLimit = "".length();
                blockSize = 12;
                readIndex = -1;
                blockOffset = 32;
                secondBuffer = true;
            } else {
                break;
            }
        }

        stringTable = decoded;
        // Keys are entries of the same table, so drawConstraints's comparisons with entries 38,
        // 13, 36 and 9 test for keyX, keyY, keyXZ and keyXY.
        keyXZ = decoded[36];
        keyY = decoded[13];
        keyXY = decoded[9];
        keyYZ = decoded[20];
        keyX = decoded[38];
        keyZ = decoded[30];
    }

}
