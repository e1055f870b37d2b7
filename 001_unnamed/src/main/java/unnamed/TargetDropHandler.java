/*
 * Accepts files dropped on the comparison frame as a copy and makes the first file's absolute path
 * the frame's target.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

class TargetDropHandler extends DropTarget {

	private static final long serialVersionUID = 1L;

	final transient ComparisonFrame owner;

	TargetDropHandler(ComparisonFrame owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty file list sets nothing, but the drop is still reported as successful.
			if (!files.isEmpty())
				owner.setTarget(files.get(0).getAbsolutePath(), true);
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
