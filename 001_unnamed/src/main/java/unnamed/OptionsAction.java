/*
 * Swing action that, when fired, opens an IntervalSettingsFrame for the window's status timer
 * controller. The frame's title is the action's own name, and its contents are the controller's
 * label texts and icon names.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the settings of the window's status timer. */
class OptionsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	OptionsAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TimerController controller = window.getStatusController();
		IntervalSettingsFrame frame = new IntervalSettingsFrame(controller, (String) getValue(NAME),
				controller.getLabelTexts(), controller.getIconNames());
		// Placing the frame before setVisible makes it appear over the window.
		frame.setLocationRelativeTo(window);
		frame.setVisible(true);
	}
}
