package unnamed;

/** Shows the hand cursor while the mouse is over a button of the control panel. */
class MinusMouseListener extends PlusMouseListener {
	MinusMouseListener(ControlPanel2 owner) {
		// Adds nothing to the behaviour of PlusMouseListener.
		super(owner);
	}
}
