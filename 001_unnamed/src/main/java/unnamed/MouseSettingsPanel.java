package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import options.OptionValue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel {

    private static final long serialVersionUID = 4624285160587398383L;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[58];
        int count = decodeStrings("", ')', 120, strings, 0);
        decodeStrings("", '\u000e', 47, strings, count);
        STRINGS = strings;
    }

    @NonNull
    private Context2 settings;
    private int total;
    @NonNull
    private List<ControlGroup> groups = new ArrayList<>();
    @NonNull
    List<SyncBinding> bindings = new ArrayList<>();

    private static final int MAX_SPEED = 40;
    private static final int MIN_SPEED = 1;

    @Nullable
    protected Runnable changeListener;

    JComboBox<Preset> presetCombo;
    private EnumMap<SettingKey, JComponent> controls = new EnumMap<>(SettingKey.class);

    @NonNull
    AppContext getViewController() {
        return settings.getViewController();
    }

    @NonNull
    Context2 getSettings() {
        return settings;
    }

    MouseSettingsPanel(Context2 settings, @Nullable Runnable changeListener) {
        this.settings = Objects.requireNonNull(settings);
        this.changeListener = changeListener;

        setLayout(new MigLayout("", STRINGS[17], STRINGS[4]));

        {
            JScrollPane scrollPane = new JScrollPane();
            add(scrollPane, STRINGS[30]);
            {
                JPanel panel = new JPanel();
                scrollPane.setViewportView(panel);
                panel.setLayout(new MigLayout(STRINGS[50], STRINGS[4], STRINGS[41]));
                bindings.clear();
                panel.add(createPresetPanel());
                addGroups(panel);
                panel.add(createView2DPanel());
                panel.add(createView3DPanel());
            }
        }

        initialize();
    }

    private void addGroups(JPanel panel) {
        groups.clear();
        panel.add(addGroup(MouseSettings3D.getOptions(), MouseSettings3D.getCategory().toString()));
        panel.add(addGroup(AppContext2.getButtonOptions(), AppContext2.getCategory().toString()));
        panel.add(addGroup(ViewSettings.getOptions(), ViewSettings.getCategory().toString()));
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.run();
        }

        computeTotal();
    }

    protected int computeTotal() {
        String currentKey = Config.getCurrentKey();
        total = 0;
        Iterator<ControlGroup> iterator = groups.iterator();
        // without a current key the first group is read before any hasNext check
        if (currentKey == null) {
            total += iterator.next().countErrors();
        }
        while (iterator.hasNext()) {
            total += iterator.next().countErrors();
        }
        return total;
    }

    private JPanel createPresetPanel() {
        JPanel presetPanel = new JPanel();
        presetPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[51], STRINGS[35]));

        JLabel preLabel = new JLabel(Messages.getString(STRINGS[27], new Object[0]));
        presetPanel.add(preLabel, STRINGS[14]);
        presetPanel.setToolTipText(Messages.getString(STRINGS[18], new Object[0]));

        List<Preset> presets = new ArrayList<>();
        presets.addAll(AppServices.getInstance().getPresets());
        Preset[] aPresets = new Preset[presets.size()];
        aPresets = presets.toArray(aPresets);

        presetCombo = new JComboBox<>(new SelectorComboBoxModel(this, aPresets));
        presetPanel.add(presetCombo);
        return presetPanel;
    }

    public void setControlValue(SettingKey key, String value) {
        String currentKey = Config.getCurrentKey();
        JComponent control = controls.get(key);

        while (key.getType() != FormHost.MOUSE_BUTTON && control == null) {
            Log.warn(STRINGS[40], key);
            return;
        }

        // without a current key each handled case falls through to the next one
        switch (key.getType()) {
            case BOOLEAN:
                Boolean b = IntParser.parseBoolean((Object) value);
                if (b == null) {
                    Log.error(STRINGS[7], value);
                    return;
                }
                JCheckBox cb = (JCheckBox) control;
                cb.setSelected(b);
                if (currentKey != null) {
                    return;
                }
                // fall through
            case INTEGER:
                JSpinner intField = (JSpinner) control;
                if (!IntParser.isNumber(value)) {
                    return;
                }
                intField.setValue(IntParser.parseInt(value));
                if (currentKey != null) {
                    return;
                }
                // fall through
            case SCALE:
                JSpinner scaleField = (JSpinner) control;
                if (!IntParser.isNumber(value)) {
                    return;
                }
                scaleField.setValue(IntParser.parseDouble(value));
                if (currentKey != null) {
                    return;
                }
                // fall through
            case ENUMERATION:
                applyRotationMode(key, value);
                if (currentKey != null) {
                    return;
                }
                // fall through
            case MOUSE_BUTTON:
                forwardToGroups(key, value);
                if (currentKey != null) {
                    return;
                }
                // fall through
            default:
                Log.error(STRINGS[34], key.getType());
        }
    }

    private void applyRotationMode(SettingKey key, String value) {
        while (key == SettingKey.MOUSE_ROTATION_IN_PANEL_MODE) {
            JCheckBox cb = (JCheckBox) controls.get(key);
            RotationMode mode = RotationMode.valueOf(value);
            cb.setSelected(mode == RotationMode.SMOOTH);
            return;
        }
    }

    private void forwardToGroups(SettingKey key, String value) {
        String currentKey = Config.getCurrentKey();
        while (key != null && key.getType() == FormHost.MOUSE_BUTTON) {
            Iterator<ControlGroup> iterator = groups.iterator();
            if (currentKey == null && iterator.next().setValue(key, value)) {
                return;
            }
            while (iterator.hasNext()) {
                if (iterator.next().setValue(key, value)) {
                    return;
                }
            }
            return;
        }
    }

    private ControlGroup addGroup(@NonNull final List<OptionValue> options, @NonNull final String desc) {
        final ControlGroup g = new ControlGroup(options, desc, changeListener);
        groups.add(g);
        return g;
    }

    public boolean validateAndLoad() {
        String currentKey = Config.getCurrentKey();
        Iterator<ControlGroup> groupIterator = groups.iterator();
        if (currentKey == null && !groupIterator.next().load()) {
            return false;
        }
        while (groupIterator.hasNext()) {
            if (!groupIterator.next().load()) {
                return false;
            }
        }
        Iterator<SyncBinding> bindingIterator = bindings.iterator();
        if (currentKey == null) {
            bindingIterator.next().load();
        }
        while (bindingIterator.hasNext()) {
            bindingIterator.next().load();
        }
        return true;
    }

    public boolean validateAndSave() {
        String currentKey = Config.getCurrentKey();
        Iterator<ControlGroup> groupIterator = groups.iterator();
        if (currentKey == null && !groupIterator.next().save()) {
            return false;
        }
        while (groupIterator.hasNext()) {
            if (!groupIterator.next().save()) {
                return false;
            }
        }
        Iterator<SyncBinding> bindingIterator = bindings.iterator();
        if (currentKey == null) {
            bindingIterator.next().save();
        }
        while (bindingIterator.hasNext()) {
            bindingIterator.next().save();
        }
        return true;
    }

    public final boolean confirmSave() {
        while (hasErrors()) {
            final DialogOwner f = getSettings().getDialogOwner();
            JOptionPane.showMessageDialog(f,
                    Messages.getString(STRINGS[16], new Object[0]),
                    Messages.getString(STRINGS[20], new Object[0]),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return validateAndSave();
    }

    private boolean hasErrors() {
        if (computeTotal() <= 0) {
            return false;
        }
        return true;
    }

    public final boolean initialize() {
        validateAndLoad();
        return true;
    }

    public final JPanel createView2DPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[2]),
                Messages.getString(STRINGS[5], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null));
        panel.setLayout(new MigLayout("", STRINGS[8], STRINGS[45]));
        {
            final JCheckBox smoothRotationCheckBox = new JCheckBox(Messages.getString(STRINGS[31], new Object[0]));
            smoothRotationCheckBox.addActionListener(e -> notifyChanged());
            panel.add(smoothRotationCheckBox, STRINGS[22]);
            controls.put(SettingKey.MOUSE_ROTATION_IN_PANEL_MODE, smoothRotationCheckBox);
            {
                final JLabel rotationInDegreesLabel = new JLabel(Messages.getString(STRINGS[38], new Object[0]));
                panel.add(rotationInDegreesLabel, STRINGS[54]);
            }
                final JSpinner rotationInDegreesField = new JSpinner();
                rotationInDegreesField.setToolTipText(Messages.getString(STRINGS[33], MIN_SPEED, MAX_SPEED));
                rotationInDegreesField.addChangeListener(e -> notifyChanged());
                rotationInDegreesField.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
                panel.add(rotationInDegreesField, STRINGS[19]);
                controls.put(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED, rotationInDegreesField);
                final JCheckBox invertRotation = new JCheckBox(Messages.getString(STRINGS[11], new Object[0]));
                invertRotation.addActionListener(e -> notifyChanged());
                panel.add(invertRotation, STRINGS[3]);
                final JCheckBox invert2DZoom = new JCheckBox(Messages.getString(STRINGS[28], new Object[0]));
                invert2DZoom.setEnabled(true);
                invert2DZoom.addActionListener(e -> notifyChanged());
                controls.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT, invert2DZoom);
                panel.add(invert2DZoom, STRINGS[6]);
            {
                final JLabel zoomFactorLabel = new JLabel(Messages.getString(STRINGS[52], new Object[0]));
                panel.add(zoomFactorLabel, STRINGS[12]);
            }
            {
                final JSpinner zoomFactorField = new JSpinner();
                zoomFactorField.setEnabled(true);
                zoomFactorField.setToolTipText(Messages.getString(STRINGS[24], MIN_SPEED, MAX_SPEED));
                zoomFactorField.addChangeListener(e -> notifyChanged());
                zoomFactorField.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
                controls.put(SettingKey.MOUSE_ZOOM_SPEED, zoomFactorField);
                bindings.add(new SyncBinding(
                        () -> {
                            smoothRotationCheckBox.setSelected(AppContext2.getRotationMode() == RotationMode.SMOOTH);

                            int degrees = (int) AppContext2.getRotationSpeed();
                            invertRotation.setSelected(degrees < 0);

                            degrees = Math.abs(degrees);
                            rotationInDegreesField.setValue(degrees);

                            zoomFactorField.setValue(Math.abs(AppContext2.getZoomSpeed()));
                            invert2DZoom.setSelected(AppContext2.isZoomInverted());
                        },
                        () -> {
                            String currentKey = Config.getCurrentKey();
                            RotationMode m = RotationMode.MANUAL;
                            if (smoothRotationCheckBox.isSelected()) {
                                m = RotationMode.SMOOTH;
                                if (currentKey == null) {
                                    m = RotationMode.MANUAL;
                                }
                            }
                            AppContext2.setRotationMode(m);
                            int intValue = (Integer) rotationInDegreesField.getValue();
                            AppContext2.setRotationSpeed(invertRotation.isSelected() ? -intValue : intValue);

                            intValue = (Integer) zoomFactorField.getValue();
                            AppContext2.setZoomSpeed(intValue);
                            getViewController().setZoomSpeed2D(intValue);

                            AppContext2.setZoomInverted(invert2DZoom.isSelected());
                            getViewController().setZoomInverted2D(invert2DZoom.isSelected());
                        }
                ));
                panel.add(zoomFactorField, STRINGS[26]);
            }
        }
        return panel;
    }

    public final JPanel createView3DPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[1]),
                Messages.getString(STRINGS[10], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null));
        panel.setLayout(new MigLayout("", STRINGS[36], STRINGS[23]));

        {
            final JCheckBox invertedRotationCheckBox = new JCheckBox(Messages.getString(STRINGS[25], new Object[0]));
            invertedRotationCheckBox.addActionListener(e -> notifyChanged());
            panel.add(invertedRotationCheckBox, STRINGS[39]);
            controls.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, invertedRotationCheckBox);
            {
                final JLabel rotationInDegreesLabel = new JLabel(Messages.getString(STRINGS[21], new Object[0]));
                panel.add(rotationInDegreesLabel, STRINGS[43]);
            }
                final JSpinner rotationInDegreesField = new JSpinner();
                rotationInDegreesField.setToolTipText(Messages.getString(STRINGS[49], MIN_SPEED, MAX_SPEED));
                rotationInDegreesField.addChangeListener(e -> notifyChanged());
                rotationInDegreesField.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
                panel.add(rotationInDegreesField, STRINGS[15]);
                controls.put(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, rotationInDegreesField);
                final JCheckBox invert3DZoom = new JCheckBox(Messages.getString(STRINGS[55], new Object[0]));
                invert3DZoom.setEnabled(true);
                invert3DZoom.addActionListener(e -> notifyChanged());
                panel.add(invert3DZoom, STRINGS[9]);
                controls.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, invert3DZoom);
            {
                final JLabel zoomFactorLabel = new JLabel(Messages.getString(STRINGS[53], new Object[0]));
                panel.add(zoomFactorLabel, STRINGS[57]);
            }
                final JSpinner zoomFactorField = new JSpinner();
                zoomFactorField.setToolTipText(Messages.getString(STRINGS[29], MIN_SPEED, MAX_SPEED));
                zoomFactorField.setEnabled(true);
                zoomFactorField.addChangeListener(e -> notifyChanged());
                zoomFactorField.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
                panel.add(zoomFactorField, STRINGS[32]);
                controls.put(SettingKey.MOUSE_ZOOM_SPEED_IN_3D, zoomFactorField);
            {
                final JLabel linearSpeedLabel = new JLabel(Messages.getString(STRINGS[0], new Object[0]));
                panel.add(linearSpeedLabel, STRINGS[47]);
            }
                final JSpinner linearSpeedField = new JSpinner();
                linearSpeedField.setToolTipText(Messages.getString(STRINGS[42], MIN_SPEED, MAX_SPEED));
                linearSpeedField.setEnabled(true);
                linearSpeedField.addChangeListener(e -> notifyChanged());
                linearSpeedField.setModel(new SpinnerNumberModel(MouseSettings3D.getLinearSpeed(), 0.001D, 40D, 1D));
                panel.add(linearSpeedField, STRINGS[48]);
                controls.put(SettingKey.LINEAR_SPEED_3D, linearSpeedField);
            {
                final JSpinner personHeightField = new JSpinner();
                personHeightField.setModel(new SpinnerNumberModel(MouseSettings3D.getPersonHeight(), 0.1d, 10d, 0.2d));
                panel.add(new JLabel(Messages.getString(STRINGS[37], new Object[0])), STRINGS[44]);
                panel.add(personHeightField, STRINGS[56]);
                personHeightField.setToolTipText(Messages.getString(STRINGS[46], new Object[0]));
                personHeightField.addChangeListener(e -> notifyChanged());
                controls.put(SettingKey.HEIGHT_HUMAN_METERS, personHeightField);
                bindings.add(new SyncBinding(
                        () -> {
                            int x = MouseSettings3D.getRotationSpeed();
                            rotationInDegreesField.setValue(Math.abs(x));
                            invertedRotationCheckBox.setSelected(x > 0);
                            zoomFactorField.setValue(Math.abs(MouseSettings3D.getZoomSpeed()));
                            invert3DZoom.setSelected(MouseSettings3D.isZoomInverted());
                        },
                        () -> {
                            String currentKey = Config.getCurrentKey();
                            int x = (Integer) rotationInDegreesField.getValue();
                            if (invertedRotationCheckBox.isSelected()) {
                                MouseSettings3D.setRotationSpeed(x);
                                if (currentKey == null) {
                                    MouseSettings3D.setRotationSpeed(-x);
                                }
                            } else {
                                MouseSettings3D.setRotationSpeed(-x);
                            }

                            MouseSettings3D.setZoomSpeed((Integer) zoomFactorField.getValue());
                            getViewController().setZoomSpeed3D((Integer) zoomFactorField.getValue());
                            MouseSettings3D.setZoomInverted(invert3DZoom.isSelected());
                            getViewController().setZoomInverted3D(invert3DZoom.isSelected());
                            MouseSettings3D.setLinearSpeed((Double) linearSpeedField.getValue());
                            MouseSettings3D.setPersonHeight(((Double) personHeightField.getValue()).floatValue());
                        }
                ));
            }
        }
        return panel;
    }

    /**
     * Decodes a block of length-prefixed encoded strings into {@code out}, starting at {@code count},
     * and returns the next free index.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        int position = -1;
        int length = firstLength;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
        }
    }
}
