/*
 * Builds a Swing settings dialog whose tabs edit viewer, display and debug options for the
 * document that is open at the moment. The constructor builds the tab panels in a fixed order,
 * adding some of them only when certain ExportFormat flags are enabled, and then copies stored
 * values into the controls through updateFromSettings. Changes to the controls flow back through
 * saveSettings. It walks from the holder to the current dockable, its document panel, editor and
 * dockable item to reach a ViewerSettings, then writes converted slider values into it. A shared
 * updating flag blocks that write-back while the dialog is pushing values into its own controls,
 * so those programmatic setValue calls do not echo back into the settings. A static string table,
 * filled once by the static initializer, supplies layout constraints, message keys and tab titles,
 * and the static current field tracks the dialog opened last.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that also serves as a KeyHandler: through consumesKey it claims keys for as long as its
 * window is active. The static fields are shared by every instance, so the selected tab and the
 * current key carry over from one dialog to the next.
 */
public class Config extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * getFlags returns this array as it stands, and no statement in this class assigns it.
     */
    private static String[] flags;
    /** Whether scene objects trace their parent and node changes to the log. */
    public static boolean env;

    public static String[] getFlags() {
        return flags;
    }

    /**
     * The constructor sets this field before it builds anything. dispose clears it only when it
     * still points at the dialog being disposed, so a newer dialog stays current after an older
     * one closes.
     */
    private static Config current;

    /** The settings dialog opened last and not yet disposed, or null. */
    public static Config current() {
        return current;
    }

    /**
     * Loads the image from the URL and scales it to a size by size square with smooth scaling. The
     * aspect ratio is not kept, so a 64x32 image at size 16 becomes 16x16.
     */
    public static javax.swing.ImageIcon loadIcon(java.net.URL url, int size) {
        java.awt.Image image = new javax.swing.ImageIcon(url).getImage();
        return new javax.swing.ImageIcon(image.getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
    }
    /**
     * Checked for null in the constructor. It supplies the settings context through getSettings,
     * the current dockable, the owner window and the real-time and preview switches.
     */
    @NonNull
    private ConfigHolder project;
    private JPanel contentPanel;
    private JTabbedPane tabbedPane;
    private JPanel displayPanel;
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JRadioButton thirdRadio;
    private JPanel unitsPanel;
    private JPanel viewOptionsPanel;
    private JPanel mainPanel;
    private JPanel sizePanel;
    private JPanel gridPanel;
    private JPanel statsPanel;
    private TreePanel treePanel;
    private JPanel modePanel;
    private FontSpec fontCombo;
    private JCheckBox checkBoxB;
    private JCheckBox checkBoxA;
    private JComboBox<Object> unitCombo;
    private JSlider scaleSlider;
    private JSlider markerSizeSlider;
    private JSlider thicknessSlider;
    private JSlider labelSizeSlider;
    private JSlider maxDistanceSlider;
    private JSlider fovSlider;
    private JSlider fontSizeSlider;
    private JSlider primaryOpacitySlider;
    private JSlider primaryWidthSlider;
    private JSlider primaryThicknessSlider;
    /**
     * Package-private, unlike most of the sliders, so other code in this package can reach it
     * directly.
     */
    JSlider secondaryOpacitySlider;
    private JSlider secondaryWidthSlider;
    private JSlider secondaryThicknessSlider;
    JSlider secondarySpreadSlider;
    JSlider minSpeedSlider;
    JSlider maxSpeedSlider;
    /**
     * Re-entrancy guard. It is true while the dialog writes into its own controls or into the
     * settings context. saveSettings, saveToSettings, updateFromSettings and the apply methods do
     * nothing while it is set, so a slider moved by code does not save itself back.
     */
    private boolean updating = false;
    /**
     * A single listener shared by the Escape key binding; it disposes the dialog.
     */
    private ActionListener closeListener = e -> dispose();
    private ActionBox debugPanel;
    private JLabel titleLabel;

    /**
     * The minimum size is set again on every layout pass, before the superclass lays out the
     * children, so the 430x450 floor holds even after a resize.
     */
    @Override
    public void doLayout() {
        setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }

    /**
     * Called on each use rather than cached, so every read and write goes to whatever context the
     * holder returns at that moment.
     */
    @NonNull
    private AppContext3 getSettings() {
        return project.getContext();
    }

    public Config(JFrame owner, @NonNull ConfigHolder project) {
        super(owner);
        // Fails with NullPointerException, carrying a message from the string table, before any
        // other field is touched.
        this.project = Objects.requireNonNull(project, strings[43]);
        // Registered as current before any panel is built, so the field is set even when building
        // fails further down.
        current = this;
        // TOOLKIT_EXCLUDE keeps this dialog usable while a modal dialog blocks the other windows
        // of the application.
        setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        KeyStroke keyStroke =
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog from
        // whichever child has the focus.
        getRootPane().registerKeyboardAction(closeListener, keyStroke, 2);
        // Any exception while building is logged and swallowed, so the constructor still returns a
        // dialog, possibly with some tabs or controls missing.
        try {
            setSize(437, 500);
            setLocationRelativeTo(project.getOwner());
            setTitle(Messages2.get(strings[124]));
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            setResizable(true);
            contentPanel = new JPanel();
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setLayout(new BorderLayout(0, 0));
            setContentPane(contentPanel);
            // 1 is SwingConstants.TOP, which puts the tabs along the top edge.
            tabbedPane = new JTabbedPane(1);
            tabbedPane.setBorder(null);
            contentPanel.add(tabbedPane, strings[24]);
            // The three radios and unitsPanel are created before the tabs because createDisplayTab
            // places them in mainPanel, and onRadioChanged, updateTabVisibility and saveToSettings
            // all read which one is selected.
            firstRadio = new JRadioButton(Messages2.get(strings[158]));
            secondRadio = new JRadioButton(Messages2.get(strings[86]));
            thirdRadio = new JRadioButton(Messages2.get(strings[62]));
            unitsPanel = new JPanel();
            unitsPanel.setBorder(null);
            createDisplayTab();
            createAreaTab();
            // When the touch-screen format is enabled, up to four tabs are skipped, so the stats
            // and tree tabs move to lower indexes. Callers of selectTab and the stored selectedTab
            // both depend on this count.
            if (!ExportFormat.TOUCH_SCREEN.isEnabled()) {
                addView3DTab();
                addCloudTab();
                addComponentTab();
                addDebugTab();
            }
            addStatsTab();
            addTreeTab();
            // The listener is attached only after every tab has been added. Adding the first tab
            // selects it and fires a change event, and that event must not overwrite the
            // selectedTab index kept from an earlier dialog.
            tabbedPane.addChangeListener(this::onTabChanged);
            // updateFromSettings sets the radios from the stored settings first.
            // updateTabVisibility then reads those radios to show or hide panels and restores the
            // saved tab index.
            updateFromSettings();
            updateTabVisibility();
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Installs an empty preview panel so that no preview area shows. It then removes each chooser
     * panel whose display name matches any of five entries in the string table, and keeps the
     * rest.
     */
    public static JColorChooser createColorChooser() {
        JColorChooser colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());
        AbstractColorChooserPanel[] panels =
                colorChooser.getChooserPanels();
        int i = 0;
        for (int n = panels.length; i < n; ++i) {
            AbstractColorChooserPanel accp = panels[i];
            String displayName = accp.getDisplayName();
            if (displayName.equals(strings[146])
                    || displayName.equals(strings[17])
                    || displayName.equals(strings[5])
                    || displayName.equals(strings[44])
                    || displayName.equals(strings[37])) {
                colorChooser.removeChooserPanel(accp);
            }
        }
        return colorChooser;
    }

    /**
     * Builds the first tab. mainPanel holds the radio group, modePanel with the scale slider and
     * style combo, gridPanel with the preview, field-of-view and font-size controls, and
     * viewOptionsPanel with the font and checkboxes. sizePanel holds the marker, thickness and
     * label sliders. Every slider gets a listener class that is handed this dialog.
     */
    private void createDisplayTab() {
        displayPanel = new JPanel();
        displayPanel.setBorder(null);
        tabbedPane.addTab(Messages2.get(strings[29]), null, displayPanel, null);
        displayPanel.setLayout(new MigLayout(strings[160], strings[98], strings[142]));
        mainPanel = new JPanel();
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[140]), 4, 2, null));
        displayPanel.add(mainPanel, strings[143]);
        mainPanel.setLayout(new MigLayout("", strings[63], strings[7]));
        mainPanel.add(unitsPanel, strings[157]);
        ButtonGroup buttonGroup = new ButtonGroup();
        unitsPanel.setLayout(new MigLayout(strings[49], strings[65], strings[116]));
        unitsPanel.add(firstRadio, strings[95]);
        // The first radio starts selected, so the group has a choice even when the stored settings
        // do not set one.
        firstRadio.setSelected(true);
        buttonGroup.add(firstRadio);
        unitsPanel.add(secondRadio, strings[73]);
        buttonGroup.add(secondRadio);
        unitsPanel.add(thirdRadio, strings[26]);
        buttonGroup.add(thirdRadio);
        modePanel = new JPanel();
        mainPanel.add(modePanel, strings[59]);
        modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        modePanel.setLayout(new MigLayout("", strings[88], strings[38]));
        JLabel sliderLabel = new JLabel(Messages2.get(strings[1]));
        modePanel.add(sliderLabel, strings[34]);
        sliderLabel.setToolTipText(Messages2.get(strings[113]));
        // The range comes from ViewerSettings at build time. ScaleListener receives the dialog so
        // it can call back into it.
        scaleSlider = new JSlider(
                ViewerSettings.getMinSize(),
                ViewerSettings.getMaxSize());
        scaleSlider.addChangeListener(new ScaleListener(this));
        // The label shows the raw slider number as whole centimetres. saveToSettings converts the
        // same number from centimetres to metres, so 150 is stored as 1.5.
        FormBuilder.installSlider(scaleSlider,
                (val) -> new BoundedValue<>(LengthUnit.CENTIMETER, val).format(0));
        modePanel.add(scaleSlider, strings[14]);
        JLabel unitLabel = new JLabel(Messages2.get(strings[74]));
        modePanel.add(unitLabel, strings[139]);
        unitCombo = new JComboBox<>();
        modePanel.add(unitCombo, strings[22]);
        unitCombo.addItem(Messages2.get(strings[156]));
        unitCombo.addItem(Messages2.get(strings[80]));
        // Each combo change saves right away. During loading the updating guard makes saveSettings
        // return at once.
        unitCombo.addActionListener(e -> saveSettings());
        gridPanel = new JPanel();
        mainPanel.add(gridPanel, strings[35]);
        gridPanel.setBorder(null);
        gridPanel.setLayout(new MigLayout("", strings[47], strings[68]));
        JCheckBox gridCheckBox = new JCheckBox(Messages2.get(strings[71]));
        // Disabled and given no listener. saveToSettings writes showGrid as false whatever this
        // box shows.
        gridCheckBox.setEnabled(false);
        gridPanel.add(gridCheckBox, strings[137]);
        JCheckBox previewCheckBox = new JCheckBox(Messages2.get(strings[127]));
        previewCheckBox.setEnabled(true);
        // Starts from the current PreviewPanel state and writes back to it directly, bypassing
        // ViewerSettings and saveSettings.
        previewCheckBox.setSelected(PreviewPanel.isPreviewShown());
        gridPanel.add(previewCheckBox, strings[162]);
        previewCheckBox.addActionListener(e -> PreviewPanel.setPreviewShown(previewCheckBox.isSelected()));
        JLabel fovLabel = new JLabel(Messages2.get(strings[0]));
        fovLabel.setToolTipText(Messages2.get(strings[31]));
        gridPanel.add(fovLabel, strings[147]);
        // The slider counts tenths of a metre. The label shows val * 0.1 m, so 25 reads 2.5.
        // saveToSettings treats the same 25 as decimetres, which also gives 2.5 m, and
        // updateFromSettings converts metres back to decimetres and rounds.
        fovSlider = new JSlider(10, 300);
        fovSlider.addChangeListener(new FovListener(this));
        FormBuilder.installSlider(fovSlider,
                (val) -> new BoundedValue<>(LengthUnit.METRE, val * 0.1f).format(1));
        gridPanel.add(fovSlider, strings[121]);
        JLabel fontSizeLabel = new JLabel(Messages2.get(strings[135]));
        fontSizeLabel.setToolTipText(Messages2.get(strings[18]));
        gridPanel.add(fontSizeLabel, strings[23]);
        // Shown with one decimal as metres and stored with no unit conversion, so 12 is saved as
        // 12.
        fontSizeSlider = new JSlider(0, 40);
        fontSizeSlider.addChangeListener(new FontSizeListener(this));
        FormBuilder.installSlider(fontSizeSlider,
                (val) -> new BoundedValue<>(LengthUnit.METRE, val).format(1));
        gridPanel.add(fontSizeSlider, strings[161]);
        viewOptionsPanel = new JPanel();
        viewOptionsPanel.setBorder(new EtchedBorder(
                EtchedBorder.LOWERED, null, null));
        mainPanel.add(viewOptionsPanel, strings[30]);
        viewOptionsPanel.setLayout(new MigLayout("", strings[9], strings[159]));
        // Fixed to one family from the string table and to the first entry, and not editable.
        // saveToSettings stores its family as the label value.
        fontCombo = new FontSpec();
        fontCombo.setEditable(false);
        fontCombo.setFamily(strings[108]);
        fontCombo.setSelectedIndex(0);
        fontCombo.setFont(new Font(strings[66],
                Font.BOLD, 12));
        fontCombo.addActionListener(e -> saveSettings());
        viewOptionsPanel.add(fontCombo, strings[11]);
        checkBoxA = new JCheckBox(Messages2.get(strings[92]));
        checkBoxA.addChangeListener(new CheckBoxAListener(this));
        viewOptionsPanel.add(checkBoxA, strings[93]);
        checkBoxB = new JCheckBox(Messages2.get(strings[16]));
        checkBoxB.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBoxB.addChangeListener(new CheckBoxBListener(this));
        viewOptionsPanel.add(checkBoxB, strings[90]);
        JCheckBox checkBoxC = new JCheckBox(Messages2.get(strings[105]));
        viewOptionsPanel.add(checkBoxC, strings[148]);
        // Added to the panel but hidden, and it has no listener.
        checkBoxC.setVisible(false);
        JLabel distanceLabel = new JLabel(Messages2.get(strings[119]));
        distanceLabel.setToolTipText(Messages2.get(strings[153]));
        viewOptionsPanel.add(distanceLabel, strings[111]);
        // Each step is 10 cm. The label shows 10 * val cm, so 25 reads 250 cm, and saveToSettings
        // stores that as 2.5 m. updateFromSettings reverses this by dividing the rounded
        // centimetres by 10.
        maxDistanceSlider = new JSlider(1, 100);
        maxDistanceSlider.addChangeListener(new MaxDistanceListener(this));
        FormBuilder.installSlider(maxDistanceSlider,
                (val) -> new BoundedValue<>(LengthUnit.CENTIMETER, 10 * val).format(0));
        viewOptionsPanel.add(maxDistanceSlider, strings[115]);
        // The third radio passes false to switch real-time and preview off, and the other two pass
        // true.
        thirdRadio.addActionListener(e -> onRadioChanged(false));
        secondRadio.addActionListener(e -> onRadioChanged(true));
        firstRadio.addActionListener(e -> onRadioChanged(true));
        sizePanel = new JPanel();
        sizePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[76]), 4, 2, null));
        displayPanel.add(sizePanel, strings[118]);
        sizePanel.setLayout(new MigLayout("", strings[78], strings[54]));
        JLabel markerSizeLabel = new JLabel(Messages2.get(strings[70]));
        markerSizeLabel.setToolTipText(Messages2.get(strings[77]));
        sizePanel.add(markerSizeLabel, strings[163]);
        JLabel widthLabel = new JLabel(Messages2.get(strings[112]));
        widthLabel.setHorizontalAlignment(SwingConstants.LEFT);
        sizePanel.add(widthLabel, strings[6]);
        widthLabel.setToolTipText(Messages2.get(strings[12]));
        // The range is 20 to 250 cm, which saveToSettings stores as 0.2 to 2.5 m.
        markerSizeSlider = new JSlider(
                20, 250);
        FormBuilder.installSlider(markerSizeSlider,
                (val) -> new BoundedValue<>(LengthUnit.CENTIMETER, val).format(0));
        sizePanel.add(markerSizeSlider, strings[69]);
        markerSizeSlider.addChangeListener(new MarkerSizeListener(this));
        // The label shows the plain number, but saveToSettings reads it as centimetres, so 1 to 10
        // is stored as 0.01 to 0.1 m.
        thicknessSlider = new JSlider(
                1, 10);
        FormBuilder.installSlider(thicknessSlider);
        sizePanel.add(thicknessSlider, strings[33]);
        thicknessSlider.addChangeListener(new ThicknessListener(this));
        JLabel labelSizeLabel = new JLabel(Messages2.get(strings[89]));
        labelSizeLabel.setToolTipText(Messages2.get(strings[40]));
        sizePanel.add(labelSizeLabel, strings[42]);
        // Each step stands for 200 cm. A value of 3 is saved as 600 cm, which is 6 m.
        // updateFromSettings divides the rounded centimetres by 200 with integer division, so 650
        // cm gives 3.
        labelSizeSlider = new JSlider(1, 10);
        FormBuilder.installSlider(labelSizeSlider);
        labelSizeSlider.addChangeListener(new LabelSizeListener(this));
        sizePanel.add(labelSizeSlider, strings[91]);
        displayPanel.setBounds(0, 0, 425, 500);
    }

    /**
     * Updates panel visibility, sets both the real-time and preview switches on the holder to b,
     * and then saves. The save writes the smoothing and wireframe flags taken from the same
     * radios.
     */
    private void onRadioChanged(boolean b) {
        updateTabVisibility();
        project.setRealTime(b);
        project.setPreview(b);
        saveSettings();
    }

    /**
     * Builds the second tab: the speed range sliders, a licence-gated group of link-mode radios, a
     * hidden stats panel laid out by absolute bounds, and the secondary panel with the spread and
     * opacity sliders.
     */
    private void createAreaTab() {
        JPanel areaPanel = new JPanel();
        tabbedPane.addTab(Messages2.get(strings[56]), null, areaPanel, null);
        areaPanel.setLayout(new MigLayout(strings[125], strings[151], strings[72]));
        JPanel areaOptionsPanel = new JPanel();
        areaPanel.add(areaOptionsPanel, strings[2]);
        JPanel rangesPanel = new JPanel();
        rangesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[102]), 4, 2, null));
        areaPanel.add(rangesPanel, strings[32]);
        rangesPanel.setLayout(new MigLayout("", strings[61], strings[51]));
        JLabel minSpeedLabel = new JLabel(Messages2.get(strings[103]));
        minSpeedLabel.setToolTipText(Messages2.get(strings[104]));
        rangesPanel.add(minSpeedLabel, strings[163]);
        JLabel maxSpeedLabel = new JLabel(Messages2.get(strings[97]));
        maxSpeedLabel.setToolTipText(Messages2.get(strings[128]));
        maxSpeedLabel.setHorizontalAlignment(SwingConstants.LEFT);
        rangesPanel.add(maxSpeedLabel, strings[6]);
        // The upper bound is read from DisplaySettings once, at build time. loadFromSettings caps
        // the stored value at the same bound before calling setValue.
        minSpeedSlider = new JSlider(1, DisplaySettings.getActiveSpeedMin());
        FormBuilder.installSlider(minSpeedSlider,
                (val) -> new BoundedValue<>(LengthUnit.METRE, val).format(0));
        minSpeedSlider.addChangeListener(new MinSpeedListener(this));
        rangesPanel.add(minSpeedSlider, strings[69]);
        maxSpeedSlider = new JSlider(1, DisplaySettings.getActiveSpeedMax());
        FormBuilder.installSlider(maxSpeedSlider,
                (val) -> new BoundedValue<>(LengthUnit.METRE, val).format(0));
        maxSpeedSlider.addChangeListener(new MaxSpeedListener(this));
        rangesPanel.add(maxSpeedSlider, strings[60]);
        JPanel linksPanel = new JPanel();
        areaPanel.add(linksPanel, strings[67]);
        linksPanel.setLayout(new MigLayout("", strings[82], strings[152]));
        // Falls back to DEFAULT when the property map is null or has no entry for the key.
        PropertyMap pm = getSettings().getPropertyMap();
        SiteDisplayMode siteDisplayMode = SiteDisplayMode.DEFAULT;
        if (pm != null) {
            siteDisplayMode = DebugFlags.parse(pm.getOrDefault(strings[46],
                    SiteDisplayMode.DEFAULT.toString()));
        }
        boolean licensed = false;
        AppHolder session = AppHolder.current();
        if (session.getLicense() != null) {
            licensed = session.getLicense().isLicensed();
        }
        // Without a licence, the two site local-area modes fall back to DEFAULT. This matches the
        // two radios for them, which are disabled below.
        if (!licensed && (siteDisplayMode == SiteDisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || siteDisplayMode == SiteDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
            siteDisplayMode = SiteDisplayMode.DEFAULT;
        }
        JLabel linksLabel = new JLabel(Messages2.get(strings[21]));
        linksPanel.add(linksLabel, strings[122]);
        // When no licence is present, the label switches to a different message.
        if (!licensed) {
            linksLabel.setText(Messages2.get(strings[123]));
        }
        JRadioButton[] radios = new JRadioButton[]{
                new JRadioButton(Messages2.get(strings[19])),
                new JRadioButton(Messages2.get(strings[117])),
                new JRadioButton(Messages2.get(strings[99])),
                new JRadioButton(Messages2.get(strings[75])),
        };
        linksPanel.add(radios[0], strings[134]);
        radios[0].setEnabled(true);
        linksPanel.add(radios[1], strings[8]);
        radios[1].setEnabled(true);
        linksPanel.add(radios[2], strings[64]);
        radios[2].setEnabled(licensed);
        linksPanel.add(radios[3], strings[150]);
        radios[3].setEnabled(licensed);
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(radios[0]);
        btnGroup.add(radios[1]);
        btnGroup.add(radios[2]);
        btnGroup.add(radios[3]);
        // Mode codes map to radios as code minus one, so code 1 selects radios[0] and code 4
        // selects radios[3]. A code of 0 or below leaves all four unselected.
        if (siteDisplayMode.getCode() > 0) {
            radios[siteDisplayMode.getCode() - 1].setSelected(true);
        }
        // This local variable shadows the statsPanel field, which addStatsTab assigns later. The
        // panel is built hidden, and its children are placed by absolute bounds because its layout
        // is null.
        JPanel statsPanel = new JPanel();
        statsPanel.setLayout(null);
        statsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[48]), 4, 2, null));
        areaPanel.add(statsPanel, strings[149]);
        statsPanel.setVisible(false);
        JLabel fontLabel = new JLabel(Messages2.get(strings[141]));
        fontLabel.setToolTipText(Messages2.get(strings[45]));
        fontLabel.setBounds(10, 77, 64, 14);
        statsPanel.add(fontLabel);
        FontSpec fontSpec = new FontSpec();
        fontSpec.setSelectedIndex(0);
        fontSpec.setFamily(strings[79]);
        fontSpec.setFont(new Font(strings[41],
                Font.BOLD, 12));
        fontSpec.setEditable(false);
        fontSpec.setBounds(10, 20, 218, 20);
        statsPanel.add(fontSpec);
        JCheckBox shadow = new JCheckBox(Messages2.get(strings[85]));
        shadow.setBounds(253, 20, 58, 23);
        statsPanel.add(shadow);
        JCheckBox bgcheckbox = new JCheckBox(Messages2.get(strings[28]));
        bgcheckbox.setHorizontalAlignment(SwingConstants.TRAILING);
        bgcheckbox.setBounds(313, 20, 70, 23);
        statsPanel.add(bgcheckbox);
        JLabel transparencyLabel = new JLabel(Messages2.get(strings[126]));
        transparencyLabel.setToolTipText(Messages2.get(strings[110]));
        transparencyLabel.setBounds(10, 54, 55, 14);
        statsPanel.add(transparencyLabel);
        primaryOpacitySlider = new JSlider(1, 100);
        primaryOpacitySlider.setBounds(70, 51, 330, 20);
        FormBuilder.installSlider(primaryOpacitySlider);
        statsPanel.add(primaryOpacitySlider);
        primaryWidthSlider = new JSlider(1, 30);
        primaryWidthSlider.setBounds(70, 74, 330, 20);
        FormBuilder.installSlider(primaryWidthSlider);
        statsPanel.add(primaryWidthSlider);
        primaryThicknessSlider = new JSlider(1, 10);
        primaryThicknessSlider.setBounds(70, 97, 330, 20);
        FormBuilder.installSlider(primaryThicknessSlider);
        statsPanel.add(primaryThicknessSlider);
        JLabel iconLabel = new JLabel(Messages2.get(strings[13]));
        iconLabel.setToolTipText(Messages2.get(strings[94]));
        iconLabel.setBounds(10, 100, 64, 14);
        statsPanel.add(iconLabel);
        JSlider lastSlider = new JSlider(1, 100);
        lastSlider.setBounds(70, 120, 330, 20);
        statsPanel.add(lastSlider);
        FormBuilder.installSlider(lastSlider);
        JLabel lastSliderLabel = new JLabel(Messages2.get(strings[106]));
        lastSliderLabel.setBounds(10, 123, 64, 14);
        statsPanel.add(lastSliderLabel);
        lastSliderLabel.setToolTipText(Messages2.get(strings[114]));
        JPanel secondaryPanel = new JPanel();
        secondaryPanel.setLayout(null);
        secondaryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[39]), 4, 2, null));
        areaPanel.add(secondaryPanel, strings[53]);
        JLabel transparencyLabel2 = new JLabel(Messages2.get(strings[83]));
        transparencyLabel2.setToolTipText(Messages2.get(strings[3]));
        transparencyLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        transparencyLabel2.setBounds(10, 53, 58, 14);
        secondaryPanel.add(transparencyLabel2);
        // The slider is in percent. loadFromSettings multiplies the stored fraction by 100, so
        // 0.35 shows as 35. SecondaryOpacityListener gets the dialog to carry changes back.
        secondaryOpacitySlider = new JSlider(1, 100);
        secondaryOpacitySlider.setBounds(70, 50, 330, 20);
        FormBuilder.installSlider(secondaryOpacitySlider);
        secondaryPanel.add(secondaryOpacitySlider);
        secondaryOpacitySlider.addChangeListener(new SecondaryOpacityListener(this));
        // The width slider and the thickness slider below are disabled and then hidden, so in this
        // panel only spread and opacity are visible and wired to listeners.
        secondaryWidthSlider = new JSlider(1, 10);
        secondaryWidthSlider.setEnabled(false);
        secondaryWidthSlider.setVisible(true);
        secondaryWidthSlider.setBounds(70, 73, 330, 20);
        FormBuilder.installSlider(secondaryWidthSlider);
        secondaryPanel.add(secondaryWidthSlider);
        secondaryWidthSlider.setVisible(false);
        secondaryThicknessSlider = new JSlider(1, 10);
        secondaryThicknessSlider.setEnabled(false);
        secondaryThicknessSlider.setVisible(true);
        secondaryThicknessSlider.setBounds(70, 96, 330, 20);
        FormBuilder.installSlider(secondaryThicknessSlider);
        secondaryPanel.add(secondaryThicknessSlider);
        secondaryThicknessSlider.setVisible(false);
        JLabel spreadLabel = new JLabel(Messages2.get(strings[87]));
        spreadLabel.setToolTipText(Messages2.get(strings[155]));
        spreadLabel.setHorizontalAlignment(SwingConstants.LEFT);
        spreadLabel.setBounds(10, 30, 58, 14);
        secondaryPanel.add(spreadLabel);
        // Like opacity, this slider is in percent and is loaded from a stored fraction times 100.
        secondarySpreadSlider = new JSlider(1, 100);
        secondarySpreadSlider.setVisible(true);
        FormBuilder.installSlider(secondarySpreadSlider);
        secondarySpreadSlider.setBounds(70, 27, 330, 20);
        secondaryPanel.add(secondarySpreadSlider);
        secondarySpreadSlider.addChangeListener(new SecondarySpreadListener(this));
    }

    /**
     * The tab appears only when the view3D format is available and the quality check on the
     * settings context passes. StylePanel is given the holder itself rather than the settings
     * context.
     */
    private void addView3DTab() {
        if (ExportFormat.view3D.isAvailable()
                && !Quality.VERY_LOW.isBelow(getSettings().getQuality())) {
            StylePanel panel = new StylePanel(project);
            tabbedPane.addTab(Messages2.get(strings[109]), null, panel, null);
        }
    }

    /**
     * Assigns the statsPanel field, not the hidden local panel of the same name from
     * createAreaTab.
     */
    private void addStatsTab() {
        statsPanel = createStatsPanel();
        tabbedPane.addTab(Messages2.get(strings[57]), null, statsPanel, null);
    }

    private void addTreeTab() {
        treePanel = createTreePanel();
        tabbedPane.addTab(Messages2.get(strings[154]), null, treePanel, null);
    }

    /**
     * Builds the tab only when at least one of the two formats is enabled. Its title comes
     * straight from the string table without going through Messages2, and a failure while building
     * is logged and the tab is left out.
     */
    private void addCloudTab() {
        if (!ExportFormat.DEMOL_VIEW.isEnabled() && !ExportFormat.CloudSegmentation.isEnabled()) {
            return;
        }

        try {
            DevicePanel panel = new DevicePanel();
            tabbedPane.addTab(strings[132], null,
                    wrapInScrollPane(panel), null);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Added when any of the three formats is enabled. When the factory returns null, an empty
     * wrapper tab is still added.
     */
    private void addComponentTab() {
        boolean enabled = ExportFormat.anyEnabled(
                ExportFormat.ObjectConstruction,
                ExportFormat.DebugMode,
                ExportFormat.AutoDetection);
        if (!enabled) {
            return;
        }
        try {
            JComponent objectPanel = PanelFactory.create(Action2.create());
            JPanel wrapper = new JPanel();
            wrapper.setLayout(new MigLayout(strings[52], strings[130],
                    strings[58]));
            if (objectPanel != null) {
                wrapper.add(objectPanel);
            }
            tabbedPane.addTab(strings[4], null, wrapper, null);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * When neither format is enabled, debugPanel stays null, and refreshDebugPanel checks for
     * that.
     */
    private void addDebugTab() {
        if (!ExportFormat.POCFeatures.isEnabled() &&
                !ExportFormat.DebugMode.isEnabled()) {
            return;
        }
        debugPanel = createDebugPanel();
        tabbedPane.addTab(Messages2.get(strings[136]), null, debugPanel, null);
    }

    /**
     * Wraps a fresh OptionsPanel2 in the same vertical-only scroll pane used for the cloud tab.
     */
    private void addSqTab() {
        OptionsPanel2 optionsPanel = new OptionsPanel2();
        tabbedPane.addTab(Messages2.get(strings[84]), null, wrapInScrollPane(optionsPanel), null);
    }

    /**
     * Static, so the tab a user last picked is selected again in the next dialog through
     * updateTabVisibility. The static initializer resets it to 0.
     */
    private static int selectedTab;

    /**
     * Records the new index and validates the newly shown component, so its layout is worked out
     * before it paints.
     */
    private void onTabChanged(ChangeEvent e) {
        Component component = tabbedPane.getSelectedComponent();
        selectedTab = tabbedPane.getSelectedIndex();
        if (component != null) {
            component.validate();
        }
    }

    /**
     * With the horizontal bar turned off, content wider than the viewport is clipped instead of
     * scrolled sideways.
     */
    private JScrollPane wrapInScrollPane(Component component) {
        JScrollPane scrollPane = new JScrollPane(component);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    /**
     * Builds the debug tab. The left/right pair chooses which set of DisplaySettings values the
     * spinners edit. In left mode they edit leftZoom, leftScale and centerScale, and the colour
     * spinners write backgroundGreen and backgroundBlue. In right mode they edit rightZoom and
     * rightScale, and the colour spinners write backgroundRed and backgroundAlpha. The level
     * spinner can be edited only in left mode.
     */
    private ActionBox createDebugPanel() {
        ViewFlagHolder flag = new ViewFlagHolder(this);
        // Starts from backgroundRed whatever the mode, and sync later reloads it for the actual
        // mode.
        LabeledSpinner gSpinner =
                new LabeledSpinner(Messages2.get(strings[133]), 0, 255, DisplaySettings.backgroundRed);
        LabeledSpinner alphaSpinner = new LabeledSpinner(Messages2.get(strings[107]), 0, 255,
                DisplaySettings.backgroundAlpha);

        // Turns off every debug flag in the settings context. It runs after each zoom, scale or
        // level edit and after a restore.
        Runnable setRdr = () -> {
            for (DebugFlags debugFlags : getSettings().getDebugFlags()) {
                debugFlags.setActive(false);
            }
        };
        JRadioButtonMenuItem left = new JRadioButtonMenuItem(Messages2.get(strings[100]));
        JRadioButtonMenuItem right = new JRadioButtonMenuItem(Messages2.get(strings[164]));
        ButtonGroup leftOrRight = new ButtonGroup();
        leftOrRight.add(left);
        leftOrRight.add(right);

        // Writes both colour spinners into the pair for the current mode. It then hands setRdr to
        // Scheduler.schedule with two numeric arguments instead of running it at once, as the zoom
        // edits do.
        ActionListener colorRec = e -> {
            if (left.isSelected()) {
                DisplaySettings.backgroundGreen = gSpinner.getValue();
                DisplaySettings.backgroundBlue = alphaSpinner.getValue();
            } else {
                DisplaySettings.backgroundRed = gSpinner.getValue();
                DisplaySettings.backgroundAlpha = alphaSpinner.getValue();
            }
            Scheduler.schedule(setRdr, 500000000L,
                    50L);
        };

        gSpinner.setEnabled(true);
        alphaSpinner.setEnabled(true);
        gSpinner.addActionListener(colorRec);
        alphaSpinner.addActionListener(colorRec);

        // The zoom, scale and level spinners work in slider units from -100 to 100, and
        // DisplaySettings converts between those units and the stored floats in both directions.
        int sliderZoom = DisplaySettings.zoomToSlider(DisplaySettings.leftZoom);
        LabeledSpinner zoomSpinner = new LabeledSpinner(Messages2.get(strings[138]), -100, 100,
                sliderZoom);
        int sliderScale = DisplaySettings.scaleToSlider(DisplaySettings.leftScale);
        LabeledSpinner scaleSpinner = new LabeledSpinner(Messages2.get(strings[20]), -100, 100,
                sliderScale);
        int sliderLevel = DisplaySettings.levelToSlider(DisplaySettings.centerScale);
        LabeledSpinner levelSpinner = new LabeledSpinner(Messages2.get(strings[101]), -100, 100,
                sliderLevel);
        // Reloads all five spinners from the values of the current mode and toggles which ones can
        // be edited: in left mode the colour spinners are disabled and the level spinner enabled,
        // and in right mode the reverse.
        ChangeListener listener = e -> {
            if (left.isSelected()) {
                zoomSpinner.setValue(DisplaySettings.zoomToSlider(DisplaySettings.leftZoom));
                scaleSpinner.setValue(DisplaySettings.scaleToSlider(DisplaySettings.leftScale));
                levelSpinner.setValue(DisplaySettings.levelToSlider(DisplaySettings.centerScale));
                gSpinner.setValue(DisplaySettings.backgroundGreen);
                alphaSpinner.setValue(DisplaySettings.backgroundBlue);

                gSpinner.setEnabled(false);
                alphaSpinner.setEnabled(false);
                levelSpinner.setEnabled(true);
            } else {
                zoomSpinner.setValue((DisplaySettings.zoomToSlider((DisplaySettings.rightZoom))));
                scaleSpinner.setValue((DisplaySettings.scaleToSlider((DisplaySettings.rightScale))));
                levelSpinner.setValue((DisplaySettings.levelToSlider((DisplaySettings.centerScale))));
                gSpinner.setValue(DisplaySettings.backgroundRed);
                alphaSpinner.setValue(DisplaySettings.backgroundAlpha);
                gSpinner.setEnabled(true);
                alphaSpinner.setEnabled(true);
                levelSpinner.setEnabled(false);
            }
        };
        // Chooses the mode from flag.value when it is set. Otherwise it uses the current Viewer3D,
        // where any colour scheme except GRAY counts as left, and with no viewer it falls back to
        // right.
        Runnable sync = () -> {
            boolean cityScene = false;
            if (flag.value != null) {
                cityScene = flag.value;
            } else {
                Viewer3D canvas = Viewer3D.current();
                if (canvas != null) {
                    cityScene = canvas.getRenderer().getColorScheme() != ColorScheme.GRAY;
                }
            }
            if (left.isSelected() != cityScene) {
                // selecting the item fires the change listener itself
                left.setSelected(cityScene);
                right.setSelected(!cityScene);
            } else {
                // The selection already matches, so no change event will fire; calling the
                // listener directly with a null event still reloads the spinners.
                listener.stateChanged(null);
            }
        };
        // ActionBox keeps sync so that refreshDebugPanel can trigger it through fire.
        ActionBox parent = new ActionBox(this,
                1,
                sync);

        // Both listeners get setRdr and sync, so gaining focus or a component event can
        // resynchronise the panel with the renderer.
        parent.addFocusListener(new FocusSyncListener(this, setRdr, sync));
        parent.addComponentListener(new ComponentSyncListener(this, setRdr, sync, left, right, flag));
        // Converts slider units back with DisplaySettings. In right mode centerScale is left
        // alone, in line with the level spinner being disabled there.
        ActionListener actionListener = e -> {
            float zoom = DisplaySettings.sliderToZoom(zoomSpinner.getValue().intValue());
            float scale = DisplaySettings.sliderToScale(scaleSpinner.getValue().intValue());
            float level = DisplaySettings.sliderToLevel(levelSpinner.getValue().intValue());
            if (left.isSelected()) {
                DisplaySettings.leftZoom = zoom;
                DisplaySettings.leftScale = scale;
                DisplaySettings.centerScale = level;
            } else {
                DisplaySettings.rightZoom = zoom;
                DisplaySettings.rightScale = scale;
            }
            setRdr.run();
        };
        // Only the left item has a change listener. Because both items share a ButtonGroup, any
        // switch between them changes left's state and reaches the listener.
        left.addChangeListener(listener);
        zoomSpinner.addActionListener(actionListener);
        scaleSpinner.addActionListener(actionListener);
        levelSpinner.addActionListener(actionListener);
        Box horizontalBox4 = Box.createHorizontalBox();
        horizontalBox4.add(left);
        horizontalBox4.add(right);
        parent.add(horizontalBox4);
        Box horizontalBox2 = Box.createHorizontalBox();
        horizontalBox2.add(gSpinner);
        horizontalBox2.add(alphaSpinner);
        parent.add(horizontalBox2);
        parent.add(new JSeparator(SwingConstants.HORIZONTAL));
        Box horizontalBox3 = Box.createHorizontalBox();
        horizontalBox3.add(zoomSpinner);
        horizontalBox3.add(scaleSpinner);
        parent.add(horizontalBox3);
        parent.add(levelSpinner);
        // Gives the level spinner the dialog's maximum width but its own maximum height, so it can
        // widen like the paired rows without growing taller.
        levelSpinner.setMaximumSize(new Dimension(getMaximumSize().width,
                levelSpinner.getMaximumSize().height));
        parent.add(new JSeparator(SwingConstants.HORIZONTAL));
        JButton restoreBtn = new JButton(strings[10]);
        // The order matters: restore the saved arrays, turn off the debug flags, then run sync so
        // the spinners show the restored values.
        restoreBtn.addActionListener(e -> {
            DisplaySettings.restoreSavedArrays();
            setRdr.run();
            sync.run();
        });
        parent.add(restoreBtn);
        return parent;
    }

    /**
     * Does nothing when the debug tab was never built or is hidden.
     */
    public void refreshDebugPanel() {
        if (debugPanel != null && debugPanel.isVisible()) {
            debugPanel.fire();
        }
    }

    private JPanel createStatsPanel() {
        return new StatsPanel(project);
    }

    /**
     * The tree panel is bound to the registry that is current when the dialog is built.
     */
    private TreePanel createTreePanel() {
        return new TreePanel(Registry2.current());
    }

    /**
     * Indexes at or past the tab count are ignored. A negative index is not filtered, and
     * JTabbedPane rejects it with IndexOutOfBoundsException.
     */
    public void selectTab(int index) {
        if (index < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(index);
            tabbedPane.getSelectedComponent().invalidate();
        }
    }

    /**
     * The first radio shows modePanel, the second shows viewOptionsPanel, and the third hides
     * both. Each panel is revalidated so the layout closes the gap, and the stored selectedTab is
     * selected again.
     */
    private void updateTabVisibility() {
        boolean modePanelShow = firstRadio.isSelected();
        boolean viewOptionsPanelShow = secondRadio.isSelected();
        modePanel.setVisible(modePanelShow);
        viewOptionsPanel.setVisible(viewOptionsPanelShow);
        modePanel.revalidate();
        viewOptionsPanel.revalidate();
        mainPanel.revalidate();
        tabbedPane.setSelectedIndex(selectedTab);
        revalidate();
    }

    public static boolean isFeatureEnabled(String[] values) {
        return false;
    }

    /**
     * Each apply method raises the guard, forwards the value to the settings context, and lowers
     * the guard again, so any callback into the dialog during the setter is ignored.
     */
    private void applyBoundedXValue(double v, boolean silent) {
        if (!updating) {
            updating = true;
            getSettings().setMetric(v, silent);

            updating = false;
        }
    }

    final void applyAnchorYValue(double v, boolean silent) {
        if (!updating) {
            updating = true;
            getSettings().setScale(v, silent);
            updating = false;
        }
    }

    final void applyMeasXValue(double v, boolean silent) {
        if (!updating) {
            updating = true;
            getSettings().setRatio(v, silent);
            updating = false;
        }
    }

    /**
     * Skipped while the dialog is loading values into its controls.
     */
    final void applyMeasYValue(double v, boolean silent) {
        if (!updating) {
            getSettings().setDistance(v, silent);
        }
    }

    /**
     * Walks holder, current dockable, document panel, editor, dockable item and its
     * ViewerSettings, and returns quietly at the first null. Only a complete chain reaches
     * saveToSettings.
     */
    final void saveSettings() {
        if (updating) {
            return;
        }
        if (project == null) {
            return;
        }
        DockablePanel dockablePanel = project.getCurrentDockable();
        DocumentPanel documentPanel = dockablePanel != null ? dockablePanel.getContent() : null;
        if (documentPanel == null) {
            return;
        }
        ViewController viewController = documentPanel.getEditor();
        if (viewController == null) {
            return;
        }
        DockableItem dockableItem = viewController.getDockable();
        if (dockableItem == null) {
            return;
        }
        ViewerSettings viewerSettings = dockableItem.getViewerSettings();
        if (viewerSettings == null) {
            return;
        }
        saveToSettings(dockableItem, viewerSettings);
    }

    /**
     * Writes every control into the given ViewerSettings, converting slider units to metres, and
     * then refreshes the views. Setters run in order, so an exception partway leaves the earlier
     * values written; the exception is logged at debug level only.
     */
    private void saveToSettings(DockableItem dockableItem, ViewerSettings viewerSettings) {
        if (updating) {
            return;
        }
        try {
            ViewerSettings settings = null;
            if (viewerSettings != null) {
                settings = viewerSettings;
            }
            if (settings == null) {
                return;
            }
            // The first radio maps to smoothing and the second to wireframe. With the third radio
            // selected, both are false.
            boolean smoothing = firstRadio.isSelected();
            boolean wireframe = secondRadio.isSelected();
            settings.setSmoothing(smoothing);
            settings.setWireframe(wireframe);
            // Grid display is always written as false and opacity always as 1.0, whatever the
            // controls show.
            settings.setShowGrid(false);
            settings.setStyleIndex(unitCombo.getSelectedIndex());
            // Centimetres to metres: 150 becomes 1.5.
            float value = scaleSlider.getValue();
            BoundedValue boundedValue = new BoundedValue<>(LengthUnit.CENTIMETER, value);
            float meters = ((Number) boundedValue.convert(LengthUnit.METRE)).floatValue();
            settings.setScale(meters);
            float value1 = fovSlider.getValue();
            // The fov slider is read as decimetres, so 25 becomes 2.5 m, which matches its label.
            BoundedValue boundedValue2 = new BoundedValue<>(LengthUnit.DECIMETER, value1);
            float meters2 = ((Number) boundedValue2.convert(LengthUnit.METRE)).floatValue();
            settings.setFov(meters2);
            float value2 = fontSizeSlider.getValue();
            BoundedValue boundedValue3 = new BoundedValue<>(LengthUnit.METRE, value2);
            float meters3 = boundedValue3.floatValue();
            settings.setFontSize(meters3);
            // The slider is multiplied by 10 to give centimetres, so 25 becomes 250 cm, which is
            // 2.5 m.
            float value3 = maxDistanceSlider.getValue() * 10;
            BoundedValue boundedValue4 = new BoundedValue<>(LengthUnit.CENTIMETER, value3);
            float meters4 = ((Number) boundedValue4.convert(LengthUnit.METRE)).floatValue();
            settings.setMaxDistance(meters4);
            float value4 = markerSizeSlider.getValue();
            settings.setOpacity(1.0f);
            BoundedValue boundedValue5 = new BoundedValue<>(LengthUnit.CENTIMETER, value4);
            float meters5 = ((Number) boundedValue5.convert(LengthUnit.METRE)).floatValue();
            settings.setMarkerSize(meters5);
            float value5 = thicknessSlider.getValue();
            BoundedValue boundedValue6 = new BoundedValue<>(LengthUnit.CENTIMETER, value5);
            float meters6 = ((Number) boundedValue6.convert(LengthUnit.METRE)).floatValue();
            settings.setThickness(meters6);
            // Each step is 200 cm, so 3 becomes 600 cm, which is 6 m.
            float value6 = labelSizeSlider.getValue() * 200;
            BoundedValue boundedValue7 = new BoundedValue<>(LengthUnit.CENTIMETER, value6);
            float meters7 = ((Number) boundedValue7.convert(LengthUnit.METRE)).floatValue();
            settings.setLabelSize(meters7);
            settings.setLabel((String) fontCombo.getFamily());
            // A bit set: checkBoxA adds 1 and checkBoxB adds 2, so both boxes give 3 and neither
            // gives 0.
            int flags = 0;
            if (checkBoxA.isSelected()) {
                ++flags;
            }
            if (checkBoxB.isSelected()) {
                flags += 2;
            }
            settings.setIndex(flags);
            // Runs only after every setter has succeeded, since an exception jumps straight to the
            // catch.
            refreshSegments();
        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
        }
    }

    /**
     * Refreshes only when the editor is itself the document panel's component. It then also
     * refreshes every debug-flag toolbar canvas whose dockable is the same object as this item,
     * compared by identity.
     */
    private void refreshSegments() {
        if (project == null) {
            return;
        }
        DockablePanel dockablePanel = project.getCurrentDockable();
        DocumentPanel documentPanel = dockablePanel != null ? dockablePanel.getContent() : null;
        if (documentPanel == null) {
            return;
        }
        ViewController viewController = documentPanel.getEditor();
        DockableItem dockableItem = viewController.getDockable();
        if (dockableItem == null) {
            return;
        }
        if (viewController == documentPanel.getComponent()) {
            viewController.refreshContent();
            for (DebugFlags debugFlags : getSettings().getDebugFlags()) {
                Toolbar toolbar = debugFlags.getToolbar();
                if (toolbar != null) {
                    ViewController canvas = toolbar.getCanvas();
                    if (canvas.getDockable() == dockableItem) {
                        canvas.refreshContent();
                    }
                }
            }
        }
    }

    /**
     * Takes the longer side of the item's image, or 1000 when there is no file, divides it by 70
     * and caps the result at 100. A 4000x3000 image gives 57, no file gives 14, and a 10000-pixel
     * side gives 142, which is capped to 100.
     */
    public int computeIconSize(DockableItem dockableItem) {
        float size = 1E3f;
        if (dockableItem.hasFile() && dockableItem.getFileRef() != null) {
            String fileName = dockableItem.getFileRef().getName();
            Dimension dimension = ImageLoader.readSize(dockableItem.getDirectory().resolve(fileName).toFile());
            if (dimension.height > dimension.width) {
                size = dimension.height;
            } else {
                size = dimension.width;
            }
        }
        int iconSize = (int) (size / 70.0f);
        if (iconSize > 100) {
            iconSize = 100;
        }
        return iconSize;
    }

    /**
     * Each case constant is matched against key.hashCode() and then confirmed with equals, because
     * different strings can share a hash. Matched keys return the value, half of it by integer
     * division (7 gives 3) or three times it. Any other key returns the value unchanged.
     */
    public int scaleForKey(String key, int value) {
        String string = key;
        int half = value / 2;
        switch (string.hashCode()) {
            case -844695162: {
                if (string.equals(strings[129])) {
                    return value;
                }
                break;
            }
            case 70682265: {
                if (string.equals(strings[81])) {
                    return half;
                }
                break;
            }
            case 240797179: {
                if (string.equals(strings[145])) {
                    return value * 3;
                }
                break;
            }
            case 983090333: {
                if (string.equals(strings[50])) {
                    return half;
                }
                break;
            }
            case 1535055818: {
                if (string.equals(strings[15])) {
                    return half;
                }
                break;
            }
            case 1553671612: {
                if (string.equals(strings[25])) {
                    return half;
                }
                break;
            }
            case 1764510356: {
                if (string.equals(strings[131])) {
                    return half;
                }
                break;
            }
            case 2076649480: {
                if (string.equals(strings[27])) {
                    return value;
                }
                break;
            }
        }
        return value;
    }

    /**
     * Reads five numeric properties while the guard is raised. The zoom goes to the context, the
     * two fractions become percent slider positions, and the speeds are capped at the
     * DisplaySettings bounds. A missing key unboxes null and throws, which is logged at debug
     * level and skips the remaining reads. updateFromSettings runs only after finally has lowered
     * the guard, since it returns at once while the guard is set.
     */
    public void loadFromSettings() {
        try {
            double value;
            updating = true;
            PropertyMap propertyMap = getSettings().getPropertyMap();
            value = (double) propertyMap.get(strings[55]);
            getSettings().setZoomValue(value, false);
            value = (double) getSettings().getPropertyMap().get(strings[144]) * 100;
            secondaryOpacitySlider.setValue((int) value);
            value = (double) getSettings().getPropertyMap().get(strings[120]) * 100;
            secondarySpreadSlider.setValue((int) value);
            value = (double) getSettings().getPropertyMap().get(strings[96]);
            value = Math.min(value, DisplaySettings.getActiveSpeedMax());
            maxSpeedSlider.setValue((int) value);
            value = (double) getSettings().getPropertyMap().get(strings[36]);
            value = Math.min(value, DisplaySettings.getActiveSpeedMin());
            minSpeedSlider.setValue((int) value);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        } finally {
            updating = false;
        }
        updateFromSettings();
    }

    /**
     * Unregisters from the settings context first, then clears current only if it still points
     * here, then lets JDialog release the window.
     */
    @Override
    public void dispose() {
        getSettings().unregister(this);
        if (current == this) {
            current = null;
        }
        super.dispose();
    }

    /**
     * When shown, the controls are loaded and the dialog registered with the context before the
     * window appears. When hidden, it unregisters so the context stops calling back into a dialog
     * nobody can see.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            loadFromSettings();
            getSettings().register(this);
        } else {
            getSettings().unregister(this);
        }
        super.setVisible(visible);
    }

    /**
     * Pushes stored values into the controls under the guard, so their listeners do not save them
     * back. The style index comes from the active document's grid and defaults to 0. The slider
     * values are read from the ViewerSettings.getInstance() object and converted back to slider
     * units.
     */
    private void updateFromSettings() {
        if (updating) {
            return;
        }
        updating = true;
        try {
            int tabIndex = 0;
            DocumentPanel activeDocument = getSettings().getActiveDocument();
            if (activeDocument != null && activeDocument.getEditor().getGrid() != null) {
                tabIndex = activeDocument.getEditor().getGrid().getStyleIndex();
            }
            unitCombo.setSelectedIndex(tabIndex);
            float scale2 = ViewerSettings.getInstance().getScale();
            BoundedValue boundedValue = new BoundedValue<>(LengthUnit.METRE, scale2);
            float centimeters = ((Number) boundedValue.convert(LengthUnit.CENTIMETER)).floatValue();
            // Metres to rounded centimetres: 1.234 m becomes 123.
            int scale = Math.round(centimeters);
            scaleSlider.setValue(scale);
            float fov2 = ViewerSettings.getInstance().getFov();
            BoundedValue boundedValue2 = new BoundedValue<>(LengthUnit.METRE, fov2);
            int fov = Math.round(((Number) boundedValue2.convert(LengthUnit.DECIMETER)).floatValue());
            fovSlider.setValue(fov);
            float fontSizeMetres = ViewerSettings.getInstance().getFontSize();
            int fontSize = Math.round(new BoundedValue<>(LengthUnit.METRE, fontSizeMetres).floatValue());
            fontSizeSlider.setValue(fontSize);
            float markerSize2 = ViewerSettings.getInstance().getMarkerSize();
            BoundedValue boundedValue3 = new BoundedValue<>(LengthUnit.METRE, markerSize2);
            float centimeters2 = ((Number) boundedValue3.convert(LengthUnit.CENTIMETER)).floatValue();
            int markerSize = Math.round(centimeters2);
            markerSizeSlider.setValue(markerSize);
            float labelSize2 = ViewerSettings.getInstance().getLabelSize();
            BoundedValue boundedValue4 = new BoundedValue<>(LengthUnit.METRE, labelSize2);
            float centimeters3 = ((Number) boundedValue4.convert(LengthUnit.CENTIMETER)).floatValue();
            int labelSize = Math.round(centimeters3);
            // Integer division by 200 reverses the label scaling, and anything below 200 cm gives
            // 0, which lies below the slider minimum.
            labelSizeSlider.setValue(labelSize / 200);
            float maxDistanceMetres = ViewerSettings.getInstance().getMaxDistance();
            BoundedValue boundedValue5 = new BoundedValue<>(LengthUnit.METRE, maxDistanceMetres);
            float centimeters4 = ((Number) boundedValue5.convert(LengthUnit.CENTIMETER)).floatValue();
            int maxDistance = Math.round(centimeters4);
            maxDistanceSlider.setValue(maxDistance / 10);
            // setSelected on a radio fires item and change events but not action events, so
            // onRadioChanged does not run here. When getCurrentKey is non-null, the first true
            // flag picks its radio and returns; otherwise the lambda goes on and ends by selecting
            // the third radio.
            findSettings().ifPresent((settings) -> {
                boolean smoothing = settings.getSmoothing();
                String key = Config.getCurrentKey();
                boolean wireframe = settings.getWireframe();
                if (smoothing) {
                    firstRadio.setSelected(true);
                    if (key != null) {
                        return;
                    }
                }
                if (wireframe) {
                    secondRadio.setSelected(true);
                    if (key != null) {
                        return;
                    }
                }

                thirdRadio.setSelected(true);
            });
        } finally {
            updating = false;
        }
    }

    /**
     * The same chain that saveSettings walks, returning an empty Optional at the first null link.
     */
    private Optional<ViewerSettings> findSettings() {
        return Optional.ofNullable(project.getCurrentDockable()).map(DockablePanel::getContent).map(DocumentPanel::getEditor).map(ViewController::getDockable).map(DockableItem::getViewerSettings);
    }

    /**
     * Claims every key, whatever it is, whenever this dialog is the active window.
     */
    @Override
    public boolean consumesKey(KeyEvent e) {
        return isActive();
    }

    /**
     * Static and shared by all dialogs. updateFromSettings reads it to decide whether the radio
     * selection stops at the first true flag.
     */
    private static String currentKey = "";

    public static void setCurrentKey(String key) {
        currentKey = key;
    }

    public static String getCurrentKey() {
        return currentKey;
    }

    /**
     * Filled once by the static initializer and read by index throughout the class, for message
     * keys, layout constraints and tab titles.
     */
    private static final String[] strings;

    static {
        // decodes two length-prefixed, XOR-masked string tables
        String[] decoded = new String[165];
        // Index of the next free slot in decoded.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setCurrentKey("");
        // A char used as a number. The first chunk length is preset, and each later length is read
        // from the character that follows a chunk.
        char chunkLength = '/';
        // Starts at -1 because the loop increments the position before each read.
        int position = -1;
        // The XOR key for the first table; the second table switches to its own key.
        int key = 79;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, and each
                // character is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned, so equal entries share one instance. scaleForKey compares with equals, so
            // it does not depend on that sharing.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // When data remains, the character right after the chunk gives the length of the next
            // chunk.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Set once the second table has started, so finishing that table ends the loop.
            if (lastPart) {
                break;
            }
            // Resets the position, preset length and key for the second table.
            data = "";
            dataLength = "".length();
            chunkLength = '\u001c';
            position = -1;
            key = 15;
            lastPart = true;
        }
        strings = decoded;
        // The first dialog opens on tab 0 until a user picks another tab.
        selectedTab = 0;
    }
}
