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

import org.apache.logging.log4j.Logger;

public class InfoPanel extends JPanel implements EventHandler {
    private static final String DEFAULT_KEY;
    private ImageIcon iconNeutral;
    private ImageIcon iconOk;
    private ImageIcon iconWarning;
    private ImageIcon iconError;
    private ImageIcon iconBlank;
    private ImageIcon iconPending;
    private ImageIcon iconNone = null;
    private JPanel detailPanel = new JPanel();
    private BaseShape item = null;
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    private ModelViewPanel owner = null;
    private ImageIcon primaryIcon;
    private ImageIcon secondaryIcon;
    private ImageIcon tertiaryIcon;
    private ImageIcon thirdIcon;
    private ImageIcon fourthIcon;
    private String summaryText;
    private static final String[] STRINGS;

    // Decodes the packed string table: each chunk is XOR-decoded with a rotating key.
    static {
        String[] table = new String[172];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int xorBase = 123;
        boolean secondPart = false;
        while (true) {
            String chunk = packed.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 94;
                        break;
                    case 4:
                        key = 31;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            xorBase = 51;
            secondPart = true;
        }
        STRINGS = table;
        DEFAULT_KEY = STRINGS[36];
    }

    public InfoPanel(String title, PanelContext context, ModelViewPanel ownerPanel) {
        this.primaryIcon = this.iconError;
        this.secondaryIcon = this.iconError;
        this.tertiaryIcon = this.iconNeutral;
        this.thirdIcon = this.iconNeutral;
        this.fourthIcon = this.iconNeutral;
        this.owner = ownerPanel;
        AppState.getInstance().addListener(this);
        if (this.owner != null) {
            this.owner.setListener(this);
        }
        String iconPath = STRINGS[7];
        try {
            this.iconBlank = IconLoader.loadIcon(iconPath, STRINGS[50], 16);
            this.iconNeutral = IconLoader.loadIcon(iconPath, STRINGS[98], 16);
            this.iconOk = IconLoader.loadIcon(iconPath, STRINGS[99], 16);
            this.iconWarning = IconLoader.loadIcon(iconPath, STRINGS[115], 16);
            this.iconError = IconLoader.loadIcon(iconPath, STRINGS[1], 16);
            this.iconPending = IconLoader.loadIcon(iconPath, STRINGS[149], 16);
        } catch (Exception e) {
            Logger logger = Log.logger;
            String message = e.getMessage();
            logger.error(STRINGS[42] + message);
        }
        setLayout(new MigLayout(STRINGS[45]));
        add(this.detailPanel, STRINGS[166]);
        this.item = null;
        addComponentListener(new ResizeListener3(this));
        try {
            refresh();
        } catch (Exception e2) {
            Logger log = Log.logger;
            String text = Log.describe(e2);
            log.error(text);
        }
    }

    public void reload() {
        refresh();
    }

    public void setItem(BaseShape item) {
        this.item = item;
        SwingUtilities.invokeLater(() -> {
            refresh();
        });
    }

    private void addFullRows() {
        try {
            try {
                addRow(STRINGS[65], this.item.getTitle());
                addRow(STRINGS[170], this.item.getCategory());
                if (this.item.getProperty(STRINGS[22]) != null) {
                    addRow(Messages.translate(STRINGS[90], new Object[0]), this.item.getProperty(STRINGS[160]).toString());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                if (this.item.getProperty(STRINGS[125]) != null) {
                    addRow(Messages.translate(STRINGS[47], new Object[0]), this.item.getProperty(STRINGS[75]).toString(), 2, true);
                }
            } catch (Exception e2) {
                throw wrapException(e2);
            }
            addIconRow(Messages.translate(STRINGS[143], new Object[0]), this.primaryIcon);
            addIconRow(Messages.translate(STRINGS[67], new Object[0]), this.secondaryIcon);
            addIconRow(Messages.translate(STRINGS[94], new Object[0]), this.tertiaryIcon);
            addIconRow(Messages.translate(STRINGS[66], new Object[0]), this.thirdIcon, 2, true);
        } catch (Exception e3) {
            Logger log = Log.logger;
            String text = Log.describe(e3);
            log.error(text);
        }
    }

    private void addCoreRows() {
        addRow(STRINGS[141], this.item.getTitle());
        addRow(STRINGS[29], this.item.getCategory());
        if (this.item.getProperty(STRINGS[160]) != null) {
            addRow(Messages.translate(STRINGS[53], new Object[0]), this.item.getProperty(STRINGS[160]).toString());
        }
        if (this.item.getProperty(STRINGS[75]) != null) {
            addRow(Messages.translate(STRINGS[103], new Object[0]), this.item.getProperty(STRINGS[75]).toString(), 2, true);
        }
        addIconRow(Messages.translate(STRINGS[15], new Object[0]), this.primaryIcon);
        addIconRow(Messages.translate(STRINGS[81], new Object[0]), this.thirdIcon, true);
    }

    private void addCoreRowsWithQ() {
        addRow(STRINGS[141], this.item.getTitle());
        addRow(STRINGS[29], this.item.getCategory());
        if (this.item.getProperty(STRINGS[160]) != null) {
            addRow(Messages.translate(STRINGS[53], new Object[0]), this.item.getProperty(STRINGS[160]).toString());
        }
        if (this.item.getProperty(STRINGS[75]) != null) {
            addRow(Messages.translate(STRINGS[103], new Object[0]), this.item.getProperty(STRINGS[75]).toString(), 2, true);
        }
        addIconRow(Messages.translate(STRINGS[15], new Object[0]), this.primaryIcon);
        addIconRow(Messages.translate(STRINGS[81], new Object[0]), this.thirdIcon, true);
        addIconRow(Messages.translate(STRINGS[109], new Object[0]), this.fourthIcon, true);
    }

    private void addCoreRowsExtended() {
        addRow(STRINGS[141], this.item.getTitle());
        addRow(STRINGS[29], this.item.getCategory());
        if (this.item.getProperty(STRINGS[160]) != null) {
            addRow(Messages.translate(STRINGS[53], new Object[0]), this.item.getProperty(STRINGS[160]).toString());
        }
        if (this.item.getProperty(STRINGS[75]) != null) {
            addRow(Messages.translate(STRINGS[103], new Object[0]), this.item.getProperty(STRINGS[75]).toString(), 2, true);
        }
        addIconRow(Messages.translate(STRINGS[15], new Object[0]), this.primaryIcon);
        addIconRow(Messages.translate(STRINGS[81], new Object[0]), this.thirdIcon, true);
        addIconRow(Messages.translate(STRINGS[55], new Object[0]), this.fourthIcon, true);
    }

    private void addRevisionRows() {
        addRow(STRINGS[141], this.item.getTitle());
        addRow(STRINGS[29], this.item.getCategory());
        if (this.item.getProperty(STRINGS[150]) != null) {
            addRow(Messages.translate(STRINGS[100], new Object[0]), (String) this.item.getProperty(STRINGS[51]));
        }
        if (this.item.getProperty(STRINGS[43]) != null) {
            addRow(Messages.translate(STRINGS[8], new Object[0]), (String) this.item.getProperty(STRINGS[105]));
        }
        if (this.item.getProperty(STRINGS[24]) != null) {
            addRow(Messages.translate(STRINGS[107], new Object[0]), (String) this.item.getProperty(STRINGS[11]), true);
        }
        addRow(Messages.translate(STRINGS[158], new Object[0]), this.summaryText);
        addIconRow(Messages.translate(STRINGS[15], new Object[0]), this.primaryIcon);
        addIconRow(Messages.translate(STRINGS[93], new Object[0]), this.secondaryIcon, 2);
        addIconRow(Messages.translate(STRINGS[81], new Object[0]), this.thirdIcon, 2, true);
    }

    private void addSimpleRows() {
        try {
            try {
                addRow(STRINGS[141], this.item.getTitle());
                addRow(STRINGS[29], this.item.getCategory());
                if (this.item.getProperty(STRINGS[160]) != null) {
                    addRow(Messages.translate(STRINGS[53], new Object[0]), this.item.getProperty(STRINGS[160]).toString());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                if (this.item.getProperty(STRINGS[75]) != null) {
                    addRow(Messages.translate(STRINGS[103], new Object[0]), this.item.getProperty(STRINGS[75]).toString(), 2, true);
                }
            } catch (Exception e2) {
                throw wrapException(e2);
            }
            addIconRow(Messages.translate(STRINGS[15], new Object[0]), this.primaryIcon);
            addIconRow(Messages.translate(STRINGS[81], new Object[0]), this.thirdIcon, 2, true);
        } catch (Exception e3) {
            Logger log = Log.logger;
            String text = Log.describe(e3);
            log.error(text);
        }
    }

    private void addRow(String label, String value, int maxRows, boolean isMultiline) {
        try {
            JLabel labelComponent = new JLabel("");
            JLabel valueComponent = new JLabel("");
            String prefix = "";
            String displayValue = value == null ? "" : value;
            labelComponent.setText(label);
            labelComponent.setOpaque(true);
            labelComponent.setBackground(new Color(240, 240, 240));
            labelComponent.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            labelComponent.setHorizontalAlignment(4);
            boldLabel(labelComponent);
            this.detailPanel.add(labelComponent, STRINGS[123]);
            valueComponent.setText(" " + displayValue);
            valueComponent.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            valueComponent.setOpaque(true);
            valueComponent.setBackground(new Color(240, 240, 240));
            if (isMultiline) {
                prefix = prefix + STRINGS[61];
            }
            if (maxRows > 0) {
                prefix = prefix + STRINGS[89] + maxRows;
            }
            this.detailPanel.add(valueComponent, STRINGS[118] + prefix);
        } catch (Exception e) {
            Logger log = Log.logger;
            String text = Log.describe(e);
            log.error(text);
        }
    }

    private void addRow(String label, String value) {
        try {
            addRow(label, value, 0, false);
        } catch (Exception e) {
            Logger log = Log.logger;
            String text = Log.describe(e);
            log.error(text);
        }
    }

    private void addRow(String label, String value, boolean allowGrow) {
        addRow(label, value, 0, allowGrow);
    }

    private void addIconRow(String label, ImageIcon icon, int maxRows, boolean isMultiline) {
        JLabel labelComponent = new JLabel();
        JLabel valueComponent = new JLabel();
        String prefix = "";
        labelComponent.setText(label);
        labelComponent.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        labelComponent.setHorizontalAlignment(4);
        labelComponent.setOpaque(true);
        Color background = new Color(240, 240, 240);
        boldLabel(labelComponent);
        this.detailPanel.add(labelComponent, STRINGS[136]);
        valueComponent.setIcon(icon);
        valueComponent.setOpaque(true);
        if (icon == this.iconError) {
            background = new Color(255, 220, 220);
        }
        if (icon == this.iconOk) {
            background = new Color(230, 255, 230);
        }
        if (icon == this.iconWarning) {
            background = new Color(255, 255, 230);
        }
        labelComponent.setBackground(background);
        valueComponent.setBackground(background);
        valueComponent.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        if (maxRows > 0) {
            prefix = prefix + STRINGS[130] + maxRows;
        }
        if (isMultiline) {
            prefix = prefix + STRINGS[154];
        }
        this.detailPanel.add(valueComponent, STRINGS[88] + prefix);
    }

    private void addIconRow(String label, ImageIcon icon) {
        addIconRow(label, icon, 0, false);
    }

    private void addIconRow(String label, ImageIcon icon, boolean allowGrow) {
        addIconRow(label, icon, 0, allowGrow);
    }

    private void addIconRow(String label, ImageIcon icon, int maxRows) {
        addIconRow(label, icon, maxRows, false);
    }

    public void applyStyles(String[] styles) {
        StyleSheet styleSheet = this.htmlKit.getStyleSheet();
        for (String style : styles) {
            styleSheet.addRule(style);
        }
    }

    private JPanel buildPanel(int detailState, int subLimit) {
        JLabel heading1 = new JLabel();
        JLabel heading2 = new JLabel();
        JLabel heading3 = new JLabel();
        JLabel heading4 = new JLabel();
        JLabel heading5 = new JLabel();
        Font headingFont = heading1.getFont();
        styleHeader(heading1, headingFont, STRINGS[114]);
        styleHeader(heading2, headingFont, STRINGS[113]);
        styleHeader(heading3, headingFont, STRINGS[79]);
        styleHeader(heading4, headingFont, STRINGS[155]);
        styleHeader(heading5, headingFont, STRINGS[72]);
        this.detailPanel.add(heading1, STRINGS[44]);
        this.detailPanel.add(heading2, STRINGS[121]);
        this.detailPanel.add(heading3, STRINGS[121]);
        this.detailPanel.add(heading4, STRINGS[121]);
        this.detailPanel.add(heading5, STRINGS[64]);
        if (this.item == null) {
            return this.detailPanel;
        }
        String trackerType = this.item.getTypeName();
        if (SettingsStore.isAllowedForTracker(STRINGS[80], this.item)) {
            this.detailPanel = addValueRows(STRINGS[97], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[95], this.item)) {
            this.detailPanel = addValueRows(STRINGS[96], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[145], this.item)) {
            this.detailPanel = addValueRows(STRINGS[147], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[110], this.item)) {
            this.detailPanel = addValueRows(STRINGS[46], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[60], this.item)) {
            this.detailPanel = addValueRows(STRINGS[3], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[37], this.item)) {
            this.detailPanel = addValueRows(STRINGS[102], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[74], this.item)) {
            this.detailPanel = addValueRows(STRINGS[16], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[78], this.item)) {
            this.detailPanel = addValueRows(STRINGS[5], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[169], this.item)) {
            this.detailPanel = addValueRows(STRINGS[35], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[134], this.item)) {
            this.detailPanel = addValueRows(STRINGS[49], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[131], this.item)) {
            this.detailPanel = addValueRows(STRINGS[152], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[129], this.item)) {
            this.detailPanel = addValueRows(STRINGS[62], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[9], this.item)) {
            this.detailPanel = addValueRows(STRINGS[70], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[68], this.item)) {
            this.detailPanel = addValueRows(STRINGS[87], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[58], this.item)) {
            this.detailPanel = addValueRows(STRINGS[41], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[76], this.item)) {
            this.detailPanel = addValueRows(STRINGS[14], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[126], this.item)) {
            this.detailPanel = addValueRows(STRINGS[168], detailState, subLimit, this.detailPanel);
        }
        if (trackerType.equalsIgnoreCase(STRINGS[144]) || trackerType.equalsIgnoreCase(STRINGS[18])) {
            this.detailPanel = addValueRows(STRINGS[10], detailState, subLimit, this.detailPanel);
            this.detailPanel = addValueRows(STRINGS[91], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[159], this.item)) {
            this.detailPanel = addValueRows(STRINGS[85], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[73], this.item)) {
            this.detailPanel = addValueRows(STRINGS[116], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[124], this.item)) {
            this.detailPanel = addValueRows(STRINGS[20], detailState, subLimit, this.detailPanel);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[108], this.item)) {
            this.detailPanel = addValueRows(STRINGS[153], detailState, subLimit, this.detailPanel);
        }
        return this.detailPanel;
    }

    private void styleHeader(JLabel label, Font font, String text) {
        label.setText(Messages.translate(text, new Object[0]));
        label.setHorizontalAlignment(0);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        label.setFont(font.deriveFont(font.getStyle() ^ 1));
    }

    private JPanel buildHeader(JPanel panel) {
        JLabel item = new JLabel();
        JLabel group = new JLabel();
        JLabel status = new JLabel();
        JLabel activity = new JLabel();
        JLabel state = new JLabel();
        Font headerFont = item.getFont();
        styleHeader(item, headerFont, STRINGS[63]);
        styleHeader(group, headerFont, STRINGS[164]);
        styleHeader(status, headerFont, STRINGS[59]);
        styleHeader(activity, headerFont, STRINGS[69]);
        styleHeader(state, headerFont, STRINGS[21]);
        this.detailPanel.add(item, STRINGS[121]);
        this.detailPanel.add(group, STRINGS[17]);
        this.detailPanel.add(activity, STRINGS[121]);
        this.detailPanel.add(state, STRINGS[84]);
        if (this.item == null) {
            return panel;
        }
        this.item.getCategory();
        if (SettingsStore.isAllowedForTracker(STRINGS[2], this.item)) {
            addDetailRows(panel, STRINGS[71]);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[138], this.item)) {
            addDetailRows(panel, STRINGS[139]);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[104], this.item)) {
            addDetailRows(panel, STRINGS[101]);
        }
        int selected = 1;
        if (SettingsStore.isAllowedForTracker(STRINGS[128], this.item)) {
            addDetailRows(panel, STRINGS[132]);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[6], this.item)) {
            addDetailRows(panel, STRINGS[120]);
        }
        if (SettingsStore.isAllowedForTracker(STRINGS[135], this.item)) {
            addDetailRows(panel, STRINGS[28]);
        }
        return panel;
    }

    private JPanel addDetailRows(JPanel panel, String type) {
        ImageIcon icon;
        if (this.item == null) {
            return panel;
        }
        String itemLabel = null;
        String configValue = null;
        String statusValue = null;
        int configuredValue = 1;
        int stateIndex = -1;
        int stateCode = -1;
        String prefix = Messages.translate(STRINGS[162], new Object[0]);
        switch (type.hashCode()) {
            case -1303520506:
                if (type.equals(STRINGS[132])) {
                    itemLabel = STRINGS[30];
                    String formatted = SettingsStore.formatStepN();
                    configValue = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    statusValue = this.item.getValueText(HeaderParser.buildName(type, -1, -1, false, false, false, false, true));
                    stateCode = this.item.getStateCode(HeaderParser.buildKey(type, configuredValue, stateIndex));
                    break;
                }
                return panel;
            case -172990407:
                if (type.equals(STRINGS[71])) {
                    itemLabel = STRINGS[83];
                    String formatted = SettingsStore.formatStepM();
                    configValue = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    statusValue = this.item.getValueText(HeaderParser.buildName(type, -1, -1, false, false, false, false, true));
                    stateCode = this.item.getStateCode(HeaderParser.buildKey(type, configuredValue, stateIndex));
                    break;
                }
                return panel;
            case -105785488:
                if (type.equals(STRINGS[120])) {
                    itemLabel = STRINGS[151];
                    String formatted = SettingsStore.formatStepO();
                    configValue = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    statusValue = this.item.getValueText(HeaderParser.buildName(type, -1, -1, false, false, false, false, false));
                    stateCode = this.item.getStateCode(HeaderParser.buildKey(type, configuredValue, stateIndex));
                    break;
                }
                return panel;
            case 162147447:
                if (type.equals(STRINGS[139])) {
                    itemLabel = STRINGS[26];
                    String formatted = SettingsStore.formatStepN();
                    configValue = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    statusValue = this.item.getValueText(HeaderParser.buildName(type, -1, -1, false, false, false, false, true));
                    stateCode = this.item.getStateCode(HeaderParser.buildKey(type, configuredValue, stateIndex));
                    break;
                }
                return panel;
            case 553127678:
                if (type.equals(STRINGS[28])) {
                    itemLabel = STRINGS[127];
                    String formatted = SettingsStore.formatStepP();
                    configValue = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    statusValue = this.item.getValueText(HeaderParser.buildName(type, -1, -1, false, false, false, false, true));
                    stateCode = this.item.getStateCode(HeaderParser.buildKey(type, configuredValue, stateIndex));
                    break;
                }
                return panel;
            case 1204876936:
                if (type.equals(STRINGS[101])) {
                    itemLabel = STRINGS[140];
                    String formatted = SettingsStore.formatStepN();
                    configValue = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    statusValue = this.item.getValueText(HeaderParser.buildName(type, -1, -1, false, false, false, false, true));
                    stateCode = this.item.getStateCode(HeaderParser.buildKey(type, configuredValue, stateIndex));
                    break;
                }
                return panel;
            default:
                return panel;
        }
        if (stateCode == 1) {
            icon = this.iconOk;
        } else if (stateCode == 0) {
            icon = this.iconError;
        } else {
            icon = this.iconNone;
        }
        JLabel itemLabelComponent = createLabel(itemLabel, true);
        panel.add(itemLabelComponent, STRINGS[121]);
        panel.add(createLabel(configValue, false), STRINGS[0]);
        panel.add(createLabel(statusValue, false), STRINGS[121]);
        JLabel emptyActivity = createLabel("", false);
        if (icon != this.iconNone) {
            emptyActivity.setIcon(icon);
        }
        panel.add(emptyActivity, STRINGS[84]);
        return panel;
    }

    public JPanel addValueRows(String extra1, int extra2, int extra3, JPanel panel) {
        String val1 = null;
        String val2 = null;
        String val3 = null;
        int val4 = -1;
        String label = null;
        String prefix = Messages.translate(STRINGS[25], new Object[0]);
        switch (extra1.hashCode()) {
            case -1575937732:
                if (extra1.equals(STRINGS[40])) {
                    label = STRINGS[77];
                    String formatted = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, true, false, false, false, true));
                    String suffix = SettingsStore.getDefaultSuffix();
                    val1 = formatted + STRINGS[106] + suffix + "";
                    val2 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[137], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case -1575937731:
                if (extra1.equals(STRINGS[167])) {
                    label = STRINGS[82];
                    String formatted = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, true, false, false, false, true));
                    String suffix = SettingsStore.getDefaultSuffix();
                    val1 = formatted + STRINGS[106] + suffix + "";
                    val2 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[13], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case -140825662:
                if (extra1.equals(STRINGS[168])) {
                    label = Messages.translate(STRINGS[19], new Object[0]);
                    String formatted = SettingsStore.formatSettingValue();
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, false));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case -70627923:
                if (extra1.equals(STRINGS[14])) {
                    label = Messages.translate(STRINGS[23], new Object[0]);
                    String formatted = SettingsStore.formatDegreesFromRadians(this.item.getAngle());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, false));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 68371:
                if (extra1.equals(STRINGS[152])) {
                    label = STRINGS[152];
                    String formatted = SettingsStore.getRangeByName(this.item.getRangeName());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 68378:
                if (extra1.equals(STRINGS[5])) {
                    label = STRINGS[5];
                    String formatted = SettingsStore.formatRangeForPair(STRINGS[46], this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 68379:
                if (extra1.equals(STRINGS[35])) {
                    label = STRINGS[35];
                    String formatted = SettingsStore.formatRangeForPair(STRINGS[3], this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 2107613:
                if (extra1.equals(STRINGS[41])) {
                    label = STRINGS[41];
                    String formatted = SettingsStore.getRangeByName(this.item.getRangeName());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 2107620:
                if (extra1.equals(STRINGS[62])) {
                    label = STRINGS[62];
                    String formatted = SettingsStore.formatRangeForPair(STRINGS[46], this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 2107621:
                if (extra1.equals(STRINGS[70])) {
                    label = STRINGS[70];
                    String formatted = SettingsStore.formatRangeForPair(STRINGS[3], this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 2119804:
                if (extra1.equals(STRINGS[49])) {
                    label = Messages.translate(STRINGS[33], new Object[0]);
                    String formatted = SettingsStore.formatRangeForPair(STRINGS[102], this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 65336306:
                if (extra1.equals(STRINGS[87])) {
                    label = STRINGS[87];
                    String formatted = SettingsStore.formatRangeForPair(STRINGS[102], this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 149755244:
                if (extra1.equals(STRINGS[85])) {
                    label = STRINGS[38];
                    String formatted = SettingsStore.containsTokenC(this.item.getTokens());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 307391947:
                if (extra1.equals(STRINGS[116])) {
                    label = Messages.translate(STRINGS[146], new Object[0]);
                    String formatted = SettingsStore.formatTrackerValue(this.item);
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1129361141:
                if (extra1.equals(STRINGS[20])) {
                    label = Messages.translate(STRINGS[57], new Object[0]);
                    String formatted = SettingsStore.formatTrackerValue(this.item);
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1258443860:
                if (extra1.equals(STRINGS[153])) {
                    label = Messages.translate(STRINGS[34], new Object[0]);
                    String formatted = SettingsStore.formatTrackerValue(this.item);
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1866133176:
                if (extra1.equals(STRINGS[16])) {
                    label = "";
                    String formatted = SettingsStore.getRangeByName(this.item.getRangeName());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[111], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1866133183:
                if (extra1.equals(STRINGS[46])) {
                    label = "";
                    String formatted = SettingsStore.formatRangeForPair(extra1, this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[54], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1866133184:
                if (extra1.equals(STRINGS[3])) {
                    label = "";
                    String formatted = SettingsStore.formatRangeForPair(extra1, this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[171], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1866133186:
                if (extra1.equals(STRINGS[97])) {
                    label = "";
                    String formatted = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, true, false, false, false, true));
                    String shape = this.item.getUnit(extra1);
                    val1 = formatted + STRINGS[117] + shape + "";
                    val2 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[92], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1866133187:
                if (extra1.equals(STRINGS[96])) {
                    label = "";
                    String formatted = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, true, false, false, false, true));
                    String shape = this.item.getUnit(extra1);
                    val1 = formatted + STRINGS[106] + shape + "";
                    val2 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[157], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 1866133188:
                if (extra1.equals(STRINGS[147])) {
                    label = "";
                    String formatted = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, true, false, false, false, true));
                    String shape = this.item.getUnit(extra1);
                    val1 = formatted + STRINGS[106] + shape + "";
                    val2 = this.item.getValueText(HeaderParser.buildName(extra1, extra2, extra3, false, false, false, false, true));
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[119], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            case 2015553911:
                if (extra1.equals(STRINGS[102])) {
                    label = Messages.translate(STRINGS[48], new Object[0]);
                    String formatted = SettingsStore.formatRangeForPair(extra1, this.item.getRanges());
                    val1 = ("".equals(formatted) || formatted == null) ? "" : prefix + formatted + "";
                    val2 = " ";
                    val3 = this.item.getValueText(HeaderParser.buildName(STRINGS[161], extra2, extra3, false, false, false, false, true));
                    val4 = this.item.getStateCode(HeaderParser.buildKey(extra1, extra2, extra3));
                    break;
                }
                break;
            default:
                break;
        }
        ImageIcon displayIcon = null;
        if (val4 == 1) {
            displayIcon = this.iconOk;
        } else if (val4 == 0) {
            displayIcon = this.iconError;
        } else {
            displayIcon = this.iconNone;
        }
        JLabel labelA = createLabel(label, true);
        panel.add(labelA, STRINGS[121]);
        panel.add(createLabel(val1, false), STRINGS[121]);
        panel.add(createLabel(val2, false), STRINGS[121]);
        panel.add(createLabel(val3, false), STRINGS[121]);
        JLabel statusLabel = createLabel("", false);
        if (displayIcon != this.iconNone) {
            statusLabel.setIcon(displayIcon);
        }
        panel.add(statusLabel, STRINGS[84]);
        return panel;
    }

    private JLabel createLabel(String text, boolean boldFlag) {
        JLabel result = new JLabel();
        result.setText(text);
        result.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        result.setHorizontalAlignment(0);
        if (boldFlag) {
            boldLabel(result);
        }
        result.setOpaque(true);
        result.setBackground(Color.white);
        return result;
    }

    private void boldLabel(JLabel label) {
        Font font = label.getFont();
        label.setFont(font.deriveFont(font.getStyle() | 1));
    }

    final void refresh() {
        if (this.owner == null) {
            return;
        }
        this.detailPanel.removeAll();
        this.detailPanel.revalidate();
        this.detailPanel.repaint();
        this.detailPanel.setLayout(new MigLayout(STRINGS[27], STRINGS[4], STRINGS[112]));
        int viewMode = this.owner.getViewMode();
        this.summaryText = viewMode == 2 ? STRINGS[133] : STRINGS[148];
        if (this.item == null) {
            return;
        }
        String trackerType = this.item.getTypeName();
        if (this.item.isVisibleInView(viewMode)) {
            this.primaryIcon = this.iconOk;
        } else {
            this.primaryIcon = this.iconNone;
        }
        int selectionState = this.item.getPrimaryState();
        if (selectionState == 1) {
            this.secondaryIcon = this.iconBlank;
            if (this.item.getSecondaryState() == 1) {
                this.tertiaryIcon = this.iconWarning;
            } else if (this.item.getSecondaryState() == 0) {
                this.tertiaryIcon = this.iconError;
            }
        } else if (selectionState == 0) {
            this.secondaryIcon = this.iconPending;
        }
        int singleFrameState = this.item.getViewState(viewMode);
        if (singleFrameState == 1) {
            this.thirdIcon = this.iconOk;
        } else if (singleFrameState == 0) {
            this.thirdIcon = this.iconError;
        }
        int fourthState = this.item.getFlagState(STRINGS[165]);
        if (fourthState == 1) {
            this.fourthIcon = this.iconOk;
        } else if (fourthState == 0) {
            this.fourthIcon = this.iconError;
        } else {
            this.fourthIcon = this.iconError;
        }
        String typeLabel = trackerType;
        if (typeLabel.equals(STRINGS[31])) {
            addCoreRowsWithQ();
        } else if (typeLabel.equals(STRINGS[156]) || typeLabel.equals(STRINGS[12])) {
            addRevisionRows();
        } else if (typeLabel.equals(STRINGS[122])) {
            addCoreRowsExtended();
        } else if (typeLabel.equals(STRINGS[142])) {
            addSimpleRows();
        } else if (typeLabel.equals(STRINGS[39])) {
            addCoreRows();
        } else if (typeLabel.equals(STRINGS[52])) {
            addFullRows();
        } else {
            addRow("", Messages.translate(STRINGS[86], new Object[0]));
        }
        buildPanel(viewMode, -1);
        BaseShape linkedItem = SettingsStore.findPartnerTracker(this.item);
        if (linkedItem != null && (linkedItem instanceof PlanarQuad) && STRINGS[163].equals(linkedItem.getCategory())) {
            String linkLabel = Messages.translate(STRINGS[56], new Object[0]);
            String firstName = this.item.getName();
            String secondName = linkedItem.getName();
            addRow(linkLabel, firstName + STRINGS[32] + secondName, true);
            buildHeader(this.detailPanel);
        }
    }

    @Override
    public void handleEvent(ItemEvent2 event) {
        switch (event.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                refresh();
                return;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                if (event.isAdjusting()) {
                    return;
                }
                refresh();
                return;
            default:
                return;
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
