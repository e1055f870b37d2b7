package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Sets the main window's ChildrenOnly preview option from its button and refreshes the preview. */
class ChildrenAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	ChildrenAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// From a button the new state is its selection; from any other source the current option
		// is flipped.
		boolean on = e.getSource() instanceof AbstractButton button ? button.isSelected() : !window.isChildrenOnly();
		window.setChildrenOnly(on);
		window.refreshSelection(true);
	}
}
