/*
 * Holds one shared PageLoader as a static constant; the class cannot be instantiated.
 */
package app.storage;

public final class ResourceLoaders {

	public static final PageLoader Platform2 = new PageLoader();

	private ResourceLoaders() {
	}
}
