package unnamed;

/**
 * The content of a camera dialog (as DelegatingSectionPanel is for the 001 SequenceDialog): the camera's controls
 * on top, the next keyframe with its add button in the middle, the keyframe table at the bottom.
 */
class TimelinePanel extends SectionPanel {
	private static final long serialVersionUID = 1L;
	final CameraEditDialog delegate;

	TimelinePanel(CameraEditDialog delegate, byte flags) {
		// The sections are built only in initSections, after delegate and flags are set, because
		// the build hooks below read delegate.
		super((byte) 0);
		this.delegate = delegate;
		this.flags = flags;
		initSections();
	}

	@Override
	protected void onTopBuilt() {
		delegate.buildControls(topPanel);
	}

	@Override
	protected void buildMiddle() {
		delegate.buildPointsPanel(this, middlePanel);
		onMiddleBuilt();
	}

	@Override
	protected void buildBottom() {
		delegate.buildTable(this, bottomPanel);
		onBottomBuilt();
	}
}
