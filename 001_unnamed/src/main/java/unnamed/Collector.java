/*
 * Wraps an AtomicInteger so several threads can set, increment and read one count; start and
 * setCount both simply overwrite it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A thread-safe counter. */
public class Collector {
	private final AtomicInteger count;

	public Collector() {
		this(0);
	}

	public Collector(int start) {
		count = new AtomicInteger(start);
	}

	public void start(int value) {
		count.set(value);
	}

	public void setCount(int value) {
		count.set(value);
	}

	public void increment() {
		count.incrementAndGet();
	}

	public int count() {
		return count.get();
	}

	public int getCount() {
		return count.get();
	}
}
