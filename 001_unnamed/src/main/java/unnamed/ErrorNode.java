package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A division of the tree: it holds sections as leaves and can be switched off. */
public class ErrorNode extends TreeItem {
	private final List<TreeItem> leaves = new ArrayList<>();
	/**
	 * Nodes start active.
	 */
	private boolean active = true;

	public List<TreeItem> getLeaves() {
		// This is the live list; changing it changes the node.
		return leaves;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
