package unnamed;

import javax.swing.JOptionPane;

/** The dialogs the context menu of a session's content item opens. */
public class ProjectDialogs {

	private ProjectDialogs() {
	}

	/** Opens the settings of the session for the item, when it is a content item. */
	public static void openPropertiesWindow(Session session, Object item) {
		// Items that are not content items open the dialog with no item.
		SettingsDialog3 dialog = new SettingsDialog3(session, item instanceof ContentItem content ? content : null);
		dialog.setVisible(true);
		dialog.pack();
	}

	/** Opens the pose editor of the item. */
	public static void openItem(MainWindow2 frame, ContentItem item) {
		new PoseEditor(frame.getController(), item).setVisible(true);
	}

	public static void removeItem(Session session, ContentItem item) {
		session.removeItem(item);
	}

	public static void removeItem(MainWindow2 frame, ContentItem item) {
		frame.getController().removeItem(item);
		// Repainted so the frame stops showing the removed item.
		frame.repaint();
	}

	/** Deletes the item from the session once the user confirms it. */
	public static void confirmDelete(MainWindow2 frame, ContentItem item) {
		// The message is the item's name with no title; only Yes deletes, No or closing the dialog
		// does nothing.
		if (JOptionPane.showConfirmDialog(frame, item.getName(), null,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			frame.getController().deleteItem(item);
			frame.repaint();
		}
	}
}
