package unnamed;

/** The library bag that imported elements are created in, handed to an import entry. */
public class Prototype {
	/**
	 * Set once; the same element is returned on every call.
	 */
	private final ChildElement target;

	public Prototype(ChildElement target) {
		this.target = target;
	}

	public ChildElement getTarget() {
		return target;
	}
}
