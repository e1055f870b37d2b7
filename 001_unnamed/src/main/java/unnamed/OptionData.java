package unnamed;

/** A slider option of an item: its label, whether it is on and shown, and its range. */
public class OptionData {
	public String label = "";
	/**
	 * Off and hidden until set.
	 */
	public boolean enabled;
	public boolean visible;
	public double minimum;
	/**
	 * By default the range is 0 to 100 with a tick every 10, giving 11 ticks.
	 */
	public double maximum = 100;
	public double tickSpacing = 10;
}
