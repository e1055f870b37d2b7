/*
 * Shows an application-modal dialog that lists the items of a Document4 in a sortable
 * SelectionTable and preselects the row matching the document's current selection. The constructor
 * builds the layout from a decoded string table, fills the table and registers the dialog with
 * AppContext as a model listener. The overridden dispose removes that registration, and OK,
 * Cancel, Escape and the window close button all go through dispose. Confirming writes the table's
 * selected item back to the document, fires ChangeNotifier and sets the flag that callers read
 * through isConfirmed once the modal dialog returns.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ItemSelectDialog extends JDialog implements ModelListener, KeyHandler {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel listPanel;
	private JLabel titleLabel;
	private JLabel statusLabel;
	private Document4 dataSource;
	private SelectionTable itemTable;
	/**
	 * Escape goes through the same cancel path as the Cancel button, so the document is left
	 * untouched.
	 */
	ActionListener escapeListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			cancel();
		}
	};
	private JButton okButton;
	private JButton cancelButton;

	private JPanel buttonPanel;
	/**
	 * Starts false; only confirm sets it to true, and cancel resets it to false.
	 */
	private boolean confirmed;
	/**
	 * Filled once by the static initializer; the constructor reads it by fixed positions, so the
	 * order of decoded entries must match those indices.
	 */
	private static final String[] strings;

	// Decodes the string table used by this dialog
	static {
		// Reads the encoded text as length-prefixed segments, XOR-transforms each segment's chars
		// and interns the result into the next slot of decoded. The first pass uses key 93 and
		// mode -1; when it runs out, a second encoded string is read with key 41 and mode 0, and
		// at its end the array is published to strings.
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char segmentLength = '(';
		int position = -1;
		outer: while (true) {
			int key = 93;
			position++;
			String segment = encoded.substring(position, position + segmentLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = segment.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkLimit;
				if (charCount <= 1) {
					checkLimit = 0;
				} else {
					checkLimit = 1;
				}
				while (true) {
					if (checkLimit != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						// The whole segment has been transformed, so it is stored, and position
						// then skips to the next length char or the pass ends.
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += segmentLength) < encodedLength) {
										segmentLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += segmentLength) < encodedLength) {
										segmentLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									segmentLength = '\f';
									position = -1;
									break;
							}
							key = 41;
							position++;
							segment = encoded.substring(position, position + segmentLength);
							mode = 0;
							break;
						}
						checkLimit = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] targetChars = target;
						int targetPos = targetIndex;
						int baseKey = xorKey;
						char original = target[targetIndex];
						int salt;
						switch (charIndex % 7) {
							case 0:
								salt = 31;
								break;
							case 1:
								salt = 2;
								break;
							case 2:
								salt = 101;
								break;
							case 3:
								salt = 35;
								break;
							case 4:
								salt = 122;
								break;
							case 5:
								salt = 15;
								break;
							default:
								salt = 56;
								break;
						}
						// Each char is XORed with key ^ salt, where the salt depends on charIndex
						// % 7; for example, key 93 at charIndex 3 gives a mask of 93 ^ 35 = 126.
						targetChars[targetPos] = (char) (original ^ (baseKey ^ salt));
						charIndex++;
						// Both keys are nonzero, so this inner loop handles one char and then
						// returns to the end-of-segment check.
						if (currentKey != 0) {
							checkLimit = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						targetIndex = currentKey;
					}
				}
			}
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Any exception while building the dialog is logged and not rethrown. A null owner makes
	 * setLocationRelativeTo centre the dialog on screen.
	 */
	public ItemSelectDialog(@NotNull Document4 document4, @Nullable Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		int loopState = LoopState.current();
		confirmed = false;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages2.get(strings [8]));
		try {
			this.dataSource = document4;
			// Intercept ESCAPE globally for this window
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			JRootPane rootPane = getRootPane();
			// WHEN_IN_FOCUSED_WINDOW lets Escape fire even while the table or a button has focus.
			rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(strings [17], strings [9], strings [18]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings [13]);
			contentPanel.setLayout(new MigLayout(strings [23], strings [2], strings [15]));
			titleLabel = new JLabel(Messages2.get(strings [21]));
			titleLabel.setFont(new Font(strings [22], Font.BOLD, 12));
			contentPanel.add(titleLabel, strings [10]);
			listPanel = new JPanel();
			listPanel.setBounds(0, 115, 584, 326);
			contentPanel.add(listPanel, strings [1]);
			listPanel.setLayout(new MigLayout(strings [23], strings [18], strings [25]));
			JScrollPane scrollPane = new JScrollPane();
			listPanel.add(scrollPane, strings [19]);
			// The table must exist before the selection listener and the column widths below are
			// applied to it.
			itemTable = new SelectionTable();
			scrollPane.setViewportView(itemTable.getTable());
			this.statusLabel = new JLabel(strings [16]);
			contentPanel.add(statusLabel, strings [3]);
			// Listen to row selection events
			ListSelectionListener listSelectionListener = createSelectionListener();
			itemTable.getTable().getSelectionModel().addListSelectionListener(listSelectionListener);
			// Column widths
			TableColumnModel cm = itemTable.getTable().getColumnModel();
			cm.getColumn(ColumnKey.activeColumn.getIndex()).setPreferredWidth(30);
			cm.getColumn(ColumnKey.inDataSysColumn.getIndex()).setPreferredWidth(30);
			cm.getColumn(ColumnKey.itemNameColumn.getIndex()).setPreferredWidth(100);
			cm.getColumn(ColumnKey.nameColumn.getIndex()).setPreferredWidth(100);
			cm.getColumn(ColumnKey.commentColumn.getIndex()).setPreferredWidth(100);
			// Sorting
			itemTable.getTable().setAutoCreateRowSorter(true);
			// Location
			setLocationRelativeTo(owner);
			Pair<Object, Object> selectedItem = dataSource.getSelectedItem();
			int selectedRow = -1;
			// An empty or missing item list leaves the table empty, and selectedRow stays -1.
			List<Pair<Object, String>> m = dataSource.getItems();
			if (!CollectionUtil.isEmpty(m)) {
				for (int i = 0, max = m.size(); (i < max); i++) {
					Pair<Object, String> pair = m.get(i);
					itemTable.addItem(pair);
					// Keys and values are compared with ==, so only the same object instances
					// match. With a null selection or no match, -1 is passed to selectRow.
					if (selectedItem != null && pair.getKey() == selectedItem.getKey() && pair.getValue() == selectedItem.getValue())
						selectedRow = i;
				}
			}
			itemTable.selectRow(selectedRow);
			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, strings [26]);
			buttonPanel.setLayout(new MigLayout(strings [23], strings [7], strings [18]));
			cancelButton = new JButton(Messages2.get(strings [0]));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
			cancelButton.setIcon(IconLoader.load(strings [4], strings [11], 16));
			buttonPanel.add(cancelButton, strings [6]);
			okButton = new JButton(Messages2.get(strings [24]));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					confirm();
				}
			});
			okButton.setIcon(IconLoader.load(strings [12], strings [14], 16));
			buttonPanel.add(okButton, strings [20]);
			// This registration is undone in dispose, so the dialog stops receiving modelChanged
			// after it closes.
			AppContext.getInstance().addListener(this);
		} catch (Exception e) {
			Log2.log.error(strings [5], e.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener() {
		return new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Intermediate events from a drag are skipped, so onRowSelected runs once per
				// settled change.
				if (!event.getValueIsAdjusting())
					onRowSelected();
			}
		};
	}

	protected void onRowSelected() {
		itemTable.getTable().getSelectedRow();
	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	public void confirm() {
		// The document is updated before the notifier fires, so listeners see the new selection.
		// confirmed is set before dispose, so isConfirmed is true once the modal call returns.
		dataSource.setSelectedItem(itemTable.getSelectedItem());
		ChangeNotifier.getInstance().fireChanged();
		confirmed = true;
		dispose();
	}

	@Override
	public void modelChanged(ModelEvent event) {
		// Keeps the table in step with model changes while the dialog is open.
		itemTable.refresh();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Returns true for every key event, so every key is reported as handled.
		boolean consumed = true;
		return consumed;
	}

	@Override
	public void dispose() {
		// The listener is removed first, so AppContext no longer calls modelChanged on a disposed
		// dialog.
		AppContext.getInstance().removeListener(this);
		super.dispose();
	}

	private static Exception unwrap(Exception e) {
		return e;
	}
}
