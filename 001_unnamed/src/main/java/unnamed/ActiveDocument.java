package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The document being edited: its edit state (drag values), snapping and grid settings and its solver listeners. */
public class ActiveDocument
{
	/**
	 * One shared instance; current always returns it.
	 */
	private static final ActiveDocument CURRENT = new ActiveDocument();

	public boolean readOnly;

	private final PropertyMap propertyMap = new PropertyMap();
	/**
	 * Copy-on-write, so the listeners can be iterated while others add or remove themselves.
	 */
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private boolean snapping;
	private boolean gridVisible;

	public static ActiveDocument current()
	{
		return CURRENT;
	}

	public PropertyMap getPropertyMap()
	{
		return propertyMap;
	}

	public void addListener(Object listener)
	{
		// Null and duplicates are ignored, so each listener is held once; removing an absent one
		// does nothing.
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener)
	{
		listeners.remove(listener);
	}

	public List<Object> getListeners()
	{
		return listeners;
	}

	public void setSnapping(boolean snapping)
	{
		this.snapping = snapping;
	}

	/** Whether points snap while the document is edited. */
	public boolean getSnapMode()
	{
		return snapping;
	}

	public void setGridVisible(boolean gridVisible)
	{
		this.gridVisible = gridVisible;
	}

	public boolean isGridVisible()
	{
		return gridVisible;
	}
}
