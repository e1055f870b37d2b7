/*
 * A window that shows itself on construction, with a group's name in an editable field and its
 * items' names in a list. OK renames the group, asks the session to refresh it and closes the
 * window. Cancel or closing the window disposes it without changing the name.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/** Edits the name of a group and lists its items; saving keeps the group among the session's changed groups. */
class EntryEditorFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	final Session session;
	final Group3 entry;
	final JTextField nameField;

	EntryEditorFrame(Session session, Group3 entry) {
		super(entry.getName());
		this.session = session;
		this.entry = entry;
		nameField = new JTextField(entry.getName(), 20);
		// The list is a snapshot taken at construction, so items added to the group later are not
		// shown.
		DefaultListModel<String> items = new DefaultListModel<>();
		for (Node2 item : entry.getItems()) {
			items.addElement(item.getName());
		}
		JButton save = new JButton(UIManager.getString("OptionPane.okButtonText"));
		save.addActionListener(e -> save());
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(save);
		buttons.add(cancel);
		add(nameField, BorderLayout.NORTH);
		add(new JScrollPane(new JList<>(items)), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	void save() {
		// The name is set before the refresh so the session sees the new name.
		entry.setName(nameField.getText());
		session.refreshGroup(entry);
		dispose();
	}
}
