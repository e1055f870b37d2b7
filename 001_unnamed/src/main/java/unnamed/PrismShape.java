/*
 * Models a prism whose side faces join each base vertex to a copy of it offset by the height along
 * the base plane normal, and serves that prism to editing, picking, painting, rendering and
 * export. The base vertices come from the editor in rebuild. rebuild then derives the top
 * vertices, bounds, projected point lists, side quads and side planes, and most other methods read
 * those cached lists, so rebuild has to run after any change to the base or the height. Faces are
 * numbered 0 for the base, 1..n for the sides and n+1 for the top. Drags and property edits
 * reshape the base either through cutAlongPlane or through vertex updates on the editor, then
 * report the change through setProperty or applyPropertyState.
 */
package unnamed;

import geometry.Tuple3;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Exposed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import lombok.SneakyThrows;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A prism with a polygonal base face and a top face offset along the
 * base plane normal.
 */
public class PrismShape extends ShapeBase
	{
	/**
	 * TYPE_ID is the value getTypeId reports for every instance of this class.
	 */
	public static final int 
		TYPE_ID  = 3419, 
		MODE_NONE = 1,
		MODE_FULL = 2;

	/**
	 * Height in local units: every setter divides the requested length by getScale, and
	 * getHeight(false) multiplies it back. A value of zero makes distanceTo, contains,
	 * isBranchSelected, intersects and getSurfaceArea fall back to the superclass behaviour.
	 */
	private float height = 0;
	
	/** base vertices */
	private List<Point3f> bottomVertices;
	/** top vertices */
	private List<Point3f> topVertices;
	
	/**
	 * Base and top vertices run through the view matrix by toPoints in rebuild; intersects and
	 * paint read these for their screen-space tests and handles, so they are only current after
	 * the last rebuild.
	 */
	private List<Point3d> bottomPoints;
	private List<Point3d> topPoints;
	/** side quads in local coordinates */
	private List<List<Point3f>> bottomEdges;
	/** side quads transformed by the view matrix */
	private List<List<Point3d>> topEdges;
	/** planes constructed from side quads */
	private List<Camera> sidePlanes;

@Override
public boolean isClosed()
	{
	return false;
	}

@Override
public boolean isOpen()
	{
	return false;
	}

@Override
public boolean allowsHole()
	{
	return false;
	}

@Override
public boolean allowsEdit()
	{
	return false;
	}

@Override
public boolean hasHeight()
	{
	return true;
	}

/**
 * With local false the stored height is scaled to world units; for example, height 0.5 at scale 2
 * gives 1.0.
 */
public float getHeight(boolean local)
	{
	return height * (local ? 1 : getScale());
	}

@Override
public void refresh()
	{
	invalidateCache();
	rebuild();
	updateVisibility(true);
	}

/**
 * Creates a new instance without initialisation.
 */
public PrismShape()
	{
	initFlags(); 
	}

public PrismShape(AppState state, Environment3 env)
	{
	super(state, env);
	initFlags(); 
	}

/**
 * Shared by both constructors, so any instance starts ready; pickCandidates, getSideVertices,
 * handleEdgeDrag, handleFaceDrag and the ready guards in describe and getSnapTransform depend on
 * this flag.
 */
private void initFlags()
	{
	closedLoop = true;
	ready = true;
	allowsDrag = true;
	allowsSnap = true;
	dirty = false;
	}

/**
 * Sets the base vertex list from the polygon of the given vertices
 * and sets the height from the given signed distance.
 *
 * @param base	vertex list of the base polygon
 * @param vary	allows marking the shape as rectangular
 */
public void cutAlongPlane(List<Point3f> base, 
				List<VertexList> nextVertices,
				Vector3d vector, double hite, boolean vary)
	{
	// An empty base leaves the vertices and the height unchanged.
	if (Checks.isEmpty(base)) return;
	// PolygonOps supplies an index order and a plane for the input; bv below is the base reordered
	// by those indices, and a null plane or an empty index list aborts before anything is stored.
	PolygonOps pops = new PolygonOps(base, false);
	List<Integer> ev = pops.getIndices();
	Camera pl0 = pops.getPlane();
	
	if (Checks.isEmpty(ev) || pl0 == null)	return;
	
	List<Point3f> bv = new ArrayList<>();
	for (int i : ev)
		bv.add(base.get(i));
	
	// flip for inverted slicing plane
	Vector3d norm0 = pl0.getNormal();
	// norm1 is the requested extrusion direction, or the polygon normal when none is given, and a
	// negative height flips it. If it points against the polygon normal, the base and every hole
	// list are reordered by PointListOps.rotated. For example, vector null and hite -0.3 give
	// norm1 equal to -norm0, a negative dot product, and reordered lists.
	Vector3d norm1 = vector != null ? new Vector3d(vector) : new Vector3d(norm0);
	if (hite < 0) norm1.negate();
	if (DistanceCalculator.dot((Tuple3) norm0, (Tuple3) norm1) < 0)
		{
		bv = PointListOps.rotated(bv, 0);
		if (!Checks.isEmpty(nextVertices))
			{
			List<VertexList> nV = new ArrayList<>();
			for (VertexList vList: nextVertices)
				{
				List<Point3f> vL = vList.getVertices();
				vL = PointListOps.rotated(vL, 0);
				nV.add(new VertexList(vL));
				}
			nextVertices = nV;
			}
		}
	
	// The vertices are stored before the rectangular test. The rectangular flag is only ever set
	// here and never cleared, and only when vary allows it.
	super.setVertices(bv, nextVertices, false);
	
	if (Degeneracy.isDegenerate(bv, Action2.EPSILON) && vary) 
		rectangular = true;
		
	// The magnitude of the height is kept, with at least EPSILON, and then converted to local
	// units: hite -0.3 at scale 2 stores 0.15, and hite 0 stores EPSILON divided by the scale.
	height = (float)Math.max(Math.abs(hite), Action2.EPSILON) / getScale();	
	}

/**
 * Parses the metadata for properties private to this class.
 */
@Deprecated
@Override
public boolean applyProperties(String props)
	{
	// Null or empty property text counts as fully handled and changes nothing.
	if (props == null || "".equals(props)) return true;
		
	PropertyMap pm = ShapeSupport.parse(props);
	if (pm == null) return true;
	
	// NEGATIVE_INFINITY marks a value that was not found. done turns false as soon as any key
	// matches none of the three table entries, but matched values are still applied.
	// Float.parseFloat throws on text that is not a number.
	float w = Float.NEGATIVE_INFINITY, d = Float.NEGATIVE_INFINITY, h = Float.NEGATIVE_INFINITY;
	boolean done = true;
	for (Object entry : pm.entrySet())
		{
		Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
		String k = (String) pair.getKey();
		String v = (String) pair.getValue();

		// Each key is lowercased before it is compared with the table entries that feed h, w and
		// d.
		String lk = k.toLowerCase();
		if (lk.equals(strings[126]))
			h = Float.parseFloat(v);
		else if (lk.equals(strings[12]))
			w = Float.parseFloat(v); 
		else if (lk.equals(strings[103]))
			d = Float.parseFloat(v);
		else
			done = false;
		}
	
	// Dimensions and height change only when all three values were found; each is taken as a
	// magnitude with at least EPSILON and divided by the scale. For example, w -2, d 1, h 3 at
	// scale 1 give dimensions 2 by 1 and height 3.
	if (w != Float.NEGATIVE_INFINITY && d != Float.NEGATIVE_INFINITY && h != Float.NEGATIVE_INFINITY)
		{
		super.setDimensions(Math.max(Math.abs(w), Action2.EPSILON) / getScale(), 
				Math.max(Math.abs(d), Action2.EPSILON) / getScale());
		height = (float)Math.max(Math.abs(h), Action2.EPSILON) / getScale();
		}
	
	return done;
	}

private List<Point3f> getSideQuad(int bIndex, boolean local)
	{
	// Returns null when bIndex lies past the end of either vertex list, for example before the
	// first rebuild.
	List<Point3f> bE = bottomVertices, tE = topVertices;

	if (bE == null || bIndex >= bE.size()) return null;
	if (tE == null || bIndex >= tE.size()) return null;

	int n = bE.size();
	// Sides are indexed in reverse, so side i joins positions n-1-i and the next reversed
	// position, in the order top, bottom, bottom, top. For n = 4, side 0 uses top[3], bottom[3],
	// bottom[2], top[2], and side 3 wraps to top[0], bottom[0], bottom[3], top[3].
	List<Integer> revIndices = reverseIndices(n);
	int b0 = bIndex, b1 = (bIndex + 1) % n;

	List<Point3f> edge = new ArrayList<Point3f>();
	edge.add(tE.get(revIndices.get(b0)));
	edge.add(bE.get(revIndices.get(b0)));
	edge.add(bE.get(revIndices.get(b1)));
	edge.add(tE.get(revIndices.get(b1)));
	
	// For world output, copies are transformed by the model transform and replace the list
	// entries, so bottomVertices and topVertices stay local.
	if (!local)
		{
		Matrix4f mt = getModelTransform();

		// transform copies so that the stored vertices stay local
		for (int i = 0; i < edge.size(); i++)
			{
			Point3f v = new Point3f(edge.get(i));
			mt.transform(v);
			edge.set(i, v);
			}
		}

	return edge;
	}

private double getSideDistance(int bIndex, boolean local)
	{
	// Without voxels the distance is 0. Otherwise the per-side value is read at the reversed
	// position n-1-bIndex and scaled to world units when local is false.
	if (voxels == null) return 0;

	List<Integer> revIndices = reverseIndices(bottomVertices.size());

	return voxels.distanceAt(
		revIndices.get(bIndex)) * (local ? 1 : getScale());
	}

private Camera getSidePlane(int bIndex)
	{
	// sidePlanes is filled by rebuild in forward side order; this lookup reads it at the reversed
	// position n-1-bIndex. The result is null before the first rebuild, or for a side whose plane
	// could not be built.
	if (sidePlanes == null) return null;
	List<Integer> revIndices = reverseIndices(bottomVertices.size());
	return sidePlanes.get(revIndices.get(bIndex));
	}

/* 
 * Returns the indices n-1 down to 0.
 */
private static List<Integer> reverseIndices(int n)
	{
	// For n 3 the list is [2, 1, 0]; n 0 gives an empty list.
	List<Integer> indices = new ArrayList<>();		
	for (int i = 0; i < n; i++)
		indices.add(n - 1 - i);
	return indices;
	}

@Override
public EditMode2 getPropertyState(Attribute key, Object value)
	{
	// Keys that resolve to no PrismProperty are passed to the superclass. The derived area and
	// volume values are always read-only, and the other prism properties are editable only when
	// the shape is not capped.
	PrismProperty id = (PrismProperty) key.get(PrismProperty.class);
	if (id != null)
		{
		switch (id)
			{
			case AREA, VOLUME, AREAUV -> 
				{
				return EditMode2.READ_ONLY;
				}
			default -> 
				{
				return isCapped() ? EditMode2.READ_ONLY : EditMode2.ENABLED;
				}
			}
		}
	else
		return super.getPropertyState(key, value);
	}

@Override
public Stream<Attribute> getPropertyStream()
	{
	// The prism properties follow the inherited ones, in their enum order.
	return Stream.concat(super.getPropertyStream(), Stream.of(PrismProperty.values()));
	}

@Override
public Object getPropertyValue(Attribute key)
	{
	// HEIGHT reports the local height without scaling. AREA reports getTopArea, which returns the
	// full surface area, and AREAUV reports the base area.
	PrismProperty id = (PrismProperty) key.get(PrismProperty.class);
	if (id == null) return super.getPropertyValue(key);
	
	switch (id)
		{
		case HEIGHT -> 
			{
			return new BoundedValue<>(
					LengthUnit.METRE, 
					height);
			}
		case AREA -> 
			{
			return new BoundedValue<>(
					AreaUnit.METRE2, 
					getTopArea());
			}
		case AREAUV -> 
			{
			return new BoundedValue<>(
					AreaUnit.METRE2, 
					getBaseArea());
			}
		case TOP_VERTEX_TABLE ->
			{
			// The top vertices are copied and moved to model coordinates, with null entries kept
			// in place. The selection index passed along is the top-list index, or -1 when a base
			// vertex or nothing is selected.
			Matrix4f mt = getModelTransform();
			List<Point3f> blist = new ArrayList<>();
			for (Point3f mv : topVertices)
				{
				mv = mv != null ? new Point3f(mv) : null;
				if (mv != null && mt != null)
					mt.transform(mv);
				blist.add(mv);
				}
			
			VertexCollection<Point3f> nc = new VertexCollection<>(blist, getSelectedTopIndex());
			return new ListEvent(ListAction.FULL_LIST, nc);
			}
		case VOLUME -> 
			{
			return new BoundedValue<>(
					VolumeUnit.METRE3,
					getVolume());
			}
		default ->
			{
			// Any other prism key is logged with the class name and yields null.
			Log.LOGGER.error(strings[117] 
				+ getClass().getSimpleName() + strings[33] + key + "");
			return null;
			}
		}
	}

@Override
public boolean setPropertyValue(Attribute key, 
	Object value, boolean confirm)
	{
	PrismProperty id = (PrismProperty) key.get(PrismProperty.class);
	if (id == null) return super.setPropertyValue(key, value, confirm);
	
	// The old value is captured before any change, so applyPropertyState at the end receives the
	// value from before the edit.
	Object ovalue = getPropertyValue(key);
	
	switch (id)
		{
		case HEIGHT -> 
			{
			// Height is accepted only as a BoundedValue that carries a length; its metre value
			// goes to setHeight, which converts it to local units.
			if (value instanceof BoundedValue<?> m)
				{
				if (m.has(ObserverEvent.LENGTH))
					setHeight(m.get(LengthUnit.METRE).doubleValue(), confirm);
				else 
					return false;
				}
			else
				return false;
			}
		case AREA, AREAUV, VOLUME ->
			{
			return false;
			}
		// Vertex tables and list events go through applyValue; any value it does not recognise
		// rejects the edit before the state is applied.
		case TOP_VERTEX_TABLE ->
			{
			if (!applyValue(value))
				return false;
			break;
			}
		default -> 
			{
			Log.LOGGER.error(strings[47] 
			+ getClass().getSimpleName() + strings[108] 
				+ key + "");
			return false;
			}
		}
	
	applyPropertyState(
		key, ovalue, true, confirm, confirm);
	return true;	
	}

private boolean applyValue(Object value)
	{
	// A vertex collection is read as new top vertices: each is moved down by the height along the
	// plane normal to recover the base, which cutAlongPlane then rebuilds with the current height
	// and allows marking as rectangular. Without a plane the points are copied unchanged.
	if (value instanceof VertexCollection nc)
		{
		List<Point3f> blist = new ArrayList<>();
		for (Object item : nc)
			{
			Point3f mv = (Point3f) item;
			blist.add(plane != null ? 
				DistanceCalculator.offset(mv, plane.getNormal(), - height) : 
			new Point3f(mv));
			}
		cutAlongPlane(blist, null, null, height, true);
		}
	else if (value instanceof ListEvent cz)
		{
		switch (cz.getAction())
			{
			case SELECT_INDEX ->
				{
				// The event index is mapped to a handle index and shifted by the base vertex count
				// before the vertex is inserted.
				insertVertexAt(toLocalIndex(cz.getIndex()) + bottomVertices.size(), true);
				}
			default ->
				{
				// Other list actions are only logged; the method still returns true for them.
				Log.LOGGER.error(strings[113] + cz.getAction());
				}
			}
		}
	else
		return false;
	
	// Both refreshes are conditional on the fixed answers of allowsEdit and isClosed.
	if (allowsEdit())
		setProperty((Attribute) EditMode.COMPONENTS, (Object) null);
	if (isClosed())
		setProperty((Attribute) EditMode.AREA, (Object) null);
	return true;
	}

@Override
public boolean insertVertex(@NonNull MouseState ev, @Nullable Point3d pickPos2)
	{
	// Insertion needs at least two base vertices, two top vertices, a base plane and a render
	// context behind the mouse event; any missing piece returns false with nothing changed.
	if (bottomVertices == null || bottomVertices.size() < 2) return false;
	if (topVertices == null || topVertices.size() < 2) return false;

	if (plane == null) return false;
	
	RenderContext wh = ev.view != null ? ev.view.getRenderContext() : null;
	if (wh == null) return false;
	
	Group2 env = getEnvironment();
	Matrix4f mt = getModelTransform(), it = getInverseTransform();
	Matrix4d vp = env.getMatrix(false);
	Point2d mp = new Point2d(ev.mouseX, ev.mouseY);
	PickRay vi = new PickRay(wh, null, mp, env);
	List<Point3f> spp = new ArrayList<>();
	// World copies of both vertex lists are built, so the picks and projections below run in world
	// coordinates while the stored lists stay local.
	for (Point3f margin: bottomVertices)
		{
		Point3f vm = new Point3f(margin);
		if (mt != null)
			mt.transform(vm);
		spp.add(vm);
		}
	List<Point3f> spp2 = new ArrayList<>();
	for (Point3f margin: topVertices)
		{
		Point3f vm = new Point3f(margin);
		if (mt != null)
			mt.transform(vm);
		spp2.add(vm);
		}

	Point3f vs0 = spp.get(0);
	// w0 and w1 are the mouse ray projected onto the planes through the first top vertex and the
	// first base vertex, both with the base normal; pick0 and pick1 record whether the ray hits
	// the base or the top polygon itself.
	Point3d w0 = DistanceCalculator.project(spp2.get(0), plane.getNormal(), vi.origin, vi.direction);
	Point3d w1 = DistanceCalculator.project(vs0, plane.getNormal(), vi.origin, vi.direction);
	Point3d w2 = null;
	
	PolygonOps pops = new PolygonOps(spp, false);	
	Cell pick0 = pops.pick(vi.origin, vi.direction, false, Double.POSITIVE_INFINITY);
	PolygonOps pops2 = new PolygonOps(spp2, false);	
	Cell pick1 = pops2.pick(vi.origin, vi.direction, false, Double.POSITIVE_INFINITY);
	
	// Each projected point is matched to the nearest edge of its own polygon. Insertion goes ahead
	// only when both searches succeed.
	EdgeHit mt0 = EdgeSearch.findNearest(w0, spp2, true);
	EdgeHit mt1 = EdgeSearch.findNearest(w1, spp, true);
	if (mt0 != null && mt1 != null)
		{
		// get pick point and index of closest side in lower vertex list
		int si = -1;
		// When the ray misses either face, the edge whose nearest point lies closer to the mouse
		// on screen wins. A top-edge choice moves w0 down by the height so that the inserted point
		// always lies on the base.
		if (pick0 == null || pick1 == null)
			{
			double d2 = Double.POSITIVE_INFINITY;
			double d = NearestPoint.distanceTo(mp, mt1.point(), vp, wh);
			if (d < d2)
				{
				d2 = d;
				si = mt1.index();
				w2 = new Point3d(w1);
				}
			d = NearestPoint.distanceTo(mp, mt0.point(), vp, wh);
			if (d < d2)
				{
				d2 = d;
				si = mt0.index();
				w2 = DistanceCalculator.offset(new Point3d(w0), plane.getNormal(), - height);
				}
			}
		else
			{
			// choose closer of near pick0 and pick1 points
			double d = DistanceCalculator.distance((Point3d) vi.origin, (Point3d) pick0.getPointValue());
			double d2 = DistanceCalculator.distance((Point3d) vi.origin, (Point3d) pick1.getPointValue());
			w2 = d < d2 ? w1 : DistanceCalculator.offset(new Point3d(w0), plane.getNormal(), -height); 
			si = d < d2 ? mt1.index() : mt0.index();
			}
		
		if (w2 == null || si  == -1) return false;
		
		// The new vertex goes after the start of edge si; for example, si 3 on a four-vertex base
		// gives jTop 0, which places it between the last and the first vertex.
		int jTop = (si + 1) % spp.size();
		
		Item3 obj = wh.getFocus() != null ? wh.getFocus().getItem() : null;
		String label = obj != null ? obj.getLabel() : null;
		VertexEditor bk = editor;
		// The editor receives the world point together with the inverse transform, so it can store
		// the point locally. Rebuild and cache invalidation follow before listeners hear of the
		// insert.
		bk.insertVertexAt(jTop, it, w2, false, label);
		rebuild();
		invalidateCache();
		fireChange(ChangeType.VERTEX_INSERTED, false);
		return true;
		}
	
	return false;
	}

/**
 * Sets up top vertices, bounds, projected points and side planes.
 * Enforces a minimum height.
 */
@Override
public void rebuild()
	{
	// Bounds are updated before anything else. A height at or below zero is replaced by its
	// magnitude with a floor of EPSILON divided by the scale, so -0.2 becomes 0.2 and 0 becomes
	// that floor.
	super.updateBounds(false); 
	
	// enforce non-zero height
	if (height <= 0) 
		height = (float)Math.max(Math.abs(height), Action2.EPSILON / getScale());
	
	// With fewer than three base vertices the method returns here, leaving topVertices, the side
	// data and finishRebuild untouched.
	bottomVertices = editor.lookupVertices(strings[68], (Matrix4f) null);
	if (bottomVertices == null || bottomVertices.size() < 3) return;
	
	Matrix4f mt = getModelTransform();
	topVertices = new ArrayList<Point3f>(); 
	// bv is a scratch point reused for the world-bounds updates, so the stored base and top
	// vertices stay in local coordinates.
	Point3f bv = new Point3f();
		
	for (Point3f mv : bottomVertices)
		{
		localBounds.include(mv);
		bv.set(mv);
		if (mt != null)
			mt.transform(bv);
		worldBounds.include(bv);
		
		// Each top vertex is its base vertex offset by the local height along the plane normal;
		// without a plane the top coincides with the base.
		Point3f tv = plane != null ? DistanceCalculator.offset(mv, plane.getNormal(), height) : 
				new Point3f(mv); 
		topVertices.add(tv);
		localBounds.include(tv);
		bv.set(tv);
		if (mt != null)
			mt.transform(bv);
		worldBounds.include(bv);		
		}

	// When getTransforms returns null, the base, current and inverse transforms keep their
	// previous values.
	Matrix4f[] xf = getTransforms(mt, localBounds);
	if (xf != null)
		{
		baseTransform = xf[0];
		transform = xf[1];
		inverseTransform = xf[2];
		}

	Matrix4d vp = getViewMatrix();
	bottomPoints = toPoints(bottomVertices, vp);
	topPoints = toPoints(topVertices, vp);

	int n = bottomVertices.size();
	bottomEdges = new ArrayList<List<Point3f>>(n);
	topEdges = new ArrayList<List<Point3d>>(n);
	sidePlanes = new ArrayList<Camera>(n);
	
	// Every side adds exactly one entry to each of the three lists, a null plane included, so that
	// list positions match getSideQuad indices.
	for (int i = 0; i < n; i++)
		{
		List<Point3f> edge = getSideQuad(i, true);
		bottomEdges.add(edge);
		
		List<Point3d> vpe = new ArrayList<Point3d>();
		for (Point3f v : edge)
			{
			Point3d pe = new Point3d(v);
			if (vp != null)
				vp.transform(pe);
			vpe.add(pe);
			}
		topEdges.add(vpe);	
		
		// The side plane is built from the direction of the quad's bottom edge together with the
		// base normal, with its origin at the midpoint of the diagonal from quad point 0 to quad
		// point 2.
		Vector3d normal0 = DistanceCalculator.planeNormal(edge.get(2), edge.get(1));
		if (normal0 == null) 
			{
			sidePlanes.add(null);
			continue;
			}
		
		Vector3d normal1 = plane.getNormal();
		Camera asplane = new Camera();
		asplane.setOrigin((Tuple3f) DistanceCalculator.midpoint(edge.get(0), edge.get(2)));
		asplane.build(normal0, normal1, false, false);
		sidePlanes.add(asplane);
		}

	finishRebuild();
	}

/**
 * Builds the scene branch with edge lines and face geometry.
 */
@Override
public BranchGroup buildBranchGroup(RenderContext wh)
	{
	if (wh == null) return null;

	resetGeometry(false);
	FilterSettings oc = FilterSettings.current();
	ViewMode filterMode = oc.viewMode;
	boolean selected = isSelectedState();		
	boolean highlighted = isHovered();
	boolean dim = selected && isFlagged();
	// Selection styling is applied only when the filter is enabled or in the default view mode;
	// otherwise select stays null and no edge or face is marked.
	Selection select = selected && (oc == null || oc.isEnabled() 
			|| filterMode == ViewMode.DEFAULT) ? 
				getSelection() : null;

	String texKey = styleKey(wh.getRenderKey());
	Shape3D sh3d = null;
	BranchGroup bg = new BranchGroup();

	PrismShape ob = this;
	List<Point3f> bottom = bottomVertices;
	List<Point3f> top = topVertices;
	
	int n = bottom.size();
	for (int i = 0; i < n; i++)
		{
		// vertical
		Point3f v0 = bottom.get(i), v1 = top.get(i);
		// Edge numbering matches getEdgeEndpoints: vertical edge i, base edge i+n, top edge i+2n.
		// Only the edge whose number equals the selected index gets a table style, and all others
		// get an empty style.
		String edgeType = select != null && select.type == PickType.EDGE 
			&& select.index != -1 && i == select.index ? 
				strings[65] : "";
		sh3d = ShapeSupport.createLine(v0, v1, getColor(), edgeType, isPickable(), 0.0F, true, wh, selected, 
				highlighted, dim, texKey);
		if (sh3d != null) bg.addChild(sh3d);
		// bottom
		v0 = bottom.get(i); v1 = bottom.get((i + 1) % n);
		edgeType = select != null && select.type == PickType.EDGE 
			&& select.index != -1 && i + n == select.index ? 
				strings[140] : "";
		sh3d = ShapeSupport.createLine(v0, v1, getColor(), edgeType, isPickable(), 0.0F, true, wh, selected, 
				highlighted, dim, texKey);
		if (sh3d != null) bg.addChild(sh3d);

		// top
		v0 = top.get(i); v1 = top.get((i + 1) % n);
		edgeType = select != null && select.type == PickType.EDGE 
			&& select.index != -1 && i + 2 * n == select.index ? 
				strings[140] : "";
		sh3d = ShapeSupport.createLine(v0, v1, getColor(), edgeType, isPickable(), 0.0F, true, wh, selected, 
				highlighted, dim, texKey);
		if (sh3d != null) bg.addChild(sh3d);
		}

	String appType = strings[134];

	List<Geometry> geoms;
	List<Integer> triIndices = new ArrayList<Integer>();
	List<Integer> quadIndices = new ArrayList<Integer>();

	n = bottom.size();
	
	// Only a selected base face (0) or top face (n+1) splits the faces into two geometries. For n
	// 4 and a selected top face 5, faces 0..4 go to triIndices and face 5 goes to quadIndices. Any
	// other selection leaves both lists null, which buildGeometries takes as all faces.
	int sic = select != null && select.type == PickType.FACE ? 
			select.index : -1;
	// a selected base or top face is drawn with its own appearance
	if (sic != -1 && (sic == 0 || sic == n + 1))
		{
		for (int i = 0; i < 2 + n; i++)
			{
			if (i != sic)
				triIndices.add(i);
			else
				quadIndices.add(i);					
			}
		}
	else
		{
		triIndices = null;
		quadIndices = null;
		}

	Appearances appear = new Appearances(appType, true, wh);
	Appearance appearance = appear.selected(selected).highlighted(highlighted)
			.transparent(dim).texture(texKey).flags(getRenderFlags())
			.color(getColor()).build(); 

	sh3d = new Shape3D();
	geoms = buildGeometries(triIndices);
	GeometryUtil.setGeometries(sh3d, geoms);
	sh3d.setCapability(12);
	sh3d.setCapability(15);
	sh3d.setUserData(ob);
	sh3d.setPickable(isPickable());
	sh3d.setAppearance(appearance);
	bg.addChild(sh3d);
	
	// The selected cap is drawn as a separate Shape3D with its own appearance type but the same
	// flags, texture and colour.
	if (!Checks.isEmpty(quadIndices))
		{
		appearance = new Appearances(strings[39], true, wh)
			.selected(selected).highlighted(highlighted)
			.transparent(dim).texture(styleKey(wh != null ? wh.getRenderKey() : null))
			.flags(getRenderFlags()).color(getColor()).build();
		
		sh3d = new Shape3D();
		geoms = buildGeometries(quadIndices);
		GeometryUtil.setGeometries(sh3d, geoms);
		sh3d.setCapability(12);
		sh3d.setCapability(15);
		sh3d.setUserData(ob);
		sh3d.setPickable(isPickable());
		sh3d.setAppearance(appearance);
		bg.addChild(sh3d);		
		}
	
	// The inverse of the base transform is passed on, and the base transform itself is left
	// unchanged because a copy is inverted.
	Matrix4f t = getBaseTransform();
	Matrix4f t2 = new Matrix4f(t);
	t2.invert(); 
	FilterSettings.applyTransform(bg, wh, selected, highlighted, texKey, getColor(), t2, getEnvironment());
	return bg;
	}

@Override
public Object getTopVertexTable()
	{
	// Returns the face geometries with no face split out.
	return buildGeometries((List<Integer>)null);
	}

private List<Geometry> buildGeometries(List<Integer> triIndices)
	{
	// Geometry is built from the local base polygon (face 0, local because of the true flag), the
	// orientation lists and the local height.
	return GeometryUtil.createGeometries(getSideVertices(0, true), getOrientation(true), getHeight(true), triIndices);
	}

@Override
public List<String> describeFields()
	{
	// Appends a table prefix followed by the local height to the inherited field lines.
	List<String> fields = super.describeFields();
	float h = this.height;
	fields.add(strings[14] + h);
	return fields;
	}

/**
 * Reads the height entry of the given property lines and rebuilds.
 */
@Override
public void readProperties(List<String> lines, 
	ImportJob context)
	{
	super.readProperties(lines, context);
	
	for (String line : lines)
		{
		// Each line is split on a table separator; a line without exactly two parts gets an empty
		// value, so only the key is compared.
		String[] pair = line.split(strings[97]);
		String key = pair[0], value = pair.length == 2 ? 
				pair[1] : "";
		if (key.equals(strings[7]))
			height = Float.parseFloat(value.trim());
		}

	// The state is reset and rebuilt after parsing, so the top vertices and side data follow the
	// new height.
	resetState();
	rebuild();
	}

/**
 * Returns display name for this instance's type.
 */
@Override
public String getTypeName()
	{
	return strings[30];
	}

@Override
public String getDisplayName()
	{
	return getTypeName();
	}

@Override
@Exposed
public String getLabel()
	{
	return typeLabel(getTypeId());
	}

@Override
public double distanceTo(double x, double y, double z)
	{
	// A flat shape defers to the superclass; without a plane or voxels every point counts as
	// infinitely far away.
	if (height == 0) return super.distanceTo(x, y, z);

	if (plane == null) return Double.POSITIVE_INFINITY;
	if (voxels == null) return Double.POSITIVE_INFINITY;

	// The query point is moved into local coordinates with w = 1, so the translation applies.
	Matrix4f it = getInverseTransform();
	double x2 = Matrices.transformX(x, y, z, 1, it);
	double y2 = Matrices.transformY(x, y, z, 1, it);
	double z2 = Matrices.transformZ(x, y, z, 1, it);

	double hite = Math.abs(height);
	double d0 = plane.signedDistance(x2, y2, z2);
	double d = voxels.distance(x2, y2, z2); 
	double d1 = 0;
	// d0 is the signed distance from the base plane. Outside the slab between 0 and the height, d1
	// comes from pointDistance against the nearer cap's first vertex and the plane normal; inside
	// the slab d1 stays 0.
	if (d0 < 0 || d0 > hite)
		{
		Point3f v0 = (d0 > hite ? topVertices : bottomVertices).get(0);
		Vector3d normal = plane.getNormal();
		d1 = DistanceCalculator.pointDistance(x2, y2, z2, 
			v0.x, v0.y, v0.z, normal.x, normal.y, normal.z);
		}
	
	// The two parts are combined as a right triangle and scaled to world units: d 3 and d1 4 give
	// 5, times the scale.
	double d2 = Math.sqrt(d * d + d1 * d1);
	return d2 * getScale();
	}

@Override
public Cell pick(Point3d pos, Vector3d dir)
	{
	// Among all face hits, the hit point nearest to the ray origin wins. It is tagged with the
	// shape colour, or with 0 when no colour is set.
	List<Pair<Integer, Cell>> candidates = pickCandidates(pos, dir, true);
	if (Checks.isEmpty(candidates)) return null;
	Cell near = null;
	double dist = Double.POSITIVE_INFINITY;
	for (Pair<Integer, Cell> result : candidates)
		{
		Cell pick = result.getValue();
		if (pick == null) continue;
		double d = DistanceCalculator.distance((Point3d) pick.point(), (Point3d) pos);
		if (d < dist)
			{
			dist = d;
			near = pick;			
			}
		}
	
	if (near == null) return null;
	near.setRgb(getColor() != null ? getColor().getRGB() : 0);
	return near;
	}

/**
 * Returns the picks of a ray on the base face (index 0), the side
 * faces (1..n) and the top face (n + 1), each with its face index.
 */
private List<Pair<Integer, Cell>> pickCandidates(
	Point3d pos, Vector3d dir, boolean isRay)
	{
	// Both readiness checks and both vertex lists must pass; otherwise null is returned rather
	// than an empty list.
	if (!isReady()) return null;
	if (!ready || bottomVertices == null || topVertices == null) 
		return null;

	int n = bottomVertices.size();
	Matrix4f it = getInverseTransform();

	// transform to local coordinates
	double x = Matrices.transformX(pos.x, pos.y, pos.z, 1, it);
	// The origin is transformed with w = 1 and the direction with w = 0, so the local ray ignores
	// the translation.
	double y = Matrices.transformY(pos.x, pos.y, pos.z, 1, it);
	double z = Matrices.transformZ(pos.x, pos.y, pos.z, 1, it);
	double dirx = Matrices.transformX(dir.x, dir.y, dir.z, 0, it);
	double diry = Matrices.transformY(dir.x, dir.y, dir.z, 0, it);
	double dirz = Matrices.transformZ(dir.x, dir.y, dir.z, 0, it);

	Point3d pos2 = new Point3d(x, y, z);
	Vector3d dir2 = new Vector3d(dirx, diry, dirz);
	
	List<Pair<Integer, Cell>> results = new ArrayList<>();
	
	// base
	Cell pick0 = voxels.pick(pos2, dir2, false, Double.POSITIVE_INFINITY);
	// A base hit is kept only when the world ray direction has a positive dot product with the hit
	// normal. The normal is then negated and encoded as the hit colour before the hit moves to
	// world coordinates.
	if (pick0 != null)
		{
		Vector3d normal0 = pick0.normal();
		if (normal0 != null && DistanceCalculator.dot(dir, normal0) > 0)
			{
			normal0.negate();
			pick0.setColor(ColorUtil.colorFromVector(normal0.x, normal0.y, normal0.z, 10));
			pick0.transform(getModelTransform());
			Pair<Integer, Cell> base0 = new Pair<>(0, pick0);
			results.add(base0);
			}
		}
	
	// check sides
	for (int i = 0; i < n; i++)
		{		
		// Each side plane is picked within that side's distance and the local height; sides
		// without a plane are skipped.
		double distance = getSideDistance(i, true);
		Camera sidePlane = getSidePlane(i);
		if (sidePlane != null)
			{
			Cell pick = sidePlane.pick(pos2, dir2, isRay, distance, height);
			if (pick != null)
				{
				pick.transform(getModelTransform());
				Pair<Integer, Cell> sidePair = new Pair<>(1 + i, pick);
				results.add(sidePair);
				}
			}
		}

	// top: move the ray down by the height and pick the base cells
	Point3d pos3 = DistanceCalculator.offset(pos2, plane.getNormal(), - height);
	// The top is tested by shifting the ray origin down by the height, picking the base cells, and
	// then shifting the hit point back up before it moves to world coordinates.
	Cell pick1 = voxels.pick(pos3, dir2, isRay, Double.POSITIVE_INFINITY);
	if (pick1 != null)
		{
		pick1.setPoint(DistanceCalculator.offset(pick1.point(), plane.getNormal(), height));
		pick1.transform(getModelTransform());
		Pair<Integer, Cell> top0 = new Pair<>(n + 1, pick1);
		results.add(top0);
		}
		
	return results;
	}

@Override
public boolean isBranchSelected(BoundingBox bounds)
	{
	// A non-flat shape with a plane and voxels is tested by its world bounds only; undefined
	// bounds count as not selected.
	if (height == 0) return super.isBranchSelected(bounds);

	if (plane == null) return false;
	if (voxels == null) return false;

	if (worldBounds != null && worldBounds.isDefined())
		return worldBounds.isBranchSelected(bounds);
	else 
		return false;
	}

@Override
public boolean contains(double x, double y, double z)
	{
	if (height == 0) return super.contains(x, y, z);

	if (plane == null) return false;
	if (voxels == null) return false;
		
	// The point is moved to local coordinates. It lies inside when its signed distance above the
	// base plane falls within [0, height] and voxels contains it; with height 2, a distance of 2.5
	// returns false.
	double hite = Math.abs(height);
	Matrix4f it = getInverseTransform();
	double x1 = Matrices.transformX(x, y, z, 1, it);
	double y1 = Matrices.transformY(x, y, z, 1, it);
	double z1 = Matrices.transformZ(x, y, z, 1, it);

	double d1 = plane.signedDistance(x1, y1, z1);

	if (d1 < 0 || d1 > hite)
		return false;
		
	return voxels.contains(x1, y1, z1);
	}

/**
 * @param hite		total height
 */
public void setHeight(double hite, boolean redo)
	{
	// Shapes with fewer than three sides ignore the call.
	if (getSideCount() < 3) return;
	
	// The old height, area, base area and volume are captured before height changes, so the
	// property updates below carry the values from before the edit.
	BoundedValue m0 = new BoundedValue<>(
			LengthUnit.METRE, 
			height); 

	BoundedValue m1 = new BoundedValue<>(
			LengthUnit.METRE, 
			getTopArea());

	BoundedValue m2 = new BoundedValue<>(
			LengthUnit.METRE, 
			getBaseArea());
	
	BoundedValue m3 = new BoundedValue<>(
			LengthUnit.METRE,
			getVolume());

	// The requested height is stored as a magnitude with at least EPSILON, in local units: hite
	// -1.5 at scale 3 stores 0.5.
	height = (float)Math.max(Math.abs(hite), Action2.EPSILON) 
			/ getScale();	
	
	setProperty(PrismProperty.AREA, m1);
	setProperty(PrismProperty.AREAUV, m2);
	setProperty(PrismProperty.VOLUME, m3);
	applyPropertyState(
		PrismProperty.HEIGHT, m0, true, redo, redo);
	}

public double getVolume()
	{
	return getVolumeValue();
	}

/** 
 * Returns the volume from the base area and the height.
 */
@Override
public double getVolumeValue()
	{
	// Volume is the world height times the base area; local height 0.5 at scale 2 over a base area
	// of 4 gives 4.
	return getScale() * Math.abs(height) * getBaseArea(); 
	}
	
@Override
public double getTopArea()
	{
	return getSurfaceArea();
	}

/**
 * Returns twice the base area plus the side areas.
 */
@Override
public double getSurfaceArea()
	{
	// A flat shape, or one that has not been built, reports the superclass area.
	if (height == 0 || bottomVertices == null)
		return super.getSurfaceArea();

	// Two base areas plus, for each base edge, the world height times the world edge length. A 1
	// by 1 square base at scale 1 with height 2 gives 2 + 4 × 2 = 10.
	double a = 2 * getBaseArea(); 
	double per = getScale() * Math.abs(height);
	int n = bottomVertices.size();
	Point3f p0, p1;
	for (int i = 0; i < n; i++)
		{
		p0 = bottomVertices.get(i);
		p1 = bottomVertices.get((i + 1) % n);
		a += per * (getScale() * DistanceCalculator.distance(p0, p1));
		}
	
	return a;
	}

public double getBaseArea()
	{
	// The base area is whatever the superclass reports as its surface area.
	return super.getSurfaceArea();
	}

@Override
public boolean intersects(Bounds2 bounds)
	{
	// Screen-space test on the cached view points: any base point, any top point, or any vertical
	// segment between matching base and top points that overlaps the bounds counts as a hit.
	if (height == 0) return super.intersects(bounds);

	if (bounds.overlaps(bottomPoints, true)) return true;
	if (bounds.overlaps(topPoints, true)) return true;
	
	for (int i = 0; i < bottomPoints.size(); i++)
		{
		if (bounds.overlapsSegment(bottomPoints.get(i), topPoints.get(i)))
			return true;
		}
		
	return false;
	}

/**
 * Returns a mapping of keys to description strings.
 */
@Override
public Map<Attribute, String> getPropertyLabels()
	{
	// Adds labels for the point count, height, base area and volume to the inherited map; each
	// label text comes from the string table through Messages.format.
	Map<Attribute, String> keys = super.getPropertyLabels();
	keys.put(EditMode.NUM_POINTS, Messages.format(strings[16]));
	keys.put(PrismProperty.HEIGHT, Messages.format(strings[90]));
	keys.put(PrismProperty.AREAUV, Messages.format(strings[107]));
	keys.put(PrismProperty.VOLUME, Messages.format(strings[71]));
	return keys;
	}

/**
 * Returns a mapping of keys to string values.
 */
@Override
public Map<Attribute, String> getPropertyValues()
	{
	Map<Attribute, String> map = super.getPropertyValues();
	Attribute key;
	
	key = EditMode.NUM_POINTS;
	// The height shown here is in world units, while the value under AREAUV comes from getTopArea.
	ValueFormatter.putFormattedValue(key, Integer.valueOf(getSideCount()), map);
	key = PrismProperty.HEIGHT;
	ValueFormatter.putFormattedValue(key, Float.valueOf(getHeight(false)), map);
	key = PrismProperty.AREAUV; 
	ValueFormatter.putFormattedValue(key, Double.valueOf(getTopArea()), map);
	key = PrismProperty.VOLUME; 
	ValueFormatter.putFormattedValue(key, Double.valueOf(getVolume()), map);

	return map;
	}

@Override
public int getNumPointsA()
	{
	// Both the base and the top supply one point per side.
	return 2 * getSideCount();
	}

@Override
public int getNumEdgesA()
	{
	int n = getSideCount();
	// For n 4 this gives 2 × 2 + 8 = 12.
	return 2 * (n - 2) + 2 * n;
	}

@Override
public int getNumPointsB()
	{
	return 2 * getSideCount();
	}

@Override
public int getNumEdgesB()
	{
	int n = getSideCount();
	return 2 * (n - 2) + 2 * n;
	}

@Override
public int getTypeId()
	{
	return TYPE_ID;
	}

@Override
public int toLocalIndex(int handleIndex)
	{
	// Handle indices and vertex indices are the same for this shape, in both directions.
	return handleIndex;
	}

@Override
public int toGlobalIndex(int handleIndex)
	{
	return handleIndex;
	}

@Override
public int getSelectionIndex()
	{
	return getSelectedIndex();
	}

public int getSelectedTopIndex()
	{
	// Indices from n upward belong to the top list: with n 4, a selected index of 6 gives 2, and a
	// selected index of 2 gives -1.
	int n = bottomVertices.size();
	int bi = getSelectedIndex();
	if (bi < n) return -1;
	else return bi - n;
	}

@Override
public int pickVertex(int centreX, int centreY, RenderContext wh, Point3d pos, double slop)
	{
	Matrix4d vp = getViewMatrix();
	List<Point3d> points0 = toPoints(bottomVertices, vp);
	List<Point3d> points1 = toPoints(topVertices, vp);

	if (points0 == null || points1 == null) return -1;
	int n = points0.size();
	if (n == 0) return -1;
		
	Pair<Integer, Double> pa0, pa1;
	double upperd = Double.POSITIVE_INFINITY;
	int i = -1;
	
	// The base is searched first and the top wins only when it is strictly closer, so ties keep
	// the base vertex. Top vertices are reported as n plus their list index.
	pa0 = NearestPoint.findNearestPair(centreX, centreY, points0, null, wh, slop);
	if (pa0 != null && pa0.getValue() < upperd)
		{
		upperd = pa0.getValue();
		i = pa0.getKey();
		}

	pa1 = NearestPoint.findNearestPair(centreX, centreY, points1, null, wh, slop);
	if (pa1 != null && pa1.getValue() < upperd)
		{
		upperd = pa1.getValue();
		i = n + pa1.getKey();
		}

	return i;
	}

@Override
public Point3f getVertexAt(int i, boolean local)
	{
	if (bottomVertices == null || topVertices == null)
		return null;
	
	int n = bottomVertices.size();
	if (n == 0) return null;

	// Indices below n read the base and the rest read the top at i-n. The copy is transformed to
	// world coordinates only when local is false.
	Point3f v = new Point3f();
	if (i < n)
		v.set(bottomVertices.get(i));
	else 
		v.set(topVertices.get(i - n));
	
	if (!local)
		{
		Matrix4f t = getWorldTransform();
		t.transform(v);
		}

	return v;
	}

@Override
public int pickEdge(int centreX, int centreY, RenderContext wh, Point3d pos, double slop)
	{
	return -1;
	}

@Override
public int pickNearestVertex(
	int centreX, 
	int centreY, 
	RenderContext wh, 
	Point3d pos, 
	double slop)
	{
	// Casts a ray through the screen point and considers only base and top face hits. It returns
	// the face number, 0 or n+1, of the hit nearest to the ray origin, or -1.
	PickRay vi = new PickRay(wh, null, new Point2d(centreX, centreY), getEnvironment());

	Point3d spos = vi.origin;
	List<Pair<Integer, Cell>> picks = pickCandidates(spos, vi.direction, true);
	if (Checks.isEmpty(picks)) return -1;
	
	double bestd = Double.POSITIVE_INFINITY;
	int igood = -1;
	for (Pair<Integer, Cell> pair : picks)
		{
		int i = pair.getKey();
		if (i != 0 && i != getSideCount() + 1)
			continue;
		Cell pick = pair.getValue();
		if (pick == null) continue;
		double d = DistanceCalculator.distanceBetween((Point3d) spos, (Point3d) pick.getPointValue());
		if (d < bestd)
			{
			bestd = d;
			igood = i;
			}					
		}
	
	return igood;
	}

@Override
public boolean onVertexDrag(FilterSettings oc, 
	RenderContext wh, MouseState me, 
	int mx, int my, Point3d poi, boolean constrain, Item3 source)
	{
	// The vertex snapshot is taken before the drag, so onVerticesChanged can compare against the
	// state from before the edit.
	VertexCollection<Point3f> nc0 = getVertexCollection(false);
	Selection select = getSelection();
	if (select == null || select.type != PickType.VERTEX 
		|| select.scope != PickScope.SCENE 
		|| select.index == -1)
		return false;
	
	int picki = select.index;
	ViewMode filterMode = oc.viewMode;
	// The shared context has to be set up for this shape and filter before its event args are
	// read; those args then carry the drag state that handleVertexDrag consumes.
	Context.instance().setup(filterMode, null, this, oc.getFilterId());
	EventArgs args = Context.instance().getEventArgs();
	PickRay pray = new PickRay(wh, new Point2d(mx, my),
			new Point2d(me.mouseX, me.mouseY), getEnvironment());

	boolean handled = handleVertexDrag(picki, args, 
			pray.origin, pray.direction, pray.viewDirection);
	
	if (handled)
		onVerticesChanged(nc0);
	return handled;
	}

@Override
protected void onVerticesChanged(VertexCollection<Point3f> nc0)
	{
	super.onVerticesChanged(nc0);
	// Area, base area and volume are cleared after a vertex change, because all three derive from
	// the vertices.
	setProperty((Attribute) PrismProperty.AREA, (Object) null);
	setProperty((Attribute) PrismProperty.AREAUV, (Object) null);
	setProperty((Attribute) PrismProperty.VOLUME, (Object) null);
	}

@Override
public boolean onFaceDrag(FilterSettings oc, RenderContext wh, 
		MouseState me, int mx, int my, Point3d poi, 
		boolean constrain, Item3 source)
	{
	VertexCollection<Point3f> nc0 = getVertexCollection(false);

	Selection select = getSelection();
	if (select == null || select.type != PickType.FACE 
		|| select.scope != PickScope.SCENE 
		|| select.index == -1)
		return false;
	
	int picki = select.index;
	if (picki == -1) return false;
	// Only the base or top face can be dragged from here; side faces return false, even though
	// handleFaceDrag has a side branch.
	if (picki != 0 && picki != getSideCount() + 1) return false;
	ViewMode filterMode = oc.viewMode;
	Context.instance().setup(filterMode, null, this, oc.getFilterId());
	PropertyMap args = Context.instance().getProperties();
	PickRay pray = new PickRay(wh, new Point2d(mx, my),
			new Point2d(me.mouseX, me.mouseY), getEnvironment());

	boolean handled = handleFaceDrag(picki, args, 
			pray.origin, pray.direction, pray.viewDirection);
	
	if (handled)
		onVerticesChanged(nc0);
	return handled;
	}

private boolean handleVertexDrag(int vi, EventArgs args, Point3d pos, 
	Vector3d dir, Vector3d up)
	{
	if (vi == -1 || args == null) return false;
	if (bottomVertices == null) return false;
	
	// Top vertex indices fold onto their base vertex: with four base vertices, index 6 drags base
	// vertex 2.
	int half = vi % bottomVertices.size();
	return handleEdgeDrag(half, args, pos, dir, up);
	}

@Override
public void removeVertex(FilterSettings oc, int vi, boolean group)
	{			
	// Rectangular or locked shapes keep their vertices, and removal never takes the base below
	// three vertices.
	if (rectangular || locked || bottomVertices == null) return;
	int n = bottomVertices.size();
	if (n <= 3) return;
	
	VertexCollection<Point3f> nc0 = getVertexCollection(false);
	// A top index folds onto its base vertex. The shortened base is then rebuilt through
	// cutAlongPlane with the current orientation lists as holes and the current height.
	vi %= n;
	List<Point3f> lv = new ArrayList<>();
	lv.addAll(bottomVertices);
	lv.remove(vi);
		
	cutAlongPlane(lv, 
		getOrientation(true), null, height, true);

	// The snapshot from before the removal is passed as the old vertex table.
	applyPropertyState(EditMode.VERTEX_TABLE, nc0, true, false, false); 
	}

@Override
public void tryRemoveVertex(FilterSettings oc, int vi, boolean group)
	{			
	if (rectangular || locked || bottomVertices == null) return;
	int n = bottomVertices.size();
	if (n <= 3) return;
	// Only base indices are removed from here; top indices are ignored.
	if (vi < n)
		removeVertex(oc, vi, group);
	}

/**
 * Moves a vertex (index below the vertex count) or the edge starting at
 * the vertex (higher indices) of the base polygon.
 * 
 * @param vi	index of base polygon vertex
 * @param args	event args holding the drag state
 * @param pos	spatial pickRay argument
 * @param dir	spatial pickRay argument
 * @param up	spatial pickRay argument
 * @return	true if the drag was applied
 */
	private boolean handleEdgeDrag(int vi, EventArgs args, Point3d pos, 
		Vector3d dir, Vector3d up)
		{
		boolean done = false;
		if (vi == -1 || args == null) return false;
		if (up == null || dir == null || pos == null) return false;
	
		// The drag state is read from the event args: the base list, the base normal, a to-local
		// matrix and a start transform. Each of them is required.
		List<Point3f> lv = (List<Point3f>)args.get(strings[132]);
		if (lv == null) return false;
		
		int n = lv.size();
		if (!ready || lv.size() < 3) return false;
	
		Vector3d normal = (Vector3d)args.get(strings[76]);
		if (normal == null) return false;
		Vector3d bLocal = new Vector3d(normal);
		
		Matrix4f toLocal = (Matrix4f)args.get(strings[83]);
		if (toLocal == null) return false;
		Matrix4f xf0 = (Matrix4f)args.get(strings[8]);
		if (xf0 == null) return false;
		
		// The ray origin, drag direction and up direction are brought into the frame of the start
		// transform before any projection.
		Point3f endP = new Point3f(pos);
		xf0.transform(endP);
		
		Vector3d dragDir = new Vector3d(dir);
		new Matrix4d(xf0).transform(dragDir);
		Vector3d cd = new Vector3d(up);
		new Matrix4d(xf0).transform(cd);
		
		// Indices below the vertex count move one vertex; higher indices fall through to edge
		// mode.
		if (vi < n)
			{
			Point3f v0 = lv.get(vi);
			Vector3d tn = new Vector3d(bLocal);
			// When the view direction is within about 8 degrees of the base normal (|dot| > 0.99),
			// the vertex is projected along the normal instead of intersected, which avoids an
			// intersection that is nearly parallel.
			double dd = Math.abs(DistanceCalculator.dot((Tuple3) cd, (Tuple3) tn));

			Point3d pc0;
			if (dd > 0.99)
				pc0 = DistanceCalculator.project(v0, tn, endP, cd);
			else
				pc0 = DistanceCalculator.intersect(endP, cd, v0, tn, false);
			
			// pc1 is the drag target on the vertex plane. A null from either projection aborts the
			// drag.
			Point3d pc1 = DistanceCalculator.project(pc0, tn, endP, dragDir);
			
			if (pc0 == null || pc1 == null)
				return false;
			
			// The solver returns the positions of the vertices it moved, keyed by index. These are
			// applied to a copy, so the input list is left unchanged.
			PropertyMap moved = VertexEditor.solve(lv, vi, new Point3d(pc1), 
					rectangular, ready, tn, null);

			if (moved == null) return done;
			
			List<Point3f> lv2 = new ArrayList<Point3f>();
			lv2.addAll(lv);
			
			for (Object entry : moved.entrySet())
				{
				Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
				int i = (Integer) pair.getKey();
				Point3f v3 = (Point3f) pair.getValue();
				if (v3 != null && i != -1)
					lv2.set(i, v3);
				}
		
			// The point is committed only when the base normal keeps its direction, that is when
			// the dot product of the old and new normals is positive, so a drag cannot fold the
			// polygon over.
			Vector3d nold0 = PointListOps.computeNormal(lv);
			Vector3d nold1 = PointListOps.computeNormal(lv2);

			// only move the point if the face keeps its orientation
			if (nold0 != null && nold1 != null 
				&& DistanceCalculator.dot((Tuple3) nold0, (Tuple3) nold1) > 0)
				{
				// The target is converted to local coordinates before the editor stores it, with
				// the snap mode and the flags passed along.
				Point3f vc = new Point3f(pc1);
				toLocal.transform(vc);
				editor.insertPoint(vi, new Point3d(vc), 
					getWorldTransform(), getSnapMode(), locked, rectangular,
					ready, plane);
				done = true;
				}
			return done;
			}

		// edge mode
		int i0 = vi % n, i1 = (i0 + 1) % n;
		Point3f v0 = lv.get(i0);
		Point3f v1 = lv.get(i1);
		
		// tn is the in-plane direction perpendicular to the edge, and dc is the drag distance
		// measured along it.
		Vector3d tn = DistanceCalculator.cross(bLocal, DistanceCalculator.planeNormal(v0, v1));
		Point3d pc0 = DistanceCalculator.project(v0, tn, endP, cd);
		double dc = DistanceCalculator.dot(DistanceCalculator.difference((Point3d) pc0, 
				(Point3d) DistanceCalculator.intersect(endP, dragDir, pc0, tn, false)), tn);
	
		VertexEditor bj = editor;

		bj.updateVertex(i0, strings[138], (Point3f) null, (Matrix4f) null, (String) null);
		// Both endpoints shift by dc along tn, so the edge moves parallel to itself; each update
		// is preceded by an editor call under another table key.
		Point3f nv0 = DistanceCalculator.offset(v0, tn, dc);
		editor.updateVertex(i0, strings[68], nv0, null, null);
		editor.updateVertex(i1, strings[138], (Point3f) null, (Matrix4f) null, (String) null);
		Point3f nv1 = DistanceCalculator.offset(v1, tn, dc);
		editor.updateVertex(i1, strings[68], nv1, null, null);
		
		invalidateCache();
		return true;
		}

private boolean handleFaceDrag(int faceID, PropertyMap args, Point3d pos, 
		Vector3d dir, Vector3d up)
	{
	boolean done = false;
	if (faceID == -1 || args == null) return false;
		
	List<Point3f> lv = (List<Point3f>)args.get(strings[42]);
	if (lv == null) return false;
	if (!ready || lv.size() < 3) return false;
	
	Vector3d normal = (Vector3d)args.get(strings[144]);
	if (normal == null) return false;
	Vector3d nC = new Vector3d(normal);
 
	// hiteC is the height recorded at drag start, read with a default of 0. The to-local matrix
	// converts the ray into the frame of the base list.
	double hiteC = args.getDouble(strings[9], 0);
	if ((Matrix4f)args.get(strings[50]) == null) return false;
	Matrix4f dToL = (Matrix4f)args.get(strings[101]);
	if (dToL == null) return false;
	
	Point3f endP = new Point3f(pos);
	dToL.transform(endP);
	Vector3d dragDir = new Vector3d(dir);
	new Matrix4d(dToL).transform(dragDir);
	Vector3d upDir = new Vector3d(up);
	new Matrix4d(dToL).transform(upDir);
	
	Vector3d nd;
	Point3f vd;
	Vector3d nx0, nx1;
	Point3d pc0, pc1;

	int n = lv.size();
	double dc;
	
	// Each face supplies a normal and a reference point: the base uses its first vertex, the top
	// uses that vertex raised by hiteC, and a side uses the first point of its quad together with
	// the quad normal.
	if (faceID == 0)
		{
		// base face
		nd = nC;
		vd = lv.get(0);
		}
	else if (faceID == n + 1)
		{
		// top face
		nd = nC;
		vd = DistanceCalculator.offset(lv.get(0), nC, hiteC);
		}
	else
		{
		List<Point3f> lv0 = getSideVertices(faceID, true);
		nx0 = PointListOps.computeNormal(lv0);
		if (nx0 == null) return false;
		nd = new Vector3d(nx0);
		nd.normalize();
		vd = lv0.get(0);
		}

	// pc0 is the reference point projected along the up direction, and pc1 is the drag ray's
	// intersection with the face plane. dc is the signed distance along the face normal from pc1
	// to pc0.
	pc0 = DistanceCalculator.project(vd, nd, endP, upDir);
	pc1 = DistanceCalculator.intersect(endP, dragDir, pc0, nd, false);
	
	if (pc0 != null && pc1 != null)
		{	
		dc = DistanceCalculator.dot(DistanceCalculator.difference((Point3d) pc0, (Point3d) pc1), nd);

		// base or top face: change the height
		if (faceID == 0)
			{
			// Dragging the base changes the height by -dc and moves every base vertex by dc, with
			// a floor on the height: hiteC 1 and dc 1.2 give a height of EPSILON and dc = 1 -
			// EPSILON, so the base stops just below the top.
			double hiteC2 = hiteC - dc;
			if (hiteC2 < Action2.EPSILON)
				{
				hiteC2 = Action2.EPSILON;
				dc = hiteC - hiteC2;
				}
			List<Point3f> lv0 = new ArrayList<>();
			for (int i = 0; i < n; i++)
				lv0.add(DistanceCalculator.offset(lv.get(i), nC, dc)); 
			cutAlongPlane(lv0, getOrientation(true), null, hiteC2, true);
			return true;
			}
		else if (faceID == n + 1)
			{
			// Dragging the top keeps the base and changes only the height, which is clamped to at
			// least EPSILON.
			double hiteC2 = hiteC + dc;
			if (hiteC2 < Action2.EPSILON)
				hiteC2 = Action2.EPSILON;
			cutAlongPlane(lv, getOrientation(true), null, hiteC2, true);
			return true;
			}

		// else move the side face
		int side = faceID - 1;
		List<Integer> revIndices = reverseIndices(n);
		int i0 = revIndices.get(side);
		int i1 = revIndices.get((side + 1) % n);
		Point3f v0, v1;
		
		v0 = lv.get(i0);
		v1 = lv.get(i1);
		
		Point3f nv0 = DistanceCalculator.offset(v0, nd, dc);
		Point3f nv1 = DistanceCalculator.offset(v1, nd, dc);
		List<Point3f> lv3 = new ArrayList<>();
		lv3.addAll(lv);
		lv3.set(i0, nv0);
		lv3.set(i1, nv1);
			
		nx0 = PointListOps.computeNormal(lv);
		nx1 = PointListOps.computeNormal(lv3);
			
		// only apply when the base polygon keeps its orientation
		if (nx0 != null && nx1 != null && DistanceCalculator.dot((Tuple3) nx0, (Tuple3) nx1) > 0)
			{
			// The move is committed only when the base keeps its orientation; each vertex update
			// is preceded by an editor call under another table key.
			VertexEditor bj = editor;
			bj.updateVertex(i0, strings[87], (Point3f) null, (Matrix4f) null, (String) null);
			editor.updateVertex(i0, strings[100], nv0, null, null);
			editor.updateVertex(i1, strings[138], (Point3f) null, (Matrix4f) null, (String) null);
			editor.updateVertex(i1, strings[68], nv1, null, null);
			
			invalidateCache();
			done = true;
			}

		return done;
		}

	return false;
	}

@Override
public PropertyMap toPropertyMap()
	{
	// Copies of the base and top vertices, the base normal and the height magnitude are added
	// under table keys before the base properties are appended. A shape without vertices returns
	// the inherited map.
	PropertyMap pmap = super.toPropertyMap();	
	
	List<Point3f> a0 = bottomVertices, a1 = topVertices;
	if (Checks.isEmpty(a0) || Checks.isEmpty(a1)) return pmap;
	
	Vector3d normal = plane.getNormal();
	Vector3d nd = new Vector3d(normal);
	int n = a0.size();
	List<Point3f> baseVs = new ArrayList<Point3f>();
	List<Point3f> topVs = new ArrayList<Point3f>();
	for (int i = 0; i < n; i++)
		{
		baseVs.add(new Point3f((Tuple3f) a0.get(i)));
		topVs.add(new Point3f((Tuple3f) a1.get(i)));
		}
	
	pmap.put(strings[132], baseVs);
	pmap.put(strings[34], topVs);
	pmap.put(strings[76], nd);
	float h = (float)Math.abs(height);
	pmap.put(strings[57], Float.valueOf(h));
	
	return addBaseProperties(pmap);
	}

/**
 * @param index 	edge index: 0..n-1 vertical edges, n..2n-1 base edges,
 * 					2n..3n-1 top edges
 * @param local	 = false for world cs, =true for local coords
 */
@Override
public Point3f[] getEdgeEndpoints(int index, boolean local)
	{
	// For n 4, index 2 is the vertical edge at vertex 2, index 5 is the base edge from 1 to 2, and
	// index 11 is the top edge from 3 back to 0.
	if (index == -1)
		return null;

	if (bottomVertices == null || topVertices == null) return null;
	int n = bottomVertices.size();
	if (n == 0) return null;
	Point3f[] ends = new Point3f[2];
	ends[0] = new Point3f();
	ends[1] = new Point3f();
	
	if (index < n)
		{
		ends[0].set(bottomVertices.get(index));
		ends[1].set(topVertices.get(index));
		}
	else if (index < 2 * n)
		{
		ends[0].set(bottomVertices.get(index - n));
		ends[1].set(bottomVertices.get((index - n + 1) % n));
		}
	else
		{
		ends[0].set(topVertices.get(index - 2 * n));
		ends[1].set(topVertices.get((index - 2 * n + 1) % n));
		}
		
	if (!local)
		{
		Matrix4f mt2 = getWorldTransform();
		mt2.transform(ends[0]);
		mt2.transform(ends[1]);
		}
	
	return ends;		
	}
	
@Override
public List<Point3f> getSideVertices(int faceIndex, 
	boolean includeNormal)
	{
	if (!ready) return null;
	
	if (bottomVertices == null) return null;
	if (bottomVertices.size() < 3) return null;
	if (topVertices == null) return null;
	if (topVertices.size() < 3) return null;
		
	int n = bottomVertices.size();
	// Valid face indices run from 0 to n+1. Side k is served by getSideQuad(k-1); a true
	// includeNormal keeps local coordinates, and false applies the model transform.
	if (faceIndex < 0 || faceIndex > n + 1) return null;

	Matrix4f mt = getModelTransform();

	// side quad
	if (faceIndex != 0 && faceIndex != n + 1)
		return getSideQuad(faceIndex - 1, includeNormal);

	List<Point3f> vlist = faceIndex == 0 ? bottomVertices : topVertices;
	List<Point3f> retv = new ArrayList<Point3f>();
	for (Point3f v : vlist)
		{
		v = new Point3f(v);
		if (!includeNormal)
			mt.transform(v);
		retv.add(v);
		}

	return retv;
	}

@Override
public void paint(RenderContext view, Graphics2D g2)
	{
	// Without both vertex lists, painting falls back to the superclass.
	if (Checks.isEmpty(bottomVertices) || Checks.isEmpty(topVertices)) 
		{
		super.paint(view, g2);
		return;
		}
	
	AppHolder appBase = AppHolder.instance();
	// Handles use white fill and a dark outline, or the shape colour with the selected-vertex
	// colour when the shape is selected. The selected handle is drawn at twice the size, with a
	// fainter composite.
	boolean selected = isSelected(view.getRenderKey(), false, true);
	Color color = RenderContext.resolveColor(
			ColorRole.SELECTED_VERTEX, "", getColor(), null, view);
	Color foreComp = Color.DARK_GRAY;
	Color innerComp = Color.WHITE;
	if (selected)
		{
		innerComp = getColor();
		foreComp = color;
		}
	
	int selectIndex = getSelectedIndex();
	int n = bottomVertices.size();

	Point3d poi;
	
	FilterSettings oc = FilterSettings.current();
	if (isEditable() && getSideCount() > 1)
		{
		// Handles are skipped in partial filter mode. A top handle counts as selected when its
		// index plus n matches the selection.
		if (!oc.partial)
			{
			for (int i = 0; i < n; i++)
				{
				poi = bottomPoints.get(i);
				if (i != selectIndex)
					Painter.drawHandle(poi, 6, view, g2, innerComp, foreComp, true, true,
							AppearanceCatalog.halfAlphaComposite);
				else
					Painter.drawHandle(poi, 12, view, g2, innerComp, foreComp, true, true,
							AppearanceCatalog.fifthAlphaComposite);
				}
			for (int i = 0; i < n; i++)
				{
				poi = topPoints.get(i);
				if (i + n != selectIndex)
					Painter.drawHandle(poi, 6, view, g2, innerComp, foreComp, true, true,
							AppearanceCatalog.halfAlphaComposite);
				else
					Painter.drawHandle(poi, 12, view, g2, innerComp, foreComp, true, true,
							AppearanceCatalog.fifthAlphaComposite);
				}
			}
		if (rectangular)
			{
			// For a rectangular base of four corners, the base corner nearest the picked point has
			// its two adjacent edges drawn, and the nearest top corner gets its vertical edge
			// drawn in cyan.
			if (n == 4)
				{
				Point3d bas = view.pickPoint(null);
				int ii = -1;
				double dd = Double.POSITIVE_INFINITY;
				for (int i = 0; i < 4; i++)
					{
					double db = DistanceCalculator.distanceBetween(bas, (Point3d) bottomPoints.get(i));
					if (db < dd)
						{
						dd = db;
						ii = i;
						}
					}
				poi = bottomPoints.get(ii);
				Painter.drawSegment(poi, bottomPoints.get((ii + 1) % n), 0.01, Color.white, view, g2);					
				Painter.drawSegment(poi, bottomPoints.get((ii + 3) % n), 0.01, Color.white, view, g2);					

				ii = -1;
				dd = Double.POSITIVE_INFINITY;
				for (int i = 0; i < 4; i++)
					{
					double db = DistanceCalculator.distanceBetween(bas, (Point3d) topPoints.get(i));
					if (db < dd)
						{
						dd = db;
						ii = i;
						}
					}
				if (ii != -1)	
					Painter.drawSegment(bottomPoints.get(ii), topPoints.get(ii), 0.01, Color.cyan, view, g2);					
				}
			}
		else
			{
			// Other bases draw their outline, with the closing segment only when closedLoop is
			// set.
			for (int i = 0; i < n - 1; i++)
				Painter.drawSegment(bottomPoints.get(i), bottomPoints.get((i + 1) % n), 0.01, Color.white, view, g2);					
			if (closedLoop)
				Painter.drawSegment(bottomPoints.get(n - 1), bottomPoints.get(0), 0.01, Color.white, view, g2);
			}	
		
		if (getSelectedIndex() != -1)
			Painter.drawSegment(getVertexCollectionItem(getSelectedIndex()), null, 
				appBase.getHandleSize(), colorFor(ColorRole.SELECTED), 
				view, g2);
		}

	super.paintDecorations(view, g2);
	}

/**
 * Indicates drag case.
 * 
 * @return	-1 when not ready, 11 for a polygon base, 2 for a rectangular base
 */
@Override
public int getHandleMode()
	{
	if (!ready)
		return -1;
	else if (!rectangular)
		return 11;
	else 
		return 2;
	}

/**
 * Returns the world transform, or for a rectangular shape a transform
 * built from the plane placed at the pivot anchor.
 */
@Override
public Matrix4f getSnapTransform()
	{
	if (!ready) return null;

	if (!rectangular)
		return getWorldTransform();

	Camera snapPlane = new Camera();
	
	// Without a pivot anchor there is no snap transform, and the result is null.
	Point3d origin = getPivot().getAnchor();
	if (origin == null) return null;		
	
	snapPlane.setPlane(plane);
	snapPlane.setPosition((Tuple3d) origin);
	
	return new Matrix4f(snapPlane.toTransform());
	}

/**
 * Returns a linewise description of the shape.
 */
@Override
public List<String> describe()
	{
	if (!ready) return null;

	List<String> list = new ArrayList<String>();
	if (rectangular)
		{
		// Width, depth and height in world units are multiplied by 1000 and formatted with
		// Locale.US, so the decimal separator does not depend on the default locale.
		double w = getWidth(false) * 1000;
		double d = getDepth(false) * 1000;
		double h = getHeight(false) * 1000;
		
		String xs = String.format(Locale.US, strings[118], w);
		String ys = String.format(Locale.US, strings[60], d);
		String zs = String.format(Locale.US, strings[60], h);
		list.add(strings[79] + xs + strings[40] + ys + strings[147] + zs);
		return list;
		}
	
	// A base that is not rectangular takes its description from the child, when there is one, and
	// otherwise returns an empty list.
	Child descChild = getChild(false);
	if (descChild != null)
		list = descChild.describe();
	
	return list;
	}

/**
 * Writes a flag and the height after the base data.
 */
@Override
public void writeData(@NonNull DataHandle dh)
	{
	// A true flag is written, then the local height, after the base data; readData reads them back
	// in the same order. Write errors are only logged.
	super.writeData(dh);
	boolean ap = true;
		
	try
		{
		dh.getStream().writeBoolean(ap);		
		dh.getStream().writeFloat(height);
		}
	catch (Exception e)
		{
		Log.LOGGER.error(Log.stackTrace(e));
		}
	}

/**
 * Reads the flag and height written by {@link #writeData(DataHandle)}. 
 */
@Override
@SneakyThrows
public boolean readData(DataInputStream ds, String gpVersion, String docVersion)
	{
	super.readData(ds, gpVersion, docVersion);
	
	try
		{
		// Height is reset first, so a false flag leaves it at 0, and the rebuild that follows
		// raises it to the minimum.
		height = 0;		

		boolean ap = ds.readBoolean();
			
		if (ap) height = ds.readFloat();
		
		resetState();
		rebuild();
		}
	catch (Exception e)
		{
		// Any read failure is logged at debug level and reported as false.
		Log.LOGGER.debug(Log.stackTrace(e));
		return false;
		}

	return true;
	}

@Override
public MeshBuilder buildMesh(boolean body, boolean hole, double w800, int iDir, 
	double gap, boolean texture, boolean flat)
	{
	List<Point3f> vl0 = this.bottomVertices, vl1 = this.topVertices;
	
	if (vl0 == null || vl0.size() < 3) return null;
	if (vl1 == null || vl1.size() < 3) return null;
	if (plane == null) return null;
	
	String type = getSource() != null ? ((NodeOwner) getSource()).getName() : "";
	List shared = ExportJob.getSharedVertices();

	int n = vl0.size();		
	MeshBuilder mesh = new MeshBuilder(null);
	// Points 0..n-1 are the base vertices and n..2n-1 are the top vertices, all local; the model
	// transform is kept on the mesh as its matrix.
	mesh.points = new Point3d[2 * n];
	int index = 0;
	// When body is set, texture coordinates are sized for both vertex rings plus four per side
	// quad.
	if (body)
		mesh.texCoords = new TexCoord2f[2 * n + n * 4];	
	
	Matrix4f norm = getModelTransform();
	mesh.setMatrix(new Matrix4d(norm));

	for (int i = 0; i < n; i++)
		mesh.points[i] = new Point3d((Tuple3f) vl0.get(i));
	for (int i = 0; i < n; i++)
		mesh.points[n + i] = new Point3d((Tuple3f) vl1.get(i));

	mesh.loops = new ArrayList<>();
	
	Face f1 = null, f2 = null;
	Loop loop = new Loop("");
	mesh.loops.add(loop);
	
	// side faces, last side first
	for (int i = n - 1; i >= 0; i--)
		{
		// Side i joins base i, base i+1, top i+1 and top i, wrapping at n: for n 3, side 2 is 2,
		// 0, 3, 5.
		Face side = new Face();
		loop.add(side);
		
		side.addIndex(i);
		side.addIndex((i + 1) % n);
		side.addIndex(n + (i + 1) % n);		
		side.addIndex(n + i);
		}

	// top face
	f1 = new Face();
	// The top face lists its ring in forward order, and the base face below lists its ring in
	// reverse, so the two caps wind opposite ways.
	loop.add(f1);
	
	for (int i = 0; i < n; i++)
		f1.addIndex(n + i);

	// base face in reverse order
	f2 = new Face();
	loop.add(f2);
	
	for (int i = 0; i < n; i++)
		f2.addIndex(n - 1 - i);
	
	// The faces reach the mesh through addFace only when hole is set, and each receives a fresh id
	// from Log.nextId.
	if (hole)
		{
		for (Object face : loop.faces)
			{
			Face f0 = (Face) face;
			String groupID = String.valueOf(Log.nextId());
			String faceId = strings[73] + groupID;
			index = mesh.addFace(f0, getEnvironment(), type, faceId, index, shared, hole, w800, gap, iDir, false, null);
			}	
		}
	
	mesh.finish();
	return mesh;
	}

@Override
public boolean isSolid()
	{
	return true;
	}

@Override
public boolean isExportable()
	{
	return true;
	}

@Override
public boolean isLocked()
	{
	return true;
	}

@Override
public int getByteSize()
	{
	List<Point3f> bl = this.bottomVertices;
	if (Checks.isEmpty(bl)) return 0; 
	int n = bl.size();
	// For n 4 this gives m = 45, k = 90, j = 180 and a total of 271.
	int m = 17 + 7 * n;
	int k = 2 * m;
	int j = n * 45;
	return 1 + k + j;
	}

@Override
public boolean writeBuffer(ByteBuffer buffer)
	{
	List<Point3f> bl = this.bottomVertices;
	int n = bl.size();
	// Nothing is written for an invalid base polygon. Otherwise the order is the height magnitude,
	// the base ring, the top ring, then one quad per side in getSideQuad order.
	if (!new PolygonOps(bl, false).isValid()) return false;
	buffer.putFloat(Math.abs(height));
	PolygonOps.writeVertices(buffer, bl);
	PolygonOps.writeVertices(buffer, topVertices);
	for (int i = 0; i < n; i++)
		{
		List<Point3f> sq = getSideQuad(i, true);
		PolygonOps.writeVertices(buffer, sq);
		}
	return true;
	}

public static String getHelpText()
	{
	// The A property names come first, then the table lines, then three empty lines, joined with
	// newlines.
	List<String> list = new ArrayList<String>();
	
	List<String> spec = getPropertyNamesA();
	list.addAll(spec);

	list.add(strings[128]);
	list.add("");
	list.add(strings[89]);
	list.add(strings[96]);
	list.add(strings[81]);
	list.add(strings[85]);
	list.add(strings[123]);
	list.add(strings[120]);
	list.add(strings[136]);
	list.add(strings[56]);
		
	list.add("");
	list.add("");
	list.add("");
	
	return String.join("\n", list);
	}

public static List<String> getPropertyNamesA()
	{
	List<String> list = new ArrayList<String>();
	
	list.add(strings[52]);
	list.add("");
	
	list.add(strings[99]);
	list.add(strings[119]);
	list.add(strings[142]);
	list.add(strings[10]);
	list.add(strings[18]);
	list.add(strings[31]);
	list.add(strings[111]);
	list.add(strings[19]);
	list.add(strings[13]);
	list.add(strings[80]);
	list.add(strings[62]);
	list.add(strings[72]);
	list.add(strings[91]);
	list.add(strings[32]);
	list.add(strings[11]);
	list.add(strings[129]);
	list.add(strings[48]);
	list.add(strings[58]);
	list.add(strings[115]);
	list.add(strings[141]);
	list.add(strings[0]);
	list.add(strings[78]);
	list.add(strings[124]);
	list.add(strings[43]);
	list.add(strings[137]);
	list.add(strings[92]);
	list.add(strings[141]);
	list.add(strings[77]);
	list.add(strings[106]);
	list.add(strings[109]);
	list.add(strings[20]);
	list.add(strings[23]);
	list.add(strings[59]);
	list.add(strings[84]);
	list.add(strings[4]);
	list.add(strings[26]);
	list.add(strings[130]);
	list.add(strings[98]);
	list.add(strings[112]);
	list.add(strings[95]);
	list.add(strings[2]);
	list.add(strings[127]);
	list.add(strings[29]);
	list.add(strings[105]);
	list.add(strings[139]);
	list.add(strings[121]);
	list.add(strings[149]);
	list.add(strings[125]);
	list.add(strings[82]);
	list.add(strings[24]);
	list.add(strings[54]);
	list.add(strings[110]);
	list.add(strings[102]);
	list.add(strings[122]);
	list.add(strings[55]);
	list.add(strings[38]);
	list.add(strings[94]);
	list.add(strings[116]);
	list.add(strings[21]);
	list.add(strings[61]);
	list.add(strings[63]);
	list.add(strings[86]);
	list.add(strings[145]);
	list.add(strings[5]);
	list.add(strings[146]);
	list.add(strings[27]);
	list.add(strings[145]);
	list.add(strings[44]);
	list.add("");
	
	return list;
	}

public static List<String> getPropertyNamesB()
	{
	List<String> list = new ArrayList<String>();
	list.add(strings[3]);
	list.add("");	
		
	list.add(strings[143]);
	list.add(strings[49]);
	list.add(strings[41]);
	list.add(strings[104]);
	list.add(strings[25]);
	list.add(strings[36]);
	list.add(strings[6]);
	list.add(strings[35]);
	list.add(strings[64]);
	list.add(strings[67]);
	list.add(strings[45]);
	list.add(strings[15]);
	list.add(strings[28]);
	list.add(strings[114]);
	list.add(strings[1]);
	list.add(strings[69]);
	list.add(strings[93]);
	list.add(strings[146]);
	list.add(strings[70]);
	list.add(strings[53]);
	list.add(strings[135]);
	list.add(strings[86]);
	list.add(strings[145]);
	list.add(strings[66]);
	list.add(strings[46]);
	list.add(strings[37]);
	list.add(strings[146]);
	list.add(strings[17]);
	list.add(strings[131]);
	list.add(strings[53]);
	list.add(strings[74]);
	list.add(strings[22]);
	list.add(strings[75]);
	list.add(strings[148]);
	list.add(strings[86]);
	list.add(strings[88]);
	list.add(strings[51]);
	list.add(strings[145]);
	list.add(strings[133]);
	list.add("");
	
	return list;
	}

@Override
public Matrix4f getTransform()
	{	
	return transform;
	}

@Override
public void setTransform(Matrix4f t)
	{	
	// The inverse is recomputed from the new transform, and the world transform becomes the
	// transform multiplied by the base transform, in that order.
	transform.set(t);
	inverseTransform.set(transform);
	inverseTransform.invert();

	Matrix4f mt = new Matrix4f(transform);
	mt.mul(baseTransform);
	setWorldTransform(mt);
	}

@Override
public boolean isTransformable()
	{
	return false;
	}
	
/**
 * Text table indexed throughout the class for keys, separators, labels and messages; it is filled
 * once when the class loads.
 */
private static final String[] strings;
/**
 * After the first text has been read segment by segment, the loop switches to a second text with
 * its own starting segment length and key, and it stops when that text is used up.
 */
static
	{
	String[] out = new String[150];
	int count = 0;
	String data = "";
	int length = data.length();
	int segmentLength = 16;
	int pos = -1;
	int key = 126;
	boolean second = false;
	while (true)
		{
		// each segment is preceded by a character holding its length
		pos++;
		char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
		int j = 0;
		do
			{
			int mask;
			switch (j % 7)
				{
				case 0: mask = 84; break;
				case 1: mask = 127; break;
				case 2: mask = 59; break;
				case 3: mask = 22; break;
				case 4: mask = 48; break;
				case 5: mask = 96; break;
				default: mask = 3; break;
				}
			// Each character is XORed with the current key combined with one of seven masks,
			// chosen by the character's position modulo 7.
			chars[j] = (char)(chars[j] ^ (key ^ mask));
			j++;
			}
		while (j < chars.length);
		out[count++] = new String(chars).intern();
		pos += segmentLength;
		if (pos < length)
			{
			segmentLength = data.charAt(pos);
			continue;
			}
		if (second)
			break;
		// continue with the second table
		second = true;
		data = "";
		length = data.length();
		segmentLength = 10;
		pos = -1;
		key = 76;
		}
	strings = out;
	}
}
