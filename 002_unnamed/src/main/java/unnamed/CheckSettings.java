package unnamed;

/** The settings of one slider axis: whether it is shown, and its range (from, to, step) when values are given. */
public class CheckSettings
{
	public String label = "";
	public boolean enabled;
	public boolean valuesEnabled;
	public boolean ranged;
	public float x;
	public float y;
	public float z;
	public float minimum;
	public float maximum;
	public float tickSpacing;

	public void set(String label, boolean enabled, boolean valuesEnabled, float x, float y, float z)
	{
		this.label = label;
		this.enabled = enabled;
		this.valuesEnabled = valuesEnabled;
		// ranged follows valuesEnabled, and x, y and z become minimum, maximum and tick spacing:
		// the range runs from x to y in steps of z.
		this.ranged = valuesEnabled;
		this.x = x;
		this.y = y;
		this.z = z;
		this.minimum = x;
		this.maximum = y;
		this.tickSpacing = z;
	}
}
