package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The point bytes gathered for one node before they are written to the node's file. */
public class NodeChunk implements Comparable<NodeChunk> {

	private final PointCloud node;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public NodeChunk(PointCloud node) {
		this.node = node;
	}

	public PointCloud getNode() {
		return node;
	}

	/**
	 * Synchronized so several threads can append to one chunk.
	 */
	public synchronized void append(byte[] bytes, int offset, int length) {
		data.write(bytes, offset, length);
	}

	public synchronized int size() {
		return data.size();
	}

	public synchronized void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	/** Smaller chunks come first. */
	@Override
	public int compareTo(NodeChunk other) {
		// Compares the current byte count; appends made later do not reorder a chunk already
		// placed in a sorted collection.
		return Integer.compare(size(), other.size());
	}

	public synchronized void clear() {
		data.reset();
	}

	public int getSize() {
		return size();
	}

	public PointCloud getSource() {
		return node;
	}
}
