package unnamed;

/** Shows the hand cursor while the mouse is over a toolbar button. */
class LeftButtonMouseListener extends FullscreenButtonMouseListener {
	/**
	 * Adds nothing; all behaviour is inherited from FullscreenButtonMouseListener.
	 */
	LeftButtonMouseListener(Toolbar owner) {
		super(owner);
	}
}
