package unnamed;

/** How far the pointer moved since the last event. */
public class PointerState {
	public int dx;
	public int dy;

	/**
	 * Keeps only the latest deltas; they replace the previous ones rather than add to them.
	 */
	public void moved(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}
}
