/*
 * Drives a non-modal Swing dialog that sets up one ScanExporter session: picking a source image,
 * name, resolution, target scene, offset and rotation, then processing and exporting it. The
 * constructor builds the panels in a fixed order and ends with refresh(true), which seeds the
 * fields from the session. Later user actions go through validateInput, which copies field values
 * into the session and enables OK. Processing runs through runProcess and processAsync, whose
 * results come back in applyResult. finish starts the export, and onFinished closes the dialog
 * once the session reports success.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.core.ResolutionKind;
import app.core.Resolver;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

import core.DemoMode;
import export.ScanExporter;

/**
 * Implements KeyHandler so the application can route key presses here while setVisible has the
 * dialog registered.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ImageDialog extends JDialog implements KeyHandler {

  private static final long serialVersionUID = 2980663771578329442L;
  private final JPanel mainPanel = new JPanel();
  /**
   * The export session behind the dialog. Name, format, resolution, transform, option flag and
   * target list are all read from and written to it.
   */
  @NonNull private final ScanExporter session;
  /**
   * Base height and width of the form. previewWidth is added to the minimum width once the first
   * image is shown, giving 800 + 400 = 1200.
   */
  private int height = 450;
  private int width = 400;
  private int previewWidth = 800;
  /**
   * Translation in local coordinates. refresh fills it from the scan model and validateInput from
   * the coordinate fields; applyRotation reads it through getOffset.
   */
  private double[] offset = new double[]{0.0, 0.0, 0.0};
  /**
   * Rotation about Z in radians, starting at a half turn. It is shown through updateAngle and
   * applied to the transform in applyRotation.
   */
  double angle = Math.PI;
  private JButton browseButton;
  private JButton saveButton;
  private JButton okButton;
  private JButton cancelButton;
  private JComboBox<Path> pathCombo;
  private JPanel inputPanel;
  private JPanel textPanel;
  JPanel rotationPanel;
  private JLabel descLabel;
  private JLabel nameLabel;
  private JLabel angleLabel;
  JTextField pathField;
  private JTextField sizeField;
  private JTextField nameField;
  private JTextField[] coordFields = new JTextField[3];
  private JTextField folderField;
  private JTextArea descriptionArea;
  private ImagePanel previewPanel;
  /**
   * Latest processing result. It starts as UNKNOWN, is replaced in applyResult, and setImage
   * stores the current image in it.
   */
  @NonNull private ExportResult state;
  /**
   * Set only when setImage receives a path, and handed to session.export in finish.
   */
  private File selectedFile = null;
  protected JButton addFilesButton;
  private JButton processButton;
  private JCheckBox optionCheckBox;
  /**
   * Processing progress: 0 at start, 1 after a 2K preview run, 2 after a full run. It advances
   * only when a run returns an image, and updateStage drops 2 back to 1 when options change.
   */
  private int stage = 0;
  private JComboBox<String> formatCombo;
  private MouseAdapter mouseListener;
  /**
   * Guards the single addition of previewPanel to the content pane in setImage.
   */
  private boolean previewAdded = false;
  /**
   * Starting point for the file choosers. After a successful choice it becomes the chosen file
   * itself, not its folder.
   */
  private File lastDirectory
      = Paths.get(ImageDialog.strings[46]).toFile();
  private JButton applyButton;
  private DockableItem scene;
  PageMarker overlay;
  /**
   * Index into session.getTargets(), shared with pathCombo. A value of -1 or one past the end
   * makes getSelectedScene return null.
   */
  private int selectedIndex;
  /**
   * One drop target and one verifier instance are shared by several fields.
   */
  private final DropTarget dropTarget = new DropHandler(this);
  private final InputVerifier inputVerifier = new InputChecker(this);
  private JCheckBox flagCheckBox;
  /**
   * Set only by the three-argument constructor, after the delegated constructor has already shown
   * the dialog. onFinished either imports or releases it.
   */
  private ImageSource imageSource;
  /**
   * Built from six table entries at the end of the static initializer and offered by
   * showFileDialog for one file type.
   */
  private static final FileNameExtensionFilter imageFilter;
  /**
   * Every label, layout constraint, message key and font name below is an index into this table,
   * so entries must not be reordered.
   */
  private static final String[] strings;

  // Decodes the string table used throughout the dialog.
  static {
    String[] table = new String[115];
    int tableIndex = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u001c';
    int pos = -1;
    outer: while (true) {
      int passLimit = 93;
      pos++;
      String chunk = source.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        int switchKey = mode;
        int spare = mode;
        char[] chars = chunk.toCharArray();
        int chunkSize = chars.length;
        int k = 0;
        int limit = chunkSize;
        char[] chars2 = chars;
        int limitCopy = passLimit;
        boolean flag = chunkSize > 1;
        while (true) {
          if (flag) {
            int lim = limit;
            char[] chars3 = chars2;
            int idx = limitCopy;
            limit = lim;
            if (lim <= k) {
              String interned = new String(chars2).intern();
              int unusedLimit = limit;
              switch (switchKey) {
                case 0: {
                  table[tableIndex++] = interned;
                  if ((pos += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(pos);
                  } else {
                    strings = table;
                    String[] values = ImageDialog.strings;
                    imageFilter = new FileNameExtensionFilter(values[5], values[69],
                        values[21], values[31], values[62], values[98]);
                    break outer;
                  }
                  break;
                }
                default: {
                  table[tableIndex++] = interned;
                  if ((pos += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(pos);
                    continue outer;
                  }
                  source = "";
                  sourceLength = "".length();
                  chunkLength = 10;
                  pos = -1;
                  break;
                }
              }
              passLimit = 10;
              pos++;
              chunk = source.substring(pos, pos + chunkLength);
              mode = 0;
              break;
            }
            flag = false;
            continue;
          }
          int lim = limitCopy;
          char[] chars3 = chars2;
          int idx = k;
          while (true) {
            char[] chars4 = chars3;
            int idx2  = idx;
            int pass = lim;
            char ch = chars3[idx];
            int mask;
            switch (k % 7) {
              case 0: {
                mask = 27;
                break;
              }
              case 1: {
                mask = 7;
                break;
              }
              case 2: {
                mask = 122;
                break;
              }
              case 3: {
                mask = 110;
                break;
              }
              case 4: {
                mask = 97;
                break;
              }
              case 5: {
                mask = 29;
                break;
              }
              default: {
                mask = 17;
                break;
              }
            }
            chars4[idx2] = (char) (ch ^ (pass ^ mask));
            k++;
            if (limitCopy != 0) {
              flag = true;
              break;
            }
          lim = limitCopy;
          chars3 = chars2;
          idx = limitCopy;
          }
        }
      }
    }
  }

  /**
   * Returns false while the dialog is inactive, so other handlers can take the key. Otherwise
   * every key is reported as consumed, though only Escape acts, cancelling through finish(false)
   * just like the cancel button.
   */
  @Override
  public boolean handleKeyPress(KeyEvent event) {
    if (!isActive()) {
      return false;
    }
    boolean consumed = true;

    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      finish(false);
    }

    return consumed;
  }

  /**
   * Wraps the three offset values in a fresh Point3d, so callers cannot change the array.
   */
  public Point3d getOffset() {
    return new Point3d(offset);
  }

  /**
   * The order of the steps matters. The session must exist before any init method reads it.
   * initNumberFields creates addFilesButton, which initRotationPanel enables, and initButtons
   * creates okButton before refresh reaches validateInput. With no scene, the session uses the
   * current workspace container, and it starts at 8K resolution.
   */
  public ImageDialog(@Nullable Frame owner, Matrix4d matrix,
      ScanFormat format, @Nullable DockableItem scene, String desc) {
    super(owner, "", false);
    this.session = ScanExporter.create(
        scene != null ? scene.getContainer() : Workspace.current().getContainer(),
        matrix, format, ResolutionKind._8K, desc,
        false, false);

    mainPanel.setPreferredSize(new Dimension(width, height));
    mainPanel.setMinimumSize(new Dimension(width, height));
    this.scene = scene;
    this.state = ExportResult.of(ExportStatus.UNKNOWN);
    // Ten pixels wider than the panel, leaving room for the dialog frame.
    setMinimumSize(new Dimension(width + 10, height));
    updateTitle(format);

    getContentPane().setLayout(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(mainPanel, strings[18]);
    mainPanel.setLayout(new MigLayout("", ImageDialog.strings[91], ImageDialog.strings[41]));

    initInputPanel();
    initTextPanel();
    initNumberFields();

    // Created here but added to the content pane only when setImage shows the first image.
    this.previewPanel = new ImagePanel(
        null, "", ImageDialog.strings[50], new Color(128, 128, 128));
    previewPanel.setPreferredSize(new Dimension(previewWidth, height));

    initRotationPanel();
    initButtons();

    // The only call with first set to true; it fills the name, path and format controls once.
    refresh(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setLocationRelativeTo(getParent());
    // Shown from inside the constructor, so the code of any delegating constructor runs after the
    // dialog is already visible.
    setVisible(true);
  }

  public ImageDialog(Frame owner, Matrix4d matrix,
      ScanFormat format, String desc) {
    this(owner, matrix, format, null, desc);
  }

  /**
   * Uses POI format and takes its name from the source. imageSource is assigned only after the
   * whole build and first refresh have run.
   */
  public ImageDialog(Frame owner, Matrix4d matrix, ImageSource source) {
    this(owner, matrix, ScanFormat.POI, null, source.getName());
    imageSource = source;
  }

  @NonNull
  private AppState getSession() {
    return AppState.getInstance();
  }

  /**
   * VIRTUAL and POI have their own titles, and every other format shares the third. The chosen key
   * is localized through Messages2.
   */
  private void updateTitle(ScanFormat format) {
    String title;

    switch (format) {
      case VIRTUAL:
        title = strings[14];
        break;
      case POI:
        title = strings[48];
        break;
      default:
        title = strings[10];
        break;
    }
    setTitle(Messages2.get(title));
  }

  /**
   * POI mode skips the path label, field and browse button, leaving pathField and browseButton
   * null, which later code checks for. The path field is read-only; it is filled by the drop
   * target, the browse dialog or refresh.
   */
  private void initInputPanel() {
    int[] checks = DataTables.get();

    inputPanel = new JPanel();
    inputPanel.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Messages2.get(strings[71]), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    mainPanel.add(inputPanel, strings[58]);
    inputPanel.setLayout(new MigLayout("", strings[114], strings[36]));

    // An existing session shows a raw table entry; a new one shows a localized label.
    String pathString = session.isExisting()
        ? strings[37] : Messages2.get(strings[15]);

    ScanFormat format = getMode();
    if (format != ScanFormat.POI) {
      JLabel pathLabel = new JLabel(pathString);
      inputPanel.add(pathLabel, strings[73]);

      pathField = new JTextField();
      pathField.setToolTipText(Messages2.get(strings[96]));
      pathField.setDropTarget(dropTarget);
      pathField.setInputVerifier(inputVerifier);
      pathField.setFont(new Font(strings[57], Font.PLAIN, 11));
      pathField.setColumns(10);
      pathField.setEditable(false);
      inputPanel.add(pathField, strings[63]);
      pathField.getDocument().addDocumentListener(new PathFieldListener(this));

      browseButton = createBrowseButton();
      inputPanel.add(browseButton, strings[87]);
    }

    JLabel sizeLabel = new JLabel(Messages2.get(strings[102]));
    inputPanel.add(sizeLabel, strings[97]);

    // Shows the session directory and cannot be edited.
    sizeField = new JTextField(session.getDirectory().toString());
    sizeField.setToolTipText(Messages2.get(strings[76]));
    sizeField.setEditable(false);
    sizeField.setFont(new Font(strings[90], Font.PLAIN, 11));
    sizeField.setColumns(10);
    inputPanel.add(sizeField, strings[101]);

    JLabel nameLabel = new JLabel(Messages2.get(strings[72]));
    inputPanel.add(nameLabel, strings[108]);

    nameField = new JTextField("");
    inputPanel.add(nameField, strings[67]);
    nameField.setInputVerifier(inputVerifier);
    nameField.setFont(new Font(strings[90], Font.PLAIN, 11));
    nameField.setColumns(10);

    // The POI-only flag starts selected, and onFinished passes it to saveSource. formatCombo can
    // stay null past this point, so refresh and setBusy test it before use.
    if (format == ScanFormat.POI) {
      flagCheckBox = new JCheckBox(Messages.format(strings[33], new Object[0]));
      inputPanel.add(flagCheckBox, strings[54]);
      flagCheckBox.setSelected(true);
      if (checks == null) {
        return;
      }
    }

    JLabel formatLabel = new JLabel(strings[82]);
    inputPanel.add(formatLabel, strings[16]);

    // Items come from ResolutionKind.labels(), and getSelectedFormat maps the index back through
    // ResolutionKind.values(), so both must list kinds in the same order.
    formatCombo = new JComboBox<>(ResolutionKind.labels());
    formatCombo.setToolTipText(Messages2.get(strings[60]));
    inputPanel.add(formatCombo, strings[51]);
  }

  /**
   * The description area and folder field are read only in applyRotation, when finish runs. The
   * save button fills the folder field through showFileDialog.
   */
  private void initTextPanel() {
    textPanel = new JPanel();
    textPanel.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Messages2.get(strings[70]), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    mainPanel.add(textPanel, strings[104]);
    textPanel.setLayout(new MigLayout("", strings[77], strings[4]));

    descLabel = new JLabel(Messages2.get(strings[65]));
    textPanel.add(descLabel, strings[39]);

    descriptionArea = new JTextArea();
    textPanel.add(descriptionArea, strings[59]);

    nameLabel = new JLabel(Messages2.get(strings[93]));
    textPanel.add(nameLabel, strings[7]);

    folderField = new JTextField();
    textPanel.add(folderField, strings[29]);
    folderField.setColumns(10);

    saveButton = createSaveButton();
    textPanel.add(saveButton, strings[107]);
  }

  /**
   * Grouping follows the default locale, but the decimal separator is forced to '.'. Text written
   * by Double.toString in refresh, such as "1.5", therefore parses in any locale. All three fields
   * share one formatter.
   */
  private void initNumberFields() {
    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
    DecimalFormat df = (DecimalFormat) nf;
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    int[] checks = DataTables.get();

    dfs.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(dfs);
    for (int i = 0; i < 3; i++) {
      coordFields[i] = new JFormattedTextField(df);
    }

    JPanel sub1 = new JPanel();
    sub1.setLayout(new MigLayout("", strings[11], strings[74]));
    sub1.add(new JLabel(Messages2.get(strings[109])), strings[78]);
    sub1.add(coordFields[0], strings[100]);
    sub1.add(new JLabel(Messages2.get(strings[81])), strings[88]);
    sub1.add(coordFields[1], strings[44]);
    sub1.add(new JLabel(Messages2.get(strings[64])), strings[16]);
    sub1.add(coordFields[2], strings[42]);
    sub1.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Messages2.get(strings[49]), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));

    addFilesButton = new JButton(Messages2.get(strings[32]));
    sub1.add(addFilesButton, strings[111]);
    addFilesButton.addActionListener(event -> chooseFiles());

    // setBorder replaces the border set just above, so this later titled border is the one shown.
    sub1.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Messages2.get(strings[22]), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    mainPanel.add(sub1, strings[85]);
  }

  /**
   * Uses the first chosen file even though several may be picked. Cancelling, or picking a path
   * that Checks rejects, leaves the session unchanged.
   */
  private void chooseFiles() {
    List<ExtensionFilter> extensions = new ArrayList<>();
    extensions.add(new ExtensionFilter(strings[9], strings[53]));

    FileDialogResult choice = FileDialogBuilder
        .show(DialogMode.OPEN_MULTIPLE, null, extensions);
    if (choice == null || !choice.isApproved()) {
      return;
    }
    Path selected = choice.getFile().toPath();
    if (Checks.isInvalid(selected)) {
      return;
    }
    // The file's transform is combined with the active system's transform and its inverse, in that
    // order, by Coords.multiply.
    Matrix4d sessionMatrix = Coords.readTransform(selected);
    Matrix4d currentMatrix = Collection2.getTransform(
        null, Workspace.getActiveSystem(), true);
    Matrix4d inverseMatrix = Coords.invert(currentMatrix);
    Matrix4d newMatrix = Coords.multiply(
        new Matrix4d[]{currentMatrix, sessionMatrix, inverseMatrix});

    session.setTransform(newMatrix);
    // refresh rereads the offset from the updated model, and updateStage sends the OK label back
    // to needing another full run.
    refresh(false);
    updateStage();
  }

  /**
   * Controls split by session kind. An existing session enables the options, patching and
   * add-files controls and dims the angle labels; a new session does the reverse.
   */
  private void initRotationPanel() {
    boolean isFileSession = session.isExisting();

    rotationPanel = new JPanel();
    rotationPanel.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, null, null),
        Messages2.get(strings[6]), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    mainPanel.add(rotationPanel, strings[23]);
    rotationPanel.setLayout(new MigLayout(
        "", strings[13], strings[113]));

    // The caption is empty for existing sessions, whose rotation is not edited here.
    String angleMessage = isFileSession ? "" : Messages2.get(strings[92]);
    JLabel angleLabel = new JLabel(angleMessage);
    angleLabel.setEnabled(!isFileSession);
    rotationPanel.add(angleLabel, strings[34]);

    this.angleLabel = new JLabel("");
    this.angleLabel.setEnabled(!isFileSession);
    rotationPanel.add(this.angleLabel, strings[84]);
    // The label shows angle after DistanceCalculator.toDegrees. updateAngle leaves it empty in
    // VIRTUAL and POI modes, which validateInput allows for.
    updateAngle(DistanceCalculator.toDegrees(this.angle));

    JLabel scanLabel = new JLabel(Messages2.get(strings[1]));
    rotationPanel.add(scanLabel, strings[43]);

    optionCheckBox = new JCheckBox(Messages2.get(strings[35]), true);
    optionCheckBox.setToolTipText(Messages2.get(strings[110]));
    optionCheckBox.setEnabled(isFileSession);
    optionCheckBox.addActionListener(event -> updateStage());

    optionCheckBox.setSelected(true);
    rotationPanel.add(optionCheckBox, strings[3]);

    applyButton = new JButton(Messages2.get(strings[17]));
    // When the patch dialog reports a change, updateStage marks a finished full run as stale.
    applyButton.addActionListener(event -> {
      boolean res = PatchDialog.showPatchDialog(
          SwingUtilities.getWindowAncestor(this),
          DemoMode.VIRTUAL, false);
      if (res) {
        updateStage();
      }
    });
    addFilesButton.setEnabled(isFileSession);
    applyButton.setEnabled(isFileSession);
    rotationPanel.add(applyButton, strings[19]);

    optionCheckBox.addActionListener(event -> updateStage());
    // The combo's action listener is attached only after this call. A selection made inside
    // setPathModel therefore fires no validateInput, which would otherwise reach okButton before
    // initButtons has created it.
    setPathModel(new PathComboModel(this, session.getPaths()));
    pathCombo.addActionListener(event -> {
      selectedIndex = ((JComboBox) event.getSource()).getSelectedIndex();
      validateInput();
    });
    rotationPanel.add(pathCombo, strings[66]);
  }

  /**
   * An empty model leaves the combo without a selection. Otherwise selectScene sets the index from
   * session.getTargets(), so the model and that list must share an order.
   */
  protected void setPathModel(PathComboModel model) {
    pathCombo = new JComboBox<>();
    pathCombo.setModel(model);
    pathCombo.setInputVerifier(inputVerifier);
    if (model.getSize() == 0) {
      return;
    }
    if (scene == null) {
      pathCombo.setSelectedIndex(0);
    }
    selectScene(scene);
  }

  /**
   * OK, cancel and process share one row. Process is enabled only for existing sessions, matching
   * setBusy's idle state.
   */
  private void initButtons() {
    boolean isFileSession = session.isExisting();

    JPanel panel = new JPanel();
    mainPanel.add(panel, strings[12]);

    okButton = new JButton();
    okButton.setIcon(IconLoader.load(
        strings[112], strings[86], 12));
    updateOkButton();
    okButton.addActionListener(event -> {
      int[] checks = DataTables.get();
      // An existing session not yet at stage 2 starts a full run at the combo's resolution, aiming
      // for stage 2, before finishing.
      if (isFileSession && stage < 2) {
        runProcess(getSelectedFormat(), 2);
        if (checks == null) {
          return;
        }
      }
      finish(true);
    });
    panel.add(okButton, strings[78]);

    cancelButton = new JButton(Messages.format(strings[30], new Object[0]));
    cancelButton.setIcon(IconLoader.load(
        strings[24], strings[20], 12));
    cancelButton.addActionListener(event -> finish(false));
    panel.add(cancelButton, strings[88]);

    processButton = new JButton(Messages.format(strings[89], new Object[0]));
    processButton.setToolTipText(Messages.format(strings[45], new Object[0]));
    processButton.setIcon(IconLoader.load(
        strings[24], strings[105], 16));
    processButton.setEnabled(isFileSession);
    // A quick preview run at 2K that moves stage to 1 when it yields an image.
    processButton.addActionListener(event -> {
      runProcess(ResolutionKind._2K, 1);
    });
    panel.add(processButton);
  }

  /**
   * Only a finished full run is demoted; stage 0 or 1 stays. The OK label then shows that another
   * full run is needed.
   */
  private void updateStage() {
    if (stage >= 2) {
      stage = 1;
    }
    updateOkButton();
  }

  /**
   * New sessions and sessions at stage 2 get the localized finish label, and existing sessions
   * below stage 2 get the table label. Each call copies the option checkbox into the session.
   */
  private void updateOkButton() {
    int[] checks = DataTables.get();
    if (!session.isExisting() || stage == 2) {
      okButton.setText(Messages2.get(strings[94]));
      if (checks == null) {
        session.setOption(optionCheckBox.isSelected());
        return;
      }
    }
    if (stage < 2) {
      okButton.setText(strings[27]);
    }
    session.setOption(optionCheckBox.isSelected());
  }

  /**
   * With no selection the index is -1, and the array lookup throws.
   */
  private ResolutionKind getSelectedFormat() {
    int index = formatCombo.getSelectedIndex();

    return ResolutionKind.values()[index];
  }

  /**
   * The callback runs in the default CompletableFuture async pool, not on the Swing event thread.
   * It does nothing once the session has no scan, and stage advances only when the result carries
   * an image.
   */
  private void runProcess(ResolutionKind mode, int nextStage) {

    session.setResolution(mode);
    CompletableFuture<ExportResult> result = processAsync(mode);

    result.thenAcceptAsync((exportResult) -> {
      if (session.getScan() == null) {
        return;
      }
      if (exportResult.hasImage()) {
        stage = nextStage;
      }
      updateOkButton();
    });
  }

  /**
   * setBusy(1) locks the controls before the session starts processing, and applyResult unlocks
   * them when the result arrives.
   */
  private CompletableFuture<ExportResult> processAsync(ResolutionKind mode) {

    setBusy(1);

    CompletableFuture<ExportResult> result = session.process();

    return result.thenApplyAsync(this::applyResult);
  }

  /**
   * Stores the result before refresh, so refresh can show the new image from state. It returns the
   * same result so runProcess can test it.
   */
  private ExportResult applyResult(ExportResult newState) {

    setBusy(0);
    state = newState;
    refresh(false);
    return newState;
  }

  /**
   * The first call checks the name with a message on failure, fills the name field, and for
   * existing sessions shows directory/name plus the default model extension. Every call updates
   * the browse button, the offset, the preview and the coordinate fields, then validates and
   * packs.
   */
  private void refresh(boolean first) {
    int[] checks = DataTables.get();
    boolean isFileSession = session.isExisting();

    boolean fileScan = getMode() == ScanFormat.POI;
    String name = session.getName();
    if (first) {
      checkName(false, name);
      Path path = session.getDirectory().resolve(name + ScanModel.DEFAULT.getExtension());
      nameField.setText(name);

      if (formatCombo != null) {
        // An existing session selects its current resolution and from then on treats combo changes
        // as invalidating a full run. A new session is locked to the first entry.
        if (isFileSession) {
          formatCombo.setSelectedItem(session.getResolution().getLabel());
          formatCombo.addActionListener(event -> updateStage());
          if (checks != null) {
            formatCombo.setSelectedIndex(0);
            formatCombo.setEnabled(false);
          }
        } else {
          formatCombo.setSelectedIndex(0);
          formatCombo.setEnabled(false);
        }
      }

      if (pathField != null) {
        pathField.setText(isFileSession ? path.toString() : "");
      }
    }
    if (browseButton != null) {
      browseButton.setEnabled(!isFileSession);
    }

    ScanModel model = session.getScan();
    if (model != null) {
      Point3d point = new Point3d();
      // Transforming the origin yields the model's translation part, which is then converted to
      // local coordinates.
      model.getTransform().transform(point);

      Point3d converted = Collection2.toLocal(
          point, (Collection2) null, (MediaItem) null);
      // Each value passes through float before being stored as double, so 1.1 becomes
      // 1.100000023841858 in the fields.
      offset[0] = (float) converted.x;
      offset[1] = (float) converted.y;
      offset[2] = (float) converted.z;
       BufferedImage image
           = state.hasImage() ? state.getImage() : null;
      if (image != null) {
        // Passing no path with fromPath false shows the image without a marker or mouse listener.
        setImage(image, null, false);
      }
      adoptScene(point);
    }
    for (int i = 0; i < 3; i++) {
      coordFields[i].setText(Double.toString(offset[i]));
      coordFields[i].setInputVerifier(inputVerifier);
      // Coordinates are editable only for new sessions outside POI mode.
      coordFields[i].setEnabled(!isFileSession && !fileScan);
    }
    validateInput();

    pack();
  }

  /**
   * Prefers the session's target and falls back to a scene found at the point. It adopts one only
   * if the dialog had no scene yet, selecting its path in the combo, and returns true only in that
   * case.
   */
  public boolean adoptScene(Point3d point) {
    DockableItem scene = session.getTarget();

    if (scene == null) {
      scene = SceneFactory.findAt(point);
    }
    if (this.scene == null && scene != null) {
      this.scene = scene;
      pathCombo.setSelectedItem(scene.getPath(false));
      return true;
    }
    return false;
  }

  /**
   * Keeps the current width and takes the layout's minimum height plus 35 pixels. setSize is
   * queued with invokeLater, so it runs after the current event finishes.
   */
  final void resizeToFit() {
    Dimension size = mainPanel.getLayout().minimumLayoutSize(mainPanel);

    size.width = getSize().width;
    size.height += 35;

    SwingUtilities.invokeLater(() -> setSize(size));
  }

  /**
   * Copies each coordinate field into offset and the name into the session on every call, then
   * enables OK only when all checks pass. An empty coordinate field alone makes the input invalid.
   */
  final void validateInput() {
    int[] checks = DataTables.get();
    boolean isValid = true;

    for (int i = 0; i < 3; i++) {
      String input = coordFields[i].getText();
      if (input.isEmpty()) {
        isValid = false;
        if (checks == null) {
          break;
        }
      }
      Number value = IntParser.parse(input);

      offset[i] = value.doubleValue();
    }

    String name = nameField.getText();
    // Without a path field, as in POI mode, a fixed table entry stands in for the path check.
    Path path = Paths.get(pathField != null
        ? pathField.getText() : strings[25]);
    session.setName(name);
    boolean virtualMode = getMode() == ScanFormat.VIRTUAL
        || getMode() == ScanFormat.POI;

    // Fails on an empty name, on an empty angle label outside VIRTUAL and POI, on an empty path,
    // or on a combo path that Checks rejects.
    if (name.isEmpty() || !virtualMode && angleLabel.getText().isEmpty()
        || path.toString().isEmpty()
        || Checks.isInvalid((Path) pathCombo.getSelectedItem())) {
      isValid = false;
    }

    okButton.setEnabled(isValid);
  }

  /**
   * The type tag passed here matches the branch in showFileDialog that calls loadPath.
   */
  private JButton createBrowseButton() {
    JButton button = new JButton(strings[106]);

    button.setToolTipText(Messages2.get(strings[68]));
    button.addActionListener(event -> {
      showFileDialog(event, Messages2.get(strings[8]),
          lastDirectory, strings[38]);
    });
    return button;
  }

  /**
   * Its type tag is compared by showFileDialog against the entries that add the image filter or
   * fill the folder field.
   */
  private JButton createSaveButton() {
    JButton button = new JButton(strings[56]);

    button.setToolTipText(Messages2.get(strings[2]));
    button.addActionListener(event -> {
      showFileDialog(event,
          Messages2.get(strings[47]), lastDirectory, strings[99]);
    });
    return button;
  }

  /**
   * Multi-selection is on, but only getSelectedFile is used. It returns false only when loadPath
   * refuses the file, and a cancelled dialog returns true. lastDirectory changes only after the
   * chosen file has been handled.
   */
  private boolean showFileDialog(ActionEvent event,
      String title, File defaultFile, String fileType) {
    FileChooser2 fileChooser = new FileChooser2(defaultFile);

    fileChooser.setDialogTitle(title);
    fileChooser.setMultiSelectionEnabled(true);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // The image filter is added only for this one tag; the accept-all filter stays available
    // either way.
    if (fileType.equals(strings[83])) {
      fileChooser.addChoosableFileFilter(imageFilter);
    }
    fileChooser.setAcceptAllFileFilterUsed(true);

    int returnVal = fileChooser.showDialog(this,
        Messages2.get(strings[55]));
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      if (fileType.equals(strings[38])) {
        if (!loadPath(file.toPath())) {
          return false;
        }
      } else if (fileType.equals(strings[95])) {
        String text = file.getAbsolutePath();
        folderField.setText(text);
      }
      lastDirectory = file;
    }
    return true;
  }

  /**
   * Registers the dialog as a key handler when shown and removes it when hidden, so handleKeyPress
   * sees keys only while the dialog is up. Registration happens before the window actually
   * changes.
   */
  @Override
  public void setVisible(boolean visible) {
    int[] checks = DataTables.get();
    AppState appState = getSession();

    if (visible) {
      appState.addKeyHandler(this);
      if (checks != null) {
        appState.removeKeyHandler(this);
      }
    } else {
      appState.removeKeyHandler(this);
    }
    super.setVisible(visible);
  }

  /**
   * Invalid paths return false without loading. An image at or above the configured maximum width
   * is refused with a message unless the application allows large images; narrower images set PANO
   * format. Because the comparison is >=, an image exactly at the limit counts as large.
   */
  boolean loadPath(Path path) {
    int[] checks = DataTables.get();
    if (Checks.isInvalid(path)) {
      return false;
    }
    BufferedImage image = Resolver.INSTANCE.load(path).getImage();
    if (image.getWidth() >= SettingsData.getMaxImageWidth()) {
      if (!getSession().allowsLargeImages()) {
        JOptionPane.showMessageDialog(this,
            strings[52], strings[0], JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      session.setFormat(ScanFormat.UHD);
      if (checks != null) {
        session.setFormat(ScanFormat.PANO);
      }
    } else {
      session.setFormat(ScanFormat.PANO);
    }
    return setImage(image, path, true);
  }

  /**
   * The format lives in the session, so loadPath changes what every mode check in this class sees.
   */
  ScanFormat getMode() {
    return session.getFormat();
  }

  /**
   * A null image returns false and changes nothing. The image is stored in state before the
   * support check, so an unsupported image stays in state even though false is returned.
   */
  private boolean setImage(@Nullable BufferedImage image,
      @Nullable Path path,  boolean fromPath) {
    int[] checks = DataTables.get();
    if (image == null) {
      return false;
    }
    if (path != null) {
      selectedFile = path.toFile();
    }

    state.setImage(image);
    if (!ScanExporter.isSupported(image)) {
      JOptionPane.showMessageDialog(this,
          strings[103], strings[61], JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    if (!previewAdded) {
      previewPanel.setSize(previewWidth, getHeight());
      setMinimumSize(new Dimension(previewWidth + width, height));
      getContentPane().add(previewPanel, strings[28]);
      previewAdded = true;
    }
    previewPanel.setImage(ImageLoader.createPreview(image));

    // Loading from a path replaces any old marker with one at the image centre, using integer
    // division: a 4001 by 2000 image gets (2000, 1000). It also replaces the mouse listener.
    if (fromPath) {

      if (overlay != null) {
        previewPanel.clearMarkers();
      }
      overlay = new PageMarker(image);
      overlay.setPosition(new Point2f(image.getWidth() / 2,
              image.getHeight() / 2));
      previewPanel.addMarker(0, overlay, true);

      if (mouseListener != null) {
        previewPanel.removeMouseListener(mouseListener);
      }
      mouseListener = new ImageMouseListener(this, image);

      if (checks != null) {
        mouseListener = null;
        overlay = null;
        previewPanel.clearMarkers();
      }
    } else {
      mouseListener = null;
      overlay = null;
      previewPanel.clearMarkers();
    }
    // In the no-marker case the listener is null, and AWT ignores a null listener.
    previewPanel.addMouseListener(mouseListener);

    // For new sessions the name comes from the file's base name, the resolution from the image
    // height, and the path field from the path. This branch needs a non-null path, and the
    // SourceKind ordinal is shifted down by one to match the combo.
    if (!session.isExisting()) {
      String name = FilenameUtils.getBaseName(
          path.getFileName().toString());
      nameField.setText(name);

      SourceKind format = SourceKind
          .fromHeight(state.getImage().getHeight());
      formatCombo.setSelectedIndex(format.ordinal() - 1);
      pathField.setText(path.toString());
    }

    validateInput();
    setLocationRelativeTo(getParent());
    revalidate();
    pack();
    return true;
  }

  /**
   * Does nothing in VIRTUAL and POI modes. Otherwise it shows exactly two decimals plus a table
   * suffix, so 180 becomes "180.00" followed by the suffix.
   */
  void updateAngle(double radians) {
    if (getMode() == ScanFormat.VIRTUAL || getMode() == ScanFormat.POI) {
      return;
    }

    DecimalFormat formatter = new DecimalFormat();

    formatter.setMaximumFractionDigits(2);
    formatter.setMinimumFractionDigits(2);
    formatter.setDecimalSeparatorAlwaysShown(true);
    String valueToPrint = formatter.format(radians);
    if (angleLabel != null) {
      angleLabel.setText(valueToPrint + strings[75]);
    }
  }

  /**
   * Cancelling clears the busy state if jobs are running, removes the preview listener and
   * disposes the dialog. Confirming starts the export with the current state, selected file and
   * target scene, locks the controls, then writes description, folder and transform through
   * applyRotation.
   */
  private CompletableFuture<Void> finish(boolean confirmed) {

    int[] checks = DataTables.get();
    boolean inProgress = session.getActiveJobs() != 0;

    if (!confirmed) {
      if (inProgress) {
        setBusy(0);
        if (checks == null) {
          return CompletableFuture.completedFuture(null);
        }
      }
      if (previewPanel != null && mouseListener != null) {
        previewPanel.removeMouseListener(mouseListener);
      }

      dispose();
      return CompletableFuture.completedFuture(null);
    }

    LogSink logger = DialogFactory.createLog(strings[79]);
    DockableItem to = getSelectedScene();

    CompletableFuture<Void> result = session.export(
        state, selectedFile, to, confirmed, logger);
    setBusy(2);
    applyRotation();

    // A null future from the session means nothing runs asynchronously, so finishing is handled at
    // once.
    if (result == null) {
      onFinished(logger);
      if (checks == null) {
        return result;
      }
    }
    // onFinished runs in the default async pool after the export completes.
    result.thenRunAsync(() -> onFinished(logger));

    return result;
  }

  /**
   * Description and folder are always copied. Only new sessions get a transform built from the
   * identity rotated about Z by angle (a half turn for the initial PI), normalized, and translated
   * by the offset converted to global coordinates.
   */
  private void applyRotation() {
    Matrix4d transform;

    session.setDescription(descriptionArea.getText())
        .setFolder(folderField.getText());
    if (session.isExisting()) {
      return;
    }
    transform = Coords.identity();
    transform.rotZ(angle);
    transform = ScanIndex.normalize(transform);
    Point3d translation = getOffset();
    translation = Collection2.toGlobal(
        translation, (MediaItem) null, (Collection2) null);
    transform.setTranslation(new Vector3d(translation));

    session.setTransform(transform);
  }

  /**
   * indexOf returns -1 for a scene not in the target list, and setSelectedIndex(-1) then clears
   * the combo selection.
   */
  protected void selectScene(DockableItem scene) {
    selectedIndex = session.getTargets().indexOf(scene);
    pathCombo.setSelectedIndex(selectedIndex);
  }

  /**
   * Guards both ends, so a stale index cannot fail the lookup: with three targets, index 3 or -1
   * returns null.
   */
  protected DockableItem getSelectedScene() {

    List<DockableItem> foundScenes = session.getTargets();
    int size = foundScenes.size();

    if (selectedIndex >= size || selectedIndex == -1) {
      return null;
    }
    return foundScenes.get(selectedIndex);
  }

  /**
   * Busy state and the log are cleared whatever the outcome. On failure the dialog stays open so
   * the user can retry; on success it closes and the image source is imported or released.
   */
  private void onFinished(@NonNull LogSink logger) {
    ExportStatus status = session.getStatus();
    boolean success = (status == ExportStatus.SUCCESS);

    setBusy(0);
    logger.setOpen(false);
    if (!success) {
      return;
    }

    if (previewPanel != null && mouseListener != null) {
      previewPanel.removeMouseListener(mouseListener);
    }
    dispose();
    // The checkbox only exists in POI mode.
    saveSource(imageSource, flagCheckBox != null && flagCheckBox.isSelected());
  }

  /**
   * A null source does nothing. A checked flag with an available AppState imports the source;
   * otherwise the source is released. It always reports true.
   */
  private static boolean saveSource(ImageSource source, boolean result) {
    boolean success = true;

    if (source == null) {
      return success;
    }
    AppState appState = AppState.getInstance();
    if (result && appState != null) {
      appState.importSource(source);
      source = null;
    } else {
      source.release(false, true);
    }
    return success;
  }

  /**
   * Shows the message without a parent window when the session rejects the name.
   */
  private boolean checkName(boolean skip, String name) {
    if (session.validateName(skip, name)) {
      return true;
    }
    JOptionPane.showMessageDialog(null, strings[80]);
    return false;
  }

  /**
   * The parameter shadows the stage field and does not change it. Any value other than 0 disables
   * the controls, makes closing the window do nothing (0 is DO_NOTHING_ON_CLOSE), and switches the
   * cancel label. The value 0 restores all of these.
   */
  private void setBusy(int stage) {
    setDefaultCloseOperation(stage == 0 ? DISPOSE_ON_CLOSE : 0);
    okButton.setEnabled(stage == 0);
    if (applyButton != null) {
      applyButton.setEnabled(stage == 0);
    }
    if (formatCombo != null) {
      formatCombo.setEnabled(stage == 0);
    }
    optionCheckBox.setEnabled(stage == 0);
    processButton.setEnabled(stage == 0);

    cancelButton.setText(Messages.format(
        stage == 0 ? strings[26] : strings[40], new Object[0]));
  }

}
