/*
 * A CacheContext with a volatile initialized flag that init sets, and load, which creates a
 * TextSource for a location.
 */
package app.storage;

public class PageLoader extends CacheContext {

	private volatile boolean initialized;

	public void init() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public TextSource load(ResourceLocation location) {
		return TextSource.create(this, location);
	}
}
