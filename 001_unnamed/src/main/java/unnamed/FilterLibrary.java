/*
 * Scene items and predicates that decide which points of a cloud are shown. IsolatedItem and
 * Region wrap a selection with an isolation mode. Predicates combines the visible and the selected
 * items into one point test using the set operation. SetModel holds the regions, which layer
 * stands for which item, and each layer's mode. HalfSpace is the selection behind a Region and
 * classifies points and boxes against a plane.
 */
package unnamed;

import java.util.List;
import java.util.function.Predicate;

public final class FilterLibrary
{
	private FilterLibrary()
	{
	}

	/** A shape of the scene that points are kept to (isolated) or kept from (excluded). */
	public static class IsolatedItem extends SceneItem
	{
		public final Object item;
		public final IsolationMode mode;

		public IsolatedItem(Object item, IsolationMode mode)
		{
			// item must be a Selection2 or null; any other object makes this cast throw.
			super((Selection2) item, null);
			this.item = item;
			this.mode = mode;
		}

		@Override
		public boolean isEditable()
		{
			return false;
		}

		@Override
		public SceneItem withSource(Selection2 source)
		{
			// The copy keeps the mode but takes the new source as its item.
			return new IsolatedItem(source, mode);
		}

		@Override
		protected String describe(boolean needSave)
		{
			return item + " " + mode;
		}

		@Override
		protected String getName()
		{
			return String.valueOf(item);
		}

		@Override
		public Object getProperty(String property)
		{
			// Unknown names give null; a null name makes the string switch throw.
			switch (property)
			{
			case "item":
				return item;
			case "mode":
				return mode;
			default:
				return null;
			}
		}
	}

	public static class Rule extends IsolatedItem
	{
		public Rule(Object item)
		{
			// A rule without a mode isolates.
			this(item, IsolationMode.ISOLATE);
		}

		public Rule(Object item, IsolationMode mode)
		{
			super(item, mode);
		}
	}

	public static final class Predicates
	{
		public static final Predicate<NodeKeys> NONE = node -> false;

		private Predicates()
		{
		}

		/**
		 * ORs the predicates of all items, and gives null for a null or empty list so callers can
		 * tell "no items" from a real predicate.
		 */
		private static Predicate<NodeKeys> any(List<SceneItem> items)
		{
			Predicate<NodeKeys> result = null;
			if (items != null)
			{
				for (SceneItem item : items)
				{
					Predicate<NodeKeys> p = item.asPredicate();
					// Two items a and b give a.or(b).
					result = result == null ? p : result.or(p);
				}
			}
			return result;
		}

		public static Predicate<NodeKeys> forItems(List<SceneItem> visible, List<SceneItem> selected, SetOperation operation, Predicate<NodeKeys> extra)
		{
			Predicate<NodeKeys> shown = any(visible);
			// With nothing visible, no point is shown, whatever is selected or extra.
			if (shown == null)
			{
				return NONE;
			}
			Predicate<NodeKeys> chosen = any(selected);
			Predicate<NodeKeys> result = shown;
			if (chosen != null)
			{
				// INTERSECTION keeps only visible points that are also selected; any other
				// operation adds the selected points to the visible ones.
				result = operation == SetOperation.INTERSECTION ? shown.and(chosen) : shown.or(chosen);
			}
			return extra == null ? result : result.and(extra);
		}

		public static Predicate<NodeKeys> forNodes(Predicate<NodeKeys> keep, Item3 owner, boolean allCompatible, int compatible)
		{
			// A null predicate becomes NONE, so callers always get a predicate.
			return keep == null ? NONE : keep;
		}
	}

	/** The regions of the scene that decide which points are shown, how they combine, and the modes of single layers. */
	public static class SetModel
	{
		private final List<Region> regions = new java.util.ArrayList<>();
		/**
		 * Identity maps key layers by reference rather than equals.
		 */
		private final java.util.Map<CloudLayer, SceneItem> items = new java.util.IdentityHashMap<>();
		private final java.util.Map<CloudLayer, IsolationMode> modes = new java.util.IdentityHashMap<>();
		private SetOperation operation = SetOperation.UNION;

		public void add(Region region)
		{
			regions.add(region);
		}

		public List<Region> getRegions()
		{
			return regions;
		}

		public void bind(CloudLayer layer, SceneItem item)
		{
			items.put(layer, item);
		}

		/** The region or other item the layer stands for, or null. */
		public SceneItem find(CloudLayer layer)
		{
			return items.get(layer);
		}

		public void setMode(CloudLayer layer, IsolationMode mode)
		{
			// A layer bound to a Region passes the new mode to that region as well, so the two
			// stay in step.
			if (items.get(layer) instanceof Region region)
			{
				region.setMode(mode);
			}
			// NONE or null removes the entry, and getMode reports NONE for absent layers, so the
			// map holds only layers with an active mode.
			if (mode == null || mode == IsolationMode.NONE)
			{
				modes.remove(layer);
			}
			else
			{
				modes.put(layer, mode);
			}
		}

		public IsolationMode getMode(CloudLayer layer)
		{
			return modes.getOrDefault(layer, IsolationMode.NONE);
		}

		public SetOperation getOperation()
		{
			return operation;
		}

		public void setOperation(SetOperation operation)
		{
			this.operation = operation;
		}

		public void reset()
		{
			// The set operation is left unchanged by reset.
			regions.clear();
			items.clear();
			modes.clear();
		}
	}

	/** A region of the scene: the side of a plane its normal points away from. */
	public static class Region extends SceneItem
	{
		private final Bounds bounds;
		private final Projector projector;
		private IsolationMode mode = IsolationMode.ISOLATE;

		public Region(Bounds bounds, Projector projector)
		{
			// The region selects the half space behind the plane of its bounds.
			this(new HalfSpace(bounds), bounds, projector);
		}

		private Region(Selection2 source, Bounds bounds, Projector projector)
		{
			super(source, null);
			this.bounds = bounds;
			this.projector = projector;
		}

		public Bounds getBoundary()
		{
			return bounds;
		}

		public Projector getProjector()
		{
			return projector;
		}

		public IsolationMode getMode()
		{
			return mode;
		}

		public void setMode(IsolationMode mode)
		{
			this.mode = mode;
		}

		@Override
		public boolean isEditable()
		{
			return false;
		}

		@Override
		public SceneItem withSource(Selection2 source)
		{
			Region copy = new Region(source, bounds, projector);
			// The mode is copied explicitly because the constructor would leave it at ISOLATE.
			copy.mode = mode;
			return copy;
		}

		@Override
		protected String describe(boolean needSave)
		{
			return bounds.getOrigin() + " " + bounds.getNormal() + " " + mode;
		}

		@Override
		protected String getName()
		{
			return "region";
		}

		@Override
		public Object getProperty(String property)
		{
			switch (property)
			{
			case "origin":
				return bounds.getOrigin();
			case "normal":
				return bounds.getNormal();
			case "mode":
				return mode;
			default:
				return null;
			}
		}
	}

	/** The points on or behind a plane: the signed distance along its normal is at most zero. */
	static final class HalfSpace implements Selection2
	{
		private final Bounds plane;

		HalfSpace(Bounds plane)
		{
			this.plane = plane;
		}

		private double signed(double x, double y, double z)
		{
			org.jogamp.vecmath.Point3d o = plane.getOrigin();
			org.jogamp.vecmath.Vector3d n = plane.getNormal();
			// Dot product of (point - origin) with the normal; origin (0,0,0), normal (0,0,1) and
			// point (1,2,3) give 3, so that point lies outside.
			return (x - o.x) * n.x + (y - o.y) * n.y + (z - o.z) * n.z;
		}

		@Override
		public boolean contains(double x, double y, double z)
		{
			return signed(x, y, z) <= 0.0;
		}

		@Override
		public double distance(double x, double y, double z)
		{
			// Points inside the half space have distance 0; outside, the signed value is returned.
			return Math.max(0.0, signed(x, y, z));
		}

		@Override
		public double bound(double x, double y, double z)
		{
			return distance(x, y, z);
		}

		@Override
		public Containment classify(BoundingBox box)
		{
			// An empty box counts as wholly outside.
			if (!box.hasPoints())
			{
				return Containment.EXCLUDED;
			}
			org.jogamp.vecmath.Point3d min = box.getMin(), max = box.getMax();
			int inside = 0;
			// The three bits of i choose min or max per axis, so i = 0..7 visits all eight
			// corners; i = 5 (bits 101) gives (max.x, min.y, max.z).
			for (int i = 0; i < 8; i++)
			{
				if (contains((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z))
				{
					inside++;
				}
			}
			// Both sides of a plane are convex, so all corners inside means the whole box is
			// inside, and none inside means it is wholly outside.
			return inside == 0 ? Containment.EXCLUDED : inside == 8 ? Containment.INCLUDED : Containment.PARTIALLY;
		}
	}
}
