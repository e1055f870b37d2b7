package unnamed;

import geometry.Vec2;

/** Two value ranges kept under one name. */
public class RangePair {
	private final Vec2 first;
	private final Vec2 second;

	/**
	 * Keeps both ranges as given: the constructor does not copy them.
	 */
	public RangePair(Vec2 first, Vec2 second) {
		this.first = first;
		this.second = second;
	}

	public Vec2 getFirst() {
		return first;
	}

	public Vec2 getSecond() {
		return second;
	}
}
