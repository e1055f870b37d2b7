package unnamed;

/** The stored options of a tool button: on/off, detailed, and three values. */
public class SliderParam {
	String name;
	boolean enabled;
	boolean detailed;
	float x;
	float y;
	float z;

	/**
	 * Sets every field at once. The fields are package-visible and can also be written singly.
	 */
	public void set(String name, boolean enabled, boolean detailed, float x, float y, float z) {
		this.name = name;
		this.enabled = enabled;
		this.detailed = detailed;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
