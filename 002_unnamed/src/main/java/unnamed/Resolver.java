package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/** Finds and calls a method of an object by its name. */
public class Resolver {
	private final String name;
	private final Object target;
	/**
	 * method and result keep whatever the last find or findFor call set, and each later call
	 * overwrites them.
	 */
	private Method method;
	private Object result;

	public Resolver(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** The value of the object's property: the result of its method of that name or of its getter. */
	public static Object resolve(String name, Object target) {
		if (target == null || name == null || name.isEmpty()) {
			return null;
		}
		Method m = lookup(target.getClass(), name);
		if (m == null) {
			// Getter fallback: "size" becomes "getSize". Locale.ROOT keeps the upper-casing the
			// same whatever the default locale is.
			m = lookup(target.getClass(), "get" + name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1));
		}
		if (m == null) {
			return null;
		}
		try {
			return m.invoke(target);
		} catch (IllegalAccessException | InvocationTargetException e) {
			Log.strings.debug(e.toString());
			return null;
		}
	}

	private static Method lookup(Class<?> type, String name, Class<?>... parameters) {
		try {
			// getMethod finds only public methods, inherited ones included; a missing method gives
			// null here instead of an exception.
			return type.getMethod(name, parameters);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** Calls the object's method of this name without arguments; returns the method, or null when it has none. */
	public Method find(Object object) {
		if (object == null) {
			return null;
		}
		method = lookup(object.getClass(), name);
		if (method != null) {
			try {
				result = method.invoke(object);
			} catch (IllegalAccessException | InvocationTargetException e) {
				Log.strings.debug(e.toString());
				result = null;
			}
		}
		return method;
	}

	/** The object's method of this name that takes the menu request, or null. */
	public Method findFor(Object object, ContextInfo info) {
		// Looks for a method that takes a single ContextInfo; info is not passed at this point.
		method = object == null ? null : lookup(object.getClass(), name, ContextInfo.class);
		return method;
	}

	public Object invoke(ContextInfo info) {
		if (method == null) {
			return null;
		}
		try {
			// The call goes to the constructor's target, not to the object given to findFor.
			return method.invoke(target, info);
		} catch (IllegalAccessException | InvocationTargetException e) {
			Log.strings.debug(e.toString());
			return null;
		}
	}

	public Object getResult() {
		return result;
	}
}
