/*
 * Builds a Swing settings form inside a scroll pane: a control-scheme combo box, three key-combo
 * option groups, a rotation panel and a 3D navigation panel. Every check box and spinner reports
 * edits through notifyChanged, which runs the optional callback and recounts pending changes
 * across the option groups. Each SyncBinding pairs a load action (stored settings to controls)
 * with a save action (controls to stored settings); applyAll runs the loads and commit runs the
 * saves, each after the groups. The constructor clears bindings before the panels append to it,
 * and ends with refresh so the controls start with the stored values. setOption pushes a single
 * string value into the control registered for an OptionKey.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import keymap.KeyCombo;

import java.util.ArrayList;
import java.util.EnumMap;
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

public class SettingsPanel extends JPanel {
    private static final long serialVersionUID = 4624285160587398383L;
    /**
     * Upper bound of the integer speed spinners and of the linear speed spinner, also passed into
     * their tooltips.
     */
    private final static int MAX_SPEED = 40;
    /**
     * Lower bound of the integer speed spinners and the second argument of their tooltip messages.
     */
    private final static int MIN_SPEED = 1;

    /**
     * Filled once by the static initializer; its indices are used as layout constraints, UI
     * manager keys, message keys and log formats.
     */
    private static final String[] STRINGS;

    // Decodes the string table; each part is followed by the length of the next one.
    static {
        // Sized for 58 entries, so valid indices run from 0 to 57.
        String[] decoded = new String[58];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first part; later lengths are read from the character that follows each
        // part.
        char partLength = '\u001f';
        int key = 30;
        boolean lastBlock = false;
        // Starts at -1 because each pass increments it first, landing on the part's first
        // character.
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the character's index within the part, and is
                // combined with the block key.
                switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 91;
                    break;
                }
                // XOR with the same value is its own inverse, so applying it once per character
                // recovers the text.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves to the character that gives the next part's length.
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                // After the first block is consumed, switches to a second block with its own key
                // and first part length; lastBlock makes the next exhaustion end the loop.
                encoded = "";
                encodedLength = ""
                        .length();
                partLength = '\u0018';
                key = 118;
                lastBlock = true;
                position = -1;
            }
        }
        STRINGS = decoded;
    }

    @NotNull
    private                  List<OptionGroup>       groups   = new ArrayList<>();
    @Nullable
    protected                Runnable                onChange;
    @NotNull
    private                  EditorCore              model;
    @NotNull
    EditorCore getModel() {
        return this.model;
    }

    @NotNull
    AppContext2 getEngine() {
        return getModel().getAppContext();
    }

    @NotNull
    List<SyncBinding> bindings = new ArrayList<>();
    /**
     * Total from the most recent countChanges call.
     */
    private int pendingCount;

    SettingsPanel(EditorCore model, @Nullable Runnable onChange) {
        // A null model fails here, before any control is built.
        this.model = Objects.requireNonNull(model);
        this.onChange = onChange;

        setLayout(new MigLayout("", STRINGS[48], STRINGS[27]));

        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, STRINGS[24]);

        JPanel panelOptions = new JPanel();
        scrollPane.setViewportView(panelOptions);
        panelOptions.setLayout(new MigLayout(STRINGS[26], STRINGS[27], STRINGS[30]));
        // Cleared before the panels append to it, so only the bindings of the panels built below
        // are present.
        bindings.clear();
        panelOptions.add(createSchemePanel());

        // Sections go between the scheme panel and the rotation panel, which fixes their order on
        // screen.
        addSections(panelOptions);
        panelOptions.add(createRotationPanel());
        panelOptions.add(createZoomPanel());

        // Loads stored values into the new controls through the groups and bindings.
        refresh();
    }

    private void addSections(JPanel panelOptions) {
        // Clearing first keeps groups to exactly the three sections added below.
        groups.clear();
        panelOptions.add(addSection(Settings3D.getKeyCombos(), Settings3D.getSectionName()
                .toString()));
        panelOptions.add(addSection(AppContext2.getKeyCombos(),
                AppContext2.getCategory()
                        .toString()));
        panelOptions.add(addSection(ViewSettings.getKeyCombos(), ViewSettings.getCategory()
                .toString()));
    }

    /**
     * The callback runs before the recount, so pendingCount read during it still holds the
     * previous total.
     */
    private void notifyChanged() {
        if (onChange != null) {
            onChange.run();
        }
        countChanges();
    }

    protected int countChanges() {
        // Reset before summing; with no groups the result is 0.
        pendingCount = 0;
        for (OptionGroup group : groups) {
            pendingCount += group.countChanges();
        }
        return pendingCount;
    }

    private JPanel createSchemePanel() {
        JPanel schemePanel = new JPanel();
        schemePanel.setLayout(new MigLayout(STRINGS[20], STRINGS[22], STRINGS[34]));
        JLabel labelScheme = new JLabel(Messages.get(STRINGS[40]));
        schemePanel.add(labelScheme, STRINGS[56]);
        schemePanel.setToolTipText(Messages.get(STRINGS[23]));
        List<ControlScheme> schemes = new ArrayList<>();
        // Copied into a list so it can be turned into the array the combo model takes.
        schemes.addAll(AppConfig.getInstance().getEntryList());

        // The combo model also receives this panel.
        schemeCombo = new JComboBox<>(new SchemeComboModel(this,
                (ControlScheme[]) schemes.toArray(new ControlScheme[schemes.size()])));
        schemePanel.add(schemeCombo);
        return schemePanel;
    }

    JComboBox<ControlScheme> schemeCombo;

    /**
     * Controls keyed by option, used by setOption to find the component to update.
     */
    private EnumMap<OptionKey, JComponent> components = new EnumMap<OptionKey, JComponent>(OptionKey.class);

    public void setOption(OptionKey key, String value) {
        JComponent c = components.get(key);
        // Mouse-button options skip the lookup because they are routed to the option groups rather
        // than to this map; any other key without a component is logged and ignored.
        if (key.getType() != ItemType2.MOUSE_BUTTON && c == null) {
            Log2.warn(STRINGS[25], key);
            return;
        }
        switch (key.getType()) {
        case ENUMERATION:
            updateRotationMode(key, value);
            break;
        case MOUSE_BUTTON:
            applyToGroups(key, value);
            break;
        case BOOLEAN:
            // An unparsable boolean is logged and leaves the check box unchanged.
            Boolean b = Values.parseBoolean((Object) value);
            if (b == null) {
                Log2.error(STRINGS[53], value);
                return;
            }

            ((JCheckBox) c).setSelected(b);
            break;
        case SCALE:
            // Non-numeric text is ignored without logging, as it is for INTEGER below.
            if (!Values.isNumeric(value)) {
                return;
            }
            ((JSpinner) c).setValue(Values.parseDecimal(value));
            break;
        case INTEGER:
            if (!Values.isNumeric(value)) {
                return;
            }
            ((JSpinner) c).setValue(Values.parseInteger(value));
            break;
        default:
            Log2.error(STRINGS[0], key.getType());
        }
    }

    private void updateRotationMode(OptionKey key, String value) {
        // Only this enumeration key has a control here; other enumeration keys are ignored.
        if (key != OptionKey.MOUSE_ROTATION_IN_PANEL_MODE) {
            return;
        }
        ((JCheckBox) components.get(key)).setSelected(RotationMode.valueOf(value) == RotationMode.SMOOTH);
    }

    /**
     * Offers the value to each group in order and stops at the first one that accepts it; a null
     * key or a key of another type does nothing.
     */
    private void applyToGroups(OptionKey key, String value) {
        if (key != null && key.getType() == ItemType2.MOUSE_BUTTON) {
            for (OptionGroup group : groups) {
                if (group.applyOption(key, value)) {
                    return;
                }
            }
        }
    }

    private OptionGroup addSection(@NotNull List<KeyCombo> keys, @NotNull String description) {
        // The group receives the same onChange callback directly, and is registered so counting,
        // loading and saving include it.
        OptionGroup or = new OptionGroup(keys, description, onChange);
        groups.add(or);
        return or;
    }

    /**
     * Stops at the first group whose load fails and returns false; the bindings are then not
     * loaded.
     */
    public boolean applyAll() {
        for (OptionGroup optionGroup : groups) {
            if (!optionGroup.load()) {
                return false;
            }
        }
        for (SyncBinding binding : bindings) {
            binding.load();
        }
        return true;
    }

    /**
     * Stops at the first group whose save fails; the bindings are written only when every group
     * saved.
     */
    public boolean commit() {
        for (OptionGroup optionGroup : groups) {
            if (!optionGroup.save()) {
                return false;
            }
        }
        for (SyncBinding binding : bindings) {
            binding.save();
        }
        return true;
    }

    /**
     * Shows a warning and returns false while countChanges reports pending changes; with a count
     * of 0 it returns the result of commit.
     */
    public final boolean saveIfValid() {
        if (hasChanges()) {
            JOptionPane.showMessageDialog(getModel().getFrame(),
                    Messages.get(STRINGS[29]),
                    Messages.get(STRINGS[6]),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return commit();
    }

    private boolean hasChanges() {
        return countChanges() > 0;
    }

    public final boolean refresh() {
        // The result of applyAll is not checked; this method returns true in either case.
        applyAll();
        return true;
    }

    public final JPanel createRotationPanel() {
        JPanel panelRotation = new JPanel();
        panelRotation.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[32]), Messages.get(STRINGS[33]), TitledBorder.LEADING, TitledBorder.TOP,
                null));
        panelRotation.setLayout(new MigLayout("", STRINGS[44], STRINGS[36]));
        JCheckBox listenRotationMode = new JCheckBox(Messages.get(STRINGS[39]));
        listenRotationMode.addActionListener(e -> {
            notifyChanged();
        });
        panelRotation.add(listenRotationMode, STRINGS[57]);
        // Registered so setOption can set this box for the panel rotation mode option.
        components.put(OptionKey.MOUSE_ROTATION_IN_PANEL_MODE, listenRotationMode);

        JLabel directionbutton = new JLabel(Messages.get(STRINGS[31]));
        panelRotation.add(directionbutton, STRINGS[49]);
        JSpinner spinnerRotationDirection = new JSpinner();
        spinnerRotationDirection.setToolTipText(Messages.get(STRINGS[35], MIN_SPEED, MAX_SPEED));

        spinnerRotationDirection.addChangeListener(e -> {
            notifyChanged();
        });
        // Integer model from 1 to 40, step 1, starting at 5; its values are Integers, which the
        // save action unboxes with an int cast.
        spinnerRotationDirection.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
        panelRotation.add(spinnerRotationDirection, STRINGS[47]);
        components.put(OptionKey.MOUSE_ROTATION_DIRECTION_SPEED, spinnerRotationDirection);

        // The inversion box is not registered in components; its state is carried only by the sign
        // of the stored speed.
        JCheckBox listenInvertRotation = new JCheckBox(Messages.get(STRINGS[15]));
        listenInvertRotation.addActionListener(e -> {
            notifyChanged();

        });
        panelRotation.add(listenInvertRotation, STRINGS[11]);

        JCheckBox controlPanelInvertWheelMove = new JCheckBox(Messages.get(STRINGS[46]));
        controlPanelInvertWheelMove.setEnabled(true);
        controlPanelInvertWheelMove.addActionListener(e -> {
            notifyChanged();

        });
        components.put(OptionKey.MOUSE_ZOOM_CONTROL_INVERT, controlPanelInvertWheelMove);
        panelRotation.add(controlPanelInvertWheelMove, STRINGS[52]);

        JLabel wheelLabel = new JLabel(Messages.get(STRINGS[12]));
        panelRotation.add(wheelLabel, STRINGS[2]);

        JSpinner controlPanelWheelMove = new JSpinner();
        controlPanelWheelMove.setEnabled(true);
        controlPanelWheelMove.setToolTipText(Messages.get(STRINGS[13], MIN_SPEED, MAX_SPEED));

        controlPanelWheelMove.addChangeListener(e -> {
            notifyChanged();

        });

        controlPanelWheelMove.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
        components.put(OptionKey.MOUSE_ZOOM_SPEED, controlPanelWheelMove);


        // Load splits the stored rotation speed into magnitude and sign; save joins them again.
        bindings.add(new SyncBinding(() -> {
            listenRotationMode.setSelected(AppContext2.getRotationMode() == RotationMode.SMOOTH);

            // A negative stored speed means the rotation is inverted.
            int rotation = (int) AppContext2.getRotationSpeed();
            listenInvertRotation.setSelected(rotation < 0);
            // Example: a stored speed of -7 checks the invert box and sets the spinner to 7.
            spinnerRotationDirection.setValue(Math.abs(rotation));
            controlPanelWheelMove.setValue(Math.abs(AppContext2
                    .getZoomSpeed()));
            controlPanelInvertWheelMove
                    .setSelected(AppContext2.isZoomInverted());
        }, () -> {
            RotationMode rm;
            // The check box selects SMOOTH; unchecked means MANUAL.
            if (listenRotationMode.isSelected()) {
                rm = RotationMode.SMOOTH;
            } else {
                rm = RotationMode.MANUAL;
            }
            AppContext2.setRotationMode(rm);
            int ir = (int) spinnerRotationDirection.getValue();
            if (listenInvertRotation.isSelected()) {
                // Example: spinner 7 with the invert box checked stores -7.
                ir *= -1;
            }
            AppContext2.setRotationSpeed(ir);
            int wd = (int) controlPanelWheelMove.getValue();
            AppContext2.setZoomSpeed(wd);
            // The zoom speed is written both to the static settings and to the engine from the
            // model so both hold the same value.
            getEngine().setZoomSpeed(wd);

            AppContext2.setZoomInverted(controlPanelInvertWheelMove.isSelected());
            // Same pairing as the zoom speed: static setting and engine receive the same flag.
            getEngine().setZoomInverted(controlPanelInvertWheelMove.isSelected());
        }));
        panelRotation.add(controlPanelWheelMove, STRINGS[17]);

        return panelRotation;
    }

    public final JPanel createZoomPanel() {
        JPanel panelZoom = new JPanel();
        panelZoom.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[14]), Messages.get(STRINGS[45]), TitledBorder.LEADING, TitledBorder.TOP, null));
        panelZoom.setLayout(new MigLayout("", STRINGS[7], STRINGS[9]));
        JCheckBox controlPanelInvertWheelMove3D = new JCheckBox(Messages
                .get(STRINGS[37]));
        controlPanelInvertWheelMove3D.addActionListener(e -> {
            notifyChanged();

        });

        panelZoom.add(controlPanelInvertWheelMove3D, STRINGS[3]);
        components.put(OptionKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, controlPanelInvertWheelMove3D);
        JLabel panelZoomLabel = new JLabel(Messages.get(STRINGS[5]));
        panelZoom.add(panelZoomLabel, STRINGS[1]);

        JSpinner controlPanelWheelMove3D = new JSpinner();
        controlPanelWheelMove3D.setToolTipText(Messages.get(STRINGS[8], MIN_SPEED, MAX_SPEED));
        controlPanelWheelMove3D.addChangeListener(e -> {
            notifyChanged();

        });
        // Same integer model as the rotation spinners: 1 to 40, step 1, starting at 5.
        controlPanelWheelMove3D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
        panelZoom.add(controlPanelWheelMove3D, STRINGS[54]);
        components.put(OptionKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, controlPanelWheelMove3D);

        JCheckBox controlPanelInvertDirection3D = new JCheckBox(Messages.get(STRINGS[38]));
        controlPanelInvertDirection3D.setEnabled(true);
        controlPanelInvertDirection3D.addActionListener(e -> {
            notifyChanged();

        });
        panelZoom.add(controlPanelInvertDirection3D, STRINGS[43]);
        // Registers this box under the same key as the 3D rotation inversion box above, so the map
        // keeps only this one for that key.
        components.put(OptionKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, controlPanelInvertDirection3D);

        JLabel controlPanelDirectionLabel3D = new JLabel(Messages
                .get(STRINGS[55]));
        panelZoom.add(controlPanelDirectionLabel3D, STRINGS[51]);

        JSpinner panelWheelDirection3D = new JSpinner();
        panelWheelDirection3D.setToolTipText(Messages.get(STRINGS[41], MIN_SPEED, MAX_SPEED));
        panelWheelDirection3D.setEnabled(true);
        panelWheelDirection3D.addChangeListener(e -> notifyChanged());
        panelWheelDirection3D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
        panelZoom.add(panelWheelDirection3D, STRINGS[42]);
        components.put(OptionKey.MOUSE_ZOOM_SPEED_IN_3D, panelWheelDirection3D);

        JLabel controlPanelFlightLabel3D = new JLabel(Messages.get(STRINGS[50]));

        panelZoom.add(controlPanelFlightLabel3D, STRINGS[19]);

        JSpinner panelZoom3D;

        panelZoom3D = new JSpinner();
        panelZoom3D.setToolTipText(Messages
                .get(STRINGS[16], MIN_SPEED, MAX_SPEED));
        panelZoom3D.setEnabled(true);
        panelZoom3D.addChangeListener(e -> notifyChanged());
        // Double model from 0.001 to 40 with step 1.0, so its values are Doubles and the save
        // action reads them with a double cast.
        panelZoom3D.setModel(new SpinnerNumberModel(Settings3D.getLinearSpeed(), 0.001, MAX_SPEED, 1.0));
        panelZoom.add(panelZoom3D, STRINGS[18]);
        components.put(OptionKey.LINEAR_SPEED_3D, panelZoom3D);


        JSpinner listentHeight = new JSpinner();

        listentHeight.setModel(
                new SpinnerNumberModel(Settings3D.getHumanHeight(), 0.1, 10, 0.2));
        JLabel listentHeightLabel = new JLabel(Messages.get(STRINGS[4]));
        panelZoom.add(listentHeightLabel, STRINGS[10]);
        panelZoom.add(listentHeight, STRINGS[21]);
        listentHeight.setToolTipText(Messages.get(STRINGS[28]));
        listentHeight.addChangeListener(e -> notifyChanged());
        components.put(OptionKey.HEIGHT_HUMAN_METERS, listentHeight);
        bindings.add(new SyncBinding(() -> {
            // A positive stored speed corresponds to the selected check box.
            int speed3D = Settings3D.getRotationSpeed();
            controlPanelWheelMove3D.setValue(Math.abs(speed3D));
            controlPanelInvertWheelMove3D.setSelected(speed3D > 0);
            panelWheelDirection3D.setValue(Math.abs(Settings3D.getZoomSpeed()));
            controlPanelInvertDirection3D.setSelected(Settings3D.isZoomInverted());
        }, () -> {
            // Example: spinner 3 with the box checked stores 3; unchecked stores -3.
            int newSpeed3D = (int) controlPanelWheelMove3D.getValue();
            if (controlPanelInvertWheelMove3D.isSelected()) {
                Settings3D.setRotationSpeed(newSpeed3D);
            } else {
                Settings3D.setRotationSpeed(-newSpeed3D);
            }

            Settings3D.setZoomSpeed((int) panelWheelDirection3D.getValue());
            // As in the rotation panel, the 3D zoom speed goes to the static settings and the
            // engine.
            getEngine().setZoomSpeed3D((int) panelWheelDirection3D.getValue());
            Settings3D.setZoomInverted(controlPanelInvertDirection3D.isSelected());

            getEngine().setZoomInverted3D(controlPanelInvertDirection3D.isSelected());
            Settings3D.setLinearSpeed((double) panelZoom3D.getValue());
            // The spinner holds a Double; it is unboxed and then narrowed to float for storage.
            Settings3D.setHumanHeight((float) (double) listentHeight.getValue());
        }));
        return panelZoom;
    }
}
