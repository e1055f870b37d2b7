/*
 * Panel listing files by absolute path in a scrolling list; the selected entries can be removed
 * from it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FileRemoverPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<Object> model = new DefaultListModel<>();
	private final JList<Object> list = new JList<>(model);

	public FileRemoverPanel() {
		super(new BorderLayout());
		list.setCellRenderer(new StyledListCellRenderer(this));
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public void addFile(File file) {
		// Entries are stored as path strings, so removal matches by string equality and each call
		// removes the first equal entry.
		model.addElement(file.getAbsolutePath());
	}

	public void removeSelected() {
		// getSelectedValuesList returns a separate list, so removing entries from the model does
		// not disturb this loop.
		for (Object value : list.getSelectedValuesList())
			model.removeElement(value);
	}
}
