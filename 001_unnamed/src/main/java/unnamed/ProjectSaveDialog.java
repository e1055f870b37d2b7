/*
 * Shows a modal Swing dialog that saves a settings element as a shared item. The user picks a
 * storage mode (validation or local), a folder under the output root, a name, a title and notes.
 * submit() finds or creates the item, runs ProjectFileImporter and records the SaveResult, which
 * showAndGetResult() returns once the modal dialog closes. Both public constructors go through a
 * private one that reads the validation mode and shared file handler from the main window, but
 * only the element-based constructor calls buildLayout. buildLayout creates every field that
 * refresh(), submit() and the button handlers read, so it must run before them; pendingFlag and
 * readOnly then steer the import, the status text and which buttons exist.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * handleKey returns true for every key event; Escape is handled separately by a root-pane keyboard
 * action that calls cancel().
 */
public class ProjectSaveDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * The two storage-mode radio buttons share this group, so selecting one clears the other.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	@NonNull
	private final OutputDirs outputDirs;
	@NonNull private final ChildElement settings;
	/**
	 * Starts as an empty SaveResult; handleResult replaces it only on FILEOK, while cancel and
	 * removeDocument just set its status.
	 */
	@NonNull private SaveResult result = new SaveResult();

	/**
	 * True when the validation option is chosen; it feeds isRead for the import, the pending
	 * status suffix, the delete-button lock and the check in validateInput.
	 */
	private boolean pendingFlag;
	private boolean readOnly = false;

	private JTextField pathField;
	private JTextField nameField;
	private JTextField titleField;
	private JTextField statusField;
	private JTextArea notesArea;

	private JButton okButton;
	private JButton saveButton;
	private JButton deleteButton;
 
	private MainWindow modeSwitch;
	private ValidationMode mode = ValidationMode.DEFAULT;
	private SharedFileHandler listener;

	/**
	 * Stays null until it is loaded, passed in or created; submit always replaces it by lookup or
	 * createDocument, which lets markUpdated dereference it.
	 */
	@Nullable private ShareItem document;

	/**
	 * Set only by refresh when the settings carry a non-empty path; validateInput skips all checks
	 * while this is empty.
	 */
	private String itemName = "";
	/**
	 * Reset to false by refresh; cancel asks for confirmation only when this is true.
	 */
	private boolean modified = false;

	JTextField folderPathField = new JTextField();
	/**
	 * Entries are the output root at index 0 followed by its direct subdirectories; submit saves
	 * into the selected entry.
	 */
	JComboBox<File> folderCombo;

	/**
	 * Looks up the existing item by the element's stored path and builds the layout at once, with
	 * readOnly false.
	 */
	public ProjectSaveDialog(@Nullable Window parent, @NonNull AppServices services, @NonNull ChildElement model) {
		this(parent, services, false, model);
		this.document = loadDocument(settings);
		buildLayout(parent);
	}

	/**
	 * Settings are derived from the item, and the given item is used as-is instead of being looked
	 * up; the layout is not built here.
	 */
	public ProjectSaveDialog(@Nullable Window parent, @NonNull OutputDirs outputDirs, @NonNull ShareItem item,
			boolean readOnly) {
		this(parent, outputDirs, readOnly, item.toChildElement(true));
		this.document = item;
	}

	/**
	 * Rejects null settings or directories and reads the mode and listener once. Escape is bound
	 * with WHEN_IN_FOCUSED_WINDOW so it fires whichever child has focus.
	 */
	private ProjectSaveDialog(@Nullable Window parent, @NonNull OutputDirs outputDirs, boolean readOnly, @NonNull ChildElement model) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.settings = Objects.requireNonNull(model);
		this.outputDirs = Objects.requireNonNull(outputDirs);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ProjectSaveDialog.class.getResource(ProjectSaveDialog.strings[63])));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.modeSwitch = AppContext.getInstance().getMainWindow(MainWindow.class);
		this.mode = modeSwitch.getValidationMode();
		this.listener = modeSwitch.getSharedFileHandler();
		this.readOnly = readOnly;

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowCloseListener(this));
	}

	/**
	 * Returns null for a null model or a missing path value; otherwise it turns the value's string
	 * form into a Path and asks the subscriptions registry for the matching entry.
	 */
	protected static ShareItem loadDocument(ChildElement model) {
		if (model == null) {
			return null;
		}
		Object value = model.getValue(MetaKeys.PATH_KEY);
		ShareItem im = null;
		if (value != null) {
			Path remotePath = Paths.get(value.toString());
			im = AppContext.getInstance().getSubscriptions().findEntryByPath(remotePath);
		}
		return im;
	}

	/**
	 * Adds panels in order: storage options, path, folder, naming, notes, info and buttons; it
	 * then centres the dialog and fills the fields. Any exception is logged, not thrown, so a
	 * failure can leave the dialog partly built.
	 */
	public final void buildLayout(Window parent) {
		try {
			setBounds(100, 100, 550, 400);
			ComponentSpec sp = new ComponentSpec(ProjectSaveDialog.strings[19], ProjectSaveDialog.strings[22], ProjectSaveDialog.strings[8]);
			getContentPane().setLayout(sp.build());
			{
				JPanel validationOptionsPanel = new JPanel();
				validationOptionsPanel.setFocusTraversalKeysEnabled(false);
				validationOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				getContentPane().add(validationOptionsPanel, ProjectSaveDialog.strings[13]);
				validationOptionsPanel.setLayout(new MigLayout("", ProjectSaveDialog.strings[41], ProjectSaveDialog.strings[101]));
				JLabel optionsLabel = new JLabel(Messages.getMessage(ProjectSaveDialog.strings[78]));
				validationOptionsPanel.add(optionsLabel, ProjectSaveDialog.strings[44]);
				JRadioButton validationRadio = new JRadioButton(Messages.getMessage(ProjectSaveDialog.strings[57]));
				JRadioButton localStorageRadio = new JRadioButton(Messages.getMessage(ProjectSaveDialog.strings[42]));
				pathField = new JTextField();
				pathField.setEnabled(false);
				pathField.setEditable(false);
				// Both branches keep pathField disabled, so the radios only change pendingFlag.
				ActionListener radioAction = (ActionEvent e) -> {
					if (validationRadio.isSelected()) {
						pendingFlag = true;
						pathField.setEnabled(false);
					}
					if (localStorageRadio.isSelected()) {
						pendingFlag = false;
						pathField.setEnabled(false);
					}

				};
				buttonGroup.add(validationRadio);
				validationOptionsPanel.add(validationRadio, ProjectSaveDialog.strings[52]);
				validationRadio.addActionListener(radioAction);

				// Local storage is preselected before the mode switch adjusts it.
				localStorageRadio.setSelected(true);
				buttonGroup.add(localStorageRadio);
				validationOptionsPanel.add(localStorageRadio, ProjectSaveDialog.strings[62]);
				localStorageRadio.addActionListener(radioAction);

				// Validation Process options
				switch (mode) {
				case DEFAULT:
					if (!localStorageRadio.isSelected()) {
						localStorageRadio.setSelected(true);
					}
					localStorageRadio.setEnabled(true);
					validationRadio.setEnabled(false);
					pendingFlag = false;
					

					break;
				case VALIDATION:
					localStorageRadio.setEnabled(true);
					validationRadio.setEnabled(true);
					pendingFlag = false;
					if (isPendingState(settings)) {
						localStorageRadio.setEnabled(false);
						localStorageRadio.setSelected(false);
						// doClick fires radioAction, unlike setSelected, so pendingFlag becomes
						// true here.
						validationRadio.doClick();
					}
					break;
				case MANDATORYVALIDATION:
					if (!validationRadio.isSelected()) {
						validationRadio.setSelected(true);
					}
					localStorageRadio.setEnabled(false);
					pendingFlag = true;
					break;

				default:
					if (Log.logger != null) {
						Log.logger.error(ProjectSaveDialog.strings[88]);
					}

					break;
				}

				// Read-only mode clicks the validation option and then hides both choices behind a
				// replacement label.
				if (readOnly) {
					validationRadio.doClick();
					validationRadio.setVisible(false);
					localStorageRadio.setVisible(false);
					optionsLabel.setText(ProjectSaveDialog.strings[28]);
				}
			}
			{
				 {
					JPanel pathPanel = new JPanel();
					getContentPane().add(pathPanel, ProjectSaveDialog.strings[73]);
					pathPanel.setLayout(new MigLayout("", ProjectSaveDialog.strings[83], ProjectSaveDialog.strings[70]));
					{

						JLabel icon = new JLabel("");
						icon.setIcon(IconLoader.load(ProjectSaveDialog.strings[66], ProjectSaveDialog.strings[85], 18));
						pathPanel.add(icon, ProjectSaveDialog.strings[64]);
					}

					pathPanel.add(pathField, ProjectSaveDialog.strings[93]);

					// Shows the default directory at once; refresh writes the same value again
					// later.
					Path path = defaultDirectory();
					if (!Checks.isEmpty(path)) {
						pathField.setText(path.toString());
					}

				}

				// Called here so the folder panel is added to the content pane right after the
				// path panel.
				populateFolderCombo();
 
			}
			{
				JPanel namingPanel = new JPanel();
				getContentPane().add(namingPanel, ProjectSaveDialog.strings[14]);
				namingPanel.setLayout(new MigLayout("", ProjectSaveDialog.strings[100], ProjectSaveDialog.strings[110]));
				{
					JLabel nameLabel = new JLabel(Messages.getMessage(ProjectSaveDialog.strings[16]));
					namingPanel.add(nameLabel, ProjectSaveDialog.strings[54]);
				}
				{
					nameField = new JTextField();
					namingPanel.add(nameField, ProjectSaveDialog.strings[31]);
				}
				{
					JLabel titleLabel = new JLabel(Messages.getMessage(ProjectSaveDialog.strings[91]));
					namingPanel.add(titleLabel, ProjectSaveDialog.strings[27]);
				}
				{
					JLabel statusLabel = new JLabel(Messages.getMessage(ProjectSaveDialog.strings[108]));
					namingPanel.add(statusLabel, ProjectSaveDialog.strings[86]);
				}
				{
					statusField = new JTextField();
					statusField.setEditable(false);
					namingPanel.add(statusField, ProjectSaveDialog.strings[67]);
					
				}
				titleField = new JTextField();
				namingPanel.add(titleField, ProjectSaveDialog.strings[1]);
			}
			{
				JPanel notesPanel = new JPanel();
				notesPanel.setBorder(new TitledBorder(null, Messages.getMessage(ProjectSaveDialog.strings[43]),
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
				getContentPane().add(notesPanel, ProjectSaveDialog.strings[23]);
				notesPanel.setLayout(new MigLayout(ProjectSaveDialog.strings[76], ProjectSaveDialog.strings[87], ProjectSaveDialog.strings[87]));
				notesArea = new JTextArea();
 				// Every notes edit re-evaluates the save button, which exists only in read-only
 				// mode.
 				GuiBuilder.bindChangeListener(notesArea, e -> updateSaveButton());

				notesPanel.add(notesArea, ProjectSaveDialog.strings[93]);
			}
			{
				JPanel infoPanel = new JPanel();
				getContentPane().add(infoPanel, ProjectSaveDialog.strings[71]);
				infoPanel.setLayout(new MigLayout("", ProjectSaveDialog.strings[110], ProjectSaveDialog.strings[90]));
				JCheckBox sendEmailCheckBox = new JCheckBox(Messages.getMessage(ProjectSaveDialog.strings[59]));
				sendEmailCheckBox.setEnabled(false);
				infoPanel.add(sendEmailCheckBox, ProjectSaveDialog.strings[54]);
			}
			{
				JPanel buttonPanel = new JPanel();
				getContentPane().add(buttonPanel, ProjectSaveDialog.strings[5]);
				buttonPanel.setLayout(new MigLayout(ProjectSaveDialog.strings[105], ProjectSaveDialog.strings[68], ProjectSaveDialog.strings[87]));
				{
					// The OK label and icon depend on readOnly. The handler calls submit only when
					// the name field is non-empty and otherwise shows an error.
					if (!readOnly) {
						okButton = new JButton(Messages.getMessage(ProjectSaveDialog.strings[40]));
						okButton.setIcon(IconLoader.load(ProjectSaveDialog.strings[2], ProjectSaveDialog.strings[35], 16));
					} else {
						okButton = new JButton(Messages.getMessage(ProjectSaveDialog.strings[7]));
						okButton.setIcon(IconLoader.load(ProjectSaveDialog.strings[11], ProjectSaveDialog.strings[29], 16));
					}
					okButton.setToolTipText(ProjectSaveDialog.strings[46]);
					okButton.setActionCommand(ProjectSaveDialog.strings[17]);
					okButton.setEnabled(true);
					okButton.addActionListener(e -> {
						if (!nameField.getText().isEmpty()) {
							submit();
						} else {
							JOptionPane.showMessageDialog(ProjectSaveDialog.this, ProjectSaveDialog.strings[36], ProjectSaveDialog.strings[60],
									JOptionPane.ERROR_MESSAGE);
						}
					});
					buttonPanel.add(okButton, ProjectSaveDialog.strings[24]);
				}

				JButton cancelButton = new JButton(Messages.getMessage(ProjectSaveDialog.strings[65]));
				cancelButton.setIcon(IconLoader.load(ProjectSaveDialog.strings[2], ProjectSaveDialog.strings[104], 16));
				cancelButton.setActionCommand(ProjectSaveDialog.strings[106]);
				cancelButton.addActionListener(e -> cancel());
				cancelButton.setToolTipText(ProjectSaveDialog.strings[20]);
				buttonPanel.add(cancelButton, ProjectSaveDialog.strings[93]);
				{
					// Editable dialogs get a delete button; read-only ones get a notes save button
					// instead.
					if (!readOnly) {
						deleteButton = new JButton(Messages.getMessage(ProjectSaveDialog.strings[49]));
						deleteButton.setIcon(IconLoader.load(ProjectSaveDialog.strings[2], ProjectSaveDialog.strings[103], 24));
						deleteButton.setRolloverIcon(IconLoader.load(ProjectSaveDialog.strings[2], ProjectSaveDialog.strings[10], 24));
						deleteButton.setActionCommand(ProjectSaveDialog.strings[21]);
						deleteButton.addActionListener(e -> removeDocument());
						buttonPanel.add(deleteButton, ProjectSaveDialog.strings[74]);
					} else {
						this.saveButton = new JButton(Messages.getMessage(ProjectSaveDialog.strings[12]));
						// Evaluated before refresh fills the notes, so the button starts from the
						// empty area's state.
						this.saveButton.setEnabled(!notesArea.getText().isEmpty());
						this.saveButton.setIcon(IconLoader.load(ProjectSaveDialog.strings[98], ProjectSaveDialog.strings[9], 24));
						this.saveButton.setRolloverIcon(IconLoader.load(ProjectSaveDialog.strings[98], ProjectSaveDialog.strings[95], 24));
						this.saveButton.setActionCommand(ProjectSaveDialog.strings[51]);
						// Stores the notes on the item, hands it to the listener's refusal flow,
						// notifies subscribers and closes; with no item, it only logs.
						this.saveButton.addActionListener(e -> {
							if (document != null) {
								document.setNotes(notesArea.getText());
								listener.refuseWithDialog(document);
								AppContext.getInstance().getSubscriptions().notifyListeners(document);
								closeDialog();
							} else if (Log.logger != null) {
								Log.logger.error(ProjectSaveDialog.strings[77]);
							}
						});

						buttonPanel.add(this.saveButton, ProjectSaveDialog.strings[74]);

					}
					// A pending validation choice locks deletion.
					if (deleteButton != null && pendingFlag) {
						deleteButton.setEnabled(false);

					}

				}
			}
			setLocationRelativeTo(parent);
			// Runs last because it writes into components created above.
			refresh();
		} catch (Exception e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Builds the folder chooser. Selecting an entry copies its full path into pathField. The
	 * new-folder button rebuilds the model and selects the created directory. Both controls are
	 * disabled once the settings are persisted.
	 */
	private void populateFolderCombo() {
		// The empty array is what listFolders returns when the root cannot be listed.
		File[] folders = listFolders(new File[0]);
		JPanel folderPanel = new JPanel();
		getContentPane().add(folderPanel, ProjectSaveDialog.strings[4]);
		folderPanel.setLayout(new MigLayout("", ProjectSaveDialog.strings[47], ProjectSaveDialog.strings[72]));
		{
			JLabel folderLabel = new JLabel(Messages.getMessage(ProjectSaveDialog.strings[53]));
			folderPanel.add(folderLabel, ProjectSaveDialog.strings[25]);
		}
		folderCombo = new JComboBox<>(folders);
		folderCombo.setRenderer((ListCellRenderer<File>) (JList<? extends File> list, File value, int index, boolean isSelected,
				boolean cellHasFocus) -> {
			final JLabel label = new JLabel();
			if (value != null) {
				// Because && binds tighter than ||, the root entry renders blank both in the popup
				// (index 0) and in the closed box (index -1 while entry 0 is selected).
				if (index == -1 && folderCombo.getSelectedIndex() == 0 || index == 0) {
					label.setText(" ");
					return label;
				}
				label.setText(value.getName());
			}
			return label;
		});
		folderCombo.addActionListener((ActionEvent e) -> {
			if (folderCombo.getSelectedItem() != null) {
				pathField.setText(folderCombo.getSelectedItem().toString());
			}
		});

		// JComboBox matches with equals; if the default directory is not listed, the first entry,
		// the root, stays selected.
		folderCombo.setSelectedItem(defaultDirectory().toFile());

		folderPanel.add(folderCombo, ProjectSaveDialog.strings[6]);

		JButton btnNewButton = new JButton(ProjectSaveDialog.strings[34]);
		btnNewButton.addActionListener((ActionEvent e) -> {
			Path newDirectory = askNewFolder();
			if (newDirectory != null) {
				DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderCombo.getModel();
				model.removeAllElements();
				// Falls back to the original list if the root cannot be listed anew.
				for (File folder : listFolders(folders)) {
					model.addElement(folder);
				}
				model.setSelectedItem(newDirectory.toFile());

			}
		});

		folderPanel.add(btnNewButton, ProjectSaveDialog.strings[107]);

		folderCombo.setEnabled(!settings.isPersisted());
		btnNewButton.setEnabled(!settings.isPersisted());
	}

	/**
	 * Uses the parent of the element's stored path, so "/out/team/report.x" gives "/out/team". A
	 * bare name such as "report.x" has no parent and falls back to the output root.
	 */
	private Path defaultDirectory() {
		Path location = Paths.get(settings.getString(MetaKeys.PATH_KEY));
		if (location != null) {
			location = location.getParent();
		}
		if (location == null) {
			location = outputDirs.getRootDirectory();
		}
		return location;
	}

	/**
	 * A validator runs inside the name dialog and rejects names that match the table pattern,
	 * empty names, and names already taken under the root. Each error repacks the dialog, and only
	 * an accepted name disposes it. The sanitized answer is then created under the root and
	 * returned, or null on empty input or a logged failure.
	 */
	public Path askNewFolder() {

 
		Consumer<NameInputDialog> validator = (NameInputDialog dialog) -> {
			String folderName = dialog.getInput();
 
			Pattern pattern = Pattern.compile(ProjectSaveDialog.strings[94]);
			Matcher matcher = pattern.matcher(folderName);
			if (matcher.find()) {
				dialog.setError(Messages.getMessage(ProjectSaveDialog.strings[33]));
 				SwingUtilities.invokeLater(dialog::pack);
				return;
			}
 
			// Resolved before the emptiness check; an empty name resolves to the root itself.
			Path path = outputDirs.getRootDirectory().resolve(folderName);
 
			if (Checks.isEmpty(folderName)) {
				dialog.setError(Messages.getMessage(ProjectSaveDialog.strings[3]));
 
				return;
			}
 
			if (FileOps.nameTaken(path)) {
				dialog.setError(Messages.getMessage(ProjectSaveDialog.strings[80]));
				SwingUtilities.invokeLater(dialog::pack);
				return;
			}
			dialog.dispose();
		};
		String path = FileOps.sanitizeName(new NameInputDialog(Messages.getMessage(ProjectSaveDialog.strings[26]), Messages.getMessage(ProjectSaveDialog.strings[69]), validator)
				.showFor(ProjectSaveDialog.this)).toString();

		Path target = null;


		try {
			if (Checks.isEmpty(path)) {
				return target;
			}

			if (FileOps.nameTaken(target)) {
				Log.logger.error(Messages.getMessage(ProjectSaveDialog.strings[48]));
				return target;
			}
			// createDirectories also creates missing parents and does not fail if the directory
			// already exists.
			target = Files.createDirectories(outputDirs.getRootDirectory().resolve(path));

		} catch (Exception e) {
			Log.logger.error(Messages.getMessage(ProjectSaveDialog.strings[58]));
		}
		return target;
	}

	/**
	 * A root holding folders a and b gives [root, a, b], with subfolders in listFiles order. If
	 * the root is null, missing, not a directory or unreadable, the passed array comes back
	 * unchanged.
	 */
	private File[] listFolders(File[] folders) {
		Path base = outputDirs.getRootDirectory();
		if (base != null) {
			File baseDir = base.toFile();
			if (baseDir != null && baseDir.exists() && baseDir.isDirectory()) {
				File[] subDirs = baseDir.listFiles(File::isDirectory);
				if (subDirs != null) {
					// One extra slot keeps the root itself at index 0.
					folders = new File[subDirs.length + 1];
					folders[0] = outputDirs.getRootDirectory().toFile();
					for (int i = 1; i <= subDirs.length; i++) {
						folders[i] = subDirs[i - 1];
					}
				}
			}
		}
		return folders;
	}

	/**
	 * Does nothing in editable dialogs, where saveButton is never created.
	 */
	private void updateSaveButton() {
		if (saveButton != null) {
			boolean noteEmpty = notesArea.getText().isEmpty();
			saveButton.setEnabled(!noteEmpty);
		}
	}

	/**
	 * Fills every field from the item or settings; note that defaultName goes into titleField and
	 * the sanitized defaultTitle into nameField.
	 */
	private void refresh() {
 
		try {
			modified = false;
			if (deleteButton != null) {
				deleteButton.setVisible(false);
			}

			String status = settings.getPrefix();
			String defaultName;
			String defaultTitle;

			if (document != null) {
				setTitle(Messages.getMessage(ProjectSaveDialog.strings[84]));
				defaultName = document.getLocation();
				defaultTitle = FileOps.stripExtension(document.getFilePath().getFileName().toString());
				// An existing item is deletable only when its settings are persisted.
				if (deleteButton != null && settings.isPersisted()) {
					deleteButton.setVisible(true);

				}
			} else {
				setTitle(Messages.getMessage(ProjectSaveDialog.strings[75]));
				defaultName = defaultName();
				final String fallbackName = outputDirs.getFallbackName();
				// A new item's title joins the settings prefix, a table text and the default name,
				// plus the fallback name when it differs.
				String name = ProjectSaveDialog.strings[97] + defaultName;
				if (!defaultName.equals(fallbackName)) {
					name = name + ProjectSaveDialog.strings[18] + fallbackName + "";
				}
				defaultTitle = settings.getPrefix() + name;
				String property = settings.getString(MetaKeys.PATH_KEY);
				if (!Checks.isEmpty(property)) {
					// A stored path overrides the title with its base name, so "/out/a/report.x"
					// gives "report".
					this.itemName = FilenameUtils.getBaseName(property);
					defaultTitle = itemName;
					if (!readOnly) {
						defaultName = settings.getString(MetaKeys.NAME_KEY);
					}
					if (deleteButton != null) {
						deleteButton.setVisible(true);
					}
					okButton.setText(Messages.getMessage(ProjectSaveDialog.strings[39]));

				}
			}

			statusField.setText(status);
			statusField.setToolTipText(ProjectSaveDialog.strings[79]);

			titleField.setText(defaultName);
			titleField.setToolTipText(ProjectSaveDialog.strings[38]);
			defaultTitle = FileOps.sanitizeName(defaultTitle).toString();

			nameField.setText(defaultTitle);
			nameField.setToolTipText(ProjectSaveDialog.strings[50]);

			// New items start with empty notes.
			notesArea.setText(document != null ? document.getNotes() : "");
			notesArea.setToolTipText(ProjectSaveDialog.strings[89]);

			Path path = defaultDirectory();
			if (!Checks.isEmpty(path)) {
				pathField.setText(path.toString());
			}
			pathField.setToolTipText(ProjectSaveDialog.strings[55]);

		} catch (Exception e) {
			Log.logger.error(ProjectSaveDialog.strings[81] + Log.stackTraceOf(e));
		}
	}

	/**
	 * Prefers the configured name and falls back when it is empty.
	 */
	private String defaultName() {
		String name = outputDirs.getPreferredName();
		if (Checks.isEmpty(name)) {
			name = outputDirs.getFallbackName();
		}
		return name;
	}

	/**
	 * Returns silently if no folder is selected. It builds the file path from the sanitized name,
	 * reuses an entry registered at that path or creates one, and applies the update. Then it
	 * validates, builds the status, runs the import and handles the result.
	 */
	public void submit() {
		if (folderCombo.getSelectedItem() == null) {
			return;
		}
		Path dir = ((File) folderCombo.getSelectedItem()).toPath();
		String pathString = FileOps.sanitizeName(nameField.getText()).toString();

		Path path = dir.resolve(ReportFiles.COLUMN_X.toFileName(pathString, false));
		document = AppContext.getInstance().getSubscriptions().findEntryByPath(path);
		if (document == null) {
			createDocument(dir, pathString);
		}
		// Runs before validateInput, so a rejected submit still leaves the date, owner, notes and
		// status applied.
		markUpdated();

		// Validate fields before proceeding
		if (!validateInput()) {
			return;
		}
		String status = buildStatusSuffix();
		String title = titleField.getText();
		String remark = "";

		// Run the project file import
		boolean isRead = pendingFlag || readOnly;
		SaveResult res = ProjectFileImporter.runImport(this, settings, outputDirs, pathString, dir, title, remark,
				notesArea.getText(), document, isRead, status);
		// clear a previous error state
		if (document.getState() != null && document.getState().equals(EntryState.ERROR)) {
			if (FileOps.fileExists(path)) {
				document.setState(null, true);
			}
			document.resetError();
		}

		handleResult(res);

		// Closes even after a failed import, once the error message has been shown.
		closeDialog();

	}

	public void closeDialog() {
		// Goes through the setVisible override so the dialog is unregistered before dispose.
		setVisible(false);
		dispose();
	}

	/**
	 * Creates the item at the chosen folder with a table suffix on the name; in read-only mode it
	 * starts as PENDING. Root and base dir come from the OutputDirs singleton, not from this
	 * dialog's instance.
	 */
	public void createDocument(Path dir, String pathString) {

		Group2 type = settings.getEnvironment();
		// The folder's last name component becomes the item's file name, or empty when dir has
		// none.
		String fileName = dir != null && dir.getFileName() != null ? dir.getFileName().toString() : "";
 

		document = ShareItem.create(dir.resolve(pathString + ProjectSaveDialog.strings[56]), Charset2.Subscriptions, type);

 
		if (readOnly) {
			document.setState(EntryState.PENDING, true);
		}
		document.setName(pathString);
		document.setOwner(settings.getOwner());
		document.setRoot(OutputDirs.getInstance().getFallbackName());
		document.setBaseDir(OutputDirs.getInstance().getFallbackName());
		document.setFolder(outputDirs.getFolderName());
		document.setFlags(FeatureRegistry.defaults());
 
		document.setFileName(fileName);

	}

	/**
	 * Requires a non-null document, which submit guarantees.
	 */
	private void markUpdated() {
		settings.setModified(new Date(), false);
		document.setOwner(settings.getOwner());
		document.setNotes(notesArea.getText());
		document.setStatus(EntryStatus.UP_TO_DATE);
	}

	/**
	 * False when no item is loaded.
	 */
	public boolean isStored() {
		return document != null ? document.isBound() : false;
	}

	/**
	 * Checks only items loaded from a stored path, and accepts when no listener exists. A pending
	 * save whose context kind equals the ValidationProcess code is rejected: OK is disabled and an
	 * error is shown.
	 */
	private boolean validateInput() {

		// only items loaded from an existing path are checked
		if (itemName.isEmpty()) {
			return true;
		}

		// check if we have an instance listener

		if (listener == null) {
			isStored();
			return true;
		}
		if (pendingFlag && settings.getContext().getKind() == Charset2.ValidationProcess.getCode()) {
			okButton.setEnabled(false);
			JOptionPane.showMessageDialog(ProjectSaveDialog.this, ProjectSaveDialog.strings[96], ProjectSaveDialog.strings[37],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;

	}

	/**
	 * A pending choice gives a pending suffix. Read-only mode replaces it with a validated suffix
	 * that carries the item's revision, and notifies listeners as a side effect.
	 */
	private String buildStatusSuffix() {
		String status = "";
		if (pendingFlag) {
			String result = ResponseType.Pending + "";
			status = ProjectSaveDialog.strings[32] + result;
		}
		if (readOnly) {
			String result = ResponseType.Validated + "";
			long version = document.getRevision();
			status = ProjectSaveDialog.strings[99] + result + ProjectSaveDialog.strings[30] + version;

			AppContext.getInstance().getSubscriptions().notifyListeners(document);
		}
		return status;

	}

	/**
	 * On FILEOK it keeps the result, registers the item and, in read-only mode, passes it to the
	 * listener. Any other status reports an error and leaves the previous result in place.
	 */
	private void handleResult(@NonNull SaveResult res) {
		if (res.getStatus() == ItemStatus.FILEOK) {
			result = res;
			AppContext.getInstance().getSubscriptions().addEntry(document);

			if (readOnly) {
				listener.receiveFile(document);
			}
			return;
		}
		res.getSink().error(Messages.getMessage(ProjectSaveDialog.strings[0]));
		JOptionPane.showMessageDialog(ProjectSaveDialog.this,
				Messages.getMessage(ProjectSaveDialog.strings[109]),
				Messages.getMessage(ProjectSaveDialog.strings[15]),
				JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * confirm starts at 0, which equals YES_OPTION, so an unmodified dialog closes at once. When
	 * the prompt does show, OK_OPTION is also 0, so OK confirms and Cancel keeps the dialog open.
	 */
	final void cancel() {
		int confirm = 0;
		if (modified) {
			confirm = JOptionPane.showConfirmDialog(ProjectSaveDialog.this,
					Messages.getMessage(ProjectSaveDialog.strings[92]),
					Messages.getMessage(""),
					JOptionPane.OK_CANCEL_OPTION);
		}

		if (confirm == JOptionPane.YES_OPTION) {
			result.setStatus(ItemStatus.CANCELED);
			closeDialog();
		}
	}

	/**
	 * Marks the result REMOVED only for a bound item, and otherwise warns. The button handler
	 * ignores the returned OperationResult.
	 */
	private OperationResult removeDocument() {
		int confirm = JOptionPane.showConfirmDialog(ProjectSaveDialog.this,
				Messages.getMessage(ProjectSaveDialog.strings[102]),
				Messages.getMessage(ProjectSaveDialog.strings[45]),
				JOptionPane.OK_CANCEL_OPTION);
		if (confirm != JOptionPane.YES_OPTION) {
			return OperationResult.SKIP;
		}
		if (isStored()) {
			result.setStatus(ItemStatus.REMOVED);
			closeDialog();
			return OperationResult.SUCCESS;
		}
		JOptionPane.showMessageDialog(ProjectSaveDialog.this,
				ProjectSaveDialog.strings[61],
				ProjectSaveDialog.strings[82],
				JOptionPane.WARNING_MESSAGE);

		return OperationResult.FAIL;

	}

	/**
	 * Compares the upper-cased status against the six names as substrings, so "outrefused x"
	 * matches OUTREFUSED; a null status counts as not pending.
	 */
	private static boolean isPendingState(ChildElement model) {
		String status = model.getStatusText();
		if (status == null) {
			return false;
		}

		return status.toUpperCase().contains(ItemStatus.INPENDING.name()) || status.toUpperCase().contains(ItemStatus.INREFUSED.name())
				|| status.toUpperCase().contains(ItemStatus.INVALIDATED.name())
				|| status.toUpperCase().contains(ItemStatus.OUTPENDING.name())
				|| status.toUpperCase().contains(ItemStatus.OUTREFUSED.name())
				|| status.toUpperCase().contains(ItemStatus.OUTVALIDATED.name());
	}

	public SaveResult showAndGetResult() {
		// The modal setVisible blocks until the dialog is hidden, so result is final when it is
		// returned.
		setVisible(true);
		return result;
	}

	@Override
	public void setVisible(boolean visible) {
		// Keeps the application's dialog registry in step with visibility before the window shows
		// or hides.
		if (visible) {
			AppState.getDialogs().register(ProjectSaveDialog.this);
 
		} else {
			AppState.getDialogs().unregister(ProjectSaveDialog.this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
 
		return true;
	}

	/**
	 * Field initializers run before the constructor body, so this is set when the constructor
	 * registers it.
	 */
	ActionListener escapeListener = this::onEscape;

	private void onEscape(ActionEvent e) {
		ProjectSaveDialog.this.cancel();
	}

	/**
	 * Indexed throughout the class; it is filled once at class load.
	 */
	private static final String strings[];

	// decodes the packed string table
	static {
		String[] strs = new String[111];
		int strsIndex = 0;

		String s = "";

		int key = s.length();
		char k = 33;
		int length = -1;

	outer_loop:
		while (true) {
			char count = 120;
			String part = s.substring(++length, length + k);
			int len = -1;

			while (true) {
				char[] chars = part.toCharArray();
				int i = 0;
				do {
					int keyLen;

					// Each character is XORed with the pass constant combined with a key picked by
					// its position modulo 7.
					switch (i % 7) {
						case 0 -> keyLen = 29;
						case 1 -> keyLen = 122;
						case 2 -> keyLen = 82;
						case 3 -> keyLen = 98;
						case 4 -> keyLen = 64;
						case 5 -> keyLen = 42;
						default -> keyLen = 46;
					}
					chars[i] = (char) (chars[i] ^ (count ^ keyLen));
					i++;
				} while (i < chars.length);

				// Decoded parts are interned and stored in order.
				String decoded = new String(chars).intern();
				switch (len) {
					case 0 -> {
						strs[strsIndex++] = decoded;
						if ((length += k) >= key) {
							break outer_loop;
						}
						k = s.charAt(length);
					}
					default -> {
						strs[strsIndex++] = decoded;
						if ((length += k) < key) {
							k = s.charAt(length);
							continue outer_loop;
						}
						s = "";
						key = s.length();
						k = 6;
						length = -1;
					}
				}

				count = 119;
				part = s.substring(++length, length + k);
				len = 0;
			}
		}
		// Published only after the loop ends.
		strings = strs;
	}}
