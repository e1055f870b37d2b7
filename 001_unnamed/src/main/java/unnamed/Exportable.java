package unnamed;

/** A tree node that can render itself and its children into an export bundle. */
public interface Exportable extends BooleanCheck {

	default ExportBundle render(boolean dereference) {
		// A node that cannot render throws, naming its class.
		throw new UnsupportedOperationException(getClass().getName());
	}
}
