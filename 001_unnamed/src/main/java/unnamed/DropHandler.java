package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTextField;

/** Takes files dropped on a window or a field and hands them to it. */
public class DropHandler extends DropTarget {

	private static final long serialVersionUID = 1L;

	private final transient Consumer<File[]> callback;

	/**
	 * The dropped files go to the dialog: a media collection imports each one (importFile), a media list opens each
	 * one (openFile), an image dialog loads the first one (loadPath).
	 */
	public DropHandler(Window dialog) {
		// A dialog with importFile or openFile taking a File receives every dropped file. Only
		// when neither exists is loadPath tried, with the first file's Path. With none of the
		// three, drops are accepted and ignored.
		Method each = DialogActions.find(dialog, new Class<?>[] { File.class }, "importFile", "openFile");
		Method first = DialogActions.find(dialog, new Class<?>[] { Path.class }, "loadPath");
		this.callback = files -> {
			if (each != null) {
				for (File file : files)
					DialogActions.invoke(each, dialog, file);
			} else if (first != null) {
				// files is never empty here, because drop calls back only for a non-empty list.
				DialogActions.invoke(first, dialog, files[0].toPath());
			}
		};
	}

	/** The field shows the first dropped file's path when asked, and the files go to the callback. */
	public DropHandler(JTextField field, boolean showPath, Consumer<File[]> callback) {
		this.callback = files -> {
			if (showPath)
				field.setText(files[0].getAbsolutePath());
			callback.accept(files);
		};
		// Makes this the field's drop target.
		setComponent(field);
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// Anything other than a file list is refused before acceptance. The data can only be read
		// after acceptDrop.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		// A copy action leaves the source files in place.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty list completes as a success without calling back.
			if (!files.isEmpty())
				callback.accept(files.toArray(new File[0]));
			event.dropComplete(true);
		} catch (Exception e) {
			// Any failure here, including one thrown by the callback, is logged and reported as a
			// failed drop.
			Log.logger.error(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
