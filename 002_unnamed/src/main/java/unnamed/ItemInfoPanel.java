package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class ItemInfoPanel extends JPanel implements ChangeObserver
{ 
	private static final String INFO_STRINGS_KEY;

	private ImageIcon neutralIcon;

	private ImageIcon okIcon;

	private ImageIcon warningIcon;

	private ImageIcon errorIcon;

	private ImageIcon activeIcon;

	private ImageIcon inactiveIcon;

	private ImageIcon noIcon = null;

	private JPanel contentPanel = new JPanel();

	private SceneElement item = null;

	private HTMLEditorKit htmlKit = new HTMLEditorKit();


	private ViewState viewState = null;

	private ImageIcon statusIcon;

	private ImageIcon activeStateIcon;

	private ImageIcon lockIcon;

	private ImageIcon visibilityIcon;

	private ImageIcon groupIcon;

	private String modeText;

	private static final String[] strings;

	public ItemInfoPanel(String text, MainWindow2 mainWindow,
						 ViewState viewState)
	{
		this.statusIcon = this.errorIcon;
		this.activeStateIcon = this.errorIcon;
		this.lockIcon = this.neutralIcon;
		this.visibilityIcon = this.neutralIcon;
		this.groupIcon = this.neutralIcon;
		this.viewState = viewState;
		AppContext.getBus().register(this);
		if(this.viewState != null)
		{
			this.viewState.register(this);
		}

		String folderIndex = strings[13];
		try
		{
			this.activeIcon = IconLoader.load(folderIndex, strings[40], 16);
			this.neutralIcon = IconLoader.load(folderIndex, strings[122], 16);
			this.okIcon = IconLoader.load(folderIndex, strings[149], 16);
			this.warningIcon = IconLoader.load(folderIndex, strings[166], 16);
			this.errorIcon = IconLoader.load(folderIndex, strings[46], 16);
			this.inactiveIcon = IconLoader.load(folderIndex,strings[127], 16);
		}
		catch (Exception e)
		{
			Log2.logger.error(strings[28] + e.getMessage());
		}

		this.setLayout(new MigLayout(strings[32]));
		this.add(this.contentPanel, strings[112]);
		this.item = null;
		
		this.addComponentListener(new ResizeListener2(this));

		try
		{
			rebuild();
		}
		catch (Exception e)
		{
			Log2.logger.error(Log2.describe(e));
		}
	}

	public void refresh()
	{
		this.rebuild();
	}

	public void setItem(SceneElement item)
	{
		this.item = item;

		SwingUtilities.invokeLater(() -> ItemInfoPanel.this.rebuild());
	}

	private void addBasicRows()
	{
		try {
			this.addRow(strings[125], this.item.getIdentifier());
			this.addRow(strings[75], this.item.getTypeName());
			if (this.item.getProperty(strings[161]) != null) {
				this.addRow(Messages.get(strings[136]), this.item.getProperty(strings[60]).toString());
			}
			if (this.item.getProperty(strings[56]) != null) {
				this.addRow(Messages.get(strings[6]), this.item.getProperty(strings[114]).toString(), 2, true);
			}
			this.addIconRow(Messages.get(strings[116]), this.statusIcon);
			this.addIconRow(Messages.get(strings[48]), this.activeStateIcon);
			this.addIconRow(Messages.get(strings[115]), this.lockIcon);
			this.addIconRow(Messages.get(strings[98]), this.visibilityIcon, 2, true);
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
		}

	}

	private void addStandardRows() {
		this.addRow(strings[1], this.item.getIdentifier());
		this.addRow(strings[81], this.item.getTypeName());
		if (this.item.getProperty(strings[60]) != null) {
			this.addRow(Messages.get(strings[150]), this.item.getProperty(strings[60]).toString());
		}

		if (this.item.getProperty(strings[114]) != null) {
			this.addRow(Messages.get(strings[118]), this.item.getProperty(strings[114]).toString(), 2, true);
		}

		this.addIconRow(Messages.get(strings[99]), this.statusIcon);
		this.addIconRow(Messages.get(strings[148]), this.visibilityIcon, true);
	}

	private void addExtendedRows() {
		this.addRow(strings[1], this.item.getIdentifier());
		this.addRow(strings[81], this.item.getTypeName());
		if (this.item.getProperty(strings[60]) != null) {
			this.addRow(Messages.get(strings[150]), this.item.getProperty(strings[60]).toString());
		}

		if (this.item.getProperty(strings[114]) != null) {
			this.addRow(Messages.get(strings[118]), this.item.getProperty(strings[114]).toString(), 2, true);
		}

		this.addIconRow(Messages.get(strings[99]), this.statusIcon);
		this.addIconRow(Messages.get(strings[148]), this.visibilityIcon, true);
		this.addIconRow(Messages.get(strings[42]), this.groupIcon, true);
	}

	private void addFullRows() {
		this.addRow(strings[1], this.item.getIdentifier());
		this.addRow(strings[81], this.item.getTypeName());
		if (this.item.getProperty(strings[60]) != null) {
			this.addRow(Messages.get(strings[150]), this.item.getProperty(strings[60]).toString());
		}

		if (this.item.getProperty(strings[114]) != null) {
			this.addRow(Messages.get(strings[118]), this.item.getProperty(strings[114]).toString(), 2, true);
		}

		this.addIconRow(Messages.get(strings[99]), this.statusIcon);
		this.addIconRow(Messages.get(strings[148]), this.visibilityIcon, true);
		this.addIconRow(Messages.get(strings[130]), this.groupIcon, true);
	}

	private void addAdvancedRows() {
		this.addRow(strings[1], this.item.getIdentifier());
		this.addRow(strings[81], this.item.getTypeName());
		if (this.item.getProperty(strings[71]) != null) {
			this.addRow(Messages.get(strings[21]), (String)this.item.getProperty(strings[163]));
		}

		if (this.item.getProperty(strings[84]) != null) {
			this.addRow(Messages.get(strings[44]), (String)this.item.getProperty(strings[137]));
		}

		if (this.item.getProperty(strings[128]) != null) {
			this.addRow(Messages.get(strings[31]), (String)this.item.getProperty(strings[106]), true);
		}

		this.addRow(Messages.get(strings[69]), this.modeText);
		this.addIconRow(Messages.get(strings[99]), this.statusIcon);
		this.addIconRow(Messages.get(strings[3]), this.activeStateIcon, 2);
		this.addIconRow(Messages.get(strings[148]), this.visibilityIcon, 2, true);
	}

	private void addMinimalRows() {
		try {
			this.addRow(strings[1], this.item.getIdentifier());
			this.addRow(strings[81], this.item.getTypeName());
			if (this.item.getProperty(strings[60]) != null) {
				this.addRow(Messages.get(strings[150]), this.item.getProperty(strings[60]).toString());
			}

			if (this.item.getProperty(strings[114]) != null) {
				this.addRow(Messages.get(strings[118]), this.item.getProperty(strings[114]).toString(), 2, true);
			}

			this.addIconRow(Messages.get(strings[99]), this.statusIcon);
			this.addIconRow(Messages.get(strings[148]), this.visibilityIcon, 2, true);
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
		}

	}

	private void addRow(String caption, String value, int span,
								  boolean wrap) {
		try {
			JLabel captionLabel = new JLabel("");
			JLabel valueLabel = new JLabel("");
			String constraints = "";
			if (value == null) {
				value = "";
			}

			captionLabel.setText(caption);
			captionLabel.setOpaque(true);
			captionLabel.setBackground(new Color(240, 240, 240));
			captionLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			captionLabel.setHorizontalAlignment(4);
			this.boldLabel(captionLabel);
			this.contentPanel.add(captionLabel, strings[156]);
			valueLabel.setText(" " + value);
			valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			valueLabel.setOpaque(true);
			valueLabel.setBackground(new Color(240, 240, 240));
			if (wrap) {
				constraints = constraints + strings[29];
			}

			if (span > 0) {
				constraints = constraints + strings[168] + span;
			}

			this.contentPanel.add(valueLabel, strings[153] + constraints);
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
		}

	}

	private void addRow(String caption, String value) {
		try {
			this.addRow(caption, value, 0, false);
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
		}

	}

	private void addRow(String caption, String value, boolean wrap) {
		this.addRow(caption, value, 0, wrap);
	}

	private void addIconRow(String caption, ImageIcon icon, int span,
								  boolean wrap)
	{
		JLabel captionLabel = new JLabel();
		JLabel iconLabel = new JLabel();
		String constraints = "";
		captionLabel.setText(caption);
		captionLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		captionLabel.setHorizontalAlignment(4);
		captionLabel.setOpaque(true);
		Color background = new Color(240, 240, 240);
		this.boldLabel(captionLabel);
		this.contentPanel.add(captionLabel, strings[66]);
		iconLabel.setIcon(icon);
		iconLabel.setOpaque(true);
		if (icon == this.errorIcon) {
			background = new Color(255, 220, 220);
		}

		if (icon == this.okIcon) {
			background = new Color(230, 255, 230);
		}

		if (icon == this.warningIcon) {
			background = new Color(255, 255, 230);
		}

		captionLabel.setBackground(background);
		iconLabel.setBackground(background);
		iconLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		if (span > 0) {
			constraints = constraints + strings[88] + span;
		}

		if (wrap) {
			constraints = constraints + strings[146];
		}

		this.contentPanel.add(iconLabel, strings[62] + constraints);
	}

	private void addIconRow(String caption, ImageIcon icon) {
		this.addIconRow(caption, icon, 0, false);
	}

	private void addIconRow(String caption, ImageIcon icon,
								  boolean wrap) {
		this.addIconRow(caption, icon, 0, wrap);
	}

	private void addIconRow(String caption, ImageIcon icon, int span) {
		this.addIconRow(caption, icon, span, false);
	}

	public void addStyleRules(String[] rules)
	{
		String token = ToolBarPanel.getToken();
		StyleSheet styleSheet = this.htmlKit.getStyleSheet();
		for (String rule : rules)
		{
			styleSheet.addRule(rule);
		}
	}

	private JPanel buildItemPanel(int mode, int variant) {
		JLabel header1 = new JLabel();
		JLabel header2 = new JLabel();
		JLabel header3 = new JLabel();
		JLabel header4 = new JLabel();
		JLabel header5 = new JLabel();
		Font font = header1.getFont();
		this.styleHeaderLabel(header1, font, strings[76]);
		this.styleHeaderLabel(header2, font, strings[45]);
		this.styleHeaderLabel(header3, font, strings[64]);
		this.styleHeaderLabel(header4, font, strings[158]);
		this.styleHeaderLabel(header5, font, strings[67]);
		this.contentPanel.add(header1, strings[58]);
		this.contentPanel.add(header2, strings[58]);
		this.contentPanel.add(header3, strings[58]);
		this.contentPanel.add(header4, strings[58]);
		this.contentPanel.add(header5, strings[89]);
		if (this.item == null) {
			return this.contentPanel;
		} else {
			String category = this.item.getCategory();
			if (Settings2.isEnabledForPart(strings[97], this.item)) {
				this.contentPanel = this.addEntry(strings[97], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[159], this.item)) {
				this.contentPanel = this.addEntry(strings[159], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[18], this.item)) {
				this.contentPanel = this.addEntry(strings[18], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[12], this.item)) {
				this.contentPanel = this.addEntry(strings[12], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[86], this.item)) {
				this.contentPanel = this.addEntry(strings[86], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[124], this.item)) {
				this.contentPanel = this.addEntry(strings[124], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[117], this.item)) {
				this.contentPanel = this.addEntry(strings[117], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[135], this.item)) {
				this.contentPanel = this.addEntry(strings[135], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[55], this.item)) {
				this.contentPanel = this.addEntry(strings[55], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[121], this.item)) {
				this.contentPanel = this.addEntry(strings[121], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[93], this.item)) {
				this.contentPanel = this.addEntry(strings[93], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[170], this.item)) {
				this.contentPanel = this.addEntry(strings[170], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[90], this.item)) {
				this.contentPanel = this.addEntry(strings[90], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[145], this.item)) {
				this.contentPanel = this.addEntry(strings[145], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[101], this.item)) {
				this.contentPanel = this.addEntry(strings[101], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[27], this.item)) {
				this.contentPanel = this.addEntry(strings[27], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[102], this.item)) {
				this.contentPanel = this.addEntry(strings[102], mode, variant, this.contentPanel);
			}

			if (category.equalsIgnoreCase(strings[140]) || category.equalsIgnoreCase(strings[72])) {
				this.contentPanel = this.addEntry(strings[162], mode, variant, this.contentPanel);
				this.contentPanel = this.addEntry(strings[104], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[37], this.item)) {
				this.contentPanel = this.addEntry(strings[37], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[57], this.item)) {
				this.contentPanel = this.addEntry(strings[57], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[80], this.item)) {
				this.contentPanel = this.addEntry(strings[80], mode, variant, this.contentPanel);
			}

			if (Settings2.isEnabledForPart(strings[131], this.item)) {
				this.contentPanel = this.addEntry(strings[131], mode, variant, this.contentPanel);
			}

			return this.contentPanel;
		}
	}

	private void styleHeaderLabel(JLabel label, Font font, String key) {
		int style = font.getStyle();
		key = Messages.get(key);
		label.setText(key);
		label.setHorizontalAlignment(0);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setOpaque(true);
		label.setBackground(Color.white);
		label.setFont(font.deriveFont(style ^ 1));
	}

	private JPanel addActionRows(JPanel panel) {
		JLabel header1 = new JLabel();
		JLabel header2 = new JLabel();
		JLabel header3 = new JLabel();
		JLabel header4 = new JLabel();
		JLabel header5 = new JLabel();
		Font font = header1.getFont();
		this.styleHeaderLabel(header1, font, strings[41]);
		this.styleHeaderLabel(header2, font, strings[7]);
		this.styleHeaderLabel(header3, font, strings[43]);
		this.styleHeaderLabel(header4, font, strings[157]);
		this.styleHeaderLabel(header5, font, strings[154]);
		this.contentPanel.add(header1, strings[58]);
		this.contentPanel.add(header2, strings[94]);
		this.contentPanel.add(header4, strings[58]);
		this.contentPanel.add(header5, strings[89]);
		if (this.item == null) {
			return panel;
		} else {
			this.item.getTypeName();
			if (Settings2.isEnabledForPart(strings[79], this.item)) {
				this.addActionEntry(panel, strings[33]);
			}

			if (Settings2.isEnabledForPart(strings[120], this.item)) {
				this.addActionEntry(panel, strings[19]);
			}

			if (Settings2.isEnabledForPart(strings[16], this.item)) {
				this.addActionEntry(panel, strings[10]);
			}

			if (Settings2.isEnabledForPart(strings[105], this.item)) {
				this.addActionEntry(panel, strings[143]);
			}

			if (Settings2.isEnabledForPart(strings[126], this.item)) {
				this.addActionEntry(panel, strings[0]);
			}

			if (Settings2.isEnabledForPart(strings[25], this.item)) {
				this.addActionEntry(panel, strings[171]);
			}

			return panel;
		}
	}

	private JPanel addActionEntry(JPanel panel, String key)
	{
		if (this.item == null) {
			return panel;
		} else {
			int mode = 1;
			int variant = -1;
			String prefix = Messages.get(strings[103]);
			String caption;
			String formatted;
			String valueText;
			int status;
			switch(key.hashCode()) {
				default:
					return panel;
				case -1303520506:
					if (key.equals(strings[143])) {
						caption = strings[9];
						formatted = Settings2.formatDefaultC();
						if (!"".equals(formatted) && formatted != null) {
							formatted = prefix + formatted + "";
						} else {
							formatted = "";
						}

						valueText = this.item.getValueText(TextureKey.buildKey(key, -1, -1, false, false, false, false, true));
						status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
					} else {
						return panel;
					}
					break;
				case -172990407:
					if (key.equals(strings[33])) {
						caption = strings[26];
						formatted = Settings2.formatDefaultB();
						if (!"".equals(formatted) && formatted != null) {
							formatted = prefix + formatted + "";
						} else {
							formatted = "";
						}

						valueText = this.item.getValueText(TextureKey.buildKey(key, -1, -1, false, false, false, false, true));
						status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
					} else {
						return panel;
					}
					break;
				case -105785488:
					if (key.equals(strings[0])) {
						caption = strings[53];
						formatted = Settings2.formatAngleRadians();
						if (!"".equals(formatted) && formatted != null) {
							formatted = prefix + formatted + "";
						} else {
							formatted = "";
						}

						valueText = this.item.getValueText(TextureKey.buildKey(key, -1, -1, false, false, false, false, false));
						status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
					} else {
						return panel;
					}
					break;
				case 162147447:
					if (key.equals(strings[19])) {
						caption = strings[95];
						formatted = Settings2.formatDefaultC();
						if (!"".equals(formatted) && formatted != null) {
							formatted = prefix + formatted + "";
						} else {
							formatted = "";
						}

						valueText = this.item.getValueText(TextureKey.buildKey(key, -1, -1, false, false, false, false, true));
						status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
					} else {
						return panel;
					}
					break;
				case 553127678:
					if (key.equals(strings[171])) {
						caption = strings[152];
						formatted = Settings2.formatDefaultD();
						if (!"".equals(formatted) && formatted != null) {
							formatted = prefix + formatted + "";
						} else {
							formatted = "";
						}

						valueText = this.item.getValueText(TextureKey.buildKey(key, -1, -1, false, false, false, false, true));
						status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
					} else {
						return panel;
					}
					break;
				case 1204876936:
					if (key.equals(strings[10])) {
						caption = strings[113];
						formatted = Settings2.formatDefaultC();
						if (!"".equals(formatted) && formatted != null) {
							formatted = prefix + formatted + "";
						} else {
							formatted = "";
						}

						valueText = this.item.getValueText(TextureKey.buildKey(key, -1, -1, false, false, false, false, true));
						status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
					} else {
						return panel;
					}
					break;
			}

			ImageIcon icon;
			if (status == 1) {
				icon = this.okIcon;
			} else if (status == 0) {
				icon = this.errorIcon;
			} else {
				icon = this.noIcon;
			}

			JLabel label = this.createLabel(caption, true);
			panel.add(label, strings[58]);
			panel.add(this.createLabel(formatted, false), strings[142]);
			panel.add(this.createLabel(valueText, false), strings[58]);
			label = this.createLabel("", false);
			if (icon != this.noIcon) {
				label.setIcon(icon);
			}

			panel.add(label, strings[89]);
			return panel;
		}
	}

	public JPanel addEntry(String key, int mode,
								 int variant, JPanel panel)
	{
		String value = null;
		String detail = null;
		String reference = null;
		int status = -1;
		String caption = null;
		String prefix = Messages.get(strings[65]);
		switch(key.hashCode()) {
			case -1575937732:
				if (key.equals(strings[167])) {
					caption = strings[38];
					value = this.item.getValueText(TextureKey.buildKey(key, mode, variant, true, false, false, false, true))
							+ strings[100] + Settings2.formatDefaultA() + "";
					detail = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					reference = this.item.getValueText(TextureKey.buildKey(strings[70], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case -1575937731:
				if (key.equals(strings[134])) {
					caption = strings[24];
					value = this.item.getValueText(TextureKey.buildKey(key, mode, variant, true, false, false, false, true))
							+ strings[100] + Settings2.formatDefaultA() + "";
					detail = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					reference = this.item.getValueText(TextureKey.buildKey(strings[5], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case -140825662:
				if (key.equals(strings[138])) {
					caption = Messages.get(strings[20]);
					value = Settings2.formatLastAngle();
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, false));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case -70627923:
				if (key.equals(strings[96])) {
					caption = Messages.get(strings[61]);
					value = Settings2.formatAngleDegrees(this.item.getAngle());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, false));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 68371:
				if (key.equals(strings[34])) {
					caption = strings[93];
					value = Settings2.formatRangeByName(this.item.getScale());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 68378:
				if (key.equals(strings[169])) {
					caption = strings[135];
					value = Settings2.formatLookupRange(strings[12], this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 68379:
				if (key.equals(strings[50])) {
					caption = strings[55];
					value = Settings2.formatLookupRange(strings[86], this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 2107613:
				if (key.equals(strings[35])) {
					caption = strings[101];
					value = Settings2.formatRangeByName(this.item.getScale());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 2107620:
				if (key.equals(strings[47])) {
					caption = strings[170];
					value = Settings2.formatLookupRange(strings[12], this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 2107621:
				if (key.equals(strings[59])) {
					caption = strings[90];
					value = Settings2.formatLookupRange(strings[86], this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 2119804:
				if (key.equals(strings[73])) {
					caption = Messages.get(strings[36]);
					value = Settings2.formatLookupRange(strings[124], this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 65336306:
				if (key.equals(strings[92])) {
					caption = strings[145];
					value = Settings2.formatLookupRange(strings[124], this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 149755244:
				if (key.equals(strings[68])) {
					caption = strings[111];
					value = Settings2.formatRange(this.item.getRange());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 307391947:
				if (key.equals(strings[107])) {
					caption = Messages.get(strings[8]);
					value = Settings2.formatPartValue(this.item);
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1129361141:
				if (key.equals(strings[132])) {
					caption = Messages.get(strings[110]);
					value = Settings2.formatPartValue(this.item);
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1258443860:
				if (key.equals(strings[11])) {
					caption = Messages.get(strings[87]);
					value = Settings2.formatPartValue(this.item);
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1866133176:
				if (key.equals(strings[85])) {
					caption = "";
					value = Settings2.formatRangeByName(this.item.getScale());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(strings[54], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1866133183:
				if (key.equals(strings[147])) {
					caption = "";
					value = Settings2.formatLookupRange(key, this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(strings[144], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1866133184:
				if (key.equals(strings[160])) {
					caption = "";
					value = Settings2.formatLookupRange(key, this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(strings[139], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1866133186:
				if (key.equals(strings[2])) {
					caption = "";
					value = this.item.getValueText(TextureKey.buildKey(key, mode, variant, true, false, false, false, true))
							+ strings[133] + this.item.getSecondaryValue(key) + "";
					detail = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					reference = this.item.getValueText(TextureKey.buildKey(strings[141], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1866133187:
				if (key.equals(strings[151])) {
					caption = "";
					value = this.item.getValueText(TextureKey.buildKey(key, mode, variant, true, false, false, false, true))
							+ strings[100] + this.item.getSecondaryValue(key) + "";
					detail = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					reference = this.item.getValueText(TextureKey.buildKey(strings[39], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 1866133188:
				if (key.equals(strings[119])) {
					caption = "";
					value = this.item.getValueText(TextureKey.buildKey(key, mode, variant, true, false, false, false, true))
							+ strings[100] + this.item.getSecondaryValue(key) + "";
					detail = this.item.getValueText(TextureKey.buildKey(key, mode, variant, false, false, false, false, true));
					reference = this.item.getValueText(TextureKey.buildKey(strings[123], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			case 2015553911:
				if (key.equals(strings[82])) {
					caption = Messages.get(strings[74]);
					value = Settings2.formatLookupRange(key, this.item.getValues());
					if (!"".equals(value) && value != null) {
						value = prefix + value + "";
					} else {
						value = "";
					}

					detail = " ";
					reference = this.item.getValueText(TextureKey.buildKey(strings[17], mode, variant, false, false, false, false, true));
					status = this.item.getStatus(TextureKey.buildIndexedKey(key, mode, variant));
				}
				break;
			default:
				break;
		}

		ImageIcon icon;
		if (status == 1) {
			icon = this.okIcon;
		} else if (status == 0) {
			icon = this.errorIcon;
		} else {
			icon = this.noIcon;
		}

		JLabel label = this.createLabel(caption, true);
		panel.add(label, strings[164]);
		panel.add(this.createLabel(value, false), strings[58]);
		panel.add(this.createLabel(detail, false), strings[58]);
		panel.add(this.createLabel(reference, false), strings[58]);
		label = this.createLabel("", false);
		if (icon != this.noIcon) {
			label.setIcon(icon);
		}

		panel.add(label, strings[165]);
		return panel;
	}

	private JLabel createLabel(String text, boolean bold) {
		JLabel label = new JLabel();
		label.setText(text);
		label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		label.setHorizontalAlignment(0);
		if (bold) {
			this.boldLabel(label);
		}

		label.setOpaque(true);
		label.setBackground(Color.white);
		return label;
	}

	private void boldLabel(JLabel label)
	{
		Font font = label.getFont();
		label.setFont(font.deriveFont(font.getStyle() | 1));
	}

	final void rebuild()
	{
		String token = ToolBarPanel.getToken();
		if (this.viewState == null) {
			return;
		}
		this.contentPanel.removeAll();
		this.contentPanel.revalidate();
		this.contentPanel.repaint();
		this.contentPanel.setLayout(new MigLayout(strings[51], strings[108], strings[83]));
		int mode = this.viewState.getMode();
		if (mode == 2) {
			this.modeText = strings[14];
		} else {
			this.modeText = strings[109];
		}

		if (this.item == null) {
			return;
		}
		String category = this.item.getCategory();
		if (this.item.isValidFor(mode)) {
			this.statusIcon = this.okIcon;
		} else {
			this.statusIcon = this.noIcon;
		}

		int state = this.item.getActiveState();
		lockCheck:
		{
			if (state == 1) {
				this.activeStateIcon = this.activeIcon;
				if (this.item.getLockState() == 1) {
					this.lockIcon = this.warningIcon;
					if (token != null) {
						break lockCheck;
					}
				}

				if (this.item.getLockState() == 0) {
					this.lockIcon = this.errorIcon;
					if (token != null) {
						break lockCheck;
					}
				}
			}

			if (state == 0) {
				this.activeStateIcon = this.inactiveIcon;
			}
		}

		visibilityCheck:
		{
			state = this.item.getVisibility(mode);
			if (state == 1) {
				this.visibilityIcon = this.okIcon;
				if (token != null) {
					break visibilityCheck;
				}
			}

			if (state == 0) {
				this.visibilityIcon = this.errorIcon;
			}
		}

		groupCheck:
		{
			state = this.item.getGroupState(strings[23]);
			if (state == 1) {
				this.groupIcon = this.okIcon;
				if (token != null) {
					break groupCheck;
				}
			}

			if (state == 0) {
				this.groupIcon = this.errorIcon;
				if (token == null) {
					this.groupIcon = this.errorIcon;
				}
			} else {
				this.groupIcon = this.errorIcon;
			}
		}

		rows:
		{
			unknownCategory:
			{
				minimalRows:
				{
					fullRows:
					{
						extendedRows:
						{
							advancedRows:
							{
								switch(category.hashCode()) {
									case -1846435544:
										if (!category.equals(strings[15])) {
											break unknownCategory;
										}
										break extendedRows;
									case -1812257982:
										if (!category.equals(strings[30])) {
											break unknownCategory;
										}
										break advancedRows;
									case -1103457724:
										if (!category.equals(strings[63])) {
											break unknownCategory;
										}
										break fullRows;
									case 2104238:
										if (!category.equals(strings[77])) {
											break unknownCategory;
										}
										break minimalRows;
									case 2507666:
										if (!category.equals(strings[22])) {
											break unknownCategory;
										}
										break;
									case 93087508:
										if (!category.equals(strings[155])) {
											break unknownCategory;
										}
										this.addBasicRows();
										if (token == null) {
											break;
										}
										break rows;
									case 1347703757:
										if (!category.equals(strings[129])) {
											break unknownCategory;
										}
										break advancedRows;
									default:
										break unknownCategory;
								}

								this.addStandardRows();
								if (token != null) {
									break rows;
								}
							}

							this.addAdvancedRows();
							if (token != null) {
								break rows;
							}
						}

						this.addExtendedRows();
						if (token != null) {
							break rows;
						}
					}

					this.addFullRows();
					if (token != null) {
						break rows;
					}
				}

				this.addMinimalRows();
				if (token != null) {
					break rows;
				}
			}

			this.addRow("", Messages.get(strings[78]));
		}

		this.buildItemPanel(mode, -1);
		SceneElement otherPart = Settings2.findOtherPart(this.item);
		if (otherPart != null && otherPart instanceof QuadFace && strings[49].equals(otherPart.getTypeName()))
		{
			String caption = Messages.get(strings[52]);
			String ownText = this.item.getDisplayText();
			String otherText = otherPart.getDisplayText();
			this.addRow(caption, ownText + strings[91] + otherText, true);
			this.addActionRows(this.contentPanel);
		}

	}

	@Override
	public void onModified(TaskConfig config)
	{
		String token = ToolBarPanel.getToken();
		switch(config.getSettings())
		{
			case SRC_LOCATOR_NAME_MODIFIED:
			case NAME_MODIFIED:
			case ITEM_GROUP_MODIFIED:
			case COMMENTS_MODIFIED:
			case HYPERLINK_MODIFIED:
			case CREATE_MODE_TERMINATED:
				break;
			case STRUCTURE_MODIFIED:
			case MATRIX_MODIFIED:
				if(!config.isEnabled())
				{
					this.rebuild();
					if (token == null) {
						break;
					}
				}
				return;
			default:
				return;
		}

		this.rebuild();
	}

	// Decodes the string table: chunks of the encoded data, each XOR-ed with a salt and a 7-step key.
	 static
	 {
		String[] decoded = new String[172];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\u0011';
		int position = -1;
		int salt = 1;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0:
						key = 7;
						break;
					case 1:
						key = 4;
						break;
					case 2:
						key = 86;
						break;
					case 3:
						key = 80;
						break;
					case 4:
						key = 18;
						break;
					case 5:
						key = 56;
						break;
					default:
						key = 120;
						break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			salt = 35;
			lastPart = true;
		}
		strings = decoded;
		INFO_STRINGS_KEY = strings[4];
	}
}
