package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that edits an item of the viewer window's session (the 002 form of the 001 OptionsFrame): the subclass
 * fills the content panel in initPanel, then OK saves and Cancel (or the close box) asks.
 */
abstract class ItemEditorDialog extends JDialog {

	/** Registers the dialog's parts with the application, as the 001 dialogs do through AppHolder. */
	static final class PartTracker {
		void track(Object part) {
			AppHolder.getInstance().register(part);
		}
	}

	protected final MainWindow3 parent;
	protected final byte kind;
	protected final Session2 controller;
	protected final JPanel contentPanel = new JPanel();
	protected JPanel annotations;
	protected JButton okButton;
	protected JButton cancelButton;
	protected final PartTracker tracker = new PartTracker();

	ItemEditorDialog(String title, MainWindow3 parent, byte kind) {
		super(parent, title);
		this.parent = parent;
		this.kind = kind;
		// Without a parent the dialog works on a new session of its own.
		this.controller = parent != null ? parent.getSession() : new Session2();
		// Closing goes through onCancel, so the close box cannot dismiss the dialog without
		// asking.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
	}

	/** Lays out the content panel, which initPanel fills. */
	protected void initDialog() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new MigLayout("wrap 1", "[grow,fill]", ""));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Runs after the content panel is in place, so subclasses can add to it; finishPanel must
		// follow to add the buttons and size the dialog.
		initPanel();
	}

	/** Adds the OK and Cancel buttons below the content and sizes the dialog. */
	protected void finishPanel() {
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Button texts come from the look and feel, so they follow its language.
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(e -> onSave());
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> onCancel());
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
		// Packed after all content is added, so the dialog is placed at its final size; a null
		// parent centres it on the screen.
		pack();
		setLocationRelativeTo(parent);
	}

	protected abstract void initPanel();

	protected abstract void onSave();

	protected abstract void onCancel();

	/** The help text of the dialog. */
	public abstract String buildSummary();

	/** Lets the part hear of the steps of the application's state (loaded, saved, refreshed, ...). */
	public void addListenable(Listenable part) {
		AppState.getInstance().addListener(part);
	}

	/** The values of the first column of the selected rows of the first table in the content. */
	public Object[] getSelectedItems() {
		JTable table = findTable(contentPanel);
		if (table == null) {
			// Null when there is no table, but an empty array when no row is selected.
			return null;
		}
		int[] rows = table.getSelectedRows();
		Object[] items = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Selected rows and getValueAt both use view indices, so they agree on a sorted table.
			items[i] = table.getValueAt(rows[i], 0);
		}
		return items;
	}

	private static JTable findTable(Container container) {
		// Depth-first in component order: the first table found wins, even a nested one.
		for (Component c : container.getComponents()) {
			if (c instanceof JTable table) {
				return table;
			}
			if (c instanceof Container inner) {
				JTable found = findTable(inner);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
