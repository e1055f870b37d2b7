/*
 * Builds a modal Swing dialog that edits a Project's name, description, date, publish target and
 * demo mode, and moves the project through design, compiled and published states. transferState
 * copies values between the fields and the Project in either direction. setState records both a
 * ProjectState and a stage counter, which updateEnabledStates and refreshButtons read to enable
 * and label the controls. The secondary button can start an asynchronous compile through
 * PrefsManager, whose result is handled on the event thread, and can copy the build directory to a
 * chosen output folder. Many methods end a case early only when Config.getCurrentKey() returns a
 * value, and otherwise fall into the next case.
 */
package unnamed;

import core.PrefsManager;
import core.Project;
import core.ProjectState;
import core.DemoMode;
import core.PublishTarget;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Labels, layout constraints, icon names and log texts all come from entries of the strings table,
 * which the static initializer fills.
 */
public class PublishDialog extends JDialog implements KeyHandler {

    /**
     * Assigned from entry 61 of the strings table in the static initializer; chooseOutputPath uses
     * that same entry as a subfolder name.
     */
    private static final String tag;

    private static final long serialVersionUID = 1L;

    private transient Project project;
    private JTextField nameField;
    private JTextArea descriptionArea;
    private JXDatePicker datePicker;
    private JComboBox<String> targetCombo;
    private JButton cancelButton;
    private JButton publishButton;
    private JButton secondaryButton;
    /**
     * Value returned by showModal. commitChanges sets it from designDirty or compiled, and
     * onPublishSuccess clears it.
     */
    private boolean confirmed = false;
    private ProjectState state;
    private JComboBox<String> modeCombo;
    private DemoMode demoMode;
    /**
     * 0 while nothing is running, 1 from just before a compile starts until it ends, 2 after a
     * compile succeeds or a publish or compile step runs. Stage 1 makes the form read-only in
     * updateEnabledStates.
     */
    private int stage = 0;
    private JLabel statusLabel;
    /**
     * Enables the publish button in updateEnabledStates and disables the secondary button while
     * edits are not yet committed.
     */
    private boolean designDirty = false;
    /**
     * While true and the form is editable, the cancel button stays disabled; transferState copies
     * this value into designDirty.
     */
    private boolean compiled = false;
    private JButton patchButton;
    /**
     * Holds PrefsManager's lock flag from before a compile, so that finishSession can restore it
     * rather than always unlocking.
     */
    private boolean initialized;
    /**
     * Table of 69 entries filled by the static initializer; each index is used at a fixed place
     * below.
     */
    private static final String[] strings;



    public Project getProject() {
        return project;
    }

    /**
     * Shared handler for every edit. It marks the form changed, so publish (commit) becomes
     * available and the secondary action waits until the edits are committed. The patch button is
     * enabled only for a mode other than DISABLED.
     */
    private void onTextChanged() {
        compiled = true;
        designDirty = true;
        publishButton.setEnabled(true);
        secondaryButton.setEnabled(false);
        patchButton.setEnabled(demoMode != DemoMode.DISABLED);
    }

    /**
     * Adds the components in order, with the MigLayout constraints taken from the strings table.
     * The fields are filled from the project before the listeners are attached, so that filling
     * them does not count as an edit.
     */
    public PublishDialog(Window parent, Project project) {
        super(parent, Messages.get(strings[15]), Dialog.ModalityType.APPLICATION_MODAL);
        this.project = project;
        this.getContentPane().setLayout(new MigLayout("", strings[27], strings[60]));
        String label;
        String constraint;

        label = strings[12];
        constraint = strings[34];

        JLabel nameLabel = new JLabel(Messages.get(label));
        this.getContentPane().add(nameLabel, constraint);

        Config.getCurrentKey();
        this.nameField = new JTextField();
        constraint = strings[52];
        this.getContentPane().add(nameField, constraint);

        label = strings[3];

        JLabel descLabel = new JLabel(Messages.get(label));
        constraint = strings[44];
        this.getContentPane().add(descLabel, constraint);

        descriptionArea = new JTextArea();
        descriptionArea.setFont(descLabel.getFont());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(descriptionArea);
        constraint = strings[0];
        this.getContentPane().add(scrollPane, constraint);

        label = strings[63];

        JLabel dateLabel = new JLabel(Messages.get(label));
        constraint = strings[62];
        this.getContentPane().add(dateLabel, constraint);

        datePicker = new JXDatePicker();
        constraint = strings[35];
        this.getContentPane().add(datePicker, constraint);

        label = strings[28];

        JLabel targetLabel = new JLabel(Messages.get(label));
        constraint = strings[64];
        this.getContentPane().add(targetLabel, constraint);

        // Sized for all constants, although NONE is skipped, so the vector holds one entry fewer
        // than its capacity.
        Vector<String> targetOptions = new Vector<>(PublishTarget.values().length);

        // Every target except NONE
        for (PublishTarget target : PublishTarget.values()) {
            if (target == PublishTarget.NONE) {
                continue;
            }
            targetOptions.add(target.getDisplayName());
        }

        // Combo index i stands for the constant with ordinal i + 1; selectedTarget and setTarget
        // depend on this offset.
        targetCombo = new JComboBox<>(targetOptions);

        constraint = strings[8];
        this.getContentPane().add(targetCombo, constraint);

        label = strings[23];

        JLabel modeLabel = new JLabel(Messages.get(label));
        constraint = strings[53];
        this.getContentPane().add(modeLabel, constraint);

        // Three entries whose indices 0, 1 and 2 are the ones that selectedMode and setMode map to
        // demo modes.
        Vector<String> modeOptions = new Vector<>();

        modeOptions.add(Messages.get(strings[47]));
        modeOptions.add(Messages.get(strings[36]));
        modeOptions.add(Messages.get(strings[26]));

        modeCombo = new JComboBox<>(modeOptions);
        constraint = strings[24];
        this.getContentPane().add(modeCombo, constraint);

        label = strings[65];

        JLabel statusText = new JLabel(Messages.get(label));
        constraint = strings[54];
        this.getContentPane().add(statusText, constraint);

        statusLabel = new JLabel(strings[59]);
        constraint = strings[4];
        this.getContentPane().add(statusLabel, constraint);

        label = strings[45];

        patchButton = new JButton(Messages.get(label));
        constraint = strings[9];
        this.getContentPane().add(patchButton, constraint);
        // The patch button runs the same patch confirmation that startCompile uses before a
        // compile.
        patchButton.addActionListener(e -> validateAndClose());

        publishButton = new JButton();
        // Buttons get 12-pixel icons at first; refreshButtons later loads 16-pixel icons for the
        // secondary and patch buttons.
        final int iconSize = 12;
        String iconPath = strings[46];
        String iconName = strings[33];
        publishButton.setIcon(IconLoader.load(iconPath, iconName, iconSize));
        constraint = strings[48];
        this.getContentPane().add(publishButton, constraint);

        label = strings[10];

        secondaryButton = new JButton(Messages.get(label));
        constraint = strings[25];
        this.getContentPane().add(secondaryButton, constraint);

        cancelButton = new JButton();
        iconPath = strings[46];
        iconName = strings[20];
        cancelButton.setIcon(IconLoader.load(iconPath, iconName, iconSize));
        constraint = strings[42];
        this.getContentPane().add(cancelButton, constraint);

        // The dialog is packed before it is positioned, so that its final size is known when it is
        // centred on the parent.
        this.pack();
        this.setLocationRelativeTo(parent);
        transferState(false);
        addListeners();
        if (Marker.current() != null) {
            Config.setCurrentKey("");
        }

    }

    /**
     * Asks for patch confirmation for the selected mode. On confirmation it drops the project from
     * the preferences list, blocks window closing, and resets the project to DESIGN at stage 0.
     * The result lets startCompile stop when the user declines.
     */
    private boolean validateAndClose() {

        DemoMode mode = selectedMode();
        Window parent = SwingUtilities.getWindowAncestor(this);
        boolean confirmed = PatchDialog.showPatchDialog(parent, mode, false);
        if (confirmed) {
            removeCurrentProject();
            this.compiled = true;
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            prepareDesign();
            refreshButtons();
            updateEnabledStates();
        }
        return confirmed;
    }

    /**
     * Wraps the single project in a one-element list, because removeProjects takes a list.
     */
    public static void removeProject(Project project) {
        PrefsManager preferences = PrefsManager.getInstance();
        List<Project> projects = Arrays.asList(project);
        preferences.removeProjects(projects, false);
    }

    private void removeCurrentProject() {
        Project project = this.project;
        PublishDialog.removeProject(project);
    }

    /**
     * Marks the form changed, touches the project, and puts it back in DESIGN at stage 0.
     */
    private void prepareDesign() {

        designDirty = true;
        this.project.touch();
        setState(ProjectState.DESIGN, 0);
    }

    private void addListeners() {
        GuiBuilder.bindChangeListener(this.nameField, e -> onTextChanged());

        GuiBuilder.bindChangeListener(this.descriptionArea, e -> onTextChanged());

        this.datePicker.addActionListener(e -> onTextChanged());

        this.targetCombo.addActionListener(e -> {
            onTextChanged();
        });

        this.modeCombo.addActionListener(e -> {
            // selectedMode is called first to update demoMode, because onTextChanged reads
            // demoMode to enable the patch button.
            selectedMode();
            onTextChanged();
        });

        this.publishButton.addActionListener(e -> commitChanges());

        this.secondaryButton.addActionListener(e -> onPrimaryAction());

        this.cancelButton.addActionListener(e -> onCloseAction());

    }

    /**
     * confirmed is read before compiled is cleared. With compiled false, transferState ends by
     * setting designDirty to false, so after a commit the publish button is disabled and the
     * secondary button can be used again. The project is then removed from the preferences list
     * and saved.
     */
    private void commitChanges() {
        confirmed = designDirty || this.compiled;
        this.project.touch();
        this.compiled = false;
        transferState(true);
        removeCurrentProject();
        this.project.save();
    }

    /**
     * Trace with a current key: DESIGN only starts a compile, COMPILED only publishes, and
     * PUBLISHED only re-runs compileProject. Without a key, DESIGN falls through and runs
     * startCompile, publishProject and compileProject in turn.
     */
    private void onPrimaryAction() {
        String currentKey = Config.getCurrentKey();

        ProjectState state = this.project.getState();

        switch (state) {
        case DESIGN:
            startCompile();
            if (currentKey != null) {
                this.updateEnabledStates();
                return;
            }
            // falls through
        case COMPILED:
            publishProject();
            if (currentKey != null) {
                this.updateEnabledStates();
                return;
            }
            compileProject();
            this.updateEnabledStates();
            return;

        case PUBLISHED:
            compileProject();
            this.updateEnabledStates();
            return;

        default:
            this.updateEnabledStates();
            return;
        }

    }

    /**
     * When no compile is running, the dialog is hidden, which ends the blocking setVisible in
     * showModal. The method returns there only with a current key. During a compile, or without a
     * key, it cancels the build and resets the stage to 0.
     */
    private void onCloseAction() {
        String currentKey = Config.getCurrentKey();
        if (this.stage != 1) {
            setVisible(false);

            if (currentKey != null) {
                return;
            }
        }

        PrefsManager preferences = PrefsManager.getInstance();
        preferences.cancelBuild();
        this.stage = 0;

    }

    /**
     * The labelled block lets each branch jump past the rest once a label and icon are set. With a
     * key, stage 1 or the state picks the secondary button's text and icon. Without a key, every
     * path falls through to the default, which gives an empty label.
     */
    private void refreshButtons() {
        ProjectState state = this.currentState();
        String currentKey = Config.getCurrentKey();
        String publishLabel = Messages.get(strings[22]);
        // The cancel button's text depends only on whether a compile is running.
        String cancelLabel = Messages.get((this.stage != 1) ? strings[49] : strings[11]);
        final int iconSize = 16;
        String secondaryLabel;
        ImageIcon secondaryIcon;

        chosen: {
            if (this.stage == 1) {
                secondaryLabel = Messages.get(strings[39]);
                secondaryIcon = IconLoader.load(strings[14], strings[41], iconSize);
                if (currentKey != null) {
                    break chosen;
                }
            }

            switch (state) {
            case DESIGN:
                secondaryLabel = Messages.get(strings[67]);
                secondaryIcon = IconLoader.load(strings[32], strings[19], iconSize);
                if (currentKey != null) {
                    break chosen;
                }
                // falls through
            case COMPILED:
                secondaryLabel = Messages.get(strings[37]);
                secondaryIcon = IconLoader.load(strings[57], strings[18], iconSize);
                if (currentKey != null) {
                    break chosen;
                }
                // falls through
            case PUBLISHED:
                secondaryLabel = Messages.get(strings[5]);
                secondaryIcon = IconLoader.load(strings[29], strings[66], iconSize);
                if (currentKey != null) {
                    break chosen;
                }
                // falls through
            default:
                secondaryLabel = "";
                secondaryIcon = IconLoader.load(strings[40], "", iconSize);
                break;
            }
        }

        secondaryButton.setText(secondaryLabel);
        secondaryButton.setIcon(secondaryIcon);
        publishButton.setText(publishLabel);
        cancelButton.setText(cancelLabel);

        String iconPath = strings[6];
        String iconName = strings[2];

        ImageIcon patchIcon = IconLoader.load(iconPath, iconName, iconSize);
        patchButton.setIcon(patchIcon);
    }

    /**
     * Example: selected index 0 gives values()[1], the first constant after NONE. An empty
     * selection (-1) gives NONE.
     */
    private PublishTarget selectedTarget() {
        // The combo omits NONE, the first constant
        PublishTarget target = PublishTarget.values()[targetCombo.getSelectedIndex() + 1];
        return target;
    }

    /**
     * Returns the state cached by setState, not the project's own state.
     */
    private ProjectState currentState() {
        ProjectState state = this.state;
        return state;
    }

    /**
     * Maps the combo index to a demo mode and stores it in demoMode as a side effect. With a key,
     * index 1 gives DEMO_PATCH and index 2 gives DEMO_HQ_FLATTEN. Without a key, every index ends
     * as DISABLED.
     */
    private DemoMode selectedMode() {
        String currentKey = Config.getCurrentKey();
        switch (modeCombo.getSelectedIndex()) {

        case 1:
            demoMode = DemoMode.DEMO_PATCH;
            if (currentKey != null) {
                return demoMode;
            }
            // falls through
        case 2:
            demoMode = DemoMode.DEMO_HQ_FLATTEN;
            if (currentKey != null) {
                return demoMode;
            }
            demoMode = DemoMode.DISABLED;
            return demoMode;

        default:
            demoMode = DemoMode.DISABLED;
            return demoMode;
        }

    }

    /**
     * A change of mode makes PrefsManager invalidate the current build before the new mode is
     * stored. The combo is then set to the index that matches the mode, using the same
     * key-dependent fall-through as selectedMode.
     */
    private void setMode(DemoMode mode) {
        String currentKey = Config.getCurrentKey();

        if (this.demoMode != mode) {
            PrefsManager preferences = PrefsManager.getInstance();
            preferences.invalidateBuild();
        }
        this.demoMode = mode;

        switch (this.demoMode) {
        case DEMO_PATCH:
            if (currentKey != null) {
                modeCombo.setSelectedIndex(1);
                return;
            }
            // falls through
        case DEMO_HQ_FLATTEN:
            if (currentKey != null) {
                modeCombo.setSelectedIndex(2);
                return;
            }
            modeCombo.setSelectedIndex(0);
            return;

        default:
            modeCombo.setSelectedIndex(0);
            break;
        }
    }

    /**
     * Accepts every key event whatever its content.
     */
    @Override
    public boolean filterKey(KeyEvent e) {
        return true;
    }

    /**
     * setVisible(true) blocks on this application-modal dialog until it is hidden. The dialog is
     * therefore pushed onto AppState for as long as it is shown and popped once it closes.
     */
    public boolean showModal() {
        AppState.getInstance().pushDialog(this);
        this.setVisible(true);
        AppState.getInstance().popDialog(this);
        return confirmed;
    }

    /**
     * With capture true, the field values are written into the project, and a project that needs a
     * rebuild goes back to DESIGN at stage 0. With a key it stops after refreshing. Without a key,
     * or with capture false, it reloads every field from the project.
     */
    private void transferState(boolean capture) {
        String currentKey = Config.getCurrentKey();

        if (capture) {
            this.project.setName(this.nameField.getText());
            this.project.setDescription(this.descriptionArea.getText());
            this.project.setDate(this.datePicker.getDate());
            PublishTarget target = selectedTarget();
            this.project.setTarget(target);
            if (this.project.needsRebuild()) {
                this.setState(ProjectState.DESIGN, 0);
            }
            DemoMode mode = selectedMode();
            this.project.setDemoMode(mode);
            if (currentKey != null) {
                this.designDirty = this.compiled;
                this.refreshButtons();
                this.updateEnabledStates();
                return;
            }
        }

        this.nameField.setText(this.project.getName());
        this.descriptionArea.setText(this.project.getDescription());
        this.datePicker.setDate(this.project.getDate());
        this.setTarget(this.project.getTarget());
        this.demoMode = this.project.getDemoMode();
        this.setMode(this.demoMode);
        // The current stage is passed back in, so reloading the fields never changes the stage.
        this.setState(this.project.getState(), this.stage);
        // After a reload, unsaved edits count as present only when compiled is set.
        this.designDirty = this.compiled;
        this.refreshButtons();
        this.updateEnabledStates();
    }

    /**
     * The inverse of selectedTarget. A target with ordinal 1 selects index 0, and NONE gives -1,
     * which clears the combo's selection.
     */
    private void setTarget(PublishTarget target) {
        this.project.setTarget(target);
        this.targetCombo.setSelectedIndex(target.ordinal() - 1);
    }

    /**
     * Writes the state into the project as well as the dialog. The status label shows the state's
     * display name only when this project is PrefsManager's current project and a key is set;
     * otherwise it shows entry 43.
     */
    private void setState(ProjectState state, int stage) {
        String currentKey = Config.getCurrentKey();

        this.stage = stage;
        this.state = state;
        this.project.setState(this.state);
        if (this.project == PrefsManager.getInstance().getCurrentProject()) {
            this.statusLabel.setText(this.state.getDisplayName());
            if (currentKey != null) {
                return;
            }
        }
        this.statusLabel.setText(Messages.get(strings[43]));
    }

    /**
     * Disables the whole dialog while a compile runs, then sets each button. Because && binds
     * tighter than ||, cancel is enabled during a compile unless a cancel is already in progress,
     * or when the form is editable and compiled is false.
     */
    private void updateEnabledStates() {
        boolean editable = this.stage != 1;

        GuiBuilder.setEnabledRecursive(this, editable);
        this.publishButton.setEnabled(editable && this.designDirty);
        this.patchButton.setEnabled(editable && this.demoMode != DemoMode.DISABLED);
        Project project = this.project;
        this.secondaryButton.setEnabled(project == PrefsManager.getInstance().getCurrentProject()
                && editable && !this.designDirty);
        this.cancelButton
                .setEnabled(this.stage == 1 && !PrefsManager.getInstance().isCancelling() || editable && !this.compiled);
    }

    /**
     * A call during a running compile returns a future that completes with SKIPPED. A build that
     * is already running is stopped, cancelled and reset before a new one starts. A null result
     * means the user stopped the compile before it began.
     */
    private CompletableFuture<ExportStatus> startCompile() {
        if (this.stage == 1) {
            CompletableFuture<ExportStatus> future = CompletableFuture
                    .supplyAsync(() -> ExportStatus.SKIPPED);
            return future;
        }

        PrefsManager preferences = PrefsManager.getInstance();
        if (preferences.isBuildRunning()) {
            Log.logger.error(strings[55]);
            preferences.stopBuild(true, true, this);
            preferences.cancelBuild();
            preferences.resetBuild();
        }

        Set<?> selected = preferences.getSelection();

        String modeName = Messages.get(strings[13], selected.size());
        int accepted = JOptionPane.showConfirmDialog(this, modeName,
                Messages.get(strings[17], 3), JOptionPane.OK_CANCEL_OPTION);
        if (accepted == JOptionPane.CANCEL_OPTION) {
            return null;
        }

        // A compile needs DEMO_HQ_FLATTEN. Any other mode is switched, confirmed through the patch
        // dialog and committed first.
        DemoMode current = selectedMode();
        if (current != DemoMode.DEMO_HQ_FLATTEN) {
            setMode(DemoMode.DEMO_HQ_FLATTEN);

            boolean validationResult = validateAndClose();
            if (!validationResult) {
                return null;
            }
            commitChanges();
        }

        // The lock flag is saved before the preferences are locked for the compile.
        this.initialized = preferences.isLocked();
        preferences.setLocked(true);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Stage 1 is set before transferState, so the refresh it triggers disables editing.
        this.stage = 1;
        this.transferState(true);
        CompletableFuture<ExportStatus> future = preferences.compile((Set) null);

        // Both continuations run through SwingUtilities.invokeLater, so they update the components
        // on the event thread.
        CompletableFuture<ExportStatus> resultFuture = future.thenApplyAsync(status -> {
            String currentKey = Config.getCurrentKey();

            if (status == ExportStatus.SUCCESS) {
                onPublishSuccess();
                if (currentKey != null) {
                    return status;
                }
            }

            revertToDesign();
            return status;
        }, SwingUtilities::invokeLater).exceptionallyAsync(ex -> {
            Log.logger.error(strings[21]);
            Log.logger.error(Log.stackTrace(ex));
            // A failure that arrives after stage 2 was reached leaves the project's state
            // unchanged.
            if (this.stage < 2) {
                revertToDesign();
            }
            return ExportStatus.SKIPPED;
        }, SwingUtilities::invokeLater);

        return resultFuture;
    }

    /**
     * Returns the project to DESIGN at stage 0, then restores the lock and refreshes the controls.
     */
    private void revertToDesign() {
        setState(ProjectState.DESIGN, 0);
        finishSession();
    }

    /**
     * Records a successful compile as COMPILED at stage 2 and clears the edit flags. If the user
     * agrees, publishProject is scheduled for later, so it runs after this continuation has
     * returned.
     */
    private void onPublishSuccess() {
        this.setState(ProjectState.COMPILED, 2);
        this.compiled = false;
        this.designDirty = false;
        this.project.markCompiled();
        this.finishSession();
        confirmed = false;
        int result = JOptionPane.showConfirmDialog(this, Messages.get(strings[1]),
                Messages.get(strings[68]), JOptionPane.YES_NO_OPTION);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        SwingUtilities.invokeLater(() -> publishProject());
    }

    /**
     * Restores the lock to the value saved in startCompile, makes the window closable again, and
     * refreshes the buttons and the preferences.
     */
    private void finishSession() {
        PrefsManager preferences = PrefsManager.getInstance();
        preferences.setLocked(this.initialized);
        this.removeCurrentProject();
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        this.refreshButtons();
        this.updateEnabledStates();
        preferences = PrefsManager.getInstance();
        preferences.refresh();
    }

    /**
     * Returns false during a compile, when no output path is chosen, or when the destination
     * cannot be prepared. The state becomes PUBLISHED before the copy and returns to COMPILED if
     * the copy or the recording of the path throws.
     */
    private boolean publishProject() {
        if (this.stage == 1) {
            return false;
        }
        this.transferState(true);
        Path destinationDir = chooseOutputPath();
        if (destinationDir == null) {
            return false;
        }

        PrefsManager preferences = PrefsManager.getInstance();
        Path sourceDir = preferences.getBuildDir();
        try {
            if (!FileOps.prepareDirectory(destinationDir, true)) {
                return false;
            }
            this.setState(ProjectState.PUBLISHED, 2);
            FileUtils.copyDirectory(sourceDir.toFile(), destinationDir.toFile());
            preferences.setPublishDir(destinationDir);
            this.project.setPublishPath(destinationDir);
        } catch (Exception ex) {
            this.setState(ProjectState.COMPILED, 2);

            Logger logger = Log.logger;
            String details = strings[16] + sourceDir + strings[30] + destinationDir;
            logger.error(details);
            Log.logger.error(Log.stackTrace(ex));
            removeCurrentProject();
            String message = strings[56] + destinationDir;
            JOptionPane.showMessageDialog(null, message, "", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        this.refreshButtons();
        int option = JOptionPane.showConfirmDialog(null,
                Messages.get(strings[51], strings[58], strings[50], destinationDir),
                "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        // On YES the destination directory is handed to FileDeleter.handle.
        if (option == JOptionPane.YES_OPTION) {
            FileDeleter.handle(destinationDir);
        }
        return true;
    }

    /**
     * Sets COMPILED at stage 2 before capturing the fields. If the captured values need a rebuild,
     * transferState resets the project to DESIGN.
     */
    private boolean compileProject() {
        if (this.stage == 1) {
            return false;
        }
        this.setState(ProjectState.COMPILED, 2);
        this.transferState(true);
        return true;
    }

    /**
     * Returns null when the project has no contents, when there is no active group, when the
     * chooser is cancelled, or when the final path is not writable. The default start folder is
     * the group's work directory.
     */
    public Path chooseOutputPath() {
        List<?> contents = project.getContents();
        if (contents.isEmpty()) {
            return null;
        }

        Group2 group = (Group2) EventHub.getInstance().getActiveGroup();
        if (group == null) {
            Log.logger.error(strings[7]);
            return null;
        }

        Path startDir = group.getPreferredDir();
        Path currentWorkDir = group.getWorkDir();
        if (Checks.isEmpty(startDir)) {
            startDir = currentWorkDir;
        }

        String chooserTitle = Messages.get(strings[38]);
        Path selectedPath = FileChooser2.chooseDirectory(chooserTitle, startDir, this);
        if (selectedPath == null) {
            return null;
        }

        Path candidate;
        try {
            // The output folder is named after the project. Entry 31 is used instead if resolving
            // that name throws.
            candidate = selectedPath.resolve(project.getName());
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            candidate = selectedPath.resolve(strings[31]);
        }

        // A candidate equal to the work directory is moved one level down, into a subfolder named
        // by entry 61.
        if (candidate.equals(currentWorkDir)) {
            try {
                candidate = candidate.resolve(strings[61]);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return null;
            }
        }

        Path outputPath = OutputDirs.resolve(candidate);
        boolean ready = FileOps.isWritable(outputPath);
        return ready ? outputPath : null;
    }

    static {
        // Fills the 69-entry table in two passes over encoded text, each pass with its own key and
        // first chunk length. After each chunk, the length of the next chunk is read from the
        // character that follows it.
        String[] raw = new String[69];
        int count = 0;
        String encrypted = "";
        int length = encrypted.length();
        int bytes = 13;
        int offset = -1;
        int key = 19;
        boolean second = false;
        while (true) {
            offset++;
            String chunk = encrypted.substring(offset, offset + bytes);
            char[] chars = chunk.toCharArray();
            int idx = 0;
            // Chunks of one character or less are decoded once before the length check
            boolean check = chars.length > 1;
            while (!check || idx < chars.length) {
                int mask;
                switch (idx % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 67;
                    break;
                }
                // Each character is XORed with the pass key combined with a mask picked by the
                // character's position modulo 7.
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
                check = true;
            }
            // Decoded entries are interned and stored in order of decoding.
            raw[count++] = new String(chars).intern();
            offset += bytes;
            if (offset < length) {
                bytes = encrypted.charAt(offset);
                continue;
            }
            // When the text of the first pass runs out, the loop restarts on the second pass with
            // a new key and chunk length. The loop ends after the second pass.
            if (second) {
                break;
            }
            second = true;
            encrypted = "";
            length = encrypted.length();
            bytes = 29;
            offset = -1;
            key = 115;
        }
        strings = raw;
        // tag can only be set after strings is assigned, because it reads an entry of that table.
        tag = strings[61];
    }

}
