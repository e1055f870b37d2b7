/*
 * Holds one selected configuration entry and a list of callbacks; update only stores the entry,
 * and no callback runs until refresh is called. getInstance always hands out the same helper,
 * while createDefault gives a separate one with its own listeners and selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps the configuration entry being laid out and tells listeners when the layout must be redone. */
public final class LayoutHelper
{
	public static final double DEFAULT_SCALE = 1.0;

	private static final LayoutHelper INSTANCE = new LayoutHelper();

	private final List<Runnable> listeners = new ArrayList<>();
	private ConfigEntry selection;

	public static LayoutHelper getInstance()
	{
		return INSTANCE;
	}

	public static LayoutHelper createDefault()
	{
		return new LayoutHelper();
	}

	public double getDefaultScale()
	{
		return DEFAULT_SCALE;
	}

	public synchronized void addListener(Runnable listener)
	{
		listeners.add(listener);
	}

	public void refresh()
	{
		// Listeners run on a copy taken under the lock, so one may add a listener during the run
		// without disturbing the loop, and the lock is not held while they run.
		List<Runnable> copy;
		synchronized (this)
		{
			copy = new ArrayList<>(listeners);
		}
		for (Runnable listener : copy)
			listener.run();
	}

	public synchronized void update(ConfigEntry entry)
	{
		selection = entry;
	}

	public synchronized ConfigEntry getSelection()
	{
		return selection;
	}

	public synchronized boolean hasSelection()
	{
		return selection != null;
	}
}
