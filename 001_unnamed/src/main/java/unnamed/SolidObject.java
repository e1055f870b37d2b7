package unnamed;

import annotations.Exposed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class SolidObject extends BaseShape {
    public static final int TYPE_CODE = 3504;
    private static final float THICKNESS_RATIO = 0.15f;
    public static final int SEGMENTS = 32;
    private double lengthU;
    private double lengthV;
    private List<Point3f> basePoints = new ArrayList<>();
    private List<Point3f> points = new ArrayList<>();
    private DataSource2 bounds;
    private CloudLayer shapeNode = null;
    private String appearanceKey = null;

    @Override public List<Point3f> getBasePoints() {
        return this.basePoints;
    }

    @Override public List<Point3f> getAdjustedOutline() {
        return this.points;
    }

    public SolidObject() {
    }

    public SolidObject(final AppState state, final Group2 group) {
        super(state, group);
    }

    @Override public void setup(final AppState state, final Group2 group) {
        super.setup(state, group);
    }

    @Override public void rebuild(final ComponentInfo componentInfo) {
        super.rebuild(componentInfo);
        if (this.componentInfo == null) {
            return;
        }
        this.shapeNode = null;
        final Point3d near = this.camera.pointAt(0.0, 0.0, -this.depth);
        final Point3d far = this.camera.pointAt(0.0, 0.0, 0.0);
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        // box shapes get a box node, every other shape is built as a cylinder
        switch (shape.hashCode()) {
            case 2223296: {
                if (shape.equals(SolidObject.STRING_TABLE[40])) {
                    this.shapeNode = new BoxNode(this, null, this.getAppearanceKey(), this);
                    ((ItemRule) this.shapeNode).setBounds(this.camera, -this.width / 2.0, -this.height / 2.0, -this.depth, this.width / 2.0, this.height / 2.0, 0.0);
                    ((ItemRule) this.shapeNode).setFaces(new boolean[] { false, false, true, true, true, true });
                    this.shapeNode.setVisible(true);
                    this.basePoints = this.camera.sampleRect(0.0, 0.0, 0.0, this.width, this.height);
                    this.bounds = new PlaneSurface(this.basePoints.get(0), this.basePoints.get(1), this.basePoints.get(2));
                    break;
                }
            }
            default: {
                this.shapeNode = new CylinderNode(this, null, this.getAppearanceKey(), this);
                ((CylinderNode) this.shapeNode).setEndpoints(near, far, 0.5 * this.width);
                ((CylinderNode) this.shapeNode).setFaces(new boolean[2]);
                this.shapeNode.recompute();
                this.shapeNode.setVisible(true);
                this.basePoints = Arrays.asList(RingBuilder.build(this.camera, 0.5 * this.width, 32));
                this.bounds = new PolygonOps(this.basePoints, false);
                break;
            }
        }
        if (this.shapeNode != null) {
            this.shapeNode.setProperty(SolidObject.STRING_TABLE[55], false);
            this.shapeNode.setColor(Color.YELLOW, false, false);
            this.shapeNode.setLabel(SolidObject.STRING_TABLE[100]);
        }
        final String lowerCase = (String) this.componentInfo.get(SolidObject.STRING_TABLE[10]);
        if (this.getName() == null || this.getName().isEmpty()) {
            this.setName(lowerCase, false);
        }
        this.appearanceKey = lowerCase;
    }

    @Override public PropertyMap buildProperties() {
        final PropertyMap propertyMap = new PropertyMap();
        this.addBaseProperties(propertyMap, -1, this.getBaseName(), this.camera, this.width, this.height, this.localFrame, this.getAppearanceKey());
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        final Camera frame = (partnerTracker != null) ? partnerTracker.getFrame(1) : null;
        if (frame == null || this.localFrame == null) {
            return propertyMap;
        }
        final Point3d from = this.isReversed() ? this.localFrame.getOrigin() : frame.getOrigin();
        final Point3d to = this.isReversed() ? frame.getOrigin() : this.localFrame.getOrigin();
        final Vector3d vector3 = DistanceCalculator.vectorBetween((Point3d) from, (Point3d) to);
        final Vector3d transform = (this.isReversed() ? this.camera : partnerTracker.camera).transform(vector3.x, vector3.y, vector3.z);
        final double abs = Math.abs(transform.x);
        final double abs2 = Math.abs(transform.y);
        propertyMap.put(HeaderParser.buildName(SolidObject.STRING_TABLE[28], -1, -1, false, false, false, false, false), abs);
        propertyMap.put(HeaderParser.buildName(SolidObject.STRING_TABLE[76], -1, -1, false, false, false, false, false), abs2);
        return propertyMap;
    }

    @Override public double getLimit() {
        if (this.localFrame == null || this.camera == null) {
            return 0.0;
        }
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        if (partnerTracker == null) {
            return 0.0;
        }
        final Camera frame = (partnerTracker != null) ? partnerTracker.getFrame(1) : null;
        if (frame == null) {
            return 0.0;
        }
        final Point3d from = this.isReversed() ? this.localFrame.getOrigin() : frame.getOrigin();
        final Point3d to = this.isReversed() ? frame.getOrigin() : this.localFrame.getOrigin();
        final Vector3d vector3 = DistanceCalculator.vectorBetween((Point3d) from, (Point3d) to);
        final Vector3d transform = (this.isReversed() ? this.camera : partnerTracker.camera).transform(vector3.x, vector3.y, vector3.z);
        return Math.min(SettingsStore.distanceScale * Math.abs(transform.z), SettingsStore.maxRange);
    }

    @Override public boolean isPlaceable(final FilterSettings filterSettings, final RenderContext renderContext) {
        return !this.isLocked();
    }

    @Override public boolean handleInput(final FilterSettings filterSettings, final RenderContext renderContext, final MouseState mouseState, final int n, final int n2, final Point3d point3d, final boolean b, final Item3 item3) {
        boolean pick = false;
        final SelectionCheck selectionCheck = new SelectionCheck(renderContext);
        final int mode = selectionCheck.mode;
        final Camera camera = selectionCheck.isActive() ? selectionCheck.frameFor(this) : this.localFrame;
        final PickRay pickRay = new PickRay(renderContext, new Point2d(n, n2), new Point2d(mouseState.x, mouseState.y), this.getAppearanceKey());
        final Point3d near = pickRay.getNear();
        final Point3d far = pickRay.getFar();
        switch (mode) {
            case 2: {
                // in this mode only box shapes can be picked
                final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
                switch (shape.hashCode()) {
                    case 2223296: {
                        if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                            break;
                        }
                        pick = this.pickBox(filterSettings, camera, near, far, false);
                        break;
                    }
                }
                break;
            }
            default: {
                final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
                switch (shape.hashCode()) {
                    case 2223296: {
                        if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                            pick = this.pick(filterSettings, camera, near, far);
                            break;
                        }
                        pick = this.pickBox(filterSettings, camera, near, far, filterSettings.getFilter() != null && filterSettings.getFilter().active);
                        break;
                    }
                    default: {
                        pick = this.pick(filterSettings, camera, near, far);
                        break;
                    }
                }
                break;
            }
        }
        if (pick) {
            this.refreshScene();
            this.clearCache();
            this.recomputeGeometry();
        }
        return pick;
    }

    @Override public ViewMode[] getHandles(final RenderContext renderContext) {
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                    break;
                }
                return super.getHandles(renderContext);
            }
        }
        return new ViewMode[0];
    }

    @Override public void recomputeGeometry() {
        super.recomputeGeometry();
        this.localFrame = null;
        this.points = null;
        if (this.controlPoints == null || !this.built) {
            return;
        }
        final Vector3d normal = PointListOps.normal(this.controlPoints);
        Point3f origin = null;
        Vector3d vector3 = null;
        Vector3d vector4 = null;
        final String layout = (String) this.getProperty(SolidObject.STRING_TABLE[119]);
        switch (layout.hashCode()) {
            case 2223296: {
                if (layout.equals(SolidObject.STRING_TABLE[47])) {
                    if (this.controlPoints.size() != 4) {
                        return;
                    }
                    this.lengthU = DistanceCalculator.distance(this.controlPoints.get(0), this.controlPoints.get(1));
                    this.lengthV = DistanceCalculator.distance(this.controlPoints.get(1), this.controlPoints.get(2));
                    origin = DistanceCalculator.midpoint(this.controlPoints.get(0), this.controlPoints.get(2));
                    final Vector3d direction = DistanceCalculator.direction(this.controlPoints.get(0), this.controlPoints.get(1));
                    final Vector3d direction2 = DistanceCalculator.direction(this.controlPoints.get(1), this.controlPoints.get(2));
                    vector3 = DistanceCalculator.perpendicular(direction, normal, false);
                    vector3.normalize();
                    vector4 = DistanceCalculator.perpendicular(direction2, normal, false);
                    vector4.normalize();
                    break;
                }
            }
            default: {
                if (this.controlPoints.size() > 2) {
                    // circle through the first three control points
                    origin = new Point3f(LineMath.circumcenter(this.controlPoints.get(0), this.controlPoints.get(1), this.controlPoints.get(2)));
                    this.lengthU = 2.0 * DistanceCalculator.distance(origin, this.controlPoints.get(0));
                    this.lengthV = this.lengthU;
                    vector3 = DistanceCalculator.perpendicular(this.camera.xAxis(), normal, false);
                    vector3.normalize();
                    vector4 = DistanceCalculator.perpendicular(this.camera.yAxis(), normal, false);
                    vector4.normalize();
                    break;
                }
                return;
            }
        }
        (this.localFrame = new Camera()).setOrigin((Tuple3f) origin);
        this.localFrame.setAxes(vector3, vector4, false, false);
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                    this.points = Arrays.asList(RingBuilder.build(this.localFrame, this.getLengthU() / 2.0, 32));
                    break;
                }
                this.points = this.controlPoints;
                break;
            }
            default: {
                this.points = Arrays.asList(RingBuilder.build(this.localFrame, this.getLengthU() / 2.0, 32));
                break;
            }
        }
        this.thickness = THICKNESS_RATIO * (float) Math.max(this.lengthU, this.lengthV);
        this.updateBounds();
    }

    @Override public CloudLayer getShapeNode() {
        return this.shapeNode;
    }

    @Override public void buildScene(final BranchGroup branchGroup, final RenderContext renderContext, final Listener listener) {
        final int styleIndex = this.getStyleIndex(true);
        String s = this.describe(renderContext.getPosition());
        final SelectionCheck selectionCheck = new SelectionCheck(renderContext);
        final boolean marked = this.isMarked();
        final boolean tagged = this.isTagged();
        if (selectionCheck.isActive()) {
            Utils.buildScene(branchGroup, this.getAdjustedOutline(), this.getBasePoints(), this.camera, renderContext, SettingsStore.showPoints, false, false, true, this.getAppearanceKey(), "", true, marked, tagged, styleIndex, this.getColor(), -1);
            this.buildBranch(branchGroup, renderContext);
            return;
        }
        final String s2 = (styleIndex == 1) ? SolidObject.STRING_TABLE[72] : ((styleIndex == 0) ? SolidObject.STRING_TABLE[110] : SolidObject.STRING_TABLE[118]);
        final Color vectorFromColor = AppearanceCatalog.colorOf(RenderContext.materialFor(ColorRole.UNSELECTED, false, s2, null, renderContext));
        if (SettingsStore.showPoints && this.shapeNode != null) {
            final RenderResult render = this.shapeNode.render(renderContext, this);
            if (render.node != null) {
                branchGroup.addChild(render.node);
            }
            LineRenderer.drawLines(branchGroup, this.getBasePoints(), vectorFromColor, SolidObject.STRING_TABLE[89], true, false, 0.0f, false, renderContext, marked, tagged, false, s);
            Utils.addAxisTicks(branchGroup, renderContext, this.camera, 0.3 * Math.min(this.getWidthValue(), this.getHeightValue()), 1, SolidObject.STRING_TABLE[85], this.getColor(), marked, tagged, s);
        }
        if (this.built && this.getAdjustedOutline() != null && this.getAdjustedOutline().size() >= 3) {
            ColorRole color_ROLE = ColorRole.UNSELECTED;
            if (this.isSelected()) {
                color_ROLE = ColorRole.SELECTED;
            }
            else if (this.isHovered()) {
                color_ROLE = ColorRole.HOVERED;
            }
            final Appearance appearanceFor = RenderContext.appearanceFor(color_ROLE, s2, s, false, null, this.getColor(), renderContext, false);
            AppearanceFactory.applyColor(appearanceFor, vectorFromColor);
            final Shape3D build = RingBuilder.buildShape(this.getAdjustedOutline(), 0.0, 0.0, 0.0, true, vectorFromColor, 0.0f, appearanceFor, false);
            if (build != null) {
                branchGroup.addChild(build);
            }
        }
        this.buildBranch(branchGroup, renderContext);
    }

    @Override public void drawOverlay(final RenderContext renderContext, final Graphics2D graphics2D) {
        this.drawDefaults(renderContext, graphics2D);
        final Color vertexColorFor = RenderContext.colorFor(ColorRole.SELECTED_VERTEX, "", this.getColor(), null, renderContext);
        final List<Point3d> points = asPoints(this.controlPoints);
        if (Checks.isEmpty(points) || this.camera == null || this.getVertexCount() <= 1) {
            this.drawSelection(renderContext, graphics2D);
            return;
        }
        if (!new SelectionCheck(renderContext).isActive() && !this.isSelected()) {
            this.drawSelection(renderContext, graphics2D);
            return;
        }
        for (int n = 0; n < points.size(); ++n) {
            ItemNameFormatter.drawPoint(points.get(n), (n != this.getSelectedIndex()) ? 6 : 12, renderContext, graphics2D, this.getColor(), vertexColorFor, true, true, (n != this.getSelectedIndex()) ? AppearanceCatalog.halfAlphaComposite : AppearanceCatalog.fifthAlphaComposite);
        }
        this.drawSelection(renderContext, graphics2D);
    }

    @Override public List<String> getTagList() {
        return super.getTagList();
    }

    @Override public void restore(final List<String> list, final ExportJob exportJob) {
        super.restore(list, exportJob);
        this.rebuild(null);
        this.recomputeGeometry();
        this.refreshView();
    }

    @Override public int getTypeCode() {
        return SolidObject.TYPE_CODE;
    }

    @Override public double distanceTo(final double n, final double n2, final double n3) {
        final Camera camera = this.built ? this.localFrame : this.camera;
        double infinity = Double.POSITIVE_INFINITY;
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                    infinity = Math.abs(LineMath.distanceToCircle(camera.mapX(n, n2, n3), camera.mapY(n, n2, n3), 0.0, 0.0, this.getLengthU() / 2.0));
                    break;
                }
                final DataSource2 bounds = (this.built && this.customBounds != null) ? this.customBounds : this.bounds;
                if (bounds != null && bounds.isValid()) {
                    infinity = bounds.distanceTo(n, n2, n3);
                }
                break;
            }
            default: {
                infinity = Math.abs(LineMath.distanceToCircle(camera.mapX(n, n2, n3), camera.mapY(n, n2, n3), 0.0, 0.0, this.getLengthU() / 2.0));
                break;
            }
        }
        if (this.shapeNode != null) {
            final double distanceTo = this.shapeNode.distanceTo(n, n2, n3);
            if (Math.abs(distanceTo) < Math.abs(infinity)) {
                infinity = distanceTo;
            }
        }
        return infinity;
    }

    @Override public BoundingBox getBoundingBox() {
        final BoundingBox boundingBox = new BoundingBox();
        if (this.shapeNode != null) {
            boundingBox.add(this.shapeNode.getBoundingBox());
        }
        final List<Point3f> points = this.getAdjustedOutline();
        if (!Checks.isEmpty(points)) {
            boundingBox.add(BoundsFactory.fromPoints(points));
        }
        return boundingBox;
    }

    @Override public List<Point3d> getSnapPoints(final Point3d point3d) {
        return null;
    }

    @Override public String getName() {
        return Checks.isEmpty(this.names) ? ((this.appearanceKey != null) ? this.appearanceKey : "") : this.names.get(0);
    }

    @Override public int getOrder() {
        int order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[98]));
        if (order != 1) {
            return order;
        }
        order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[125]));
        if (order != 1) {
            return order;
        }
        order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[79]));
        if (order != 1) {
            return order;
        }
        order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[108]));
        if (order != 1) {
            return order;
        }
        order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[91]));
        if (order != 1) {
            return order;
        }
        order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[36]));
        if (order != 1) {
            return order;
        }
        order = this.countFor(HeaderParser.prefixName(SolidObject.STRING_TABLE[111]));
        if (order != 1) {
            return order;
        }
        return 1;
    }

    @Override public String getDescription() {
        return super.getDescription();
    }

    @Deprecated @Override public String getKind() {
        final String property = (String) this.getProperty(SolidObject.STRING_TABLE[44]);
        if (property != null && SolidObject.STRING_TABLE[75].equalsIgnoreCase(property)) {
            return SolidObject.STRING_TABLE[7];
        }
        final String property2 = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        if (SolidObject.STRING_TABLE[37].equalsIgnoreCase(property2)) {
            return SolidObject.DEFAULT_KIND;
        }
        if (SolidObject.STRING_TABLE[40].equalsIgnoreCase(property2)) {
            return SolidObject.SHAPE_KIND;
        }
        return this.getBaseName();
    }

    @Override public Date getStartTime() {
        return (this.isEnabled() && this.isReversed()) ? new Date() : null;
    }

    @Override public Date getEndTime() {
        return (this.isEnabled() && !this.isReversed()) ? new Date() : null;
    }

    public boolean isReversed() {
        return this.getKey().endsWith(SolidObject.STRING_TABLE[88]);
    }

    @Override protected HeaderParser remapProperty(final HeaderParser headerParser) {
        if (headerParser == null) {
            return null;
        }
        final boolean reversed = this.isReversed();
        HeaderParser headerParser2 = null;
        final String s = SolidObject.RENAMED_NAMES.get(headerParser.key);
        if (s != null) {
            headerParser2 = (reversed ? null : new HeaderParser(headerParser.text.replace(headerParser.key, s)));
        }
        else if (SolidObject.PRESERVED_NAMES.containsKey(headerParser.key)) {
            headerParser2 = (reversed ? headerParser : null);
        }
        else {
            headerParser2 = headerParser;
        }
        return (headerParser2 == null) ? null : headerParser2;
    }

    @Override public String getCombinedName() {
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        return joinText(this.getLabel(), (partnerTracker != null) ? partnerTracker.getLabel() : null, this.isReversed(), SolidObject.STRING_TABLE[43]);
    }

    @Override public String getCombinedNote() {
        final boolean reversed = this.isReversed();
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        String noteText = null;
        String noteText2 = null;
        if (reversed) {
            noteText = this.getNoteText();
            noteText2 = ((partnerTracker != null) ? partnerTracker.getNoteText() : null);
        }
        else {
            noteText = ((partnerTracker != null) ? partnerTracker.getNoteText() : null);
            noteText2 = this.getNoteText();
        }
        if (noteText == null && noteText2 == null) {
            return null;
        }
        if ("".equals(noteText) && "".equals(noteText2)) {
            return "";
        }
        String s = Checks.isBlank(noteText) ? "" : noteText;
        if (!Checks.isBlank(noteText2)) {
            if (!Checks.isBlank(s)) {
                s += "\n" + noteText2;
                return s;
            }
            s = noteText2;
        }
        return s;
    }

    @Override public String getCombinedValue() {
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        return joinText(this.getValueText(), (partnerTracker != null) ? partnerTracker.getValueText() : null, this.isReversed(), "");
    }

    private static String joinText(final String s, final String s2, final boolean b, final String s3) {
        String s4 = null;
        String s5 = null;
        if (b) {
            s4 = s;
            s5 = s2;
        }
        else {
            s4 = s2;
            s5 = s;
        }
        if (s4 == null && s5 == null) {
            return null;
        }
        if ("".equals(s4) && "".equals(s5)) {
            return "";
        }
        if (Checks.isBlank(s4)) {
            s4 = "";
        }
        if (Checks.isBlank(s5)) {
            s5 = "";
        }
        return s4 + s3 + s5;
    }

    @Exposed @Override public String getTypeLabel() {
        return SolidObject.STRING_TABLE[128];
    }

    @Exposed @Override public String getDisplayName() {
        final String kind = this.getKind();
        switch (kind.hashCode()) {
            case -966519004: {
                if (!kind.equals(SolidObject.STRING_TABLE[59])) {
                    break;
                }
                return Messages.format(SolidObject.STRING_TABLE[11], new Object[0]);
            }
            case 2196294: {
                if (!kind.equals(SolidObject.DEFAULT_KIND)) {
                    break;
                }
                return Messages.format(SolidObject.STRING_TABLE[65], new Object[0]);
            }
            case 2223296: {
                if (!kind.equals(SolidObject.SHAPE_KIND)) {
                    break;
                }
                return Messages.format(SolidObject.STRING_TABLE[17], new Object[0]);
            }
        }
        return Messages.format(SolidObject.STRING_TABLE[4], new Object[0]);
    }

    @Override public PropertyMap addProperties(final String s, final PropertyMap propertyMap) {
        if (this.camera == null) {
            return null;
        }
        final PropertyMap addProperties = super.addProperties(s, propertyMap);
        final CylinderProps cylinderProps = (CylinderProps) addProperties.get(SolidObject.STRING_TABLE[32]);
        cylinderProps.renderable = true;
        final Path filePath = Paths.get(Workspace.current().getRootPath(), Long.toString(this.getId()));
        cylinderProps.filePath = filePath;
        cylinderProps.label = SolidObject.STRING_TABLE[116];
        cylinderProps.cacheDir = filePath;
        final Camera camera = new Camera(this.camera);
        camera.setOrigin((Tuple3d) this.camera.pointAt(0.0, 0.0, -0.5 * this.depth));
        cylinderProps.setFrame(camera);
        cylinderProps.setFrameKey(camera, this.getAppearanceKey());
        cylinderProps.setColorA(SettingsStore.STATE_LINE_A);
        cylinderProps.setColorB(SettingsStore.STATE_LINE_B);
        cylinderProps.setColorC(SettingsStore.STATE_LINE_C);
        cylinderProps.setColorD(SettingsStore.STATE_LINE_D);
        cylinderProps.doubleSided = true;
        cylinderProps.useTexture = (this.isFiltered() ? SettingsStore.sharedFlag : false);
        cylinderProps.opacityA = SettingsStore.opacityA;
        cylinderProps.opacityB = SettingsStore.opacityB;
        cylinderProps.opacityC = SettingsStore.opacityC;
        cylinderProps.sides = 2;
        return addProperties;
    }

    @Override public boolean initializePoints() {
        if (this.camera == null) {
            return false;
        }
        final Camera worldFrame = this.getWorldFrame();
        if (worldFrame == null) {
            return false;
        }
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (shape.equals(SolidObject.STRING_TABLE[40])) {
                    this.controlPoints = worldFrame.sampleRect(0.0, 0.0, 0.0, this.width, this.height);
                    break;
                }
            }
            default: {
                // three points 120 degrees apart on the circle
                final double n = 0.5 * this.width;
                this.controlPoints = new ArrayList<>();
                this.controlPoints.add(new Point3f(worldFrame.pointAt(n * Math.cos(0.0), n * Math.sin(0.0), 0.0)));
                this.controlPoints.add(new Point3f(worldFrame.pointAt(n * Math.cos(2.0943951023931953), n * Math.sin(2.0943951023931953), 0.0)));
                this.controlPoints.add(new Point3f(worldFrame.pointAt(n * Math.cos(4.1887902047863905), n * Math.sin(4.1887902047863905), 0.0)));
                break;
            }
        }
        this.built = true;
        this.recomputeGeometry();
        this.traceOutline();
        this.recomputeGeometry();
        this.state = this.baseState;
        this.built = true;
        this.setVisible(true);
        return true;
    }

    @Override public boolean traceOutline() {
        if (!this.isEnabled()) {
            return false;
        }
        if (this.localFrame == null) {
            return false;
        }
        final ImageBounds imageBounds = this.getImageBounds();
        if (imageBounds == null) {
            return false;
        }
        final Camera worldFrame = this.getWorldFrame();
        final BufferedImage image = this.getSource(0).getImage();
        if (image == null) {
            return false;
        }
        final int width = image.getWidth();
        final double n = imageBounds.extent / width;
        List<Point3f> list = null;
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                    list = ContourTracer.trace(image, n, worldFrame, SettingsStore.labelSpacing, null, 0.5 * this.width + SettingsStore.labelOffset, 0.0);
                    break;
                }
                list = ContourTracer.traceRect(image, n, worldFrame, SettingsStore.labelSpacing, null, new Point2d(this.width + 2.0 * SettingsStore.labelOffset, this.height + 2.0 * SettingsStore.labelOffset), null);
                break;
            }
            default: {
                list = ContourTracer.trace(image, n, worldFrame, SettingsStore.labelSpacing, null, 0.5 * this.width + SettingsStore.labelOffset, 0.0);
                break;
            }
        }
        if (Checks.isEmpty(list)) {
            return false;
        }
        final SnapResult find = SnapResult.find(list, Action2.DEFAULT_TOLERANCE, true);
        if (find.distance > 1e-05 || find.point == null) {
            return false;
        }
        final ArrayList controlPoints = new ArrayList();
        for (final Point3f margins : this.controlPoints) {
            final Point3d projected = DistanceCalculator.projectToPlane(find.normal, find.point, margins, find.point);
            if (projected == null) {
                return false;
            }
            controlPoints.add(new Point3f(projected));
        }
        this.controlPoints = controlPoints;
        this.recomputeGeometry();
        this.state = this.baseState;
        this.built = true;
        this.setVisible(true);
        this.clearCache();
        return true;
    }

    @Override public int findVertex(final int x, final int y, final RenderContext renderContext, final Point3d point3d, final double tolerance) {
        if (Checks.isEmpty(this.controlPoints)) {
            return -1;
        }
        return NearestPoint.findNearest(x, y, asPoints(this.controlPoints), null, renderContext, tolerance);
    }

    @Override public PropertyMap exportState() {
        final PropertyMap exportState = super.exportState();
        final ArrayList list = new ArrayList(this.controlPoints.size());
        for (final Point3f margins : this.controlPoints) {
            list.add(new Point3f(margins));
        }
        exportState.put(SolidObject.STRING_TABLE[53], list);
        final ChildElement childList = this.getChildList();
        if (childList != null) {
            exportState.put(SolidObject.STRING_TABLE[9], this.indexOf(childList.getKeys()));
        }
        return exportState;
    }

    @Override public void applyParameters(final EventArgs eventArgs, final Matrix4d matrix4) {
        if (matrix4 == null || eventArgs == null) {
            return;
        }
        final List list = (ArrayList) eventArgs.get(SolidObject.STRING_TABLE[102]);
        if (list == null) {
            return;
        }
        final int int1 = eventArgs.getInt(SolidObject.STRING_TABLE[33], -1);
        final MouseState mouse = eventArgs.getMouse();
        final boolean b = (mouse != null) ? (!mouse.locked) : true;
        if (eventArgs.getTarget() == null) {
            return;
        }
        if (updateVertices(list, matrix4, int1, -1, b, null, this.controlPoints)) {
            this.clearCache();
            this.recomputeGeometry();
            this.refreshScene();
        }
    }

    private static boolean updateVertices(final List<Point3f> list, final Matrix4d matrix4, final int n, final int n2, final boolean b, final VertexUpdater vertexUpdater, final List<Point3f> list2) {
        if (vertexUpdater == null && list2 == null) {
            return false;
        }
        final boolean b2 = n == -1 && n2 == -1;
        final ArrayList<Integer> list3 = new ArrayList<>();
        // all vertices, a single vertex, or the edge starting at n2
        if (b || b2) {
            for (int i = 0; i < list.size(); ++i) {
                list3.add(i);
            }
        }
        else if (n != -1) {
            list3.add(n);
        }
        else if (n2 != -1) {
            list3.add(n2);
            list3.add((n2 + 1) % list.size());
        }
        if (Checks.isEmpty(list3)) {
            return false;
        }
        for (final int intValue : list3) {
            final Point3d mapPoint = ScanIndex.mapPoint(list.get(intValue), matrix4);
            if (vertexUpdater != null) {
                vertexUpdater.update(intValue, mapPoint);
            }
            if (list2 != null) {
                list2.set(intValue, new Point3f(mapPoint));
            }
        }
        return true;
    }

    @Override public boolean readFrom(final DataInputStream dataInputStream, final String s, String s2) {
        super.readFrom(dataInputStream, s, s2);
        ((s != null) ? s : SolidObject.STRING_TABLE[63]).trim().toLowerCase();
        try {
            this.rebuild(null);
            this.recomputeGeometry();
            this.refreshView();
            return true;
        }
        catch (Exception ex) {
            Log.LOGGER.debug(Log.describe(ex));
            return false;
        }
    }

    @Override public Map<Attribute, String> getAttributeNames() {
        final Map<Attribute, String> attributeNames = super.getAttributeNames();
        attributeNames.put(ShapeAttr.CENTER_X, SolidObject.STRING_TABLE[114]);
        attributeNames.put(ShapeAttr.CENTER_Y, SolidObject.STRING_TABLE[52]);
        attributeNames.put(ShapeAttr.CENTER_Z, SolidObject.STRING_TABLE[61]);
        attributeNames.put(ShapeAttr.LENGTH_U, SolidObject.STRING_TABLE[16]);
        attributeNames.put(ShapeAttr.LENGTH_V, SolidObject.STRING_TABLE[62]);
        attributeNames.put(ShapeAttr.DIR_X_X, SolidObject.STRING_TABLE[124]);
        attributeNames.put(ShapeAttr.DIR_X_Y, SolidObject.STRING_TABLE[117]);
        attributeNames.put(ShapeAttr.DIR_X_Z, SolidObject.STRING_TABLE[99]);
        attributeNames.put(ShapeAttr.DIR_Y_X, SolidObject.STRING_TABLE[107]);
        attributeNames.put(ShapeAttr.DIR_Y_Y, SolidObject.STRING_TABLE[2]);
        attributeNames.put(ShapeAttr.DIR_Y_Z, SolidObject.STRING_TABLE[24]);
        attributeNames.put(ShapeAttr.DIR_Z_X, SolidObject.STRING_TABLE[115]);
        attributeNames.put(ShapeAttr.DIR_Z_Y, SolidObject.STRING_TABLE[31]);
        attributeNames.put(ShapeAttr.DIR_Z_Z, SolidObject.STRING_TABLE[30]);
        return attributeNames;
    }

    @Override public Map<Attribute, String> getAttributeValues() {
        final Map<Attribute, String> attributeValues = super.getAttributeValues();
        Vector3d project = null;
        Vector3d project2 = null;
        Vector3d project3 = null;
        final Camera frame = this.getFrame(1);
        if (frame != null) {
            final Point3d project4 = Collection2.toGlobal(frame.getPosition(), this.getGroup(), AppHolder.get().getScene());
            final Vector3d xAxis = frame.xAxis();
            final Vector3d yAxis = frame.yAxis();
            final Vector3d zAxis = frame.zAxis();
            project = Collection2.toGlobal(xAxis, this.getGroup(), AppHolder.get().getScene());
            project2 = Collection2.toGlobal(yAxis, this.getGroup(), AppHolder.get().getScene());
            project3 = Collection2.toGlobal(zAxis, this.getGroup(), AppHolder.get().getScene());
            ReportFiles.putFormattedValue(CenterAttr.CENTER_X, project4.x, attributeValues);
            ReportFiles.putFormattedValue(CenterAttr.CENTER_Y, project4.y, attributeValues);
            ReportFiles.putFormattedValue(CenterAttr.CENTER_Z, project4.z, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.LENGTH_U, this.lengthU, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.LENGTH_V, this.lengthV, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_X_X, project.x, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_X_Y, project.y, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_X_Z, project.z, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_Y_X, project2.x, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_Y_Y, project2.y, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_Y_Z, project2.z, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_Z_X, project3.x, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_Z_Y, project3.y, attributeValues);
            ReportFiles.putFormattedValue(ShapeAttr.DIR_Z_Z, project3.z, attributeValues);
        }
        return attributeValues;
    }

    @Override public Stream<Attribute> getAttributeKeys() {
        return Stream.<Attribute>concat(super.getAttributeKeys(), Stream.<Attribute>of((Attribute[])ShapeAttr.values()));
    }

    @Override public Object getAttribute(final Attribute attribute) {
        final ShapeAttr shapeAttr = (ShapeAttr) attribute.as(ShapeAttr.class);
        if (shapeAttr == null) {
            return super.getAttribute(attribute);
        }
        final Logger logger = Log.LOGGER;
        final StringBuilder sb = new StringBuilder().append(SolidObject.STRING_TABLE[94]);
        logger.error(sb.append(this.getClass().getSimpleName()).append(SolidObject.STRING_TABLE[78]).append(attribute).append("").toString());
        return null;
    }

    @Override public boolean setAttribute(final Attribute attribute, final Object o, final boolean b) {
        final ShapeAttr shapeAttr = (ShapeAttr) attribute.as(ShapeAttr.class);
        if (shapeAttr == null) {
            return super.setAttribute(attribute, o, b);
        }
        final Logger logger = Log.LOGGER;
        final StringBuilder sb = new StringBuilder().append(SolidObject.STRING_TABLE[58]);
        logger.error(sb.append(this.getClass().getSimpleName()).append(SolidObject.STRING_TABLE[18]).append(attribute).append("").toString());
        return false;
    }

    @Override public MeshBuilder computeBounds(final boolean b, final boolean b2, final double n, final int n2, final double n3, final boolean b3, final boolean b4) {
        return GeometryUtil.fromPoints((this.getAdjustedOutline() != null) ? this.getAdjustedOutline() : this.getBasePoints(), null);
    }

    public MeshBuilder getCollisionBox() {
        final Camera camera = this.isEnabled() ? this.getFrame(0) : this.getDefaultFrame();
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                    break;
                }
                return GeometryUtil.rectFromFrame(camera, this.getLengthU(), this.getLengthV());
            }
        }
        return GeometryUtil.circleFromFrame(camera, this.getLengthU() / 2.0);
    }

    public MeshBuilder getRelativeBounds() {
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        if (!(partnerTracker instanceof SolidObject)) {
            return null;
        }
        final SolidObject solidObject = (SolidObject)partnerTracker;
        final Camera camera = new Camera((this.localFrame != null) ? this.localFrame : this.camera);
        final Camera camera2 = new Camera((solidObject.localFrame != null) ? solidObject.localFrame : solidObject.camera);
        camera2.flip();
        final String shape = (String) this.getProperty(SolidObject.STRING_TABLE[113]);
        switch (shape.hashCode()) {
            case 2223296: {
                if (!shape.equals(SolidObject.STRING_TABLE[40])) {
                    break;
                }
                return GeometryUtil.rectsFromFrames(camera, this.getLengthU(), this.getLengthV(), camera2, solidObject.getLengthU(), solidObject.getLengthV(), false);
            }
        }
        return GeometryUtil.circlesFromFrames(camera, this.getLengthU() / 2.0, camera2, solidObject.getLengthU() / 2.0, false);
    }

    public double getLengthU() {
        return this.built ? this.lengthU : this.width;
    }

    public double getLengthV() {
        return this.built ? this.lengthV : this.height;
    }

    @Override public List<Pair<String, String>> getInfoPairs(final String s) {
        final BaseShape partnerTracker = SettingsStore.findPartnerTracker(this);
        final ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[97], this.getPathText()));
        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[113], (String) this.getProperty(SolidObject.STRING_TABLE[113])));
        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[56], (String) this.getProperty(SolidObject.STRING_TABLE[56])));
        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[87], this.getCombinedNote()));
        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[41], (int)(1000.0 * this.depth) + "" + (int)(1000.0 * this.width)));
        String s2 = this.formatProperty(SolidObject.STRING_TABLE[137]);
        if ((!this.built && s.equals("")) || (partnerTracker != null && !partnerTracker.isEnabled() && s.equals(SolidObject.STRING_TABLE[132]))) {
            s2 = "";
        }
        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[86], s2));
        switch (s.hashCode()) {
            case 80: {
                if (!s.equals("")) {
                    break;
                }
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[0], this.getLabel()));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[70], this.formatProperty(SolidObject.STRING_TABLE[50])));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[135], this.formatProperty(SolidObject.STRING_TABLE[73])));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[95], this.formatProperty(SolidObject.STRING_TABLE[20])));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[49], this.formatProperty(SolidObject.STRING_TABLE[82])));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[39], this.formatProperty(SolidObject.STRING_TABLE[21])));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[112], this.formatProperty(SolidObject.STRING_TABLE[84])));
                break;
            }
            case 2622: {
                if (!s.equals(SolidObject.STRING_TABLE[131])) {
                    break;
                }
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[71], (partnerTracker != null) ? partnerTracker.getLabel() : ""));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[77], (partnerTracker != null) ? partnerTracker.formatProperty(SolidObject.STRING_TABLE[42]) : ""));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[126], (partnerTracker != null) ? partnerTracker.formatProperty(SolidObject.STRING_TABLE[5]) : ""));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[57], (partnerTracker != null) ? partnerTracker.formatProperty(SolidObject.STRING_TABLE[26]) : ""));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[106], (partnerTracker != null) ? partnerTracker.formatProperty(SolidObject.STRING_TABLE[68]) : ""));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[22], (partnerTracker != null) ? partnerTracker.formatProperty(SolidObject.STRING_TABLE[46]) : ""));
                list.add(new Pair<String, String>(SolidObject.STRING_TABLE[69], (partnerTracker != null) ? partnerTracker.formatProperty(SolidObject.STRING_TABLE[104]) : ""));
                break;
            }
            case 2044322: {
                if (!s.equals(SolidObject.STRING_TABLE[27])) {
                    break;
                }
                if (SettingsStore.isAllowedForTracker(SolidObject.STRING_TABLE[67], this) || SettingsStore.isAllowedForTracker(SolidObject.STRING_TABLE[120], this)) {
                    list.add(new Pair<String, String>(SolidObject.STRING_TABLE[71], this.getCombinedName()));
                    if (SettingsStore.isAllowedForTracker(SolidObject.STRING_TABLE[67], this)) {
                        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[80], this.formatProperty(SolidObject.STRING_TABLE[48])));
                    }
                    if (SettingsStore.isAllowedForTracker(SolidObject.STRING_TABLE[120], this)) {
                        list.add(new Pair<String, String>(SolidObject.STRING_TABLE[133], this.formatProperty(SolidObject.STRING_TABLE[45])));
                    }
                }
                break;
            }
        }
        return list;
    }

    @Override public Cell hitTest(final Point3d point3d, final Vector3d vector3) {
        if (!this.isPickable()) {
            return null;
        }
        Cell pick = null;
        if (this.shapeNode != null) {
            pick = this.shapeNode.hitTest(point3d, vector3);
        }
        return pick;
    }
    
    private static final String[] STRING_TABLE;
    private static final String REVERSE_SUFFIX;
    private static final Map<String, String> PRESERVED_NAMES;
    private static final Map<String, String> RENAMED_NAMES;
    public static final String DEFAULT_KIND;
    public static final String SHAPE_KIND;
    
    static {
        // decodes the string table from two length-prefixed blocks
        final String[] table = new String[141];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 44;
        boolean secondBlock = false;
        while (true) {
            ++position;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 40;
                        break;
                    }
                    case 1: {
                        mask = 5;
                        break;
                    }
                    case 2: {
                        mask = 49;
                        break;
                    }
                    case 3: {
                        mask = 22;
                        break;
                    }
                    case 4: {
                        mask = 118;
                        break;
                    }
                    case 5: {
                        mask = 95;
                        break;
                    }
                    default: {
                        mask = 44;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 90;
            secondBlock = true;
        }
        STRING_TABLE = table;
        REVERSE_SUFFIX = SolidObject.STRING_TABLE[130];
        DEFAULT_KIND = SolidObject.STRING_TABLE[83];
        SHAPE_KIND = SolidObject.STRING_TABLE[40];
        (PRESERVED_NAMES = new HashMap<String, String>()).put(SolidObject.STRING_TABLE[23], SolidObject.STRING_TABLE[6]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[138], SolidObject.STRING_TABLE[14]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[15], SolidObject.STRING_TABLE[19]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[54], SolidObject.STRING_TABLE[1]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[25], SolidObject.STRING_TABLE[38]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[96], SolidObject.STRING_TABLE[66]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[140], SolidObject.STRING_TABLE[122]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[51], SolidObject.STRING_TABLE[90]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[29], SolidObject.STRING_TABLE[64]);
        SolidObject.PRESERVED_NAMES.put(SolidObject.STRING_TABLE[34], SolidObject.STRING_TABLE[139]);
        (RENAMED_NAMES = new HashMap<String, String>()).put(SolidObject.STRING_TABLE[123], SolidObject.STRING_TABLE[60]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[109], SolidObject.STRING_TABLE[105]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[101], SolidObject.STRING_TABLE[103]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[93], SolidObject.STRING_TABLE[74]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[134], SolidObject.STRING_TABLE[136]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[35], SolidObject.STRING_TABLE[92]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[121], SolidObject.STRING_TABLE[3]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[13], SolidObject.STRING_TABLE[81]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[12], SolidObject.STRING_TABLE[8]);
        SolidObject.RENAMED_NAMES.put(SolidObject.STRING_TABLE[129], SolidObject.STRING_TABLE[127]);
    }
}
