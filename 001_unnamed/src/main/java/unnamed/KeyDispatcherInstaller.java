/*
 * Holds the page editor it was built with and hands it out.
 */
package unnamed;

public class KeyDispatcherInstaller {
	private final PageEditor model;

	public KeyDispatcherInstaller(PageEditor model) {
		this.model = model;
	}

	public PageEditor getModel() {
		return model;
	}
}
