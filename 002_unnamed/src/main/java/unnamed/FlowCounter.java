/*
 * One integer shared by the whole program, read and set atomically across threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

final class FlowCounter
{
	private static final AtomicInteger COUNT = new AtomicInteger();

	private FlowCounter()
	{
	}

	static int get()
	{
		return COUNT.get();
	}

	static void set(int value)
	{
		COUNT.set(value);
	}
}
