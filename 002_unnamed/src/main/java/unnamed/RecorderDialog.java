/*
 * Builds and shows a dialog that records a session with a chosen presenter profile into an output
 * path. The constructor lays out a profile combo, a path chooser, help text, a progress bar, three
 * mode buttons and a close button, then applies the initial state and makes itself visible. Button
 * handlers drive a RecordingState machine through updateState: record calls prepareOutput, which
 * picks an unused output path and starts a RecordingTask with a progress listener, and finish
 * saves, then passes through FINALIZING and REINITIALIZING back to READY. All UI text and layout
 * specs come by index from a static string table decoded at class load. The static keyData array
 * decides control flow: when it is non-null, guarded loops check their bound first and each switch
 * case ends with a break.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecorderDialog extends JDialog
{
  /**
   * Used as a joiner when building paths, so the pieces it separates are concatenated directly
   * with nothing in between.
   */
  private static final String S_EMPTY = "";

  /**
   * These three are filled at the end of the static block from table entries 32, 39 and 17;
   * entries 39 and 17 are also the accepted extension and the replacement suffix in prepareOutput.
   */
  protected static final String S_DIALOG_HELP;
  protected static final String S_DIALOG_HINT;
  protected static final String S_DIALOG_TITLE;

  /**
   * Set to a new four-element array at class load; only its nullness is read, by each method that
   * calls getKeyData.
   */
  private static int[] keyData;
  private static final String[] strings;

  /**
   * Public, so a caller passing null switches every guarded loop to take its first element
   * unchecked and every updateState case to fall through.
   */
  public static void setKeyData(int[] keyData) {
    RecorderDialog.keyData = keyData;
  }

  public static int[] getKeyData() {
    return keyData;
  }

  /**
   * The constructor ends by calling setVisible(true), so callers do not need to show the dialog; a
   * null owner simply skips relative placement.
   */
  public RecorderDialog(Window owner) {
    super(owner, Messages.get(strings[5]));
    int[] keys = RecorderDialog.getKeyData();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setSize(new Dimension(410, 450));

    if (owner != null) {
      setLocationRelativeTo(owner);
    }

    LayoutBuilder flowbuilderColSpec = new LayoutBuilder(S_EMPTY, strings[38], strings[53]);
    getContentPane().setLayout(flowbuilderColSpec.build());
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(mainPanel, strings[0]);
    LayoutBuilder flowbuilderColSpec1 = new LayoutBuilder(S_EMPTY, strings[10], strings[20]);
    mainPanel.setLayout(flowbuilderColSpec1.build());

    this.addWindowFocusListener(new WindowFocusHandler(this));
    addComponentListener(new ResizeHandler(this));

    JPanel panelMain = new JPanel();
    panelMain.setBorder(new TitledBorder(null, Messages.get(strings[45]),
        TitledBorder.LEADING, TitledBorder.TOP, null, null));
    mainPanel.add(panelMain, strings[33]);
    panelMain.setLayout(new MigLayout("", strings[15], strings[47]));

    JLabel labelProfile = new JLabel(Messages.get(strings[43]));
    panelMain.add(labelProfile, strings[12]);

    // Presenters are keyed by getKey into a HashMap, so a duplicate key keeps only the last
    // presenter, and the combo lists keys in hash order rather than presenter order.
    PovPresenter[] presenters = AppContext2.getInstance().getPresenters().toArray(new PovPresenter[0]);
    int count = presenters.length;
    int index = 0;
    // without key data the first entry is taken before the bound is checked
    boolean checkBound = keys != null;
    if (!checkBound) {
      Preferences.setFlag(!Preferences.isFlag());
    }
    // With key data this is an ordinary bounded loop over all presenters.
    while (!checkBound || index < count) {
      PovPresenter p = presenters[index];
      profiles.put(p.getKey(), p);
      index++;
      checkBound = true;
    }

    DefaultComboBoxModel<String> comboMode = new DefaultComboBoxModel<>(profiles.keySet().toArray(new String[0]));
    folderCombo = new JComboBox<>(comboMode);
    // Changing the selection only affects a task that is already running; otherwise the selected
    // key is read again in prepareOutput when recording starts.
    folderCombo.addActionListener(e -> {
      PovPresenter p = profiles.get(folderCombo.getSelectedItem());
      selectProfile(p);
    });
    panelMain.add(folderCombo, strings[24]);

    Location location = AppContext3.getInstance().getLocation();
    // The default output directory is the configured path for the current location, resolved
    // against a table entry, and is also preset in the chooser.
    String sDir = BaseConfig.get().getPath(location).resolve(strings[50]).toString();

    pathChooser = new PathChooserPanel(this, null, null, Messages.get(strings[48]),
        sDir, strings[49], false, false, true);
    pathChooser.setTitle(Messages.get(strings[40]));
    pathChooser.setPath(sDir);
    mainPanel.add(pathChooser, strings[44]);

    JPanel panelHelp = new JPanel();
    panelHelp.setBorder(new TitledBorder(null, Messages.get(strings[41]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    mainPanel.add(panelHelp, strings[54]);
    panelHelp.setLayout(new MigLayout("", strings[34], strings[11]));

    JTextArea textArea = new JTextArea(Messages.get(strings[52]));
    textArea.setEditable(false);
    textArea.setOpaque(false);
    textArea.setBorder(null);
    panelHelp.add(textArea, strings[6]);

    JPanel panelProgress = new JPanel();
    panelProgress.setLayout(new MigLayout("", strings[29], strings[25]));
    // The bar starts hidden at zero; only the RECORDING and FINALIZING states show it and turn on
    // its text.
    progressBar.setString(Messages.get(strings[30]));
    progressBar.setVisible(false);
    progressBar.setValue(0);
    panelProgress.add(progressBar, strings[33]);
    mainPanel.add(panelProgress, strings[1]);

    final JPanel panelControls = new JPanel();
    FlowLayout flowLayout = (FlowLayout) panelControls.getLayout();
    flowLayout.setVgap(0);
    flowLayout.setHgap(0);
    mainPanel.add(panelControls, strings[18]);

    JPanel panelButtons = new JPanel();
    panelControls.add(panelButtons);
    // All three mode buttons share one ButtonGroup, so selecting one deselects the others, and
    // clearSelection in startRecording and finishSession releases whichever is pressed.
    modeGroup.add(recordButton);
    recordButton.setBounds(new Rectangle(2, 2, 2, 2));
    panelButtons.add(recordButton);
    recordButton.setPreferredSize(new Dimension(64, 64));
    recordButton.setToolTipText(Messages.get(strings[27]));
    recordButton.setIcon(IconLoader.load(strings[42], strings[28], 64));
    recordButton.setSelectedIcon(IconLoader.load(strings[13], strings[21], 64));
    recordButton.addActionListener(e -> startRecording());

    modeGroup.add(pauseButton);
    pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
    panelButtons.add(pauseButton);
    pauseButton.setPreferredSize(new Dimension(64, 64));
    pauseButton.setToolTipText(Messages.get(strings[3]));
    pauseButton.setIcon(IconLoader.load(strings[13], strings[26], 64));
    pauseButton.setSelectedIcon(IconLoader.load(strings[13], strings[31], 64));
    pauseButton.addActionListener(e -> pauseRecording());

    modeGroup.add(finishButton);
    finishButton.setBounds(new Rectangle(2, 2, 2, 2));
    panelButtons.add(finishButton);
    finishButton.setPreferredSize(new Dimension(64, 64));
    finishButton.setToolTipText(Messages.get(strings[22]));
    finishButton.setIcon(IconLoader.load(strings[13], strings[36], 64));
    // The finish button is a plain JButton, so it gets a pressed icon instead of a selected icon
    // like the two toggle buttons.
    finishButton.setPressedIcon(IconLoader.load(strings[13], strings[51], 64));
    finishButton.addActionListener(e -> finishSession());

    JPanel panelButtonsBottom = new JPanel();
    getContentPane().add(panelButtonsBottom, strings[46]);
    panelButtonsBottom.setLayout(new MigLayout("", strings[35], strings[4]));

    JButton closeButton = new JButton(Messages.get(strings[16]));
    closeButton.setActionCommand(strings[8]);
    closeButton.addActionListener(e -> closeDialog());
    panelButtonsBottom.add(closeButton, strings[9]);

    addWindowListener(createWindowCloser());
    // Passing null keeps the initial READY state and only applies its control settings.
    updateState(null);
    setVisible(true);
  }

  private WindowAdapter createWindowCloser() {
    return new CloseHandler(this);
  }

  /**
   * Retargets a running task only when the new profile differs; with no task there is nothing to
   * change.
   */
  private void selectProfile(PovPresenter p) {
    if (recordingTask != null) {
      if (!recordingTask.getProfile().equals(p)) {
        recordingTask.setProfile(p);
      }
    }
  }

  /**
   * A null argument re-applies the current state. The pause button is hidden at every call, and no
   * shown code makes it visible again.
   */
  private void updateState(RecordingState newState) {
    int[] keys = RecorderDialog.getKeyData();
    if (newState != null) {
      this.state = newState;
    }
    pauseButton.setVisible(false);
    // without key data each state falls through into the following ones
    switch (state) {
      case REINITIALIZING:
        progressBar.setValue(0);
        progressBar.setVisible(false);
        recordButton.setEnabled(false);
        pauseButton.setEnabled(false);
        finishButton.setEnabled(false);
        recordButton.setSelected(false);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        // The recursive call applies READY and repaints; with key data the outer call then breaks
        // and revalidates a second time.
        updateState(RecordingState.READY);
        if (keys != null) {
          break;
        }
      case READY:
        folderCombo.setEnabled(true);
        pathChooser.setEnabled(true);
        recordButton.setEnabled(true);
        pauseButton.setEnabled(false);
        finishButton.setEnabled(false);
        recordButton.setSelected(false);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        if (keys != null) {
          break;
        }
      case PAUSED:
        recordButton.setEnabled(true);
        pauseButton.setEnabled(false);
        finishButton.setEnabled(true);
        recordButton.setSelected(false);
        pauseButton.setSelected(true);
        finishButton.setSelected(false);
        if (keys != null) {
          break;
        }
      case RECORDING:
        recordButton.setEnabled(true);
        // While recording, the disabled icon is set to the selected icon so the button still looks
        // active if it is disabled; FINALIZING sets it back to the normal icon.
        recordButton.setDisabledIcon(recordButton.getSelectedIcon());
        pauseButton.setEnabled(true);
        finishButton.setEnabled(true);
        recordButton.setSelected(true);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        pathChooser.setEnabled(false);
        progressBar.setVisible(true);
        progressBar.setStringPainted(true);
        if (keys != null) {
          break;
        }
      case FINALIZING:
        progressBar.setVisible(true);
        progressBar.setStringPainted(true);
        // Disables all mode buttons and the profile combo; the path chooser was already disabled
        // in RECORDING.
        setControlsEnabled(false);
        recordButton.setDisabledIcon(recordButton.getIcon());
        recordButton.setSelected(false);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        if (keys != null) {
          break;
        }
      default:
        Log2.LOGGER.error(strings[19]);
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * A successful prepareOutput moves to RECORDING; on failure the group selection is cleared so
   * the record button does not stay pressed.
   */
  private void startRecording() {
    int[] keys = RecorderDialog.getKeyData();
    if (prepareOutput()) {
      updateState(RecordingState.RECORDING);
      if (keys != null) {
        return;
      }
    }
    modeGroup.clearSelection();
  }

  /**
   * Resolves the chosen path in order: a directory gets a new name inside it, an existing file
   * gets a numbered sibling, then the extension is checked. Numbering starts with no suffix, then
   * 1, 2, and so on; for example, if the unsuffixed and "1" candidates both exist, "2" is used.
   */
  private boolean prepareOutput() {
    int[] keys = RecorderDialog.getKeyData();
    Path output = pathChooser.getPath();
    String selectedProfile = folderCombo.getSelectedItem().toString();

    resolved:
    {
      if (output.toFile().isDirectory()) {
        int i = 0;
        String n = "";
        File povDir;
        do {
          povDir = new File(output.toString() + S_EMPTY + selectedProfile + strings[23]
            + n + S_EMPTY + strings[2].toLowerCase());
          n = "" + (++i);
        } while (povDir.exists());
        output = Paths.get(povDir.toString());
        try {
          // Only the parent of the new path is created; the path itself stays unused, which is
          // what the existence loop above looked for.
          Files.createDirectories(output.getParent());
          break resolved;
        } catch (IOException err) {
          err.printStackTrace();
          if (keys != null) {
            break resolved;
          }
        }
      }
      // With key data, renaming an existing file finishes resolution at once and skips the
      // extension rules below.
      if (output.toFile().exists()) {
        int i = 0;
        String n = "";
        File povDir;
        do {
          povDir = new File(FilenameUtils.getFullPath(output.toString()) + S_EMPTY
            + FilenameUtils.getBaseName(output.toString())
            + n + strings[7]);
          n = "" + (++i);
        } while (povDir.exists());
        output = Paths.get(povDir.toString());
        if (keys != null) {
          break resolved;
        }
      }
      // A matching extension, compared without case, is accepted as it is; an empty extension is
      // rejected with an error dialog, and any other extension is replaced by the suffix from
      // entry 17.
      if (FilenameUtils.getExtension(output.toString()).equalsIgnoreCase(strings[39])) {
        break resolved;
      }
      if (S_EMPTY.equals(FilenameUtils.getExtension(output.toString()))) {
        JOptionPane.showMessageDialog(this,
          Messages.get(strings[14]),
          Messages.get(strings[37]),
          JOptionPane.ERROR_MESSAGE);
        return false;
      }
      output = Paths.get(FilenameUtils.getFullPath(output.toString())
        + FilenameUtils.getBaseName(output.toString())
        + strings[17]);
    }
    // A null progress switches the bar to indeterminate mode; otherwise a fraction is scaled to a
    // percent and truncated, so 0.42 gives 42 and 0.999 gives 99. A non-null message replaces the
    // bar text.
    ProgressHandler listener = (progress, message) -> {
      final boolean indeterminate = (progress == null);
      progressBar.setIndeterminate(indeterminate);
      if (!indeterminate) {
        progressBar.setValue((int) (progress * 100.0F));
      }
      if (message != null) {
        progressBar.setString(message);
      }
    };

    // Only one task can exist at a time, so pressing record while a task is held (for example
    // after pausing) returns false.
    if (recordingTask == null) {
      recordingTask = new RecordingTask(profiles.get(selectedProfile), listener);
      return recordingTask.start(output);
    }
    else {
      return false;
    }
  }

  /**
   * The selection is cleared first; only when saving succeeds do FINALIZING and then
   * REINITIALIZING run, ending in READY, and otherwise the state is left unchanged.
   */
  private void finishSession() {
    modeGroup.clearSelection();
    if (saveRecording()) {
      updateState(RecordingState.FINALIZING);
      updateState(RecordingState.REINITIALIZING);
    }
  }

  /**
   * Assumes a task exists, which holds because finish is enabled only in RECORDING and PAUSED, and
   * both follow a successful start. The reference is dropped only after a finished task's output
   * is handed to FileRemover.
   */
  private boolean saveRecording() {
    if (recordingTask.isFinished()) {
      FileRemover.process(
        recordingTask.getOutput().toPath(),
        true, "", this);
      this.recordingTask = null;
      return true;
    }
    return false;
  }

  private void pauseRecording() {
    updateState(RecordingState.PAUSED);
    canResume();
  }

  private boolean canResume() {
    return false;
  }

  /**
   * Hides the dialog without disposing it; DISPOSE_ON_CLOSE applies only when the window is closed
   * through the window system.
   */
  private void closeDialog() {
    reset();
    setVisible(false);
  }

  /**
   * Drops the task and sets READY without calling updateState, so the controls are not refreshed
   * here.
   */
  final void reset() {
    if (recordingTask != null) {
      recordingTask.isFinished();
    }
    this.recordingTask = null;
    this.state = RecordingState.READY;
  }

  /**
   * The path chooser is not touched here; only the grouped buttons and the profile combo change.
   */
  private void setControlsEnabled(boolean enabled) {
    int[] keys = RecorderDialog.getKeyData();
    Enumeration<AbstractButton> el = modeGroup.getElements();
    // without key data the first element is taken before the check
    boolean checkNext = keys != null;
    while (!checkNext || el.hasMoreElements()) {
      el.nextElement().setEnabled(enabled);
      checkNext = true;
    }

    folderCombo.setEnabled(enabled);
  }

  private final JPanel mainPanel = new JPanel();
  private PathChooserPanel pathChooser;
  JComboBox<String> folderCombo;
  private RecordingTask recordingTask;

  private final ButtonGroup modeGroup = new ButtonGroup();

  private AbstractButton finishButton = new JButton();
  private AbstractButton pauseButton = new JToggleButton();
  private AbstractButton recordButton = new JToggleButton();

  private RecordingState state = RecordingState.READY;

  Map<String, PovPresenter> profiles = new HashMap<>();

  private JProgressBar progressBar = new JProgressBar(0, 100);

  // decodes the string table: two encoded blocks of length-prefixed chunks
  static {
    // Holds the 55 entries addressed by index 0 to 54 throughout the class.
    String[] decoded = new String[55];
    int count = 0;
    setKeyData(new int[4]);
    String encoded = "";
    int encodedLength = "".length();
    // The first chunk length is this initial value; each later length is the character that
    // follows the previous chunk. Because position starts at -1 and is incremented before reading,
    // the first chunk covers 0 to 12, its length character sits at 13, and the next chunk starts
    // at 14.
    char chunkLength = '\r';
    int position = -1;
    // The first block uses key 8 and the second key 21; each character is XORed with the key XORed
    // with one of seven masks chosen by its position modulo 7.
    int key = 8;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] cc = encoded.substring(position, position + chunkLength).toCharArray();
      int pos = 0;
      boolean checkBound = cc.length > 1;
      while (!checkBound || pos < cc.length) {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 16;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 76;
            break;
          case 3:
            mask = 94;
            break;
          case 4:
            mask = 77;
            break;
          case 5:
            mask = 92;
            break;
          default:
            mask = 37;
            break;
        }
        cc[pos] = (char) (cc[pos] ^ (key ^ mask));
        pos++;
        checkBound = true;
      }
      // Interning makes equal decoded entries share one instance.
      decoded[count++] = new String(cc).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      // After the second block the loop ends; after the first, the state is reset and the second
      // block is decoded with the other key.
      if (lastBlock) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\r';
      position = -1;
      key = 21;
      lastBlock = true;
    }

    // The table becomes visible only after both blocks are decoded, and the three dialog constants
    // read from it afterwards.
    strings = decoded;

    S_DIALOG_HELP = strings[32];
    S_DIALOG_HINT = strings[39];
    S_DIALOG_TITLE = strings[17];
  }

}
