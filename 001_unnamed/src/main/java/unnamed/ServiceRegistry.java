/*
 * Holds one process-wide map from a type to its service. Registering a type again replaces the
 * earlier service, and get returns null for an unknown type. The concurrent map refuses a null
 * service and lets threads register and look up without extra locking.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {
	private static final ServiceRegistry INSTANCE = new ServiceRegistry();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	private ServiceRegistry() {
	}

	public static ServiceRegistry getInstance() {
		return INSTANCE;
	}

	public <T> void register(Class<T> type, T service) {
		services.put(type, service);
	}

	public <T> T get(Class<T> type) {
		return type.cast(services.get(type));
	}
}
