package unnamed;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;

/** The program's main window, which the dialogs and message boxes are opened over. */
public class DialogOwner extends JFrame {

	private static final long serialVersionUID = 1L;

	public DialogOwner() {
		super();
	}

	public DialogOwner(String title) {
		super(title);
	}

	public DialogOwner(String title, GraphicsConfiguration gc) {
		super(title, gc);
	}

	/**
	 * Returns itself, so code that asks for an owner gets this frame.
	 */
	public DialogOwner getDialogOwner() {
		return this;
	}

	private SelectionTable selectionView;

	/** The table of the selected items, made on first use. */
	public synchronized SelectionTable getSelectionView() {
		// Synchronized so that two first calls from different threads still make only one table.
		if (selectionView == null) {
			selectionView = new SelectionTable();
		}
		return selectionView;
	}
}
