package unnamed;

import java.util.Date;

import org.jogamp.vecmath.Vector3d;

public abstract class BaseShape extends CloudLayer implements Task, Item
{
	public static String[] trackerNames = new String[0];
	public static String[] trackerLabels = new String[0];
	public static String defaultTrackerName;

	public Camera camera;
	private AppState shapeState;
	private Group2 shapeGroup;

	protected BaseShape()
	{
	}

	protected BaseShape(AppState state, Group2 group)
	{
		this.shapeState = state;
		this.shapeGroup = group;
	}

	public abstract String getTypeName();

	@Override
	public Group2 getGroup()
	{
		return shapeGroup != null ? shapeGroup : super.getGroup();
	}

	@Override
	public AppState getAppState()
	{
		return shapeState != null ? shapeState : super.getAppState();
	}

	public Object getProperty(String key)
	{
		return getProperties().get(key);
	}

	public String getValueText(String key)
	{
		Object value = getProperty(key);
		return value == null ? "" : value.toString();
	}

	/** The value the shape measured, infinite while it has none. */
	public double getValue()
	{
		Object value = getProperty("value");
		return value instanceof Number n ? n.doubleValue() : Double.POSITIVE_INFINITY;
	}

	/** The check state stored under the key: 1 passed, 0 failed, -1 none. */
	public int getStateCode(String key)
	{
		Object value = getProperty(key);
		if (value instanceof Boolean b)
		{
			return b ? 1 : 0;
		}
		return value instanceof Number n ? n.intValue() : -1;
	}

	public String getPartName()
	{
		String name = getName();
		return name == null ? "" : name;
	}

	public Vector3d getAxis()
	{
		return new Vector3d(0, 0, 1);
	}

	public boolean supportsGrid()
	{
		return false;
	}

	private boolean reloadNeeded;

	/** Marks the shape's data stale; it is computed again on the next refresh. */
	public void invalidate()
	{
		reloadNeeded = true;
	}

	public boolean needsReload()
	{
		return reloadNeeded;
	}

	public void setChanged(boolean changed)
	{
		reloadNeeded = changed;
		setModified(changed);
	}

	public boolean isComplete()
	{
		return getCompletionRatio() >= 1.0;
	}

	/** A deleted shape is taken off the views. */
	public void setDeleted(boolean deleted)
	{
		setHidden(deleted);
	}

	/** The shape's kind: the name of its type. */
	public String getKind()
	{
		return getTypeName();
	}

	public Object getAttribute(String key)
	{
		return getProperty(key);
	}

	/** The clip box that isolates the shape's points, null while it has none. */
	public ItemRule getRule()
	{
		return getProperty("rule") instanceof ItemRule rule ? rule : null;
	}

	public boolean isToggleable()
	{
		return isSelectable();
	}

	/** Shows the shape when hidden, hides it when shown. */
	public void toggle()
	{
		setHidden(!isHidden());
	}

	public boolean is3d()
	{
		return !isPlanar();
	}

	/** How deep the shape sits in its owners' tree: 0 at the top. */
	public int getLevel()
	{
		int level = 0;
		for (Config3 owner = getOwner(); owner != null && owner != this; owner = owner.getOwner())
		{
			level++;
		}
		return level;
	}

	public boolean needsUpdate()
	{
		return needsReload() || isModified();
	}

	/** Drops the data computed from the points; it is computed again from them. */
	public void clearCache()
	{
		recompute();
	}

	public void setTimestamp(Date timestamp, boolean notify)
	{
		setProperty("timestamp", timestamp, notify);
	}

	/** Records the last change made to the shape. */
	public void markChange(ChangeType change, boolean notify)
	{
		setProperty("change", change, notify);
	}

	/** Takes over the modifier values into the shape's properties. */
	public void applyModifiers(PropertyMap modifiers, boolean notify)
	{
		if (modifiers != null)
		{
			modifiers.forEach((key, value) -> getProperties().put(key, value));
			setModified(isModified() || notify);
		}
	}
}
