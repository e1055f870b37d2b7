/*
 * List model that reads straight from the owner's files list, so the owner must fire changes
 * itself. fireVisibleContentsChanged clips a changed range to the rows the owner's view shows.
 */
package unnamed;

import java.io.File;

import javax.swing.AbstractListModel;

final class FileListModel extends AbstractListModel<File> {

	private static final long serialVersionUID = 1L;
	final FileListOwner owner;

	FileListModel(FileListOwner owner) {
		this.owner = owner;
	}

	@Override
	public int getSize() {
		return owner.files.size();
	}

	@Override
	public File getElementAt(int i) {
		return owner.files.get(i);
	}

	public void fireVisibleContentsChanged(int start, int end) {
		int firstIndex = owner.view.getFirstVisibleIndex();
		int lastIndex = owner.view.getLastVisibleIndex();
		if (firstIndex > start)
			start = firstIndex;
		if (lastIndex < end)
			end = lastIndex;
		fireContentsChanged(this, start, end);
	}
}
