/*
 * Shows an application-modal dialog that lists a ChildElement's items in a sortable
 * SelectionTable, preselects the row that matches the source's previous selection, and lets the
 * user confirm or cancel. Confirming writes the selected item back to the source, asks AppState to
 * refresh the view, and sets the flag that callers read through isConfirmed once the modal call
 * returns. Cancelling or pressing Escape only disposes the dialog. While open, the dialog listens
 * to AppContext updates and refreshes its table, and dispose removes that subscription. Layout
 * constraints, font, icon and message keys and the log text come from the labels table filled by
 * the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog extends JDialog implements DialogListener, KeyHandler {
	
	private static final long serialVersionUID = 1L;
	
	private final JPanel contentPanel = new JPanel();	
	private JPanel		tablePanel;
	
	private JLabel		titleLabel;
	private JLabel		statusLabel;
	
	private ChildElement dataSource;
	private SelectionTable table;
	
	/**
	 * Registered for the Escape key in the constructor, so Escape cancels the dialog.
	 */
	ActionListener escapeListener = e -> cancel();
	private JButton cancelButton;
	private JButton okButton;
	private JPanel buttonPanel;
	/**
	 * Stays false unless confirm runs; cancel resets it, so closing without OK reports false.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}
		
	
	/**
	 * Create the dialog.
	 */
	public SelectionDialog( @NonNull ChildElement dataSource, @Nullable Window owner ) {
		// Application-modal: setVisible(true) blocks the caller until the dialog is disposed, and
		// only then is isConfirmed meaningful.
		super( owner, Dialog.ModalityType.APPLICATION_MODAL);		
		
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setTitle( Messages2.getString(labels[10]));
		
			
		// Any exception during setup is logged with its message and swallowed, so the constructor
		// still returns but skips the remaining steps.
		try {
			this.dataSource		= dataSource;

			// Override the "Escape" action to be a local behavior of this dialog...
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW fires the action whenever this window has focus, whichever
			// child component holds it.
			this.getRootPane().registerKeyboardAction( escapeListener, stroke,
	                   JComponent.WHEN_IN_FOCUSED_WINDOW );
			
		
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(labels[17], labels[0], labels[21]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, labels[11]);
			contentPanel.setLayout(new MigLayout(labels[1], labels[3], labels[8]));
			
			titleLabel = new JLabel( Messages2.getString( labels[15] ));
			titleLabel.setFont(new Font(labels[4], Font.BOLD, 12));
			contentPanel.add( titleLabel, labels[7] );
				
			
			tablePanel= new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, labels[6]);
			tablePanel.setLayout(new MigLayout(labels[1], labels[21], labels[25]));
			
			final JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, labels[16]);
			
			table = new SelectionTable();
			scrollPane.setViewportView( table.getTable()); 

			statusLabel = new JLabel(labels[24]);
			contentPanel.add(statusLabel, labels[19]);			

			ListSelectionListener lsl = createSelectionListener();
			table.getTable().getSelectionModel().addListSelectionListener( lsl);

			// Preferred column widths:
			TableColumnModel tcm = table.getTable().getColumnModel();
		    // Column indices come from SelectionColumn rather than fixed numbers; these are
		    // preferred widths, so the layout may still stretch the columns.
		    tcm.getColumn( SelectionColumn.activeColumn.getIndex()).setPreferredWidth(30);
		    tcm.getColumn( SelectionColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);		    
		    tcm.getColumn( SelectionColumn.itemNameColumn.getIndex()).setPreferredWidth(100);
		    tcm.getColumn( SelectionColumn.nameColumn.getIndex()).setPreferredWidth(100);		    
		    tcm.getColumn( SelectionColumn.commentColumn.getIndex()).setPreferredWidth(100);

			// Turns on header click sorting, after which view row order can differ from model
			// order.
			table.getTable().setAutoCreateRowSorter( true);				 
			
			setLocationRelativeTo( owner);

			
			// Restore the prior selection:
			Pair prevData = dataSource.getPreviousSelection();			

			// A value of -1 means no previous selection matched, and it is passed to selectRow
			// unchanged.
			int selectedItemIndex = -1;
						
			int index = 0;
			List itemList = dataSource.getItems();
			if (!Checks.isEmpty( itemList)) {
				boolean decision = false;
				decision = PointColumns.getValues() != null;
				// The decision flag alternates between a bounds check and handling one item, so
				// items are added in list order until the index passes the end. Its starting value
				// depends on whether PointColumns has values.
				do {
					if (decision) {
						if (index >= itemList.size()) break;
						decision = false;
						continue;
					}
					Pair item = (Pair) itemList.get( index);
					table.addItem( item);
					
					
					if (prevData != null) {
						// Keys and values are compared with ==, that is by reference, and when
						// several items match, the last one's index wins. Example: if the previous
						// selection holds objects (a, b) and the items are [(a, b), (c, d), (a,
						// b)] built from those same objects, selectedItemIndex ends at 2.
						if (item.getKey() == prevData.getKey()) {
							if (item.getValue() == prevData.getValue()) {
								selectedItemIndex = index;
							}
						}
					}
					++index;
					decision = true;					
				} while (true);
				
			}
			// The index is the item's position in itemList, which is the order in which the rows
			// were added.
			table.selectRow(selectedItemIndex );
			
			
								
			//
			// Buttons
			//
			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, labels[23]);
			buttonPanel.setLayout(new MigLayout(labels[1], labels[20], labels[21]));
			
			okButton = new JButton( Messages2.getString( labels[14] ));
			okButton.addActionListener( e -> confirm() );
			// Both button icons are loaded at 16 pixels from names held in the labels table.
			okButton.setIcon( IconLoader.loadIcon( labels[22], labels[18], 16 ) );
			buttonPanel.add( okButton, labels[9]);

			cancelButton = new JButton( Messages2.getString( labels[2] ));
			cancelButton.addActionListener( e -> cancel() );
			cancelButton.setIcon( IconLoader.loadIcon( labels[13], labels[5], 16 ) );
			buttonPanel.add( cancelButton, labels[12] );
			
			// Subscribe to dialog data updates...
			AppContext.getInstance().addListener(this);
					
		} catch ( Exception e ) {
			Log.logger.error( labels[26], e.getMessage() );
		}
	} // ctor
	
	
	private ListSelectionListener createSelectionListener() {
		
		// Skips intermediate events while a selection is still being adjusted, so
		// onSelectionChanged runs once for each settled change.
		return e -> {
				if (!e.getValueIsAdjusting()) {
					onSelectionChanged();
				}
			};
	}
	
	protected void onSelectionChanged() {
		int row = table.getTable().getSelectedRow();	
	}


	public void cancel() {
		
		confirmed = false;
		
		this.dispose();
	}

	/**
	 * Stores the selection and refreshes the view before setting confirmed and disposing, and
	 * disposing is what releases the blocked modal caller.
	 */
	public void confirm() {
		
		dataSource.setSelection( table.getSelectedItem());
		
		AppState.getInstance().updateView();
		
		confirmed = true;
		
		this.dispose();
	}

	
	/**
	 * Called by AppContext for each update while this dialog is subscribed, and reloads the
	 * table's contents.
	 */
	@Override
	public void onUpdate(DialogEvent e ) {

		// Update the table view
		table.refresh();
	}
	
	/**
	 * Accepts every key event, unlike PopupDialog, which declines some keys.
	 */
	@Override
	public boolean shouldHandleKey(KeyEvent e) {
		return true;
	}

	/**
	 * Cancel and confirm both end here, and so does the window close button through
	 * DISPOSE_ON_CLOSE, so the AppContext subscription made in the constructor is removed on each
	 * of these close paths.
	 */
	@Override
	public void dispose() {
		
		// Now, unsubscribe this dialog
		AppContext.getInstance().removeListener( this );		
		
		super.dispose();
	}

	
	/**
	 * Strings for layout constraints, message keys, font and icon names and the log message, built
	 * once by the static initializer below.
	 */
	private static final String[] labels;
	static {
		String[] decoded = new String[27];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int segmentLength = 6;
		int position = -1;
		int key = 87;
		boolean lastSource = false;
		// Decodes variable-length segments in sequence: each character is XORed with key ^ mask,
		// where mask cycles through seven fixed values by its position in the segment, and the
		// character after a segment sets the next segment's length. When the first source is used
		// up, the loop switches once to a second source with its own starting length and key, then
		// stops.
		while (true) {
			++position;
			char[] chars = source.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// XOR-decode the segment in place
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 20;
						break;
					}
					case 1: {
						mask = 69;
						break;
					}
					case 2: {
						mask = 101;
						break;
					}
					case 3: {
						mask = 102;
						break;
					}
					case 4: {
						mask = 91;
						break;
					}
					case 5: {
						mask = 96;
						break;
					}
					default: {
						mask = 8;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < sourceLength) {
				segmentLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			// continue with the second encoded source
			source = "";
			sourceLength = source.length();
			segmentLength = 12;
			position = -1;
			key = 93;
			lastSource = true;
		}
		labels = decoded;
	}
	
} // class
