/*
 * Builds a non-modal dialog that lists a folder's record and item in a two-column grid. When the
 * folder has a column item, it also lists that item's start, duration and position, with a Close
 * button below.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows a folder of the dialog tree: its record, what it stands for and when its item is scheduled. */
public class ViewDialog extends JDialog {
	private final Folder3 folder;
	protected final JPanel buttons = new JPanel();

	public ViewDialog(MainWindow3 owner, Folder3 folder) {
		// The title is the target's text, so a null target gives the title "null".
		super(owner, String.valueOf(folder.getTarget()), false);
		this.folder = folder;
		JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
		addRow(fields, "Record", folder.getOwner());
		addRow(fields, "Item", folder.getTarget());
		ColumnItem item = folder.getColumnItem();
		if (item != null) {
			// Start is shown as date and time in the default locale; a missing start leaves the
			// row empty.
			addRow(fields, "Start", item.getStart() == null ? null : DateFormat.getDateTimeInstance().format(item.getStart().getTime()));
			addRow(fields, "Duration", item.getDuration());
			addRow(fields, "Position", item.getPosition());
		}
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		buttons.add(close);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(owner);
	}

	public Folder3 getFolder() {
		return folder;
	}

	private static void addRow(JPanel panel, String name, Object value) {
		panel.add(new JLabel(name));
		// A null value shows an empty label rather than the text "null".
		panel.add(new JLabel(value == null ? "" : String.valueOf(value)));
	}
}
