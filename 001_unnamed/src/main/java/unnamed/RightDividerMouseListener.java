package unnamed;

/** After the right divider arrow closed the side panel, offers only the left arrow that opens it. */
class RightDividerMouseListener extends LeftDividerMouseListener {

	RightDividerMouseListener(ViewTogglePanel owner) {
		// The buttons are read through suppliers each time they are needed, not once here.
		super(() -> owner.rightDividerButton, () -> owner.leftDividerButton);
	}

	RightDividerMouseListener(SplitPaneToolBar owner) {
		super(() -> owner.rightDividerButton, () -> owner.leftDividerButton);
	}
}
