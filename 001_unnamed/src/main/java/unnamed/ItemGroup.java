/*
 * Holds an ordered list of child items under a label with a column count, and either an editor
 * context or a layout builder, never both from these constructors. appendTo writes the label line
 * at the given depth and the children one level deeper, or the children at the same depth when the
 * label is empty. The expanded state lives in an AtomicBoolean that withFlag can replace with one
 * shared by other groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/** A titled group of form rows laid out in the given number of columns. */
public class ItemGroup implements Item
{
	private final Messages label;
	private final int columns;
	private final EditorContext spec;
	private final LayoutBuilder layout;
	private final List<Item> items = new ArrayList<>();
	/**
	 * Not final so withFlag can swap in a shared flag; a new group starts open.
	 */
	private AtomicBoolean expanded = new AtomicBoolean(true);

	public ItemGroup(Messages label, int columns, EditorContext spec, Item... items)
	{
		this.label = label;
		this.columns = columns;
		this.spec = spec;
		this.layout = null;
		// Null varargs leave the group empty instead of failing.
		if (items != null)
		{
			this.items.addAll(Arrays.asList(items));
		}
	}

	public ItemGroup(Messages label, int columns, LayoutBuilder layout, Item... items)
	{
		this.label = label;
		this.columns = columns;
		this.spec = null;
		this.layout = layout;
		if (items != null)
		{
			this.items.addAll(Arrays.asList(items));
		}
	}

	public ItemGroup(Messages label, int columns, Item... items)
	{
		this(label, columns, (EditorContext) null, items);
	}

	public ItemGroup(Messages label, Item... items)
	{
		this(label, 0, (EditorContext) null, items);
	}

	public ItemGroup(Messages label, List<Item> items)
	{
		// A null list is passed on as null and so gives an empty group.
		this(label, 0, (EditorContext) null, items == null ? null : items.toArray(new Item[0]));
	}

	/** Shares the flag that tells whether the group is shown open. */
	public ItemGroup withFlag(AtomicBoolean flag)
	{
		this.expanded = Objects.requireNonNull(flag);
		return this;
	}

	public boolean isExpanded()
	{
		return expanded.get();
	}

	public void setExpanded(boolean value)
	{
		expanded.set(value);
	}

	public Messages getLabel()
	{
		return label;
	}

	public int getColumns()
	{
		return columns;
	}

	public EditorContext getSpec()
	{
		return spec;
	}

	public LayoutBuilder getLayout()
	{
		return layout;
	}

	public List<Item> getItems()
	{
		// Callers get a read-only view; the children are fixed once constructed.
		return Collections.unmodifiableList(items);
	}

	@Override
	public void appendTo(List<String> lines, int depth)
	{
		int inner = depth;
		// For example, label "Size" at depth 1 adds "  Size" and puts its children at depth 2.
		if (label != null && !label.toString().isEmpty())
		{
			lines.add("  ".repeat(depth) + label);
			inner++;
		}
		for (Item item : items)
		{
			// Null children are skipped rather than printed.
			if (item != null)
			{
				item.appendTo(lines, inner);
			}
		}
	}

	@Override
	public String toString()
	{
		return label == null ? "" : label.toString();
	}
}
