package unnamed;

/** A drag of the mouse, from where it started. */
public class DragEvent {
	/**
	 * Public and not final, so the start point can change after creation.
	 */
	public int startX;
	public int startY;

	public DragEvent(int startX, int startY) {
		this.startX = startX;
		this.startY = startY;
	}
}
