package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix;
import geometry.Matrix4f;
import geometry.Mode;
import geometry.Point2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Displays and edits the ordered list of modifiers applied to selected nodes.
 *
 * <p>The dialog maintains a table model for user interaction, synchronizes changes to one or more
 * {@link ModifierGroup} instances, and reflects observed application events.
 *
 */
public class ModifierListDialog extends JDialog implements KeyHandler, KeyAware, RangeListener, @NotNull ObjectEvent, ChangeObserver, OverlayPainter {

	private boolean visible = false;
	private DefaultTableModel tableModel;
	private JTable table;
	private JScrollPane scrollPane;
	private final Map<Command, CameraItem> objectToWrapper = new HashMap<>();
	private Command currentObject;
	ModifierGroup currentEntry;
	private List<ModifierGroup> entries = new ArrayList<>();
	private boolean modified = false;
	private boolean showAll = true;
	private JButton revertButton;
	private JButton applyButton;
	private Object[][] rows;
	private transient ActionListener escapeAction = e -> confirmClose();
	private List<ModifierRule> backupRows;
	private JLabel statusLabel;
	private JPanel buttonPanel;

	int checkColumn = 2;
	private static ModifierListDialog instance;

	/** Encrypted string table, decoded once when the class is loaded. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[58];
		int count = 0;
		String blob = "";
		int length = blob.length();
		int segmentLength = '\u0014';
		int key = 99;
		boolean secondBlob = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 18;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 124;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				// each segment is preceded by its length
				segmentLength = blob.charAt(position);
			} else if (!secondBlob) {
				blob = "";
				length = blob.length();
				segmentLength = '*';
				key = 16;
				secondBlob = true;
				position = -1;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	private static final String comboBoxName = label(15);
	private static final String toggleButtonName = label(40);
	private static final String buttonName = label(29);
	private static final String fontFamily = label(44);

	/** Default column identifiers. */
	private static final String[] columnNames = { Messages.get(label(1)), Messages.get(label(32)), Messages.get(label(37)) };
	private static final long serialVersionUID = 1L;

	/** Returns the decoded string at the given table index. */
	private static String label(int index) {
		return STRINGS[index];
	}

	/**
	 * Constructs the modifier dialog.
	 *
	 * @param frame parent window used for positioning and modality
	 */
	public ModifierListDialog(Window frame) {
		super(frame, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(frame);
		setModal(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addCloseListener();
		registerEscapeKey();
		AppContext.getInstance().addRangeListener((RangeListener) (this));
		registerListeners();
	}

	/**
	 * Returns the singleton dialog instance, creating it on first access.
	 *
	 * @return shared {@link ModifierListDialog} instance
	 */
	public static ModifierListDialog getInstance() {
		if (instance == null) {
			instance = new ModifierListDialog(AppContext.getInstance().getMainFrame());
		}
		return instance;
	}

	/**
	 * Shows the dialog for the supplied command, rebuilding the configuration view.
	 *
	 * @param commands optional command referencing the target selection set
	 */
	public static void show(@Nullable Command commands) {
		if (MainWindow3.getInstance() == null) {
			JFrame input = AppContext.getInstance().getMainFrame();
			JOptionPane.showMessageDialog(input, Messages.get(label(16)), Messages.get(label(50)), JOptionPane.WARNING_MESSAGE);
			return;
		}

		ModifierListDialog instance = getInstance();
		if (instance.isShowing()) {
			Refresher renderer = MainWindow3.getInstance().getRefresher();
			if (renderer.getTimerFrame().isShowing()) {
				renderer.stop();
				renderer.getTimerFrame().dispose();
			}
			instance.confirmClose();
		}

		if (commands != null) {
			instance.buildContent(commands);
		} else {
			Log2.LOGGER.error(label(6));
		}
	}

	/**
	 * Updates the current command reference, maintaining recording state on underlying commands.
	 *
	 * @param val new select command (nullable)
	 */
	private void setCurrentObject(Command val) {
		if (currentObject != null) {
			currentObject.setRecording(false);
		}
		currentObject = val;
		if (currentObject != null) {
			currentObject.setRecording(true);
		}
		if (currentObject instanceof Document4) {
			Document4 topEventInfo = (Document4) (currentObject);
			topEventInfo.select(true, true);
			topEventInfo.updateView();
		}
	}

	/**
	 * Constructs all UI controls and associates interaction behaviour.
	 *
	 * @param commandContainer command source that seeds the table model
	 */
	private void buildContent(@NotNull Command commandContainer) {
		setTitle(Messages.get(label(51)));
		JPanel mainPanel = new JPanel(new BorderLayout());
		LayoutBuilder builder = new LayoutBuilder(label(8), label(12), label(57));

		JPanel leftPanel = new JPanel(builder.build());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		setCurrentObject(commandContainer);
		currentEntry = null;
		for (ModifierGroup runtime : entries) {
			Command command = runtime.getCommand();
			if (currentObject.equals(command)) {
				currentEntry = runtime;
				break;
			}
		}

		if (currentEntry == null) {
			currentEntry = new ModifierGroup();
			currentEntry.addRule(new ModifierRule());
			currentEntry.setCommand(currentObject);
			currentEntry.setProperties(currentObject.getProperties());
			entries.add(currentEntry);
		}
		rows = buildRows(currentEntry);
		tableModel = createTableModel(rows);
		table = new JTable(tableModel);
		tableModel.addTableModelListener(evt -> {
			int row = evt.getFirstRow();
			int column = evt.getColumn();
			if (column == checkColumn) {
				Boolean selected = (Boolean) tableModel.getValueAt(row, column);
				ModifierRule modifier = currentEntry.getRule(row);
				if (modifier != null) {
					modifier.setActive(selected);
					AppContext.getInstance().repaintViews();
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(evt -> AppContext.getInstance().repaintViews());
		createRevertButton();
		addLabel(leftPanel, label(0));
		List<Command> container = new ArrayList<>();
		container.add(commandContainer);
		addObjectComboBox(leftPanel, label(21), container);
		addApplyButton(leftPanel, label(9));
		configureTable(table, leftPanel, label(41));
		addAddButton(leftPanel, label(3));
		addToggleButton(leftPanel, label(48));
		addStatusLabel();
		buttonPanel.add(revertButton);
		TitledBorder titledBorder = ComponentUtil.createTitledBorder(label(5), Color.GRAY, TitledBorder.CENTER,
				new Font(fontFamily, Font.BOLD, 14));
		leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), titledBorder));
		mainPanel.add(leftPanel);
		mainPanel.add(buttonPanel, label(24));
		setContentPane(mainPanel);
		pack();
		setMinimumSize(getSize());
		updateVisibility();
		AppContext.getInstance().repaintViews();
	}

	/**
	 * Installs the toggle button controlling modifier visibility across all entries.
	 *
	 * @param rightPanel layout container receiving the control
	 * @param constraint zone placement descriptor
	 */
	private void addToggleButton(JPanel rightPanel, String constraint) {
		Messages toggleToolTipText = new Messages(label(35));
		String showAllText = showAll ? label(20) : label(26);
		String hideAllText = ! showAll ? label(31) : label(33);
		List<String> labels = ButtonFactory.toList(showAllText, hideAllText, hideAllText, showAllText);
		JToggleButton toggleButton = ButtonFactory.createToggleButton(
				Messages.DEFAULT,
				labels,
				"", null, null,
				toggleToolTipText,
				32);
		toggleButton.setName(label(40));
		toggleButton.addActionListener(e -> {
			showAll = ! showAll;
			AppContext.getInstance().repaintViews();
		});
		rightPanel.add(toggleButton, constraint);
	}

	/**
	 * Adds the dynamic status label reflecting whether all rows are complete.
	 */
	private void addStatusLabel() {
		statusLabel = new JLabel();
		Font derivedFont = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
		statusLabel.setFont(derivedFont);
		updateStatus(allRowsComplete());
		buttonPanel.add(statusLabel);
	}

	/**
	 * Creates the table model backing the rule table.
	 *
	 * @param data seed data for the model
	 * @return table model holding the rows
	 */
	private DefaultTableModel createTableModel(Object[][] data) {
		return new ModifierTableModel(this, data, columnNames);
	}

	/**
	 * Instantiates the button that records the current rows as the new baseline.
	 */
	private void createRevertButton() {
		revertButton = new JButton(Messages.get(label(28)));
		revertButton.setName(buttonName);
		revertButton.setEnabled(false);
		revertButton.addActionListener(e -> revert());
	}

	/**
	 * Rebuilds table rows from the current modifier group, refreshes layout dimensions, and persists
	 * the configuration.
	 */
	private void refreshTable() {
		tableModel.setDataVector(buildRows(currentEntry), columnNames);
		resizeTable(table, scrollPane);
		setColumnWidths();
		saveToFile();
	}

	/**
	 * Sets a fixed preferred width on the second column.
	 */
	private void setColumnWidths() {
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
	}

	/**
	 * Builds the object array representation for the table data model.
	 *
	 * @param entry modifier group exposing the configured rules
	 * @return array of row values (rule name, source name, active flag)
	 */
	private static Object[][] buildRows(@NotNull ModifierGroup entry) {
		int count = entry.getRuleCount();
		Object[][] data = new Object[count][3];
		for (int row = 0; row < count; row++) {
			ModifierRule modifier = entry.getRule(row);
			int index = 0;
			data[row][index++] = label(52) + (row + 1);
			data[row][index++] = entry.getSourceName(row);
			data[row][index++] = modifier.isActive();
		}
		return data;
	}

	/**
	 * Releases the active manipulator and records the current rows as the new baseline.
	 */
	private void revert() {
		ConstraintHandler handler = ConstraintHandler.getInstance();
		PropertyMap commandVector = handler != null ? handler.getConstraints() : null;
		if (commandVector != null) {
			commandVector.flush();
		}
		ManipulatorRegistry.getInstance().release();
		AppContext.getInstance().fireEvent(EventType.RELEASE_MANIPULATOR, null);
		backupRowsState();
		setRevertEnabled(false);
		applyButton.setEnabled(allRowsComplete());
	}

	/**
	 * Tests whether every configured rule represents an active and serviceable entry.
	 *
	 * @return {@code true} when all rows are complete
	 */
	private boolean allRowsComplete() {
		List<ModifierRule> rows = currentEntry.getRules();
		boolean complete = true;
		for (ModifierRule rule : rows) {
			complete &= rule.isDefined() && rule.isValid();
		}
		return complete;
	}

	/**
	 * Refreshes the status label icon and text based on the completion status.
	 *
	 * @param complete {@code true} when all rows are complete
	 */
	private void updateStatus(boolean complete) {
		if (complete) {
			Icon icon = CollectionUtil.loadIcon(label(49));
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.get(label(23)));
		    statusLabel.setForeground(Color.GREEN);
			buttonPanel.revalidate();
			buttonPanel.repaint();
		}  else {
			Icon icon = CollectionUtil.loadIcon(label(38));
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.get(label(14)));
		    statusLabel.setForeground(Color.WHITE);
			buttonPanel.revalidate();
			buttonPanel.repaint();
		}
	}

	/**
	 * Copies the current rows into the backup list and persists the configuration.
	 */
	private void backupRowsState() {
		backupRows = new ArrayList<>(currentEntry.getRules());
		saveToFile();
	}

	/**
	 * Restores rows from the cached backup, if one exists.
	 */
	private void restoreRows() {
		if (backupRows != null) {
			currentEntry.setRules(backupRows);
		}
	}

	/**
	 * Updates the modification flag and associated UI state.
	 *
	 * @param val {@code true} when revert should be available
	 */
	private void setRevertEnabled(boolean val) {
		modified = val;
		revertButton.setEnabled(val);
	}

	/**
	 * Builds the pane presenting rule information and binds the mouse listener.
	 *
	 * @param table  backing {@link JTable}
	 * @param left   parent panel that receives the table
	 * @param center layout zone constant
	 */
	private void configureTable(JTable table, JPanel left, String center) {
		table.setFillsViewportHeight(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(30);
		table.getTableHeader().setFont(new Font(label(19), Font.BOLD, 12));
		table.getTableHeader().setBackground(Color.GRAY);
		table.getTableHeader().setForeground(Color.WHITE);
		table.addMouseListener(createRowClickListener(table));

		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		for (int index = 0; index < table.getColumnModel().getColumnCount(); index++) {
			table.getColumnModel().getColumn(index).setCellRenderer(centerRenderer);
		}

		scrollPane = new JScrollPane(table);
		refreshTable();
		backupRowsState();

		left.add(scrollPane, center);
	}

	/**
	 * Creates the mouse listener attached to the rule table.
	 *
	 * @param table mouse event source
	 * @return configured {@link MouseAdapter}
	 */
	private MouseAdapter createRowClickListener(JTable table) {
		return new RowMouseListener(this, table);
	}

	/**
	 * Sizes the scroll pane so that all table rows fit.
	 *
	 * @param       table      table instance
	 * @param scrollPane wrapping viewport
	 */
	private void resizeTable(JTable table, JScrollPane scrollPane) {
		int totalHeight = table.getRowCount() * table.getRowHeight() + table.getTableHeader().getPreferredSize().height;
		scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
		scrollPane.revalidate();
		scrollPane.repaint();
		pack();
	}

	/**
	 * Adds the apply button and maps its state to row completion.
	 *
	 * @param left     pane that receives the control
	 * @param position layout zone identifier
	 */
	private void addApplyButton(JPanel left, String position) {
		List<String> labels = ButtonFactory.toList(new String[] { label(10) });
		applyButton = ButtonFactory.createButton(new Messages(label(53)), labels, "", null, null, null, 16);
		applyButton.setEnabled(allRowsComplete());
		applyButton.addActionListener(e -> applyChanges());
		left.add(applyButton, position);
	}

	/**
	 * Persists staged modifications and refreshes downstream systems depending on them.
	 */
	public void applyChanges() {
		ConstraintHandler handler = ConstraintHandler.getInstance();
		PropertyMap commandVector = handler != null ? handler.getConstraints() : null;
		if (commandVector != null) {
			commandVector.flush();
		}
		ManipulatorRegistry.getInstance().release();
		AppContext.getInstance().fireEvent(EventType.RELEASE_MANIPULATOR, null);
		MainWindow3 mainWindow = MainWindow3.getInstance();
		Session2 session = mainWindow.getSession();
		Refresher renderer = mainWindow.getRefresher();
		CameraItem item = currentEntry.createCameraItem();
		renderer.setCameraItem(item);
		if (item != null) {
			renderer.addCameraItem(item, true, session.getStartTime(), session.getEndTime(), session.getCurrentTime());
		}
		renderer.update();
		renderer.refresh(session.getStartTime(), session.getEndTime(), session.getCurrentTime());
		setEnabledRecursive(this, false);
	}

	/**
	 * Enables or disables all nested components to enforce workflow constraints.
	 *
	 * @param container root container processed
	 * @param enable    target enabled flag
	 */
	public void setEnabledRecursive(Container container, boolean enable) {
		for (Component component : container.getComponents()) {
			if (component instanceof Container) {
				setEnabledRecursive((Container) component, enable);
			}
			if (label(18).equals(component.getName())) {
				component.setEnabled(false);
			} else if (label(46).equals(component.getName())) {
				component.setEnabled(true);
			} else if (label(43).equals(component.getName())) {
				component.setEnabled(modified);
			} else {
				component.setEnabled(enable);
			}
		}
	}

	/**
	 * Inserts the button used to append a new rule to the table.
	 *
	 * @param left     parent panel
	 * @param position layout constraint
	 */
	private void addAddButton(JPanel left, String position) {
		JButton addButton = new JButton(Messages.get(label(11)));
		addButton.addActionListener(e -> appendRow());
		left.add(addButton, position);
	}

	/**
	 * Inserts a new rule row after the selected row and enables editing workflows.
	 */
	private void insertRow() {
		ModifierRule rule = new ModifierRule();
		int selected = table.getSelectedRow();
		currentEntry.insertRule(selected + 1, rule);
		refreshTable();
		setRevertEnabled(true);
		applyButton.setEnabled(false);
		updateStatus(false);
		AppContext.getInstance().repaintViews();
	}

	/**
	 * Appends a blank rule row to the current modifier group.
	 */
	private void appendRow() {
		ModifierRule rule = new ModifierRule();
		currentEntry.addRule(rule);
		refreshTable();
		setRevertEnabled(true);
		applyButton.setEnabled(false);
		updateStatus(false);
		AppContext.getInstance().repaintViews();
	}

	/**
	 * Previews the selected rule's transform on the current object, if the rule has one.
	 */
	private void editSelected() {
		int selectedRow = table.getSelectedRow();
		ModifierRule modifier = currentEntry.getRule(selectedRow);
		Matrix4f transform = modifier.getTransform();
		if (transform == null) {
			return;
		}
        ViewNode2.showPreview(currentObject, new Matrix(transform), currentEntry.getProperties());
	}

	/**
	 * Removes the current selected rule from the modifier group and synchronizes the table image.
	 */
	private void removeSelectedRow() {
		int selectedRow = table.getSelectedRow();
		currentEntry.removeRule(selectedRow);
		refreshTable();
		updateStatus(allRowsComplete());
		setRevertEnabled(true);
		AppContext.getInstance().repaintViews();
	}

	/**
	 * Adds a combo box listing available objects.
	 *
	 * @param left     target panel
	 * @param position layout constraint
	 * @param objects  candidate objects displayed
	 */
	public void addObjectComboBox(JPanel left, String position, List<Command> objects) {
		JComboBox<String> objectComboBox = new JComboBox<>();
		objectComboBox.setName(comboBoxName);
		objects.forEach(o -> objectComboBox.addItem(o.getName()));
		objectComboBox.setPreferredSize(new Dimension(150, 25));
		objectComboBox.setEnabled(objects.size() != 1);
		left.add(objectComboBox, position);
	}

	/**
	 * Adds a bold label at the given position.
	 *
	 * @param left     parent panel
	 * @param position layout constraint
	 */
	public void addLabel(JPanel left, String position) {
		JLabel label = new JLabel(Messages.get(label(39)));
		label.setFont(new Font(fontFamily, Font.BOLD, 14));
		left.add(label, position);
	}

	/** Toggles the dialogue visibility flag. */
	private void updateVisibility() {
		if (visible) {
			hideDialog();
		} else {
			showDialog();
		}
	}

	/** Makes the dialogue visible and marks the state. */
	private void showDialog() {
		visible = true;
		setVisible(visible);
	}

	/** Hides the dialogue and clears visibility bookkeeping. */
	private void hideDialog() {
		visible = false;
		setVisible(visible);
	}

	@Override
	public void dispose() {
		hideDialog();
		ViewNode2.showPreview(currentObject, null, currentEntry.getProperties());
		if (currentObject != null) {
			currentObject.setRecording(false);
		}
		AppContext.getInstance().repaintViews();
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		return false;
	}

	/** Registers the ESC key to trigger the guarded close. */
	protected void registerEscapeKey() {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public List<MenuItem> buildActions(ContextInfo info) {
		ArrayList<MenuItem> actions = new ArrayList<>();
		addEditAction(actions);
		addEditActions(actions);
		addMoveActions(actions);
		addRemoveAction(actions);
		return actions;
	}

	private void addEditActions(List<MenuItem> actions) {
		addAction(actions, label(42), label(22), this::applyTransform);
	}

	/**
	 * Stores the current object's state on the selected rule, optionally refreshing the table.
	 *
	 * @param redraw {@code true} to force table repaint
	 */
	private void updateRowObject(boolean redraw) {
		int selected = table.getSelectedRow();
		ModifierRule modifier = currentEntry.getRule(selected);
		if (modifier != null) {
			modifier.setState(currentObject.getState(currentObject.getProperties()));
			modifier.markUpdated();
			if (redraw) {
				refreshTable();
			}
		}
	}

	/**
	 * Computes the combined modifier transform for the currently selected command.
	 *
	 * @return resulting transform, or the identity when none could be computed
	 */
	private Matrix4f computeTransform() {
		PropertyMap src = currentObject.getProperties();
		Matrix4f transformN;
		if (currentObject instanceof Document4) {
			Document4 topEventInfo = (Document4) (currentObject);
			transformN = new Matrix4f(topEventInfo.getMatrix());
		} else {
			Matrix4f object = (Matrix4f) (src.get(label(7)));
			Matrix4f modifiedTransform = (Matrix4f) (currentEntry.getProperties().get(label(54)));
			Matrix4f modInv = MatrixUtil.invert(modifiedTransform);
			transformN = MatrixUtil.multiply(new Matrix4f[] { object, modInv });
		}
		return transformN != null ? transformN : new Matrix4f(MatrixUtil.identity());
	}

	/**
	 * Applies the currently selected transform to the active row, persisting it on the modifier group.
	 */
	private void applyTransform() {
		int selected = table.getSelectedRow();
		ModifierRule modifier = currentEntry.getRule(selected);
		Matrix4f transformN = computeTransform();
		modifier.setTransform(transformN);
		modifier.markDefined();
		updateRowObject(false);
		refreshTable();
		setRevertEnabled(true);
		updateStatus(allRowsComplete());
		AppContext.getInstance().repaintViews();
	}

	private void addMoveActions(List<MenuItem> actions) {
		int selectedRow = table.getSelectedRow();
		Runnable action = selectedRow == table.getRowCount() - 1 ? this::appendRow : this::insertRow;
		addAction(actions, label(56), label(47), action);
	}

	private void addRemoveAction(List<MenuItem> actions) {
		int selectedRow = table.getSelectedRow();
		if (selectedRow > 0) {
			addAction(actions, label(4), label(45), this::removeSelectedRow);
		}
	}

	private void addEditAction(List<MenuItem> actions) {
		int selected = table.getSelectedRow();
		ModifierRule rule = currentEntry.getRule(selected);
		if (rule == null || !rule.isDefined()) {
			return;
		}
		addAction(actions, label(17), label(2), this::editSelected);
	}

	public void addAction(List<MenuItem> actions, String label, String icon, Runnable action) {
		Messages edit = new Messages(label);
		actions.add(new ActionEntry(edit, icon, action));
	}

	@Override
	public boolean drawOverlay(Graphics2D graphics, ViewType view, PovPresenter viewer) {
		if (!this.isShowing()) {
			return false;
		}
		if (viewer == null || viewer.getCamera() == null || !showAll) {
			return false;
		}
		Mode min = new Mode();
		Point2 size = new Point2();
		Mode max = new Mode();
		viewer.getCamera().getBounds(min, size, max, null);
		if (currentEntry != null) {
			currentEntry.paint(graphics, view, viewer, table.getSelectedRow());
		}
		return true;
	}

	@Override
	public boolean isDialogVisible(PovPresenter viewer) {
		return visible;
	}

	/**
	 * Prompts for confirmation when exiting with pending modifications and disposes if accepted.
	 */
	private void confirmClose() {
		int result = JOptionPane.YES_OPTION;
		if (modified) {
			result = JOptionPane.showConfirmDialog(this, Messages.get(label(25)), Messages.get(label(13)), JOptionPane.OK_CANCEL_OPTION);
		}
		if (result == JOptionPane.YES_OPTION) {
			dispose();
			setRevertEnabled(false);
			restoreRows();
			saveToFile();
		}
	}

	/**
	 * Detaches a specific command from the session, its refresher, and all children.
	 *
	 * @param window  main window instance exposing session context
	 * @param command command being removed
	 */
	public void detachItem(MainWindow3 window, CameraItem command) {
		Refresher renderer = window.getRefresher();
		Session2 session = window.getSession();
		renderer.removeCameraItem(command);
		command.getChildren().forEach(obj -> {
			Handler w = ((ViewNode2) obj).getHandler();
			if (w != null) {
				session.removeHandler(w);
			}
		});
		session.removeCameraItem(command);
		session.removeCommand(currentEntry.getCommand());
	}

	/** Adds the window listener that handles close requests. */
	protected void addCloseListener() {
		addWindowListener(new CloseListener(this));
	}

	public void onObjectChanged(@NotNull Command command) {
		if (currentEntry == null) {
			return;
		};
		Refresher renderer = MainWindow3.getInstance().getRefresher();
		TimerFrame frame = renderer.getTimerFrame();
		if (command.equals(currentEntry.getCommand())) {
			if (frame.isShowing()) {
				renderer.stop();
				renderer.getTimerFrame().dispose();
			}
			if (isShowing()) {
				confirmClose();
			}
		}
	}

	@Override
	public boolean acceptRange(long timeStart, long timeEnd) {
		return false;
	}

	@Override
	public boolean canSelect() {
		return false;
	}

	@Override
	public void onSelectionChanged(SelectionChange change, SelectionChange current) {
	}

	@Override
	public void onObjectEvent(ObjectEvent event) {
		if (event instanceof CameraItem ) {
			Refresher renderer = MainWindow3.getInstance().getRefresher();
			CameraItem target = (CameraItem) (event);
			if (target.equals(currentEntry.getCameraItem())) {
				Command command = currentEntry.getCommand();
				boolean wasRecording = command != null && command.isRecording();

				if (command != null) {
					command.setRecording(true);
				};

				detachItem(MainWindow3.getInstance(), target);
				if (command != null) {
					command.setRecording(wasRecording);
				};
				setEnabledRecursive(this, renderer.isEditable());
			}
		}
	}

	/**
	 * Persists the current modifier entries to disk for session restoration.
	 *
	 * @return {@code true} when the file was serialized
	 */
	public boolean saveToFile() {
		String format = String.format(label(36), Engine.getInstance().getProject().getDirectory(), label(55));
		Path path = Paths.get(format);
		File file = path.toFile();
		Map<String, Object> env = new HashMap<>(1);
		env.put(label(34), true);
		boolean serialized = false;
		try {
			ModifierFileWriter w = new ModifierFileWriter(1, getEntries());
			serialized = Values.write(file.toPath(), w);
		} catch (IOException e) {
			Log2.LOGGER.error(e.getMessage());
		}

		return serialized;
	}

	/**
	 * Supplies the current modifier entries.
	 *
	 * @return the tracked list of entries
	 */
	public List<ModifierGroup> getEntries() {
		return entries;
	}

	/**
	 * Replaces the tracked modifier entries.
	 *
	 * @param entries new content
	 */
	public void setEntries(List<ModifierGroup> entries) {
		this.entries = entries;
	}

	/** Registers the dialog with relevant observer hooks (events and selection notifications). */
	private void registerListeners() {
		AppContext.getInstance().addChangeObserver((ChangeObserver) this);
		AppContext3.getInstance().addListener(this);
	}

	/**
	 * Locates the modifier group associated with the supplied command or falls back to the active one.
	 *
	 * @param command command handle (nullable)
	 * @return matching {@link ModifierGroup}, or {@code null} when not found
	 */
	private ModifierGroup findEntry(Command command) {
		if (command == null) {
			return null;
		}
		ModifierGroup match = null;
		if (!CollectionUtil.isEmpty(entries)) {
			for (ModifierGroup entry : entries) {
				if (entry.getCommand() == command) {
					match = entry;
					break;
				}
			}
		}
		if (match == null && currentEntry != null && currentEntry.getCommand() == command) {
			match = currentEntry;
		}
		return match;
	}

	/**
	 * Removes the stored modifier entry associated with the supplied command if present.
	 *
	 * @param command command owning the entry
	 * @return {@code true} when removal succeeded
	 */
	public boolean removeEntry(@NotNull Command command) {
		ModifierGroup entry = findEntry(command);
		if (entry == null) {
			return false;
		}
		if (!CollectionUtil.isEmpty(entries)) {
			entries.remove(entry);
		}
		for (CameraItem item : MainWindow3.getInstance().getSession().findCameraItems(candidate -> candidate.equals(entry.getCameraItem()))) {
			detachItem(MainWindow3.getInstance(), item);
		}
		if (currentEntry == entry && visible) {
			hideDialog();
			currentEntry = null;
			currentObject = null;
		}
		saveToFile();
		return true;
	}

	@Override
	public void onEvent(TaskConfig tc) {
		switch (tc.getSettings()) {
			case ITEM_DELETED -> {
				Node2 h = tc.getHandler();
				if (h != null) {
					onObjectChanged(h);
					removeEntry(h);
				}
			}
			case MATRIX_MODIFIED -> {
				Node2 h = tc.getHandler();
				if (h == null || h.isRecording()) {
					return;
				}
				ModifierGroup entry = findEntry(h);
				if (entry == null) {
					return;
				}
				Matrix4f modMat = new Matrix4f(h.getTransform(entry.getProperties()));
				Matrix4f objMat = new Matrix4f(h.getTransform(h.getProperties()));
				Matrix4f mat = MatrixUtil.multiply(new Matrix4f[] { objMat, MatrixUtil.invert(modMat) });
				if (mat != null) {
					Log2.LOGGER.debug(label(30) + h.getName() + label(27) + mat);
					entry.setTransform(MatrixUtil.invert(mat));
					entry.setProperties(h.getProperties());
					saveToFile();
				}
			}
			default -> {
			}
		}
	}

	@Override
	public void onModification(ModificationEvent ev) {
		switch (ev.getType()) {
			case MATRIX_MODIFIED -> {
				Document3 de = ev.getDocument();
				Command cmd = de != null ? de.getTarget() : null;
				if (cmd == null || cmd.isRecording()) {
					return;
				}
				ModifierGroup entry = findEntry(cmd);
				if (entry == null || ev.getType() != ModificationType.MATRIX_MODIFIED) {
					return;
				}
				switch (ev.getPhase()) {
					case END -> {
						Matrix m = ev.hasMatrix() ? ev.getMatrix() : null;
						Matrix4f mat = m != null ? new Matrix4f(m) : null;
						if (mat != null) {
							entry.setTransform(MatrixUtil.invert(mat));
							entry.setProperties(cmd.getProperties());
							saveToFile();
						}
					}
					case UNKNOWN, BEGIN, MIDDLE, ABORT -> {
					}
				}
			}
			case GROUPS_REMOVED -> {
				List<Command> aux = ev.getItems();
				List<Command> groups = ev.getGroups();
				Set<Command> commands = new HashSet<>();
				if (!CollectionUtil.isEmpty(aux)) {
					commands.addAll(aux);
				}
				if (!CollectionUtil.isEmpty(groups)) {
					commands.addAll(groups);
				}
				for (Command command : commands) {
					onObjectChanged(command);
					removeEntry(command);
				}
			}
			case GROUP_REMOVED -> {
				Document3 de = ev.getDocument();
				if (de == null) {
					return;
				}
				Document4 task = de.getTarget();
				if (task == null) {
					return;
				}
				onObjectChanged(task);
				removeEntry(task);
			}
			default -> {
			}
		}
	}

}
