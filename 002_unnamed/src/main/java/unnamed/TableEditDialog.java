/*
 * Shows a modal dialog for viewing, adding and removing the annotation rows of a Node2 model in a
 * table, and writes the edited rows back into the model when the user confirms. The constructor
 * builds the layout, fills a TableController from the model's annotations and its saved table
 * settings, and registers the dialog with AppContext. That registration is undone in dispose,
 * which closing, cancelling and confirming all end in. applyChanges overwrites the model's
 * existing annotations by position and appends any extra rows. isConfirmed then tells the caller
 * which way the dialog was left.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class TableEditDialog extends JDialog implements ModelListener, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;

	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;

	private JLabel headerLabel;
	private JButton addButton;
	private JButton removeButton;
	private JLabel countLabel;
	private Node2 model;
	private TableController table;

	/**
	 * Escape behaves like Cancel, leaving confirmed false.
	 */
	ActionListener escapeAction = e -> close();

	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Set to true only by applyChanges and to false by close; it starts false.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new DialogLauncher());
	}

	/**
	 * Any exception thrown while building the dialog is logged with its message and swallowed, so
	 * the constructor returns a dialog that may be only partly built.
	 */
	public TableEditDialog(@NotNull Node2 model, @Nullable Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages.get(strings[32]));
		try {
			this.model = model;
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
			getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(strings[33], strings[34], strings[6]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[17]);
			contentPanel.setLayout(new MigLayout(strings[16], strings[10], strings[11]));

			headerLabel = new JLabel(Messages.get(strings[1]));
			headerLabel.setFont(new Font(strings[22], Font.BOLD, 12));
			contentPanel.add(headerLabel, strings[25]);

			removeButton = new JButton(Messages.get(strings[19]));
			// The selected view row index is used both to ask the model for its state and to
			// remove the row, and only rows in the ENABLED state are removed; the count label is
			// refreshed either way.
			removeButton.addActionListener(e -> {
				int selected = table.getTable().getSelectedRow();
				ItemState entryState = model.getState(selected);
				if (entryState == ItemState.ENABLED) {
					table.getRowModel().removeRow(selected);
				}
				updateCount();
			});
			removeButton.setIcon(IconLoader.load(strings[7], strings[8], 24));
			contentPanel.add(removeButton, strings[29]);

			addButton = new JButton(" " + Messages.get(strings[26]));
			addButton.setIcon(IconLoader.load(strings[15], strings[3], 16));
			// Appends a blank annotation and starts editing its name cell; for example, with 3
			// rows the new row gets index 3 and its editor is prefilled with strings[0] plus 4.
			addButton.addActionListener((e) -> {
				Annotation newAnnotation = new Annotation();
				table.addRow(newAnnotation);
				updateCount();

				JXTable grid = table.getTable();
				int row = grid.getRowCount() - 1;
				// The name column's model index is converted to a view index because hidden or
				// moved columns shift view positions.
				int column = grid.convertColumnIndexToView(Columns.nameColumn.index());
				table.getTable().setRowSelectionInterval(row, row);
				selectCell(grid, row, column);
			});
			contentPanel.add(addButton, strings[23]);

			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, strings[24]);
			tablePanel.setLayout(new MigLayout(strings[16], strings[6], strings[2]));

			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings[28]);

			table = new TableController(this.model);

			scrollPane.setViewportView(table.getTable());

			countLabel = new JLabel(strings[20]);
			contentPanel.add(countLabel, strings[9]);

			// The selection listener keeps the Add and Remove buttons in step with the current
			// row.
			table.getTable().getSelectionModel().addListSelectionListener(selectionListener());

			table.hideColumn(Columns.idColumn.index());
			table.hideColumn(Columns.editModeColumn.index());

			TableColumnModel columnModel = table.getTable().getColumnModel();
			columnModel.getColumn(Columns.activeColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(Columns.publicColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(Columns.idColumn.index()).setPreferredWidth(20);
			columnModel.getColumn(Columns.nameColumn.index()).setPreferredWidth(100);
			columnModel.getColumn(Columns.XColumn.index()).setPreferredWidth(50);
			columnModel.getColumn(Columns.YColumn.index()).setPreferredWidth(50);
			columnModel.getColumn(Columns.ZColumn.index()).setPreferredWidth(50);
			columnModel.getColumn(Columns.inDataSysColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(Columns.commentColumn.index()).setPreferredWidth(100);

			table.getTable().setAutoCreateRowSorter(true);

			this.setLocationRelativeTo(owner);
			// Rows are loaded first and the saved table settings applied afterwards.
			for (Annotation ann : this.model.getAnnotations()) {
				table.addRow(ann);
			}
			table.applySettings(this.model.getTableSettings());

			// Remove stays disabled until a selection change runs updateButtons.
			removeButton.setEnabled(false);

			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, strings[14]);
			buttonPanel.setLayout(new MigLayout(strings[16], strings[12], strings[6]));

			cancelButton = new JButton(Messages.get(strings[31]));
			cancelButton.addActionListener(e -> close());
			cancelButton.setIcon(IconLoader.load(strings[15], strings[13], 16));
			buttonPanel.add(cancelButton, strings[5]);

			// apply button
			okButton = new JButton(Messages.get(strings[21]));
			okButton.addActionListener(e -> applyChanges());
			okButton.setIcon(IconLoader.load(strings[15], strings[18], 16));
			buttonPanel.add(okButton, strings[27]);

			AppContext.getInstance().addListener(this);
		} catch (Exception ex) {
			AppLogger.LOG.error(strings[4], ex.getMessage());
		}
	}

	private ListSelectionListener selectionListener() {
		return e -> {
			// Events fired while the selection is still adjusting are skipped, so the buttons
			// update once per change.
			if (!e.getValueIsAdjusting()) {
				updateButtons();
			}
		};
	}

	/**
	 * Scrolls the cell into view, selects it and opens its editor; a text-field editor is focused,
	 * given a default of strings[0] plus the 1-based row number, and fully selected so typing
	 * replaces it.
	 */
	private void selectCell(JXTable table, int row, int column) {
		table.scrollRectToVisible(new Rectangle(table.getCellRect(row, column, true)));
		table.changeSelection(row, column, false, false);
		table.editCellAt(row, column);
		Component editorComp = table.getEditorComponent();
		if (editorComp instanceof JTextField) {
			editorComp.requestFocusInWindow();
			((JTextField) editorComp).setText(strings[0] + (row + 1));
			((JTextField) editorComp).selectAll();
		}
	}

	/**
	 * Add depends only on whether the model is editable; Remove also needs a non-null annotation
	 * at the selected row that is itself editable.
	 */
	protected void updateButtons() {
		int selected = table.getTable().getSelectedRow();
		Annotation annotation = table.getTableModel().getRowAt(selected);
		boolean enabled = annotation != null && model.isEditable() && annotation.isEditable();
		addButton.setEnabled(model.isEditable());
		removeButton.setEnabled(enabled);
	}

	public void close() {
		confirmed = false;
		dispose();
	}

	public void applyChanges() {
		List<Annotation> annotationList = table.getRows();
		// Rows below the model's existing count overwrite the annotation at the same position, and
		// later rows are appended; for example, with 2 model annotations and 3 table rows, rows 0
		// and 1 update in place and row 2 goes through addData.
		int onceOfNullsSetted = model.getAnnotationCount();
		int userDefinedCount = 0;
		for (int index = 0, annotationListSize = annotationList.size(); index < annotationListSize; index++) {
			Annotation annotation = annotationList.get(index);
			if (index < onceOfNullsSetted) {

				Annotation original = model.getAnnotation(index);
				// A non-editable original takes only the edited content and keeps its other
				// fields.
				if (original.isEditable()) {
					original.copyFrom(annotation);
				} else {
					original.setContent(annotation.getContent());
				}
				model.setAnnotation(index, original);
			} else {
				model.addData(annotation.getData());
			}
			// User-defined rows are counted whether they updated an existing annotation or were
			// appended.
			ItemType type = annotation.getType();
			if (type == ItemType.USER_DEFINED) {
				userDefinedCount++;
			}
		}
		model.setUserDefinedCount(userDefinedCount);
		model.setTableSettings(table.getSettings(), true);
		model.setModified(false);
		MainWindow.getInstance().refreshSelection(true);
		// confirmed is set before dispose, so a caller reading isConfirmed after the modal dialog
		// returns sees true.
		confirmed = true;
		this.dispose();
	}

	@Override
	public void modelChanged(ModelEvent model) {
		table.refresh();
	}

	private void updateCount() {
		// The count shows the table's current view row count after the prefix text.
		countLabel.setText(strings[30] + table.getTable().getRowCount());
	}

	@Override
	public boolean acceptKey(KeyEvent event) {
		// Accepts every key event.
		return true;
	}

	@Override
	public void dispose() {
		// Removing the listener first stops model events from reaching a table that is being torn
		// down.
		AppContext.getInstance().removeListener(this);
		super.dispose();
	}

	/**
	 * Filled once by the static initializer; the constructor takes message keys, layout
	 * constraints, font and icon names from it by index.
	 */
	private static final String[] strings;

	// Decodes the dialog's string table
	static {
		String[] decodedStrings = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 5;
		int position = -1;
		int key = 41;
		boolean lastBlock = false;
		while (true) {
			position++;
			// Takes the next segment of partLength characters; the first segment of each block is
			// 5 characters long.
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 characters, and each character is XORed with the block
				// key combined with that mask.
				switch (index % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 42;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decodedStrings[count++] = new String(chars).intern();
			// The character right after a segment gives the next segment's length, and the
			// pre-increment at the top of the loop skips over it.
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			// When the first block is used up, the loop restarts with a second block and key 21;
			// it stops once that second block is used up.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 5;
			position = -1;
			key = 21;
			lastBlock = true;
		}
		strings = decodedStrings;
	}
}
