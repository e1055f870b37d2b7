package unnamed;

/** Shows the hand cursor while the mouse is over a toolbar button. */
class WelcomeButtonMouseListener extends FullscreenButtonMouseListener {
	WelcomeButtonMouseListener(Toolbar owner) {
		// All behaviour comes from FullscreenButtonMouseListener.
		super(owner);
	}
}
