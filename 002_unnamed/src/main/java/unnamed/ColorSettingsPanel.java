/*
 * Builds a Swing settings panel with three titled sections: a pair of color pickers, and two
 * groups of sliders that are each paired with a preset combo box. Every slider, checkbox and combo
 * feeds one of six update methods. Each update method uses the shared updating flag and an
 * UpdateSource tag to decide whether to write appConfig, reselect the matching preset or move the
 * control, so programmatic changes that echo back through listeners are dropped. Colors take a
 * separate path: the two color selection models and the link toggle push their state into the
 * global profile store through applyColors. The constructor loads colors, builds the sections and
 * restores settings, and only then attaches the color listeners.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel whose slider and preset state is read from the editor's AppContext2 at construction and
 * written back to it as the user edits; colors go to the BaseConfig profile store instead.
 */
public class ColorSettingsPanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;
    /**
     * Taken from the editor in the constructor; slider edits and combo picks write into it with a
     * true second argument, while GUIUpdate refreshes only read from it.
     */
    private AppContext2 appConfig;
    /**
     * A private ProfileStore created per panel, separate from the one BaseConfig returns; it
     * mirrors each slider value and holds the presets picked at construction.
     */
    private ProfileStore profileStore = new ProfileStore();
    /**
     * Mutable preset that the primary update methods edit in place; it is also the first entry of
     * primaryList, so the combo can show it when no fixed level matches.
     */
    private PrimaryPreset primaryAdjustment = new PrimaryPresetImpl();
    private SecondaryPreset secondaryAdjustment = new SecondaryPresetImpl();
    // Guards against re-entrant updates while controls are being synchronised
    @Deprecated
    private boolean updating = true;

    /**
     * Assigned while the sections are built; the update methods and restoreSettings dereference
     * them, so those may only run after createPrimaryPanel and createSecondaryPanel.
     */
    private JSlider valueSlider;
    private JSlider radiusSlider;
    private JSlider thresholdSlider;
    private JSlider iterationsSlider;
    private JSlider strengthSlider;
    private JCheckBox enabledCheckBox;
    private JComboBox<PrimaryPreset> primaryCombo;
    private JComboBox<SecondaryPreset> secondaryCombo;
    public static final int DEFAULT_RADIUS = 50;
    public static final int MAX_ITERATIONS = 20;
    public static final int DEFAULT_THRESHOLD = 50;
    public static final int DEFAULT_STRENGTH = 50;
    public static final double DEFAULT_FACTOR = 0.2;
    public static final Color PRIMARY_COLOR = new Color(0, 0x66, 0xff);
    public static final Color SECONDARY_COLOR = Color.WHITE;
    /**
     * Start at the default colors; loadColors replaces them before any listener is attached, so
     * the defaults are never stored.
     */
    private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
    private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
    /**
     * Shared by the link checkbox, applyColors and the enabling logic in createColorPanel, so
     * toggling the box updates both the stored colors and which controls are enabled.
     */
    private final JToggleButton.ToggleButtonModel linkModel = new JToggleButton.ToggleButtonModel();
    /**
     * The live adjustment object comes first, followed by the fixed levels; the combo model is
     * built from a copy of this list.
     */
    private List<PrimaryPreset> primaryList = CollectionUtil.listOf(new PrimaryPreset[]{primaryAdjustment, PrimaryLevel.SMALL, PrimaryLevel.MEDIUM, PrimaryLevel.POWERFUL});
    private List<SecondaryPreset> secondaryList = CollectionUtil.listOf(new SecondaryPreset[]{secondaryAdjustment, SecondaryLevel.SMALL, SecondaryLevel.MEDIUM, SecondaryLevel.POWERFUL});
    /**
     * Filled once by the static block below; code refers to entries only by index, for layout
     * constraints, message keys and format patterns.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[65];
        // The second call starts at the count returned by the first, so its entries follow the
        // first batch in the same array.
        int count = unpackStrings(strings, 0, "", '\t', 90);
        unpackStrings(strings, count, "", '\b', 2);
        STRINGS = strings;
    }

    // Each packed chunk is followed by one char holding the length of the next chunk.
    private static int unpackStrings(String[] out, int count, String packed, char firstLength, int mask) {
        // Works through packed chunk by chunk: the first chunk's length comes from firstLength,
        // and each later length is read from the char after the previous chunk. Returns the next
        // free slot in out.
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int key;
                // The key repeats with a period of 7 across each chunk's char positions,
                // restarting at position 0 for every chunk.
                switch (index % 7) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 98;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 70;
                        break;
                    default:
                        key = 119;
                        break;
                }
                // Each char is XORed with mask ^ key, so the mask argument changes every result
                // from a given call.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // Interned, so equal entries share one String instance.
            out[count++] = new String(chars).intern();
            pos += length;
            // Stops once pos reaches the end of packed; otherwise pos now points at the length
            // char for the next chunk.
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * The editor must be non-null; only its AppContext is kept.
     */
    public ColorSettingsPanel(EditorCore editor) {
        this.appConfig = editor.getAppContext();
        setLayout(new LayoutBuilder()
                .columns(STRINGS[45])
                .rows(STRINGS[56])
                .gap(STRINGS[32])
                .build());
        // Runs before createColorPanel so that updateChecked sees the loaded link state, and
        // before the color listeners exist so loading stores nothing.
        loadColors();
        add(createColorPanel());
        add(createPrimaryPanel());
        add(createSecondaryPanel());
        // Must come after the sections are built, because it moves sliders and reselects combos.
        restoreSettings();
        // Attached last so that none of the setup above writes colors back; from here on, every
        // change to either color or to the link fires applyColors.
        primaryColorModel.addChangeListener(e -> applyColors());
        secondaryColorModel.addChangeListener(e -> applyColors());
        linkModel.addChangeListener(e -> applyColors());
    }

    private void applyColors() {
        // With the link selected, the secondary model's color is stored; otherwise the primary
        // color is stored in both places.
        boolean linked = linkModel.isSelected();
        Color primary = primaryColorModel.getSelectedColor();
        Color secondary = linked ? secondaryColorModel.getSelectedColor() : primary;
        storeColors(primary, secondary);
    }

    private void loadColors() {
        ProfileStore cs = BaseConfig.getInstance().getProfileStore();
        primaryColorModel.setSelectedColor(cs.getPrimaryColor());
        secondaryColorModel.setSelectedColor(cs.getSecondaryColor());
        // Selected exactly when the loaded colors differ, e.g. blue and white gives selected and
        // equal colors give unselected, which matches the rule applyColors applies when storing.
        linkModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
    }

    private JPanel createColorPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[19], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        JLabel secondaryLabel;
        JButton colorButton1;
        JButton colorButton2;
        JButton swapColorsButton;
        JCheckBox checkBox;
        panel.setLayout(new LayoutBuilder()
                .columns(STRINGS[9])
                .rows(STRINGS[61])
                .gap(STRINGS[33])
                .build());
        {
            checkBox = new JCheckBox(Messages.get(STRINGS[37], new Object[0]));
            checkBox.setModel(linkModel);
            checkBox.setToolTipText(Messages.get(STRINGS[1], new Object[0]));
            panel.add(checkBox);
        }
        {
            swapColorsButton = new JButton(Messages.get(STRINGS[0], new Object[0]));
            // Goes through a temporary because each setSelectedColor fires applyColors, which
            // reads both models; the store is written once for each model whose color actually
            // changes.
            swapColorsButton.addActionListener(e -> {
                Color color = secondaryColorModel.getSelectedColor();
                secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
                primaryColorModel.setSelectedColor(color);
            });
            panel.add(swapColorsButton, STRINGS[23]);
        }
        {
            colorButton1 = createColorButton(primaryColorModel);
            colorButton1.setToolTipText(Messages.get(STRINGS[41], new Object[0]));
            panel.add(new JLabel(Messages.get(STRINGS[53], new Object[0])));
            panel.add(colorButton1, STRINGS[60]);
        }
        {
            secondaryLabel = new JLabel(Messages.get(STRINGS[20], new Object[0]));
            colorButton2 = createColorButton(secondaryColorModel);
            panel.add(secondaryLabel);
            colorButton2.setToolTipText(Messages.get(STRINGS[26], new Object[0]));
            panel.add(colorButton2, STRINGS[60]);
        }
        // The secondary button, its label and the swap button are enabled only while the link is
        // selected.
        Runnable updateChecked = () -> {
            boolean enabled = linkModel.isSelected();
            colorButton2.setEnabled(enabled);
            swapColorsButton.setEnabled(enabled);
            secondaryLabel.setEnabled(enabled);
        };
        linkModel.addChangeListener(e -> updateChecked.run());
        // Run once now so that the initial enabled state matches linkModel before any change
        // event.
        updateChecked.run();
        return panel;
    }

    private JButton createColorButton(@NotNull ColorSelectionModel sm) {
        // Fixed 60x25 preferred size, zero margin and a hand cursor so that each button is shown
        // as a color swatch.
        final JButton button = ColorButtonFactory.create(null, sm, getRootPane(), null);
        button.setPreferredSize(new Dimension(60, 25));
        button.setVisible(true);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return button;
    }

    private JPanel createPrimaryPanel() {
        JPanel panel;
        {
            panel = new JPanel();
            panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[10], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            panel.setLayout(new MigLayout("", STRINGS[17], STRINGS[12]));
            {
                JLabel label = new JLabel(Messages.get(STRINGS[27], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[28], new Object[0]));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                panel.add(label, STRINGS[49]);
            }
            {
                // The model holds its own Vector copy, so later changes to primaryList do not
                // reach the combo.
                primaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(primaryList)));
                primaryCombo.setToolTipText(Messages.get(STRINGS[29], new Object[0]));
                panel.add(primaryCombo, STRINGS[39]);
            }
            {
                // Rebuilds a preset from the current config; the value is stored as hundredths,
                // e.g. 0.5 becomes 50. The match is selected before the listener is attached, so
                // this selection does not apply a preset.
                PrimaryPreset adjustment = new PrimaryPresetImpl(appConfig.getRadius(), (int) (appConfig.getValue() * 100), appConfig.isEnabled()).findMatch();
                profileStore.setPrimary(adjustment);
                primaryCombo.setSelectedItem(adjustment);
                primaryCombo.addActionListener(this::onPrimaryComboAction);
            }
            {
                JLabel label = new JLabel(Messages.get(STRINGS[6], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[8], new Object[0]));
                panel.add(label, STRINGS[11]);
            }
            {
                // Radius range 2 to 50; edits arrive as SpinnerUpdate, which writes appConfig and
                // reselects the matching primary preset.
                radiusSlider = new JSlider(2, 50);
                SliderFormatter.installSliderUi(radiusSlider, value -> String.format(STRINGS[42], value));
                radiusSlider.addChangeListener(e -> updateRadius(radiusSlider.getValue(), UpdateSource.SpinnerUpdate));
                radiusSlider.setToolTipText(Messages.get(STRINGS[30], new Object[0]));
                panel.add(radiusSlider, STRINGS[48]);
            }
            {
                JLabel label = new JLabel(Messages.get(STRINGS[21], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[3], new Object[0]));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                panel.add(label, STRINGS[64]);
            }
            {
                // Range -100 to 100 in hundredths, so the ends map to -1.0 and 1.0 in appConfig.
                valueSlider = new JSlider(-100, 100);
                valueSlider.setValue(0);
                SliderFormatter.installSliderUi(valueSlider, value -> String.format(STRINGS[22], value));
                valueSlider.addChangeListener(e -> updateValue(valueSlider.getValue(), UpdateSource.SpinnerUpdate));
                valueSlider.setToolTipText(Messages.get(STRINGS[47], new Object[0]));
                panel.add(valueSlider, STRINGS[58]);
            }
            {
                // Starts from appConfig's flag; user clicks go through updateEnabled as
                // SpinnerUpdate like the sliders.
                enabledCheckBox = new JCheckBox(Messages.get(STRINGS[59], new Object[0]), appConfig.isEnabled());
                enabledCheckBox.addActionListener(e -> updateEnabled(enabledCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
                panel.add(enabledCheckBox, STRINGS[40]);
            }
        }
        return panel;
    }

    private JPanel createSecondaryPanel() {
        JPanel panel;
        {
            panel = new JPanel();
            panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[38], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            panel.setLayout(new MigLayout("", STRINGS[4], STRINGS[62]));
            {
                JLabel label = new JLabel(Messages.get(STRINGS[51], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[54], new Object[0]));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                panel.add(label, STRINGS[63]);
            }
            {
                secondaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(secondaryList)));
                secondaryCombo.setToolTipText(Messages.get(STRINGS[55], new Object[0]));
                panel.add(secondaryCombo, STRINGS[34]);
            }
            {
                // The cast drops the fraction of the factor, e.g. 2.7 becomes 2, before matching a
                // secondary preset.
                SecondaryPreset adjustment = new SecondaryPresetImpl(appConfig.getIterations(), appConfig.getThreshold(), (int) appConfig.getFactor()).findMatch();
                profileStore.setSecondary(adjustment);
                secondaryCombo.setSelectedItem(adjustment);
                secondaryCombo.addActionListener(this::onSecondaryComboAction);
            }
            {
                JLabel label = new JLabel(Messages.get(STRINGS[35], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[44], new Object[0]));
                panel.add(label, STRINGS[46]);
            }
            {
                // From 1 to MAX_ITERATIONS, i.e. 1 to 20.
                iterationsSlider = new JSlider(1, MAX_ITERATIONS);
                SliderFormatter.installSliderUi(iterationsSlider, value -> String.format(STRINGS[18], value));
                iterationsSlider.addChangeListener(e -> updateIterations(iterationsSlider.getValue(), UpdateSource.SpinnerUpdate));
                iterationsSlider.setToolTipText(Messages.get(STRINGS[15], new Object[0]));
                panel.add(iterationsSlider, STRINGS[7]);
            }
            {
                JLabel label = new JLabel(Messages.get(STRINGS[2], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[52], new Object[0]));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                panel.add(label, STRINGS[16]);
            }
            {
                // Threshold and strength below both use a 1 to 50 range.
                thresholdSlider = new JSlider(1, 50);
                SliderFormatter.installSliderUi(thresholdSlider, value -> String.format(STRINGS[36], value));
                thresholdSlider.addChangeListener(e -> updateThreshold(thresholdSlider.getValue(), UpdateSource.SpinnerUpdate));
                thresholdSlider.setToolTipText(Messages.get(STRINGS[24], new Object[0]));
                panel.add(thresholdSlider, STRINGS[25]);
            }
            {
                JLabel label = new JLabel(Messages.get(STRINGS[13], new Object[0]));
                label.setToolTipText(Messages.get(STRINGS[43], new Object[0]));
                panel.add(label, STRINGS[50]);
            }
            {
                strengthSlider = new JSlider(1, 50);
                SliderFormatter.installSliderUi(strengthSlider, value -> String.format(STRINGS[14], value));
                strengthSlider.addChangeListener(e -> updateStrength(strengthSlider.getValue(), UpdateSource.SpinnerUpdate));
                strengthSlider.setToolTipText(Messages.get(STRINGS[5], new Object[0]));
                panel.add(strengthSlider, STRINGS[57]);
            }
        }
        return panel;
    }

    private void onPrimaryComboAction(ActionEvent e) {
        // Reads the item at the selected index, then applies all three of its settings.
        applyPrimaryAdjustment(primaryCombo.getItemAt(primaryCombo.getSelectedIndex()));
    }

    private void onSecondaryComboAction(ActionEvent e) {
        applySecondaryAdjustment(secondaryCombo.getItemAt(secondaryCombo.getSelectedIndex()));
    }

    private void applyPrimaryAdjustment(PrimaryPreset adj) {
        // Each call is tagged ComboUpdate, so it writes appConfig and moves its control but does
        // not reselect the combo that started it.
        updateEnabled(adj.isEnabled(), UpdateSource.ComboUpdate);
        updateValue(adj.getValue(), UpdateSource.ComboUpdate);
        updateRadius(adj.getRadius(), UpdateSource.ComboUpdate);
        profileStore.getPrimary().findMatch();
    }

    private void applySecondaryAdjustment(SecondaryPreset adj) {
        updateStrength(adj.getStrength(), UpdateSource.ComboUpdate);
        updateThreshold(adj.getThreshold(), UpdateSource.ComboUpdate);
        updateIterations(adj.getIterations(), UpdateSource.ComboUpdate);
        profileStore.getSecondary().findMatch();
    }

    /**
     * Shared pattern of all six update methods: SpinnerUpdate (a user edit) writes appConfig and
     * reselects the matching preset; ComboUpdate writes appConfig and moves the control; GUIUpdate
     * reselects the preset and moves the control without writing appConfig.
     */
    private void updateValue(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            // Converts hundredths to a fraction for appConfig, e.g. -40 gives -0.4.
            float floatValue = (float) value / 100F;
            profileStore.setPrimaryValue(value);
            primaryAdjustment.setValue(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                // setSelectedItem may fire the combo's action listener; the nested update calls it
                // makes return at once because updating is false.
                primaryCombo.setSelectedItem(primaryAdjustment.findMatch());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
                appConfig.setValue(floatValue, true);
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
                valueSlider.setValue(value);
            // Restored only on the normal path; an exception thrown above would leave the flag
            // false until restoreSettings resets it.
            updating = true;
        }
    }

    private void updateRadius(double radius, UpdateSource source) {
        if (updating) {
            updating = false;
            // The fraction is dropped, e.g. 12.9 gives 12.
            int value = Double.valueOf(radius).intValue();
            primaryAdjustment.setRadius(value);
            profileStore.setRadius(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                primaryCombo.setSelectedItem(primaryAdjustment.findMatch());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
                appConfig.setRadius(value, true);
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
                radiusSlider.setValue(value);
            updating = true;
        }
    }

    private void updateEnabled(boolean isEnabled, UpdateSource source) {
        if (updating) {
            updating = false;
            profileStore.setEnabled(isEnabled);
            primaryAdjustment.setEnabled(isEnabled);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                primaryCombo.setSelectedItem(primaryAdjustment.findMatch());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
                appConfig.setEnabled(isEnabled ? 1 : 0, true);
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
                enabledCheckBox.setSelected(isEnabled);
            updating = true;
        }
    }

    private void updateIterations(int iterations, UpdateSource source) {
        if (updating) {
            updating = false;
            profileStore.setIterations(iterations);
            secondaryAdjustment.setIterations(iterations);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                // The secondary methods follow the same source rules but reselect secondaryCombo
                // from secondaryAdjustment.
                secondaryCombo.setSelectedItem(secondaryAdjustment.findMatch());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
                appConfig.setIterations(iterations, true);
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
                iterationsSlider.setValue(iterations);
            updating = true;
        }
    }

    private void updateThreshold(int threshold, UpdateSource source) {
        if (updating) {
            updating = false;
            profileStore.setThreshold(threshold);
            secondaryAdjustment.setThreshold(threshold);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                secondaryCombo.setSelectedItem(secondaryAdjustment.findMatch());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
                appConfig.setThreshold(threshold, true);
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
                thresholdSlider.setValue(threshold);
            updating = true;
        }
    }

    private void updateStrength(int strength, UpdateSource source) {
        if (updating) {
            updating = false;
            profileStore.setStrength(strength);
            secondaryAdjustment.setStrength(strength);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                secondaryCombo.setSelectedItem(secondaryAdjustment.findMatch());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
                appConfig.setStrength(strength, true);
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
                strengthSlider.setValue(strength);
            updating = true;
        }
    }

    private void storeColors(Color primary, Color secondary) {
        // Writes to the BaseConfig profile store, not to this panel's own profileStore field.
        BaseConfig.getInstance().getProfileStore().setColors(primary, secondary);
    }

    public static boolean isSupported(String[] params) {
        // Returns false for every input, including null.
        return false;
    }

    public void restoreSettings() {
        try {
            // Forced true so that every update call below passes its guard, even if an earlier
            // call was interrupted.
            updating = true;
            // A missing entry or a non-Double value throws here; the catch logs it and the
            // remaining steps are skipped.
            double value = (Double) appConfig.getSettings().get(STRINGS[31]);
            appConfig.applyValue(value, false);
            // GUIUpdate only moves controls and reselects presets; appConfig is not written back.
            updateRadius((double) appConfig.getRadius(), UpdateSource.GUIUpdate);
            updateEnabled(appConfig.isEnabled(), UpdateSource.GUIUpdate);
            updateThreshold(appConfig.getThreshold(), UpdateSource.GUIUpdate);
            updateIterations(appConfig.getIterations(), UpdateSource.GUIUpdate);
            updateStrength((int) appConfig.getStrength(), UpdateSource.GUIUpdate);
            int primaryValue = (int) (appConfig.getValue() * 100.);
            // Set directly rather than through updateValue; if the position changes, the slider's
            // listener runs updateValue as a SpinnerUpdate, which also writes the value to
            // appConfig, e.g. 0.5 becomes position 50.
            valueSlider.setValue(primaryValue);
        } catch (Exception e) {
            // Failures are only logged at debug level, so the panel keeps whatever control values
            // had been set before the exception.
            LogUtil.logger.debug(LogUtil.stackTraceOf(e));
        } finally {
            // Leaves the guard open whatever happened above, so later user edits are not ignored.
            updating = true;
        }
    }
}
