/*
 * Modal Swing dialog that edits a session's name, notes, date, platform and demo mode, and moves
 * the session through the DESIGN, COMPILED and PUBLISHED stages. The constructor lays out the
 * rows, loads values with transferFields(false) and only then binds listeners, so the initial load
 * never calls markChanged. Edits set dirty and pendingSave, which disable the build button until
 * saveChanges writes the fields back. The build button dispatches on the session stage to
 * startPublish, exportDirectory or compileOnly. phase is 1 while an asynchronous build runs and 2
 * after a compile or export, and refreshButtons and updateEnabledStates derive every button's text
 * and enablement from phase, stage and the two flags.
 */
package unnamed;

import core.AppConfig;
import core.BaseDockable;
import core.DemoMode;
import core.Platform;
import core.Stage;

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
import org.jdesktop.swingx.JXDatePicker;

/**
 * Session dialog for publishing projects.
 */
public class PublishDialog extends JDialog implements KeyHandler {

  /**
   * Assigned at the end of the static initializer from entry 4 of the string table.
   */
  private static final String tag;
  private static final long serialVersionUID = 1L;

  /**
   * Transient because JDialog is Serializable, so the session is left out of any serialized form
   * of the dialog.
   */
  private transient BaseDockable session;

  private JTextField nameField;
  private JTextArea notesArea;
  private JXDatePicker datePicker;
  private JComboBox<String> platformCombo;
  private JButton closeButton;
  private JButton applyButton;
  private JButton buildButton;
  /**
   * Value returned by showModal; set by saveChanges and cleared by finishPublish.
   */
  private boolean changed;
  private Stage stage;
  private JComboBox<String> modeCombo;
  private DemoMode demoMode;
  /**
   * 0 when idle, 1 while startPublish's build runs, 2 after a compile or export has set the stage.
   */
  private int phase;
  private JLabel statusLabel;
  /**
   * Unsaved-edit flag: enables apply and blocks the build button in updateEnabledStates.
   */
  private boolean dirty;
  /**
   * While true and not building, updateEnabledStates keeps the close button disabled.
   */
  private boolean pendingSave;
  private JButton demoButton;
  /**
   * Holds the config's keep-files setting from before a build so resetSession can restore it.
   */
  private boolean keepFiles;


  public BaseDockable getSession() {
    return session;
  }

  /**
   * Marks the session as changed.
   */
  private void markChanged() {
    // Build stays disabled until a save, because updateEnabledStates also requires dirty to be
    // false.
    pendingSave = true;
    dirty = true;
    applyButton.setEnabled(true);
    buildButton.setEnabled(false);
    demoButton.setEnabled(demoMode != DemoMode.DISABLED);
  }


  /**
   * Creates a new PublishDialog.
   */
  public PublishDialog(Window owner, BaseDockable session) {
    // Application modality makes setVisible(true) in showModal block until the dialog is hidden.
    super(owner, Messages.get(PublishDialog.strings[8]), Dialog.ModalityType.APPLICATION_MODAL);

    changed = false;
    phase = 0;
    dirty = false;
    pendingSave = false;

    this.session = session;

    getContentPane().setLayout(new MigLayout("", strings[1], strings[39]));

    // Session name row
    JLabel nameLabel = new JLabel(Messages.get(strings[64]));
    getContentPane().add(nameLabel, strings[52]);
    nameField = new JTextField();
    getContentPane().add(nameField, strings[15]);

    // Notes row
    JLabel notesLabel = new JLabel(Messages.get(strings[18]));
    getContentPane().add(notesLabel, strings[31]);
    notesArea = new JTextArea();
    notesArea.setFont(notesLabel.getFont());
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);
    JScrollPane notesScroll = new JScrollPane(notesArea);
    getContentPane().add(notesScroll, strings[10]);

    // Date row
    JLabel dateLabel = new JLabel(Messages.get(strings[40]));
    getContentPane().add(dateLabel, strings[43]);
    datePicker = new JXDatePicker();
    getContentPane().add(datePicker, strings[12]);

    // Platform row
    JLabel platformLabel = new JLabel(Messages.get(strings[68]));
    getContentPane().add(platformLabel, strings[67]);
    // NONE is skipped, so combo index i stands for Platform.values()[i + 1]; selectedPlatform and
    // setPlatform rely on this offset.
    Vector<String> platforms = new Vector<>(Platform.values().length);
    for (Platform p : Platform.values()) {
      if (p != Platform.NONE) {
        platforms.add(p.getLabel());
      }
    }
    platformCombo = new JComboBox<String>(platforms);
    getContentPane().add(platformCombo, strings[29]);

    // Mode row
    JLabel modeLabel = new JLabel(Messages.get(strings[24]));
    getContentPane().add(modeLabel, strings[20]);
    // The order of these three entries is the index mapping used by updateDemoMode and
    // setDemoMode: 0 is DISABLED, 1 DEMO_PATCH, 2 DEMO_HQ_FLATTEN.
    Vector<String> modes = new Vector<>();
    modes.add(Messages.get(strings[5]));
    modes.add(Messages.get(strings[23]));
    modes.add(Messages.get(strings[34]));
    modeCombo = new JComboBox<String>(modes);
    getContentPane().add(modeCombo, strings[56]);

    // Status row
    JLabel buildLabel = new JLabel(Messages.get(strings[0]));
    getContentPane().add(buildLabel, strings[35]);
    // Placeholder text; setStage replaces it during transferFields(false) below.
    statusLabel = new JLabel(strings[17]);
    getContentPane().add(statusLabel, strings[11]);

    // Buttons
    demoButton = new JButton(Messages.get(strings[53]));
    getContentPane().add(demoButton, strings[63]);
    demoButton.addActionListener(evt -> confirmClose());
    applyButton = new JButton();
    applyButton.setIcon(IconLoader.load(strings[50], strings[25], 12));
    getContentPane().add(applyButton, strings[14]);
    buildButton = new JButton(Messages.get(strings[26]));
    getContentPane().add(buildButton, strings[41]);
    closeButton = new JButton();
    closeButton.setIcon(IconLoader.load(strings[32], strings[21], 12));
    getContentPane().add(closeButton, strings[49]);

    // Packing first gives the dialog its size, so centering on the owner uses the real dimensions.
    pack();
    setLocationRelativeTo(owner);

    // Loading runs before bindListeners so that filling the fields does not mark the dialog
    // changed.
    transferFields(false);
    bindListeners();

    // Without loaded preferences, a three-slot overlay array is installed; the methods below
    // branch on whether getOverlays() returns null.
    if (!Preferences.isLoaded()) {
      SettingsDialog2.setOverlays(new Preferences[3]);
    }
  }


  /**
   * Launches the demo with the mode from the combo; on success it removes the session from the
   * config, sets pendingSave, stops the window close button (0 is DO_NOTHING_ON_CLOSE), returns to
   * DESIGN and refreshes the buttons. startPublish aborts when this returns false.
   */
  private boolean confirmClose() {
    boolean closed = DemoLauncher.launch(SwingUtilities.getWindowAncestor(this), updateDemoMode(), false);
    if (closed) {
      releaseSession();
      pendingSave = true;
      this.setDefaultCloseOperation(0);
      revertToDesign();
      refreshButtons();
      updateEnabledStates();
    }
    return closed;
  }


  public static void removeSession(BaseDockable session) {
    // Wraps the single session in a list for the config's bulk removal call.
    AppConfig.getInstance().removeSessions(Arrays.asList(session), false);
  }


  private void releaseSession() {
    removeSession(session);
  }


  /**
   * setStage with phase 0 leaves no build in progress, so updateEnabledStates will re-enable the
   * controls.
   */
  private void revertToDesign() {
    dirty = true;
    session.markModified();
    setStage(Stage.DESIGN, 0);
  }


  /**
   * Binds UI listeners after initialization.
   */
  private void bindListeners() {
    // Capture field changes
    ComponentUtil.addChangeListener(nameField, evt -> markChanged());
    ComponentUtil.addChangeListener(notesArea, evt -> markChanged());
    datePicker.addActionListener(evt -> markChanged());
    platformCombo.addActionListener(evt -> markChanged());
    modeCombo.addActionListener(evt -> {
      updateDemoMode();
      markChanged();
    });

    // Action buttons
    applyButton.addActionListener(evt -> saveChanges());
    buildButton.addActionListener(evt -> runPrimaryAction());
    closeButton.addActionListener(evt -> closeDialog());
  }

  /**
   * Persists the current dialog fields to the session.
   */
  private void saveChanges() {
    // changed is captured before pendingSave is cleared. transferFields(true) then sets dirty to
    // the now-false pendingSave, which disables apply and lets build be enabled for the active
    // session.
    changed = dirty || pendingSave;

    session.markModified();
    pendingSave = false;
    transferFields(true);
    releaseSession();
    session.save();
  }


  /**
   * Runs the primary action for the current publish state.
   */
  private void runPrimaryAction() {
    // With null overlays only the case matching the stage runs; otherwise DESIGN also falls
    // through into export and compile, and COMPILED into compile. startPublish's future is
    // ignored, so updateEnabledStates runs while the build may still be running and phase is 1.
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    switch (session.getStage()) {
    case DESIGN:
      startPublish();
      if (lqScopes == null) break;
    case COMPILED:
      exportDirectory();
      if (lqScopes == null) break;
    case PUBLISHED:
      compileOnly();
      break;
    }
    updateEnabledStates();
  }


  /**
   * Closes the dialog, or cancels the running build.
   */
  private void closeDialog() {
    // When idle, hiding the dialog ends the blocking call in showModal. During a build (phase 1)
    // the button cancels the build instead and resets phase to 0. With non-null overlays both
    // happen.
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    if (phase != 1) {
      setVisible(false);
      if (lqScopes == null) {
        return;
      }
    }
    AppConfig.getInstance().cancelBuild();
    phase = 0;
  }

  /**
   * Updates button text and icons for the current phase and stage.
   */
  private void refreshButtons() {
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    Stage currentStage = getStage();
    String saveText = Messages.get(PublishDialog.strings[62]);
    String closeText = Messages.get(phase != 1 ? PublishDialog.strings[7] : PublishDialog.strings[47]);

    String primaryText;
    ImageIcon primaryIcon;

    // The labeled block lets each branch leave with break choose while primaryText and primaryIcon
    // stay definitely assigned. A running build takes precedence over the stage, and the default
    // case gives an empty label.
    choose: {
      if (phase == 1) {
        primaryText = Messages.get(PublishDialog.strings[45]);
        primaryIcon = IconLoader.load(PublishDialog.strings[55], PublishDialog.strings[2], 16);
        if (lqScopes == null) break choose;
      }

      switch (currentStage) {
      case DESIGN:
        primaryText = Messages.get(PublishDialog.strings[59]);
        primaryIcon = IconLoader.load(PublishDialog.strings[28], PublishDialog.strings[3], 16);
        if (lqScopes == null) break choose;
      case COMPILED:
        primaryText = Messages.get(PublishDialog.strings[9]);
        primaryIcon = IconLoader.load(PublishDialog.strings[32], PublishDialog.strings[19], 16);
        if (lqScopes == null) break choose;
      case PUBLISHED:
        primaryText = Messages.get(PublishDialog.strings[16]);
        primaryIcon = IconLoader.load(PublishDialog.strings[38], PublishDialog.strings[48], 16);
        if (lqScopes == null) break choose;
      default:
        primaryText = "";
        primaryIcon = IconLoader.load(PublishDialog.strings[58], "", 16);
      }
    }

    buildButton.setText(primaryText);
    buildButton.setIcon(primaryIcon);
    applyButton.setText(saveText);
    closeButton.setText(closeText);
    demoButton.setIcon(IconLoader.load(PublishDialog.strings[51], PublishDialog.strings[65], 16));
  }

  /**
   * Returns the platform selected in the combo box.
   */
  private Platform selectedPlatform() {
    // Shifts the combo index by one past NONE; an empty selection (-1) maps to values()[0].
    return Platform.values()[platformCombo.getSelectedIndex() + 1];
  }

  /**
   * Returns the current publish stage.
   */
  private Stage getStage() {
    return stage;
  }

  /**
   * Resolves the demo mode based on the mode dropdown.
   */
  private DemoMode updateDemoMode() {
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    // Also stores the result in demoMode. With null overlays, index 1 gives DEMO_PATCH and index 2
    // DEMO_HQ_FLATTEN; with non-null overlays both fall through to DISABLED, as do -1 and any
    // other index.
    switch (modeCombo.getSelectedIndex()) {
    case 0:
      demoMode = DemoMode.DISABLED;
      return demoMode;
    case 1:
      demoMode = DemoMode.DEMO_PATCH;
      if (lqScopes == null) {
        return demoMode;
      }
    case 2:
      demoMode = DemoMode.DEMO_HQ_FLATTEN;
      if (lqScopes == null) {
        return demoMode;
      }
    }
    demoMode = DemoMode.DISABLED;
    return demoMode;
  }

  /**
   * Sets the mode dropdown based on the session mode.
   */
  private void setDemoMode(DemoMode newMode) {
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    // The config is notified only when the mode actually differs from the current field, and the
    // check runs before the field is overwritten.
    if (this.demoMode != newMode) {
      AppConfig.getInstance().onDemoModeChanged();
    }
    this.demoMode = newMode;
    switch (this.demoMode) {
    case DEMO_PATCH:
      if (lqScopes == null) {
        modeCombo.setSelectedIndex(1);
        return;
      }
    case DEMO_HQ_FLATTEN:
      if (lqScopes == null) {
        modeCombo.setSelectedIndex(2);
        return;
      }
    default:
      modeCombo.setSelectedIndex(0);
    }
  }

  @Override
  public boolean handleKey(KeyEvent event) {
    // Returns true for every key event while the dialog is registered.
    return true;
  }

  /**
   * Displays the dialog modally and returns whether changes were made.
   */
  public boolean showModal() {
    // The handler is registered only for as long as the modal setVisible call blocks.
    AppContext.getInstance().addKeyHandler(this);
    this.setVisible(true);
    AppContext.getInstance().removeKeyHandler(this);
    return changed;
  }

  /**
   * Transfers data between fields and the session.
   */
  private void transferFields(boolean toSession) {
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    if (toSession) {
      session.setName(nameField.getText());
      session.setNotes(notesArea.getText());
      session.setDate(datePicker.getDate());
      session.setPlatform(selectedPlatform());

      // Any pending change in the session sends it back to DESIGN with phase 0.
      if (session.hasChanges()) {
        setStage(Stage.DESIGN, 0);
      }
      session.setDemoMode(updateDemoMode());

      // With null overlays, writing ends here; otherwise the fields are then reloaded from the
      // session as in the read path.
      if (lqScopes == null) {
        dirty = pendingSave;
        refreshButtons();
        updateEnabledStates();
        return;
      }
    }
    nameField.setText(session.getName());
    notesArea.setText(session.getNotes());
    datePicker.setDate(session.getDate());
    setPlatform(session.getPlatform());
    // demoMode is assigned before setDemoMode, so its inequality check is false and no change
    // notification fires on load.
    this.demoMode = session.getDemoMode();
    setDemoMode(this.demoMode);
    // Keeps the current phase and only takes the stage from the session.
    setStage(session.getStage(), phase);
    dirty = pendingSave;
    refreshButtons();
    updateEnabledStates();
  }

  /**
   * Updates the session platform and the combo box selection.
   */
  private void setPlatform(Platform platform) {
    session.setPlatform(platform);
    // Reverses the one-step offset: ordinal 1 selects index 0. NONE would give -1, which clears
    // the selection.
    platformCombo.setSelectedIndex(platform.ordinal() - 1);
  }

  /**
   * Updates publish stage and UI hints.
   */
  private void setStage(Stage newStage, int newPhase) {
    // The stage is copied into both the dialog and the session. The status label shows the stage
    // name only when this session is the active one; otherwise it shows a fixed message.
    Preferences[] lqScopes = SettingsDialog2.getOverlays();
    this.phase = newPhase;
    this.stage = newStage;
    session.setStage(newStage);
    if (session == AppConfig.getInstance().getActiveSession()) {
      statusLabel.setText(this.stage.getDisplayName());
      if (lqScopes == null) return;
    }
    statusLabel.setText(Messages.get(PublishDialog.strings[6]));
  }


  private void updateEnabledStates() {
    boolean isEnabled = phase != 1;
    // All components are toggled first, and the buttons are then overridden one by one.
    ComponentUtil.setAllEnabled(this, isEnabled);
    applyButton.setEnabled(isEnabled && dirty);
    demoButton.setEnabled(isEnabled && demoMode != DemoMode.DISABLED);
    buildButton.setEnabled(session == AppConfig.getInstance().getActiveSession() && isEnabled && !dirty);
    // During a build, close stays enabled as a cancel button until a cancellation is already under
    // way. When idle it needs pendingSave to be false. For example, phase 0 with pendingSave true
    // leaves it disabled until apply.
    closeButton.setEnabled((phase == 1 && !AppConfig.getInstance().isCancelling()) || (isEnabled && !pendingSave));
  }

  private CompletableFuture<RenderStatus> startPublish() {
    // A build already tracked by this dialog yields a future that completes with SKIPPED.
    if (phase == 1) {
      return CompletableFuture.supplyAsync(() -> RenderStatus.SKIPPED);
    }

    AppConfig config = AppConfig.getInstance();

    // A config-level build still running is logged, stopped, cancelled and cleared before a new
    // one starts.
    if (config.isBuilding()) {
      Log2.log.error(PublishDialog.strings[33]);
      config.stopBuild(true, true, this);
      config.cancelBuild();
      config.clearBuild();
    }

    Set<?> publishSessions = config.getPublishSessions();
    int choice = JOptionPane.showConfirmDialog(this, Messages.get(PublishDialog.strings[44], publishSessions.size()), Messages.get(PublishDialog.strings[66], 3), JOptionPane.OK_CANCEL_OPTION);
    // Only CANCEL_OPTION aborts; the returned null is not a future.
    if (choice == JOptionPane.CANCEL_OPTION) {
      return null;
    }

    // Publishing needs DEMO_HQ_FLATTEN: the mode is forced, the demo launch must succeed, and the
    // session is saved before building.
    if (updateDemoMode() != DemoMode.DEMO_HQ_FLATTEN) {
      setDemoMode(DemoMode.DEMO_HQ_FLATTEN);
      if (!confirmClose()) {
        return null;
      }
      saveChanges();
    }

    // Keep-files is forced on for the build, and resetSession restores the saved value.
    keepFiles = config.isKeepFiles();
    config.setKeepFiles(true);
    this.setDefaultCloseOperation(0);
    phase = 1;
    // phase is set to 1 before the fields are written, so refreshButtons and updateEnabledStates
    // show the building state.
    transferFields(true);
    return config.build(null)

        .thenApplyAsync(status -> {
          Preferences[] lqScopes = SettingsDialog2.getOverlays();
          // SUCCESS leads to finishPublish, and any other status to cancelPublish. With non-null
          // overlays, success also runs cancelPublish.
          if (status == RenderStatus.SUCCESS) {
            finishPublish();
            if (lqScopes == null) return status;
          }
          cancelPublish();
          return status;
        })
        .exceptionally(e -> {
          Log2.log.error(PublishDialog.strings[42]);
          Log2.log.error(Log2.stackTrace(e));
          // finishPublish sets phase 2 first, so an exception after that point does not roll the
          // stage back to DESIGN.
          if (phase < 2) {
            cancelPublish();
          }
          return RenderStatus.SKIPPED;
        });
  }


  private void cancelPublish() {
    setStage(Stage.DESIGN, 0);
    resetSession();
  }


  private void finishPublish() {
    // Phase 2 marks a completed build; the session's modified state and both edit flags are
    // cleared.
    setStage(Stage.COMPILED, 2);
    dirty = pendingSave = false;
    session.clearModified();
    resetSession();
    changed = false;
    int choice = JOptionPane.showConfirmDialog(this, Messages.get(PublishDialog.strings[46]), Messages.get(PublishDialog.strings[30]), JOptionPane.YES_NO_OPTION);
    if (choice == JOptionPane.YES_OPTION) {
      // The export prompt is deferred with invokeLater instead of running inside the completion
      // handler.
      SwingUtilities.invokeLater(() -> exportDirectory());
    }
  }

  private void resetSession() {
    // Undoes what startPublish changed: keep-files, session registration and the close operation
    // (1 is HIDE_ON_CLOSE), then refreshes the UI and config.
    AppConfig.getInstance().setKeepFiles(keepFiles);
    releaseSession();
    this.setDefaultCloseOperation(1);
    refreshButtons();
    updateEnabledStates();
    AppConfig.getInstance().refresh();
  }


  /**
   * Prompts for a destination directory and exports the build directory.
   *
   * @return A status flag denoting whether the export was successful
   */
  private boolean exportDirectory() {
    // Returns false without prompting while a build runs, or if no destination is chosen.
    if (phase == 1) return false;
    transferFields(true);
    Path dest = chooseOutputPath();
    if (dest == null) return false;
    AppConfig config = AppConfig.getInstance();
    Path buildDir = config.getBuildDirectory();

    try {
      if (!PathUtils.prepareDirectory(dest, true)) return false;
      // The stage becomes PUBLISHED before the copy, and the catch block sets it back to COMPILED
      // if the copy or the path update throws.
      setStage(Stage.PUBLISHED, 2);
      FileUtils.copyDirectory(buildDir.toFile(), dest.toFile());
      config.setPublishPath(dest);
      session.setPublishPath(dest);
    }
    catch (Exception e) {
      setStage(Stage.COMPILED, 2);
      Log2.log.error(PublishDialog.strings[57] + buildDir + PublishDialog.strings[27] + dest);
      Log2.log.error(Log2.stackTrace(e));
      releaseSession();
      JOptionPane.showMessageDialog(null, PublishDialog.strings[22] + dest, "", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    refreshButtons();
    // After a successful copy the user is offered to open the destination folder.
    int result = JOptionPane.showConfirmDialog(null, Messages.get(PublishDialog.strings[61], PublishDialog.strings[13], PublishDialog.strings[54], dest), "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
    if (result == JOptionPane.YES_OPTION) {
      Desktop2.open(dest);
    }
    return true;
  }

  private boolean compileOnly() {
    // Marks the session COMPILED with phase 2 without running a build, then writes the fields.
    if (phase == 1) return false;
    setStage(Stage.COMPILED, 2);
    transferFields(true);
    return true;
  }


  /**
   * Returns null when the session has no programs, there is no current project, the chooser is
   * cancelled, or the final path is not valid.
   */
  public Path chooseOutputPath() {
    List<?> programs = session.getPrograms();
    if (programs.isEmpty()) {
      return null;
    }
    Project project = (Project) AppContext3.getInstance().getCurrentProject();
    if (project == null) {
      Log2.log.error(PublishDialog.strings[60]);
      return null;
    }
    Path lastUsedPath = project.getLastPath();
    Path projectPath = project.getProjectPath();
    // The chooser opens at the last used path, or at the project path when there is none.
    if (CollectionUtil.isEmpty(lastUsedPath)) {
      lastUsedPath = projectPath;
    }
    Path defaultFile = AppFileChooser.chooseDirectory(Messages.get(PublishDialog.strings[36]), lastUsedPath, this);
    if (defaultFile == null) {
      return null;
    }
    try {
      // The session name becomes a subfolder of the chosen directory, with a fixed fallback name
      // if resolving it throws.
      defaultFile = defaultFile.resolve(session.getName());
    }
    catch (Exception e) {
      Log2.log.error(Log2.stackTrace(e));
      defaultFile = defaultFile.resolve(PublishDialog.strings[37]);
    }
    // A result equal to the project path gets one more fixed segment, so the export never targets
    // the project directory itself.
    if (defaultFile.equals(projectPath)) {
      try {
        defaultFile = defaultFile.resolve(PublishDialog.strings[4]);
      }
      catch (Exception e) {
        Log2.log.error(Log2.stackTrace(e));
        return null;
      }
    }
    defaultFile = BaseConfig.normalize(defaultFile);
    if (!PathUtils.isValid(defaultFile)) {
      defaultFile = null;
    }
    return defaultFile;
  }

  //@formatter:off
  private static final String[] strings;
  static {
    // Decodes the string table from two encoded blobs, each with its own key
    String[] decoded = new String[69];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    // The first part has a fixed length; after each part, the next character of the blob gives the
    // length of the following part.
    int partLength = 24;
    int offset = -1;
    int key = 65;
    boolean lastBlob = false;
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // Each character is XORed with the blob key combined with one of seven masks, chosen by
        // its position in the part.
        switch (index % 7) {
        case 0: mask = 74; break;
        case 1: mask = 21; break;
        case 2: mask = 54; break;
        case 3: mask = 118; break;
        case 4: mask = 103; break;
        case 5: mask = 23; break;
        default: mask = 111; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += partLength;
      // Decoding stays in the current blob while characters remain; at its end the loop switches
      // once to the second blob with its own key and starting length, then stops.
      if (offset < blobLength) {
        partLength = blob.charAt(offset);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      partLength = 21;
      offset = -1;
      key = 98;
      lastBlob = true;
    }
    strings = decoded;
    // The tag field comes from the decoded table, so this assignment must follow the decoding.
    tag = strings[4];
  }
  //@formatter:on
}
