package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Sets the main window's SelectedOnly preview option from its button and refreshes the preview. */
class SelectAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	SelectAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A button's own state wins. Any other source toggles the current setting.
		boolean on = e.getSource() instanceof AbstractButton button ? button.isSelected() : !window.isSelectedOnly();
		window.setSelectedOnly(on);
		// Refreshes the selection so the preview follows the new option.
		window.refreshSelection(true);
	}
}
