package unnamed;

/** Names of item fields. */
public final class FieldKeys {
	/**
	 * The field name for an item's label.
	 */
	public static final String LABEL = "label";

	private FieldKeys() {
	}
}
