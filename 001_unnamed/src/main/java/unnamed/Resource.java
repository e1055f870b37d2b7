/*
 * A mutable label holder, with one shared instance in a static field.
 */
package unnamed;

public class Resource {
	public static final Resource shared = new Resource();

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
