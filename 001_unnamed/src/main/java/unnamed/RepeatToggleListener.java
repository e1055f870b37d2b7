/*
 * Adds the repeat panel to the owner's right panel when the clicked button becomes selected, and
 * removes it from its parent when the button is deselected. It then lays out and repaints the
 * right panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the start and end pickers of a frame while its repeat box is ticked. */
class RepeatToggleListener implements ActionListener {
	final SubjectFrame owner;
	private final JPanel repeatPanel;

	RepeatToggleListener(SubjectFrame owner, JPanel repeatPanel) {
		this.owner = owner;
		this.repeatPanel = repeatPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// The parent checks keep repeated events from adding the panel twice or removing a panel
		// that is not shown.
		if (selected && repeatPanel.getParent() == null) {
			owner.rightPanel.add(repeatPanel);
		} else if (!selected && repeatPanel.getParent() != null) {
			// Removes the panel from whatever parent holds it, which need not be rightPanel.
			repeatPanel.getParent().remove(repeatPanel);
		}
		owner.rightPanel.revalidate();
		owner.rightPanel.repaint();
	}
}
