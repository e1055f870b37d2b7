package unnamed;

/** Shows the hand cursor while the mouse is over a button of the control panel. */
class ExportMouseListener extends PlusMouseListener {
	/**
	 * All behaviour comes from PlusMouseListener; the owner is passed on unchanged.
	 */
	ExportMouseListener(ControlPanel2 owner) {
		super(owner);
	}
}
