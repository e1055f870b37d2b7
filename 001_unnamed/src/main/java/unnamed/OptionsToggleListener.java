/*
 * Action listener that puts the node editor's options panel into its right panel while the clicked
 * button is selected and takes it out when it is not. It then lays out and repaints the right
 * panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Shows the options panel of a node editor while its box is ticked. */
class OptionsToggleListener implements ActionListener {
	final NodeEditorPanel owner;

	OptionsToggleListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// The parent checks add the panel only when it is not already there and remove it only
		// when it is, so a repeated event does nothing.
		if (selected && owner.optionsPanel.getParent() != owner.rightPanel) {
			owner.rightPanel.add(owner.optionsPanel, "wrap");
		} else if (!selected && owner.optionsPanel.getParent() == owner.rightPanel) {
			owner.rightPanel.remove(owner.optionsPanel);
		}
		// Revalidate before repaint so the changed children are laid out again and then redrawn.
		owner.rightPanel.revalidate();
		owner.rightPanel.repaint();
	}
}
