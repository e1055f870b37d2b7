package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Moves the filled buffers of a scheduler to the writer's queue and counts what it moved. */
public class Worker implements Runnable
{
	/**
	 * Copy-on-write so execute() can loop while workers add or remove themselves.
	 */
	private static final List<Worker> LIVE = new CopyOnWriteArrayList<>();

	private final DownloadScheduler scheduler;
	private final CountDownLatch shutdownLatch;
	long count;
	long successCount;
	long bytes;
	long currentCycleBytes;
	long nextCycleBytes;

	public Worker(DownloadScheduler scheduler, CountDownLatch shutdownLatch)
	{
		this.scheduler = scheduler;
		this.shutdownLatch = shutdownLatch;
	}

	/** Lets every running worker move one waiting buffer on the calling thread. */
	public static void execute()
	{
		for (Worker worker : LIVE) {
			worker.processNext();
		}
	}

	@Override
	public void run()
	{
		// Listed only while run() is active; the finally removes it and counts the latch down even
		// after an interruption.
		LIVE.add(this);
		try {
			while (!scheduler.hasError() && !Thread.currentThread().isInterrupted()) {
				if (!processNext()) {
					if (scheduler.isFinished()) {
						break;
					}
					// Waits 10 ms only when no buffer waited and the scheduler is not finished.
					Thread.sleep(10L);
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		} finally {
			LIVE.remove(this);
			shutdownLatch.countDown();
		}
	}

	/** Moves one buffer, if one waits; false when none was waiting. */
	synchronized boolean processNext()
	{
		PointBuffer batch = scheduler.outputQueue.poll();
		if (batch == null) {
			return false;
		}
		count++;
		long size = batch.getData().position();
		bytes += size;
		// Bytes up to the budget go to this cycle, the rest to the next; with budget 100 and two
		// buffers of 60, 60 goes to each.
		if (bytes <= scheduler.getByteBudget()) {
			currentCycleBytes += size;
		} else {
			nextCycleBytes += size;
		}
		// count rises for every buffer taken, successCount only when the input queue accepts it.
		if (scheduler.inputQueue.offer(batch)) {
			successCount++;
		}
		return true;
	}
}
