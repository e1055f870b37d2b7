package unnamed;

/** Finds the elements the program works on in a scope: the current element of the view is the one selected there. */
public final class ContextLookup {

	private ContextLookup() {
	}

	public static ChildElement get(ContextKeys key, ContextKeys scope) {
		// A null scope counts as the view. Any other key or scope yields null.
		if (key == ContextKeys.current && (scope == null || scope == ContextKeys.view)) {
			return AppHolder.getCurrent();
		}
		return null;
	}
}
