package unnamed;

/** Shows the hand cursor while the mouse is over a button of the control panel. */
class ResetMouseListener extends PlusMouseListener {
	/**
	 * All behaviour comes from PlusMouseListener; this only passes the owner on.
	 */
	ResetMouseListener(ControlPanel2 owner) {
		super(owner);
	}
}
