package unnamed;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.prefs.Preferences;

import options.OptionValue;

/** The mouse buttons that pick and open things in the views. */
public final class ViewSettings {
	private static final String SELECT_BUTTON = "selectButton";
	private static final String MENU_BUTTON = "menuButton";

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

	private static OptionValue button(String name, String key, int fallback) {
		return new OptionValue(name, key, () -> prefs.getInt(key, fallback), b -> prefs.putInt(key, b));
	}
}
