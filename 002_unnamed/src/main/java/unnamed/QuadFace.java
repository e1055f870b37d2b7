package unnamed;

import geometry.MutableVector3;
import geometry.Point3Like;
import geometry.Vec2;
import geometry.Vec3;
import geometry.Vec3f;
import org.jogamp.vecmath.Vector3d;
import geometry.Vector3Like;
import org.jogamp.vecmath.Matrix4d;

import annotations.NotNull;
import annotations.Localized;

import app.storage.PointFilter;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Four-cornered face element.
 */
public class QuadFace extends SceneElement {
    public static final int ID = 3501;
    private boolean default_size = true;
    private int subdivisions = 1;
    private List<Vec3f> innerPoints = new ArrayList<>();
    private List<Vec3f> outerPoints = new ArrayList<>();
    private List<Vec3f> originalShapeCorners = null;
    private DataSource2 shapeGeometry;
    protected List<Integer> boundaryIds = null;
    private String source = null;
    private double U = 0.0;
    private double V = 0.0;
    private List<Vec3> transformSources = null;
    private Frame frameW = null;
    private static final float TRANSFORM_TOLERANCE_FACTOR = 0.15F;
    private static final String[] strings;

    public QuadFace() {
    }

    public QuadFace(AppContext appContext, Project project) {
        super(appContext, project);
    }

    @Override
    public void load(AppContext appContext, Project project) {
        super.load(appContext, project);
    }

    @Override
    public void setup(ElementArgs tc) {
        super.setup(tc);
        if (definition == null) {
            return;
        }
        String f = (String) definition.get(strings[70]);
        if ((getName() == null || getName().isEmpty())) {
            setNameInternal(f, false);
        }
        source = f;
        if (plane != null) {
            originalShapeCorners = plane.corners(0.0d, 0.0d, 0.0d, width, height);
            shapeGeometry = new PlaneSurface(originalShapeCorners.get(0), originalShapeCorners.get(1), originalShapeCorners.get(2));
            boundaryIds = shapeGeometry.getIndices(true);
        }
    }

    public DataSource2 getSurface() {
        return shapeGeometry;
    }

    @Override
    public void resetState() {
        super.resetState();
        U = 0d;
        V = 0d;
        transformSources = null;
        frameW = null;
        if (isTransforming()) {
            String text = (String) properties.get(strings[58]);
            transformSources = new ArrayList<>();
            String[] f = text.trim().split(" ");
            transformSources.add(new Vec3(-Double.parseDouble(f[0].trim()), Double.parseDouble(f[2].trim()), Double.parseDouble(f[1].trim())));
            transformSources.add(new Vec3(-Double.parseDouble(f[3].trim()), Double.parseDouble(f[5].trim()), Double.parseDouble(f[4].trim())));
            transformSources.add(new Vec3(-Double.parseDouble(f[6].trim()), Double.parseDouble(f[8].trim()), Double.parseDouble(f[7].trim())));
            transformSources.add(new Vec3(-Double.parseDouble(f[9].trim()), Double.parseDouble(f[11].trim()), Double.parseDouble(f[10].trim())));
            U = Factory.distance((Point3Like) transformSources.get(0), (Point3Like) transformSources.get(1));
            V = Factory.distance((Point3Like) transformSources.get(1), (Point3Like) transformSources.get(2));
            frameW = new Frame();
            Vector3d vx1 = new Vector3d(transformSources.get(1).x - transformSources.get(0).x, transformSources.get(1).y - transformSources.get(0).y, transformSources.get(1).z - transformSources.get(0).z);
            vx1.normalize();
            Vector3d vy1 = new Vector3d(transformSources.get(2).x - transformSources.get(1).x, transformSources.get(2).y - transformSources.get(1).y, transformSources.get(2).z - transformSources.get(1).z);
            vy1.normalize();
            Vector3d vz1 = Factory.cross(Factory.cross(vx1, vy1), vx1);
            frameW.setAxes(vx1, vz1, false, false);
            frameW.setOriginDouble((Tuple3d) Factory.midpoint(new Vec3(transformSources.get(0)), new Vec3(transformSources.get(2))));
        }
    }

    @Override
    public PropertyMap createProperties() {
        PropertyMap kv = new PropertyMap();
        fillShapeProperties(kv, -1, getKey(), plane, width, height, frameLocal, getOptions());
        if (frameLocal != null) {
            Vector3d p0x = frameLocal.toWorldVector(width, 0.0d, 0.0d);
            Vector3d p1y = frameLocal.toWorldVector(0.0d, height, 0.0d);
            double s0x = plane.measure(p0x.x, p0x.y, p0x.z);
            double s1y = plane.measure(p1y.x, p1y.y, p1y.z);
            kv.put(TextureKey.buildKey(strings[2], -1, -1, false, false, false, false, false), Double.valueOf(s0x));
            kv.put(TextureKey.buildKey(strings[55], -1, -1, false, false, false, false, false), Double.valueOf(s1y));
        }
        if (strings[108].equals(getKey())) {
            SceneElement other = Settings2.findOtherPart(this);
            if (other != null && other instanceof QuadFace && strings[108].equals(other.getKey())) {
                QuadFace otherFace = (QuadFace) other;
                PropertyMap props = ShapeOps.pairProperties(plane, otherFace.getPlane(), frameLocal, otherFace.getFrameLocal(1),
                    width, height, otherFace.getSpanU(), otherFace.getSpanV(), getOptions());
                if (props != null) {
                    kv.putAll(props);
                }
            }
        }
        return kv;
    }

    @Override
    public int validateState() {
        if (!isTransforming()) {
            if (getValidity() == 0) {
                return 1;
            }
            return -1;
        } else if (!Validator.checkSize(width, height, U, V, Settings2.sizeTolerance)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void buildCorners(Frame frm, double height, double width) {
        if (originalShapeCorners.size() != 4) {
            return;
        }
        double spanU = getSpanU();
        double spanV = getSpanV();
        List<Vec3f> spanPts = frm.corners(0.0d, 0.0d, 0.0d, spanU, spanV);
        int start = 0;
        if (spanU == spanV) {
            // try all four rotations of the corner order
            double[] scores = new double[4];
            for (int i = 0; i < 4; i++) {
                scores[i] = 0.0d;
                for (int j = 0; j < 4; j++) {
                    double dist = Factory.distance(spanPts.get((i + j) % 4), (Point3Like) originalShapeCorners.get(j));
                    scores[i] += dist * dist;
                }
                scores[i] = scores[i] / 4.0d;
            }
            start = 0;
            double best = scores[0];
            for (int i = 1; i < 4; i++) {
                if (scores[i] < best) {
                    start = i;
                    best = scores[i];
                }
            }
        } else {
            // only half turns keep the sides in place
            double[] scores = new double[2];
            for (int i = 0; i < 2; i++) {
                scores[i] = 0.0d;
                for (int j = 0; j < 4; j++) {
                    double dist = Factory.distance(spanPts.get((i * 2 + j) % 4), (Point3Like) originalShapeCorners.get(j));
                    scores[i] += dist * dist;
                }
                scores[i] = scores[i] / 4.0d;
            }
            if (scores[1] < scores[0]) {
                start = 2;
            }
        }
        vertices = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            vertices.add(spanPts.get((i + start) % 4));
        }
        subdivisions = 1;
        resetGeometry();
        displayedPoints = cachedPoints;
        cornersEdited = true;
        refreshDisplay(true);
    }

    @Override
    public List<Vec3f> getContour() {
        return originalShapeCorners;
    }

    @Override
    public List<Vec3f> getInnerPoints() {
        return vertices;
    }

    @Override
    public boolean isSelectable(ConstraintHandler inputState, ShapeInfo info) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleDrag(ConstraintHandler inputState, ShapeInfo info, PointerState tracker, int x, int y, Vec3 delta, boolean resize, PovDocument doc) {
        boolean changed = false;
        ShapeMode mode = new ShapeMode(info);
        int pickElement = mode.kind;
        Frame localFrm;
        if (mode.isActive()) {
            localFrm = mode.frameFor(this);
        } else {
            localFrm = frameLocal;
        }
        PointPair pair = new PointPair(info, new Vec2(x, y), new Vec2(tracker.dx, tracker.dy), getOptions());
        Vec3 probeFrom = pair.getStart();
        Vec3 probeTo = pair.getEnd();
        List<Vec3f> localPoints = vertices;
        if ((inputState != null ? inputState.getConstraints() : null) == null) {
            return changed;
        }
        Vec3 localFrom = localFrm.toLocal(probeFrom);
        Vec3 localTo = localFrm.toLocal(probeTo);
        localFrm.toWorldVector(localTo.x - localFrom.x, localTo.y - localFrom.y, 0.0d);
        switch (pickElement) {
            case 2:
                changed = applyDrag(inputState, localFrm, probeFrom, probeTo, false);
                break;
            default:
                changed = applyDrag(inputState, localFrm, probeFrom, probeTo, inputState.getMeasure() != null && inputState.getMeasure().isActive());
                break;
        }
        if (changed) {
            markDirty();
            updateFrame();
            resetGeometry();
        }
        return changed;
    }

    private void initFrame() {
        frameLocal = new Frame();
    }

    @Override
    public void resetGeometry() {
        super.resetGeometry();
        innerPoints.clear();
        outerPoints.clear();
        frameLocal = null;
        double offset = getScaleValue();
        if (vertices == null || vertices.size() <= 3) {
            return;
        }
        MutableVector3 normal0 = null;
        List<Vec3f> pts = new ArrayList<>();
        pts.add(getCorner(0));
        pts.add(getCorner(1));
        pts.add(getCorner(2));
        Vector3d vx0 = Normals.normalOf(pts);
        if (vx0 != null) {
            normal0 = new MutableVector3(vx0);
        }
        if (Factory.dot((Vector3Like) normal0, (Vector3Like) plane.getZAxis()) < 0.0d) {
            normal0.negate();
        }
        MutableVector3 cornerU0 = Factory.direction(getCorner(0), getCorner(1));
        MutableVector3 cornerV0 = Factory.direction(getCorner(1), getCorner(2));
        double shift = offset * subdivisions;
        for (int i = 0; i < 4; i++) {
            innerPoints.add(new Vec3f((float) (getCorner(i).x - shift * normal0.x), (float) (getCorner(i).y - shift * normal0.y), (float) (getCorner(i).z - shift * normal0.z)));
        }
        for (int i = 0; i < 4; i++) {
            outerPoints.add(new Vec3f(getCorner(i).x, getCorner(i).y, getCorner(i).z));
        }
        if (cornerU0 != null && cornerV0 != null) {
            MutableVector3 axisX = plane.getXAxis();
            MutableVector3 axisY = plane.getYAxis();
            if (Factory.dot((Vector3Like) cornerU0, (Vector3Like) axisX) < 0.0d || Factory.dot((Vector3Like) cornerV0, (Vector3Like) axisY) < 0.0d) {
                cornerU0.negate();
                cornerV0.negate();
            }
            initFrame();
            frameLocal.setAxes(cornerU0, cornerV0, false, false);
            frameLocal.setOrigin(Factory.midpointF(getCorner(0), getCorner(2)));
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            for (Vec3f p : vertices) {
                Vec3f local = frameLocal.toLocalPoint(p);
                if (local.x < minX) {
                    minX = local.x;
                }
                if (local.y < minY) {
                    minY = local.y;
                }
                if (local.z < minZ) {
                    minZ = local.z;
                }
                if (local.x > maxX) {
                    maxX = local.x;
                }
                if (local.y > maxY) {
                    maxY = local.y;
                }
                if (local.z > maxZ) {
                    maxZ = local.z;
                }
            }
            double extent = Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
            tolerance = 0.15f * (float) extent;
        }
        finishGeometry();
    }

    @Override
    public void renderShape(BranchGroup grp, ShapeInfo state, RenderContext ctx) {
        buildShape(grp, state, Settings2.showProjections, true, true, true, false, false, true);
        renderExtras(grp, state);
        return;
    }

    @Override
    public void draw(ShapeInfo info, Graphics2D g) {
        drawBase(info, g);
        Engine app = Engine.getInstance();
        Color ptColor = ShapeInfo.resolveColor(SelectionState.SELECTED_VERTEX, "", getDisplayPoints(), null, info);
        ConstraintHandler state = ConstraintHandler.getInstance();
        List<Vec3> renderable = toDisplayPoints(vertices);
        if (!CollectionUtil.isEmpty(renderable) && plane != null) {
            ShapeMode mode = new ShapeMode(info);
            int moveElement = mode.kind;
            if (mode.isActive()) {
                for (int i = 0; i < renderable.size(); i++) {
                    int pointSize;
                    if (i == getBoundaryCount()) {
                        pointSize = 12;
                    } else {
                        pointSize = 6;
                    }
                    Composite boundaryMode;
                    if (i == getBoundaryCount()) {
                        boundaryMode = AppearanceFactory2.fifthAlphaComposite;
                    } else {
                        boundaryMode = AppearanceFactory2.halfAlphaComposite;
                    }
                    FeatureFlags2.drawPoint(renderable.get(i), pointSize, info, g, getDisplayPoints(), ptColor, true, true, boundaryMode);
                }
                switch (moveElement) {
                    case 1:
                        if (!state.hideOutlines) {
                            if (strings[108].equals(getKey())) {
                                FeatureFlags2.drawEdge(renderable.get(0), renderable.get(1), 0.01d, Color.white, info, g);
                            } else {
                                for (int i = 0; i < renderable.size(); i++) {
                                    if (i < renderable.size() - 1 || renderable.size() == 4) {
                                        FeatureFlags2.drawEdge(renderable.get(i), renderable.get((i + 1) % vertices.size()), 0.01d, Color.white, info, g);
                                    }
                                }
                            }
                            if (getMarkerIndex() != -1) {
                                FeatureFlags2.drawMarker(getVertexPoint(getMarkerIndex()), null, app.getUnitSystem(), getStateColor(SelectionState.SELECTED), info, g);
                            }
                            if (plane != null && Settings2.showProjections) {
                                for (int i = 0; i < vertices.size(); i++) {
                                    if (!strings[108].equals(getKey()) || i == 0 || i == 1) {
                                        Vec3 cp2d = cornerPoint(i);
                                        Vec3f original = originalShapeCorners.get(i);
                                        Vec3 p1 = plane.toLocal(cp2d);
                                        Vec3 p2 = plane.toWorld(p1.x, p1.y, 0.0d);
                                        drawProjection(new Vec3f(p2), original, plane, info, g, Color.cyan);
                                    }
                                }
                                if (originalShapeCorners != null && cornersEdited && vertices.size() > 2 && !strings[108].equals(getKey())) {
                                    Vec3f pv02d = Factory.midpointF(vertices.get(0), vertices.get(2));
                                    Vec3f sv02d = Factory.midpointF(originalShapeCorners.get(0), originalShapeCorners.get(2));
                                    Vec3 p1 = plane.toLocal(new Vec3(pv02d));
                                    Vec3 p2 = plane.toWorld(p1.x, p1.y, 0.0d);
                                    drawProjection(new Vec3f(p2), sv02d, plane, info, g, Color.cyan);
                                }
                            }
                        }
                        drawOverlay(info, g);
                        return;
                    case 2:
                        if (!state.hideOutlines && plane != null && Settings2.showProjections) {
                            IndexFile bbox = IndexFile.fromFrame(frameLocal, plane, width, height);
                            if (IndexFile.isValid(bbox)) {
                                double minX = bbox.getMin().x;
                                double minY = bbox.getMin().y;
                                double minZ = bbox.getMin().z;
                                double maxX = bbox.getMax().x;
                                double maxY = bbox.getMax().y;
                                double maxZ = bbox.getMax().z;
                                if (!strings[108].equals(getKey())) {
                                    Vec3 c1 = plane.toWorld(minX, minY, minZ);
                                    Vec3 c2 = plane.toWorld(minX, minY, maxZ);
                                    drawProjection(new Vec3f(c1), new Vec3f(c2), plane, info, g, Color.cyan);
                                    c1 = plane.toWorld(minX, maxY, minZ);
                                    c2 = plane.toWorld(minX, maxY, maxZ);
                                    drawProjection(new Vec3f(c1), new Vec3f(c2), plane, info, g, Color.cyan);
                                    c1 = plane.toWorld(maxX, maxY, minZ);
                                    c2 = plane.toWorld(maxX, maxY, maxZ);
                                    drawProjection(new Vec3f(c1), new Vec3f(c2), plane, info, g, Color.cyan);
                                    c1 = plane.toWorld(maxX, minY, minZ);
                                    c2 = plane.toWorld(maxX, minY, maxZ);
                                    drawProjection(new Vec3f(c1), new Vec3f(c2), plane, info, g, Color.cyan);
                                    drawOverlay(info, g);
                                    return;
                                }
                                Vec3 c1 = plane.toWorld(minX, minY, minZ);
                                Vec3 c2 = plane.toWorld(minX, minY, maxZ);
                                drawProjection(new Vec3f(c1), new Vec3f(c2), plane, info, g, Color.cyan);
                                c1 = plane.toWorld(maxX, maxY, minZ);
                                c2 = plane.toWorld(maxX, maxY, maxZ);
                                drawProjection(new Vec3f(c1), new Vec3f(c2), plane, info, g, Color.cyan);
                            }
                        }
                        drawOverlay(info, g);
                        return;
                    default:
                        drawOverlay(info, g);
                        return;
                }
            }
            if (isPickableState() && getAlpha() > 1) {
                for (int i = 0; i < renderable.size(); i++) {
                    int pointSize;
                    if (i == getBoundaryCount()) {
                        pointSize = 12;
                    } else {
                        pointSize = 6;
                    }
                    Composite boundaryMode;
                    if (i == getBoundaryCount()) {
                        boundaryMode = AppearanceFactory2.fifthAlphaComposite;
                    } else {
                        boundaryMode = AppearanceFactory2.halfAlphaComposite;
                    }
                    FeatureFlags2.drawPoint(renderable.get(i), pointSize, info, g, getDisplayPoints(), ptColor, true, true, boundaryMode);
                    if (!state.hideOutlines && (i < renderable.size() - 1 || renderable.size() == 4)) {
                        FeatureFlags2.drawEdge(renderable.get(i), renderable.get((i + 1) % vertices.size()), 0.01d, Color.white, info, g);
                    }
                }
                if (!state.hideOutlines && getMarkerIndex() != -1) {
                    FeatureFlags2.drawMarker(getVertexPoint(getMarkerIndex()), null, app.getUnitSystem(), getStateColor(SelectionState.SELECTED), info, g);
                }
            }
        }
        drawOverlay(info, g);
        return;
    }

    @Override
    public List<String> describeProperties() {
        List<String> list = super.describeProperties();
        StringBuilder sb = new StringBuilder().append(strings[52]);
        int i = subdivisions;
        list.add(sb.append(i).toString());
        list.add(strings[47] + (default_size ? "" : ""));
        return list;
    }

    @Override
    public void parseProperties(List<String> details, License2 v) {
        super.parseProperties(details, v);
        default_size = true;
        String key;
        String value;
        for (String det : details) {
            String[] line = det.split(strings[4]);
            key = line[0];
            value = "";
            if (line.length == 2) {
                value = line[1];
            }
            switch (key.hashCode()) {
                case -1852620283:
                    if (key.equals(strings[91])) {
                        subdivisions = Integer.parseInt(value.trim());
                        continue;
                    } else {
                        continue;
                    }
                case 520412328:
                    if (key.equals(strings[34])) {
                        break;
                    } else {
                        continue;
                    }
                default:
                    continue;
            }
            if (value.trim().equals("")) {
                default_size = true;
            } else {
                default_size = false;
            }
            subdivisions = Integer.parseInt(value.trim());
        }
        setup(null);
        resetGeometry();
        resetState();
        return;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        if (cornersEdited) {
            return super.distanceTo(x, y, z);
        }
        if (shapeGeometry != null && shapeGeometry.isValid()) {
            return shapeGeometry.distanceTo(x, y, z);
        }
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public IndexFile getBounds() {
        if (!cornersEdited || CollectionUtil.isEmpty(vertices)) {
            return Bounds.boundsOf(originalShapeCorners);
        }
        return Bounds.boundsOf(vertices);
    }

    @Override
    public List<Vec3> getSamplePoints(Vec3 w) {
        if (cornersEdited) {
            return super.getSamplePoints(w);
        }
        List<Vec3> localPoints = new ArrayList<>();
        for (Vec3f p : originalShapeCorners) {
            localPoints.add(new Vec3(p));
        }
        return localPoints;
    }

    @Override
    public boolean intersects(IndexFile bbox) {
        Containment state = classify(bbox);
        if (state != Containment.INCLUDED && state != Containment.PARTIALLY) {
            return false;
        }
        return true;
    }

    @Override
    public Containment classify(IndexFile bbox) {
        if (cornersEdited) {
            return super.classify(bbox);
        }
        if (shapeGeometry == null || !shapeGeometry.isValid()) {
            return Containment.EXCLUDED;
        }
        Containment result = bbox.classify(shapeGeometry, boundaryIds, null);
        if (result == Containment.INCLUDED || result == Containment.PARTIALLY) {
            return Containment.PARTIALLY;
        }
        return Containment.EXCLUDED;
    }

    @Override
    public String getName() {
        if (CollectionUtil.isEmpty(names)) {
            if (source != null) {
                return source;
            }
            return "";
        }
        return names[0];
    }

    @Override
    public int getKindOrdinal() {
        int kindOrdinal;
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[36]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[99]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[19]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[102]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[43]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[15]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[10]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[92]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[88]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        kindOrdinal = lookupSide(TextureKey.prefixName(strings[33]));
        if (kindOrdinal != 1) {
            return kindOrdinal;
        }
        return 1;
    }

    @Override
    @Localized
    public String getDisplayKey() {
        String key = getKey();
        switch (key.hashCode()) {
            case 2507666:
                if (key.equals(strings[108])) {
                    return strings[80];
                }
                break;
            case 93087508:
                if (key.equals(strings[17])) {
                    return strings[90];
                }
                break;
            default:
                break;
        }
        return super.getDisplayKey();
    }

    @Override
    @Localized
    public String getDisplayName() {
        String key = getKey();
        switch (key.hashCode()) {
            case 2507666:
                if (key.equals(strings[108])) {
                    return Messages.format(strings[14], new Object[0]);
                }
                break;
            case 93087508:
                if (key.equals(strings[17])) {
                    return Messages.format(strings[66], new Object[0]);
                }
                break;
            default:
                break;
        }
        return Messages.format(strings[54], new Object[0]);
    }

    @Override
    public PropertyMap fillProperties(String k, PropertyMap defaults) {
        PropertyMap r = super.fillProperties(k, defaults);
        StyleBuilder z = (StyleBuilder) r.get(strings[46]);
        if (getKey().equals(strings[108])) {
            z.setScaleU(Settings2.pairedScaleU);
            z.setScaleV(Settings2.pairedScaleV);
            z.setOffsetU(Settings2.pairedOffsetU);
            z.setOffsetV(Settings2.pairedOffsetV);
            z.stretch = true;
            z.tile = false;
            z.layout = 2;
            z.filter = PointFilter.STANDARD;
            z.fixed = true;
            z.mirror = isMirrored() ? Settings2.pairedMirror : false;
            z.smoothing = Settings2.pairedSmoothing;
            z.quality = Settings2.pairedQuality;
            z.blend = Settings2.pairedBlend;
        } else {
            z.setOffsetU(Settings2.defaultOffsetU);
            z.setOffsetV(Settings2.defaultOffsetV);
            z.setScaleU(Settings2.defaultScaleU);
            z.setScaleV(Settings2.defaultScaleV);
            String path = getProperty(strings[59]);
            if (path != null) {
                List<SceneElement> deps = Settings2.findPartsNamed(path);
                if (deps != null) {
                    boolean hasDeps = true;
                    IndexFile bd = new IndexFile();
                    // stops at the first element that is not a coplanar face
                    for (SceneElement m : deps) {
                        if (!(m instanceof QuadFace)) {
                            hasDeps = false;
                            break;
                        }
                        if (m != this && !((QuadFace) m).getPlane().matches(plane, Settings2.planeTolerance, 0.05d)) {
                            hasDeps = false;
                            break;
                        }
                        for (Vec3f p : ((QuadFace) m).getContour()) {
                            bd.add(plane.toLocalPoint(p));
                        }
                    }
                    if (hasDeps && bd.hasPoints()) {
                        double w = 2.0d * bd.getExtentX();
                        double h = 2.0d * bd.getExtentY();
                        z.setScaleU(Math.max(w / width, Settings2.defaultScaleU));
                        z.setScaleV(Math.max(h / height, Settings2.defaultScaleV));
                    }
                }
            }
            z.angle = 0.0d;
            z.stretch = false;
            z.tile = true;
            z.layout = 3;
            z.filter = PointFilter.STANDARD;
            z.mirror = isMirrored() ? Settings2.defaultMirror : false;
            z.smoothing = Settings2.defaultSmoothing;
            z.quality = Settings2.defaultQuality;
            z.blend = Settings2.defaultBlend;
        }
        return r;
    }

    @Override
    public boolean updateBounds() {
        buildCorners(getPlacementFrame(), getSpanU(), getSpanV());
        return true;
    }

    @Override
    public int pickHandle(int x, int y, ShapeInfo info, Vec3 probing, double tolerance) {
        if (CollectionUtil.isEmpty(vertices)) {
            return -1;
        }
        return HitTester.pickVertex(x, y, toDisplayPoints(vertices), null, true, info, tolerance);
    }

    @Override
    public int pickEdge(int x, int y, ShapeInfo info, Vec3 probing, double tolerance) {
        if (CollectionUtil.isEmpty(vertices)) {
            return -1;
        }
        return HitTester.pickEdge(x, y, toDisplayPoints(vertices), null, info, tolerance);
    }

    @Override
    public PropertyMap getStateProperties() {
        PropertyMap stateMap = super.getStateProperties();
        if (vertices == null) {
            return stateMap;
        }
        List<Vec3f> cornerPoints = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i++) {
            cornerPoints.add(new Vec3f(getCorner(i)));
        }
        stateMap.set(strings[68], cornerPoints);
        return stateMap;
    }

    @Override
    public void restoreState(PropertySet propertySet, Matrix4d projection) {
        List<Vec3f> states = ShapeOps.transformPoints((List) propertySet.get(strings[21]), projection);
        if (states == null) {
            return;
        }
        vertices = states;
        updateFrame();
        resetGeometry();
        markDirty();
    }

    @Override
    public void saveState(@NotNull DataWriter buffer) {
        super.saveState(buffer);
        try {
            buffer.getStream().writeInt(subdivisions);
            buffer.getStream().writeBoolean(default_size);
        } catch (Exception exception) {
            Log2.logger.error(Log2.describe(exception));
        }
    }

    @Override
    public boolean loadState(DataInputStream in, String type, String context) {
        super.loadState(in, type, context);
        ((type != null) ? type : strings[69]).trim().toLowerCase();
        try {
            subdivisions = in.readInt();
            default_size = in.readBoolean();
            setup(null);
            resetGeometry();
            resetState();
            return true;
        } catch (Exception exception) {
            Log2.logger.debug(Log2.describe(exception));
            return false;
        }
    }

    @Override
    public Map<PropertyId, String> getAttributeLabels() {
        Map<PropertyId, String> labels = super.getAttributeLabels();
        labels.put(CenterProperty.CENTER_X, strings[18]);
        labels.put(CenterProperty.CENTER_Y, strings[49]);
        labels.put(CenterProperty.CENTER_Z, strings[24]);
        labels.put(ShapeProperty.DIR_X_X, strings[30]);
        labels.put(ShapeProperty.DIR_X_Y, strings[74]);
        labels.put(ShapeProperty.DIR_X_Z, strings[26]);
        labels.put(ShapeProperty.DIR_Y_X, strings[39]);
        labels.put(ShapeProperty.DIR_Y_Y, strings[11]);
        labels.put(ShapeProperty.DIR_Y_Z, strings[50]);
        labels.put(ShapeProperty.DIR_Z_X, strings[8]);
        labels.put(ShapeProperty.DIR_Z_Y, strings[95]);
        labels.put(ShapeProperty.DIR_Z_Z, strings[84]);
        labels.put(ShapeProperty.WIDTH, strings[51]);
        labels.put(ShapeProperty.DEPTH, strings[0]);
        labels.put(ShapeProperty.HEIGHT, strings[32]);
        return labels;
    }

    @Override
    public Map<PropertyId, String> getAttributeValues() {
        Map<PropertyId, String> values = super.getAttributeValues();
        Frame wk = getFrameLocal(1);
        if (wk != null) {
            Vec3f center3d = wk.getCenter();
            Project options = getOptions();
            UnitSystem system = Engine.getInstance().getUnitSystem();
            Vec3 center = Location.toDisplayPoint(center3d.toDouble(), options, system);
            MutableVector3 x1 = wk.getXAxis();
            MutableVector3 y1 = wk.getYAxis();
            MutableVector3 z1 = wk.getZAxis();
            Vector3d dir_x = Location.toDisplayVector(x1.toVector(), options, system);
            Vector3d dir_y = Location.toDisplayVector(y1.toVector(), options, system);
            Vector3d dir_z = Location.toDisplayVector(z1.toVector(), options, system);
            ReportWriter2.put(CenterProperty.CENTER_X, Double.valueOf(center.x), values);
            ReportWriter2.put(CenterProperty.CENTER_Y, Double.valueOf(center.y), values);
            ReportWriter2.put(CenterProperty.CENTER_Z, Double.valueOf(center.z), values);
            ReportWriter2.put(ShapeProperty.DIR_X_X, Double.valueOf(dir_x.x), values);
            ReportWriter2.put(ShapeProperty.DIR_X_Y, Double.valueOf(dir_x.y), values);
            ReportWriter2.put(ShapeProperty.DIR_X_Z, Double.valueOf(dir_x.z), values);
            ReportWriter2.put(ShapeProperty.DIR_Y_X, Double.valueOf(dir_y.x), values);
            ReportWriter2.put(ShapeProperty.DIR_Y_Y, Double.valueOf(dir_y.y), values);
            ReportWriter2.put(ShapeProperty.DIR_Y_Z, Double.valueOf(dir_y.z), values);
            ReportWriter2.put(ShapeProperty.DIR_Z_X, Double.valueOf(dir_z.x), values);
            ReportWriter2.put(ShapeProperty.DIR_Z_Y, Double.valueOf(dir_z.y), values);
            ReportWriter2.put(ShapeProperty.DIR_Z_Z, Double.valueOf(dir_z.z), values);
            ReportWriter2.put(ShapeProperty.WIDTH, Double.valueOf(width), values);
            ReportWriter2.put(ShapeProperty.HEIGHT, Double.valueOf(height), values);
            ReportWriter2.put(ShapeProperty.DEPTH, Double.valueOf(depth), values);
        }
        return values;
    }

    @Override
    public boolean applyImage() {
        String name = getKey();
        if (strings[38].equals(name) || strings[87].equals(name)) {
            if (!isReady()) {
                return false;
            }
            if (frameLocal == null) {
                return false;
            }
            ImageSource imageSource = getImageSource();
            if (imageSource == null) {
                return false;
            }
            Frame frm = getPlacementFrame();
            BufferedImage img = getChild(0).getImage();
            if (img == null) {
                return false;
            }
            int rasterWidth = img.getWidth();
            if (!validateImage(img, imageSource.physicalWidth / rasterWidth, frm, frameLocal, vertices, width, height, name)) {
                return false;
            }
            if (transformSources != null && properties != null && getValidity() == 1) {
                Vec3 objOrigin = frameLocal.getPosition();
                Vector3d objA = frameLocal.getNormal();
                Vector3d frmA = frm.getNormal();
                List<Vec3f> beforeSom = new ArrayList<>();
                for (Vec3 vec : transformSources) {
                    beforeSom.add(new Vec3f(vec));
                }
                ShapeOps.alignPoints(objA, objOrigin, frmA, beforeSom, U, V, 0.0d);
                transformSources.clear();
                for (Vec3f v : beforeSom) {
                    transformSources.add(new Vec3(v));
                }
                double precision = 1000.0d;
                String result = "";
                // coordinates are stored as -x z y, rounded to three decimals
                for (Vec3 vec : transformSources) {
                    double roundedX = Math.round(vec.x * precision) / precision;
                    double roundedY = Math.round(vec.y * precision) / precision;
                    String entry = -roundedX + " " + Math.round(vec.z * precision) / precision + " " + roundedY;
                    if (result.equals("")) {
                        result = entry;
                    } else {
                        result = result + " " + entry;
                    }
                }
                properties.put((Object) strings[29], (Object) result);
                resetState();
            }
            updateFrame();
            resetGeometry();
            return true;
        }
        return false;
    }

    private static boolean validateImage(BufferedImage img, double rasterPxWidth, Frame objFrm, Frame mainFrm, List<Vec3f> targetArea, double targetWidth, double targetHeight, String request) {
        if (mainFrm == null || objFrm == null || targetArea == null || img == null) {
            return false;
        }
        Vec2 uStart;
        Vec2 vStart;
        if (strings[108].equals(request)) {
            uStart = new Vec2((0.5d * targetWidth) + Settings2.pairedMargin + Settings2.pairedGap, (0.5d * targetHeight) + Settings2.pairedMargin + Settings2.pairedGap);
            vStart = new Vec2((0.5d * targetWidth) + Settings2.pairedMargin, (0.5d * targetHeight) + Settings2.pairedMargin);
        } else if (targetWidth < Settings2.border * 2.0d || targetHeight < Settings2.border * 2.0d) {
            return false;
        } else {
            uStart = new Vec2((0.5d * targetWidth) - Settings2.border, (0.5d * targetHeight) - Settings2.border);
            vStart = null;
        }
        return ShapeOps.fitImage(img, rasterPxWidth, objFrm, Settings2.imageSettings, mainFrm, targetArea, targetWidth, targetHeight, 0.0d, uStart, vStart);
    }

    @Override
    @Deprecated
    public String getBaseKey() {
        String key = getKey();
        if (strings[108].equals(key)) {
            SceneElement other = Settings2.findOtherPart(this);
            if (other != null) {
                return strings[53];
            }
        }
        return key;
    }

    @Override
    public String getLabel() {
        String key = getBaseKey();
        switch (key.hashCode()) {
            case 2507666:
                if (key.equals(strings[108])) {
                    return strings[89];
                }
                break;
            case 93087508:
                if (key.equals(strings[17])) {
                    if (width == height) {
                        return "" + String.valueOf((int) Math.max(width * 1000.0d, height * 1000.0d));
                    }
                    return strings[96] + String.valueOf((int) Math.min(width * 1000.0d, height * 1000.0d));
                }
                break;
            case 933019634:
                if (key.equals(strings[35])) {
                    return strings[61];
                }
                break;
            default:
                break;
        }
        return "";
    }

    @Override
    public Stream<PropertyId> getAttributeKeys() {
        return Stream.concat(super.getAttributeKeys(), Stream.of(ShapeProperty.values()));
    }

    @Override
    public Object getAttribute(PropertyId key) {
        ShapeProperty s = key.as(ShapeProperty.class);
        if (s != null) {
            Log2.logger.error(strings[82] + getClass().getSimpleName() + strings[22] + key + "");
            return null;
        } else {
            return super.getAttribute(key);
        }
    }

    @Override
    public boolean setAttribute(PropertyId key, Object value, boolean undoable) {
        ShapeProperty s = key.as(ShapeProperty.class);
        if (s != null) {
            Log2.logger.error(strings[42] + getClass().getSimpleName() + strings[78] + key + "");
            return false;
        } else {
            return super.setAttribute(key, value, undoable);
        }
    }

    @Override
    public List<Pair<String, String>> getPairs(String log) {
        List<Pair<String, String>> vals = new ArrayList<>();
        vals.add(new Pair<>(strings[64], getSourceName()));
        List<String> keys = new ArrayList<>();
        keys.add(strings[40]);
        keys.add(strings[6]);
        for (String key : keys) {
            String value = getField(key);
            vals.add(new Pair<>(key, value != null ? value : ""));
        }
        vals.add(new Pair<>(strings[75], getSpanPointsU()));
        vals.add(new Pair<>(strings[85], getSpanPointsV()));
        String openingDesignation = "";
        String elementKey = getKey();
        switch (elementKey.hashCode()) {
            case 2507666:
                if (elementKey.equals(strings[108])) {
                    openingDesignation = (int) (1000.0d * width) + "" + (int) (1000.0d * height) + "" + (int) (1000.0d * thickness);
                }
                break;
            case 93087508:
                if (elementKey.equals(strings[17])) {
                    openingDesignation = (int) (1000.0d * width) + "" + (int) (1000.0d * height);
                }
                break;
            default:
                break;
        }
        vals.add(new Pair<>(strings[23], openingDesignation));
        vals.add(new Pair<>(strings[63], formatRange(strings[97])));
        elementKey = getKey();
        switch (elementKey.hashCode()) {
            case 2507666:
                if (!elementKey.equals(strings[108])) {
                    break;
                }
                vals.add(new Pair<>(strings[62], formatRange(strings[103])));
                vals.add(new Pair<>(strings[109], formatRange(strings[93])));
                vals.add(new Pair<>(strings[5], formatRange(strings[67])));
                vals.add(new Pair<>(strings[77], formatRange(strings[79])));
                vals.add(new Pair<>(strings[104], formatRange(strings[44])));
                vals.add(new Pair<>(strings[9], formatRange(strings[48])));
                vals.add(new Pair<>(strings[107], formatRange(strings[1])));
                vals.add(new Pair<>(strings[45], formatRange(strings[86])));
                vals.add(new Pair<>(strings[27], formatRange(strings[57])));
                vals.add(new Pair<>(strings[65], formatRange(strings[100])));
                vals.add(new Pair<>(strings[31], formatRange(strings[7])));
                vals.add(new Pair<>(strings[83], formatRange(strings[101])));
                vals.add(new Pair<>(strings[3], formatRange(strings[106])));
                break;
            case 93087508:
                if (!elementKey.equals(strings[17])) {
                    break;
                }
                vals.add(new Pair<>(strings[20], formatRange(strings[37])));
                vals.add(new Pair<>(strings[71], formatRange(strings[94])));
                vals.add(new Pair<>(strings[25], formatRange(strings[12])));
                vals.add(new Pair<>(strings[76], formatRange(strings[98])));
                vals.add(new Pair<>(strings[72], formatRange(strings[81])));
                vals.add(new Pair<>(strings[56], formatRange(strings[60])));
                vals.add(new Pair<>(strings[41], formatRange(strings[28])));
                vals.add(new Pair<>(strings[13], formatRange(strings[16])));
                vals.add(new Pair<>(strings[73], formatRange(strings[105])));
                break;
            default:
                break;
        }
        return vals;
    }

    private Vec3 cornerPoint(int index) {
        if (frameLocal == null) {
            return null;
        }
        if (index == 0) {
            return frameLocal.toWorld(-0.5d * width, -0.5d * height, 0.0d);
        } else if (index == 1) {
            return frameLocal.toWorld(0.5d * width, -0.5d * height, 0.0d);
        } else if (index == 2) {
            return frameLocal.toWorld(0.5d * width, 0.5d * height, 0.0d);
        } else if (index == 3) {
            return frameLocal.toWorld(-0.5d * width, 0.5d * height, 0.0d);
        }
        return null;
    }

    private boolean buildShape(BranchGroup grp, ShapeInfo state, boolean edges, boolean normals, boolean shape, boolean details, boolean centers, boolean background, boolean shadow) {
        boolean showEdges;
        boolean showFaces;
        if (centers) {
            showEdges = false;
        } else {
            showEdges = isShowingEdges();
        }
        if (centers) {
            showFaces = false;
        } else {
            showFaces = isShowingFaces();
        }
        String tag;
        if (background || state == null) {
            tag = "";
        } else {
            tag = describeField(state.getViewKey());
        }
        return ShapeOps.buildScene(grp, plane, frameLocal, width, height, thickness, width, height, thickness, state, edges, normals, shape, details,
            getEdgeColor(), tag, shadow, showEdges, showFaces, getCornerPoints(true), getDisplayPoints(), getBoundaryCount(),
            getKey(), subdivisions);
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[110];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int index = -1;
        int key = 91;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            index = -1;
            key = 65;
            secondPart = true;
        }
        strings = decoded;
    }
}
