package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Makes the title-bar buttons of dockable views. */
public final class ActionFactory {

	private ActionFactory() {
	}

	/** Adds a button with the text, the named icon at the given size and the listener to the actions. */
	public static SimpleButtonAction addButton(DefaultDockActionSource actions, String text, String icon, int size,
			ActionListener listener) {
		SimpleButtonAction button = new SimpleButtonAction();
		button.setText(text);
		button.setTooltip(text);
		// A null or empty icon name leaves the button without an icon; the text still shows and
		// also serves as tooltip.
		if (icon != null && !icon.isEmpty()) {
			button.setIcon(IconLoader.getIcon(icon, size));
		}
		button.addActionListener(listener);
		actions.add(button);
		return button;
	}

	/**
	 * Same as addButton: the button is added to the actions here too, not only made.
	 */
	public static SimpleButtonAction createButton(DefaultDockActionSource actions, String text, String icon, int size,
			ActionListener listener) {
		return addButton(actions, text, icon, size, listener);
	}
}
