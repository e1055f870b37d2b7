package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;

/** Reads the points of one source into free buffers and queues the filled buffers for the workers. */
public class Job2 {
	/**
	 * Each point takes 12 bytes: three floats for x, y and z.
	 */
	static final int RECORD_BYTES = 3 * Float.BYTES;

	private final DownloadScheduler scheduler;
	final String name;
	final long startSize;
	long endSize;
	private boolean started;

	public Job2(DownloadScheduler scheduler, PointQuery item) {
		this.scheduler = scheduler;
		this.name = item.getDescription();
		this.startSize = item.getPointCount();
	}

	/** Fills one buffer from the points; true once the points are used up, false while more are left. */
	public boolean process(Iterator<NodeKeys> items) {
		PointBuffer buffer = IndexBuilder.pollBatch(scheduler.pages);
		if (buffer == null) {
			// With no free buffer nothing is read or queued, so the points stay for a later call.
			throw new RetryException(name);
		}
		buffer.reset();
		buffer.name = name;
		// Only the first buffer of a source is flagged as first.
		buffer.firstOfSource = !started;
		buffer.setTarget(scheduler.fetcher);
		started = true;
		ByteBuffer data = buffer.getData();
		int count = 0;
		while (items != null && items.hasNext() && count < buffer.getCapacity() && data.remaining() >= RECORD_BYTES) {
			NodeKeys p = items.next();
			// Filtered-out points still advance the iterator but take no room and do not count.
			if (!scheduler.filter.test(p)) {
				continue;
			}
			data.putFloat(p.getX()).putFloat(p.getY()).putFloat(p.getZ());
			count++;
			endSize++;
		}
		// A buffer is queued even when empty, so the last one still carries lastOfSource.
		boolean done = items == null || !items.hasNext();
		buffer.lastOfSource = done;
		scheduler.outputQueue.offer(buffer);
		return done;
	}

	/** The share of the expected points read so far. */
	public float progress() {
		// Capped at 1, and 0 when no points were expected.
		return startSize <= 0 ? 0f : Math.min(1f, (float) endSize / startSize);
	}
}
