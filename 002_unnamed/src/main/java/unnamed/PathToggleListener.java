package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the path panel (position and type) of a camera dialog in its content panel while the box is ticked. */
class PathToggleListener implements ActionListener {
	final CameraEditDialog owner;
	private final JPanel contentPanel;

	PathToggleListener(CameraEditDialog owner, JPanel contentPanel) {
		this.owner = owner;
		this.contentPanel = contentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// The parent is checked first, so the panel is never added twice or removed when absent.
		if (selected && owner.pathPanel.getParent() != contentPanel) {
			contentPanel.add(owner.pathPanel);
		} else if (!selected && owner.pathPanel.getParent() == contentPanel) {
			contentPanel.remove(owner.pathPanel);
		}
		// Lays out and repaints after every toggle, so the panel appears or disappears at once.
		contentPanel.revalidate();
		contentPanel.repaint();
	}
}
