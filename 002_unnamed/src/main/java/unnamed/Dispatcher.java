/*
 * A static registry that hands each job to every listener, in the order the listeners were added.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Hands the reports of running jobs to whoever listens for them. */
public final class Dispatcher
{
	/**
	 * Being copy-on-write, the list lets a listener add or remove listeners during dispatch, and
	 * the running loop keeps its snapshot.
	 */
	private static final List<Consumer<Job>> listeners = new CopyOnWriteArrayList<>();

	private Dispatcher()
	{
	}

	public static void addListener(Consumer<Job> listener)
	{
		listeners.add(listener);
	}

	public static void removeListener(Consumer<Job> listener)
	{
		listeners.remove(listener);
	}

	public static void dispatch(Job job)
	{
		for (Consumer<Job> listener : listeners)
		{
			listener.accept(job);
		}
	}
}
