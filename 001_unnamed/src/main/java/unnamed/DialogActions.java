package unnamed;

import java.lang.reflect.Method;

final class DialogActions {
	private DialogActions() {
	}

	/** The first of the named methods that the target's class declares with the given parameter types. */
	static Method find(Object target, Class<?>[] parameterTypes, String... names) {
		for (String name : names) {
			// Walks from the runtime class up to, but not into, Object, so private methods of
			// superclasses are found too. A subclass's method wins.
			for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
				try {
					Method method = type.getDeclaredMethod(name, parameterTypes);
					// Needed to call the private or protected methods found this way.
					method.setAccessible(true);
					return method;
				} catch (NoSuchMethodException e) {
					// look further up and at the next name
				}
			}
		}
		// Null when no name matches at any level.
		return null;
	}

	static Runnable action(Object target, Runnable fallback, String... names) {
		Method method = find(target, new Class<?>[0], names);
		if (method == null) {
			return fallback;
		}
		return () -> invoke(method, target);
	}

	static void invoke(Method method, Object target, Object... arguments) {
		try {
			method.invoke(target, arguments);
		} catch (ReflectiveOperationException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
