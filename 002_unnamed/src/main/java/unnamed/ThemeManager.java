/*
 * Switches the Swing look and feel among JTattoo themes and Nimbus, and keeps the active choice in
 * a static field. A string table decoded when the class loads supplies the property keys, values
 * and look-and-feel class names. setThemeByName matches its argument against themeNames, then
 * themeTitles, and hands the matching position to applyThemeIndex, which turns it into a ThemeType
 * for applyTheme. applyTheme builds Properties for the JTattoo class, installs the look and feel,
 * records the choice, refreshes the component tree and sets tooltip defaults. getThemeName returns
 * a non-empty override in place of the current theme.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {

	/**
	 * Declared first so the table is filled before defaultKey and the other static fields read
	 * from it.
	 */
	private static final String[] strings = decodeStrings();

	private static final String defaultKey = strings[9];

	/**
	 * Parallel to themeTitles. setThemeByName passes a position in these arrays to
	 * applyThemeIndex, and applyTheme indexes this array with themeType.a(), so the order must
	 * match ThemeType.a.
	 */
	public static final String[] themeNames = new String[] {
			ThemeType.AERO.b(),
			ThemeType.FAST.b(),
			ThemeType.MCWIN.b(),
			ThemeType.ALUMINIUM.b(),
			ThemeType.GRAPHITE.b(),
			ThemeType.HIFI.b(),
			ThemeType.NOIRE.b(),
			ThemeType.TEXTURE.b(),
			ThemeType.NIMBUS.b()
	};

	public static final String[] themeTitles = new String[] {
			ThemeType.AERO.c(),
			ThemeType.FAST.c(),
			ThemeType.MCWIN.c(),
			ThemeType.ALUMINIUM.c(),
			ThemeType.GRAPHITE.c(),
			ThemeType.HIFI.c(),
			ThemeType.NOIRE.c(),
			ThemeType.TEXTURE.c(),
			ThemeType.NIMBUS.c()
	};

	/**
	 * Holds the ALUMINIUM entry until applyTheme gets past its switch.
	 */
	public static String currentTheme = ThemeType.ALUMINIUM.b();

	/**
	 * An empty value means no override, so getThemeName falls back to currentTheme.
	 */
	private static String overrideTheme = "";

	/**
	 * Decodes the packed string table: two blocks of length-prefixed parts,
	 * each XOR-ed with its own key.
	 */
	private static String[] decodeStrings() {
		// Sized 36 because the highest index read elsewhere is 35.
		String[] result = new String[36];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = ' ';
		// Starts at -1 so the pre-increment below reads the first part from position 0. The first
		// part's length is preset in partLength rather than read from the text.
		int index = -1;
		int key = 120;
		boolean secondBlock = false;

		while (true) {
			// The pre-increment steps over the length character, so the part starts just after it.
			String part = packed.substring(++index, index + partLength);
			result[count++] = decodePart(part, key);

			// Skipping the part leaves index on the next length character; running past the end
			// closes the block.
			if ((index += partLength) < length) {
				partLength = packed.charAt(index);
				continue;
			}

			if (secondBlock) {
				break;
			}

			// Starts the second block with its own key and preset first length.
			packed = "";
			length = packed.length();
			partLength = '\u0015';
			index = -1;
			key = 105;
			secondBlock = true;
		}

		return result;
	}

	private static String decodePart(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;

		do {
			int mask;
			// The mask repeats every seven characters and is XOR-ed with the block key before it
			// is applied.
			switch (i % 7) {
			case 0:
				mask = 93;
				break;
			case 1:
				mask = 29;
				break;
			case 2:
				mask = 43;
				break;
			case 3:
				mask = 114;
				break;
			case 4:
				mask = 27;
				break;
			case 5:
				mask = 126;
				break;
			default:
				mask = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);

		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}

	private static Properties createProperties() {
		return new Properties();
	}

	public static String getThemeName() {

		if ("".equals(overrideTheme)) {
			return getCurrentTheme();
		}

		return overrideTheme;
	}

	private static String getCurrentTheme() {

		return currentTheme;
	}

	/**
	 * Names are checked before titles and the first match wins. An unmatched argument changes
	 * nothing and logs nothing.
	 */
	public static void setThemeByName(String themeName) {

		int index = 0;

		for (String name : themeNames) {

			if (name.equals(themeName)) {

				if (applyThemeIndex(index)) {

					if (Log2.logger != null)
						Log2.logger.info(Messages2.get(strings[6]) + themeName);
				} else {

					if (Log2.logger != null)
						Log2.logger.error(Messages2.get(strings[24]) + themeName);
				}

				return;
			}

			index++;
		}

		// Reset because titles are searched separately at the same positions.
		index = 0;

		for (String title : themeTitles) {

			if (title.equals(themeName)) {

				if (applyThemeIndex(index)) {

					if (Log2.logger != null)
						Log2.logger.info(Messages2.get(strings[34]) + themeName);
				} else {

					if (Log2.logger != null)
						Log2.logger.error(Messages2.get(strings[0]) + themeName);
				}

				return;
			}

			index++;
		}
	}

	public static boolean applyThemeIndex(final int index) {
		return applyTheme(ThemeType.a(index));
	}

	public static boolean applyTheme(final ThemeType themeType) {

		// Stays true unless the default branch runs or an exception is caught.
		boolean rc = true;

		try {
			Properties props = createProperties();

			props.put(strings[19], strings[1]);

			props.put(strings[15], "");

			props.put(strings[23], strings[26]);

			props.put(strings[17], strings[11]);
			props.put(strings[10], strings[11]);
			props.put(strings[20], strings[28]);
			props.put(strings[25], strings[14]);
			props.put(strings[33], strings[11]);

			props.put(strings[35], strings[32]);
			props.put(strings[7], strings[22]);
			props.put(strings[3], strings[32]);

			switch (themeType) {

			case AERO:
				AeroLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[2]);

				break;

			case ALUMINIUM:
				AluminiumLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[30]);

				break;

			case FAST:
				FastLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[8]);

				break;
			case GRAPHITE:
				GraphiteLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[21]);

				break;

			case HIFI:
				HiFiLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[31]);

				break;

			case MCWIN:
				McWinLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[27]);

				break;

			// Nimbus is installed without the Properties built above.
			case NIMBUS:
				UIManager.setLookAndFeel(strings[18]);

				break;

			case NOIRE:
				NoireLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[13]);

				break;

			case TEXTURE:
				TextureLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[29]);

				break;

			// Even when this branch runs, the steps after the switch still execute.
			default:

				rc = false;

				break;
			}

			// Runs only after the look and feel is installed. If setLookAndFeel throws, the save
			// and the currentTheme update are skipped.
			BaseConfig.saveThemeName(themeType.toString());

			currentTheme = themeNames[themeType.a()];

			// The refresh runs only for an AppContext2 that passes the INITIALIZED check, so
			// existing components pick up the new look and feel.
			AppContext2.c(context -> {
				if (context.F().a(LifecycleState.INITIALIZED)) {
					if (context instanceof AppContext2 appContext) {

						SwingUtilities.updateComponentTreeUI(appContext.bC().c());
					}
				}
			});

			// Set after installing the look and feel so these entries take effect for the new
			// theme.
			UIDefaults uiDefaults = UIManager.getDefaults();

			uiDefaults.put(strings[16], strings[12]);

			UIManager.put(strings[5], new ColorUIResource(255, 247, 200));

			Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));

			UIManager.put(strings[4], border);

			// 15000 ms keeps tooltips up for 15 seconds across the whole application, because the
			// manager is shared.
			ToolTipManager.sharedInstance().setDismissDelay(15000);
		} catch (Exception e) {

			Log2.logger.error(e.getMessage());

			Log2.logger.debug(Log2.stackTrace(e));

			rc = false;
		}

		return rc;
	}
}
