/*
 * Holds a sharing entry's label, element id, active and visible flags, and created, updated and
 * skipped counts. The descriptor and child element are only set here.
 */
package unnamed;

public class ShareSettings {
	public String label;
	public int elementId;
	public boolean active;
	public boolean visible;
	public int created;
	public int updated;
	public int skipped;

	private Object descriptor;
	private ChildElement element;

	public void setDescriptor(Object descriptor) {
		this.descriptor = descriptor;
	}

	public void setElement(ChildElement element) {
		this.element = element;
	}
}
