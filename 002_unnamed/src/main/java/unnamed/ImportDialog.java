/*
 * Builds a modal Swing dialog for importing entries from a file. It shows the file's path, the
 * filter and existing-entry options, and a table of the entries found. Every option change goes
 * through applyFilter, which passes the current settings to the shared table model, refreshes it
 * and rewrites the summary label. Loading the file writes the path and flags into the static
 * import state on SettingsLoader; updateSummary then reads that state when it counts entries. The
 * dialog registers itself as a model listener when it is built and unregisters in dispose, so
 * model refresh events re-run the filter only while the dialog is open.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements ModelListener, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;

	@NotNull
	public final AppContext context;

	/**
	 * Guards against re-entry: applyFilter returns at once while this is true. Listeners fired by
	 * its own setEnabled and refresh calls, or during loadFileIfExists, therefore do not start a
	 * nested filter pass.
	 */
	boolean updating = false;

	private JPanel filePanel;
	private JPanel optionsPanel;
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox replaceExistingBox;
	private JCheckBox skipExistingBox;
	private JCheckBox filterCheckBox;
	private JLabel summaryLabel;
	private JTextField filterText;
	private JRadioButton exactRadio;
	private JRadioButton regexRadio;
	private JToggleButton collapseToggle;
	private JCheckBox autoRefreshBox;

	/**
	 * Filled once by the static initializer from decodeTable. Its entries serve as layout
	 * constraints, message keys, icon names and log prefixes throughout the dialog.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[67];
		final int count = decodeTable("", 8, 120, decoded, 0);
		decodeTable("", 25, 11, decoded, count);
		strings = decoded;
	}

	/**
	 * Create the dialog.
	 */
	public ImportDialog(@NotNull final AppContext appContext) {
		super(appContext.getFrame(), Messages.get(strings[26], new Object[0]), true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.context = Objects.requireNonNull(appContext);
		this.context.registerListener(this);
		this.addWindowListener(new ImportWindowListener(this));
		this.addComponentListener(new ImportComponentListener(this));
		// If any step of building the UI throws, the exception is logged and construction
		// continues. The dialog is still positioned, but it may be only partly built.
		try {
			this.addWindowListener(new ImportWindowHandler(this));
			final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape cancels from any focused child. It
			// goes through cancel, so the model's cancel runs before the dialog is disposed.
			this.rootPane.registerKeyboardAction(e -> {
				this.cancel();
			}, escapeStroke, 2);
			this.setSize(883, 486);
			final JPanel contentPanel = new JPanel();
			final ButtonGroup regexGroup = new ButtonGroup();
			this.getContentPane().setLayout(new MigLayout(strings[58], strings[6], strings[46]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.getContentPane().add(contentPanel, strings[65]);
			contentPanel.setLayout(new MigLayout(strings[24], strings[46], strings[45]));
			this.filePanel = new JPanel();
			contentPanel.add(this.filePanel, strings[23]);
			this.filePanel.setLayout(new MigLayout("", strings[64], strings[48]));
			this.iconLabel = new JLabel("");
			this.iconLabel.setIcon(IconLoader.load(strings[12], strings[36], 12));
			this.filePanel.add(this.iconLabel, strings[63]);
			this.pathField = new JTextField();
			this.pathField.setEnabled(false);
			this.pathField.setEditable(false);
			this.filePanel.add(this.pathField, strings[1]);
			final JButton openButton = new JButton("");
			openButton.addActionListener(e -> {
				this.context.getController().getActions().getAction(1).perform();
			});
			openButton.setIcon(IconLoader.load(strings[29], strings[11], 12));
			this.filePanel.add(openButton, strings[39]);
			this.optionsPanel = new JPanel();
			contentPanel.add(this.optionsPanel, strings[52]);
			this.optionsPanel.setLayout(new MigLayout(strings[24], strings[42], strings[16]));
			final JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new MigLayout(strings[66], strings[21], strings[8]));
			filterPanel.setBorder(new EtchedBorder(1, null, null));
			this.optionsPanel.add(filterPanel, strings[49]);
			this.autoRefreshBox = new JCheckBox(Messages.get(strings[62], new Object[0]), true);
			filterPanel.add(this.autoRefreshBox, strings[0]);
			this.autoRefreshBox.addActionListener(e -> {
				this.applyFilter();
			});
			final JButton syncToButton = new JButton(Messages.get(strings[44], new Object[0]));
			syncToButton.addActionListener(e -> {
				final FilterOptionsDialog panel = new FilterOptionsDialog();
				panel.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				panel.setLocationRelativeTo(this);
				panel.setOnChange(() -> {
					if (this.autoRefreshBox.isSelected()) {
						this.applyFilter();
					}
				});
				panel.setVisible(true);
			});
			filterPanel.add(syncToButton, strings[10]);
			this.filterCheckBox = new JCheckBox(Messages.get(strings[31], new Object[0]));
			this.filterCheckBox.setToolTipText(Messages.get(strings[5], new Object[0]));
			filterPanel.add(this.filterCheckBox, strings[14]);
			this.filterCheckBox.addActionListener(e -> {
				this.filterText.setEnabled(this.filterCheckBox.isSelected());
				this.exactRadio.setEnabled(this.filterCheckBox.isSelected());
				this.regexRadio.setEnabled(this.filterCheckBox.isSelected());
				this.applyFilter();
			});
			this.filterText = new JTextField();
			this.filterText.setHorizontalAlignment(2);
			this.filterText.setEnabled(false);
			this.filterText.getDocument().addDocumentListener(new FilterTextListener(this));
			this.exactRadio = new JRadioButton(Messages.get(strings[37], new Object[0]));
			this.exactRadio.setToolTipText(Messages.get(strings[19], new Object[0]));
			this.exactRadio.setSelected(true);
			this.exactRadio.addActionListener(e -> this.applyFilter());
			regexGroup.add(this.exactRadio);
			filterPanel.add(this.exactRadio, strings[32]);
			this.regexRadio = new JRadioButton(Messages.get(strings[47], new Object[0]));
			this.regexRadio.setToolTipText(Messages.get(strings[59], new Object[0]));
			this.regexRadio.addActionListener(e -> this.applyFilter());
			regexGroup.add(this.regexRadio);
			filterPanel.add(this.regexRadio, strings[13]);
			filterPanel.add(this.filterText, strings[54]);
			this.summaryLabel = new JLabel(Messages.get(strings[34], new Object[0]));
			this.replaceExistingBox = new JCheckBox(Messages.get(strings[60], new Object[0]));
			this.replaceExistingBox.setToolTipText(Messages.get(strings[40], new Object[0]));
			this.optionsPanel.add(this.replaceExistingBox, strings[33]);
			this.replaceExistingBox.addActionListener(e -> this.applyFilter());
			this.replaceExistingBox.setSelected(false);
			this.skipExistingBox = new JCheckBox(Messages.get(strings[4], new Object[0]));
			this.skipExistingBox.setToolTipText(Messages.get(strings[9], new Object[0]));
			this.optionsPanel.add(this.skipExistingBox, strings[28]);
			this.skipExistingBox.addActionListener(e -> this.applyFilter());
			this.skipExistingBox.setSelected(true);
			final JPanel resultPanel = new JPanel();
			resultPanel.setBounds(0, 115, 584, 326);
			contentPanel.add(resultPanel, strings[27]);
			resultPanel.setLayout(new MigLayout(strings[24], strings[46], strings[18]));
			final JPanel summaryPanel = new JPanel();
			summaryPanel.setBorder(new EtchedBorder(1, null, null));
			resultPanel.add(summaryPanel, strings[50]);
			summaryPanel.setLayout(new MigLayout(strings[24], strings[35], strings[46]));
			final JButton selectAllButton = new JButton("");
			selectAllButton.setIcon(IconLoader.load(strings[29], strings[7], 16));
			selectAllButton.addActionListener(e -> {
				this.selectAll(false);
			});
			selectAllButton.setToolTipText(strings[38]);
			summaryPanel.add(selectAllButton, strings[41]);
			summaryPanel.add(this.summaryLabel, strings[43]);
			final JScrollPane scrollPane = new JScrollPane();
			resultPanel.add(scrollPane, strings[41]);
			final SettingsLoader bg = this.getModel();
			final JTable table = bg.table;
			scrollPane.setViewportView(table);
			// These model columns stay in the model but are hidden from the view. The column
			// widths below are looked up through the same ImportColumn indexes.
			bg.hideColumn(ImportColumn.idColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.chargeColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.projectNameColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.projectIdColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.originUserColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.importedIdColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.filteredColumn.getColumnIndex());
			bg.hideColumn(ImportColumn.ignoredColumn.getColumnIndex());
			table.getColumnModel().getColumn(ImportColumn.selectionColumn.getColumnIndex()).setMaxWidth(25);
			table.getColumnModel().getColumn(ImportColumn.stateColumn.getColumnIndex()).setPreferredWidth(90);
			table.getColumnModel().getColumn(ImportColumn.fileNameColumn.getColumnIndex()).setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.nameColumn.getColumnIndex()).setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.originColumn.getColumnIndex()).setPreferredWidth(100);
			table.getColumnModel().getColumn(ImportColumn.dateColumn.getColumnIndex()).setPreferredWidth(120);
			table.setAutoCreateRowSorter(true);
			final JPanel toolbarPanel = new JPanel();
			resultPanel.add(toolbarPanel, strings[57]);
			toolbarPanel.setLayout(new MigLayout(strings[24], strings[15], strings[46]));
			this.collapseToggle = new JToggleButton("");
			this.collapseToggle.setIcon(IconLoader.load(strings[29], strings[55], 16));
			this.collapseToggle.setSelectedIcon(IconLoader.load(strings[29], strings[56], 16));
			this.collapseToggle.setFocusPainted(false);
			this.collapseToggle.addActionListener(e -> this.toggleCollapsed());
			toolbarPanel.add(this.collapseToggle, strings[41]);
			// Brings the filter text and radio buttons in line with the checkbox's starting state,
			// which is unchecked, so they start disabled.
			this.filterText.setEnabled(this.filterCheckBox.isSelected());
			this.exactRadio.setEnabled(this.filterCheckBox.isSelected());
			this.regexRadio.setEnabled(this.filterCheckBox.isSelected());
			// Order matters here: loadFileIfExists sets importState.fileLoaded, which
			// updateSummary then passes to countStates. applyFilter then runs once with the
			// default option values.
			this.loadFileIfExists();
			this.updateSummary();
			this.applyFilter();
		} catch (final Exception ex) {
			Log2.logger.error(Log2.stackTrace(ex));
		}
		this.setLocationRelativeTo(appContext.getFrame());
	}

	public AppConfig getSession() {
		return this.context.getController().getConfig();
	}

	public final SettingsLoader getModel() {
		return this.context.getTableModel();
	}

	/**
	 * Revalidates the model's table before the dialog lays out, so the table's size is recomputed
	 * along with the dialog.
	 */
	@Override
	public void doLayout() {
		this.getModel().table.revalidate();
		super.doLayout();
	}

	/**
	 * When collapsed, the dialog's height shrinks by the file panel's height plus twice the
	 * options panel's height. Expanding adds the same sum back. For example, with a 40 px file
	 * panel and a 60 px options panel, the height drops by 160 and then grows by 160.
	 */
	private void toggleCollapsed() {
		if (this.collapseToggle.isSelected()) {
			this.filePanel.setVisible(false);
			this.optionsPanel.setVisible(false);
			if (this.extraPanel != null) {
				this.extraPanel.setVisible(false);
			}
			this.setSize(this.getWidth(),
					this.getHeight() - (this.filePanel.getHeight() + this.optionsPanel.getHeight() + this.optionsPanel.getHeight()));
		} else {
			this.filePanel.setVisible(true);
			this.optionsPanel.setVisible(true);
			if (this.extraPanel != null) {
				this.extraPanel.setVisible(true);
			}
			this.setSize(this.getWidth(),
					this.getHeight() + (this.filePanel.getHeight() + this.optionsPanel.getHeight() + this.optionsPanel.getHeight()));
		}
	}

	/**
	 * Settles the mutual enabling of the two existing-entry checkboxes and builds the filter
	 * arguments. It then refreshes the model and the summary.
	 */
	final void applyFilter() {
		if (this.updating) {
			return;
		}
		this.updating = true;
		String project = "";
		// The session's project name is passed only when replace and skip are not both selected.
		// When both are checked, project stays empty.
		if (!this.replaceExistingBox.isSelected() || !this.skipExistingBox.isSelected()) {
			project = this.getSession().getProjectName();
		}
		// Skip is disabled only when replace is off and skip is on. Replace is disabled only when
		// replace is on and skip is off. With the initial state (replace off, skip on), skip is
		// locked and replace stays enabled.
		this.skipExistingBox.setEnabled(this.replaceExistingBox.isSelected() || !this.skipExistingBox.isSelected());
		this.replaceExistingBox.setEnabled(!this.replaceExistingBox.isSelected() || this.skipExistingBox.isSelected());
		final SettingsLoader model = this.getModel();
		String filter = "";
		// An enabled filter with empty text counts as no filter. In that case, the third argument
		// passed to the model is the skip box instead of the exact-match radio.
		if (this.filterCheckBox.isSelected() && !this.filterText.getText().isEmpty()) {
			filter = this.filterText.getText();
			model.setFilter(project, filter, this.exactRadio.isSelected(), this.autoRefreshBox.isSelected());
		} else {
			model.setFilter(project, filter, this.skipExistingBox.isSelected(), this.autoRefreshBox.isSelected());
		}
		model.refresh();
		this.updateSummary();
		this.updating = false;
	}

	/**
	 * Summarises the NEW, OUTDATED and DELETED counts that countStates returns, indexed by each
	 * state's getIndex. Each nonzero count gets a singular or plural message suffix.
	 */
	private void updateSummary() {
		final int[] states = this.getModel().countStates(SettingsLoader.importState.fileLoaded);
		final int newItems = states[EntryState.NEW.getIndex()];
		final int changedItems = states[EntryState.OUTDATED.getIndex()];
		final int deletedItems = states[EntryState.DELETED.getIndex()];
		// Returning early when all counts are zero also keeps the substring below from being
		// called on an empty string, where an end index of -2 would throw.
		if (newItems + changedItems + deletedItems == 0) {
			this.summaryLabel.setText(Messages.get(strings[22], new Object[0]));
			return;
		}
		String NewItems = "";
		String ChangedItems = "";
		String DeletedItems = "";
		if (newItems > 0) {
			if (newItems > 1) {
				NewItems = newItems + Messages2.get(strings[25]);
			} else {
				NewItems = newItems + Messages2.get(strings[3]);
			}
		}
		if (changedItems > 0) {
			if (changedItems > 1) {
				ChangedItems = changedItems + Messages2.get(strings[51]);
			} else {
				ChangedItems = changedItems + Messages2.get(strings[2]);
			}
		}
		if (deletedItems > 0) {
			if (deletedItems > 1) {
				DeletedItems = deletedItems + Messages2.get(strings[17]);
			} else {
				DeletedItems = deletedItems + Messages2.get(strings[20]);
			}
		}
		final String concat = NewItems + ChangedItems + DeletedItems;
		// Cuts the final two characters from the joined text. For example, with 3 new and 1
		// changed entries, the label shows "3" with the plural new text, then "1" with the
		// singular changed text, minus the last two characters of that final piece.
		final String filterResultText = concat.substring(0, concat.length() - 2);
		this.summaryLabel.setText(filterResultText);
	}

	/**
	 * Forwards the flag to the model unchanged. The toolbar button calls this with false.
	 */
	private void selectAll(final boolean b) {
		this.getModel().selectAll(b);
	}

	/**
	 * Holds the updating flag while loading. If the session's import path does not exist, it only
	 * logs a warning; the path field and import state are left untouched.
	 */
	final void loadFileIfExists() {
		this.updating = true;
		if (this.getSession().getImportPath().toFile().exists()) {
			this.setFilePath();
		} else {
			Log2.logger.warn(strings[30] + this.getSession().getImportPath());
		}
		this.updating = false;
	}

	/**
	 * Writes into the static import state that the model shares. keepExisting is taken as the
	 * inverse of the replace box at load time; applyFilter does not update it later.
	 */
	private void setFilePath() {
		final Path filePath = this.getSession().getImportPath();
		SettingsLoader.importState.path = filePath;
		this.pathField.setText(filePath.toString());
		this.pathField.setToolTipText(filePath.toString());
		Log2.logger.info(strings[53] + this.getSession().getImportPath());
		SettingsLoader.importState.fileLoaded = true;
		SettingsLoader.importState.keepExisting = !this.replaceExistingBox.isSelected();
	}

	public void cancel() {
		this.getModel().cancel();
		this.dispose();
	}

	/**
	 * Logs at error level and then hands the import to the table model. The returned future
	 * completes with the model's result.
	 */
	public CompletableFuture<Boolean> runImport() {
		Log2.logger.error(strings[61]);
		return this.context.getTableModel().runImport();
	}

	/**
	 * Unregisters before disposing, so later model refreshes do not reach a disposed dialog
	 * through onRefresh.
	 */
	@Override
	public void dispose() {
		this.context.unregisterListener(this);
		super.dispose();
	}

	/**
	 * Called by the model on refresh. It re-applies the current filter, then has the model update
	 * its selection.
	 */
	@Override
	public void onRefresh(final ModelEvent event) {
		this.applyFilter();
		this.getModel().updateSelection();
	}

	@Deprecated
	public void importItems(final List<Document> documents) {
		// Exports each document in list order through FileExporter, passing this dialog, the
		// session config and the context.
		for (final Document item : documents) {
			FileExporter.exportDocument(this, item, this.getSession(), this.context);
		}
	}

	/**
	 * Reports every key event as consumed, whatever the key.
	 */
	@Override
	public boolean consumeKeyEvent(final KeyEvent e) {
		return true;
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks the caller until the dialog is closed.
	 */
	public static void show(final AppContext argContext) {
		new ImportDialog(argContext).setVisible(true);
	}

	/**
	 * Reads length-prefixed segments from the data and unmasks each one with the key.
	 */
	private static int decodeTable(final String data, final int firstLength, final int key, final String[] target,
			int count) {
		// The first segment's length comes from the argument. Every later segment's length is the
		// character just after the previous segment. Starting offset at -1 lets the increment at
		// the top of the loop both start at 0 and step past each length character.
		int segmentLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			target[count++] = decode(data.substring(offset, offset + segmentLength), key);
			offset += segmentLength;
			// Returns the next free slot in target. The second call in the static initializer uses
			// that count as its starting index, so its entries follow the first call's.
			if (offset >= data.length()) {
				return count;
			}
			segmentLength = data.charAt(offset);
		}
	}

	/**
	 * XORs each character with key XOR a mask taken from a seven-entry cycle on the character's
	 * index. For example, index 9 gives 9 % 7 = 2, so the third mask is used. Applying the same
	 * key again gives back the input.
	 */
	private static String decode(final String segment, final int key) {
		final char[] chars = segment.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int mask;
			switch (index % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 78;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		// Interning returns the canonical pooled instance for each result string.
		return new String(chars).intern();
	}
}
