/*
 * Offers a fixed set of language codes in a combo box, each drawn as the language's name in that
 * language, and falls back to the default code for null or unsupported input. selectLanguage and
 * setSelectedLanguage go through setLanguage, and getSelectedLanguage through getLanguage.
 */
package unnamed;

import java.awt.Component;
import java.util.Locale;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class LanguageComboBox extends JComboBox<String> {
	private static final long serialVersionUID = 1L;
	static final String[] LANGUAGES = { "en", "fr", "de", "es", "it", "ru", "ja", "zh" };
	static final String DEFAULT_LANGUAGE = "en";

	public LanguageComboBox() {
		super(LANGUAGES);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Each code is named in its own locale, so "de" shows as "Deutsch" whatever the
				// default locale is.
				String text = value == null ? "" : Locale.forLanguageTag(value.toString()).getDisplayLanguage(Locale.forLanguageTag(value.toString()));
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		setSelectedItem(DEFAULT_LANGUAGE);
	}

	public static boolean isSupported(String language) {
		for (String candidate : LANGUAGES) {
			// Matching ignores case, and a null language matches nothing, because equalsIgnoreCase
			// returns false for null.
			if (candidate.equalsIgnoreCase(language)) {
				return true;
			}
		}
		return false;
	}

	public void setLanguage(String language) {
		// An accepted code is lowered with the root locale so "DE" selects the stored item "de".
		setSelectedItem(language != null && isSupported(language) ? language.toLowerCase(Locale.ROOT) : DEFAULT_LANGUAGE);
	}

	public String getLanguage() {
		Object selected = getSelectedItem();
		// An empty selection reads as the default code, never as null.
		return selected == null ? DEFAULT_LANGUAGE : selected.toString();
	}

	public void selectLanguage(String language) {
		setLanguage(language);
	}

	public void setSelectedLanguage(String language) {
		setLanguage(language);
	}

	public String getSelectedLanguage() {
		return getLanguage();
	}
}
