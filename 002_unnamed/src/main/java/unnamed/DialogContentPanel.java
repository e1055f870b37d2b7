package unnamed;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JPanel;

/** The content panel of the image import dialog: the dialog fits its height to the panels shown in it. */
public class DialogContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public DialogContentPanel(ImageImportDialog dialog) {
		// The dialog is refitted on both adding and removing, so its height follows the panels as
		// they come and go.
		addContainerListener(new ContainerListener() {
			@Override
			public void componentAdded(ContainerEvent event) {
				dialog.resizeToFit();
			}

			@Override
			public void componentRemoved(ContainerEvent event) {
				dialog.resizeToFit();
			}
		});
	}
}
