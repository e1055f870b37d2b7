/*
 * A folder's name, fixed at construction, with a selected flag that can change later, as
 * FolderTableModel shows and edits it.
 */
package unnamed;

public class FolderEntry {
	private final String name;
	private boolean selected;

	public FolderEntry(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
