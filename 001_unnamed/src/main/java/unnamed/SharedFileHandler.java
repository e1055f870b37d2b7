/*
 * Decides whether a shared item can be handled, marks a received item up to date, and asks through
 * a yes/no dialog before marking a refused item deleted; the active flag is only read and written
 * through its accessors.
 */
package unnamed;

import javax.swing.JOptionPane;

public class SharedFileHandler {
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean handles(ShareItem item) {
		return item != null && item.getValidationState() != null;
	}

	public void receiveFile(ShareItem item) {
		item.setState(EntryState.UP_TO_DATE, true);
		item.setStatus(EntryStatus.UP_TO_DATE);
	}

	public void refuseWithDialog(ShareItem item) {
		int answer = JOptionPane.showConfirmDialog(null, "Refuse " + item.getName() + "?", item.getName(), JOptionPane.YES_NO_OPTION);
		// Choosing No or closing the dialog leaves the item unchanged.
		if (answer == JOptionPane.YES_OPTION) {
			item.setState(EntryState.DELETED, true);
		}
	}
}
