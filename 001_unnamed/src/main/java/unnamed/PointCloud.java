package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/** A node of an encoded point cloud: its points are kept in the node's own file. */
public class PointCloud extends Node3 {

	private static final long serialVersionUID = 1L;

	private final int id;
	private Path path;
	private final transient ReentrantLock flushLock = new ReentrantLock();
	/**
	 * These fields are transient: after Java deserialization they are null, because field
	 * initialisers do not run then.
	 */
	private final transient NodeChunk pending = new NodeChunk(this);
	private volatile long lastFlush = System.currentTimeMillis();

	public PointCloud(String name, int id) {
		super(name, 0, new ArrayList<>());
		this.id = id;
	}

	/** The root node a new cloud starts from. */
	public static PointCloud descriptor() {
		return new PointCloud("root", 0);
	}

	public int getId() {
		return id;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public File getFile() {
		// A node without a path reports FileOps.NO_FILE.
		return path == null ? FileOps.NO_FILE : path.toFile();
	}

	/** The node's key: its level above its id. */
	public long getKey() {
		// The level goes in the high 32 bits and the id in the low 32; the mask stops a negative
		// id's sign extension from overwriting the level. Level 2 with id 5 gives
		// 0x0000000200000005.
		return ((long) getLevel() << 32) | (id & 0xffffffffL);
	}

	/** The number of points the node holds. */
	public long getResolution() {
		return getPointCount();
	}

	/** Locks the node for writing its waiting points until the session is closed. */
	public FlushSession openSession() {
		return new FlushSession(flushLock);
	}

	/** Bytes waiting to be written. */
	public int pendingCount() {
		return pending.size();
	}

	public long lastFlushTime() {
		return lastFlush;
	}

	/** Appends the waiting bytes to the node's file; returns how many were written. */
	public int flush() throws IOException {
		// The size is read before writing so the return value counts exactly what was written.
		int size = pending.size();
		if (size > 0) {
			try (OutputStream out = new FileOutputStream(getFile(), true)) {
				pending.writeTo(out);
			}
			// The pending bytes are cleared only after the write and close succeed; on IOException
			// they stay pending and lastFlush is not updated.
			pending.clear();
		}
		// The time is stamped even when nothing was pending.
		lastFlush = System.currentTimeMillis();
		return size;
	}
}
