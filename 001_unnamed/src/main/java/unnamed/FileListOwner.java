/*
 * Shows a list of files in a scroll pane; setFiles replaces the contents and then notifies the
 * model that the rows changed.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class FileListOwner extends JScrollPane {

	private static final long serialVersionUID = 1L;

	final List<File> files = new ArrayList<>();
	final JList<File> view;
	private final FileListModel model;

	public FileListOwner() {
		model = new FileListModel(this);
		view = new JList<>(model);
		setViewportView(view);
	}

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> newFiles) {
		files.clear();
		files.addAll(newFiles);
		// Math.max keeps the range valid when the list is empty: size 0 gives (0, 0) rather than
		// (0, -1).
		model.fireVisibleContentsChanged(0, Math.max(0, files.size() - 1));
		view.revalidate();
	}
}
