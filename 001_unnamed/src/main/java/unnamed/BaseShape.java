package unnamed;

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
}
