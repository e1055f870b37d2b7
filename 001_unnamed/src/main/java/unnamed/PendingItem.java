package unnamed;

import org.jogamp.vecmath.Point3d;

/** A part of a canvas that is still to be loaded: a range of sizes, and the bytes it may take. */
public class PendingItem {

	/** No byte limit. */
	public static final long DEFAULT = Long.MAX_VALUE;

	/** Bytes per pixel of a loaded image. */
	static final int BYTES_PER_PIXEL = 4;

	private final Canvas task;
	private final Resolver resolver;
	private final Point3d origin;
	private final double lower;
	private final double upper;
	/**
	 * The limit can change; every other field is fixed at construction.
	 */
	private long limit;

	public PendingItem(Canvas task, Resolver resolver, Point3d origin, double lower, double upper, long limit) {
		this.task = task;
		this.resolver = resolver;
		this.origin = origin;
		this.lower = lower;
		this.upper = upper;
		this.limit = limit;
	}

	public Canvas getTask() {
		return task;
	}

	public Resolver getResolver() {
		return resolver;
	}

	public Point3d getOrigin() {
		return origin;
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	/** The bytes of a square image of the upper size, at most the limit. */
	public long sizeInBytes() {
		// The side is rounded up: upper 100.2 gives 101, so 101 * 101 * 4 = 40804 bytes, unless
		// the limit is smaller.
		long side = (long) Math.ceil(upper);
		long bytes = side * side * BYTES_PER_PIXEL;
		return Math.min(bytes, limit);
	}

	public void limitTo(long bytes) {
		// A negative limit becomes 0, which makes the size 0.
		limit = Math.max(0, bytes);
	}

	public void removeLimit() {
		// Long.MAX_VALUE lifts the cap, so the size is the full image.
		limit = DEFAULT;
	}

	public long getLimit() {
		return limit;
	}
}
