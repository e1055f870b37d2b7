/*
 * Models a flat four-cornered shape in a 3D scene, with behaviour split between two shape-type
 * variants held in the string table. applyProperties derives the initial corners and a plane
 * surface from baseFrame. updateGeometry replaces vertices with target corners aligned to those
 * corners, and regenerate derives the offset copies, local frame and sizeHint from the vertices.
 * rebuildFrame turns marked grid points into measured edge lengths and gridFrame, which checkState
 * and rebuildFromImage read. Until updateGeometry sets closed, picking, bounds and selection fall
 * back to the corners and surface; both load paths restore divisions and flipped and then rerun
 * applyProperties, regenerate and rebuildFrame in that order.
 */
package unnamed;

import annotations.Exposed;
import annotations.NonNull;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import app.core.Style2;

public class PlanarQuad extends BaseShape
{
   /**
    * Type code returned by getTypeCode for this shape.
    */
   public static final int TYPE_CODE = 3501;

   /**
    * Fraction of the largest local extent of the vertices that regenerate stores in sizeHint.
    */
   private static final float SCALE_RATIO = 0.15f;

   /**
    * Reset to true at the start of loadFromLines and written after divisions in writeState;
    * readState reads it back in that same order.
    */
   private boolean flipped = true;

   /**
    * Multiplies the offset step when regenerate offsets the vertices along the normal;
    * updateGeometry resets it to 1, while loadFromLines and readState restore it from stored data.
    */
   private int divisions = 1;

   /**
    * Copies of the four vertices pushed back against the normal, rebuilt by regenerate each time.
    */
   private List<Point3f> offsetVertices = new ArrayList<>();

   /**
    * Plain copies of the four vertices, rebuilt by regenerate next to offsetVertices.
    */
   private List<Point3f> baseVertices = new ArrayList<>();

   /**
    * Corners of the width by height rectangle on baseFrame, set by applyProperties; used as the
    * reference orientation in updateGeometry and as the geometry while the shape is not closed.
    */
   private List<Point3f> corners = null;

   /**
    * Plane through the first three corners; gives distance and selection tests while the shape is
    * not closed.
    */
   private DataSource2 surface;

   protected List<Integer> surfaceIndices = null;

   /**
    * Name read from sourceProperties in applyProperties; getName falls back to it when the names
    * list is empty.
    */
   private String cachedName = null;

   private double edgeLength0 = 0.0; //length of one edge of the quad surface

   private double edgeLength1 = 0.0; //length of the adjacent edge of the quad surface

   private List<Point3d> rawPoints = null; //for calculating gridFrame

   /**
    * Frame built by rebuildFrame from rawPoints: x runs along the first edge, z is normal to the
    * first two edges, and the origin is the midpoint of points 0 and 2.
    */
   private Camera gridFrame = null;

   private static final String[] STRINGS;

   static {
      // Each chunk of the packed data is XORed with the segment key combined with a mask picked by
      // position modulo 7, then interned into the table; after each chunk the next char gives the
      // length of the following chunk, and a second segment with its own key and first length is
      // read once the first runs out.
      String[] table = new String[110];
      int count = 0;
      //xor-encoded entries; after the first one, each entry is preceded by its length
      String data = "";
      int dataLength = data.length();
      int partLength = 12;
      int key = 88;
      boolean lastSegment = false;
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
            case 0: mask = 76; break;
            case 1: mask = 105; break;
            case 2: mask = 112; break;
            case 3: mask = 105; break;
            case 4: mask = 12; break;
            case 5: mask = 31; break;
            default: mask = 2; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         table[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         if (lastSegment) break;
         data = "";
         dataLength = data.length();
         partLength = 14;
         key = 13;
         pos = -1;
         lastSegment = true;
      }
      STRINGS = table;
   }

   public PlanarQuad() {
   }

   public PlanarQuad(AppState state, Group2 rootGroup) {
      super(state, rootGroup);
   }

   @Override
   public void setup(AppState state, Group2 rootGroup) {
      super.setup(state, rootGroup);
   }

   @Override
   public void applyProperties(ComponentInfo p) {
      super.applyProperties(p);
      // Without source properties the name, corners and surface keep their previous values.
      if (sourceProperties == null) return;
      String nm = (String) sourceProperties.get(STRINGS[3]);
      // An existing non-empty name is kept; cachedName is updated either way so getName can still
      // fall back to it.
      if (getName() == null || getName().isEmpty()) { setName(nm, false); }
      cachedName = nm;
      if (baseFrame != null) {
         corners = baseFrame.cornerPoints(0.0, 0.0, 0.0, width, height);
         // The plane is fixed by the first three corners only; the fourth is taken to lie in the
         // same plane.
         surface = new PlaneSurface(corners.get(0), corners.get(1), corners.get(2));
         surfaceIndices = surface.getIndices(true);
      }
   }

   public DataSource2 getSurface() { return surface; }

   @Override
   public void rebuildFrame() {
      // Derived values are reset before the marked check, so an unmarked shape never keeps a stale
      // grid frame or edge lengths.
      super.rebuildFrame();
      edgeLength0 = 0.0;
      edgeLength1 = 0.0;
      rawPoints = null;
      gridFrame = null;
      if (!isMarked()) return;
      String gridPoints = (String) markProperties.get(STRINGS[83]);
      rawPoints = new ArrayList<>();
      // Needs at least twelve space-separated numbers, three for each of four points; fewer
      // tokens, doubled spaces or non-numeric text make the parsing below throw.
      String[] chunks = gridPoints.trim().split(" "); //each point is stored as -x z y
      int ptIndex = 0;
      // Stored triples are read as (-x, z, y): tokens "1 2 3" give the point (-1, 3, 2);
      // rebuildFromImage writes points back in this same axis order.
      rawPoints.add(new Point3d(-Double.parseDouble(chunks[ptIndex + 0].trim()), Double.parseDouble(chunks[ptIndex + 2].trim()), Double.parseDouble(chunks[ptIndex + 1].trim())));
      ptIndex += 3;
      rawPoints.add(new Point3d(-Double.parseDouble(chunks[ptIndex + 0].trim()), Double.parseDouble(chunks[ptIndex + 2].trim()), Double.parseDouble(chunks[ptIndex + 1].trim())));
      ptIndex += 3;
      rawPoints.add(new Point3d(-Double.parseDouble(chunks[ptIndex + 0].trim()), Double.parseDouble(chunks[ptIndex + 2].trim()), Double.parseDouble(chunks[ptIndex + 1].trim())));
      ptIndex += 3;
      rawPoints.add(new Point3d(-Double.parseDouble(chunks[ptIndex + 0].trim()), Double.parseDouble(chunks[ptIndex + 2].trim()), Double.parseDouble(chunks[ptIndex + 1].trim())));
      ptIndex += 3;
      // edgeLength0 spans points 0 to 1 and edgeLength1 spans points 1 to 2; checkState compares
      // them with width and height.
      edgeLength0 = DistanceCalculator.distance((Point3d) rawPoints.get(0), (Point3d) rawPoints.get(1));
      edgeLength1 = DistanceCalculator.distance((Point3d) rawPoints.get(1), (Point3d) rawPoints.get(2));
      gridFrame = new Camera();
      Vector3d d1 = new Vector3d(rawPoints.get(1).x - rawPoints.get(0).x, rawPoints.get(1).y - rawPoints.get(0).y, rawPoints.get(1).z - rawPoints.get(0).z);
      d1.normalize();
      Vector3d d2 = new Vector3d(rawPoints.get(2).x - rawPoints.get(1).x, rawPoints.get(2).y - rawPoints.get(1).y, rawPoints.get(2).z - rawPoints.get(1).z);
      d2.normalize();
      Vector3d d3 = DistanceCalculator.cross(d1, d2);
      // Recomputing d2 as the normal crossed with d1 makes it exactly perpendicular to d1 even
      // when the measured edges are not quite at right angles.
      d2 = DistanceCalculator.cross(d3, d1);
      gridFrame.setAxes(d1, d2, false, false);
      gridFrame.setOrigin((Tuple3d) DistanceCalculator.midpoint(new Point3d(rawPoints.get(0)), new Point3d(rawPoints.get(2))));
   }


   @Override
   public PropertyMap collectInfo() {
      PropertyMap p = new PropertyMap();
      addFrameInfo(p, -1, getShapeType(), baseFrame, width, height, localFrame, getGroup());
      if (localFrame != null) {
         // Ends of the local x and y axes scaled to width and height; their distances from
         // baseFrame are stored as the two offsets below.
         Vector3d ro0 = localFrame.toWorldVector(width, 0.0, 0.0);
         Vector3d ro1 = localFrame.toWorldVector(0.0, height, 0.0);
         double dist0 = baseFrame.distanceTo(ro0.x, ro0.y, ro0.z);
         double dist1 = baseFrame.distanceTo(ro1.x, ro1.y, ro1.z);
         p.put(HeaderParser.buildName(STRINGS[43], -1, -1, false, false, false, false, false), Double.valueOf(dist0));
         p.put(HeaderParser.buildName(STRINGS[87], -1, -1, false, false, false, false, false), Double.valueOf(dist1));
      }
      // Chain data is added only when both this shape and its parent are PlanarQuads of the first
      // variant type; otherwise the map holds only the frame data and offsets.
      if (STRINGS[22].equals(getShapeType())) {
         BaseShape parent = SettingsStore.parentOf(this);
         if (parent != null && parent instanceof PlanarQuad && STRINGS[22].equals(parent.getShapeType())) {
            PlanarQuad parentQuad = (PlanarQuad) parent;
            PropertyMap chProperties = Utils.chainInfo(
                baseFrame, parentQuad.getBaseFrame(),
                localFrame, parentQuad.getWorldFrame(1),
                width, height,
                parentQuad.getTargetWidth(), parentQuad.getTargetHeight(),
                getGroup());
            if (chProperties != null) p.putAll(chProperties);
         }
      }
      return p;
   }


   @Override
   public int checkState() {
      // Unmarked shapes report 1 when markMode is 0 and -1 otherwise; marked shapes report 0 when
      // width and height differ from the measured edges beyond SettingsStore.sizeTolerance, and 1
      // when they match.
      if (!isMarked()) { return (markMode() == 0) ? 1 : -1; }
      if (!SizeMatcher.matches(width, height, edgeLength0, edgeLength1, SettingsStore.sizeTolerance)) { return 0; }
      return 1;
   }


   @Override
   public void updateGeometry(Camera m, double vpWidth, double vpHeight) {
      // Anything other than four corners leaves the vertices untouched.
      if (corners.size() != 4) { return; }
      int index = 0;
      double w = getTargetWidth();
      double h = getTargetHeight();
      // Target rectangle from the given frame; the loops below choose which of its corners becomes
      // vertex 0 so the result keeps the orientation of the existing corners.
      List<Point3f> target = m.cornerPoints(0.0, 0.0, 0.0, w, h);
      // A square can be matched in any of four rotations; a non-square rectangle only in two
      // (offset 0 or 2), because a quarter turn would swap width and height.
      if (w == h) {
         double[] v = new double[4];
         for (int vN = 0; vN < 4; vN++) {
            v[vN] = 0.0;
            for (int vR = 0; vR < 4; vR++) {
               Point3f t1 = target.get((vR + vN) % 4);
               Point3f t2 = corners.get(vR);
               double distSq = DistanceCalculator.distance(t1, t2);
               // The distance is squared here and divided by 4 below, so v[vN] is the mean squared
               // distance for rotation vN; if target[1] lies on corners[0], target[2] on
               // corners[1] and so on, v[1] is 0 and index becomes 1.
               v[vN] += distSq*distSq;
            }
            v[vN] /= 4.0;
         }
         double minSum = v[0];
         for (int vN = 1; vN < 4; vN++) {
            if (v[vN] < minSum) {
               minSum = v[vN];
               index = vN;
            }
         }
      } else {
         double[] v = new double[2];
         for (int vN = 0; vN < 2; vN++) {
            v[vN] = 0.0;
            for (int vR = 0; vR < 4; vR++) {
               Point3f t1 = target.get((vR + vN * 2) % 4);
               Point3f t2 = corners.get(vR);
               double distSq = DistanceCalculator.distance(t1, t2);
               v[vN] += distSq * distSq;
            }
            v[vN] /= 4.0;
         }
         index = 0;
         // Ties keep offset 0; offset 2 is chosen only when the half-turn fits strictly better.
         if (v[1] < v[0]) { index = 2; }
      }
      //Index now indicates the first vertice to be added, and the rest is added in order
      vertices = new ArrayList<>();
      for (int vN = 0; vN < 4; vN++) {
         // With index 1 the vertices become target[1], target[2], target[3], target[0].
         vertices.add(target.get((vN + index) % 4));
      }
      divisions = 1;
      regenerate();
      // Marks the current state as committed and the path as closed, which switches distance,
      // bounds, picking and classification from the corners and surface to the vertices.
      committedState = currentState;
      closed = true; //the path is closed
      setDirty(true);
   }


   @Override
   public List<Point3f> getCorners() {
      return corners;
   }

   @Override
   public List<Point3f> getVertices() {
      return vertices;
   }


   @Override
   public boolean canEdit(FilterSettings s, RenderContext context) {
      // Editing is refused only when the shape is locked; the settings and context do not affect
      // the result.
      if (isLocked()) return false;
      return true;
   }

   @Override
   public boolean dragVertex(
       FilterSettings s, RenderContext context,
       MouseState mouse, int id, int dir,
       Point3d pos, boolean lockedAxisMovement, Item3 levelProxy) {
      boolean dragged = false;

      SelectionCheck ss = new SelectionCheck(context);
      int selection = ss.mode;
      Camera m = ss.isActive() ? ss.frameFor(this) : localFrame;

      PickRay pr = new PickRay(context, new Point2d(id, dir), new Point2d(mouse.startX, mouse.startY), getGroup());
      Point3d p0 = pr.getStart();
      Point3d p1 = pr.getEnd();

      List<Point3f> list = vertices;

      // Nothing can be dragged without a target in the filter settings, so false is returned
      // before any frame math.
      if ((s != null ? s.getTarget() : null) == null) return dragged;

      Point3d p0c = m.toLocal(p0);
      Point3d p1c = m.toLocal(p1);
      Vector3d delta1 = m.toWorldVector(p1c.x - p0c.x, p1c.y - p0c.y, 0.0);
      // Selection mode 2 always drags without axis locking; every other mode locks the axis only
      // when drag options exist and ask for it.
      switch (selection) {
      case 2:
         dragged = dragAlong(s, m, p0, p1, false);
         break;
      default:
         dragged = dragAlong(s, m, p0, p1, s.getDragOptions() != null && s.getDragOptions().lockAxis);
         break;
      }
      // After a drag the listeners are notified and cached data cleared before regenerate rebuilds
      // the derived geometry from the moved vertices.
      if (dragged) {
         fireChanged();
         clearCache();
         regenerate();
      }
      return dragged;
   }

   /* Create or recreate the local frame from scratch */
   private void createFrame() {
      localFrame = new Camera();
   }


   @Override
   public void regenerate() {
      super.regenerate();
      // Derived lists and the local frame are cleared before the vertex check, so fewer than four
      // vertices leave the shape with no local frame and empty offset lists.
      offsetVertices.clear();
      baseVertices.clear();
      localFrame = null;
      double offsetEpsilon = getOffsetStep();
      if (vertices == null || vertices.size() <= 3) return;
      List<Point3f> pts = new ArrayList<>();
      pts.add(getVertex(0));
      pts.add(getVertex(1));
      pts.add(getVertex(2));
      Vector3d normal = PointListOps.normal(pts);
      Vector3d norm = normal != null ? new Vector3d(normal) : null;
      // The normal comes from the first three vertices and is turned to agree with the base frame
      // z axis, so the offset below always pushes toward the same side of the base frame.
      if (DistanceCalculator.dot((Vector3d) norm, (Vector3d) baseFrame.getZAxis()) < 0.0) norm.negate();
      Vector3d axisX = DistanceCalculator.direction(getVertex(0), getVertex(1));
      Vector3d axisY = DistanceCalculator.direction(getVertex(1), getVertex(2));
      // Offset distance grows with divisions: a step of 0.01 with 3 divisions moves each vertex
      // 0.03 against the normal.
      double offsetDist = offsetEpsilon * divisions;
      for (int f = 0; f < 4; f++) {
         offsetVertices.add(new Point3f((float) (getVertex(f).x - offsetDist * norm.x), (float) (getVertex(f).y - offsetDist * norm.y), (float) (getVertex(f).z - offsetDist * norm.z)));
      }
      for (int f = 0; f < 4; f++) {
         baseVertices.add(new Point3f(getVertex(f).x, getVertex(f).y, getVertex(f).z));
      }
      // When either edge direction is null the offset copies are still kept, but no local frame is
      // built and sizeHint is not updated.
      if (axisX == null || axisY == null) {
         refreshView();
         return;
      }
      Vector3d x3d = baseFrame.getXAxis();
      Vector3d y3d = baseFrame.getYAxis();
      // Both axes are negated together, which keeps their cross product, and so the frame's
      // handedness and normal, unchanged while the frame points the same way as baseFrame.
      if (DistanceCalculator.dot((Vector3d) axisX, (Vector3d) x3d) < 0.0 || DistanceCalculator.dot((Vector3d) axisY, (Vector3d) y3d) < 0.0) {
         axisX.negate();
         axisY.negate();
      }
      createFrame();
      localFrame.setAxes(axisX, axisY, false, false);
      // Origin at the midpoint of the diagonal from vertex 0 to vertex 2, which is the centre of
      // the quad.
      localFrame.setOrigin((Tuple3f) DistanceCalculator.midpoint(getVertex(0), getVertex(2)));
      //extent of the vertices in the local frame
      double minX = Double.POSITIVE_INFINITY;
      double minY = Double.POSITIVE_INFINITY;
      double minZ = Double.POSITIVE_INFINITY;
      double maxX = Double.NEGATIVE_INFINITY;
      double maxY = Double.NEGATIVE_INFINITY;
      double maxZ = Double.NEGATIVE_INFINITY;
      for (Point3f m : vertices) {
         Point3f c = localFrame.toLocal(m);
         if (c.x < minX) minX = c.x;
         if (c.y < minY) minY = c.y;
         if (c.z < minZ) minZ = c.z;
         if (c.x > maxX) maxX = c.x;
         if (c.y > maxY) maxY = c.y;
         if (c.z > maxZ) maxZ = c.z;
      }
      // Local extents of 2 by 1 by 0 give a sizeHint of 0.15 × 2 = 0.3.
      sizeHint = SCALE_RATIO * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
      refreshView();
   }


   @Override
   public void addToScene(BranchGroup baseGroup, RenderContext context, Listener listener) {
      // The guide setting is passed as hideSurface, and the wireframe is always hidden here.
      addGeometry(baseGroup, context, SettingsStore.showGuides, true, true, true, false, false, true);
      addDecorations(baseGroup, context);
   }


   private boolean addGeometry(
       BranchGroup baseGroup, RenderContext context,
       boolean hideSurface, boolean hideWireframe,
       boolean disjointByTop, boolean disjointByBottom,
       boolean selected, boolean forceText, boolean copyTransform) {
      // Start and end markers are suppressed while drawn as selected.
      boolean drawEnd0 = selected ? false : hasStartMarker();
      boolean drawEnd1 = selected ? false : hasEndMarker();
      // Label text comes from the context locale unless forceText is set or there is no context,
      // in which case an empty name is passed.
      final String name = !forceText && context != null ? labelText(context.getLocale()) : "";
      return Utils.buildGeometry(
          baseGroup, baseFrame, localFrame,
          width, height, thickness,
          width, height, thickness,
          context, hideSurface, hideWireframe,
          disjointByTop, disjointByBottom,
          getMaterial(), name, copyTransform, drawEnd0, drawEnd1, getAppearance(true), getTheme(), getSelectedVertex(), getShapeType(),
          divisions);
   }

   /**
    * Get corners of the surface.
    * @param index - index of the vertex, 0, 1, 2 or 3
    * @return Corner point of the quad (world coordinate system)
    */
   private Point3d getCornerPoint(int index) {
      // Corners run counter-clockwise from (-w/2, -h/2) around the local origin; with width 2 and
      // height 1, index 2 maps the local point (1, 0.5, 0) to world space, and indexes outside 0
      // to 3 give null.
      if (localFrame == null) return null;
      if (index == 0) {
         return localFrame.toWorld(-0.5 * width, -0.5 * height, 0.0);
      } else if (index == 1) {
         return localFrame.toWorld(0.5 * width, -0.5 * height, 0.0);
      } else if (index == 2) {
         return localFrame.toWorld(0.5 * width, 0.5 * height, 0.0);
      } else if (index == 3) {
         return localFrame.toWorld(-0.5 * width, 0.5 * height, 0.0);
      }
      return null;
   }


   @Override
   public void paintOverlay(RenderContext context, Graphics2D g2d) {
      beginOverlay(context, g2d);
      AppHolder appHolder = AppHolder.getInstance();
      Color orange = RenderContext.colorFor(ColorRole.SELECTED_VERTEX, "", getTheme(), null, context);
      FilterSettings s = FilterSettings.current();
      List<Point3d> vertsView = toPointList(vertices);
      // Nothing but the begin and finish calls runs when there are no vertices or no base frame.
      if (!Checks.isEmpty((Collection) vertsView) && baseFrame != null) {
         SelectionCheck ss = new SelectionCheck(context);
         int selection = ss.mode;
         if (ss.isActive()) {
            for (int v = 0; v < vertsView.size(); v++) {
               // The selected vertex is drawn with radius 12 and the fifth-alpha composite; all
               // others use radius 6 and half alpha.
               int r = v == getSelectedVertex() ? 12 : 6;
               Composite cg = v == getSelectedVertex() ? AppearanceCatalog.fifthAlphaComposite : AppearanceCatalog.halfAlphaComposite;
               ItemNameFormatter.drawPoint(vertsView.get(v), r, context, g2d, getTheme(), orange, true, true, cg);
            }
            switch (selection) {
            case 1:
               if (!s.suppressOverlay) {
                  // The first variant type outlines only its first edge; others draw consecutive
                  // edges and add the closing edge only with four vertices, so three vertices give
                  // edges 0-1 and 1-2.
                  if (STRINGS[22].equals(getShapeType())) {
                     ItemNameFormatter.drawLine(vertsView.get(0), vertsView.get(1), 0.01, Color.white, context, g2d);
                  } else {
                     for (int v = 0; v < vertsView.size(); v++) {
                        if (v < vertsView.size() - 1 || vertsView.size() == 4) {
                           ItemNameFormatter.drawLine(
                               vertsView.get(v), vertsView.get((v + 1) % vertices.size()), 0.01, Color.white, context, g2d);
                        }
                     }
                  }
                  int weightedIndex = getHighlightedVertex();
                  if (weightedIndex != -1) {
                     Point3d p = getVertexPosition(weightedIndex);
                     ItemNameFormatter.drawMarker(p, null, appHolder.getScene(), getColor(ColorRole.SELECTED), context, g2d);
                  }
                  if (baseFrame != null && SettingsStore.showGuides) {
                     //guides from each corner, projected onto the base frame, to its initial corner
                     for (int v = 0; v < vertices.size(); v++) {
                        // The first variant type draws guides only for corners 0 and 1.
                        if (!STRINGS[22].equals(getShapeType()) || v == 0 || v == 1) {
                           Point3d corner = getCornerPoint(v);
                           Point3f initial = corners.get(v);
                           // The current corner is flattened onto the base frame plane (local z
                           // set to 0) before the guide to its initial corner is drawn.
                           Point3d local = baseFrame.toLocal(corner);
                           Point3d projected = baseFrame.toWorld(local.x, local.y, 0.0);
                           drawGuide(new Point3f(projected), initial, baseFrame, context, g2d, Color.cyan);
                        }
                     }
                     // The centre guide compares the current diagonal midpoint with the initial
                     // one, again flattened onto the base plane.
                     if (corners != null && closed && vertices.size() > 2 && !STRINGS[22].equals(getShapeType())) {
                        Point3f center = DistanceCalculator.midpoint(vertices.get(0), vertices.get(2));
                        Point3f initialCenter = DistanceCalculator.midpoint(corners.get(0), corners.get(2));
                        Point3d local = baseFrame.toLocal(new Point3d(center));
                        Point3d projected = baseFrame.toWorld(local.x, local.y, 0.0);
                        drawGuide(new Point3f(projected), initialCenter, baseFrame, context, g2d, Color.cyan);
                     }
                  }
               }
               break;
            case 2:
               if (!s.suppressOverlay && baseFrame != null && SettingsStore.showGuides) drawEditCube(context, g2d);
               break;
            default:
               break;
            }
         } else if (isSelected() && getSelectionCount() > 1) {
            for (int v = 0; v < vertsView.size(); v++) {
               int r = v == getSelectedVertex() ? 12 : 6;
               Composite cg = v == getSelectedVertex() ? AppearanceCatalog.fifthAlphaComposite : AppearanceCatalog.halfAlphaComposite;
               ItemNameFormatter.drawPoint(vertsView.get(v), r, context, g2d, getTheme(), orange, true, true, cg);
               if (!s.suppressOverlay) {
                  if (v < vertsView.size() - 1 || vertsView.size() == 4) {
                     ItemNameFormatter.drawLine(vertsView.get(v), vertsView.get((v + 1) % vertices.size()), 0.01, Color.white, context, g2d);
                  }
               }
            }
            if (!s.suppressOverlay && getHighlightedVertex() != -1) {
               ItemNameFormatter.drawMarker(getVertexPosition(getHighlightedVertex()), null, appHolder.getScene(), getColor(ColorRole.SELECTED), context, g2d);
            }
         }
      }
      finishOverlay(context, g2d);
   }

   private void drawEditCube(RenderContext context, Graphics2D g2d) {
      // Box bounds are used in baseFrame local coordinates; an invalid box draws nothing.
      BoundingBox box = BoundingBox.of(localFrame, baseFrame, width, height);
      if (!(BoundingBox.isValid(box))) return;
      double minX = box.getMin().x;
      double minY = box.getMin().y;
      double minZ = box.getMin().z;
      double maxX = box.getMax().x;
      double maxY = box.getMax().y;
      double maxZ = box.getMax().z;
      // Non-strip shapes draw four vertical edges of the box from minZ to maxZ; the first variant
      // type draws only the two on the diagonal corners.
      boolean z = STRINGS[22].equals(getShapeType()) ? false : true;
      if (z) {
         Point3d a = baseFrame.toWorld(minX, minY, minZ);
         Point3d b = baseFrame.toWorld(minX, minY, maxZ);
         drawGuide(new Point3f(a), new Point3f(b), baseFrame, context, g2d, Color.cyan);
         Point3d c = baseFrame.toWorld(minX, maxY, minZ);
         Point3d d = baseFrame.toWorld(minX, maxY, maxZ);
         drawGuide(new Point3f(c), new Point3f(d), baseFrame, context, g2d, Color.cyan);
         Point3d e = baseFrame.toWorld(maxX, maxY, minZ);
         Point3d f = baseFrame.toWorld(maxX, maxY, maxZ);
         drawGuide(new Point3f(e), new Point3f(f), baseFrame, context, g2d, Color.cyan);
         Point3d g = baseFrame.toWorld(maxX, minY, minZ);
         Point3d h = baseFrame.toWorld(maxX, minY, maxZ);
         drawGuide(new Point3f(g), new Point3f(h), baseFrame, context, g2d, Color.cyan);
      } else {
         Point3d a = baseFrame.toWorld(minX, minY, minZ);
         Point3d b = baseFrame.toWorld(minX, minY, maxZ);
         drawGuide(new Point3f(a), new Point3f(b), baseFrame, context, g2d, Color.cyan);
         Point3d c = baseFrame.toWorld(maxX, maxY, minZ);
         Point3d d = baseFrame.toWorld(maxX, maxY, maxZ);
         drawGuide(new Point3f(c), new Point3f(d), baseFrame, context, g2d, Color.cyan);
      }
   }


   @Override
   public List<String> getInfoLines() {
      List<String> lines = super.getInfoLines();
      // Adds the division count and the flipped entry after the lines from the superclass.
      int divisions = this.divisions;
      lines.add(STRINGS[36] + divisions);
      String flipped = this.flipped ? "" : "";
      lines.add(STRINGS[74] + flipped);
      return lines;
   }


   @Override
   public void loadFromLines(List<String> lines, ExportJob info) {
      super.loadFromLines(lines, info);
      flipped = true;
      // Each line is split into key and value; a line without exactly one separator gets an empty
      // value, and only the two known keys are used.
      for (String l : lines) {
         String[] c = l.split(STRINGS[67]);
         String key = c[0];
         String val = c.length == 2 ? c[1] : "";
         if (key.equals(STRINGS[63])) {
            divisions = Integer.parseInt(val.trim());
         } else if (key.equals(STRINGS[105])) {
            flipped = (val.trim().equals("")) ? true : false;
         }
      }
      // The order matters: applyProperties rebuilds the corners and surface, regenerate rebuilds
      // the frame and offsets from the loaded vertices, and rebuildFrame rebuilds the grid data.
      applyProperties((ComponentInfo) null);
      regenerate();
      rebuildFrame();
   }


   @Override
   public int getTypeCode() {
      return TYPE_CODE;
   }


   @Override
   public double distanceAt(double x, double y, double z) {
      // An open shape measures distance to its plane surface, and reports positive infinity when
      // there is no valid surface, so it is never the nearest hit.
      return closed ? super.distanceAt(x, y, z) :
          (surface != null && surface.isValid()) ? surface.distanceTo(x, y, z) : Double.POSITIVE_INFINITY;
   }


   @Override
   public BoundingBox getBounds() {
      // An open or vertex-less shape reports the bounds of its initial corners.
      if (!closed || Checks.isEmpty((Collection) vertices)) return BoundsFactory.fromPoints(corners);
      return BoundsFactory.fromPoints(vertices);
   }


   @Override
   public List<Point3d> getPointsAt(Point3d center) {
      // An open shape offers its four corners as snap points, whatever the center passed in.
      if (closed) return super.getPointsAt(center);

      List<Point3d> results = new ArrayList<>();
      for (Point3f p : corners) {
         results.add(new Point3d(p));
      }
      return results;
   }


   @Override
   public boolean isIncluded(BoundingBox selection) {
      Containment result = classify(selection);
      // Partial overlap counts as included.
      return (result == Containment.INCLUDED
              || result == Containment.PARTIALLY) ? true : false;
   }


   @Override
   public Containment classify(BoundingBox selection) {
      // An open shape is tested through its plane surface, and any overlap is reported as
      // PARTIALLY, never INCLUDED.
      if (closed) return super.classify(selection);

      if (surface == null || !surface.isValid()) return Containment.EXCLUDED;

      Containment result = selection.classify(surface, surfaceIndices, null);
      return (result == Containment.INCLUDED || result == Containment.PARTIALLY) ? Containment.PARTIALLY : Containment.EXCLUDED;
   }


   @Override
   public String getName() {
      // The first entry of names wins; otherwise the name cached by applyProperties, or an empty
      // string.
      if (Checks.isEmpty((Collection) names)) {
         return cachedName != null ? cachedName : "";
      } else {
         return names.get(0);
      }
   }


   @Override
   public int getPriority() {
      // Ten prefixed names are checked in a fixed order and the first result other than 1 is
      // returned; 1 is returned only when all ten give 1.
      int priority = checkPriority(HeaderParser.prefixName(STRINGS[86]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[51]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[5]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[24]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[31]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[38]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[33]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[104]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[7]));
      if (priority != 1) return priority;
      priority = checkPriority(HeaderParser.prefixName(STRINGS[34]));
      if (priority != 1) return priority;
      return 1;
   }


   @Exposed
   @Override
   public String getTypeName() {
      // The two variant types get their own type names; any other type uses the superclass name.
      String type = getShapeType();
      if (type.equals(STRINGS[22])) {
         return STRINGS[88];
      } else if (type.equals(STRINGS[47])) {
         return STRINGS[98];
      }
      return super.getTypeName();
   }


   @Exposed
   @Override
   public String getDescription() {
      String type = getShapeType();
      if (type.equals(STRINGS[22])) {
         return Messages.get(STRINGS[99], new Object[0]);
      } else if (type.equals(STRINGS[47])) {
         return Messages.get(STRINGS[23], new Object[0]);
      }
      return Messages.get(STRINGS[85], new Object[0]);
   }

   @Override
   public PropertyMap addProperties(String s, PropertyMap props) {
      props = super.addProperties(s, props);
      // The props map must hold a CylinderProps under this key, since it is cast and used without
      // a null check.
      CylinderProps layout = (CylinderProps) props.get(STRINGS[91]);
      // The first variant type takes its scale, offset and display options from the strip settings
      // and returns before the chain fitting below.
      if (getShapeType().equals(STRINGS[22])) {
         layout.setScaleX(SettingsStore.stripScaleX);
         layout.setScaleY(SettingsStore.stripScaleY);
         layout.setOffsetX(SettingsStore.stripOffsetX);
         layout.setOffsetY(SettingsStore.stripOffsetY);
         layout.stretch = true;
         layout.repeat = false;
         layout.mode = 2;
         layout.style = Style2.STANDARD;
         layout.centered = true;
         layout.shadow = isHighQuality() ? SettingsStore.stripShadow : false;
         layout.frameOption = SettingsStore.stripFrameOption;
         layout.gridOption = SettingsStore.stripGridOption;
         layout.labelOption = SettingsStore.stripLabelOption;
         return props;
      }
      layout.setOffsetX(SettingsStore.offsetX);
      layout.setOffsetY(SettingsStore.offsetY);
      layout.setScaleX(SettingsStore.minScaleX);
      layout.setScaleY(SettingsStore.minScaleY);

      //scale to the bounds of the whole chain of quads
      boolean chainFit = false;
      // Chain fitting runs only when every chain member is a PlanarQuad coplanar with this shape's
      // base frame; any other member cancels it and leaves the minimum scales set above.
      String chain = (String) getProperty(STRINGS[57]);
      if (chain != null) {
         List<BaseShape> list = SettingsStore.chainMembers(chain);
         if (list != null) {
            chainFit = true;
            BoundingBox chainBox = new BoundingBox();
            for (BaseShape item : list) {
               if (!(item instanceof PlanarQuad)) { chainFit = false; break; }
               if (item != this && !((PlanarQuad) item).getBaseFrame().isCoplanar(baseFrame, SettingsStore.coplanarTolerance, 0.05)) {
                  //the surfaces are not all coplanar with each other
                  chainFit = false;
                  break;
               }
               for (Point3f p : ((PlanarQuad) item).getCorners()) {
                  // Corners of every member, this one included, are collected in this shape's base
                  // frame, so the box measures the whole chain in this shape's plane.
                  chainBox.add(baseFrame.toLocal(p));
               }
            }
            if (chainFit && chainBox.hasPoints()) {
               double stepWidth = 2.0 * chainBox.getHalfWidth();
               double stepHeight = 2.0 * chainBox.getHalfHeight();
               // A chain box 3 wide on a quad 1 wide gives scaleX 3, unless minScaleX is larger.
               layout.setScaleX(Math.max(stepWidth / width, SettingsStore.minScaleX));
               layout.setScaleY(Math.max(stepHeight / height, SettingsStore.minScaleY));
            }
         }
      }
      layout.roundness = 0.0;

      layout.stretch = false;
      layout.repeat = true;
      layout.mode = 3;
      layout.style = Style2.STANDARD;
      layout.shadow = isHighQuality() ? SettingsStore.quadShadow : false;
      layout.frameOption = SettingsStore.quadFrameOption;
      layout.gridOption = SettingsStore.quadGridOption;
      layout.labelOption = SettingsStore.quadLabelOption;
      return props;
   }


   @Override
   public boolean updateBounds() {
      // Bounds are refreshed by refitting the vertices to the placement frame; the result is true
      // whatever updateGeometry did.
      updateGeometry(getPlacementFrame(), getTargetWidth(), getTargetHeight());
      return true;
   }


   @Override
   public int pickVertex(int mouseX, int mouseY, RenderContext context, Point3d center, double size) {
      // Both pickers return -1 when there are no vertices to test.
      if (Checks.isEmpty((Collection) vertices)) return -1;
      return NearestPoint.findVertex(mouseX, mouseY, toPointList(vertices), null, true, context, size);
   }


   @Override
   public int pickEdge(int mouseX, int mouseY, RenderContext context, Point3d center, double size) {
      if (Checks.isEmpty((Collection) vertices)) return -1;
      return NearestPoint.findEdge(mouseX, mouseY, toPointList(vertices), null, context, size);
   }

   @Override
   public PropertyMap toSnapshot() {
      PropertyMap old = super.toSnapshot();
      if (vertices == null) return old;
      List<Point3f> asList = new ArrayList<>();
      for (int i = 0; i < vertices.size(); i++) {
         // Each vertex is copied, so later edits to vertices do not change the stored snapshot.
         asList.add(new Point3f(getVertex(i)));
      }
      old.put(STRINGS[35], asList);
      return old;
   }

   @Override
   public void restoreVertices(EventArgs evt, Matrix4d transformInverse) {
      // Stored vertices are mapped back through the inverse transform; a null result leaves the
      // shape as it is.
      List<Point3f> validType = Utils.transformList((List<Point3f>) evt.get(STRINGS[108]), transformInverse);
      if (validType == null) { return; }
      vertices = validType;
      clearCache();
      regenerate();
      fireChanged();
   }

   @Override
   public void writeState(@NonNull DataHandle desc) {
      super.writeState(desc);
      // Written after the superclass state: divisions as an int, then flipped as a boolean, the
      // same order readState reads them.
      try {
         desc.getOutput().writeInt(divisions);
         desc.getOutput().writeBoolean(flipped);
      } catch (Exception ex) {
         Log.logger.error(Log.stackTrace(ex));
      }
   }


   @Override
   public boolean readState(DataInputStream dataStream, String has, String wave) {
      super.readState(dataStream, has, wave);
      // A null version string is replaced with a fixed default.
      String ver = has != null ? has : STRINGS[44];
      ver.trim().toLowerCase();
      // On a read failure the error is logged at debug level and false is returned, with the
      // derived geometry not rebuilt; on success the same rebuild order as loadFromLines runs.
      try {
         divisions = dataStream.readInt();
         flipped = dataStream.readBoolean();
         applyProperties((ComponentInfo) null);
         regenerate();
         rebuildFrame();
         return true;
      } catch (Exception ex) {
         Log.logger.debug(Log.stackTrace(ex));
         return false;
      }
   }


   @Override
   public Map<Attribute, String> getAttributeNames() {
      Map<Attribute, String> names = super.getAttributeNames();
      // Column names for the centre, the three axis directions and the sizes; getAttributeValues
      // fills the same keys.
      names.put(CenterAttr.CENTER_X,  STRINGS[39]);
      names.put(CenterAttr.CENTER_Y,  STRINGS[95]);
      names.put(CenterAttr.CENTER_Z,  STRINGS[53]);
      names.put(ShapeProperty.DIR_X_X,    STRINGS[81]);
      names.put(ShapeProperty.DIR_X_Y,    STRINGS[6]);
      names.put(ShapeProperty.DIR_X_Z,    STRINGS[102]);
      names.put(ShapeProperty.DIR_Y_X,    STRINGS[30]);
      names.put(ShapeProperty.DIR_Y_Y,    STRINGS[17]);
      names.put(ShapeProperty.DIR_Y_Z,    STRINGS[75]);
      names.put(ShapeProperty.DIR_Z_X,    STRINGS[66]);
      names.put(ShapeProperty.DIR_Z_Y,    STRINGS[1]);
      names.put(ShapeProperty.DIR_Z_Z,    STRINGS[61]);
      names.put(ShapeProperty.WIDTH,      STRINGS[8]);
      names.put(ShapeProperty.DEPTH,      STRINGS[62]);
      names.put(ShapeProperty.HEIGHT,     STRINGS[93]);
      return names;
   }


   @Override
   public Map<Attribute, String> getAttributeValues() {
      Map<Attribute, String> values = super.getAttributeValues();
      Camera m = getWorldFrame(1);
      // Without world frame 1 only the superclass values are returned.
      if (m == null) return values;
      Group2 asGroup = getGroup();
      Scene2 parentScene = AppHolder.getInstance().getScene();
      Point3d pos = m.getOrigin();
      // Origin and axes are converted to global coordinates through this shape's group and the
      // current scene before they are stored.
      pos = Collection2.toGlobal(pos, asGroup, parentScene);
      Vector3d xDir = m.getXAxis();
      Vector3d yDir = m.getYAxis();
      Vector3d zDir = m.getZAxis();
      Vector3d xDirGlobal = Collection2.toGlobal(xDir, asGroup, parentScene);
      Vector3d yDirGlobal = Collection2.toGlobal(yDir, asGroup, parentScene);
      Vector3d zDirGlobal = Collection2.toGlobal(zDir, asGroup, parentScene);
      ReportFiles.putValue(CenterAttr.CENTER_X, Double.valueOf(pos.x), values);
      ReportFiles.putValue(CenterAttr.CENTER_Y, Double.valueOf(pos.y), values);
      ReportFiles.putValue(CenterAttr.CENTER_Z, Double.valueOf(pos.z), values);
      ReportFiles.putValue(ShapeProperty.DIR_X_X, Double.valueOf(xDirGlobal.x), values);
      ReportFiles.putValue(ShapeProperty.DIR_X_Y, Double.valueOf(xDirGlobal.y), values);
      ReportFiles.putValue(ShapeProperty.DIR_X_Z, Double.valueOf(xDirGlobal.z), values);
      ReportFiles.putValue(ShapeProperty.DIR_Y_X, Double.valueOf(yDirGlobal.x), values);
      ReportFiles.putValue(ShapeProperty.DIR_Y_Y, Double.valueOf(yDirGlobal.y), values);
      ReportFiles.putValue(ShapeProperty.DIR_Y_Z, Double.valueOf(yDirGlobal.z), values);
      ReportFiles.putValue(ShapeProperty.DIR_Z_X, Double.valueOf(zDirGlobal.x), values);
      ReportFiles.putValue(ShapeProperty.DIR_Z_Y, Double.valueOf(zDirGlobal.y), values);
      ReportFiles.putValue(ShapeProperty.DIR_Z_Z, Double.valueOf(zDirGlobal.z), values);
      ReportFiles.putValue(ShapeProperty.WIDTH, Double.valueOf(width), values);
      ReportFiles.putValue(ShapeProperty.HEIGHT, Double.valueOf(height), values);
      ReportFiles.putValue(ShapeProperty.DEPTH, Double.valueOf(depth), values);
      return values;
   }

   /**
    * Given a primitive surface with a set local frame, texture the primitive
    */
   @Override
   public boolean rebuildFromImage() {
      final String tile = getShapeType();
      // Texturing needs one of the two variant types, a texture, a local frame, image info and a
      // loaded image; a failed check returns false with nothing changed.
      if (!(STRINGS[47].equals(tile) || STRINGS[22].equals(tile))) return false;
      if (!hasTexture()) return false;
      if (localFrame == null) return false;
      ImageInfo data = getImageInfo();
      if (data == null) return false;
      Camera m = getPlacementFrame();
      BufferedImage img = getView(0).getImage();
      if (img == null) return false;
      int ul = img.getWidth();
      // Physical width per pixel: a width of 0.5 on a 1000-pixel-wide image gives 0.0005.
      double bodyUnitSize = data.physicalWidth / ul;
      boolean painted = buildTexture(img, bodyUnitSize, m, localFrame, vertices, width, height, tile);
      if (!painted) return false;
      // For a marked shape in mark mode 1 the grid points are projected between the two frame
      // normals, written back to the mark properties, and the grid frame is rebuilt from them.
      if (rawPoints != null && markProperties != null && markMode() == 1) {
         Point3d linearSpaceCenter = localFrame.getOrigin();
         Vector3d u = localFrame.getNormal();
         Vector3d v = m.getNormal();
         List<Point3f> list = new ArrayList<>();
         for (Point3d p : rawPoints) {
            list.add(new Point3f(p));
         }
         Utils.projectPoints(u, linearSpaceCenter, v, list, edgeLength0, edgeLength1, 0.0);
         rawPoints.clear();
         for (Point3f p : list) {
            rawPoints.add(new Point3d(p));
         }
         String scaledPoints = "";
         double s = 1000.0; //rounds to three decimals
         for (Point3d p : rawPoints) {
            // Values are rounded to three decimals: 1.23456 becomes 1.235.
            double px = Math.round(p.x * s) / s;
            double py = Math.round(p.y * s) / s;
            double pz = Math.round(p.z * s) / s;
            // Written in the same (-x, z, y) order that rebuildFrame parses.
            String str = -px + " " + pz + " " + py;
            if (scaledPoints.equals("")) {
               scaledPoints = str;
               continue;
            }
            scaledPoints += " " + str;
         }
         markProperties.put(STRINGS[16], scaledPoints);
         rebuildFrame();
      }
      // Cache clearing and regenerate run only after a successful texture build.
      clearCache();
      regenerate();
      return true;
   }


   private static boolean buildTexture(BufferedImage img, double bodyUnitSize, Camera m, Camera lf, List<Point3f> ab, double w, double h, String tile) {
      if (lf == null || m == null || ab == null || img == null) return false;
      Point2d topRight = null;
      Point2d repeat = null;
      // The first variant type widens the texture area by padding plus overhang and repeats it
      // over the padded half-extents; other types shrink it by the margin on each side and do not
      // repeat.
      if (STRINGS[22].equals(tile)) {
         topRight = new Point2d(0.5 * w + SettingsStore.stripPadding + SettingsStore.stripOverhang, 0.5 * h + SettingsStore.stripPadding + SettingsStore.stripOverhang);
         repeat = new Point2d(0.5 * w + SettingsStore.stripPadding, 0.5 * h + SettingsStore.stripPadding);
      } else {
         // A quad narrower or shorter than twice the margin is not textured: with margin 0.1,
         // width 1 gives a half-extent of 0.4, while width 0.15 returns false.
         if (w < 2.0 * SettingsStore.textureMargin || h < 2.0 * SettingsStore.textureMargin) return false;
         topRight = new Point2d(0.5 * w - SettingsStore.textureMargin, 0.5 * h - SettingsStore.textureMargin);
         repeat = null;
      }
      return Utils.applyTexture(img, bodyUnitSize, m, SettingsStore.textureResolution, lf, ab, w, h, 0.0, topRight, repeat);
   }

   @Deprecated
   @Override
   public String getLegacyType() {
      String c = getShapeType();
      if (STRINGS[22].equals(c)) {
         // The first variant type reports a separate legacy type when it has a parent shape.
         if (SettingsStore.parentOf(this) != null) {
            c = STRINGS[100];
         }
      }
      return c;
   }

   @Override
   public String getLabel() {
      String c = getLegacyType();
      if (c.equals(STRINGS[106])) {
         return STRINGS[50];
      } else if (c.equals(STRINGS[15])) {
         // Sizes are shown as whole millimetres: a square with width 0.25 gives 250, while 0.2 by
         // 0.3 gives the prefix followed by 200, the smaller side.
         if (width == height) { return "" + String.valueOf((int) Math.max(width * 1000.0, height * 1000.0)); }
         return STRINGS[78] + String.valueOf((int) Math.min(width * 1000.0, height * 1000.0));
      } else if (c.equals(STRINGS[92])) {
         return STRINGS[60];
      }
      return "";
   }

   @Override
   public Stream<Attribute> getAttributeKeys() {
      return Stream.concat(super.getAttributeKeys(), Stream.of(ShapeProperty.values()));
   }

   @Override
   public Object getAttribute(Attribute attr) {
      ShapeProperty dim = (ShapeProperty) attr.asType(ShapeProperty.class);
      // Attributes that are not ShapeProperty values are passed to the superclass; every
      // ShapeProperty value goes to the one branch that logs an error and returns null.
      if (dim == null) return super.getAttribute(attr);
      ShapeProperty extra = dim;
      switch (extra) {
      case DIR_X_X:
      case DIR_X_Y:
      case DIR_X_Z:
      case DIR_Y_X:
      case DIR_Y_Y:
      case DIR_Y_Z:
      case DIR_Z_X:
      case DIR_Z_Y:
      case DIR_Z_Z:
      case WIDTH:
      case DEPTH:
      case HEIGHT:
      default:
         Log.logger.error(STRINGS[101] + this.getClass().getSimpleName() + STRINGS[25] + attr + "");
         return null;
      }
   }

   @Override
   public boolean setAttribute(Attribute attr, Object value, boolean isUndoUpdate) {
      ShapeProperty dim = (ShapeProperty) attr.asType(ShapeProperty.class);
      // As in getAttribute, non-ShapeProperty attributes go to the superclass and every
      // ShapeProperty value logs an error and returns false.
      if (dim == null) return super.setAttribute(attr, value, isUndoUpdate);
      ShapeProperty extra = dim;
      switch (extra) {
      case DIR_X_X:
      case DIR_X_Y:
      case DIR_X_Z:
      case DIR_Y_X:
      case DIR_Y_Y:
      case DIR_Y_Z:
      case DIR_Z_X:
      case DIR_Z_Y:
      case DIR_Z_Z:
      case WIDTH:
      case DEPTH:
      case HEIGHT:
      default:
         Log.logger.error(STRINGS[41] + this.getClass().getSimpleName() + STRINGS[79] + attr + "");
         return false;
      }
   }

   @Override
    public List<Pair<String, String>> getExportPairs(String pathName) {
       List<Pair<String, String>> pairs = new ArrayList<>();
       pairs.add(new Pair<>(STRINGS[109], getExportId()));
       // Missing metadata is exported as an empty value, so both keys are always present.
       for (String s : new String[] {STRINGS[32], STRINGS[89]}) {
          String value = getMetadata(s);
          pairs.add(new Pair<>(s, value != null ? value : ""));
       }
       pairs.add(new Pair<>(STRINGS[77], getExportName()));
       pairs.add(new Pair<>(STRINGS[58], getExportGroup()));
       String mmScale = "";
       String type = getShapeType();
       if (type.equals(STRINGS[22])) {
          // Width, height and, for the first variant type, thickness are turned into whole
          // millimetres by truncation, so 0.2999 becomes 299.
          mmScale = ((int) (1000.0 * width))+""+((int) (1000.0 * height))+""+((int) (1000.0 * thickness));
       } else if (type.equals(STRINGS[47])) {
          mmScale = ((int) (1000.0 * width))+""+((int) (1000.0 * height));
       }
       pairs.add(new Pair<>(STRINGS[18], mmScale));
       pairs.add(new Pair<>(STRINGS[40], getSetting(STRINGS[73])));
       // The settings exported next depend on the shape type; any other type exports only the
       // common pairs above.
       type = getShapeType();
       if (type.equals(STRINGS[47])) {
          pairs.add(new Pair<>(STRINGS[96], getSetting(STRINGS[68])));
          pairs.add(new Pair<>(STRINGS[37], getSetting(STRINGS[27])));
          pairs.add(new Pair<>(STRINGS[48], getSetting(STRINGS[82])));
          pairs.add(new Pair<>(STRINGS[94], getSetting(STRINGS[14])));
          pairs.add(new Pair<>(STRINGS[29], getSetting(STRINGS[70])));
          pairs.add(new Pair<>(STRINGS[54], getSetting(STRINGS[42])));
          pairs.add(new Pair<>(STRINGS[4], getSetting(STRINGS[0])));
          pairs.add(new Pair<>(STRINGS[9], getSetting(STRINGS[55])));
          pairs.add(new Pair<>(STRINGS[46], getSetting(STRINGS[2])));
       } else if (type.equals(STRINGS[22])) {
          pairs.add(new Pair<>(STRINGS[20], getSetting(STRINGS[49])));
          pairs.add(new Pair<>(STRINGS[84], getSetting(STRINGS[103])));
          pairs.add(new Pair<>(STRINGS[26], getSetting(STRINGS[90])));
          pairs.add(new Pair<>(STRINGS[71], getSetting(STRINGS[19])));
          pairs.add(new Pair<>(STRINGS[69], getSetting(STRINGS[64])));
          pairs.add(new Pair<>(STRINGS[10], getSetting(STRINGS[76])));
          pairs.add(new Pair<>(STRINGS[11], getSetting(STRINGS[72])));
          pairs.add(new Pair<>(STRINGS[13], getSetting(STRINGS[12])));
          pairs.add(new Pair<>(STRINGS[45], getSetting(STRINGS[107])));
          pairs.add(new Pair<>(STRINGS[65], getSetting(STRINGS[28])));
          pairs.add(new Pair<>(STRINGS[97], getSetting(STRINGS[80])));
          pairs.add(new Pair<>(STRINGS[21], getSetting(STRINGS[59])));
          pairs.add(new Pair<>(STRINGS[52], getSetting(STRINGS[56])));
       }
       return pairs;
    }
}
