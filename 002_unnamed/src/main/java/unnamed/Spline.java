/*
 * Spline is a scene element built from two Frame3D frames: the inherited baseFrame and its own
 * editable frame. rebuildShapes samples each frame into 32 points with step 0.05. Points from
 * baseFrame go to axisPoints and points from frame go to curvePoints, and curveShape is placed at
 * the frame origin. Dragging, matrix transforms and surface snapping change only the frame
 * position, then rebuild the shapes. Both load paths (binary readState and text parseDisplayLines)
 * end with initialize(null), rebuildShapes, finishLoading in that order. All labels and keys come
 * from a static string table filled when the class initializes.
 */
package unnamed;

import geometry.MutableVector3;
import geometry.Point3Like;
import org.jogamp.vecmath.Matrix4d;
import geometry.Transform3D2;
import geometry.Tuple3;
import geometry.Vec2;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;
import geometry.Vector33;

import annotations.Localized;
import annotations.NotNull;

import app.storage.PointFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

public class Spline extends SceneElement {

    /**
     * Type code returned by getTypeCode to identify this kind of element.
     */
    public static final int TYPE_CODE = 3503;

    /**
     * Built only in initialize, and only when pending attributes and an anchor exist; distanceTo,
     * getBounds, getSnapPoints and pickAt skip it while it is null.
     */
    private Game axisShape;
    /**
     * Created on the first rebuildShapes that has a frame and reused after that; clearShapes
     * resets it to null.
     */
    private Game curveShape;

    /**
     * Number of points CurveSampler.sample returns for each frame, used together with SAMPLE_STEP.
     */
    public static final int SAMPLE_COUNT = 32;
    public static final double SAMPLE_STEP = 0.05;

    /**
     * Replaced as a whole on each rebuild by an Arrays.asList view, which is fixed-size, so
     * callers must not add to or remove from it.
     */
    private List<Vector33> curvePoints = new ArrayList<>();
    private List<Vector33> axisPoints = new ArrayList<>();

    /**
     * Returns the field itself, so a caller holding the list keeps seeing the old points after a
     * rebuild replaces it.
     */
    @Override
    public List<Vector33> getAxisPoints() {
        return axisPoints;
    }

    @Override
    public List<Vector33> getCurvePoints() {
        return curvePoints;
    }

    /**
     * state is set to 1 after the superclass constructor runs, so it overrides whatever the
     * superclass set.
     */
    public Spline() {
        super();
        state = 1;
    }

    /**
     * Same as the no-argument constructor but passes the context and project on to the superclass.
     */
    public Spline(AppContext unitData, Project project) {
        super(unitData, project);
        state = 1;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    @Localized
    public String getName() {
        // Read from the static string table, which the static initializer has already filled by
        // the time any instance exists.
        return strings[30];
    }

    @Override
    @Localized
    public String getDescription() {
        // Formats the table entry with an empty argument array.
        return Messages.format(strings[49], new Object[0]);
    }

    /**
     * Takes the map built by the superclass and overwrites the point style stored under one table
     * key with the spline settings; the cast requires that entry to be a PointStyle.
     */
    @Override
    public PropertyMap configureAttributes(String elementName, PropertyMap defaultAttrs) {
        PropertyMap attrs = super.configureAttributes(elementName, defaultAttrs);

        PointStyle cpPref = (PointStyle) attrs.get(strings[34]);
        cpPref.setOutlineColor(Settings2.splineOutlineColor);
        cpPref.setSelectedOutlineColor(Settings2.splineSelectedOutlineColor);
        cpPref.setFillColor(Settings2.splineFillColor);
        cpPref.setSelectedFillColor(Settings2.splineSelectedFillColor);
        cpPref.offset = 0.0;
        cpPref.filled = false;
        cpPref.visible = true;
        cpPref.size = 3;
        cpPref.filter = PointFilter.STANDARD;
        // Point lines follow the settings value only when hasPointLines() is true, and are forced
        // off otherwise.
        final boolean showLine = hasPointLines() ? Settings2.splinePointLines : false;
        cpPref.pointLines = showLine;
        cpPref.labels = Settings2.splineLabels;
        cpPref.indices = Settings2.splineIndices;
        cpPref.coordinates = Settings2.splineCoordinates;
        return attrs;
    }

    @Override
    public void initialize(ElementArgs sceneOptions) {
        super.initialize(sceneOptions);
        if (pendingAttributes == null) {
            return;
        } else {
            // The pending name is applied only when the current label is null or empty, so an
            // existing label is never overwritten.
            final String newName = (String) pendingAttributes.get(strings[1]);
            if (getLabel() == null || getLabel().isEmpty()) {
                setLabel(newName, false);
            }

            // Without an anchor the method returns before building axisShape, so drawing the axis
            // mesh later relies on an anchor having been present.
            if (getAnchor() == null) {
                return;
            }

            // A new axisShape is built on every call that gets this far, centred on the anchor
            // point with the same 0.05 step used for sampling.
            axisShape = new Game(null, getProject());
            axisShape.setStep(0.05, false);
            axisShape.setCenter(getAnchorPoint(), false);
            axisShape.setScale(0.5f, false);
            axisShape.rebuild();
        }
    }

    @Override
    public PropertyMap createSettings() {
        PropertyMap data = new PropertyMap();
        fillSettings(data, -1, getIdentifier(), baseFrame, frameWidth, frameHeight, frame, getProject());
        return data;
    }

    @Override
    public boolean selectAt(ConstraintHandler constraints, ShapeInfo tInfo, DragEvent edit, int x, int y, Vec3 firstPicked, boolean endClick, PovDocument currentDoc) {
        boolean result = false;
        if (frame == null) {
            return result;
        } else {
            PropertyMap attrs = constraints != null ? constraints.getConstraints() : null;
            if (attrs == null) {
                return result;
            } else {
                IntArrays elementAltState = new IntArrays(tInfo);
                // The plane frame is taken from the alternate state when active, otherwise from
                // the constraints map under one table key.
                Frame3D newCalLine = elementAltState.isActive() ? elementAltState.frameOf(this) : (Frame3D) attrs.get(strings[41]);
                // On the first drag step the plane is copied from the current frame and stored, so
                // later steps of the same drag use that plane while the frame itself moves.
                if (newCalLine == null) {
                    newCalLine = new Frame3D(frame);
                    attrs.put(strings[41], newCalLine);
                }

                final MouseRay mousePicker = new MouseRay(tInfo, new Vec2(x, y), new Vec2(edit.startX, edit.startY), getProject());
                final Vec3 P1 = mousePicker.getOrigin();
                final Vec3 mouseDir = mousePicker.getDirection();
                // I1 is the plane hit of the ray direction and I2 the plane hit of the ray origin,
                // each clipped to its own range from the picker.
                Vec3 I1 = Factory.intersectPlane(newCalLine.getPosition(), newCalLine.getNormal(), mouseDir, mousePicker.directionRange);
                if (I1 == null) {
                    return result;
                }

                Vec3 I2 = Factory.intersectPlane(newCalLine.getPosition(), newCalLine.getNormal(), P1, mousePicker.originRange);
                if (I2 == null) {
                    return result;
                }

                // The new position is I2 offset by the difference between I2 and I1, computed by
                // Factory.
                frame.setPosition((Tuple3d) Factory.offset((Point3Like) I2, (Tuple3) Factory.difference((Point3Like) I2, (Point3Like) I1)));
                result = true;
                if (result) {
                    // Marks the change, invalidates, then rebuilds so curvePoints, curveShape and
                    // the pick bounds follow the new position.
                    markChanged();
                    invalidate();
                    rebuildShapes();
                }

                return result;

            }
        }
    }

    @Override
    public void rebuildShapes() {
        super.rebuildShapes();

        if (baseFrame == null) {
            return;
        } else {

            axisPoints = Arrays.asList(CurveSampler.sample(baseFrame, SAMPLE_STEP, SAMPLE_COUNT));

            if (frame == null) {
                return;
            } else {

                // anchorPoints becomes a one-element list holding the frame origin, and
                // frameChanged is raised for other code that reads it.
                anchorPoints = new ArrayList<>();
                anchorPoints.add(frame.getOrigin());
                frameChanged = true;

                curvePoints = Arrays.asList(CurveSampler.sample(frame, SAMPLE_STEP, SAMPLE_COUNT));

                if (curveShape == null) {
                    curveShape = new Game(null, getProject());
                }

                // curveShape is re-centred and rebuilt on every call, so it always matches the
                // current frame origin.
                curveShape.setStep(SAMPLE_STEP, false);
                curveShape.setCenter((Point3Like) frame.getOrigin(), false);
                curveShape.setScale(0.5f, false);
                curveShape.rebuild();

                // Pick radius is 1.1 times the larger frame dimension, so width 10 and height 4
                // give 11.
                pickRadius = 1.1f * (float) Math.max(frameWidth, frameHeight);

                // Must come after pickRadius is set, because the bounds are derived from it.
                updatePickBounds();
            }
        }
    }

    @Override
    public void addToScene(BranchGroup bg, ShapeInfo tInfo, RenderContext options) {
        buildShapes(bg, tInfo, Settings2.splineFrames, true, true, true, false, false, true);
        addHighlights(bg, tInfo);
    }

    private boolean buildShapes(BranchGroup group, ShapeInfo tInfo, boolean withCurve, boolean drawPoints,
            boolean bindingLines, boolean markAllPoints, boolean rematerializing, boolean noState, boolean withAppearance) {
        boolean success = false;

        final Preferences[] pieceTemplate = PointRenderer.getTemplates();

        // Rematerializing forces both flags off, so the shapes are drawn in their plain state.
        final boolean selected = rematerializing ? false : isSelected();
        final boolean hovered = rematerializing ? false : isHovered();
        // The reference number is empty when state is suppressed or there is no view info.
        final String referenceNumber = noState || tInfo == null ? "" : getReferenceNumber(tInfo.getView());

        if (baseFrame == null) {
            return false;
        }

        // Selected gives SELECTED, except selected and hovered with no templates gives HOVERED;
        // not selected but hovered gives HOVERED; anything else stays UNSELECTED.
        SelectionState pickVisualState = SelectionState.UNSELECTED;
        if (selected) {
            pickVisualState = SelectionState.SELECTED;
            if (pieceTemplate == null && hovered) {
                pickVisualState = SelectionState.HOVERED;
            }
        } else if (hovered) {
            pickVisualState = SelectionState.HOVERED;
        }

        String localeKey = strings[18];
        // Display level 1 switches the style key used for the frame shapes.
        if (getDisplayLevel(true) == 1) {
            localeKey = strings[43];
        }

        // The line colour always comes from the unselected style, so selection changes the line
        // width, not the colour.
        Color col = AppearanceFactory2.findNamedColor(ShapeInfo.styleFor(SelectionState.UNSELECTED, false, localeKey, null, tInfo));

        // Both branches read curveShape, so they rely on rebuildShapes having run while frame was
        // set.
        if (frame != null) {
            Appearance app;
            if (selected) {
                // Line width from the selection appearance, 3 when it sets none
                final Appearance markApp = ShapeInfo.appearanceFor(pickVisualState, localeKey, referenceNumber, false, null, getColor(), tInfo, false);
                final LineAttributes lineAttr = markApp.getLineAttributes();
                final float lineWidth = lineAttr != null ? lineAttr.getLineWidth() : 3.0f;

                // The selected frame is drawn as a line through curvePoints in the unselected
                // colour.
                Shape3D lineShape = LineShapes.createLine(curvePoints, true, getRenderMode(), 0.0f, AppearanceFactory2.colorToVector(col), lineWidth, 0);

                if (lineShape != null) {
                    lineShape.setCapability(12);
                    group.addChild(lineShape);
                    success = true;
                    // When templates exist, the selected case draws only the line and leaves out
                    // the mesh.
                    if (pieceTemplate == null) {
                        app = ShapeInfo.appearanceFor(pickVisualState, localeKey, referenceNumber, false, null, getColor(), tInfo, withAppearance);
                        Shape3D handleShape = ShapeFactory.createShape(curveShape.getVertices(), curveShape.getIndices(false), app, getRenderMode(), null);
                        group.addChild(handleShape);
                        success = true;
                    }
                }
            } else {
                // An unselected frame is drawn as the curveShape mesh only, with no line.
                app = ShapeInfo.appearanceFor(pickVisualState, localeKey, referenceNumber, false, null, getColor(), tInfo, withAppearance);
                Shape3D handleShape = ShapeFactory.createShape(curveShape.getVertices(), curveShape.getIndices(false), app, getRenderMode(), null);
                group.addChild(handleShape);
                success = true;
            }
        }

        // Axis geometry from baseFrame is added only when frames are enabled by the caller.
        if (withCurve) {
            if (drawPoints) {
                PointRenderer.addPoints(group, tInfo, baseFrame, 0.03, 1, strings[57], getColor(), selected, hovered, referenceNumber);
            }

            // The axis mesh is drawn only when there is no frame, and it then needs axisShape to
            // have been built by initialize.
            if (frame == null) {
                Appearance app = ShapeInfo.appearanceFor(pickVisualState, strings[47], referenceNumber, false, null, getColor(), tInfo, withAppearance);
                Shape3D handleShape = ShapeFactory.createShape(axisShape.getVertices(), axisShape.getIndices(false), app, getRenderMode(), null);
                group.addChild(handleShape);
            }

            String vertexKey = strings[12];
            boolean showArrows = false;
            // Selection or hover switches the vertex style key and turns on arrows along the axis
            // polyline.
            if (selected || hovered) {
                vertexKey = strings[4];
                showArrows = true;
            }

            LineShapes.addPolyline(group, axisPoints, getColor(), vertexKey, true, true, 0.0f, showArrows, tInfo, selected, hovered, false, referenceNumber);

            // The result is true here even if the frame branch added nothing.
            success = true;
        }

        return success;

    }

    @Override
    public void paint2D(ShapeInfo tInfo, Graphics2D g2) {
        beginPaint2D(tInfo, g2);

        final ConstraintHandler constraints = ConstraintHandler.getInstance();

        final Color colorSel = ShapeInfo.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), null, tInfo);
        final Color colorOut = Color.DARK_GRAY;
        ShapeInfo.colorFor(SelectionState.UNSELECTED, "", getColor(), null, tInfo);

        final IntArrays elementAltState = new IntArrays(tInfo);

        final boolean selected = isSelectedIn(tInfo.getView(), false, true);
        elementAltState.isActive();
        Color currentColorOut = colorOut;
        Color currentColorIn = Color.WHITE;

        // A selected element uses its own colour inside with the selected-vertex colour as
        // outline; otherwise white inside with a dark grey outline.
        if (selected) {
            currentColorIn = getColor();
            currentColorOut = colorSel;
        }

        // The marker is skipped while constraint snapping is on; its size is 12 in marker mode 0
        // and 6 in any other mode.
        if (!constraints.snappable) {
            FeatureFlags2.drawPoint(getMarkerPosition(), getMarkerMode() == 0 ? 12 : 6, tInfo, g2, currentColorIn, currentColorOut, true, true, AppearanceFactory2.fifthAlphaComposite);
        }

        endPaint2D(tInfo, g2);
    }

    @Override
    public List<String> getDisplayLines() {
        List<String> data = super.getDisplayLines();
        if (frame != null) {
            String name2 = frame.serialize();
            data.add(strings[53] + name2);
        }
        return data;
    }

    @Override
    public void parseDisplayLines(List<String> data, Index localize) {
        final Preferences[] pieceTemplate = PointRenderer.getTemplates();

        super.parseDisplayLines(data, localize);
        Iterator itr = data.iterator();

        // Without templates the first line is read before checking for more
        boolean skipCheck = pieceTemplate == null;
        // With templates, an empty list is skipped; without templates next() is called at least
        // once, so an empty list throws NoSuchElementException.
        while (skipCheck || itr.hasNext()) {
            skipCheck = false;
            // The first piece of the split names the field and the second holds its value.
            String[] lineSplit = ((String) itr.next()).split(strings[52]);

            String val0 = lineSplit[0];
            String val1 = "";
            // The value is kept only when the line splits into exactly two pieces and templates
            // exist; otherwise an empty text is passed to parse.
            if (lineSplit.length == 2) {
                val1 = lineSplit[1];
                if (pieceTemplate == null) {
                    val1 = "";
                }
            }

            // The hash is matched first and equals then confirms the key, as a Java string switch
            // does; lines with any other key are ignored.
            switch (val0.hashCode()) {
                case 1513131974:
                    if (val0.equals(strings[3])) {
                        // Each matching line builds a new frame, so when the key occurs more than
                        // once the last one wins.
                        frame = new Frame3D();
                        frame.parse(val1.trim());
                    }
                    break;
                default:
                    break;
            }
        }

        // Same finishing order as readState, so both load paths end in the same state.
        initialize((ElementArgs) null);
        rebuildShapes();
        finishLoading();
    }

    @Override
    public double distanceTo(double worldX, double worldY, double worldZ) {
        double minDist = Double.POSITIVE_INFINITY;

        if (axisShape != null) {
            double distSq = axisShape.distance(worldX, worldY, worldZ);
            if (Math.abs(distSq) < Math.abs(minDist)) {
                minDist = distSq;
            }
        }

        if (curveShape != null) {
            double distSq = curveShape.distance(worldX, worldY, worldZ);
            if (Math.abs(distSq) < Math.abs(minDist)) {
                minDist = distSq;
            }
        }

        return minDist;
    }

    @Override
    public IndexFile getBounds() {
        IndexFile bounds = new IndexFile();
        if (axisShape != null) {
            final IndexFile axisBounds = axisShape.computeBounds();
            if (IndexFile.isValid(axisBounds)) {
                bounds.include(axisBounds);
            }
        }
        if (curveShape != null) {
            final IndexFile curveBounds = curveShape.computeBounds();
            if (IndexFile.isValid(curveBounds)) {
                bounds.include(curveBounds);
            }
        }
        return bounds;
    }

    @Override
    public List<Vec3> getSnapPoints(Vec3 rawPoint) {
        if (curveShape != null) {
            return curveShape.nearestPoints(rawPoint);
        } else if (axisShape != null) {
            return axisShape.nearestPoints(rawPoint);
        }
        return null;
    }

    @Override
    public int getRenderPriority() {
        int case3 = statusOf(TextureKey.prefixName(strings[20]));
        if (case3 != 1) {
            return case3;
        }

        int case4 = statusOf(TextureKey.prefixName(strings[58]));
        if (case4 != 1) {
            return case4;
        }

        int case5 = statusOf(TextureKey.prefixName(strings[35]));
        if (case5 != 1) {
            return case5;
        }

        int case6 = statusOf(TextureKey.prefixName(strings[39]));
        if (case6 != 1) {
            return case6;
        }

        int case7 = statusOf(TextureKey.prefixName(strings[9]));
        if (case7 != 1) {
            return case7;
        }

        int case8 = statusOf(TextureKey.prefixName(strings[11]));
        if (case8 != 1) {
            return case8;
        }

        int case9 = statusOf(TextureKey.prefixName(strings[17]));
        if (case9 != 1) {
            return case9;
        }

        return 1;
    }

    @Override
    public boolean copyFromSource() {
        Frame3D copyLine = null;

        if (pendingAttributes != null) {
            copyLine = frameFromAttributes();
        } else {
            copyLine = baseFrame;
        }

        if (copyLine == null) {
            return false;
        }

        // Builds a new Frame3D from the source instead of sharing the source object.
        frame = new Frame3D(copyLine);
        frameChanged = true;
        rebuildShapes();
        // savedState is taken after the rebuild, so it records the state that goes with the new
        // frame.
        savedState = state;
        setChanged(true);

        return true;
    }

    @Override
    public int hitTest(int mouseX, int mouseY, ShapeInfo tInfo, Vec3 firstPicked, double minDim) {
        int dimension = -1;

        if (frame != null && getProject() != null) {

            final Vec3 pt = new Vec3(frame.getPosition());
            getProject().toWorld(pt, false);

            double distSq = ScreenMath.distanceToPoint(mouseX, mouseY, pt.x, pt.y, pt.z, tInfo, minDim);

            if (distSq != Double.POSITIVE_INFINITY) {
                dimension = 0;
            }
        }

        return dimension;
    }

    @Override
    public PropertyMap saveState() {
        PropertyMap stateInfo = super.saveState();
        stateInfo.put(strings[14], new Frame3D(frame));
        return stateInfo;
    }

    @Override
    public void applyTransform(TransformContext data, Matrix4d transform) {
        if ((transform == null) || (data == null) || (frame == null)) {
            return;
        } else {

            final Frame3D oldCalLine = (Frame3D) data.get(strings[41]);
            if (oldCalLine == null) {
                return;
            } else {

                boolean updated = false;

                // With no document the method returns before any change, even though the stored
                // frame exists.
                if (data.getDocument() == null) {
                    return;
                }

                frame.setPosition((Tuple3d) TransformFactory.transform(oldCalLine.getPosition(), transform));
                updated = true;

                if (updated) {
                    invalidate();
                    rebuildShapes();
                    markChanged();
                }
            }
        }
    }

    @Override
    public void writeState(@NotNull DataWriter out) {
        try {
        super.writeState(out);

        try {
            DataOutputStream dos = out.getStream();

            boolean hasCal = false;
            hasCal = frame != null;
            dos.writeBoolean(hasCal);

            if (hasCal) {
                MatrixUtil.write(frame.getTransform(), dos);
            }
        } catch (Exception ex) {
            Log2.log.error(Log2.describe(ex));
        }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
    }

    @Override
    public boolean readState(DataInputStream dis, String docPath, String snapshotName) {
        try {
            super.readState(dis, docPath, snapshotName);
            // A null path is replaced by a table default and then trimmed and lower-cased.
            docPath = docPath != null ? docPath : strings[48];
            docPath = docPath.trim().toLowerCase();

        try {
            boolean hasCal = dis.readBoolean();
            // When the flag is false, frame keeps whatever value it already had.
            if (hasCal) {
                Transform3D2 calTransform = MatrixUtil.read(dis, false);
                frame = new Frame3D(calTransform);
            }

            initialize((ElementArgs) null);
            rebuildShapes();
            finishLoading();
            return true;
        } catch (Exception ex) {
            Log2.log.debug(Log2.describe(ex));
            return false;
        }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
    }

    @Override
    public Vector33 getPivotPoint() {
        if (frame == null) {
            return null;
        }
        return frame.getOrigin();
    }

    @Override
    public Map<PropertyId, String> getDirectionLabels() {
        Map<PropertyId, String> labels = super.getDirectionLabels();

        labels.put(CenterProperty.CENTER_X, strings[40]);
        labels.put(CenterProperty.CENTER_Y, strings[15]);
        labels.put(CenterProperty.CENTER_Z, strings[7]);

        labels.put(DirectionProperty.DIR_X_X, strings[23]);
        labels.put(DirectionProperty.DIR_X_Y, strings[36]);
        labels.put(DirectionProperty.DIR_X_Z, strings[37]);

        labels.put(DirectionProperty.DIR_Y_X, strings[2]);
        labels.put(DirectionProperty.DIR_Y_Y, strings[13]);
        labels.put(DirectionProperty.DIR_Y_Z, strings[44]);

        labels.put(DirectionProperty.DIR_Z_X, strings[38]);
        labels.put(DirectionProperty.DIR_Z_Y, strings[50]);
        labels.put(DirectionProperty.DIR_Z_Z, strings[27]);

        return labels;
    }

    @Override
    public Map<PropertyId, String> getDirectionValues() {
        Map<PropertyId, String> values = super.getDirectionValues();

        if (frame != null) {

            Vector33 centerPoint = frame.getOrigin();
            Project workPlane = getProject();
            UnitSystem unit = Engine.getUnitSystem();

            Vec3 centerPointA = Location.toDisplayPoint(centerPoint.toVec3(), workPlane, unit);

            MutableVector3 dirV0 = frame.getAxisX();
            MutableVector3 dirV1 = frame.getAxisY();
            MutableVector3 dirV2 = frame.getAxisZ();

            Vector3d dirV0A = Location.toDisplayVector(dirV0.toVector(), workPlane, unit);
            Vector3d dirV1A = Location.toDisplayVector(dirV1.toVector(), workPlane, unit);
            Vector3d dirV2A = Location.toDisplayVector(dirV2.toVector(), workPlane, unit);

            ReportWriter2.put(CenterProperty.CENTER_X, centerPointA.x, values);
            ReportWriter2.put(CenterProperty.CENTER_Y, centerPointA.y, values);
            ReportWriter2.put(CenterProperty.CENTER_Z, centerPointA.z, values);

            ReportWriter2.put(DirectionProperty.DIR_X_X, dirV0A.x, values);
            ReportWriter2.put(DirectionProperty.DIR_X_Y, dirV0A.y, values);
            ReportWriter2.put(DirectionProperty.DIR_X_Z, dirV0A.z, values);

            ReportWriter2.put(DirectionProperty.DIR_Y_X, dirV1A.x, values);
            ReportWriter2.put(DirectionProperty.DIR_Y_Y, dirV1A.y, values);
            ReportWriter2.put(DirectionProperty.DIR_Y_Z, dirV1A.z, values);

            ReportWriter2.put(DirectionProperty.DIR_Z_X, dirV2A.x, values);
            ReportWriter2.put(DirectionProperty.DIR_Z_Y, dirV2A.y, values);
            ReportWriter2.put(DirectionProperty.DIR_Z_Z, dirV2A.z, values);
        }

        return values;
    }

    @Override
    public boolean snapToSurface() {
        if (!isSnapEnabled()) {
            return false;
        }

        if (frame == null) {
            return false;
        }

        boolean applied = false;

        SurfaceHit bestHit = SurfaceHit.find(frame.getPosition(), getProject(), 0.1, AppContext3.getSurfaces(), 2, null, false, 0, true, true);

        if (bestHit != null && bestHit.normal != null && bestHit.distance < 0.01) {
            // The frame is first turned so that it lines up with the surface normal while keeping
            // its position.
            frame = frame.alignedTo(frame.getPosition(), bestHit.normal);

            // The distance is measured from the realigned frame, and the frame then moves that far
            // along its own z axis; for example, a distance of 0.004 moves it 0.004 along the new
            // z.
            double delta = frame.distanceTo(bestHit.point);
            frame.setPosition((Tuple3d) frame.toWorld(0, 0, delta));
            applied = true;
        }

        if (!applied) {
            return false;
        }

        invalidate();
        rebuildShapes();

        return true;
    }

    @Override
    public java.util.stream.Stream<PropertyId> getPropertyStream() {
        return java.util.stream.Stream.concat(super.getPropertyStream(), java.util.stream.Stream.of(FrameProperty.values()));
    }

    @Override
    public Object getProperty(PropertyId property) {
        DirectionProperty typed = property.as(DirectionProperty.class);
        if (typed == null) {
            return super.getProperty(property);
        }
        int ordinal = directionOrdinals()[typed.ordinal()];
        Log2.log.error(strings[16] + this.getClass().getSimpleName() + strings[10] + property + "");
        return null;
    }

    @Override
    public boolean setProperty(PropertyId property, Object value, boolean createMode) {
        DirectionProperty typed = property.as(DirectionProperty.class);
        if (typed == null) {
            return super.setProperty(property, value, createMode);
        }
        int ordinal = directionOrdinals()[typed.ordinal()];
        Log2.log.error(strings[19] + this.getClass().getSimpleName() + strings[59] + property + "");
        return false;
    }

    @Override
    public List<javafx.util.Pair<String, String>> getInfoEntries(String dimensionTypeLabel) {
        List<javafx.util.Pair<String, String>> pairs = new ArrayList<>();

        final Preferences[] pieceTemplate = PointRenderer.getTemplates();

        pairs.add(new javafx.util.Pair<>(strings[0], getDisplayName()));

        List<String> fKeys = new ArrayList<>();
        fKeys.add(strings[22]);
        fKeys.add(strings[8]);

        Iterator keys = fKeys.iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = getAttributeText(key);
            pairs.add(new javafx.util.Pair<>(key, value != null ? value : ""));
        }
        pairs.add(new javafx.util.Pair<>(strings[24], getTypeInfo()));
        pairs.add(new javafx.util.Pair<>(strings[21], getStatusInfo()));
        pairs.add(new javafx.util.Pair<>(strings[54], formatValue(strings[25])));
        pairs.add(new javafx.util.Pair<>(strings[6], formatValue(strings[55])));
        pairs.add(new javafx.util.Pair<>(strings[29], formatValue(strings[45])));
        pairs.add(new javafx.util.Pair<>(strings[32], formatValue(strings[42])));
        pairs.add(new javafx.util.Pair<>(strings[33], formatValue(strings[28])));
        pairs.add(new javafx.util.Pair<>(strings[51], formatValue(strings[31])));
        pairs.add(new javafx.util.Pair<>(strings[56], formatValue(strings[5])));
        pairs.add(new javafx.util.Pair<>(strings[26], formatValue(strings[46])));
        return pairs;
    }

    @Override
    public PickResult pickAt(Vec3 eyePosition, Vector3d rayDir) {
        if (!isPickable()) return null;
        PickResult bestPick = null;
        if (axisShape != null) {
            PickResult pick = axisShape.pick(eyePosition, rayDir);
            if (pick != null) {
                if (bestPick == null || Factory.distance((Point3Like) eyePosition, (Point3Like) pick.getPoint()) < Factory.distance((Point3Like) eyePosition, (Point3Like) bestPick.getPoint())) bestPick = pick;
            }
        }
        if (curveShape != null) {
            PickResult pick = curveShape.pick(eyePosition, rayDir);
            if (pick != null) {
                if (bestPick == null || Factory.distance((Point3Like) eyePosition, (Point3Like) pick.getPoint()) < Factory.distance((Point3Like) eyePosition, (Point3Like) bestPick.getPoint())) bestPick = pick;
            }
        }
        return bestPick;
    }

    @Override
    public void clearShapes(boolean clearDxf) {
        curveShape = null;
        curvePoints = null;
        frame = null;
        super.clearShapes(clearDxf);
    }

    // Lazily built lookup from direction property ordinals to switch indices
    static int[] directionOrdinals() {
        try {
            try {
                int[] cached = fieldOrdinals;
                if (cached != null) {
                    return cached;
                }
            } catch (NoSuchFieldError e) {
                // passThrough hands back the same error, which is thrown again unchanged.
                throw passThrough(e);
            }
            // Sized from the current enum, so every ordinal of DirectionProperty has a slot.
            int[] ordinals = new int[DirectionProperty.values().length];
            try {
                // Each assignment has its own try, so a constant missing at run time leaves only
                // its slot at 0 and the rest still fill.
                ordinals[DirectionProperty.DIR_X_X.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_X_Y.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_X_Z.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_Y_X.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_Y_Y.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_Y_Z.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_Z_X.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_Z_Y.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[DirectionProperty.DIR_Z_Z.ordinal()] = 9;
            } catch (NoSuchFieldError e) {}
            // Two threads may both build the array, but they store equal contents, so either
            // result works.
            fieldOrdinals = ordinals;
            return ordinals;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Throwable passThrough(Throwable cause) {
        // Returns its argument unchanged so the caller can throw it in one expression.
        return cause;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer and indexed by position everywhere in the class.
     */
    private static final String[] strings;
    /**
     * Cache for directionOrdinals; volatile so that a thread reading it sees the fully filled
     * array.
     */
    private static volatile int[] fieldOrdinals;

    // Decodes the string table
    static {
        // Sixty slots, matching the highest index used, strings[59].
        String[] table = new String[60];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // The first chunk length is the char '\b', value 8; after each chunk, the next length is
        // read from the character that follows it.
        char chunkLength = '\b';
        int position = -1;
        decode: while (true) {
            // The first pass uses key 114; the second pass sets key 12 further down.
            int key = 114;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                // A chunk of one character or less skips the transform loop and is stored as it
                // is.
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int bound = limit;
                        char[] unusedBuffer = buffer;
                        int unusedKey = currentKey;
                        limit = bound;
                        if (bound <= index) {
                            String value = new String(buffer).intern();
                            int unusedLimit = limit;
                            // In the first pass, mode is -1 and each chunk moves straight to the
                            // next; when that text ends, the second text is set up and the pass
                            // runs with mode 0.
                            switch (currentMode) {
                                case 0:
                                    table[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    // The table is published only when the mode 0 text is used up,
                                    // and the whole decode loop ends there.
                                    strings = table;
                                    break decode;
                                default:
                                    table[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            key = 12;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = mixKey;
                        char original = target[targetIndex];
                        int salt;
                        // The salt cycles with the character index modulo 7, so characters seven
                        // apart use the same salt.
                        switch (index % 7) {
                            case 0:
                                salt = 68;
                                break;
                            case 1:
                                salt = 48;
                                break;
                            case 2:
                                salt = 60;
                                break;
                            case 3:
                                salt = 51;
                                break;
                            case 4:
                                salt = 38;
                                break;
                            case 5:
                                salt = 38;
                                break;
                            default:
                                salt = 103;
                                break;
                        }
                        // Each character is XORed with the key combined with the salt; because XOR
                        // undoes itself, the same step both encodes and decodes.
                        out[outIndex] = (char) (original ^ (outKey ^ salt));
                        index++;
                        // With a non-zero key, control goes back to the outer loop after each
                        // character, which stores the chunk once index reaches the chunk length.
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
