package unnamed;

import javax.swing.JButton;

public enum ItemType2 {
	STRING,
	STRING_LOG,
	BOOLEAN,
	BUTTON,
	LENGTH,
	ANGLE,
	POSITION3,
	PATH,
	FOLDER_PATH,
	HYPERPATH,
	MOUSE_BUTTON,
	INTEGER,
	SCALE,
	ENUMERATION;

	/** A row with a link button that runs the action (an Action or ActionListener) to follow the property's link. */
	public static UiNode createLink(String label, PropertyId property, ActionKind kind, PropertySource entity, Object action) {
		// The link button is always created enabled, with the label as its text.
		ButtonFactory link = new ButtonFactory(new Messages(label), Messages.EMPTY, label, null, 0, ItemState.ENABLED,
				true, JButton.class, null, null, action);
		return new ActionRow(new Messages(label), kind, entity, link, null);
	}
}
