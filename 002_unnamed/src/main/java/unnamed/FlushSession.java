package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/** Holds a node's lock while its waiting points are written; closing releases it. */
public class FlushSession implements AutoCloseable {
	private final ReentrantLock lock;

	public FlushSession(ReentrantLock lock) {
		this.lock = lock;
		// Locks on construction; try-with-resources pairs this with the unlock in close.
		lock.lock();
	}

	@Override
	public void close() {
		lock.unlock();
	}
}
