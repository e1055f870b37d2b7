package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Evaluates property expressions such as {@code name} or {@code owner.name} on an object by calling its
 * getters (name, getName, isName) or reading its public fields.
 */
public class ExpressionEvaluator {
	static final List<CacheKey> releasedKeys = Collections.synchronizedList(new ArrayList<>());
	static final List<CacheKey> retainedKeys = Collections.synchronizedList(new ArrayList<>());

	private final String expression;
	private final Object context;
	private Object result;

	public ExpressionEvaluator(String expression, Object context) {
		this.expression = expression;
		this.context = context;
	}

	/** Calls the expression as a method of the target, with the argument when the method takes one. */
	public Object evaluate(Object target, Object argument) {
		// The given target is used, and the context only when the target is null.
		Object on = target != null ? target : context;
		result = null;
		if (on == null || expression == null) {
			return null;
		}
		// Only public methods are searched, in no set order, so among overloads the first one that
		// fits is called.
		for (Method method : on.getClass().getMethods()) {
			if (!method.getName().equals(expression)) {
				continue;
			}
			try {
				// A one-argument method is taken when the argument fits its type; a null argument
				// fits any type.
				if (method.getParameterCount() == 1 && (argument == null
						|| method.getParameterTypes()[0].isInstance(argument))) {
					result = method.invoke(on, argument);
					return result;
				}
				if (method.getParameterCount() == 0) {
					result = method.invoke(on);
					return result;
				}
			} catch (IllegalAccessException | InvocationTargetException e) {
				Log.logger.debug(e.toString());
				return null;
			}
		}
		// No method of that name could take the call, so the expression is read as a property
		// path.
		result = evaluate(expression, on);
		return result;
	}

	/** The value of the last evaluation. */
	public Object getResult() {
		return result;
	}

	/** The items of the last evaluation, when it produced a list. */
	public List<?> getItems(Object argument) {
		// Evaluates on the context only when nothing has been evaluated yet and an argument is
		// given.
		if (result == null && argument != null) {
			evaluate(context, argument);
		}
		return result instanceof List ? (List<?>) result : Collections.emptyList();
	}

	public static Object evaluate(String expression, Object target) {
		if (expression == null || expression.isEmpty()) {
			return null;
		}
		Object current = target;
		// e.g. owner.name reads owner on the target, then name on that value. A null on the way
		// ends with null.
		for (String part : expression.split("\\.")) {
			if (current == null) {
				return null;
			}
			current = property(current, part.trim());
		}
		return current;
	}

	private static Object property(Object target, String name) {
		if (name.isEmpty()) {
			// An empty part, as in a..b, leaves the value unchanged.
			return target;
		}
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// Tried in this order: name(), getName(), isName(), then a public field called name.
		for (String candidate : new String[] { name, "get" + cap, "is" + cap }) {
			try {
				Method method = target.getClass().getMethod(candidate);
				return method.invoke(target);
			} catch (NoSuchMethodException e) {
				continue;
			} catch (IllegalAccessException | InvocationTargetException e) {
				Log.logger.debug(e.toString());
				return null;
			}
		}
		try {
			Field field = target.getClass().getField(name);
			return field.get(target);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}
}
