/*
 * Builds a Swing tool bar of radio buttons that switch the editor's interaction mode, and passes
 * each choice to the editor as a numeric mode code plus an optional argument. Buttons come from
 * one of two paths. loadModes reads entries from settings into four index-aligned lists, which
 * setMode, updateSelection, updateButtonVisibility and clearSelection later use. buildButtons
 * instead creates fixed buttons through addButton, and each of those carries its own code in a
 * click listener. applyMode is the shared gate: it refuses a code equal to the active node's
 * current code and otherwise asks the editor. The preset bar and its button factories live in
 * static fields shared by all instances, and labels, commands and settings keys are read from a
 * string table filled by the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Panel for selecting the interaction mode
 */
public class TransformModePanel extends ToolPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned at the end of the static initializer from strings[28], the same entry
     * updateSelection uses to deactivate the preset bar.
     */
    private static final String label;

    /**
     * The constructor sets this from the editor only after initialize() has returned, so the
     * readOnly checks inside initialize see the field's initial false value.
     */
    protected boolean readOnly = false;

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * These are static, so one preset bar and one preset list are shared by every panel; each
     * createPreview or loadPresets call replaces them for all instances.
     */
    private static PresetBar preview;
    private static List<ButtonFactory> presets;

    /**
     * Collects all buttons together
     */
    private @Nullable
    ButtonGroup modeGroup = null;

    /**
     * Button used to return to default cursor mode
     */
    private JRadioButton defaultButton;

    // Modes
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private List<JRadioButton> modeButtons = new ArrayList<>();
    /**
     * Index-aligned with modeButtons: loadModes appends to all four lists for each button it
     * builds, so index i here, in modeCodes and in modeArgs describes modeButtons.get(i), which
     * selectIfAllowed relies on.
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private List<String> modeIds = new ArrayList<>();
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private List<Integer> modeCodes = new ArrayList<>();
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private List<String> modeArgs = new ArrayList<>();
    /**
     * Last non-default mode that setMode accepted; it starts at strings[52], the command that also
     * marks the default button.
     */
    public String selectedMode = strings[52];

    /**
     * TransformModePanel Constructor
     */
    TransformModePanel(EditorCore core, int suff) {
        super(core, suff);
        // Runs before readOnly is read from the editor and before setLayout below.
        initialize();
        readOnly = getEditor().isReadOnly();
        setLayout(new BarLayout(0));
    }

    /**
     * Initialize modes panel
     */
    @Override
    public final boolean initialize() {
        // modeGroup is created here only for read-only panels; addButton adds to it, so any path
        // that reaches addButton needs a group from here or from removeAll.
        if (readOnly) {
            modeGroup = new ButtonGroup();
        }
        getEditor().fireEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            // Read-only panels get the fixed set from buildButtons, and all others load their
            // buttons from settings.
            if (isReadOnly()) {
                Log2.logger.info(strings[62]);
                buildButtons();
                return true;
            }
            /**
             * Read modes from settings
             */
            loadModes();
        } catch (Exception pE) {
            // A failure is logged and swallowed and the method still returns true, so the panel
            // keeps whatever buttons were added before the exception.
            Log2.logger.error(strings[53]);
            Log2.logger.error(pE.getLocalizedMessage());
            return true;
        }
        return true;
    }

    /**
     * Load modes
     */
    @Deprecated
    private void loadModes() {
        // The settings value is cast to a list of strings without a check, and each entry
        // describes one button.
        Iterable<String> mModes = (List<String>) Settings.getInstance().getValue(strings[67]);
        for (String mode : mModes) {
            // Parts used: 0 id, 1 action command, 2 icon base name, 3 help text, optional 4
            // integer code, optional 5 argument; entries yielding fewer than four parts are
            // ignored.
            String[] splitted = mode.split("");
            if (splitted != null && splitted.length >= 4) {
                String id = splitted[0].trim();
                String command = splitted[1].trim();
                String text = splitted[2].trim();
                Messages help = new Messages(null, splitted[3].trim());
                // With exactly four parts the code stays -1 and the argument stays empty.
                int code = -1;
                if (splitted.length >= 5) {
                    String string = splitted[4].trim();
                    try {
                        code = Integer.parseInt(string);
                    } catch (Exception ignored) {
                        // An unparsable code drops the whole entry, not just the code.
                        continue;
                    }
                }
                String arg = "";
                if (splitted.length >= 6) {
                    arg = splitted[5].trim();
                }
                // Create button
                String baseURI = text;
                String pressedURI = text + strings[9];
                String enabledURI = text + strings[38];
                List icons = ButtonFactory.loadIcons(baseURI, pressedURI, enabledURI);
                // Code 3202 builds the preset bar instead of a button and records nothing in the
                // mode lists, so it never takes an index there.
                if (code == 3202) {
                    createPreview();
                    continue;
                }
                JRadioButton btn = ButtonFactory.createRadioButton(Messages.DEFAULT,
                        icons, getStyle(), command, null, help,
                        getButtonSize());
                // These buttons report to actionPerformed instead of a lambda and are never added
                // to modeGroup.
                btn.addActionListener(this);
                /**
                 * Select default button
                 */
                if (command.equals(strings[52])) {
                    // Only the entry whose command equals the default mode command starts
                    // selected.
                    btn.setSelected(true);
                } else {
                    btn.setSelected(false);
                }
                // Recorded before the code check, so a code-3425 button keeps its index aligned
                // with the other lists even when it is not placed on the panel.
                modeButtons.add(btn);
                /**
                 * Validate code
                 */
                if (code == 3425) {
                    // Code 3425 buttons are placed on the panel only when the RFTAG device type is
                    // enabled.
                    if (DeviceType.RFTAG.isEnabled()) {
                        add(btn);
                    }
                } else {
                    add(btn);
                }

                modeIds.add(id);
                modeCodes.add(code);
                modeArgs.add(arg);
            }
        }
    }

    /**
     * Set item selection status
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Sources that are not radio buttons count as selected.
        boolean enabled = true;
        Object source = actionEvent.getSource();
        if (source instanceof JRadioButton) {
            JRadioButton rButton = (JRadioButton) source;
            enabled = rButton.isSelected();
        }
        if (enabled) {
            String mode = actionEvent.getActionCommand();
            // A selected button switches to its action command; a deselection re-applies the
            // editor's current cursor mode instead.
            setMode(mode);
        } else getEditor().setCursorMode(getEditor().getCursorMode());
    }

    /**
     * Deselect modes
     */
    @Override
    public void removeAll() {
        // A fresh group drops the links to the buttons being removed, so buttons added afterwards
        // form their own exclusive set; it also gives addButton a non-null group.
        modeGroup = new ButtonGroup();
        super.removeAll();
    }

    /**
     * Build menu buttons
     */
    private void buildButtons() {
        // The default button must come first because selectDefault dereferences defaultButton; the
        // call order is the order the buttons are added to the panel.
        addDefaultButton();
        selectDefault();
        addTranslateButton();
        addRotateButton();
        addScaleButton();
        addFlatButton();
        addSnapButton();
        addGridButton();
        addAlignButton();
        addPivotButton();
        addMirrorButton();
        addCloudButton();
        addMeshButton();
        addSurfaceButton();
        addVolumeButton();
        addObjectButton();
        addGuideButton();
        addTagButton();
        addViewButton();
        addSelectButton();
        addRemoveButton();
    }

    /**
     * Add button to disable all interactive modes
     */
    @SuppressWarnings("SameParameterValue")
    public void addDefaultButton() {
        // Code 0 can never be refused in applyMode, because that check needs a positive code.
        defaultButton = addButton(strings[36], strings[7], 0);
    }

    /**
     * Add button to enable translate interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addTranslateButton() {
        if (!readOnly) {
            // Same code 3202 that loadModes turns into the preset bar.
            addButton(strings[1], strings[12], 3202);
        }
    }

    /**
     * Add button to enable rotate interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addRotateButton() {
        if (!readOnly) {
            addButton(strings[10], strings[27], 3204);
        }
    }

    /**
     * Add button to enable scale interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addScaleButton() {
        if (!readOnly) {
            addButton(strings[13], strings[33],
                    3203);
        }
    }

    /**
     * Add button to enable adjustview interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addFlatButton() {
        // Added even in read-only panels, unlike translate, rotate and scale.
        addButton(strings[42], strings[44], 3201);
    }

    /**
     * Add button to enable snap interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addSnapButton() {
        // Snap, grid, align and pivot share code 3105 and differ only in the argument passed to
        // requestMode; grid passes null.
        addButton(strings[46], strings[47],
                3105, strings[68]);

    }
    /**
     * Add button to enable grid interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addGridButton() {
        if (!readOnly) {
            addButton(strings[56], strings[43],
                    3105);
        }
    }

    /**
     * Add button to enable align interactive mode
     */
    public void addAlignButton() {
        if (!readOnly) {
            addButton(strings[37], strings[31],
                    3105, strings[69]);
        }
    }

    /**
     * Add button to enable pivot interactive mode
     */
    public void addPivotButton() {
        if (!readOnly) {
            addButton(strings[4], strings[54],
                    3105, strings[23]);
        }
    }
    /**
     * Add button to enable mirror interactive mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addMirrorButton() {
        if (!readOnly) {
            addButton(strings[20], strings[45],
                    3306);
        }
    }
    /**
     * Add button to enable point cloud object creation mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addCloudButton() {
        if (!readOnly) {
            // Cloud, volume and object need VolumeObjectCreation enabled; mesh and surface share
            // code 3430 with cloud and differ by argument.
            if (DeviceType.VolumeObjectCreation.isEnabled()) {
                addButton(strings[64], strings[61],
                        3430, strings[0]);
            }
        }
    }
    /**
     * Add button to enable triangulated mesh items creation mode
     */
    public void addMeshButton() {
        if (!readOnly) {
            addButton(strings[14], strings[70],
                    3430, strings[6]);
        }
    }
    /**
     * Add button to enable surface objects creation mode
     */
    public void addSurfaceButton() {
        if (!readOnly) {
            addButton(strings[60], strings[5],
                    3430, strings[48]);
        }
    }

    /**
     * Volume object creation mode button
     */
    public void addVolumeButton() {
        if (!readOnly) {
            if (DeviceType.VolumeObjectCreation.isEnabled()) {
                addButton(strings[3], strings[66],
                        3413, strings[40]);
            }
        }
    }

    /**
     * Add button to enable interactive creation of items mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addObjectButton() {
        if (!readOnly) {
            if (DeviceType.VolumeObjectCreation.isEnabled()) {
                // Code 3408 is also used by the select button, which passes an argument where this
                // one passes null.
                addButton(strings[8], strings[25],
                        3408);
            }
        }
    }

    /**
     * Add button to enable guides item creation mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addGuideButton() {
        if (!readOnly) {
            addButton(strings[21], strings[50],
                    3424, strings[41]);
        }
    }

    /**
     * Add button to enable tag item creation mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addTagButton() {
        if (!readOnly) {
            if (DeviceType.RFTAG.isEnabled()) {
                addButton(strings[55], strings[2],
                        3425, strings[57]);
            }
        }
    }

    /**
     * Add button to enable view mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addViewButton() {
        // Added with no readOnly or device check.
        addButton(strings[34], strings[24],
                1005);
    }

    /**
     * Add button to enable select mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addSelectButton() {
        if (!readOnly) {
            if (getEditor().isSelectionEnabled()) {
                addButton(strings[26], strings[17],
                        3408, strings[11]);
            }
        }
    }

    /**
     * Add button to enable remove mode
     */
    @SuppressWarnings("SameParameterValue")
    public void addRemoveButton() {
        // Unlike select, remove ignores readOnly and depends only on selection being enabled.
        if (getEditor().isSelectionEnabled()) {
            addButton(strings[30], strings[35],
                    1002);
        }
    }

    /**
     * Select default cursor mode
     */
    public void selectDefault() {
        // Throws NullPointerException if addDefaultButton has not run yet.
        defaultButton.setSelected(true);
    }

    /**
     * Add a button to the button bar.
     *
     * @param text    The base name of the button icons.
     * @param toolTip The action command of the button, also used in its
     *                tooltip.
     * @param code    The code for the button.
     * @return the button created
     */
    @NotNull
    public JRadioButton addButton(@NotNull String text,
                                  @NotNull String toolTip,
                                  final int code) {
        // Delegates with a null argument.
        return addButton(text, toolTip, code, null);
    }

    /**
     * Add a button to the button bar.
     *
     * @param text    The base name of the button icons.
     * @param toolTip The action command of the button, also used in its
     *                tooltip.
     * @param code    The code for the button.
     * @param arg     custom argument
     * @return the button created
     */
    @NotNull
    public JRadioButton addButton(@NotNull String text,
                                  @NotNull String toolTip,
                                  final int code,
                                  @Nullable final String arg) {
        /**
         * Create labels and help message
         */
        String tooltipText = strings[29] + toolTip;
        Messages tooltip = new Messages(tooltipText);
        String baseURI = text;
        // Pressed and enabled icon suffixes come from different table entries than the ones
        // loadModes appends.
        String pressedURI = text + strings[49];
        String enabledURI = text + strings[63];
        List icons = ButtonFactory.loadIcons(baseURI, pressedURI, enabledURI);
        /**
         * Create radio button
         */
        JRadioButton btn = ButtonFactory.createRadioButton(Messages.DEFAULT,
                icons, getStyle(), toolTip, null, tooltip, getButtonSize());
        /**
         * Add button event listener
         */
        btn.addActionListener((e) -> {
            // The active node is read at click time, so applyMode compares against the node
            // current at that moment; with no node the index is -1.
            Node2 node = getEditor().getActiveNode();
            int acindex = (node != null) ? node.getModeCode() : -1;
            applyMode(acindex, code, arg);
        });
        /**
         * Add button to group
         */
        modeGroup.add(btn);
        /**
         * Add button to parent
         */
        add(btn);
        // Buttons made here are not added to modeButtons, so setMode, updateSelection,
        // updateButtonVisibility and clearSelection never touch them.
        return btn;
    }

    /**
     * Create preview panel
     */
    @SuppressWarnings("SameParameterValue")
    public void createPreview() {
        // Preset buttons are sized from the tool button size: with size 32 the bar receives a 56
        // by 40 dimension.
        Integer sz = getButtonSize();
        // Presets must be built first because the bar receives the list at construction.
        loadPresets(AppContext.getInstance().getPresetStore().getPresets());
        preview = new PresetBar(presets,
                new Dimension(sz + 24, sz + 8));
        add(preview);
    }

    /**
     * Generate presets from the given list
     *
     * @param data saved presets
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void loadPresets(List<Preset> data) {
        // The list is rebuilt on every call, which replaces the static list seen by all panels.
        presets = new ArrayList<>();
        Location presetTest = AppContext3.getInstance().getLocation();
        // This path is used only when no presets are saved; saved presets resolve under the
        // AppConfig path instead.
        Path pathTest = BaseConfig.getInstance().getPath(presetTest);
        if (data.isEmpty()) {
            addDefaultPreset(pathTest);
        } else {
            Location presetPath = AppContext3.getInstance().getLocation();
            Path path = AppConfig.getInstance().getPath(presetPath);
            for (Preset preset : data) {
                // Each preset directory is the root path, then the preset's folder, then its name.
                Path dir = path.resolve(preset.getFolder()).
                        resolve(preset.getName());
                ButtonFactory btnf = new ButtonFactory(
                        new HelpPanel(preset.getName()),
                        new Messages(strings[18]),
                        "", dir.toString(), getButtonSize(),
                        ItemState.ENABLED,
                        true, JButton.class,
                        null, null, createPresetAction());
                presets.add(btnf);
            }
        }
    }

    /**
     * Add default preset to presets
     *
     * @param path preset path
     */
    @SuppressWarnings("SpellCheckingInspection")
    private void addDefaultPreset(Path path) {
        ButtonFactory btnf = new ButtonFactory(
                new HelpPanel(PathUtils.resolve(strings[59])),
                new Messages(strings[15]),
                "", path + strings[32], getButtonSize(), ItemState.ENABLED,
                true, JButton.class,
                null, null, createPresetAction());
        presets.add(btnf);
    }

    /**
     * Create preview panel action
     *
     * @return action
     */
    @SuppressWarnings("SpellCheckingInspection")
    private Action createPresetAction() {
        // Each preset button gets its own action instance bound to this panel.
        return new PresetAction(this, "");
    }

    /**
     * Update buttons visibility
     */
    @Override
    public boolean updateButtonVisibility() {
        // Read-only panels delegate to resetButtons and skip the per-button checks.
        if (readOnly) {
            resetButtons();
            return true;
        }
        for (JRadioButton btn : modeButtons) {
            // Checks run in order and each matching prefix overwrites visible, so when two
            // prefixes match the later check wins; a command matching none stays visible.
            boolean visible = true;
            String command = btn.getActionCommand();
            if (command.startsWith(strings[71])) {
                visible = DeviceType.CloudSegmentation.isEnabled();
            }
            if (command.startsWith(strings[16])) {
                visible = DeviceType.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[51])) {
                visible = DeviceType.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[58])) {
                visible = DeviceType.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[22])) {
                visible = DeviceType.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[39])) {
                visible = getEditor().isSelectionEnabled();
            }
            if (command.startsWith(strings[65])) {
                visible = getEditor().isSelectionEnabled();
            }
            // Visibility and enabled state are set together, so a hidden button is also disabled.
            btn.setVisible(visible);
            btn.setEnabled(visible);
        }
        return true;
    }

    /**
     * Set current tool mode
     *
     * @param mode New current mode
     */
    @Deprecated
    public void setMode(String mode) {
        // Only buttons built by loadModes are searched.
        List<JRadioButton> items = modeButtons;
        Node2 node = getEditor().getActiveNode();
        int acindex = (node != null) ? node.getModeCode() : -1;
        for (int i = 0; i < items.size(); i++) {
            JRadioButton btn = items.get(i);
            if (mode.equals(btn.getActionCommand())) {
                // When the editor refuses, mode falls back to the default command and the loop
                // continues with that value, so a later button whose command is the default one is
                // then tried through selectIfAllowed too.
                if (!selectIfAllowed(acindex, i, btn)) {
                    mode = strings[52];
                }
            }
        }
        // updateSelection receives the final mode, which is the default command after a refusal.
        updateSelection(mode);
        // Returning to the default leaves selectedMode at the last accepted non-default mode.
        if (mode != null && !mode.equals(strings[52])) {
            selectedMode = mode;
        }
    }

    /**
     * Select button if mode is allowed
     *
     * @param acindex Active item
     * @param index   Item index
     * @param btn     Selected button
     * @return flag, true on success
     */
    @Deprecated
    public boolean selectIfAllowed(int acindex, int index, JRadioButton btn) {
        // Reads the code and argument at the same index from the parallel lists; setMode passes
        // positions from modeButtons, which keeps the index valid.
        boolean selected = applyMode(acindex, modeCodes.get(index), modeArgs.get(index));
        if (selected) {
            // A refused mode leaves the button's selected state unchanged.
            btn.setSelected(true);
        }
        return selected;
    }

    /**
     * Apply desired mode. Method doesn't guarantee that the desired mode
     * will be applied always.
     *
     * @param acindex current item index, could be -1 if no item is selected
     * @param code    mode code
     * @param arg     custom mode argument
     * @return flag, true on success
     */
    public boolean applyMode(int acindex, int code, String arg) {
        /**
         * Discard mode change
         */
        if (code > 0 && code == acindex) {
            // Example: with the active node at code 3204, clicking rotate (3204) returns false
            // without asking the editor; codes 0 and -1 always reach requestMode because they are
            // not positive.
            return false;
        } else {
            return getEditor().requestMode(code, arg);
        }
    }

    /**
     * Update interface
     */
    public void updateSelection(String mode) {
        if (readOnly) {
            // Read-only panels only reselect the default button; any other mode leaves the buttons
            // untouched.
            if (strings[52].equals(mode)) {
                selectDefault();
            }
            return;
        }
        ConstraintHandler handler = ConstraintHandler.getInstance();
        // Both flags below can become true only when an engine is current.
        boolean allowImport = Engine.getCurrent() != null;
        boolean allowExport = false;
        boolean allowSection = false;
        if (handler != null) {
            // TRANSLATE maps to 1 and sets allowSection, ROTATE maps to 2 and sets allowExport;
            // DEFAULT maps to 3 and unmapped states map to 0, and both fall to default, leaving
            // the flags false.
            switch (getModeOrdinalMap()[handler.mode.ordinal()]) {
                case 1:
                    allowSection = allowImport;
                    break;
                case 2:
                    allowExport = allowImport;
                    break;
                default:
                    break;
            }
        }
        // A null mode returns after the flags are computed but before any button changes.
        if (mode == null) {
            return;
        }
        // True only when the editor is idle, neither flag is set and mode is the default command;
        // for any other mode only the default button and that mode's own button stay enabled.
        boolean selectable = (!getEditor().isBusy() &&
                !allowSection &&
                !allowExport &&
                !allowExport && mode.equals(strings[52]));
        for (JRadioButton btn : modeButtons) {
            // Selection uses an exact match on the action command.
            btn.setSelected(btn.getActionCommand().equals(mode));
            if (btn.getActionCommand().equals(strings[52])) {
                btn.setEnabled(true);
            } else {
                btn.setEnabled(selectable ||
                        btn.getActionCommand().equals(mode));
            }
        }
        // The preset bar follows the same rule, with strings[19] as its own exempt mode; preview
        // is the static bar set by createPreview.
        preview.setEnabled(selectable || mode.equals(strings[19]));
        if (mode.equals(strings[28])) {
            // Runs after the enabled state is set, so this mode leaves the bar inactive whatever
            // its enabled state.
            preview.setActive(false);
        }
    }

    /**
     * Clear current selection
     */
    @Deprecated
    public void clearSelection() {
        // Default buttons are selected but keep their enabled state; all others are deselected and
        // enabled.
        List<JRadioButton> items = modeButtons;
        for (int i = 0; i < items.size(); i++) {
            JRadioButton btn = items.get(i);
            if (btn.getActionCommand().equals(strings[52])) {
                btn.setSelected(true);
                continue;
            }
            btn.setSelected(false);
            btn.setEnabled(true);
        }
    }

    /**
     * Mode ordinal map
     */
    private static volatile int[] modeOrdinalMap;

    @SuppressWarnings("SpellCheckingInspection")
    static int[] getModeOrdinalMap() {
        // Built lazily on first use, then reused.
        if (modeOrdinalMap != null) {
            return modeOrdinalMap;
        }
        // Slots not assigned below stay 0, which updateSelection treats like the default branch.
        int[] array = new int[ViewState2
                .values().length];
        // Each assignment is guarded by NoSuchFieldError, so a constant absent from the ViewState2
        // loaded at run time leaves its slot at 0 instead of failing.
        try {
            array[ViewState2
                    .DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            array[ViewState2
                    .ROTATE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            array[ViewState2
                    .TRANSLATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // Threads arriving together may each build an array; all hold the same values, and the
        // volatile write publishes a fully filled one.
        modeOrdinalMap = array;
        return modeOrdinalMap;
    }

    /**
     * Returns the bar from the most recent createPreview on any panel, or null before the first
     * call.
     */
    public static PresetBar getPreview() {
        return preview;
    }

    /**
     * Returns the list from the most recent loadPresets, or null before the first call.
     */
    public static List<ButtonFactory> getPresets() {
        return presets;
    }

    private final static String[] strings;

    // Decodes the packed string table
    static {
        // 72 slots filled in order; every strings[n] index in the class points into this array.
        String[] strs = new String[72];
        int strsIndex = 0;
        String strsSrc = "";
        int srcEnd = "".length();
        // inc is the length of the next block and key is the XOR base for the current source;
        // srcIdx starts at -1 because it is advanced before each read.
        char inc = '\u0011';
        int srcIdx = -1;
        int key = 27;
        boolean lastBlock = false;
        while (true) {
            srcIdx++;
            // Each block starts one character past srcIdx and spans inc characters.
            char[] chars = strsSrc.substring(srcIdx, srcIdx + inc).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the block, and each
                // character is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are interned, so equal strings from the table share one instance.
            strs[strsIndex++] = new String(chars).intern();
            // Afterwards srcIdx points at the character after the block; while that index is
            // inside the source, its char value gives the next block length.
            srcIdx += inc;
            if (srcIdx < srcEnd) {
                inc = strsSrc.charAt(srcIdx);
                continue;
            }
            // Exhausting the first source switches to the second one with its own first length and
            // key; exhausting the second ends the loop.
            if (lastBlock) {
                break;
            }
            strsSrc = "";
            srcEnd = "".length();
            inc = '\'';
            srcIdx = -1;
            key = 2;
            lastBlock = true;
        }
        strings = strs;
        // label is assigned last because it reads from the finished table.
        label = strings[28];
    }
}
