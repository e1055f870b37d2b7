package unnamed;

import java.util.List;
import java.util.function.Predicate;

public final class FilterLibrary
{
	private FilterLibrary()
	{
	}

	public static class IsolatedItem
	{
		public final Object item;
		public final IsolationMode mode;

		public IsolatedItem(Object item, IsolationMode mode)
		{
			this.item = item;
			this.mode = mode;
		}
	}

	public static class Rule extends IsolatedItem
	{
		public Rule(Object item)
		{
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

		private static Predicate<NodeKeys> any(List<SceneItem> items)
		{
			Predicate<NodeKeys> result = null;
			if (items != null)
			{
				for (SceneItem item : items)
				{
					Predicate<NodeKeys> p = item.asPredicate();
					result = result == null ? p : result.or(p);
				}
			}
			return result;
		}

		public static Predicate<NodeKeys> forItems(List<SceneItem> visible, List<SceneItem> selected, SetOperation operation, Predicate<NodeKeys> extra)
		{
			Predicate<NodeKeys> shown = any(visible);
			if (shown == null)
			{
				return NONE;
			}
			Predicate<NodeKeys> chosen = any(selected);
			Predicate<NodeKeys> result = shown;
			if (chosen != null)
			{
				result = operation == SetOperation.INTERSECTION ? shown.and(chosen) : shown.or(chosen);
			}
			return extra == null ? result : result.and(extra);
		}

		public static Predicate<NodeKeys> forNodes(Predicate<NodeKeys> keep, Item3 owner, boolean allCompatible, int compatible)
		{
			return keep == null ? NONE : keep;
		}
	}
}
