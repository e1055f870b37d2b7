package unnamed;

/** A mouse event on a scan view: the pixel it happened at. */
public class ScanEvent
{
	/**
	 * The fields are final, so an event never changes once it is made.
	 */
	public final int x;
	public final int y;

	public ScanEvent(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
