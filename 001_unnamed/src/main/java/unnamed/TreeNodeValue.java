package unnamed;

import javax.swing.Icon;

/** A node of a selection tree: its name, description and icon, and whether the user has flagged it. */
public class TreeNodeValue implements Exportable {
	private final String name;
	private final String description;
	private final Icon icon;
	private boolean flagged;

	public TreeNodeValue(String name, String description, Icon icon) {
		this.name = name;
		this.description = description;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@Override
	public String toString() {
		return name;
	}
}
