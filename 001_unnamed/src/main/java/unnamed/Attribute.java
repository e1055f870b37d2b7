package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface Attribute<O, V> {
	/**
	 * Keys are lower-cased in the root locale, so lookups ignore case. Registering a name again
	 * replaces the earlier attribute.
	 */
	Map<String, Attribute<?, ?>> REGISTRY = new ConcurrentHashMap<>();

	Attribute<Object, Object> ALL = () -> "ALL";

	String name();

	static void register(Attribute<?, ?> attribute) {
		REGISTRY.put(attribute.name().toLowerCase(java.util.Locale.ROOT), attribute);
	}

	/** The registered attribute of that name (ALL for "all"), or null. */
	static Attribute<?, ?> find(String name, Object owner) {
		if (name == null) {
			return null;
		}
		// ALL is matched before the registry, so find never returns a registered attribute named
		// "all".
		if (ALL.hasName(name)) {
			return ALL;
		}
		return REGISTRY.get(name.toLowerCase(java.util.Locale.ROOT));
	}

	/** Sets the value of the named attribute on an element. */
	static void apply(Object owner, String name, String value) {
		Attribute<?, ?> attribute = find(name, owner);
		// Only registered attributes on an Element2 are set. Unknown names, ALL and other owners
		// do nothing.
		if (attribute != null && attribute != ALL && owner instanceof Element2 element) {
			element.trySetValue(attribute, value, true);
		}
	}

	default String getName() {
		return name();
	}

	default String getLabel() {
		return name();
	}

	default Object getType() {
		return getClass();
	}

	default boolean hasName(String name) {
		return name().equalsIgnoreCase(name);
	}

	default <T> T as(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	default <T> T asType(Class<T> type) {
		return as(type);
	}

	default <T> T get(Class<T> type) {
		return as(type);
	}

	/** This attribute as the given kind, null when it is of another. */
	default <T> T getType(Class<T> type) {
		return as(type);
	}
}
