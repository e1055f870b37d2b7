/*
 * Holds one ChildElement, fixed when the view is constructed.
 */
package unnamed;

public class ElementView {
	private final ChildElement element;

	public ElementView(ChildElement element) {
		this.element = element;
	}

	public ChildElement getElement() {
		return element;
	}
}
