package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the position fields of a sequence dialog in its options panel while the box is ticked. */
class CheckBoxHandler implements ActionListener {
	final SequenceDialog owner;
	private final JPanel optionsPanel;

	CheckBoxHandler(SequenceDialog owner, JPanel optionsPanel) {
		this.owner = owner;
		this.optionsPanel = optionsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// Checks the parent first, so repeated events neither add the panel twice nor remove it
		// from elsewhere.
		if (selected && owner.tabPanel.getParent() != optionsPanel) {
			optionsPanel.add(owner.tabPanel);
		} else if (!selected && owner.tabPanel.getParent() == optionsPanel) {
			optionsPanel.remove(owner.tabPanel);
		}
		// Needed for the added or removed panel to show at once.
		optionsPanel.revalidate();
		optionsPanel.repaint();
	}
}
