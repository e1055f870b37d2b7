package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import geometry.MutableVector3;
import geometry.Point3Like;
import geometry.Transform3D2;
import geometry.Tuple3;
import geometry.Vec2;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;
import geometry.Vector33;

import annotations.Localized;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedShape extends PolyElement {

   public static final int TYPE_ID = 3419;
   public static final int MODE_TOP = 1;
   public static final int MODE_BOTTOM = 2;
   /** Keep non-negative here. */
   private float height = 0;
   /** Base polygon vertices. */
   private List<Vector33> basePoints;
   /** Second set of vertices, parallel to first, defining TOP polygon */
   private List<Vector33> topPoints;
   /** Base vertices in view space. */
   private List<Vec3> baseWalls;
   /** Top vertices in view space. */
   private List<Vec3> topWalls;
   /** Side wall quads, four vertices each: top, bottom, bottom, top. */
   private List<List<Vector33>> sideQuads;
   /** Side wall quads in view space. */
   private List<List<Vec3>> sideQuadNormals;
   /** Basis frames for side quads, used for picking. */
   private List<Frame> sideFrames;

   private static final String[] strings;

   // Decodes the packed string table.
   static {
      final String[] decoded = new String[150];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0006';
      int position = -1;
      int key = 38;
      boolean lastBlock = false;

      while (true) {
         final char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0:
                  mask = 66;
                  break;
               case 1:
                  mask = 40;
                  break;
               case 2:
                  mask = 47;
                  break;
               case 3:
                  mask = 101;
                  break;
               case 4:
                  mask = 63;
                  break;
               case 5:
                  mask = 12;
                  break;
               default:
                  mask = 84;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();

         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0013';
         position = -1;
         key = 4;
         lastBlock = true;
      }
      strings = decoded;
   }

   @Override
   public boolean showsAreaProperty() {
      return false;
   }

   @Override
   public boolean showsPerimeterProperty() {
      return false;
   }

   @Override
   public boolean showsLengthProperty() {
      return false;
   }

   @Override
   public boolean showsComponentsProperty() {
      return false;
   }

   @Override
   public boolean isSolid() {
      return true;
   }

   public float getHeight(boolean world) {
      return ((world != true) ? height * unitScale() : height);
   }

   @Override
   public void refresh() {
      invalidate();
      rebuild();
      setDirty(true);
   }

   public ExtrudedShape() {
      initDefaults();
   }

   public ExtrudedShape(AppContext ac, Project project) {
      super(ac, project);
      initDefaults();
   }

   private void initDefaults() {
      closed = true;
      enabled = true;
      hasCaps = true;
      hasSides = true;
      planar = false;
   }

   public void buildShape(List<Vector33> list, List<PathPart> parts, MutableVector3 normal, double dir, boolean flat) {
      if (CollectionUtils.isEmpty(list)) {
         return;
      }

      final VertexSet vs = new VertexSet(list, false);
      final List<Integer> points = vs.getPoints();
      final Frame frame = vs.getFrame();
      if (CollectionUtils.isEmpty(points) || frame == null) {
         return;
      }

      List<Vector33> newPoints = new ArrayList<>();
      for (int index : points) {
         newPoints.add(list.get(index));
      }

      final MutableVector3 frameNormal = frame.getNormal();
      final MutableVector3 target = (normal != null ? new MutableVector3(normal) : new MutableVector3(frameNormal));
      if (dir < 0) {
         target.negate();
      }

      // fix winding order
      if (Factory.dot((Tuple3) frameNormal, (Tuple3) target) < 0) {
         newPoints = PointListOps.rotated(newPoints, 0);
         if (!CollectionUtils.isEmpty(parts)) {
            List<PathPart> newParts = new ArrayList<>();
            for (PathPart part : parts) {
               List<Vector33> newPath = PointListOps.rotated(part.getPoints(), 0);
               newParts.add(new PathPart(newPath));
            }
            parts = newParts;
         }
      }

      super.buildShape(newPoints, parts, false);

      if (Degeneracy.isRectangle(newPoints, Defaults.MIN_SIZE) && flat) {
         aligned = true;
      }

      height = (float) Math.max(Math.abs(dir), Defaults.MIN_SIZE) / unitScale();
   }

   @Override
   @Deprecated
   public boolean loadSpec(String spec) {
      if ((spec == null) || ("".equals(spec))) {
         return true;
      }

      PropertyMap parms = ConfigParser2.parse(spec);
      boolean result = true;
      if (parms == null) {
         return result;
      }

      final Set<?> dkeys = parms.keys();
      float l = Float.NEGATIVE_INFINITY;
      float w = Float.NEGATIVE_INFINITY;
      float h = Float.NEGATIVE_INFINITY;

      for (Object item : dkeys) {
         final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
         final String key = (String) entry.getKey();
         final String value = (String) entry.getValue();
         final String lower = key.toLowerCase();

         if (lower.equals(strings[24])) {
            l = Float.parseFloat(value);
         }
         else if (lower.equals(strings[65])) {
            w = Float.parseFloat(value);
         }
         else if (lower.equals(strings[0])) {
            h = Float.parseFloat(value);
         }
         else {
            result = false;
         }
      }

      if (l != Float.NEGATIVE_INFINITY && w != Float.NEGATIVE_INFINITY && h != Float.NEGATIVE_INFINITY) {
         super.setExtents(Math.max(Math.abs(l), Defaults.MIN_SIZE) / unitScale(),
                 Math.max(Math.abs(w), Defaults.MIN_SIZE) / unitScale());
         height = (float) Math.max(Math.abs(h), Defaults.MIN_SIZE) / unitScale();
      }

      return result;
   }

   private List<Vector33> getSideQuad(int index, boolean local) {
      final List<Vector33> a = basePoints;
      final List<Vector33> b = topPoints;
      if ((a == null) || (index >= a.size())) {
         return null;
      }
      if ((b == null) || (index >= b.size())) {
         return null;
      }

      final int size = a.size();
      final List<Integer> imap = indexRange(size);

      final List<Vector33> points = new ArrayList<>();
      points.add(b.get(imap.get(index)));
      points.add(a.get(imap.get(index)));
      points.add(a.get(imap.get((index + 1) % size)));
      points.add(b.get(imap.get((index + 1) % size)));

      if (!local) {
         final Transform3D2 xform = getLocalMatrix();
         for (int i = 0; i < points.size(); i++) {
            final Vector33 point = new Vector33(points.get(i));
            xform.transform(point);
            points.set(i, point);
         }
      }

      return points;
   }

   private double getSideHeight(int index, boolean local) {
      if (mesh == null) {
         return 0;
      }
      final double length = mesh.edgeLength(indexRange(basePoints.size()).get(index));
      return length * (local ? 1 : unitScale());
   }

   private Frame getSideFrame(int index) {
      if (sideFrames == null) {
         return null;
      }
      return sideFrames.get(indexRange(basePoints.size()).get(index));
   }

   /**
    * Returns the indices from size - 1 down to zero.
    */
   private static List<Integer> indexRange(int size) {
      final List<Integer> list = new ArrayList<>();

      for (int i = size - 1; i >= 0; i--) {
         list.add(i); // Decreasing index order
      }

      return list;
   }

   @Override
   public ItemState getPropertyEditState(PropertyId pq, Object ctx) {
      final ExtrudedProperty property = pq.cast(ExtrudedProperty.class);
      if (property != null) {
         switch (property) {
            case AREA:
            case AREAUV:
            case VOLUME:
               return ItemState.READ_ONLY;
            default:
               return isFrozen() ? ItemState.READ_ONLY : ItemState.ENABLED;
         }
      }
      return super.getPropertyEditState(pq, ctx);
   }

   @Override
   public Stream<PropertyId> getPropertyKeys() {
      return Stream.concat(super.getPropertyKeys(), Stream.of(ExtrudedProperty.values()));
   }

   @Override
   public Object getPropertyValue(PropertyId pq) {
      final ExtrudedProperty property = pq.cast(ExtrudedProperty.class);

      if (property == null)
         return super.getPropertyValue(pq);

      switch (property) {
         case HEIGHT:
            return new Measure<>(LengthUnit.METRE, height);
         case AREA:
            return new Measure<>(AreaUnit.METRE2, getAreaUV());
         case AREAUV:
            return new Measure<>(AreaUnit.METRE2, getBaseArea());
         case VOLUME:
            return new Measure<>(VolumeUnit.METRE3, getVolumeValue());
         case TOP_VERTEX_TABLE:
            final Transform3D2 xform = getLocalMatrix();
            final List<Vector33> list = new ArrayList<>();
            for (Vector33 top : topPoints) {
               final Vector33 point = (top != null ? new Vector33(top) : null);
               if ((point != null) && (xform != null)) {
                  xform.transform(point);
               }
               list.add(point);
            }
            VertexCollection<Vector33> kw = new VertexCollection<>(list, getSelectedTopIndex());
            return new ListEvent(ListAction.FULL_LIST, kw);
         default:
            Log2.LOG.error(strings[104] + getClass().getSimpleName() + strings[47] + pq + "");
            return null;
      }
   }

   @Override
   public boolean setPropertyValue(PropertyId pq, Object value, boolean grouped) {
      final ExtrudedProperty property = pq.cast(ExtrudedProperty.class);

      if (property == null) {
         return super.setPropertyValue(pq, value, grouped);
      }

      boolean result = true;
      final Object oldValue = getPropertyValue(pq);

      switch (property) {
      case HEIGHT:
         if (value instanceof Measure<?> valueMeasure) {
            if (valueMeasure.isKind(ObserverEvent.LENGTH)) {
               setHeight(valueMeasure.valueIn(LengthUnit.METRE).doubleValue(), grouped);
            }
            else {
               result = false;
            }
         }
         else {
            result = false;
         }
         break;
      case AREA:
      case AREAUV:
      case VOLUME:
         result = false;
         break;
      case TOP_VERTEX_TABLE:
         result = this.applyValue(value);
         break;
      default:
         Log2.LOG.error(strings[102] + getClass().getSimpleName() + strings[56] + pq + "");
         result = false;
         break;
      }

      if (result) {
         notifyProperty(pq, oldValue, true, grouped, grouped);
      }

      return result;
   }

   private boolean applyValue(Object value) {
      if (value instanceof VertexCollection<?> kw) {
         List<Vector33> list = new ArrayList<>();
         for (Object obj : kw) {
            final Vector33 point = (Vector33) obj;
            Vector33 pt;
            if (plane != null) {
               pt = new Vector33(Factory.offset(point, plane.getNormal(), -height));
            }
            else {
               pt = new Vector33(point);
            }
            list.add(pt);
         }
         buildShape(list, null, null, height, true);
      }
      else if (value instanceof ListEvent event) {
         switch (event.getAction()) {
         case SELECT_INDEX:
            moveIndexTo(toLocalIndex(event.getIndex()) + basePoints.size(), true);
            break;
         default:
            Log2.LOG.error(strings[63] + event.getAction());
            break;
         }
      }
      else {
         return false;
      }
      if (showsComponentsProperty()) {
         firePropertyChanged((PropertyId) GeneralProperty.COMPONENTS, (Object) null);
      }
      if (showsAreaProperty()) {
         firePropertyChanged((PropertyId) GeneralProperty.AREA, (Object) null);
      }
      return true;
   }

   @Override
   public boolean insertVertexAt(@NotNull MouseState event, @Nullable Vec3 point) {
      if ((basePoints == null) || (basePoints.size() < 2)) {
         return false;
      }
      else if ((topPoints == null) || (topPoints.size() < 2)) {
         return false;
      }
      else if (plane == null) {
         return false;
      }
      final ShapeInfo shape = ((event.view != null) ? event.view.getShape() : null);
      if (shape == null) {
         return false;
      }

      final Project project = getProject();
      final Transform3D2 local = getLocalMatrix();
      final Transform3D2 world = getInverseMatrix();
      final Matrix4d view = project.getMatrix(false);
      final Vec2 mouse = new Vec2(event.x, event.y);
      final PickRay ray = new PickRay(shape, null, mouse, project);
      List<Vector33> list = new ArrayList<>();

      for (Vector33 point2 : basePoints) {
         final Vector33 pt = new Vector33(point2);
         if (local != null) {
            local.transform(pt);
         }
         list.add(pt);
      }

      List<Vector33> topList = new ArrayList<>();
      for (Vector33 point1 : topPoints) {
         final Vector33 pt = new Vector33(point1);
         if (local != null) {
            local.transform(pt);
         }
         topList.add(pt);
      }

      final Vector33 edge = list.get(0);
      final Vec3 topPoint = Factory.intersectPlane(topList.get(0), plane.getNormal(), ray.origin, ray.direction);
      final Vec3 basePoint = Factory.intersectPlane(edge, plane.getNormal(), ray.origin, ray.direction);
      Vec3 insertPoint = null;
      int index = -1;

      Cell topHit = new VertexSet(list, false).raycast(ray.origin, ray.direction, false, Double.POSITIVE_INFINITY);
      Cell baseHit = new VertexSet(topList, false).raycast(ray.origin, ray.direction, false, Double.POSITIVE_INFINITY);
      EdgeHit topNearest = EdgeSearch.project(topPoint, topList, true);
      EdgeHit baseNearest = EdgeSearch.project(basePoint, list, true);

      if ((topNearest == null) || (baseNearest == null)) {
         return false;
      }
      else if ((baseHit != null) && (topHit != null)) {
         final double da = Factory.distance((Point3Like) new Vec3(ray.origin), (Point3Like) topHit.position());
         final double db = Factory.distance((Point3Like) new Vec3(ray.origin), (Point3Like) baseHit.position());

         if (da < db) {
            index = baseNearest.index();
            insertPoint = basePoint;
         }
         else {
            index = topNearest.index();
            insertPoint = Factory.offset(new Vec3(topPoint), plane.getNormal(), -height);
         }
      }
      else {
         double dBest = Double.POSITIVE_INFINITY;
         double d = NearestPoint.distanceTo(mouse, baseNearest.point(), view, shape);

         if (d < dBest) {
            dBest = d;
            index = baseNearest.index();
            insertPoint = new Vec3(basePoint);
         }

         d = NearestPoint.distanceTo(mouse, topNearest.point(), view, shape);
         if (d < dBest) {
            dBest = d;
            index = topNearest.index();
            insertPoint = Factory.offset(new Vec3(topPoint), plane.getNormal(), -height);
         }
      }

      if ((insertPoint == null) || (index == -1)) {
         return false;
      }

      index = ((index + 1) % list.size());

      PovDocument doc = (shape.getOwner() != null ? shape.getOwner().getDocument() : null);
      String docstring = (doc != null ? doc.getSourceName() : null);

      this.editor.addVertex(index);
      this.editor.setVertex(index, world, insertPoint, false, docstring);

      rebuild();
      invalidate();
      notifyChange(ModificationType.VERTEX_INSERTED, false);

      return true;
   }

   @Override
   public void rebuild() {
      super.setUpToDate(false);

      if (height <= 0) {
         height = (float) Math.max(Math.abs(height), Defaults.MIN_SIZE / unitScale());
      }

      basePoints = this.editor.getPoints(strings[52], (Transform3D2) null);
      if (basePoints == null || basePoints.size() < 3) {
         return;
      }

      final Transform3D2 local = getLocalMatrix();
      topPoints = new ArrayList<>();

      Vector33 pt = new Vector33();
      for (Vector33 base : basePoints) {
         localBounds.extend(base);
         pt.set(base);
         if (local != null) {
            local.transform(pt);
         }
         worldBounds.extend(pt);
         final Vector33 topPoint = (plane != null ? new Vector33(Factory.offset(base, plane.getNormal(), height)) : new Vector33(base));
         topPoints.add(topPoint);
         localBounds.extend(topPoint);
         pt.set(topPoint);
         if (local != null) {
            local.transform(pt);
         }
         worldBounds.extend(pt);
      }

      Transform3D2[] matrices = computeTransforms(local, localBounds);
      if (matrices != null) {
         baseTransform = matrices[0];
         transform = matrices[1];
         inverseTransform = matrices[2];
      }

      final Matrix4d view = getViewMatrix();
      baseWalls = toViewPoints(basePoints, view);
      topWalls = toViewPoints(topPoints, view);

      final int numPoints = basePoints.size();
      sideQuads = new ArrayList<>(numPoints);
      sideQuadNormals = new ArrayList<>(numPoints);
      sideFrames = new ArrayList<>(numPoints);
      int index = 0;
      while (index < numPoints) {

         List<Vector33> quad = getSideQuad(index, true);
         sideQuads.add(quad);
         List<Vec3> quadNormals = new ArrayList<>();

         for (Vector33 corner : quad) {
            final Vec3 normal = new Vec3(corner);
            if (view != null) {
               view.transform(normal);
            }
            quadNormals.add(normal);
         }

         sideQuadNormals.add(quadNormals);

         MutableVector3 cross = Factory.direction(quad.get(2), quad.get(1));
         if (cross != null) {
            final MutableVector3 planeNormal = plane.getNormal();
            final Frame frame = new Frame();
            frame.setOrigin((Tuple3d) Factory.difference(quad.get(0), quad.get(2)));
            frame.setAxes(cross, planeNormal, false, false);
            sideFrames.add(frame);
         }
         else {
            sideFrames.add(null);
         }

         index += 1;
      }

      finishBuild();
   }

   @Override
   public BranchGroup createBranchGroup(ShapeInfo shape) {
      if (shape == null) {
         return null;
      }

      setPickable(false);
      final ConstraintHandler ch = ConstraintHandler.getInstance();
      final ViewState2 mode = ch.mode;
      final boolean selected = isSelected();
      final boolean groupSelected = isHighlighted();
      final boolean filled = (selected ? isDrawFilled() : false);

      Selection hoverState = null;

      if (selected && ((ch == null) || ch.isLockedX() || (mode == ViewState2.DEFAULT))) {
         hoverState = getHoverState();
      }

      BranchGroup group = new BranchGroup();

      ExtrudedShape loft = this;
      List<Vector33> a = basePoints;
      List<Vector33> b = topPoints;
      int size = a.size();
      String key = getVariantKey(shape.getKey());

      for (int i = 0; i < size; i++) {
         final Vector33 v1 = a.get(i);
         final Vector33 v2 = b.get(i);
         String hoverStyle = "";
         if ((hoverState != null) && (hoverState.type == PickType.EDGE) && (hoverState.index != -1) && (i == hoverState.index)) {
            hoverStyle = strings[131];
         }
         Shape3D edge =
                 ConfigParser2.drawEdge(
                 v1, v2,
                 getColor(),
                 hoverStyle,
                 isPickable(),
                 0.0F,
                 true,
                 shape,
                 selected,
                 groupSelected,
                 filled,
                 key);
         if (null != edge)
             group.addChild(edge);

         final Vector33 v3 = a.get(i);
         final Vector33 v4 = a.get((i + 1) % size);
         hoverStyle = "";
         if ((hoverState != null) && (hoverState.type == PickType.EDGE) && (hoverState.index != -1) && (i + size == hoverState.index)) {
            hoverStyle = strings[13];
         }
         edge =
                 ConfigParser2.drawEdge(
                 v3, v4,
                 getColor(),
                 hoverStyle,
                 isPickable(),
                 0.0F,
                 true,
                 shape,
                 selected,
                 groupSelected,
                 filled,
                 key);
         if (null != edge)
             group.addChild(edge);

         final Vector33 v5 = b.get(i);
         final Vector33 v6 = b.get((i + 1) % size);
         hoverStyle = "";
         if (
                 (hoverState != null) &&
                 (hoverState.type == PickType.EDGE) &&
                 (hoverState.index != -1) &&
                 (i + 2 * size == hoverState.index)) {
           hoverStyle = strings[13];
         }
         edge =
                 ConfigParser2.drawEdge(
                 v5, v6,
                 getColor(),
                 hoverStyle,
                 isPickable(),
                 0.0F,
                 true,
                 shape,
                 selected,
                 groupSelected,
                 filled,
                 key);
         if (null != edge)
             group.addChild(edge);
      }

      String edgeStyle = strings[21];

      List<Integer> outline = new ArrayList<>();
      List<Integer> inline = new ArrayList<>();
      final int vertexCount = a.size();
      int highlightedFace = (hoverState != null) && (hoverState.type == PickType.FACE) ?
                            hoverState.index : -1;
      if ((highlightedFace != -1) && ((highlightedFace == 0) || (highlightedFace == vertexCount + 1))) {
         int index = 0;
         while (index < vertexCount + 2) {
            if (index != highlightedFace) {
               outline.add(index);
            }
            else {
               inline.add(index);
            }
            index++;
         }
      }
      else {
         outline = null;
         inline = null;
      }

      Appearance appearance = new AppearanceRequest(edgeStyle, true, shape)
              .selected(selected)
              .translucent(groupSelected)
              .lit(filled)
              .variant(key)
              .material(getMaterialMode())
              .color(getColor())
              .build();

      Shape3D shape3D = new Shape3D();
      GeometryUtil.setGeometries(shape3D, toGeometries(outline));
      shape3D.setCapability(12);
      shape3D.setCapability(15);
      shape3D.setUserData(loft);
      shape3D.setPickable(isPickable());
      shape3D.setAppearance(appearance);
      group.addChild(shape3D);

      if (!CollectionUtils.isEmpty(inline)) {
         appearance = new AppearanceRequest(strings[7], true, shape)
                 .selected(selected)
                 .translucent(groupSelected)
                 .lit(filled)
                 .variant(getVariantKey(shape != null ? shape.getKey() : null))
                 .material(getMaterialMode())
                 .color(getColor())
                 .build();

         shape3D = new Shape3D();
         GeometryUtil.setGeometries(shape3D, toGeometries(inline));
         shape3D.setCapability(12);
         shape3D.setCapability(15);
         shape3D.setUserData(loft);
         shape3D.setPickable(isPickable());
         shape3D.setAppearance(appearance);
         group.addChild(shape3D);
      }

      final Transform3D2 defaultTransform = getDefaultMatrix();
      final Transform3D2 inverse = new Transform3D2(defaultTransform);
      inverse.invert();
      ConstraintHandler.drawConstraints(group, shape, selected, groupSelected, key, getColor(), inverse, Location.forProject(getProject()));

      return group;
   }

   @Override
   public Object cloneGeometry() {
      return toGeometries((List) null);
   }

   private List<Geometry> toGeometries(List<Integer> selectedIndices) {
      return GeometryUtil.buildGeometries(getPathPoints(0, true), getPathParts(true), getHeight(true), selectedIndices);
   }

   @Override
   public List<String> getInfoLines() {
      List<String> lines = super.getInfoLines();
      lines.add(strings[87] + height);
      return lines;
   }

   @Override
   public void parseLines(List<String> lines, Index owner) {
      super.parseLines(lines, owner);

      String key;
      String value;
      String[] keyValue;
      for (String line : lines) {
         keyValue = line.split(strings[95]);
         key = keyValue[0];
         value = (keyValue.length == 2 ? keyValue[1] : "");

         if (key.equals(strings[130])) {
            height = Float.parseFloat(value.trim());
         }
      }

      rebuildValues();
      rebuild();
   }

   @Override
   public String getTypeName() {
      return strings[1];
   }

   @Override
   public String getDisplayName() {
      return getTypeName();
   }

   @Override
   @Localized
   public String getKey() {
      return getKeyFor(getTypeId());
   }

   @Override
   public double distanceToPoint(double x, double y, double z) {
      if (height == 0)
         return super.distanceToPoint(x, y, z);
      if (plane == null)
         return Double.POSITIVE_INFINITY;
      if (mesh == null)
         return Double.POSITIVE_INFINITY;

      final Transform3D2 tx = getInverseMatrix();
      final double localX = Matrices.transformX(x, y, z, 1.0, tx);
      final double localY = Matrices.transformY(x, y, z, 1.0, tx);
      final double localZ = Matrices.transformZ(x, y, z, 1.0, tx);
      final double m = Math.abs(height);

      final double signedDistance = plane.signedDistance(localX, localY, localZ);
      final double edgeDistance = mesh.distance(localX, localY, localZ);
      double min = 0;

      if ((signedDistance < 0) || (signedDistance > m)) {
         Vector33 point = (signedDistance > m ? topPoints : basePoints).get(0);
         MutableVector3 normal = plane.getNormal();
         min = Factory.planeDistance(localX, localY, localZ, point.x, point.y, point.z, normal.x, normal.y, normal.z);
      }

      return Math.sqrt(edgeDistance * edgeDistance + min * min) * unitScale();
   }

   @Override
   public Cell pick(Vec3 linePoint, Vector3d rayDir) {
      final List<Pair<Integer, Cell>> hits = pickCandidates(linePoint, rayDir, true);
      if (CollectionUtils.isEmpty(hits)) {
         return null;
      }

      Cell result = null;
      double dMin = Double.POSITIVE_INFINITY;

      for (Pair<Integer, Cell> obj : hits) {
         Cell hit = obj.getValue();
         if (hit == null) {
            continue;
         }
         double d = Factory.distance((Point3Like) hit.localPoint(), (Point3Like) linePoint);
         if (d < dMin) {
            dMin = d;
            result = hit;
         }
      }
      if (result == null)
         return null;
      result.setColor(getColor() != null ? getColor().getRGB() : 0);
      return result;
   }

   private List<Pair<Integer, Cell>> pickCandidates(Vec3 linePoint, Vector3d rayDir, boolean finite) {
      if (!isPickingEnabled()) {
         return null;
      }
      if (!enabled || (basePoints == null) || (topPoints == null)) {
         return null;
      }
      final int numPoints = basePoints.size();

      final Transform3D2 world = getInverseMatrix();
      final double lineX = Matrices.transformX(linePoint.x, linePoint.y, linePoint.z, 1, world);
      final double lineY = Matrices.transformY(linePoint.x, linePoint.y, linePoint.z, 1, world);
      final double lineZ = Matrices.transformZ(linePoint.x, linePoint.y, linePoint.z, 1, world);
      final double dirX = Matrices.transformX(rayDir.x, rayDir.y, rayDir.z, 0, world);
      final double dirY = Matrices.transformY(rayDir.x, rayDir.y, rayDir.z, 0, world);
      final double dirZ = Matrices.transformZ(rayDir.x, rayDir.y, rayDir.z, 0, world);

      final Vec3 line = new Vec3(lineX, lineY, lineZ);
      final Vector3d rayLocal = new Vector3d(dirX, dirY, dirZ);

      List<Pair<Integer, Cell>> result = new ArrayList<>();

      Cell hit = mesh.raycast(line, rayLocal, false, Double.POSITIVE_INFINITY);
      Vector3d rayDirective;

      if (hit != null) {
         rayDirective = hit.normal();
         if ((rayDirective != null) && (rayDir.dot(rayDirective) > 0)) {
            rayDirective.negate();
            hit.setRgb(ColorUtil.fromNormal(rayDirective.x, rayDirective.y, rayDirective.z, 10));
            hit.setTransform(getLocalMatrix());
            result.add(new Pair<>(0, hit));
         }
      }

      int cellIndex = 0;

      while (cellIndex < numPoints) {
         double sideHeight = getSideHeight(cellIndex, true);
         Frame frame = getSideFrame(cellIndex);
         if (frame != null) {
            final Cell sideHit = frame.intersect(line, rayLocal, finite, sideHeight, height);
            if (sideHit != null) {
               sideHit.setTransform(getLocalMatrix());
               result.add(new Pair<>(1 + cellIndex, sideHit));
            }
         }
         cellIndex++;
      }

      final Vec3 topLine = Factory.offset(line, plane.getNormal(), -height);
      hit = mesh.raycast(topLine, rayLocal, finite, Double.POSITIVE_INFINITY);
      if (hit != null) {
         // shift the hit back up to the top cap
         hit.setLocalPoint(Factory.offset(hit.localPoint(), plane.getNormal(), height));
         hit.setTransform(getLocalMatrix());
         result.add(new Pair<>(numPoints + 1, hit));
      }

      return result;
   }

   @Override
   public boolean contains(IndexFile bounds) {
      if (height == 0)
         return super.contains(bounds);

      if (plane == null)
         return false;
      if (mesh == null)
         return false;

      if ((worldBounds == null) || !worldBounds.isReady()) {
         return false;
      }

      return worldBounds.contains(bounds);
   }

   @Override
   public boolean containsPoint(double x, double y, double z) {
      if (height == 0)
         return super.containsPoint(x, y, z);
      if (plane == null)
         return false;
      if (mesh == null)
         return false;

      final double m = Math.abs(height);

      final Transform3D2 world = getInverseMatrix();
      final double localX = Matrices.transformX(x, y, z, 1, world);
      final double localY = Matrices.transformY(x, y, z, 1, world);
      final double localZ = Matrices.transformZ(x, y, z, 1, world);

      final double signedDistance = plane.signedDistance(localX, localY, localZ);

      if ((signedDistance < 0) || (signedDistance > m)) {
         return false;
      }

      return mesh.contains(localX, localY, localZ);
   }

   /**
    * Sets the height and notifies the dependent properties.
    */
   public void setHeight(double h, boolean grouped) {
      if (getVertexCount() < 3)
         return;

      final Measure<?> oldHeight = new Measure<>(LengthUnit.METRE, height);
      final Measure<?> oldArea = new Measure<>(LengthUnit.METRE, getAreaUV());
      final Measure<?> oldAreaUV = new Measure<>(LengthUnit.METRE, getBaseArea());
      final Measure<?> oldVolume = new Measure<>(LengthUnit.METRE, getVolumeValue());
      height = (float) Math.max(Math.abs(h), Defaults.MIN_SIZE) / unitScale();

      firePropertyChanged(ExtrudedProperty.AREA, oldArea);
      firePropertyChanged(ExtrudedProperty.AREAUV, oldAreaUV);
      firePropertyChanged(ExtrudedProperty.VOLUME, oldVolume);
      notifyProperty(ExtrudedProperty.HEIGHT, oldHeight, true, grouped, grouped);
   }

   public double getVolumeValue() {
      return getVolume();
   }

   @Override
   public double getVolume() {
      return unitScale() * Math.abs(height) * getBaseArea();
   }

   @Override
   public double getAreaUV() {
      return getArea();
   }

   /**
    * Total surface area: both caps plus the side walls.
    */
   @Override
   public double getArea() {
      if ((height == 0) || (basePoints == null)) {
         return super.getArea();
      }
      double area = 2 * getBaseArea();
      final double h = unitScale() * Math.abs(height);
      final int size = basePoints.size();
      int index = 0;
      while (index < size) {
         area += h * (unitScale() *
                      Factory.distance((Point3Like) basePoints.get(index), (Point3Like) basePoints.get((index + 1) % size)));
         index++;
      }
      return area;
   }

   public double getBaseArea() {
      return super.getArea();
   }

   @Override
   public boolean intersects(Body bounds) {
      if (height == 0) {
         return super.intersects(bounds);
      }

      if (bounds.intersectsPolygon(baseWalls, true)) {
         return true;
      }
      if (bounds.intersectsPolygon(topWalls, true)) {
         return true;
      }
      for (int i = 0; i < baseWalls.size(); i++) {
         if (bounds.intersectsSegment(baseWalls.get(i), topWalls.get(i))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public Map<PropertyId, String> getPropertyLabels() {
      Map<PropertyId, String> map = super.getPropertyLabels();
      map.put(GeneralProperty.NUM_POINTS, Messages.get(strings[18]));
      map.put(ExtrudedProperty.HEIGHT, Messages.get(strings[146]));
      map.put(ExtrudedProperty.AREAUV, Messages.get(strings[70]));
      map.put(ExtrudedProperty.VOLUME, Messages.get(strings[106]));
      return map;
   }

   @Override
   public Map<PropertyId, String> getPropertyValues() {
      Map<PropertyId, String> map = super.getPropertyValues();
      ReportWriter2.putFormatted(GeneralProperty.NUM_POINTS, Integer.valueOf(getVertexCount()), map);
      ReportWriter2.putFormatted(ExtrudedProperty.HEIGHT, Float.valueOf(getHeight(false)), map);
      ReportWriter2.putFormatted(ExtrudedProperty.AREAUV, Double.valueOf(getAreaUV()), map);
      ReportWriter2.putFormatted(ExtrudedProperty.VOLUME, Double.valueOf(getVolumeValue()), map);
      return map;
   }

   @Override
   public int getWallVertexCount() {
      return 2 * getVertexCount();
   }

   @Override
   public int getCapVertexCount() {
      return (2 * (getVertexCount() - 2)) + (2 * getVertexCount());
   }

   @Override
   public int getTopWallVertexCount() {
      return 2 * getVertexCount();
   }

   @Override
   public int getTopCapVertexCount() {
      return (2 * (getVertexCount() - 2)) + (2 * getVertexCount());
   }

   @Override
   public int getTypeId() {
      return TYPE_ID;
   }

   @Override
   public int toLocalIndex(int globalIndex) {
      return globalIndex;
   }

   @Override
   public int toGlobalIndex(int localIndex) {
      return localIndex;
   }

   @Override
   public int getSelectedIndex() {
      return getActiveIndex();
   }

   public int getSelectedTopIndex() {
      int size = basePoints.size();
      int index = getActiveIndex();
      if (index < size)
         return -1;
      return index - size;
   }

   @Override
   public int findNearestVertex(int screenX, int screenY, ShapeInfo shapeInfo, Vec3 worldPos, double distanceTolerance) {
      final Matrix4d view = getViewMatrix();
      final List<Vec3> basePoints = toViewPoints(this.basePoints, view);
      final List<Vec3> topPoints = toViewPoints(this.topPoints, view);
      if ((basePoints == null) || (topPoints == null)) {
         return -1;
      }
      final int size = basePoints.size();
      if (size == 0) {
         return -1;
      }
      double distance;
      double dBest = Double.POSITIVE_INFINITY;

      int doubleSize;
      int index = -1;
      Pair<Integer, Double> nearest;

      nearest = NearestPoint.nearest(screenX, screenY, basePoints, null, shapeInfo, distanceTolerance);
      if ((nearest != null) && (nearest.getValue() < dBest)) {
         dBest = nearest.getValue();
         index = nearest.getKey();
      }
      doubleSize = size;
      nearest = NearestPoint.nearest(screenX, screenY, topPoints, null, shapeInfo, distanceTolerance);
      if ((nearest != null) && (nearest.getValue() < dBest)) {
         distance = nearest.getValue();
         index = doubleSize + nearest.getKey();
      }

      return index;
   }

   /** Looks up entry in basePoints then topPoints */
   @Override
   public Vector33 getVertex(int index, boolean home) {
      if ((basePoints == null) || (basePoints == null)) {
         return null;
      }
      final int size = basePoints.size();
      if (size == 0) {
         return null;
      }
      final Vector33 pt = new Vector33();
      if (index < size) {
         pt.set(basePoints.get(index));
      }
      else {
         pt.set(topPoints.get(index - size));
      }
      if (!home) {
         getWorldMatrix().transform(pt);
      }
      return pt;
   }

   @Override
   public int findNearestEdge(int screenX, int screenY, ShapeInfo shapeInfo, Vec3 worldPos, double distanceTolerance) {
      return -1;
   }

   @Override
   public int findNearestIndex(int screenX, int screenY, ShapeInfo shapeInfo, Vec3 worldPos, double distanceTolerance) {
      PickRay clickRay = new PickRay(shapeInfo, null, new Vec2(screenX, screenY), getProject());
      Vec3 lineStart = new Vec3(clickRay.origin);
      Vector3d rayDir = clickRay.direction;

      List<Pair<Integer, Cell>> hits = pickCandidates(lineStart, rayDir, true);
      if (CollectionUtils.isEmpty(hits)) {
         return -1;
      }

      double dMin = Double.POSITIVE_INFINITY;
      int index = -1;

      for (Pair<Integer, Cell> hit : hits) {
         final int idx = hit.getKey();
         if ((idx != 0) && (idx != getVertexCount() + 1)) {
            // only the top and bottom caps
            continue;
         }
         Cell neighbor = hit.getValue();
         if (neighbor == null) {
            continue;
         }
         double d = Factory.distance((Point3Like) lineStart, (Point3Like) neighbor.position());
         if (d < dMin) {
            dMin = d;
            index = idx;
         }
      }

      return index;
   }

   @Override
   public boolean moveVertex(ConstraintHandler ch, ShapeInfo shapeInfo, MouseState event,
                                int screenX, int screenY, Vec3 pointHint, boolean multiple,
                                PovDocument doc) {
      VertexCollection<Vector33> list = getPovList(false);

      final Selection hoverState = getHoverState();
      if ((hoverState == null) || (hoverState.type != PickType.VERTEX) ||
              (hoverState.scope != PickScope.SCENE) || (hoverState.index == -1)) {
         return false;
      }
      final int index = hoverState.index;
      final ViewState2 mode = ch.mode;
      Context.getInstance().setup(mode, null, this, ch.getSelection());
      final EventArgs props = Context.getInstance().getEventArgs();
      final PickRay pickRay = new PickRay(shapeInfo, new Vec2(screenX, screenY), new Vec2(event.x, event.y), getProject());

      boolean result = moveEdgeInCube(index, props, new Vec3(pickRay.origin), pickRay.direction, pickRay.viewDirection);
      if (result) {
         onPointsChanged(list);
      }

      return result;
   }

   @Override
   protected void onPointsChanged(VertexCollection<Vector33> list) {
      super.onPointsChanged(list);

      firePropertyChanged((PropertyId) ExtrudedProperty.AREA, (Object) null);
      firePropertyChanged((PropertyId) ExtrudedProperty.AREAUV, (Object) null);
      firePropertyChanged((PropertyId) ExtrudedProperty.VOLUME, (Object) null);
   }

   @Override
   public boolean moveFace(ConstraintHandler ch, ShapeInfo shapeInfo, MouseState event, int screenX, int screenY,
             Vec3 pointHint, boolean multiple, PovDocument doc) {
      VertexCollection<Vector33> list = getPovList(false);

      final Selection hoverState = getHoverState();
      if ((hoverState == null) || (hoverState.type != PickType.FACE) || (hoverState.scope != PickScope.SCENE)
                              || (hoverState.index == -1)) {
          return false;
      }
      final int index = hoverState.index;
      if (index == -1) {
          return false;
      }
      else if ((index != 0) && (index != getVertexCount() + 1)) {
          return false;
      }

      final ViewState2 mode = ch.mode;
      Context.getInstance().setup(mode, null, this, ch.getSelection());
      final PropertyMap props = Context.getInstance().getProperties();
      final PickRay pickRay = new PickRay(shapeInfo, new Vec2(screenX, screenY), new Vec2(event.x, event.y), getProject());

      boolean result = moveFaceEdge(index, props, new Vec3(pickRay.origin), pickRay.direction, pickRay.viewDirection);
      if (result) {
         onPointsChanged(list);
      }

      return result;
   }

   private boolean moveEdgeInCube(
         int index,
         EventArgs props,
         Vec3 linePoint,
         Vector3d rayDir,
         Vector3d viewDir) {
      if ((index == -1) || (props == null) || (basePoints == null)) {
         return false;
      }
      final int size = basePoints.size();
      return moveEdge(index % size, props, linePoint, rayDir, viewDir);
   }

   @Override
   public void deleteVertex(ConstraintHandler ch, int index, boolean move) {
      if (aligned || locked) {
         return;
      }
      else if (basePoints == null) {
         return;
      }

      final int size = basePoints.size();
      if (size <= 3) {
         return;
      }

      final VertexCollection<Vector33> list = getPovList(false);
      index %= size;
      final List<Vector33> newPoints = new ArrayList<>();
      newPoints.addAll(basePoints);
      newPoints.remove(index);
      buildShape(newPoints, getPathParts(true), null, height, true);
      notifyProperty(GeneralProperty.VERTEX_TABLE, list, true, false, false);
   }

   @Override
   public void removeVertexAt(ConstraintHandler ch, int index, boolean move) {
      if (aligned || locked || (basePoints == null)) {
         return;
      }
      if (basePoints.size() <= 3) {
         return;
      }
      if (index >= basePoints.size()) {
         return;
      }
      deleteVertex(ch, index, move);
   }

   /**
    * Drags a base vertex, or for indices past the base vertices, the side edge starting there.
    */
   @SuppressWarnings("unchecked")
   private boolean moveEdge(
         int index,
         EventArgs props,
         Vec3 linePoint,
         Vector3d rayDir,
         Vector3d viewDir) {
      boolean result = false;

      if ((index == -1) || (props == null) || (viewDir == null) || (rayDir == null) || (linePoint == null)) {
         return false;
      }
      List<Vector33> points = (List<Vector33>) props.get(strings[111]);

      if (points == null) {
         return false;
      }

      int count = points.size();

      if (!enabled || (points.size() < 3)) {
         return false;
      }

      Vector3d normal = (Vector3d) props.get(strings[125]);
      if (normal == null) {
         return false;
      }
      MutableVector3 odZ = new MutableVector3(normal); // orthogonal drag axis
      Transform3D2 local = (Transform3D2) props.get(strings[88]);
      if (local == null) {
         return false;
      }
      Transform3D2 xform = (Transform3D2) props.get(strings[96]);
      if (xform == null) {
         return false;
      }

      Vector33 oDPoint = new Vector33(linePoint); // origin
      xform.transform(oDPoint);
      MutableVector3 ray = new MutableVector3(rayDir);
      xform.transform(ray);
      MutableVector3 view = new MutableVector3(viewDir);
      xform.transform(view);

      if (index < count) {
         Vector33 first = points.get(index);
         MutableVector3 xCross = new MutableVector3(odZ);
         double dp = Math.abs(Factory.dot((Tuple3) view, (Tuple3) xCross));
         Vec3 clickPoint;
         if (dp > 0.99) {
            clickPoint = Factory.intersectPlane(first, xCross, oDPoint, view);
         }
         else {
            clickPoint = Factory.closestPoint(oDPoint, view, first, xCross, false);
         }
         Vec3 oDEnd = Factory.intersectPlane(clickPoint, xCross, oDPoint, ray);
         if ((clickPoint != null) && (oDEnd != null)) {
            PropertyMap pts =
                  GeometryEditor.dragVertex(
                        points,
                        index,
                        new Vec3(oDEnd),
                        aligned,
                        enabled,
                        xCross,
                        null);
            if (pts == null) {
               return result;
            }
            List<Vector33> newPoints = new ArrayList<>();
            newPoints.addAll(points);
            for (Object item : pts.keys()) {
               Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
               int n = (Integer) entry.getKey();
               Vector33 pt = (Vector33) entry.getValue();
               if ((pt == null) || (n == -1)) {
                  continue;
               }
               newPoints.set(n, pt);
            }
            Vector3d nf = PointListOps.normalOf(points);
            Vector3d nNew = PointListOps.normalOf(newPoints);
            if ((nf != null) && (nNew != null) && (Factory.dot((Tuple3) nf, (Tuple3) nNew) > 0.0)) {
               Vector33 pt = new Vector33(oDEnd);
               local.transform(pt);
               this.editor.moveVertex(
                     index,
                     new Vec3(pt),
                     getWorldMatrix(),
                     getPlane(),
                     locked,
                     aligned,
                     enabled,
                     plane);
               result = true;
            }
            return result;
         }
         else {
            return false;
         }
      }

      index %= count;
      int next = (index + 1) % count;
      Vector33 first = points.get(index);
      Vector33 second = points.get(next);
      MutableVector3 xCross = Factory.cross(odZ, Factory.direction(first, second));
      Vec3 clickPoint = Factory.intersectPlane(first, xCross, oDPoint, view);
      double d = Factory.dot(
            Factory.difference((Point3Like) clickPoint,
                  (Point3Like) Factory.closestPoint(oDPoint, ray, clickPoint, xCross, false)),
            xCross);
      this.editor.setProperty(index, strings[122], (Vector33) null, (Transform3D2) null, (String) null);
      Vector33 movedFirst = new Vector33(Factory.offset(first, xCross, d));
      this.editor.setProperty(index, strings[86], movedFirst, null, null);
      this.editor.setProperty(next, strings[33], (Vector33) null, (Transform3D2) null, (String) null);
      Vector33 movedSecond = new Vector33(Factory.offset(second, xCross, d));
      this.editor.setProperty(next, strings[52], movedSecond, null, null);

      invalidate();

      result = true;

      return result;
   }

   /**
    * Drags a cap (index 0 or vertex count + 1) or a side face along its normal.
    */
   @SuppressWarnings("unchecked")
   private boolean moveFaceEdge(
         int index,
         PropertyMap props,
         Vec3 linePoint,
         Vector3d rayDir,
         Vector3d viewDir) {
      boolean result = false;

      if ((index == -1) || (props == null)) {
         return false;
      }

      List<Vector33> points = (List<Vector33>) props.get(strings[20]);
      if ((points == null) || !enabled || (points.size() < 3)) {
         return false;
      }

      Vector3d normal = (Vector3d) props.get(strings[124]);
      if (normal == null) {
         return false;
      }

      MutableVector3 oDZ = new MutableVector3(normal);
      double height = props.getDouble(strings[140], 0.0);
      if ((Transform3D2) props.get(strings[72]) == null) {
         return false;
      }
      Transform3D2 xform = (Transform3D2) props.get(strings[85]);
      if (xform == null) {
         return false;
      }

      Vector33 oDPoint = new Vector33(linePoint); // origin
      xform.transform(oDPoint);
      MutableVector3 ray = new MutableVector3(rayDir);
      xform.transform(ray);
      MutableVector3 view = new MutableVector3(viewDir);
      xform.transform(view);

      int vertexCount = points.size();
      MutableVector3 faceNormal;
      Vector33 facePoint;

      if (index == 0) {
         faceNormal = oDZ;
         facePoint = points.get(0);
      }
      else if (index == vertexCount + 1) {
         faceNormal = oDZ;
         facePoint = new Vector33(Factory.offset(points.get(0), oDZ, height));
      }
      else {
         List<Vector33> quadrilateral = getPathPoints(index, true);
         Vector3d n = PointListOps.normalOf(quadrilateral);
         if (n == null) {
            return false;
         }
         faceNormal = new MutableVector3(n);
         faceNormal.normalize();
         facePoint = quadrilateral.get(0);
      }

      Vec3 clickPoint =
            Factory.intersectPlane(facePoint, faceNormal, oDPoint, view);
      Vec3 oDEnd =
            Factory.closestPoint(oDPoint, ray, clickPoint, faceNormal, false);

      if ((clickPoint == null) || (oDEnd == null)) {
         return false;
      }

      double d =
            Factory.dot(
                  Factory.difference((Point3Like) clickPoint, (Point3Like) oDEnd),
                  faceNormal);

      if (index == 0) {
         double newHeight = height - d;
         if (newHeight < Defaults.MIN_SIZE) {
            newHeight = Defaults.MIN_SIZE;
            d = height - newHeight;
         }
         List<Vector33> newPoints = new ArrayList<>();

         for (int i = 0; i < vertexCount; i++) {
            newPoints.add(new Vector33(Factory.offset(points.get(i), oDZ, d)));
         }
         buildShape(newPoints, getPathParts(true), (MutableVector3) null, newHeight, true);
         return true;
      }

      if (index == vertexCount + 1) {
         double newHeight = height + d;
         if (newHeight < Defaults.MIN_SIZE) {
            newHeight = Defaults.MIN_SIZE;
         }
         buildShape(points, getPathParts(true), (MutableVector3) null, newHeight, true);
         return true;
      }

      int side = index - 1;
      List<Integer> indices = indexRange(vertexCount);
      int indexA = indices.get(side);
      int indexB = indices.get((side + 1) % vertexCount);
      Vector33 oldA = points.get(indexA);
      Vector33 oldB = points.get(indexB);
      Vector33 newA = new Vector33(Factory.offset(oldA, faceNormal, d));
      Vector33 newB = new Vector33(Factory.offset(oldB, faceNormal, d));

      List<Vector33> pointCopy = new ArrayList<>();
      pointCopy.addAll(points);
      pointCopy.set(indexA, newA);
      pointCopy.set(indexB, newB);

      Vector3d nf = PointListOps.normalOf(points);
      Vector3d nNew = PointListOps.normalOf(pointCopy);

      if ((nf != null) && (nNew != null) && (Factory.dot((Tuple3) nf, (Tuple3) nNew) > 0.0)) {
          this.editor.setProperty(indexA, strings[33], (Vector33) null, (Transform3D2) null, (String) null);
          this.editor.setProperty(indexA, strings[52], newA, null, null);

          this.editor.setProperty(indexB, strings[33], (Vector33) null, (Transform3D2) null, (String) null);
          this.editor.setProperty(indexB, strings[52], newB, null, null);
          invalidate();
          result = true;
      }

      return result;
   }

   @Override
   public PropertyMap toProperties() {
      final PropertyMap map = super.toProperties();
      final List<Vector33> a = basePoints;
      final List<Vector33> b = topPoints;
      if (CollectionUtils.isEmpty(a) || CollectionUtils.isEmpty(b)) {
         return map;
      }

      final Vector3d normal = new Vector3d(plane.getNormal());
      final int size = a.size();
      final List<Vector33> baseList = new ArrayList<>();
      final List<Vector33> topList = new ArrayList<>();

      int index = 0;
      while (index < size) {
         baseList.add(new Vector33((Tuple3d) a.get(index)));
         topList.add(new Vector33((Tuple3d) b.get(index)));
         index++;
      }

      map.put(strings[20], baseList);
      map.put(strings[101], topList);
      map.put(strings[124], normal);
      map.put(strings[35], Float.valueOf(Math.abs(height)));
      return toPropertyMap(map);
   }

   @Override
   public Vector33[] getSideVertices(int index, boolean local) {
      if (index == -1) {
         return null;
      }
      if ((basePoints == null) || (topPoints == null)) {
         return null;
      }
      final int vertexCount = basePoints.size();
      if (vertexCount == 0) {
         return null;
      }
      Vector33[] result = new Vector33[] {new Vector33(), new Vector33()};
      if (index < vertexCount) {
         result[0].set(basePoints.get(index));
         result[1].set(topPoints.get(index));
      }
      else if (index < (2 * vertexCount)) {
         result[0].set(basePoints.get(index - vertexCount));
         result[1].set(basePoints.get((index - vertexCount + 1) % vertexCount));
      }
      else {
         result[0].set(topPoints.get(index - 2 * vertexCount));
         result[1].set(topPoints.get((index - 2 * vertexCount + 1) % vertexCount));
      }
      if (!local) {
         Transform3D2 xform = getWorldMatrix();
         xform.transform(result[0]);
         xform.transform(result[1]);
      }

      return result;
   }

   @Override
   public List<Vector33> getPathPoints(int index, boolean local) {
      if (!enabled) {
         return null;
      }
      if ((basePoints == null) || (basePoints.size() < 3)) {
         return null;
      }
      if ((topPoints == null) || (topPoints.size() < 3)) {
         return null;
      }

      final int numPoints = basePoints.size();
      if ((index < 0) || (index > numPoints + 1)) {
         return null;
      }

      Transform3D2 local2 = getLocalMatrix();
      if ((index == 0) || (index == numPoints + 1)) {
         final List<Vector33> a = index == 0 ? basePoints : topPoints;
         final List<Vector33> b = new ArrayList<>();
         for (Vector33 base : a) {
            Vector33 pt = new Vector33(base);
            if (!local)
               local2.transform(pt);
            b.add(pt);
         }
         return b;
      }
      else {
         List<Vector33> quadrilateral = getSideQuad(index - 1, local);
         return quadrilateral;
      }
   }

   @Override
   public void paintOverlay(ShapeInfo shapeInfo, Graphics2D gfx) {
      if (
              CollectionUtils.isEmpty(basePoints) ||
              CollectionUtils.isEmpty(topPoints)) {
         super.paintOverlay(shapeInfo, gfx);
         return;
      }
      final Engine model = Engine.getInstance();
      final boolean selectable = isPickableBy(shapeInfo.getKey(), false, true);
      final Color glowColor = ShapeInfo.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), null, shapeInfo);
      Color line1Color = Color.DARK_GRAY;
      Color line2Color = Color.WHITE;
      if (selectable) {
         line2Color = getColor();
         line1Color = glowColor;
      }

      final int index = getActiveIndex();
      final int vertexCount = basePoints.size();
      final Vec3 mid1 = new Vec3();
      final Vec3 mid2 = new Vec3();

      ConstraintHandler ch = ConstraintHandler.getInstance();

      if (isVisibleHandles() && (getVertexCount() > 1)) {

         if (!ch.snappable) {
            for (int i = 0; i < vertexCount; i++) {
               final Vec3 wall = baseWalls.get(i);
               if (i != index) {
                  FeatureFlags2.drawMarker(wall, 6, shapeInfo, gfx, line2Color, line1Color, true, true, MarkerStyle.PLAIN);
               }
               else {
                  FeatureFlags2.drawMarker(wall, 12, shapeInfo, gfx, line2Color, line1Color, true, true, MarkerStyle.SELECTED);
               }
            }
            for (int i = 0; i < vertexCount; i++) {
               final Vec3 wall = topWalls.get(i);
               if (i + vertexCount != index) {
                  FeatureFlags2.drawMarker(wall, 6, shapeInfo, gfx, line2Color, line1Color, true, true, MarkerStyle.PLAIN);
               }
               else {
                  FeatureFlags2.drawMarker(wall, 12, shapeInfo, gfx, line2Color, line1Color, true, true, MarkerStyle.SELECTED);
               }
            }
         }

         if (aligned) {
            if (vertexCount == 4) {
               Vec3 anchor = shapeInfo.getPoint(null);
               double d = Double.POSITIVE_INFINITY;

               int i = -1;
               for (int j = 0; j < vertexCount; j++) {
                  double dp =
                          Factory.distance(anchor, (Point3Like) baseWalls.get(j));
                  if (dp < d) {
                     d = dp;
                     i = j;
                  }
               }

               Vec3 a = baseWalls.get(i);

               FeatureFlags2.drawLine(a, baseWalls.get((i + 1) % vertexCount),
                       0.01, Color.white, shapeInfo, gfx);
               FeatureFlags2.drawLine(a, baseWalls.get((i + 3) % vertexCount),
                       0.01, Color.white, shapeInfo, gfx);

               d = Double.POSITIVE_INFINITY;
               i = -1;
               for (int j = 0; j < vertexCount; j++) {
                  double dp =
                          Factory.distance(anchor, (Point3Like) topWalls.get(j));
                  if (dp < d) {
                     d = dp;
                     i = j;
                  }
               }
               if (i != -1) {
                  FeatureFlags2.drawLine(baseWalls.get(i), topWalls.get(i),
                          0.01, Color.cyan, shapeInfo, gfx);
               }
            }
         }
         else {
            for (int i = 0; i < vertexCount - 1; i++) {
               mid1.set(baseWalls.get(i));
               FeatureFlags2.drawLine(mid1, topWalls.get((i + 1) % vertexCount), 0.01, Color.white, shapeInfo, gfx);
            }
            if (closed) {
               mid1.set(baseWalls.get((vertexCount - 1)));
               FeatureFlags2.drawLine(mid1, baseWalls.get(0), 0.01, Color.white, shapeInfo, gfx);
            }
         }

         if (getActiveIndex() != -1) {
            final Vec3 wallPoint = getVertexAt(getActiveIndex());
            FeatureFlags2.drawLine(wallPoint, null, model.getMarkerColor(), getStateColor(SelectionState.SELECTED), shapeInfo, gfx);
         }
      }
      super.paintSelection(shapeInfo, gfx);
   }

   @Override
   public int getHandleMode() {
      if (!enabled) {
         return -1;
      }
      else if (!aligned) {
         return 11;
      }
      else {
         return 2;
      }
   }

   @Override
   public Transform3D2 getAlignTransform() {
      if (!enabled) {
         return null;
      }

      if (!aligned) {
         return getWorldMatrix();
      }

      Frame frame = new Frame();
      Vec3 origin = getEditor().getAlignPoint();
      if (origin == null) {
         return null;
      }
      frame.setPlane(plane);
      frame.setOrigin((Tuple3d) origin);

      return frame.toTransform();
   }

   @Override
   public List<String> getInfoText() {
      if (!enabled) {
         return null;
      }
      List<String> list = new ArrayList<>();
      if (aligned) {
         double area = getAreaValue(false) * 1000;
         double volume = getWidthValue(false) * 1000;
         double height = getHeight(false) * 1000;
         Locale locale = Locale.US;
         String areaString = String.format(locale, strings[94], area);
         String volumeString = String.format(Locale.US, strings[133], volume);
         String heightString = String.format(Locale.US, strings[133], height);
         list.add(strings[137] + areaString + strings[25]
                 + volumeString + strings[43] + heightString);
      }
      else {
         final Child timing = getChild(false);
         if (timing != null) {
            list = timing.describe();
         }
      }
      return list;
   }

   @Override
   public void writeData(@NotNull DataWriter handler) {
      super.writeData(handler);
      try {
         handler.getOutput().writeBoolean(true);
         handler.getOutput().writeFloat(height);
      }
      catch (Exception e) {
         Log2.LOG.error(Log2.stackTrace(e));
      }
   }

   @Override
   public boolean readData(DataInputStream stream, String path, String fileType) {
      super.readData(stream, path, fileType);
      try {
         height = 0;
         boolean valid = stream.readBoolean();
         try {
            if (valid) {
               height = stream.readFloat();
            }
         }
         catch (Exception e) {
            throw e;
         }
         rebuildValues();
         rebuild();
         return true;
      }
      catch (Exception e) {
         Log2.LOG.debug(Log2.stackTrace(e));
      }

      return false;
   }

   @Override
   public MeshBuilder toMesh(boolean textures, boolean images, double unitScale, int maxLimit, double crop, boolean center, boolean rev) {
      final List<Vector33> a = basePoints;
      final List<Vector33> b = topPoints;
      if (CollectionUtils.isEmpty(a) || a.size() < 3) {
         return null;
      }
      if (CollectionUtils.isEmpty(b) || b.size() < 3) {
         return null;
      }
      if (plane == null) {
         return null;
      }
      String sceneName = (getDocumentRef() != null) ? getDocumentRef().getName() : "";

      List sceneMaterials = ExportJob.getSharedVertices();

      final int size = a.size();

      MeshBuilder mesh = new MeshBuilder(null);
      mesh.points = new Vec3[2 * size];
      int vertexIndex = 0;
      if (textures) {
         mesh.texCoords = new TexCoord2f[2 * size + size * 4];
      }

      int i = 0;
      Matrix4d local2 = new Matrix4d(getLocalMatrix());
      mesh.setMatrix(local2);
      while (i < size) {
         mesh.points[i] = new Vec3((Tuple3d) a.get(i));
         mesh.points[size + i] = new Vec3((Tuple3d) b.get(i));
         i = i + 1;
      }

      List<Vector33> uvPoints;
      i = 0;
      while (i < size) {
         uvPoints = new ArrayList<>();
         uvPoints.add(a.get(i));
         uvPoints.add(a.get((i + 1) % size));
         uvPoints.add(b.get((i + 1) % size));
         uvPoints.add(b.get(i));
         i++;
      }

      mesh.loops = new ArrayList<>();
      Loop fg = new Loop("");
      mesh.loops.add(fg);
      i = size - 1;
      while (i >= 0) {
         Face fi = new Face();
         fg.add(fi);
         fi.addIndex(i);
         fi.addIndex((i + 1) % size);
         fi.addIndex(size + ((i + 1) % size));
         fi.addIndex(size + i);
         i--;
      }

      Face fi = new Face();
      fg.add(fi);
      int index = 0;
      while (index < size) {
         fi.addIndex(size + index);
         index++;
      }
      fi = new Face();
      fg.add(fi);
      index = 0;
      while (index < size) {
         fi.addIndex(size - 1 - index);
         index++;
      }

      if (images) {
         Iterator<?> it = fg.faces.iterator();
         while (it.hasNext()) {
            fi = (Face) it.next();
            String name = String.valueOf(Log2.nextId());
            String parentName = strings[42] + name;
            vertexIndex = mesh.addFace(fi, getProject(), sceneName, parentName,
                    vertexIndex, sceneMaterials, images, unitScale, crop, maxLimit, false, null);
         }
      }

      mesh.finish();

      return mesh;
   }

   @Override
   public boolean isTransformable() {
      return true;
   }

   @Override
   public boolean supportsEditing() {
      return true;
   }

   @Override
   public boolean supportsSnap() {
      return true;
   }

   @Override
   public int getDataSize() {
      List<Vector33> points = basePoints;
      if (CollectionUtils.isEmpty(points)) {
         return 0;
      }
      int size = points.size();
      return 1 + 2 * (17 + 7 * size) + size * 45;
   }

   @Override
   public boolean writeBinary(ByteBuffer buf) {
      final List<Vector33> a = basePoints;
      final int size = a.size();

      VertexSet vs = new VertexSet(a, false);
      if (!vs.isValid()) {
         return false;
      }

      buf.putFloat(Math.abs(height));
      VertexSet.writeVertexList(buf, a);
      VertexSet.writeVertexList(buf, topPoints);

      int index = 0;
      while (index < size) {
         List<Vector33> quad = getSideQuad(index, true);
         VertexSet.writeVertexList(buf, quad);
         index++;
      }

      return true;
   }

   public static String getHelpText() {
      final List<String> list = new ArrayList<>();
      list.addAll(getHelpLines());
      list.add(strings[36]);
      list.add("");

      list.add(strings[19]);

      list.add(strings[113]);
      list.add(strings[11]);
      list.add(strings[30]);
      list.add(strings[144]);

      list.add(strings[66]);
      list.add(strings[8]);
      list.add(strings[29]);

      list.add("");
      list.add("");
      list.add("");

      return String.join("\n", list);
   }

   public static List<String> getHelpLines() {
      final List<String> list = new ArrayList<>();

      list.add(strings[67]);
      list.add("");
      list.add(strings[91]);
      list.add(strings[82]);
      list.add(strings[147]);
      list.add(strings[9]);
      list.add(strings[14]);
      list.add(strings[89]);
      list.add(strings[46]);
      list.add(strings[128]);
      list.add(strings[139]);
      list.add(strings[6]);
      list.add(strings[51]);
      list.add(strings[73]);
      list.add(strings[126]);
      list.add(strings[118]);
      list.add(strings[40]);
      list.add(strings[23]);
      list.add(strings[78]);
      list.add(strings[12]);
      list.add(strings[54]);
      list.add(strings[97]);
      list.add(strings[16]);
      list.add(strings[22]);
      list.add(strings[81]);
      list.add(strings[53]);
      list.add(strings[103]);
      list.add(strings[143]);
      list.add(strings[97]);
      list.add(strings[107]);
      list.add(strings[136]);
      list.add(strings[10]);
      list.add(strings[76]);
      list.add(strings[48]);
      list.add(strings[68]);
      list.add(strings[3]);
      list.add(strings[149]);
      list.add(strings[15]);
      list.add(strings[127]);
      list.add(strings[141]);
      list.add(strings[38]);
      list.add(strings[90]);
      list.add(strings[60]);
      list.add(strings[114]);
      list.add(strings[41]);
      list.add(strings[39]);
      list.add(strings[112]);
      list.add(strings[74]);
      list.add(strings[105]);
      list.add(strings[32]);
      list.add(strings[4]);
      list.add(strings[92]);
      list.add(strings[50]);
      list.add(strings[84]);
      list.add(strings[132]);
      list.add(strings[109]);
      list.add(strings[75]);
      list.add(strings[148]);
      list.add(strings[79]);
      list.add(strings[44]);
      list.add(strings[34]);
      list.add(strings[115]);
      list.add(strings[69]);
      list.add(strings[5]);
      list.add(strings[59]);
      list.add(strings[80]);
      list.add(strings[28]);
      list.add(strings[58]);
      list.add(strings[59]);
      list.add(strings[135]);
      list.add("");

      return list;
   }

   public static List<String> getShortcutLines() {
      final List<String> list = new ArrayList<>();
      list.add(strings[2]);
      list.add("");
      list.add(strings[77]);
      list.add(strings[61]);
      list.add(strings[55]);
      list.add(strings[100]);
      list.add(strings[49]);
      list.add(strings[145]);
      list.add(strings[98]);
      list.add(strings[31]);
      list.add(strings[138]);
      list.add(strings[110]);
      list.add(strings[64]);
      list.add(strings[99]);
      list.add(strings[108]);
      list.add(strings[83]);
      list.add(strings[27]);
      list.add(strings[129]);
      list.add(strings[28]);
      list.add(strings[119]);
      list.add(strings[37]);
      list.add(strings[117]);
      list.add(strings[5]);
      list.add(strings[59]);
      list.add(strings[45]);
      list.add(strings[57]);
      list.add(strings[71]);
      list.add(strings[28]);
      list.add(strings[93]);
      list.add(strings[62]);
      list.add(strings[37]);
      list.add(strings[123]);
      list.add(strings[142]);
      list.add(strings[26]);
      list.add(strings[116]);
      list.add(strings[5]);
      list.add(strings[120]);
      list.add(strings[134]);
      list.add(strings[59]);
      list.add(strings[17]);
      list.add("");

      return list;
   }

   @Override
   public Matrix4f getLocalTransform() {
      return new Matrix4f(transform);
   }

   @Override
   public void setLocalTransform(Transform3D2 xform) {
      transform.set(xform);
      inverseTransform.set(transform);
      inverseTransform.invert();
      Transform3D2 sum = new Transform3D2(transform);
      sum.mul(baseTransform);
      setMatrix(sum);
   }

   @Override
   public boolean isGeometryOnly() {
      return false;
   }

}
