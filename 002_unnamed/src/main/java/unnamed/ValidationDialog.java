/*
 * Shows a modal dialog where the user picks a folder and file name and exports a document, and
 * marks the export as pending validation if required. In retry mode it instead validates or
 * refuses an existing export record. The constructors capture the document, config and host mode,
 * and buildUi builds the panels and radio state. refreshTitle fills the fields from the matched
 * export record or from config defaults. save resolves the target, opens or creates the
 * ExportOptions record, stamps it, checks canSave, runs FileExporter and hands the outcome to
 * finish. showAndGet returns the shared result once the modal dialog closes, whether by save,
 * cancel or remove.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ValidationDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;
	@NotNull
	private final BaseConfig config;

	/**
	 * Registered in the constructor for Escape anywhere in the focused window, so Escape goes
	 * through the same cancel path as the Cancel button.
	 */
	ActionListener escapeListener = event -> cancel();

	/**
	 * Read only by cancel to decide whether to ask for confirmation; refreshTitle resets it to
	 * false.
	 */
	private boolean dirty = false;
	private JButton saveButton;
	private JTextField folderNameField;
	private JTextField fileNameField;
	@NotNull
	private final Document4 capturedCell;
	private JTextField typeField;
	private JTextField summaryField;
	@NotNull
	private ExportResult result = new ExportResult();
	private JTextArea noteArea;
	/**
	 * Stays empty until refreshTitle finds an existing FILE_PATH on the document; canSave treats
	 * an empty value as a new export and skips the retry checks.
	 */
	private String baseName = "";
	private JButton deleteButton;
	private JButton allButton;

	private final ButtonGroup pendingGroup = new ButtonGroup();
	/**
	 * The DEFAULT initializer is overwritten by the host's mode in the constructor; buildUi maps
	 * it through ordinalMap to pick its switch branch.
	 */
	private ValidationMode pendingState = ValidationMode.DEFAULT;
	private DocumentHost hostContainer;
	private ShareHandler retryHandler;
	/**
	 * True while the "yes" radio is chosen. It drives buildStatus, the folderEmpty flag passed to
	 * the exporter, canSave, and whether the delete button is disabled.
	 */
	private boolean retryOptionSelected;
	/**
	 * Set from the isRetry constructor argument. When true, the radios are hidden with "yes"
	 * forced, the save button gets other text and icon, and a button that refuses the matched file
	 * replaces the delete button.
	 */
	private boolean readOnly = false;
	@Nullable
	private ExportOptions matchedFile;
	/**
	 * Its first entry is always the base directory, shown blank by the renderer; save reads the
	 * selected entry as the target folder.
	 */
	JComboBox<File> locationCombo;
	JTextField sourceField = new JTextField();
	// Maps ValidationMode ordinals to the cases of the switch in buildUi.
	private static volatile int[] modeSwitchMap;
	/**
	 * Text table indexed throughout for labels, resource paths and layout constraints; filled once
	 * by the static block.
	 */
	private static final String[] strings;

	static {
		// The second chunk writes starting at the count returned for the first, so the two chunks
		// fill one contiguous table of 111 slots.
		String[] decoded = new String[111];
		int count = decodeChunk("", '\u0012', 121, decoded, 0);
		decodeChunk("", '\u0011', 41, decoded, count);
		strings = decoded;
	}

	// A chunk holds length-prefixed segments, each masked with the chunk key and a repeating 7-value pattern.
	private static int decodeChunk(String data, int firstLength, int key, String[] out, int count) {
		int[] mask = { 9, 117, 30, 50, 17, 81, 113 };
		int length = data.length();
		int segmentLength = firstLength;
		int pos = 0;
		// Each pass unmasks the current segment, stores it and advances; when data remains, the
		// next char gives the following segment's length. Returns the next free index in out.
		while (true) {
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// XOR with the same value is its own inverse; the mask index restarts every 7
				// chars within a segment, independent of the chunk position.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			out[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= length) {
				return count;
			}
			segmentLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * The private constructor must run first so capturedCell is set before loadFileFor reads it,
	 * and matchedFile must be set before buildUi because refreshTitle branches on it.
	 */
	public ValidationDialog(@Nullable Window ownerWindow, @NotNull AppConfig config, @NotNull Document4 cell) {
		this(ownerWindow, config, false, cell);
		matchedFile = loadFileFor(capturedCell);
		buildUi(ownerWindow);
	}

	/**
	 * Used for retries: the document is derived from the export record and the record is kept as
	 * matchedFile. Unlike the other public constructor it does not call buildUi, so the UI appears
	 * only once buildUi is invoked.
	 */
	public ValidationDialog(@Nullable Window ownerWindow, @NotNull BaseConfig config, @NotNull ExportOptions file,
			boolean isRetry) {
		this(ownerWindow, config, isRetry, file.toDocument(true));
		matchedFile = file;
	}

	/**
	 * Shared setup: application-modal, rejects null document or config, takes the validation mode
	 * and history handler from the host, wires Escape and adds a window listener.
	 */
	private ValidationDialog(@Nullable Window ownerWindow, @NotNull BaseConfig config, boolean isRetry,
			@NotNull Document4 cell) {
		super(ownerWindow, Dialog.ModalityType.APPLICATION_MODAL);
		this.capturedCell = Objects.requireNonNull(cell);
		this.config = Objects.requireNonNull(config);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ValidationDialog.class.getResource(strings[7])));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.hostContainer = App.services().host();
		this.pendingState = hostContainer.getMode();
		this.retryHandler = hostContainer.getHistory();
		this.readOnly = isRetry;
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.addWindowListener(new DialogWindowListener(this));
	}

	/**
	 * Returns null for a null document or one without FILE_PATH metadata; otherwise asks the store
	 * to open that path.
	 */
	protected static ExportOptions loadFileFor(Document4 cell) {
		if (cell == null) {
			return null;
		} else {
			Object filePath = cell.getMetaObject(ExportKey.FILE_PATH);
			ExportOptions f = null;
			if (filePath != null) {
				Path path = Paths.get(filePath.toString());
				f = App.services().store().open(path);
			}
			return f;
		}
	}

	/**
	 * Builds every panel in order and ends with refreshTitle, which needs all fields created. Any
	 * exception is logged and the dialog is left partly built.
	 */
	public final void buildUi(Window ownerWindow) {
		try {
			setBounds(100, 100, 550, 400);
			LayoutBuilder layoutBuilder = new LayoutBuilder(strings[11], strings[72], strings[23]);
			getContentPane().setLayout(layoutBuilder.build());

			JPanel topPanel = new JPanel();
			topPanel.setFocusTraversalKeysEnabled(false);
			topPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(topPanel, strings[80]);
			topPanel.setLayout(new MigLayout("", strings[34], strings[105]));

			JLabel pendingQuestionLabel = new JLabel(Messages.get(strings[16]));
			topPanel.add(pendingQuestionLabel, strings[91]);

			JRadioButton yesRadio = new JRadioButton(Messages.get(strings[46]));
			JRadioButton noRadio = new JRadioButton(Messages.get(strings[5]));
			ActionListener pendingListener;
			folderNameField = new JTextField();
			folderNameField.setEnabled(false);
			folderNameField.setEditable(false);
			// Keeps retryOptionSelected in step with the radios; the folder field stays disabled
			// in either case.
			pendingListener = e -> {
				if (yesRadio.isSelected()) {
					retryOptionSelected = true;
					folderNameField.setEnabled(false);
				}
				if (noRadio.isSelected()) {
					retryOptionSelected = false;
					folderNameField.setEnabled(false);
				}
			};

			pendingGroup.add(yesRadio);
			topPanel.add(yesRadio, strings[89]);
			yesRadio.addActionListener(pendingListener);

			noRadio.setSelected(true);
			pendingGroup.add(noRadio);
			topPanel.add(noRadio, strings[25]);
			noRadio.addActionListener(pendingListener);

			// Branch 1 (DEFAULT) allows only "no". Branch 2 (VALIDATION) lets the user choose
			// unless the document status is unsubmitted, which forces "yes". Branch 3
			// (MANDATORYVALIDATION) forces "yes". An unmapped mode gets 0 and is only logged.
			switch (ordinalMap()[pendingState.ordinal()]) {

			case 2:

				yesRadio.setEnabled(true);
				noRadio.setEnabled(true);
				retryOptionSelected = false;
				if (isUnsubmitted(capturedCell)) {
					noRadio.setEnabled(false);
					noRadio.setSelected(false);
					// doClick fires pendingListener, which sets retryOptionSelected to true;
					// setSelected alone fires no ActionEvent.
					yesRadio.doClick();
				}
				break;

			case 1:
				if (!noRadio.isSelected()) {
					noRadio.setSelected(true);
				}
				noRadio.setEnabled(true);
				yesRadio.setEnabled(false);
				retryOptionSelected = false;
				break;

			// setSelected does not reach the action listener, so the flag is set directly below.
			case 3:
				if (!yesRadio.isSelected()) {
					yesRadio.setSelected(true);
				}
				noRadio.setEnabled(false);
				retryOptionSelected = true;
				break;

			default:
				if (Log2.logger != null) {
					Log2.logger.error(strings[107]);
				}
			}
			// In retry mode "yes" is clicked so the listener sets the flag, then both radios are
			// hidden and the question label is replaced.
			if (readOnly) {
				yesRadio.doClick();

				yesRadio.setVisible(false);
				noRadio.setVisible(false);

				pendingQuestionLabel.setText(strings[103]);
			}

			JPanel locationPanel = new JPanel();
			getContentPane().add(locationPanel, strings[78]);
			locationPanel.setLayout(new MigLayout("", strings[73], strings[92]));

			JLabel folderIconLabel = new JLabel("");
			folderIconLabel.setIcon(IconLoader.load(strings[102], strings[33], 18));
			locationPanel.add(folderIconLabel, strings[55]);

			locationPanel.add(folderNameField, strings[24]);

			Path base = defaultFolder();
			if (!CollectionUtil.isEmptyPath(base)) {
				folderNameField.setText(base.toString());
			}

			// Must follow creation of folderNameField, because the combo's action listener writes
			// to it when populateFolders preselects a folder.
			populateFolders();

			JPanel form = new JPanel();
			getContentPane().add(form, strings[53]);
			form.setLayout(new MigLayout("", strings[65], strings[56]));
			form.add(new JLabel(Messages.get(strings[17])), strings[47]);

			fileNameField = new JTextField();
			form.add(fileNameField, strings[6]);

			form.add(new JLabel(Messages.get(strings[51])), strings[88]);

			form.add(new JLabel(Messages.get(strings[22])), strings[32]);

			summaryField = new JTextField();
			summaryField.setEditable(false);
			form.add(summaryField, strings[93]);

			typeField = new JTextField();
			form.add(typeField, strings[57]);

			JPanel noteHost = new JPanel();
			noteHost.setBorder(new TitledBorder(null, Messages.get(strings[30]), TitledBorder.LEADING,
					TitledBorder.TOP, null, null));
			getContentPane().add(noteHost, strings[36]);
			noteHost.setLayout(new MigLayout(strings[48], strings[49], strings[49]));

			noteArea = new JTextArea();
			// Any note change rechecks the refuse button's enabled state. allButton is null until
			// created further down, hence the null check inside.
			ComponentUtil.onChange(noteArea, e -> {
				refreshSaveEnabled();
			});
			noteHost.add(noteArea, strings[24]);

			JPanel summaryBar = new JPanel();
			getContentPane().add(summaryBar, strings[12]);
			summaryBar.setLayout(new MigLayout("", strings[3], strings[39]));

			JCheckBox audioCue = new JCheckBox(Messages.get(strings[97]));
			audioCue.setEnabled(false);
			summaryBar.add(audioCue, strings[47]);

			JPanel buttonHost = new JPanel();
			getContentPane().add(buttonHost, strings[43]);
			buttonHost.setLayout(new MigLayout(strings[75], strings[52], strings[49]));

			if (!readOnly) {
				saveButton = new JButton(Messages.get(strings[82]));
				saveButton.setIcon(IconLoader.load(strings[58], strings[0], 16));
			} else {
				saveButton = new JButton(Messages.get(strings[9]));
				saveButton.setIcon(IconLoader.load(strings[76], strings[101], 16));
			}

			saveButton.setToolTipText(strings[61]);
			saveButton.setActionCommand(strings[44]);
			saveButton.setEnabled(true);
			// An empty file name shows an error dialog instead of saving.
			saveButton.addActionListener(e -> {
				if (!fileNameField.getText().isEmpty()) {
					save();
				} else {
					JOptionPane.showMessageDialog(this, strings[38], strings[27], JOptionPane.ERROR_MESSAGE);
				}
			});
			buttonHost.add(saveButton, strings[40]);

			JButton cancelButton = new JButton(Messages.get(strings[100]));
			cancelButton.setIcon(IconLoader.load(strings[58], strings[84], 16));
			cancelButton.setActionCommand(strings[63]);
			cancelButton.addActionListener(e -> {
				cancel();
			});

			cancelButton.setToolTipText(strings[98]);
			buttonHost.add(cancelButton, strings[24]);

			if (!readOnly) {
				deleteButton = new JButton(Messages.get(strings[95]));
				deleteButton.setIcon(IconLoader.load(strings[58], strings[106], 24));
				deleteButton.setRolloverIcon(IconLoader.load(strings[58], strings[96], 24));
				deleteButton.setActionCommand(strings[21]);
				deleteButton.addActionListener(e -> {
					remove();
				});
				buttonHost.add(deleteButton, strings[94]);
			} else {
				allButton = new JButton(Messages.get(strings[69]));
				// Reflects the note text at this point, before refreshTitle loads the record's
				// notes.
				allButton.setEnabled(!noteArea.getText().isEmpty());
				allButton.setIcon(IconLoader.load(strings[1], strings[19], 24));
				allButton.setRolloverIcon(IconLoader.load(strings[1], strings[67], 24));
				allButton.setActionCommand(strings[83]);
				// Copies the notes onto the record, refuses it through the history handler,
				// persists it and closes; without a matched record it only logs.
				allButton.addActionListener(e -> {
					if (matchedFile != null) {
						matchedFile.setNotes(noteArea.getText());
						retryHandler.refuse(matchedFile);
						App.services().store().update(matchedFile);
						close();
					} else if (Log2.logger != null) {
						Log2.logger.error(strings[14]);
					}
				});

				buttonHost.add(allButton, strings[77]);
			}

			// deleteButton is null in retry mode, so this applies only to normal exports where
			// "yes" is already selected.
			if (deleteButton != null && retryOptionSelected) {
				deleteButton.setEnabled(false);
			}

			setLocationRelativeTo(ownerWindow);

			refreshTitle();

		} catch (Exception e) {
			Log2.logger.error(Log2.stackTraceOf(e));
		}
	}

	/**
	 * Adds the location row: a combo of the base directory and its subfolders, falling back to an
	 * empty array when listing fails, plus a button that creates a folder and reloads the list.
	 */
	private void populateFolders() {
		File[] none = new File[0];
		File[] folders = listFolders(none);

		JPanel row = new JPanel();
		getContentPane().add(row, strings[31]);
		row.setLayout(new MigLayout("", strings[90], strings[3]));
		row.add(new JLabel(Messages.get(strings[70])), strings[4]);

		locationCombo = new JComboBox<>(folders);

		// Index -1 is the value shown in the closed combo. The base directory at index 0 renders
		// as a single space, others by folder name, e.g. base, a, b shows " ", "a", "b".
		locationCombo.setRenderer((list, v, index, isSelected, cellHasFocus) -> {
			JLabel label = new JLabel();
			if (v != null) {
				if ((index == -1 && locationCombo.getSelectedIndex() == 0) || index == 0) {
					label.setText(" ");
				} else {
					label.setText(v.getName());
				}
			}
			return label;
		});

		locationCombo.addActionListener(e -> {
			Object sel = locationCombo.getSelectedItem();
			if (sel != null) {
				folderNameField.setText(sel.toString());
			}
		});

		// For an uneditable JComboBox the selection changes only if an equal File is in the list,
		// so a default folder outside the base directory leaves the first entry selected.
		locationCombo.setSelectedItem(defaultFolder().toFile());

		row.add(locationCombo, strings[77]);

		JButton newFolderButton = new JButton(strings[13]);
		// After a folder is created the model is rebuilt from a fresh listing, reusing the
		// original array if listing fails, and the new folder is selected.
		newFolderButton.addActionListener(ev -> {
			Path created = promptNewFolder();
			if (created != null) {
				DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) locationCombo.getModel();
				model.removeAllElements();
				File[] refreshed = listFolders(folders);
				for (File f : refreshed) {
					model.addElement(f);
				}
				model.setSelectedItem(created.toFile());
			}
		});
		row.add(newFolderButton, strings[85]);

		// Folder choice and creation are locked while the document is read-only.
		locationCombo.setEnabled(!capturedCell.isReadOnly());
		newFolderButton.setEnabled(!capturedCell.isReadOnly());
	}

	/**
	 * Uses the parent of the document's FILE_PATH, falling back to the config base directory when
	 * there is no parent; e.g. FILE_PATH "report.xml" has no parent, so the base directory is
	 * used.
	 */
	private Path defaultFolder() {
		Path current = Paths.get(capturedCell.getMetaValue(ExportKey.FILE_PATH));
		Path folder = null;
		if (current != null) {
			folder = current.getParent();
		}

		if (folder == null) {
			folder = config.baseDirectory();
		}
		return folder;
	}

	/**
	 * The validator runs inside NameInputDialog. Each error keeps that dialog open and repacks it
	 * later to fit the message, and it is disposed only for an accepted name. The normalized name
	 * is then created under the base directory; failures are logged and null is returned.
	 */
	public Path promptNewFolder() {
		Consumer<NameInputDialog> validator = n -> {
			String value = n.getInput();
			if (Pattern.compile(strings[109]).matcher(value).find()) {
				n.setError(Messages.get(strings[50]));
				SwingUtilities.invokeLater(n::pack);
				return;
			}
			Path target = config.baseDirectory().resolve(value);
			if (CollectionUtil.isEmpty(value)) {
				n.setError(Messages.get(strings[86]));
				return;
			}
			if (PathUtils.exists(target)) {
				n.setError(Messages.get(strings[45]));
				SwingUtilities.invokeLater(n::pack);
				return;
			} else {
				n.dispose();
			}
		};

		NameInputDialog dlg = new NameInputDialog(Messages.get(strings[29]), Messages.get(strings[20]), validator);

		String name = PathUtils.normalize(dlg.showFor(this)).toString();
		Path created = null;
		try {
			if (!CollectionUtil.isEmpty(name)) {
				if (PathUtils.exists(created)) {
					Log2.logger.error(Messages.get(strings[71]));
				} else {
					// createDirectories also creates any missing parents and returns the created
					// path.
					created = Files.createDirectories(config.baseDirectory().resolve(name));
				}
			}
		} catch (Exception ex) {
			Log2.logger.error(Messages.get(strings[110]));
		}
		return created;
	}

	/**
	 * Returns buffer unchanged unless the base directory exists and can be listed. Otherwise it
	 * builds a new array with the base directory at 0 and the subfolders after it, e.g. two
	 * children give length 3 with result[1] = children[0].
	 */
	private File[] listFolders(@NotNull File[] buffer) {
		Path primary = config.baseDirectory();
		if (primary != null) {
			File dir = primary.toFile();
			if (dir != null && dir.exists() && dir.isDirectory()) {
				File[] children = dir.listFiles(File::isDirectory);
				if (children != null) {
					File[] result = new File[children.length + 1];
					result[0] = config.baseDirectory().toFile();
					for (int i = 1; i <= children.length; i++) {
						result[i] = children[i - 1];
					}
					buffer = result;
				}
			}
		}
		return buffer;
	}

	/**
	 * Only the refuse button is toggled here; it is enabled while the note area is non-empty.
	 */
	private void refreshSaveEnabled() {
		if (allButton != null) {
			allButton.setEnabled(!noteArea.getText().isEmpty());
		}
	}

	/**
	 * With a matched record, the type comes from the record's name and the file name from its path
	 * without suffix. Otherwise the name is the base title plus a separator, the type and, if it
	 * differs, the fallback name. An existing FILE_PATH overrides this with its base name, records
	 * baseName, reads the type from metadata unless in retry mode, shows delete and relabels save.
	 */
	private void refreshTitle() {
		try {
			dirty = false;
			if (deleteButton != null) {
				deleteButton.setVisible(false);
			}
			String baseType = capturedCell.getBaseTitle();
			String type;
			String rawName;
			if (matchedFile != null) {
				setTitle(Messages.get(strings[79]));

				type = matchedFile.getName();
				rawName = PathUtils.stripSuffix(matchedFile.getPath().getFileName().toString());

				if (deleteButton != null && this.capturedCell.isReadOnly()) {
					deleteButton.setVisible(true);
				}
			} else {
				setTitle(Messages.get(strings[37]));
				type = defaultName();
				String fallback = config.getFallbackName();

				String suffix = strings[35] + type;
				if (!type.equals(fallback)) {
					suffix += strings[26] + fallback + "";
				}
				rawName = capturedCell.getBaseTitle() + suffix;
				String existingPath = capturedCell.getMetaValue(ExportKey.FILE_PATH);
				if (!CollectionUtil.isEmpty(existingPath)) {
					// FilenameUtils.getBaseName drops directories and extension, e.g.
					// "/a/b/report.xml" gives "report".
					baseName = FilenameUtils.getBaseName(existingPath);
					rawName = baseName;
					if (!readOnly) {
						type = capturedCell.getMetaValue(ExportKey.DOCUMENT_TYPE);
					}

					if (deleteButton != null) {
						deleteButton.setVisible(true);
					}

					saveButton.setText(Messages.get(strings[62]));
				}
			}

			summaryField.setText(baseType);
			summaryField.setToolTipText(strings[28]);

			typeField.setText(type);
			typeField.setToolTipText(strings[54]);

			String correctName = PathUtils.normalize(rawName).toString();
			fileNameField.setText(correctName);
			fileNameField.setToolTipText(strings[8]);

			noteArea.setText(matchedFile != null ? matchedFile.getNotes() : "");
			noteArea.setToolTipText(strings[81]);

			Path index = defaultFolder();
			if (!CollectionUtil.isEmptyPath(index)) {
				folderNameField.setText(index.toString());
			}

			folderNameField.setToolTipText(strings[87]);
		} catch (Exception e) {
			Log2.logger.error(strings[18] + Log2.stackTraceOf(e));
		}

	}

	/**
	 * Falls back to the config fallback name when the preferred name is empty.
	 */
	private String defaultName() {
		String candidate = config.getPreferredName();
		if (CollectionUtil.isEmpty(candidate)) {
			candidate = config.getFallbackName();
		}
		return candidate;
	}

	/**
	 * Returns early with no folder selected. The store lookup uses the sanitized name, and a
	 * record is created when none exists. The document and record are stamped before canSave runs,
	 * so a rejected save still keeps those in-memory changes.
	 */
	public void save() {
		Object sel = locationCombo.getSelectedItem();
		if (sel == null) {
			return;
		}

		Path folder = ((File) sel).toPath();
		String baseFileName = PathUtils.normalize(fileNameField.getText()).toString();

		String sanitizedBaseName = ReportWriter2.NameSanitizer.sanitize(baseFileName, false);

		Path targetFile = folder.resolve(sanitizedBaseName);
		matchedFile = App.services().store().open(targetFile);
		if (matchedFile == null) {
			createFile(folder, baseFileName);
		}
		touchFile();

		if (!canSave()) {
			return;
		}

		String statusMessage = buildStatus();
		String validationDocumentType = typeField.getText();
		String targetDirectoryPath = "";
		// Passed to the exporter as true whenever "yes" is chosen or the dialog is in retry mode.
		boolean folderEmpty = retryOptionSelected || readOnly;

		ExportResult exportResult = FileExporter.exportDocumentTo(this, capturedCell, config, baseFileName,
				folder, validationDocumentType, targetDirectoryPath, noteArea.getText(), matchedFile, folderEmpty,
				statusMessage);

		// After export, an ERROR status is cleared if the target file now exists, and the record
		// is refreshed either way.
		if (matchedFile.getStatus() != null && matchedFile.getStatus().equals(DocumentStatus.ERROR)) {
			if (PathUtils.isFile(targetFile)) {
				matchedFile.setStatus(null, true);
			}
			matchedFile.refresh();
		}

		// The dialog closes after finish whether or not the export succeeded.
		finish(exportResult);
		close();
	}

	/**
	 * setVisible(false) goes through the override below, so the dialog is unregistered before
	 * being disposed.
	 */
	public void close() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Builds a new record at the folder plus the base name and suffix string. The title hint is
	 * the folder's last name component, or empty when it has none, such as a root path. Retry mode
	 * marks the record PENDING.
	 */
	public void createFile(Path path, String baseName) {
		Project project = capturedCell.getProject();

		String sourceHint = (path != null && path.getFileName() != null) ? path.getFileName().toString() : "";

		Path targetFile = path.resolve(baseName + strings[41]);
		matchedFile = ExportOptions.create(targetFile, ElementType.Subscriptions, project);

		if (readOnly) {
			matchedFile.setStatus(DocumentStatus.PENDING, true);
		}
		matchedFile.setName(baseName);
		matchedFile.setOwner(capturedCell.getUser());
		matchedFile.setUser(BaseConfig.current().getFallbackName());
		matchedFile.setMode(BaseConfig.current().getFallbackName());
		matchedFile.setApplication(config.getApplication());
		matchedFile.setPath(ClockSource.getSuffix());
		matchedFile.setTitle(sourceHint);
	}

	/**
	 * Requires matchedFile to be non-null, which save ensures by calling createFile first.
	 */
	private void touchFile() {
		capturedCell.touch(new Date(), false);
		matchedFile.setOwner(capturedCell.getUser());
		matchedFile.setNotes(noteArea.getText());
		matchedFile.setEntryState(EntryState.UP_TO_DATE);
	}

	public boolean hasFile() {
		if (matchedFile != null) {
			return matchedFile.isValid();
		}
		return false;
	}

	/**
	 * New exports (empty baseName) and a missing history handler always pass. When "yes" is chosen
	 * for a document whose validation code equals ValidationProcess, save is disabled and an error
	 * is shown.
	 */
	private boolean canSave() {
		if (baseName.isEmpty()) {
			return true;
		}

		if (retryHandler == null) {
			hasFile();
			return true;
		}

		if (retryOptionSelected && capturedCell.getValidation().getCode() == ElementType.ValidationProcess.code()) {
			saveButton.setEnabled(false);
			JOptionPane.showMessageDialog(this, strings[104], strings[2], JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}

	/**
	 * Both flags can be true, since retry mode forces "yes"; then the retry form with the record's
	 * timestamp wins. As a side effect the record is persisted.
	 */
	private String buildStatus() {
		String status = "";
		if (this.retryOptionSelected) {
			String flag = String.valueOf(PendingFlag.Pending);
			status = strings[10] + flag;
		}
		if (readOnly) {
			String flag = String.valueOf(PendingFlag.Validated);
			long ts = matchedFile.getTimestamp();
			status = strings[108] + flag + strings[42] + ts;
			App.services().store().update(matchedFile);
		}
		return status;
	}

	/**
	 * On FILEOK the export result becomes the dialog result and the record is saved, then
	 * validated in retry mode. Otherwise an error is added to the export log, a message is shown,
	 * and result keeps its earlier value.
	 */
	private void finish(@NotNull ExportResult exportResult) {
		if (exportResult.getStatus() == ResultStatus.FILEOK) {
			result = exportResult;
			App.services().store().save(matchedFile);
			if (readOnly) {
				retryHandler.validate(matchedFile);
			}
		} else {
			LogSink log = exportResult.getLog();
			log.addError(Messages.get(strings[59]));

			JOptionPane.showMessageDialog(this, Messages.get(strings[66]), Messages.get(strings[64]),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * With dirty false no prompt appears and ok stays 0, which equals OK_OPTION, so the dialog
	 * closes as cancelled.
	 */
	final void cancel() {
		int ok = 0;
		if (dirty) {
			ok = JOptionPane.showConfirmDialog(this, Messages.get(strings[68]), Messages.get(""),
					JOptionPane.OK_CANCEL_OPTION);
		}

		if (ok == JOptionPane.OK_OPTION) {
			result.setStatus(ResultStatus.CANCELED);
			close();
		}

	}

	/**
	 * Only marks the result REMOVED and closes when the record is valid; the dialog itself deletes
	 * nothing. The caller reads the status from showAndGet.
	 */
	private RemoveOutcome remove() {
		int ok = JOptionPane.showConfirmDialog(this, Messages.get(strings[60]), Messages.get(strings[99]),
				JOptionPane.OK_CANCEL_OPTION);
		if (ok != JOptionPane.OK_OPTION) {
			return RemoveOutcome.SKIP;
		} else {
			if (hasFile()) {
				result.setStatus(ResultStatus.REMOVED);
				close();

				return RemoveOutcome.SUCCESS;
			} else {
				JOptionPane.showMessageDialog(this, strings[15], strings[74], JOptionPane.WARNING_MESSAGE);

				return RemoveOutcome.FAIL;
			}
		}
	}

	/**
	 * Matches by substring on the upper-cased status text, so "inPending" matches INPENDING. A
	 * null status counts as submitted.
	 */
	private static boolean isUnsubmitted(Document4 doc) {
		if (doc.getMetaStatus() == null) {
			return false;
		}

		if (doc.getMetaStatus().toString().toUpperCase().contains(ResultStatus.INPENDING.name())
				|| doc.getMetaStatus().toString().toUpperCase().contains(ResultStatus.INREFUSED.name())
				|| doc.getMetaStatus().toString().toUpperCase().contains(ResultStatus.INVALIDATED.name())
				|| doc.getMetaStatus().toString().toUpperCase().contains(ResultStatus.OUTPENDING.name())
				|| doc.getMetaStatus().toString().toUpperCase().contains(ResultStatus.OUTREFUSED.name())
				|| doc.getMetaStatus().toString().toUpperCase().contains(ResultStatus.OUTVALIDATED.name())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For a modal dialog setVisible(true) blocks until it is hidden, so the returned result
	 * already reflects save, cancel or remove.
	 */
	public ExportResult showAndGet() {
		this.setVisible(true);
		return result;
	}

	/**
	 * Registration happens before super.setVisible, which for this modal dialog blocks while it is
	 * shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext.registry().register(this);
		} else {
			AppContext.registry().unregister(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Reports every key event as consumed.
	 */
	@Override
	public boolean consumeKey(KeyEvent event) {
		return true;
	}

	/**
	 * Built lazily on first use: DEFAULT maps to 1, VALIDATION to 2 and MANDATORYVALIDATION to 3.
	 * Other constants stay 0, and a missing constant only leaves its slot 0. Concurrent first
	 * calls may each build the map, but every build yields the same contents.
	 */
	static int[] ordinalMap() {
		if (modeSwitchMap == null) {
			int[] map = new int[ValidationMode.values().length];
			try {
				map[ValidationMode.DEFAULT.ordinal()] = 1;
			} catch (NoSuchFieldError ignored) {
			}

			try {
				map[ValidationMode.MANDATORYVALIDATION.ordinal()] = 3;
			} catch (NoSuchFieldError ignored) {
			}

			try {
				map[ValidationMode.VALIDATION.ordinal()] = 2;
			} catch (NoSuchFieldError ignored) {
			}

			modeSwitchMap = map;
		}

		return modeSwitchMap;
	}

}
