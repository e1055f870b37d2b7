/*
 * Keeps a reference to an event hub and always reports itself enabled.
 */
package unnamed;

class OwnerHandler implements Exportable {
	final EventHub owner;

	OwnerHandler(EventHub owner) {
		this.owner = owner;
	}

	@Override public boolean isEnabled() { return true; }
}
