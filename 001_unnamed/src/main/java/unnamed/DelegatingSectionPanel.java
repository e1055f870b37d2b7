/*
 * Builds a SectionPanel whose top section is filled by a SequenceDialog through the top hook, and
 * whose middle and bottom panels are handed to that dialog to fill.
 */
package unnamed;

class DelegatingSectionPanel extends SectionPanel {
	final SequenceDialog delegate;
	DelegatingSectionPanel(SequenceDialog delegate, byte flags) {
		// Zero flags stop the superclass constructor from building sections before delegate is
		// set; the real flags are stored next and initSections then runs once.
		super((byte) 0);
		this.delegate = delegate;
		this.flags = flags;
		initSections();
	}

	@Override
	protected void onTopBuilt() {
		delegate.buildOptionsPanel(topPanel);
	}

	@Override
	protected void buildMiddle() {
		delegate.addEditorPanel(this, middlePanel);
		onMiddleBuilt();
	}

	@Override
	protected void onMiddleBuilt() {}

	@Override
	protected void buildBottom() {
		delegate.addListPanel(this, bottomPanel);
		onBottomBuilt();
	}

	@Override
	protected void onBottomBuilt() {}
}
