package unnamed;

/** Shows the hand cursor while the mouse is over a toolbar button. */
class ZoomOutButtonMouseListener extends FullscreenButtonMouseListener {
	/**
	 * All behaviour comes from FullscreenButtonMouseListener; this only passes the owner on.
	 */
	ZoomOutButtonMouseListener(Toolbar owner) {
		super(owner);
	}
}
