/*
 * process runs on the executor and reads each source in turn; read packs the points that pass the
 * filter into direct buffers of chunkPoints records, queuing each full buffer and then a final,
 * possibly partial one per source. Buffers come from the free list first and are allocated only
 * when none is left. Progress is shared through volatile fields: pointsRead against
 * pointsExpected, the updated flag that isUpdated clears, and done and result once the task ends.
 * setListeners should be called before process so the progress callback and message sink see the
 * whole run.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/** The reading stage of an encoding: the points of each source are packed into buffers and queued for the writer. */
public class Interval {

	/** Bytes of one point record in a buffer: x, y and z as floats. */
	static final int RECORD_BYTES = 3 * Float.BYTES;

	private final ExecutorService executor;
	private final int chunkPoints;
	private final Queue<PointBuffer> queue;
	private final List<PointBuffer> free;
	private final EncodeSettings settings;
	private final PointCloud root;
	public volatile boolean lowMemory;
	private volatile ProgressState progressState;
	private volatile Consumer<String> messages = text -> {
	};
	private volatile long pointsRead;
	/**
	 * Starts at 1, and process keeps it at least 1, so progress never divides by zero.
	 */
	private volatile long pointsExpected = 1;
	private volatile boolean updated;
	private volatile boolean done;
	private volatile Exception result;
	private volatile long startTime;

	public Interval(ExecutorService executor, int chunkPoints, Queue<PointBuffer> queue, ArrayList<PointBuffer> free,
			EncodeSettings settings, PointCloud root) {
		this.executor = executor;
		this.chunkPoints = chunkPoints;
		this.queue = queue;
		this.free = free;
		this.settings = settings;
		this.root = root;
	}

	public void setListeners(ProgressState progressState, Consumer<String> messages) {
		this.progressState = progressState;
		if (messages != null)
			this.messages = messages;
	}

	public Queue<PointBuffer> getBuffers() {
		return queue;
	}

	/** True once after each change of the progress. */
	public boolean isUpdated() {
		boolean was = updated;
		updated = false;
		return was;
	}

	public float getProgress() {
		// Capped at 1: 1500 points read against 1000 expected still reports 1.0, while 250 of 1000
		// gives 0.25.
		return Math.min(1f, (float) pointsRead / Math.max(1, pointsExpected));
	}

	public long getPointCount() {
		return pointsRead;
	}

	/** The number of points read so far, which numbers the next point. */
	public long getSeed() {
		return pointsRead;
	}

	public boolean isDone() {
		return done;
	}

	public Exception getResult() {
		return result;
	}

	public long elapsedMillis() {
		return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
	}

	/** Reads the sources one after the other; the future ends when all points are queued. */
	public CompletableFuture<Boolean> process(ArrayDeque<PointQuery> sources, long pointCount, int chunks,
			int threads) {
		startTime = System.currentTimeMillis();
		pointsExpected = Math.max(1, pointCount);
		done = false;
		result = null;
		// Sources are polled from the caller's deque, so it is empty once the run succeeds.
		return CompletableFuture.supplyAsync(() -> {
			try {
				int index = 0;
				while (!sources.isEmpty()) {
					read(sources.poll(), "source " + index++);
				}
				return true;
			} catch (RuntimeException e) {
				// Stored before rethrowing so getResult can report the failure after the future
				// has ended.
				result = e;
				throw e;
			} finally {
				// Set in finally so anything polling isDone stops whether the run succeeded or
				// failed.
				done = true;
				updated = true;
			}
		}, executor);
	}

	private PointBuffer nextBuffer(String name, boolean first) {
		PointBuffer buffer = CloudIndexer.takeBuffer(free);
		// A new buffer holds chunkPoints records of 12 bytes each, so 1000 points take 12000
		// bytes.
		if (buffer == null)
			buffer = new PointBuffer(name, ByteBuffer.allocateDirect(chunkPoints * RECORD_BYTES), chunkPoints);
		// A reused buffer is reset before its name, flags and target are set anew.
		buffer.reset();
		buffer.name = name;
		buffer.firstOfSource = first;
		buffer.setTarget(root);
		return buffer;
	}

	private void read(PointQuery source, String name) {
		messages.accept(name);
		PointBuffer buffer = nextBuffer(name, true);
		int inBuffer = 0;
		// A null iterator is treated as an empty source.
		Iterator<NodeKeys> points = source.getNodes(1);
		while (points != null && points.hasNext()) {
			NodeKeys p = points.next();
			// Points rejected by the settings' filter are neither written nor counted.
			if (settings != null && !settings.pointFilter.test(p))
				continue;
			buffer.getData().putFloat(p.getX()).putFloat(p.getY()).putFloat(p.getZ());
			inBuffer++;
			pointsRead++;
			// A full buffer is queued and replaced; only the first buffer of a source carries
			// firstOfSource.
			if (inBuffer == chunkPoints) {
				queue.add(buffer);
				buffer = nextBuffer(name, false);
				inBuffer = 0;
				report();
			}
		}
		// The last buffer is queued even when it holds no points, so the writer sees lastOfSource
		// for each source.
		buffer.lastOfSource = true;
		queue.add(buffer);
		report();
	}

	private void report() {
		updated = true;
		// Read once into a local so a concurrent setListeners cannot change it between the null
		// check and the call.
		ProgressState state = progressState;
		if (state != null)
			state.accept(getProgress(), 0f);
	}
}
