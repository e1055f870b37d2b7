/*
 * When files are dropped, the first one is passed to the dialog's loadImage, and the result of
 * that call becomes the drop's outcome.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Takes an image file dropped on the import dialog's path field and loads it as the source. */
public class PathDropTarget extends DropTarget {
	private static final long serialVersionUID = 1L;

	private final transient ImageImportDialog dialog;

	public PathDropTarget(ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// The drop has to be accepted before getTransferData can read the dropped files.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		boolean loaded = false;
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Only the first item is used; an empty list or an item that is not a File leaves
			// loaded false.
			if (!files.isEmpty() && files.get(0) instanceof File file) {
				loaded = dialog.loadImage(file.toPath());
			}
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		// This runs on every path and reports false unless the image loaded.
		event.dropComplete(loaded);
	}
}
