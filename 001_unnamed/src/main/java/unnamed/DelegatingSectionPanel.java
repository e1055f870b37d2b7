package unnamed;

class DelegatingSectionPanel extends SectionPanel {
	final SequenceDialog delegate;
	DelegatingSectionPanel(SequenceDialog delegate, byte flags) {
		// assigned before super() because the superclass constructor already calls the overridden build methods
		this.delegate = delegate;
		super(flags);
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
