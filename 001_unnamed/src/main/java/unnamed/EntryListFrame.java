package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/** Lists the entries an item depends on; the ones picked are those the item is built on. */
public class EntryListFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	final Project2 project;
	private final JList<String> list;

	public EntryListFrame(String title, Project2 project, Item3 item) {
		super(title);
		this.project = project;
		DefaultListModel<String> names = new DefaultListModel<>();
		for (Dependency entry : item.getDependencies()) {
			names.addElement(entry.getName());
		}
		list = new JList<>(names);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	/** The names of the entries picked. */
	public ArrayList<String> getEntries() {
		return new ArrayList<>(list.getSelectedValuesList());
	}
}
