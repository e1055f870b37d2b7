package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTextField;

public class DropHandler extends DropTarget {

	private static final long serialVersionUID = 1L;

	private final transient Consumer<File[]> callback;
	private final List<File> dropped = new ArrayList<>();

	public DropHandler(Component owner) {
		this.callback = null;
		setComponent(owner);
	}

	public DropHandler(JTextField field, boolean showPath, Consumer<File[]> callback) {
		this.callback = files -> {
			if (showPath && files.length > 0)
				field.setText(files[0].getAbsolutePath());
			callback.accept(files);
		};
		setComponent(field);
	}

	public List<File> getDroppedFiles() {
		return dropped;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			dropped.clear();
			dropped.addAll(files);
			if (callback != null)
				callback.accept(files.toArray(new File[0]));
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
