/*
 * Registers a copy-only drop target on a component, and when recursive on each component inside
 * it. Only drags carrying a Java file list are accepted. The dropped files reach the listener as
 * an array. While a drag is over a Swing component, the optional drag border replaces that
 * component's own border, which is put back on exit or drop.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

/** Makes a component (and, when asked, the components in it) take files dropped on it. */
public class FileDropHandler {

	/** Gets the dropped files. */
	@FunctionalInterface
	public interface Listener {
		void filesDropped(File[] files);
	}

	private final Border dragBorder;
	private final Listener listener;
	private Border normalBorder;

	public FileDropHandler(Component component, Listener listener) {
		this(component, null, true, listener);
	}

	/** While files are dragged over it, a Swing component shows the drag border. */
	public FileDropHandler(Component component, Border dragBorder, boolean recursive, Listener listener) {
		this.dragBorder = dragBorder;
		this.listener = listener;
		install(component, recursive);
	}

	private void install(Component component, boolean recursive) {
		// The last argument makes the drop target active, and the target attaches itself to the
		// component.
		new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetDragEvent e) {
				if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					e.rejectDrag();
					return;
				}
				e.acceptDrag(DnDConstants.ACTION_COPY);
				showDrag(component, true);
			}

			@Override
			public void dragExit(DropTargetEvent e) {
				showDrag(component, false);
			}

			@Override
			public void drop(DropTargetDropEvent e) {
				showDrag(component, false);
				if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					e.rejectDrop();
					return;
				}
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					listener.filesDropped(files.toArray(new File[0]));
					e.dropComplete(true);
				} catch (Exception ex) {
					Log.logger.error(Log.stackTrace(ex));
					e.dropComplete(false);
				}
			}
		}, true);
		// Only components present at this moment get drop targets.
		if (recursive && component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				install(child, true);
			}
		}
	}

	private void showDrag(Component component, boolean dragging) {
		if (dragBorder == null || !(component instanceof JComponent)) {
			return;
		}
		JComponent c = (JComponent) component;
		if (dragging) {
			// normalBorder is one field shared by every component of this handler and is
			// overwritten at each drag enter.
			normalBorder = c.getBorder();
			c.setBorder(dragBorder);
		} else {
			c.setBorder(normalBorder);
		}
	}
}
