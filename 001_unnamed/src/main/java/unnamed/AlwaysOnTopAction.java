package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Keeps the main window above the others while its box is ticked. */
class AlwaysOnTopAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	AlwaysOnTopAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads the source's selected state, so the source must be an AbstractButton or the cast
		// fails.
		window.setAlwaysOnTop(((AbstractButton) e.getSource()).isSelected());
	}
}
