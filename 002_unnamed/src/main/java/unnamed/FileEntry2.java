package unnamed;

/** A file found for an export: its name without extension and the item standing for it. */
public class FileEntry2 {
	/**
	 * Holds the name and item as given; neither is checked.
	 */
	public final String name;
	public final Item3 item;

	public FileEntry2(String name, Item3 item) {
		this.name = name;
		this.item = item;
	}
}
