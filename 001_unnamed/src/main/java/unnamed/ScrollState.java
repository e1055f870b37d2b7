package unnamed;

/** The visible part of the schedule view: its time scale, scroll offset and height. */
public class ScrollState {
	/** Milliseconds shown per pixel. */
	public double timeScale = 60L * 60L * 1000L;
	/**
	 * The time scale above starts at 60 × 60 × 1000 = 3,600,000 ms, one hour per pixel.
	 */
	public String offset;
	public int viewHeight;
}
