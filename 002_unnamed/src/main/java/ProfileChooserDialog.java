/*
 * Presents a modal Swing dialog where the user browses a workspace tree table, inspects the
 * selected entry, and then either confirms it or exports the workspace as JSON. Callers construct
 * it, call build() to create the tree model, table and panels, and then call showDialog().
 * showDialog restores the saved directory and view mode, blocks while the dialog is visible, and
 * returns the table's selected result only when confirmSelection ran. Each mouse release on the
 * table re-runs refreshDisplay, which fills the description, name, icon and mark toggle from that
 * selection.
 */
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;
import unnamed.*;

/**
 * Serves as its own MouseListener on the tree table and as a KeyHandler that accepts every key
 * event.
 */
public class ProfileChooserDialog extends JDialog implements MouseListener, KeyHandler {
	/**
	 * Assigned from the decoded string table at the end of the static initializer.
	 */
	private static final String tag;
	private static final long serialVersionUID = 1L;
	/**
	 * Registered on the root pane in build(), so Escape runs exportSettings, which clears
	 * confirmed and makes showDialog return null.
	 */
	ActionListener escapeAction = this::onEscape;

	private final AppContext2 ctx;
	private final ResourceLocator callback;
	private final AppConfig settings;

	private JLabel iconLabel;
	private JLabel descriptionLabel;
	private JLabel nameLabel;
	private JButton toggleButton;
	private JRadioButton compactRadio;
	private JRadioButton normalRadio;
	private JRadioButton largeRadio;
	/**
	 * Starts as PathUtils.EMPTY and takes the configured directory on the first refreshDisplay;
	 * loadPathFromField skips loading when the field equals it.
	 */
	@NotNull
	private Path defaultPath = PathUtils.EMPTY;

	/**
	 * Set to true only by confirmSelection. showDialog resets it before showing, while
	 * exportSettings and failures in refreshDisplay clear it.
	 */
	private boolean confirmed = false;

	/**
	 * Created in createTablePanel. confirmSelection and exportSettings reset its search, so they
	 * need build() to have run.
	 */
	private SearchPanel2 summaryPanel = null;
	private JPanel scrollPanel = null;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JTextField pathField;

	/**
	 * A non-null selection adds the confirm button, changes the export label and icon, and names
	 * the workspace entry used as the tree root in build().
	 */
	@Nullable
	private Selection selection;

	/**
	 * Created once by createTreeModel and kept when a later model is applied. Most methods
	 * dereference it, so build() must run before them.
	 */
	@Nullable
	protected TreeTable treeTable = null;

	/**
	 * Table of 80 entries looked up by index throughout the class for message keys, layout
	 * constraints, icon names and configuration keys.
	 */
	private static final String[] strings;
	// strings are stored XOR-encoded in chunks and decoded once at class load
	static {
		String[] table = new String[80];
		int tableIndex = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk; after each chunk, the next length is read from the character
		// that follows it.
		char chunkLength = '\u0019';
		int pos = -1;
		decode:
		while (true) {
			// Each chunk character is XORed with seed ^ key, where the key cycles through seven
			// constants by position, so position 7 reuses the key of position 0.
			int seed = 95;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int idx = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= idx) {
							// Decoded chunks are interned and stored in consecutive slots, so
							// chunk order fixes the indices used elsewhere in the class.
							table[tableIndex++] = new String(chars).intern();
							pos += chunkLength;
							// Mode -1 marks the first data block. When it runs out, decoding
							// switches to a second block with chunk length '\f', seed 63 and mode
							// 0, and the loop ends when that block is exhausted.
							if (mode == 0) {
								if (pos >= dataLength) {
									break decode;
								}
								chunkLength = data.charAt(pos);
							} else {
								if (pos < dataLength) {
									chunkLength = data.charAt(pos);
									continue decode;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\f';
								pos = -1;
							}
							seed = 63;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int decodeKey;
					switch (idx % 7) {
						case 0:
							decodeKey = 106;
							break;
						case 1:
							decodeKey = 77;
							break;
						case 2:
							decodeKey = 16;
							break;
						case 3:
							decodeKey = 42;
							break;
						case 4:
							decodeKey = 2;
							break;
						case 5:
							decodeKey = 37;
							break;
						default:
							decodeKey = 15;
							break;
					}
					chars[idx] = (char) (chars[idx] ^ (seed ^ decodeKey));
					idx++;
					checkDone = true;
				}
			}
		}
		strings = table;
		tag = strings[51];
	}

	/**
	 * Constructs the dialog
	 * 
	 * @param parent parent window
	 * @param ctx global context
	 * @param cfg settings
	 * @param callback resource locator
	 * @param selection optional selection, may be {@code null}
	 */
	public ProfileChooserDialog(@Nullable Window parent, @NotNull AppContext2 ctx, @NotNull AppConfig cfg,
			@NotNull ResourceLocator callback, @Nullable Selection selection) {

		// Application-modal, so setVisible(true) in showDialog blocks until the dialog is
		// disposed. No components are created here, and build() must be called before showDialog.
		super(parent, ModalityType.APPLICATION_MODAL);
		this.callback = Objects.requireNonNull(callback);
		this.ctx = Objects.requireNonNull(ctx);
		this.settings = Objects.requireNonNull(cfg);
		this.selection = selection;
	}

	/**
	 * Builds the GUI
	 * 
	 * @return chainable interface
	 */
	public ProfileChooserDialog build() {
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setIconImage(
				Toolkit.getDefaultToolkit().getImage(ProfileChooserDialog.class.getResource(strings[75])));
		this.setTitle(Messages.format(strings[25]));
		this.addWindowListener(new WindowCloser(this));
		Workspace workspace = ctx.getWorkspace();

		// Must come first because it creates treeTable, which selectNode, createContentPanel and
		// the getResult call in createInfoPanel all use.
		FileTreeModel treeModel = createTreeModel(workspace);

		// register ESC key
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(this.escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setBounds(100, 100, 700, 600);
		getContentPane().setLayout(new MigLayout(strings[40], strings[53], strings[45]));

		getContentPane().add(createPathBar(), strings[46]);

		// Without a selection, the root entry is looked up by a fixed table string; otherwise the
		// selection's name is used.
		String treeRootLabel = selection == null ? strings[69]
				: selection.getName();

		DefaultNode rootNode =
				treeModel.createNode(workspace.getEntry(treeRootLabel), null);

		treeTable.selectNode(rootNode);

		// Added after selectNode so that createInfoPanel reads the selected node's marked state
		// when colouring the toggle.
		getContentPane().add(createContentPanel(), strings[62]);

		// Fills the info panel from the current selection and records the default path before the
		// dialog is first shown.
		refreshDisplay();
		return this;
	}

	private JPanel createPathBar() {
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new MigLayout(strings[8], strings[27], strings[7]));
		// Read-only; its text comes from restoreSelection or setPath and is parsed back by
		// getEnteredPath.
		pathField = new JTextField();
		pathField.setEditable(false);
		pathPanel.add(pathField, strings[21]);

		JButton btnChangePath = new JButton();
		btnChangePath.setIcon(IconLoader.load(strings[51],
				strings[58], 24));
		btnChangePath.setMaximumSize(new Dimension(30, 30));
		// Opens whatever path the field currently shows through Desktop2.
		btnChangePath.addActionListener(this::onOpenLocation);
		btnChangePath.setToolTipText(Messages.format(strings[70]));
		pathPanel.add(btnChangePath, strings[36]);
		return pathPanel;
	}

	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.setLayout(new MigLayout("", strings[43], strings[31]));

		contentPanel.add(createTablePanel(), strings[41]);
		// Must run before scrollPanel is added, because initTreeView is what creates scrollPanel.
		initTreeView();
		contentPanel.add(scrollPanel, strings[76]);
		contentPanel.add(createInfoPanel(), strings[2]);
		contentPanel.add(createOptionPanel(), strings[60]);
		return contentPanel;
	}

	private JPanel createTablePanel() {
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout(strings[8], strings[78], strings[61]));

		// Wired to the existing treeTable, so createTreeModel must already have run.
		summaryPanel = new SearchPanel2(ctx, TreeTable.SEARCH_FIELD);
		summaryPanel.setTreeTable(treeTable);

		tablePanel.add(summaryPanel, strings[0]);
		return tablePanel;
	}

	private void initTreeView() {

		this.scrollPanel = new JPanel();
		scrollPanel.setLayout(new MigLayout(strings[8], strings[13], strings[63]));

		JScrollPane scrollPane = new JScrollPane(treeTable);
		treeTable.setHorizontalScrollEnabled(true);

		scrollPanel.add(scrollPane, strings[41]);
		// Added in addition to the dialog itself, which createTreeModel registers as a listener on
		// the same table.
		treeTable.addMouseListener(new TableMouseHandler(this));
	}

	private JPanel createInfoPanel() {
		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		infoPanel.setLayout(new MigLayout(strings[8], strings[63], strings[10]));

		descriptionLabel = new JLabel("");
		descriptionLabel.setFont(new java.awt.Font(strings[56], java.awt.Font.BOLD, 11));

		toggleButton = new JButton("");
		toggleButton.setBorderPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setOpaque(false);
		toggleButton.setFont(toggleButton.getFont().deriveFont(25f)); // large size
		// Reads the selected result at build time, so a node must already be selected. Orange
		// means marked and gray unmarked, as in refreshDisplay and onToggleClicked.
		toggleButton.setForeground(getResult().isMarked() ? Color.ORANGE : Color.GRAY);
		toggleButton.addActionListener(this::onToggleClicked);

		JPanel descPanel = new JPanel(new MigLayout(strings[79], strings[59], strings[47]));
		descPanel.add(descriptionLabel, strings[19]);
		descPanel.add(toggleButton);
		infoPanel.add(descPanel, strings[72]);

		nameLabel = new JLabel("");
		nameLabel.setFont(new java.awt.Font(strings[1], java.awt.Font.ITALIC, 10));

		infoPanel.add(nameLabel, strings[11]);

		iconLabel = new JLabel(Messages.format(strings[23]));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoPanel.add(iconLabel, strings[22]);

		infoPanel.add(createButtonPanel(), strings[14]);

		return infoPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[15], strings[74], strings[6]));
		// Label and icon depend on whether a selection was passed; the export button is created in
		// both cases.
		final JButton btnExport = new JButton(Messages.format(hasSelection() ? strings[12]
				: strings[37]));

		if (hasSelection())
			btnExport.setIcon(IconLoader.load(strings[73],
					strings[34], 16));

		buttonPanel.add(btnExport, strings[24]);
		btnExport.addActionListener(this::onExportClicked);
		btnExport.setActionCommand(strings[3]);

		if (hasSelection()) {
			final JButton btnConfirm = new JButton(Messages.format(strings[32]));
			btnConfirm.setIcon(IconLoader.load(strings[51],
					strings[71], 16));

			buttonPanel.add(btnConfirm, strings[65]);
			btnConfirm.addActionListener(this::onConfirmClicked);
			btnConfirm.setActionCommand(strings[50]);

			// Enter triggers confirm only when a selection was given, since only then does this
			// button exist.
			getRootPane().setDefaultButton(btnConfirm);
		}
		return buttonPanel;
	}

	private JPanel createOptionPanel() {
		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new MigLayout(strings[28], strings[16], strings[18]));

		JLabel lblView = new JLabel(Messages2.get(strings[26]));
		optionPanel.add(lblView, strings[38]);

		compactRadio = new JRadioButton(Messages2.get(strings[57]));
		compactRadio.addActionListener(this::onCompactSelected);
		// Compact is preselected here, but restoreSelection replaces it with the stored mode when
		// showDialog runs. The ButtonGroup keeps one of the three selected.
		compactRadio.setSelected(true);
		radioGroup.add(compactRadio);
		optionPanel.add(compactRadio, strings[5]);

		normalRadio = new JRadioButton(Messages2.get(strings[77]));
		normalRadio.addActionListener(this::onNormalSelected);
		radioGroup.add(normalRadio);
		optionPanel.add(normalRadio, strings[17]);

		largeRadio = new JRadioButton(Messages2.get(strings[4]));
		largeRadio.addActionListener(this::onLargeSelected);
		radioGroup.add(largeRadio);
		optionPanel.add(largeRadio, strings[39]);

		return optionPanel;
	}

	/**
	 * Indicates if a selection was passed to this dialog
	 * 
	 * @return {@code true} if specified
	 */
	final boolean hasSelection() {
		return this.selection != null;
	}

	/**
	 * Shows the dialog and returns its result if it was confirmed
	 * 
	 * @return {@code DialogResult} or {@code null}
	 */
	public final DialogResult showDialog() {
		try {
			// Reset so that calling showDialog again on the same instance does not return an
			// earlier confirmation.
			confirmed = false;
			initializeState();
			setLocationRelativeTo(getParent());
			AppContext.getInstance().addWindow(this);
			scrollPanel.requestFocus();
			// Returns only after dispose(), because the dialog is modal; confirmed then shows
			// whether confirmSelection closed it.
			setVisible(true);
		} catch (Exception e) {
			// A failure is logged with its message only, and the result then depends on whatever
			// confirmed already held.
			Log2.LOG.error(strings[30], e.getMessage());
		}
		return confirmed ? getResult() : null;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Returns the intermediate result of the user interaction as
	 * {@code DialogResult}
	 * 
	 * @return {@code DialogResult}
	 */
	public DialogResult getResult() {
		// Delegates to the table. refreshDisplay treats a null result as no selection.
		return treeTable.getSelectedResult();
	}

	/**
	 * Returns the path information provided by the input field of the
	 * {@code ProfileChooserDialog}
	 * 
	 * @return input path
	 */
	@NotNull
	protected Path getEnteredPath() {
		// Paths.get throws InvalidPathException for text the file system cannot parse.
		return Paths.get(pathField.getText());
	}

	/**
	 * Sets text in contents field
	 * 
	 * @param name contents string
	 * @return {@code true} if successful
	 */
	private boolean setPathText(@Nullable String name) {

		// Null leaves the field unchanged and returns false; current callers ignore the result.
		if (name == null)
			return false;

		this.pathField.setText(name);

		return true;
	}

	/**
	 * Loads the path indicated by the text field
	 * 
	 * @return {@code true} if successful
	 */
	public boolean loadPathFromField() {

		Path p = getEnteredPath();

		// A path equal to the default path counts as success without loading anything; a path that
		// does not exist returns false.
		if (p.equals(this.defaultPath))
			return true;

		File f = p.toFile();

		if (!f.exists())
			return false;

		return loadPath(f.toPath());
	}

	/**
	 * Loads the given path while showing a wait cursor
	 * 
	 * @param path valid filesystem path
	 * @return {@code true} if successful
	 */
	public boolean loadPath(final Path path) {

		// The wait cursor covers only the synchronous setPath call, and the method returns true
		// once setPath completes.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		this.setPath(path);

		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		return true;
	}

	/**
	 * Initializes the state of the dialog by restoring the last configuration such
	 * as style and selected folder
	 */
	private void initializeState() {
		try {
			// Restoring the radio selection first makes updateRowHeight use the stored mode.
			// Errors are logged and the dialog is still shown.
			restoreSelection();

			updateRowHeight();
		} catch (Exception e) {
			Log2.LOG.error(strings[33], e.getMessage());
		}
	}

	private String getSelectedMode() {
		// Compact is checked first, then large, with normal as the fallback.
		return compactRadio.isSelected() ? strings[67]
				: largeRadio.isSelected() ? strings[49]
						: strings[55];
	}

	private void saveMode() {
		String mode = getSelectedMode();
		this.settings.setViewMode(mode);
	}

	/**
	 * Updates the row height of the {@code TreeTable} based on the selected view
	 */
	private void updateRowHeight() {

		// Height is rowSize plus half of it, using integer division: normal 20 gives 30, compact
		// 16 gives 24, and large 26 gives 26 + 13 = 39.
		int rowSize = 16 + 4;

		if (this.compactRadio.isSelected())
			rowSize = 16;

		if (this.largeRadio.isSelected())
			rowSize = 20 + 6;

		this.treeTable.setRowHeight(rowSize + rowSize / 2);
	}

	/**
	 * Restores the last directory and the selected radio button
	 */
	private void restoreSelection() {

		// The directory is stored per Location, taken from the Engine singleton.
		Location loc = Engine.getInstance().getLocation();

		this.setPathText(this.settings.getDirectory(loc).toString());

		String mode = this.settings.getViewMode();
		// Any stored mode matching neither string selects the normal view.
		if (mode.equals(strings[35]))
			compactRadio.setSelected(true);
		else if (mode.equals(strings[54]))
			largeRadio.setSelected(true);
		else
			normalRadio.setSelected(true);
	}

	/**
	 * Disposes the dialog and removes it from the application context
	 */
	@Override
	public void dispose() {
		// Unregisters from AppContext on every close path, including DISPOSE_ON_CLOSE, Escape,
		// export and confirm.
		AppContext.getInstance().removeWindow(this);
		super.dispose();
	}

	@Override
	public boolean isKeyAccepted(final KeyEvent event) {
		return true;
	}

	final void confirmSelection() {
		// Set before dispose so that showDialog, which resumes once the dialog is disposed, sees
		// the confirmation.
		this.confirmed = true;

		String mode = this.getSelectedMode();
		this.settings.setViewMode(mode);

		Location location = Engine.getInstance().getLocation();
		this.settings.saveLocation(location);

		this.dispose();

		// Runs after dispose, so the search is reset and the info panel refreshed on the now
		// hidden dialog.
		this.summaryPanel.resetSearch();
		this.refreshDisplay();
	}

	/**
	 * Sets the path and calls the external path resolver
	 * 
	 * @param path contents path
	 */
	public void setPath(final Path path) {
		// The field shows ctx.resolvePath's result; a null result leaves the previous text in
		// place.
		this.setPathText(this.ctx.resolvePath(path));
	}

	/**
	 * Creates a {@code FileTreeModel} for the given workspace and sets up the
	 * tree table
	 * 
	 * @param workspace workspace providing the tree root
	 * @return the created model
	 */
	private FileTreeModel createTreeModel(Workspace workspace) {
		List<String> filters = Arrays.asList(strings[48]);
		List<String> operations = Arrays.asList(strings[44]);

		LibraryRoot myRoot = workspace.getRoot();

		FileTreeModel model = new FileTreeModel(myRoot, filters, operations);
		model.addTreeModelListener(new TreeModelHandler());

		// 24 - 1 = 23, passed as the depth to both the renderer and the TreeTable.
		int depth = 24 - 1;

		List<String> preferred = new ArrayList<>();
		preferred.add(strings[20]);

		NodeRenderer nodeRenderer = new NodeRenderer(preferred, strings[68], 500, depth);

		// The first call builds the table and registers the dialog as its mouse listener. Later
		// calls only swap the model and renderer and reapply the first column width, keeping
		// existing listeners.
		if (this.treeTable == null) {
			// create TreeTable
			this.treeTable = new TreeTable(model, nodeRenderer, depth);
			this.treeTable.setSortable(true);
			this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			this.treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			// Links the new table to the workspace before table options from the context are
			// applied.
			workspace.attach(this.treeTable);
			this.treeTable.setTableOptions(this.ctx.getTableOptions());

			treeTable.addMouseListener(this);

		} else {
			// apply new model to TreeTable
			treeTable.setTreeTableModel(model);
			treeTable.setTreeCellRenderer(nodeRenderer);

			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		}
		return model;
	}

	/**
	 * Writes the workspace as JSON to the specified {@code File} and updates the
	 * presets
	 * 
	 * @param info    writer configuration
	 * @param outFile target file
	 * @return {@code true} if successful
	 */
	private boolean writeJson(final Map<String, Object> info, final File outFile) {
		// Try-with-resources closes the writer before the output stream.
		try (OutputStream stream = new FileOutputStream(outFile)) {

			// The info map configures the writer factory; exportSettings passes a single option
			// set to true.
			JsonWriterFactory factory = Json.createWriterFactory(info);
			try (JsonWriter jsonWriter = factory.createWriter(stream)) {
				Workspace workspace = AppContext.getInstance().getWorkspace();
				workspace.write(jsonWriter);

				// After writing, the workspace presets are pushed to the main window's preset
				// panel, and the transform preview reapplies its presets.
				List presets = workspace.getPresets();
				ctx.getMainWindow().getPresetPanel().getModel().setPresets(presets);
				TransformModePanel.getPreview().updatePresets(TransformModePanel.getPresets());
				TransformModePanel.getPreview().applyPresets(TransformModePanel.getPresets());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves the view mode, writes the workspace JSON into the configuration
	 * directory and closes the dialog
	 */
	final void exportSettings() {
		// Cleared so that showDialog returns null after an export.
		this.confirmed = false;

		this.saveMode();
		Location location = Engine.getInstance().getLocation();
		Path outPath = AppServices.getInstance().getConfigDirectory();
		// The export goes to a file with a fixed name inside the application's configuration
		// directory.
		outPath = outPath.resolve(strings[9]);

		Map<String, Object> configOptions = new HashMap<>(1);
		configOptions.put(strings[64], true);

		this.writeJson(configOptions, outPath.toFile());

		this.settings.saveLocation(location);

		this.summaryPanel.resetSearch();
		// Disposed last, so the mode, JSON and location are all saved before showDialog resumes.
		this.dispose();
	}

	private void refreshDisplay() {

		try {
			Location loc = Engine.getInstance().getLocation();
			Path dirPath = this.settings.getDirectory(loc);

			// Only the first refresh with an empty default records the configured directory as the
			// default path.
			if (CollectionUtil.isEmpty(this.defaultPath))
				this.defaultPath = dirPath;

			DialogResult r = this.getResult();

			// A null result only hides the labels; their old text stays for the next valid
			// selection.
			boolean isValid = r != null;

			descriptionLabel.setVisible(isValid);
			nameLabel.setVisible(isValid);
			iconLabel.setVisible(isValid);

			if (isValid) {
				// Removes U+2605 star characters from the file name and trims it; the name is then
				// resolved against the configured directory for tooltips.
				String imgName = StringUtil.remove(r.getFile().toString(),
						'\u2605').trim();
				Path imgPath = dirPath.resolve(imgName);

				String desc = StringUtil.remove(r.getDescription(), '\u2605').trim();

				descriptionLabel.setText(desc);
				nameLabel.setText(imgName);
				nameLabel.setToolTipText(imgPath.toString());
				iconLabel.setText(""); // clear
				iconLabel.setIcon(r.getIcon());
				iconLabel.setToolTipText(imgPath.toString());
				toggleButton.setForeground(getResult().isMarked() ? Color.ORANGE : Color.GRAY);
				toggleButton.setToolTipText(
						getResult().isMarked() ? Messages.format(strings[42])
								: Messages.format(strings[29]));
				toggleButton.setSelected(!getResult().isMarked());
			}
		} catch (Exception e) {
			// Errors are logged at debug level and clear confirmed.
			Log2.LOG.debug(Log2.getStackTrace(e));
			confirmed = false;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// nothing to do here, action in mouseReleased
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// nothing to do here, action in mouseReleased
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Updates the info panel for the selected row after each mouse release on the tree table.
		this.refreshDisplay();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// nothing to do here, action in mouseReleased
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// nothing to do here, action in mouseReleased
	}

	private void onEscape(ActionEvent ev) {
		// Escape saves the mode and location and exports, rather than closing without side
		// effects.
		this.exportSettings();
	}

	private void onOpenLocation(ActionEvent ev) {
		Desktop2.open(this.getEnteredPath());
	}

	private void onToggleClicked(ActionEvent ev) {

		// Flips the marked flag on the current result directly and updates the toggle's colour,
		// selected state and tooltip to match.
		if (this.getResult().isMarked()) {
			toggleButton.setForeground(Color.GRAY);
			this.getResult().setMarked(false);
			toggleButton.setSelected(false);
			toggleButton.setToolTipText(Messages.format(strings[66]));
		} else {
			toggleButton.setForeground(Color.ORANGE);
			this.getResult().setMarked(true);
			toggleButton.setSelected(true);
			toggleButton.setToolTipText(Messages.format(strings[52]));
		}
	}

	private void onExportClicked(ActionEvent ev) {
		this.exportSettings();
	}

	private void onConfirmClicked(ActionEvent ev) {
		this.confirmSelection();
	}

	private void onCompactSelected(ActionEvent ev) {
		// Each radio recomputes the row height immediately; the mode is saved to settings only on
		// confirm or export.
		this.updateRowHeight();
	}

	private void onNormalSelected(ActionEvent ev) {
		this.updateRowHeight();
	}

	private void onLargeSelected(ActionEvent ev) {
		this.updateRowHeight();
	}
}
