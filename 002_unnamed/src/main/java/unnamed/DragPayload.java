/*
 * Wraps one Describable so Swing drag and drop can carry it between components. It offers a single
 * flavor, and a receiver that asks for that flavor gets the payload itself back and reads the item
 * through getContent.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** What is dragged between the application's panels: one describable item. */
public class DragPayload implements Transferable {
	/**
	 * The representation class is DragPayload, so receivers test for this exact flavor.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(DragPayload.class, DragPayload.class.getSimpleName());

	private final Describable content;

	public DragPayload(Describable content) {
		this.content = content;
	}

	public Describable getContent() {
		return content;
	}

	/**
	 * False when the payload was built with null content.
	 */
	public boolean isValid() {
		return content != null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return this;
	}
}
