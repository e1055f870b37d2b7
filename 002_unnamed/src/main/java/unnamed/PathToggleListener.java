package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** The check box of a camera dialog shows or hides the dialog's path panel in the content panel. */
class PathToggleListener implements ActionListener {
	private final CameraEditDialog dialog;
	private final JPanel contentPanel;

	PathToggleListener(CameraEditDialog dialog, JPanel contentPanel) {
		this.dialog = dialog;
		this.contentPanel = contentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean show = ((AbstractButton) e.getSource()).isSelected();
		if (show) {
			contentPanel.add(dialog.pathPanel, "growx, wrap");
		} else {
			contentPanel.remove(dialog.pathPanel);
		}
		contentPanel.revalidate();
		contentPanel.repaint();
		dialog.pack();
	}
}
