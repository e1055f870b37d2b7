/*
 * Stores the chosen select and menu mouse buttons in the user preferences, offers them as editable
 * options, and turns them into button masks inside key combos. Without a stored value, select is
 * button 1 and the menu is button 3.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.prefs.Preferences;

import keymap.KeyCombo;
import keymap.ModifierMask;
import options.OptionValue;

/** The mouse buttons that pick and open things in the views. */
public final class ViewSettings {
	private static final String SELECT_BUTTON = "selectButton";
	private static final String MENU_BUTTON = "menuButton";

	/**
	 * The per-user node "views" under this package's node; the options and getKeyCombos read the
	 * same keys, so an edit shows up on the next call.
	 */
	private static final Preferences prefs = Preferences.userNodeForPackage(ViewSettings.class).node("views");

	private ViewSettings() {
	}

	public static Messages getCategory() {
		return new Messages("settings.mouse.view");
	}

	public static List<OptionValue> getOptions() {
		return List.of(button("settings.mouse.view.select", SELECT_BUTTON, MouseEvent.BUTTON1),
				button("settings.mouse.view.menu", MENU_BUTTON, MouseEvent.BUTTON3));
	}

	/** The buttons to select and to open the menu, as key combos. */
	public static synchronized List<KeyCombo> getKeyCombos() {
		int select = prefs.getInt(SELECT_BUTTON, MouseEvent.BUTTON1);
		int menu = prefs.getInt(MENU_BUTTON, MouseEvent.BUTTON3);
		// A stored button of 0 or less gives an empty mask instead of calling getMaskForButton,
		// which rejects such numbers.
		return List.of(
				new KeyCombo(OptionKey.SELECT, new Messages("settings.mouse.view.select"),
						new ModifierMask(select > 0 ? InputEvent.getMaskForButton(select) : 0)),
				new KeyCombo(OptionKey.MENU, new Messages("settings.mouse.view.menu"),
						new ModifierMask(menu > 0 ? InputEvent.getMaskForButton(menu) : 0)));
	}

	private static OptionValue button(String name, String key, int fallback) {
		// The option reads and writes the preference on each access, falling back to the default
		// button when nothing is stored.
		return new OptionValue(name, key, () -> prefs.getInt(key, fallback), b -> prefs.putInt(key, b));
	}
}
