/*
 * A window listing the names of an item's dependencies, where several rows can be picked;
 * getEntries maps the picked rows back to the dependencies' items.
 */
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
	/**
	 * Kept parallel to the list model: row i shows the name of entries.get(i), and getEntries
	 * relies on that order.
	 */
	private final ArrayList<Dependency> entries = new ArrayList<>();

	public EntryListFrame(String title, Project2 project, Item3 item) {
		super(title);
		this.project = project;
		DefaultListModel<String> names = new DefaultListModel<>();
		for (Dependency entry : item.getDependencies()) {
			names.addElement(entry.getName());
			entries.add(entry);
		}
		list = new JList<>(names);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		// Closing only hides the window, so the selection can still be read afterwards.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	/** The items of the entries picked. */
	public ArrayList<Item3> getEntries() {
		ArrayList<Item3> picked = new ArrayList<>();
		for (int index : list.getSelectedIndices()) {
			picked.add(entries.get(index).item);
		}
		return picked;
	}
}
