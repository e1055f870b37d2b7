package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the add and remove buttons of a node editor's form while its advanced box is ticked. */
class AdvancedToggleListener implements ActionListener {
	final NodeEditorPanel owner;
	private final JPanel buttonPanel;

	AdvancedToggleListener(NodeEditorPanel owner, JPanel buttonPanel) {
		this.owner = owner;
		this.buttonPanel = buttonPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// The parent checks stop repeated events from adding the panel twice or removing it when
		// it is absent.
		if (selected && buttonPanel.getParent() != owner.formPanel) {
			owner.formPanel.add(buttonPanel);
		} else if (!selected && buttonPanel.getParent() == owner.formPanel) {
			owner.formPanel.remove(buttonPanel);
		}
		// After a child is added or removed, revalidate redoes the layout and repaint clears the
		// old pixels.
		owner.formPanel.revalidate();
		owner.formPanel.repaint();
	}
}
