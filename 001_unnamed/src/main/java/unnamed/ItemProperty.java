package unnamed;

/** Names of item properties that views observe. */
public final class ItemProperty {
	/**
	 * Observers compare against this exact string, so renaming it breaks them.
	 */
	public static final String IMAGE_PATH = "imagePath";

	private ItemProperty() {
	}
}
