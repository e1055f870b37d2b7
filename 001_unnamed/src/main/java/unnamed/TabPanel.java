package unnamed;

import javax.swing.JPanel;

/** The panel of a sequence dialog that holds its position fields. */
class TabPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Set once; the panel never changes its dialog.
	 */
	final SequenceDialog owner;

	TabPanel(SequenceDialog owner) {
		this.owner = owner;
	}
}
