package unnamed;

/** A class of items, shown as a folder of a dialog tree. */
public class ClassItem {
	private final String name;

	public ClassItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// The name is what the tree shows for the folder.
		return name;
	}
}
