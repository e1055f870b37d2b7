/*
 * Holds one static registry mapping each ResourceLocation to a single Handle.
 */
package app.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheContext {

	public static final Registry registry = new Registry();

	public static final class Registry {
		private final Map<ResourceLocation, Handle> handles = new ConcurrentHashMap<>();

		public Handle lookup(ResourceLocation location) {
			// Equal locations share one Handle, made with no cache context; after release the next
			// lookup makes a new one.
			return handles.computeIfAbsent(location, loc -> new Handle(loc, null));
		}

		public void release(ResourceLocation location) {
			handles.remove(location);
		}
	}
}
