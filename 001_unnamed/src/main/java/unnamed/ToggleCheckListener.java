package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Shows the action rows of a shape editor while its box is ticked. */
class ToggleCheckListener implements ActionListener {
	final ShapeEditorPanel owner;

	ToggleCheckListener(ShapeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// The parent checks keep the row from being added twice or removed when absent.
		if (selected && owner.actionPanel.getParent() != owner) {
			owner.add(owner.actionPanel);
		} else if (!selected && owner.actionPanel.getParent() == owner) {
			owner.remove(owner.actionPanel);
		}
		// Adding or removing a child needs a new layout pass before the change shows.
		owner.revalidate();
		owner.repaint();
	}
}
