package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/** A batch of point records read from one source, on its way to the node chunks. */
public class PointBuffer {

	public String name;
	public boolean firstOfSource;
	public boolean lastOfSource;
	/**
	 * Used in write mode: its position marks how many bytes have been filled.
	 */
	private final ByteBuffer data;
	private final int capacity;
	private PointCloud target;
	private int total;
	private int cached;

	public PointBuffer(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
		this.capacity = capacity;
	}

	public ByteBuffer getData() {
		return data;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setTarget(PointCloud target) {
		this.target = target;
	}

	/** The bytes the buffer held when it was distributed. */
	public int getTotal() {
		return total;
	}

	/** The bytes that could not be handed to a chunk (no target node). */
	public int getCached() {
		return cached;
	}

	/**
	 * Clears the data back to empty write mode and forgets the source flags, target and counts.
	 */
	public void reset() {
		data.clear();
		name = "";
		firstOfSource = false;
		lastOfSource = false;
		target = null;
		total = 0;
		cached = 0;
	}

	/** Hands the buffer's bytes to the target node's chunk; returns the bytes handed over. */
	public int distribute(Map<PointCloud, NodeChunk> chunks, byte[] temp) {
		// The duplicate shares content but has its own position and limit, so flipping it leaves
		// data's write position untouched.
		ByteBuffer view = data.duplicate();
		// The flip makes the filled range [0, position) readable; for example, 300 written bytes
		// give 300 remaining.
		view.flip();
		total = view.remaining();
		// With no target nothing is moved: every byte is counted as cached and 0 is returned.
		if (target == null) {
			cached = total;
			return 0;
		}
		// One chunk per target node, created on first use.
		NodeChunk chunk = chunks.computeIfAbsent(target, NodeChunk::new);
		int moved = 0;
		while (view.hasRemaining()) {
			// Bytes are copied through temp in pieces no larger than temp; 300 bytes with a
			// 128-byte temp go as 128, 128 and 44. Temp must hold at least one byte for the loop
			// to advance.
			int n = Math.min(temp.length, view.remaining());
			view.get(temp, 0, n);
			chunk.append(temp, 0, n);
			moved += n;
		}
		// The loop drains the view, so cached ends at 0 on this path.
		cached = total - moved;
		return moved;
	}

	/** Appends the chunk's bytes to the node's file and empties the chunk. */
	public static void writeChunk(PointCloud node, OutputStream out, NodeChunk chunk) throws IOException {
		// A given stream is written to and left open. Otherwise the node's file is opened for
		// appending and closed afterwards.
		if (out != null) {
			chunk.writeTo(out);
		} else {
			try (OutputStream file = new FileOutputStream(node.getFile(), true)) {
				chunk.writeTo(file);
			}
		}
		// The chunk is cleared only after a successful write; if writing throws, it keeps its
		// bytes.
		chunk.clear();
	}

	/** The bytes the buffer held when it was distributed. */
	public int getSize() {
		return getTotal();
	}

	/** The bytes that were not handed to a chunk. */
	public int getConsumed() {
		return getCached();
	}

	/** Writes the chunk to the node's file (or to the stream given) and empties it. */
	public static void flush(PointCloud node, OutputStream out, NodeChunk chunk) throws IOException {
		writeChunk(node, out, chunk);
	}
}
