package unnamed;

import java.util.List;

/** Where an end search found the cut: the frame it searched in, the length the end moves and the cross sections found. */
public class SearchResult {
	/**
	 * The frame the cross sections were found in.
	 */
	private final Camera frame;
	private final double offset;
	private final double length;
	private final double sliceSize;
	private final int sliceCount;
	private final int cutIndex;
	public final List<?> waypoints;

	/**
	 * All values are stored as given. The waypoints list is shared, not copied, so later changes
	 * to it show here.
	 */
	public SearchResult(Camera frame, double offset, double length, double sliceSize, int sliceCount, int cutIndex, List<?> waypoints) {
		this.frame = frame;
		this.offset = offset;
		this.length = length;
		this.sliceSize = sliceSize;
		this.sliceCount = sliceCount;
		this.cutIndex = cutIndex;
		this.waypoints = waypoints;
	}

	public Camera frame() {
		return frame;
	}

	public double offset() {
		return offset;
	}

	/** How far the end moves. */
	public double length() {
		return length;
	}

	public double sliceSize() {
		return sliceSize;
	}

	/** The number of slices searched. */
	public int sliceCount() {
		return sliceCount;
	}

	/** The slice of the cut. */
	public int cutIndex() {
		return cutIndex;
	}
}
