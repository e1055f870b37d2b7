package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Handles the creation of tab panels and the addition of tabs to the existing
 * tabbed panes.
 */
public class TabManager {

	/**
	 * Decoded string constants.
	 */
	private static final String[] strings;

	static {
		/*
		 * The constants are stored XOR-encoded in two sources, each made of
		 * chunks whose length is given by the character before them.
		 */
		String[] decoded = new String[23];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 'I';
		int index = -1;
		int key = 91;
		boolean secondSource = false;
		while (true) {
			index++;
			char[] chars = source.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 97;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 95;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < sourceLength) {
				chunkLength = source.charAt(index);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = '\u0015';
			index = -1;
			key = 27;
			secondSource = true;
		}
		strings = decoded;
	}
	protected static final String[] tabKeys = new String[]{
		strings[0], strings[5], strings[15]};
	public static Color accentColor = new Color(0, 0.5f, 0);
	/**
	 * Value returned by {@link #getInt} when no size is configured.
	 */
	public static final int DEFAULT_SIZE = 18;
	public static final String subConfigKey = strings[21], nameKey = strings[1], arrayKey = strings[14], charsKey = strings[11],
			valueKey = strings[2];

	protected JTabbedPane tabbedPane = null;
	private JPanel currentPanel = null;
	protected JPanel container;

	/**
	 * Uses the JPanel to hold a JTabbedPane if necessary.
	 *
	 * @param container
	 */
	public TabManager(JPanel container) {
		this.container = container;
	}

	/**
	 * Conveninent method for creating tabs in a tabbed pane.
	 */
	public JPanel createTabPanel(TabItem parent, PropertyMap config,
			PanelFactory factory) {
		JPanel tabPanel = PanelFactory.createPanel(parent,
				config, factory, new ComponentSpec(
						strings[10],
						strings[8],
						strings[22]),
				tabKeys);
		String labelRide = parent.getTitle();
		addTab(tabPanel, labelRide, parent.getIcon(), parent.getToolTip());
		return tabPanel;
	}

	/**
	 * Adds a tab to the tabbed pane, creating the tabbed pane on first use.
	 *
	 * @param panel
	 * @param title
	 * @param icon
	 * @param tip
	 */
	public void addTab(JPanel panel, String title, Icon icon, String tip) {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			this.container.add(tabbedPane);
		}
		currentPanel = panel;
		tabbedPane.addTab(title, icon, panel, tip);
	}

	/**
	 * Creates an empty panel for the given entry and adds it as a tab.
	 */
	public JPanel createTab(TabEntry inf) {
		JPanel tabPanel = new JPanel(new BorderLayout()) ;
		addTab(tabPanel, inf.getTitle(),
				null,
				inf.getToolTip());
		return tabPanel;
	}

	/**
	 * If there is only one tab on the tabbed pane folder, it unwraps it and removes the tab pane.
	 */
	public void unwrapTabs() {
		if (getCurrentPanel() == null || tabbedPane == null || tabbedPane.getTabCount() > 1) {
			return;
		}
		container.remove(tabbedPane);
		tabbedPane.removeTabAt(0);
		tabbedPane = null;
		container.add(getCurrentPanel());
	}

	/**
	 * Copies the tab entries for the given key from one configuration into
	 * another, creating the target if it is null.
	 */
	public static PropertyMap mergeConfig(PropertyMap config,
			PropertyMap myProps, String key) {
		String keyEnd = null;
		if (Checks.isEmpty(key)) {
			keyEnd = "";
		} else {
			keyEnd = "" + key;
		}
		String charKey = charsKey + keyEnd,
				labelKey = strings[20] + keyEnd, done = arrayKey + keyEnd,
				col = strings[3] + keyEnd;
		if (myProps == null) {
			myProps = new PropertyMap();
		}
		if (config.containsKey(charKey)) {
			myProps.put(charKey, ((String) config.get(
					charKey)).split(""));
		}
		if (config.containsKey(done)) {
			String commas = (String) config.get(done);
			if (commas != null) {
				myProps.put(done, ValueParser.parseArray(
						commas));
			}
		}
		if (config.containsKey(col)) {
			String castle = (String) config.get(col);
			myProps.put(col, ValueParser.parsePropertyMap(
					castle));
		}
		if (config.containsKey(labelKey)) {
			String locationLurks = (String) config.get(
					labelKey);
			myProps.put(labelKey, locationLurks);
		}
		return myProps;
	}

	public static String[] getStrings(PropertyMap configuration,
			String key) {
		if (configuration == null) {
			return null;
		}
		String keyEnd = null;
		if (Checks.isEmpty(key)) {
			keyEnd = "";
		} else {
			keyEnd = "" + key;
		}
		String[] tabsStrings = null;
		tabsStrings = (String[]) configuration.get(
				strings[17] + keyEnd);
		if (tabsStrings == null) {
			tabsStrings = (String[]) configuration.get(
					strings[9]);

		}
		return tabsStrings;
	}

	public static List<PropertyMap> getList(PropertyMap configuration, String key) {
		if (configuration == null) {
			return null;
		}
		String result = null;
		if (Checks.isEmpty(key)) {
			result = "";
		} else {
			result = "" + key;
		}
		List<PropertyMap> tabsStrings = null;
		tabsStrings = (List<PropertyMap>) configuration.get(
				strings[6] + result);
		if (tabsStrings == null) {
			tabsStrings = (List<PropertyMap>) configuration.get(
					strings[16]);

		}
		return tabsStrings;
	}

	public static PropertyMap getSubConfig(
			PropertyMap configuration, String key) {
		if (configuration == null) {
			return null;
		}
		String cardGuidName = null;
		if (Checks.isEmpty(key)) {
			cardGuidName = "";
		} else {
			cardGuidName = "" + key;
		}
		PropertyMap subConf = null;
		subConf = (PropertyMap) configuration.get(
				subConfigKey + cardGuidName);
		if (subConf == null) {
			subConf = (PropertyMap) configuration.get(
					strings[4]);
		}
		return subConf;
	}

	public static String getString(PropertyMap configuration, String key) {
		String cardGuidName = null;
		if (Checks.isEmpty(key)) {
			cardGuidName = "";
		} else {
			cardGuidName = "" + key;
		}
		String brdrString = null, defaultKey = strings[19] + cardGuidName;
		brdrString = (String) configuration.get(defaultKey);
		return brdrString;
	}

	public static int getInt(PropertyMap configuration, String key) {
		if (configuration == null) {
			return DEFAULT_SIZE;
		}
		String cardGuidName = null;
		if (Checks.isEmpty(key)) {
			cardGuidName = "";
		} else {
			cardGuidName = "" + key;
		}
		String arrayString = null;
		/*
		 * This key is string value only
		 */
		String gem = strings[13] + cardGuidName;
		if (configuration.containsKey(gem)) {
			arrayString = (String) configuration.get(
					gem);
			return Integer.parseInt(arrayString);
		}
		return DEFAULT_SIZE;
	}

	public static boolean isShown(PropertyMap configuration, String key) {
		if (configuration == null) {
			return true;
		}

		String cardGuidName = null;
		if (Checks.isEmpty(key)) {
			cardGuidName = "";
		} else {
			cardGuidName = "" + key;
		}
		String hideString = null;
		/*
		 * This key is string value only
		 */
		String hide = strings[12] + cardGuidName;
		if (configuration.containsKey(hide)) {
			hideString = (String) configuration.get(
					hide);
			if (hideString.equalsIgnoreCase(strings[18])) {
				return false;
			}
		}
		return true;
	}

	public static String getLabel(PropertyMap configuration, String key) {
		if (configuration == null) {
			return null;
		}
		String cardGuidName = null;
		if (Checks.isEmpty(key)) {
			cardGuidName = "";
		} else {
			cardGuidName = "" + key;
		}
		String tabLabelString = (String) configuration.get(
				strings[7] + cardGuidName);
		return tabLabelString;
	}

	public JPanel getCurrentPanel() {
		return currentPanel;
	}

	public Component getComponent() {
		if (tabbedPane != null) {
			return tabbedPane;
		}
		return currentPanel;
	}
}
