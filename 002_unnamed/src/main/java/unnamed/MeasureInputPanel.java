/*
 * A Swing panel for entering a length or an angle and applying it as a step along an axis. It
 * shows a gauge, decrease and increase buttons, a snap toggle and three grouped toggles. The
 * toggles set selectedKey and refresh the label. Each button calls applyStep with -1 or +1, which
 * picks an axis from selectedKey, reads the gauge value in base units and pushes the step through
 * the solver before committing. ReportWriter observers rebuild or refresh the gauge when length or
 * angle settings change. The snap flag, snap action, suppression flag and string table are static,
 * so every instance shares them, and the static initializer must fill the table before any
 * instance is built.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import geometry.Mode;

public class MeasureInputPanel extends JPanel {

    private JPanel innerPanel;
    /**
     * Re-entry guard for fireListeners, so a listener that causes another change cannot start a
     * second dispatch while one is running.
     */
    private boolean updating = false;
    public static final String TRANSLATE_KEY;
    public static final String ROTATE_KEY;
    public static final String DEFAULT_KEY;
    public static final int LENGTH_KIND = 1;
    public static final int ANGLE_KIND = 2;
    /**
     * Key of the selected axis toggle; applyStep maps it to an axis and updateLabel shows it. It
     * starts at ROTATE_KEY, which the static initializer sets before any instance exists.
     */
    private String selectedKey = ROTATE_KEY;
    private int displayStyle = LENGTH_KIND;
    private Scene2 model = null;
    private final EventListenerList listenerList = new EventListenerList();
    public Gauge measure;
    private JButton increaseButton;
    private JButton decreaseButton;
    private int buttonMargin = 1;
    private double scale = 1.0;
    private JPanel buttonRow;

    private JToggleButton modeDefaultToggle;
    private JToggleButton modeTranslateToggle;
    private JToggleButton modeRotateToggle;
    private final ButtonGroup modeGroup = new ButtonGroup();

    private JPanel labelPanel;
    private JLabel valueLabel;

    /**
     * Kind of gauge this panel holds, fixed by the constructor's last argument: TRANSLATE builds a
     * length gauge and ROTATE an angle gauge.
     */
    private final ViewState2 mode;
    private Target target = AppConfig.getCurrent();

    private JToggleButton snapToggle;
    /**
     * Shared by all panels; each panel copies it into its own snap toggle when it is built and
     * again each time it becomes visible.
     */
    public static boolean snapEnabled;
    private static Action snapAction;
    /**
     * Lazily built table from ViewState2 ordinals to switch case numbers, cached across calls and
     * instances.
     */
    private static volatile int[] modeOrdinals;
    private static final long serialVersionUID = 1L;

    /**
     * Listeners are kept in a Swing EventListenerList under the PanelListener type and are
     * notified by fireListeners.
     */
    public void addPanelListener(PanelListener panelListener) {
        listenerList.add(PanelListener.class, panelListener);
    }

    public void removePanelListener(PanelListener panelListener) {
        listenerList.remove(PanelListener.class, panelListener);
    }

    public PanelListener[] getPanelListeners() {
        return listenerList.getListeners(PanelListener.class);
    }

    public Target getTarget() {
        return this.target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /**
     * this is the working number for this GUI input.
     *
     * @return Double this is what the GUI sees, or null
     */
    public Double getDisplayValue() {

        // The active flag is read once before the switch so that both conversion branches see the
        // same value.
        boolean active = isActive();

        double d = 0;
        Measure m = measure.getValue();

        // The panel's own mode picks the base unit. Case 1 is TRANSLATE, which converts to metres,
        // and case 2 is ROTATE, which converts to radians. DEFAULT maps to 3 and falls to default,
        // so the value keeps its current unit.
        switch (modeOrdinals()[mode.ordinal()]) {
            case 1:

                m = m.convert(LengthUnit.METRE);
                break;
            case 2:

                m = m.convert(AngleUnit.RADIAN);

                if (!active) {
                    m = m.convert(LengthUnit.METRE);
                }

                break;
            default:
                break;
        }

        // A null measure gives null rather than 0, and applyStep uses that to skip the step.
        if (m != null) {

            d = m.doubleValue();
        } else {
            return null;
        }

        return d;
    }

    public double getScale() {
        return scale;
    }

    /**
     * The signature matches Observer.update, so the method can be registered as a method
     * reference. It writes the gauge's current number text into every JTextField directly inside
     * the gauge panel.
     */
    public void refreshTextFields(Observable o, Object arg) {

        for (Component item : measure.getPanel().getComponents()) {
            if (item instanceof JTextField) {
                ((JTextField) item)
                        .setText(measure.getValue().getNumber().getText());
            }

        }
    }

    /**
     * Called when unit settings change. The old gauge's label is removed, then a new gauge is
     * built from the old value as a float, and the label text is recomputed.
     */
    public void rebuildMeasure(Observable o, Object arg) {
        innerPanel.remove(measure.getLabel());
        buildMeasure(measure.getValue().getNumber().floatValue());
        updateLabel();
    }

    /**
     * Creates a length gauge in the default length unit for TRANSLATE, or an angle gauge in the
     * default angle unit for ROTATE, and registers a text refresh for the matching change kind.
     * For any other mode the existing gauge is kept. The gauge panel is cast to ChangeSlider so
     * that edits reach MeasureChangeListener.
     */
    private void buildMeasure(float initialValue) {
        if (mode == ViewState2.TRANSLATE) {
            measure = ComponentUtil.create(ItemType2.LENGTH, LengthUnit.defaultUnit(),
                    initialValue, strings[13], null);
            ReportWriter.addObserver((Observer) this::refreshTextFields,
                    ChangeKind.LENGTH.key());
        }
        if (mode == ViewState2.ROTATE) {
            measure = ComponentUtil.create(ItemType2.ANGLE, AngleUnit.defaultUnit(),
                    initialValue, strings[2], null);
            ReportWriter.addObserver((Observer) this::refreshTextFields,
                    ChangeKind.ANGLE.key());
        }
        ChangeSlider panel = (ChangeSlider) measure.getPanel();
        panel.addChangeListener(new MeasureChangeListener(this));
        innerPanel.add(measure.getPanel(), strings[37]);
    }

    /**
     * The text prefix comes from the global ConstraintHandler mode, not from this panel's mode.
     * Case 1 (TRANSLATE) and case 2 (ROTATE) pick different strings, and any other mode gives an
     * empty string.
     */
    public void updateLabel() {
        boolean active = isActive();

        ViewState2 x = ConstraintHandler.getInstance().mode;
        String s = "";

        boolean b = active;
        switch (modeOrdinals()[x.ordinal()]) {
            case 1:
                s = strings[52];
                break;
            case 2:
                s = strings[0];
                break;
            default:
                s = "";
                break;
        }
        Measure m = measure.getValue();
        // The format string is built from two table entries around a localized message. It takes
        // two arguments: the gauge's number text and the selected key with every occurrence of
        // strings[31] removed.
        String format = strings[32] + Messages2.get(strings[38])
                + strings[4];
        String modeText = selectedKey.replace(strings[31], "");
        String cookedText = String.format(format,
                m.getNumber().getText(), modeText);
        valueLabel.setText(cookedText);
        // The tooltip combines the mode text with the name of the gauge's current unit.
        setToolTipText(new Messages(s, m.getUnit().name()).toString());
        if (!b) {
            Preferences.setEnabled(!Preferences.isEnabled());
        }
    }

    /**
     * Only a DefaultEditor exposes a formatted text field. A custom spinner editor gets a message
     * on standard error and a null result, so callers must check for null.
     */
    public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor) editor).getTextField();
        } else {
            System.err.println(strings[35]
                    + spinner.getEditor().getClass() + strings[50]);
            return null;
        }
    }

    /**
     * Takes one step of the displayed value along the selected axis. direction is +1 from the
     * increase button and -1 from the decrease button. Each missing piece ends the call without
     * any change: no solver, session or command, DEFAULT mode, an unmatched key, a refused mode or
     * a null value.
     */
    public void applyStep(int direction) {
        Solver solver = model.getSolver();
        if (solver == null) {
            return;
        }
        Session session = Session.current();
        if (session == null) {
            return;
        }
        ConstraintHandler handler = ConstraintHandler.getInstance();
        Command command = Engine.getCommand();
        if (command == null) {
            return;
        }
        Log2.logger.debug(strings[19] + command.getName());
        Log2.logger.debug(strings[53]
                + (Engine.getActive() != null ? Engine.getActive()
                .getName() : ""));
        // This local mode is the global handler mode and hides the panel's own mode field.
        ViewState2 mode = handler.mode;
        if (mode == ViewState2.DEFAULT) {
            return;
        }
        Transform transform1 = solver.getTransform();

        Mode mode1 = null;
        String str = selectedKey;
        // A string switch: the hash picks a candidate case, and equals confirms the match, so a
        // different key with the same hash leaves mode1 null.
        switch (str.hashCode()) {
            default: {
                break;
            }
            case 1944420249: {
                if (!str.equals(ROTATE_KEY)) {
                    break;
                }
                // The first axis is negated, so a positive step on this key moves against that
                // axis.
                mode1 = new Mode(transform1.firstAxis());
                mode1.negate();

                break;
            }
            case 1944420250: {
                if (!str.equals(strings[54])) {
                    break;
                }
                mode1 = new Mode(transform1.secondAxis());
                break;
            }
            case 1944420251: {

                if (!str.equals(DEFAULT_KEY)) {
                    break;
                }
                mode1 = new Mode(transform1.thirdAxis());
                break;
            }
        }
        if (mode1 == null) {
            return;
        }
        if (!command.accepts(mode, null)) {
            return;
        }
        // The step is taken in base units, metres or radians, as returned by getDisplayValue.
        Double value = getDisplayValue();
        if (value == null) {
            return;
        }
        // The handler's current measure is applied first, then the axis step. For example, a value
        // of 0.5 from the decrease button applies -0.5 along mode1. The session result is then
        // committed.
        solver.apply(command, mode, handler.getMeasure());
        solver.apply(command, mode1, value * direction, session);
        Result result = session.getResult();
        Solver.commit(command, result, true);
    }

    /**
     * The int mode and start arguments are not read. The last argument sets the gauge kind. The
     * whole build sits in one try block, so any exception is only logged at debug level, and the
     * panel keeps whatever was added before the failure.
     */
    public MeasureInputPanel(final Scene2 model, String name,
            int mode, int start, ViewState2 angle) {
        super();
        setBorder(null);
        this.mode = angle;
        this.model = model;
        try {
            this.innerPanel = new JPanel();
            setLayout(new MigLayout(strings[34], strings[12],
                    strings[10]));
            setPreferredSize(new Dimension(159, 86));
            innerPanel.setLayout(new MigLayout(strings[45],
                    strings[44], strings[56]));
            add(innerPanel, strings[36]);
            decreaseButton = new JButton("");

            decreaseButton.setIcon(
                    IconLoader.load(strings[15],
                            strings[1], 16));
            decreaseButton.setMargin(
                    new Insets(0, buttonMargin, 0, buttonMargin));
            // The decrease button steps by -1 times the displayed value.
            decreaseButton.addActionListener(e -> applyStep(-1));

            buttonRow = new JPanel();
            innerPanel.add(buttonRow, strings[23]);
            buttonRow
                    .setLayout(new MigLayout(strings[45],
                            strings[26], strings[18]));
            String folder = strings[16];

            snapToggle = new JToggleButton("");
            snapToggle.setToolTipText(new Messages(strings[20]).toString());
            snapToggle.setSelected(false);
            snapToggle.setOpaque(true);
            snapToggle.setMargin(new Insets(0, 0, 0, 0));
            snapToggle.setContentAreaFilled(true);
            snapToggle.setBorderPainted(true);
            snapToggle.setIcon(
                    IconLoader.load(folder, strings[25], 24));
            snapToggle.setSelectedIcon(
                    IconLoader.load(folder, strings[46], 24));
            buttonRow.add(snapToggle, strings[30]);
            // Every panel registers the same static action, so the snap state is shared rather
            // than held per panel.
            snapToggle.addActionListener(snapAction);
            snapToggle.setSelected(snapEnabled);

            // This toggle starts selected, and the field is set to ROTATE_KEY to match it.
            // Clicking it later stores strings[8] instead.
            modeDefaultToggle = new JToggleButton("");
            modeDefaultToggle.setSelected(true);
            selectedKey = ROTATE_KEY;

            // All three axis toggles join one ButtonGroup, so only one of them is selected at a
            // time.
            modeGroup.add(modeDefaultToggle);

            modeDefaultToggle.setIcon(
                    IconLoader.load(folder, strings[21], 24));
            modeDefaultToggle.setSelectedIcon(
                    IconLoader.load(folder, strings[3], 24));
            modeDefaultToggle.setToolTipText(strings[7]);
            modeDefaultToggle.setMargin(new Insets(0, 0, 0, 0));
            modeDefaultToggle.setBorderPainted(false);
            modeDefaultToggle.setOpaque(true);
            modeDefaultToggle.setContentAreaFilled(false);
            modeDefaultToggle.addActionListener(
                    e -> {
                        selectedKey = strings[8];
                        updateLabel();
                    });

            buttonRow.add(modeDefaultToggle, strings[11]);

            modeTranslateToggle = new JToggleButton("");

            modeGroup.add(modeTranslateToggle);
            modeTranslateToggle.setIcon(
                    IconLoader.load(folder, strings[55], 24));
            modeTranslateToggle.setSelectedIcon(
                    IconLoader.load(folder, strings[14], 24));
            modeTranslateToggle.setToolTipText(strings[29]);
            modeTranslateToggle.setMargin(new Insets(0, 0, 0, 0));
            modeTranslateToggle.setBorderPainted(false);
            modeTranslateToggle.setFocusPainted(true);
            modeTranslateToggle.setOpaque(true);
            modeTranslateToggle.setContentAreaFilled(false);
            modeTranslateToggle.addActionListener(
                    e -> {
                        selectedKey = TRANSLATE_KEY;
                        updateLabel();
                    });
            buttonRow.add(modeTranslateToggle, strings[33]);
            modeRotateToggle = new JToggleButton("");
            modeGroup.add(modeRotateToggle);
            modeRotateToggle.setIcon(
                    IconLoader.load(folder, strings[42], 24));
            modeRotateToggle.setSelectedIcon(
                    IconLoader.load(folder, strings[5], 24));
            modeRotateToggle.setToolTipText(
                    strings[48]);
            modeRotateToggle.setMargin(new Insets(0, 0, 0, 0));
            modeRotateToggle.setBorderPainted(false);
            modeRotateToggle.setFocusPainted(true);
            modeRotateToggle.setOpaque(true);
            modeRotateToggle.setContentAreaFilled(false);
            modeRotateToggle.addActionListener(
                    e -> {
                        selectedKey = strings[39];
                        updateLabel();
                    });
            buttonRow.add(modeRotateToggle, strings[51]);

            innerPanel.add(decreaseButton, strings[40]);
            Engine.getActive();

            // The gauge must exist before updateLabel runs at the end of the constructor, because
            // the label reads the gauge's value and unit.
            buildMeasure(1.0f);
            increaseButton = new JButton("");

            increaseButton
                    .addActionListener(e -> applyStep(1));
            increaseButton.setMargin(
                    new Insets(0, buttonMargin, 0, buttonMargin));
            increaseButton.setIcon(
                    IconLoader.load(strings[49],
                            strings[27], 16));

            innerPanel.add(increaseButton, strings[9]);

            labelPanel = new JPanel();
            innerPanel.add(labelPanel, strings[41]);
            labelPanel.setLayout(new MigLayout(strings[45],
                    strings[22], strings[17]));

            valueLabel = new JLabel("");
            labelPanel.add(valueLabel, strings[43]);
            // Both change kinds rebuild the gauge, so a change to either unit setting recreates it
            // with the matching unit.
            ReportWriter.addObserver((Observer) this::rebuildMeasure,
                    ChangeKind.LENGTH.key());
            ReportWriter.addObserver((Observer) this::rebuildMeasure,
                    ChangeKind.ANGLE.key());
            updateLabel();
            // The snap flag may change while this panel is hidden, so it is copied into the toggle
            // again each time the panel becomes showing.
            addHierarchyListener(e -> {
                if ((e.getChangeFlags()
                        & HierarchyEvent.SHOWING_CHANGED) != 0
                        && isShowing()) {
                    snapToggle.setSelected(snapEnabled);
                }
            });
        } catch (Exception error) {
            Log2.logger.debug(Log2.format(error));
        }
    }

    /**
     * The event object is created only when there is at least one listener and is shared by all of
     * them. The guard flag is set before dispatch and cleared on every path, including after a
     * listener throws, which is logged.
     */
    private void fireListeners() {
        boolean x = updating;
        try {
            if (!x) {
                updating = true;
                ChangeDispatcher event = null;
                PanelListener[] listeners;
                int length = (listeners = getPanelListeners()).length;
                for (int i = 0; i < length; i++) {
                    PanelListener listener = listeners[i];
                    if (event == null) {
                        event = new ChangeDispatcher(this);
                    }
                    listener.panelChanged(event);
                }
                updating = false;
            }
        } catch (Exception error) {

            Log2.logger.error(strings[6]
                    + error.getMessage());
        }
        updating = false;
    }

    /**
     * Returns the cached table if present. Otherwise it builds one with TRANSLATE mapped to 1,
     * ROTATE to 2 and DEFAULT to 3. Any other ordinal stays 0, so switches fall to default. If two
     * threads build it at once, each writes an equal array.
     */
    static int[] modeOrdinals() {
        int[] cached;
        try {
            cached = modeOrdinals;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError err) {
            throw asError(err);
        }
        // Each assignment has its own try block, so a constant missing from ViewState2 at runtime
        // leaves only its own slot at 0 and does not stop the others.
        int[] array = new int[ViewState2.values().length];
        try {
            array[ViewState2.DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            array[ViewState2.ROTATE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            array[ViewState2.TRANSLATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        return modeOrdinals = array;
    }

    // Static flag read through isActive().
    private static boolean suppressed;

    public static void setSuppressed(boolean suppressed_) {
        suppressed = suppressed_;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Returns the opposite of the suppression flag. It is static, so it answers for every panel at
     * once.
     */
    public static boolean isActive() {
        if (!isSuppressed()) {
            return true;
        } else {
            return false;
        }
    }

    private static NoSuchFieldError asError(NoSuchFieldError x) {
        return x;
    }

    private static final String[] strings;

    static {

        // Fills a table of 57 strings read from length-prefixed segments in two blocks. Each
        // character is XORed with the block key combined with one of seven masks, chosen by its
        // position modulo 7. Each result is interned.
        String[] strs = new String[57];
        int n = 0;
        String value = "";
        int length = "".length();
        setSuppressed(false);
        int segmentLength = '$';
        int index = -1;
        int key = 84;
        boolean secondBlock = false;
        // Each segment is prefixed by its length and XOR-decoded with the block key.
        while (true) {
            index++;
            char[] chars = value.substring(index, index + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strs[n++] = new String(chars).intern();
            // When the first block runs out, the loop restarts on the second block with a new key
            // and a new first segment length. It stops after the second block.
            if ((index += segmentLength) < length) {
                segmentLength = value.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            value = "";
            length = "".length();
            segmentLength = '\n';
            index = -1;
            key = 113;
            secondBlock = true;
        }
        // The public keys and the snap state are set only after the table is complete, because
        // each key is an entry in it.
        strings = strs;
        TRANSLATE_KEY = strings[24];
        ROTATE_KEY = strings[47];
        DEFAULT_KEY = strings[28];
        snapEnabled = false;
        snapAction = new SnapAction(null);
    }
}
