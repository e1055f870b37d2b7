/*
 * A Swing action that has the window's controller refresh the layout of six sections, then
 * repaints the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Rebuilds the schedule view and repaints the window. */
class RefreshAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	RefreshAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.getController().refreshLayout(Layout.SECTION_A, Layout.SECTION_B, Layout.SECTION_C, Layout.SECTION_D,
				Layout.SECTION_E, Layout.SECTION_F);
		window.repaint();
	}
}
