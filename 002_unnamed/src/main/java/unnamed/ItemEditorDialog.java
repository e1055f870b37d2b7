package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that edits an item of the viewer window's session: the subclass fills the content panel in initPanel,
 * OK saves and Cancel asks. Closing the window asks only when a tracked field was changed.
 */
abstract class ItemEditorDialog extends JDialog {
	protected final MainWindow3 parent;
	protected final byte kind;
	protected final Session2 controller;
	protected final JPanel contentPanel = new JPanel();
	protected JPanel annotations;
	protected JButton okButton;
	protected JButton cancelButton;
	protected final ChangeTracker tracker = new ChangeTracker();
	private boolean modified;

	ItemEditorDialog(String title, MainWindow3 parent, byte kind) {
		super(parent, title);
		this.parent = parent;
		this.kind = kind;
		this.controller = parent != null ? parent.getSession() : new Session2();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (modified) {
					onCancel();
				} else {
					setVisible(false);
				}
			}
		});
	}

	/** Lays out the content panel, which initPanel fills. */
	protected void initDialog() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new MigLayout("wrap 1", "[grow,fill]", ""));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		initPanel();
	}

	/** Adds the OK and Cancel buttons below the content and sizes the dialog. */
	protected void finishPanel() {
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(e -> onSave());
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> onCancel());
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(parent);
	}

	protected abstract void initPanel();

	protected abstract void onSave();

	protected abstract void onCancel();

	/** The form's content as one text. */
	public abstract String buildSummary();

	/** Listens to the part: a change it reports marks the dialog changed. */
	public void addListenable(Listenable part) {
		part.addListener(this::markModified);
	}

	public boolean isModified() {
		return modified;
	}

	protected void markModified() {
		modified = true;
	}

	/** The values of the first column of the selected rows of the first table in the content. */
	public Object[] getSelectedItems() {
		JTable table = findTable(contentPanel);
		if (table == null) {
			return null;
		}
		int[] rows = table.getSelectedRows();
		Object[] items = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			items[i] = table.getValueAt(rows[i], 0);
		}
		return items;
	}

	private static JTable findTable(Container container) {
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

	/** Marks the dialog changed when a text field inside a tracked component is edited. */
	final class ChangeTracker implements DocumentListener {
		private final List<Component> tracked = new ArrayList<>();

		void track(Component component) {
			tracked.add(component);
			if (component instanceof JTextComponent text) {
				text.getDocument().addDocumentListener(this);
			} else if (component instanceof Container container) {
				for (Component c : container.getComponents()) {
					track(c);
				}
			}
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			markModified();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			markModified();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			markModified();
		}
	}
}
