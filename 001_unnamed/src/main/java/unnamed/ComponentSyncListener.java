package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/** Syncs the debug panel when it is shown, and keeps the scene choice when it is hidden. */
class ComponentSyncListener extends ComponentAdapter {
	final Config owner;
	private final Runnable render;
	private final Runnable sync;
	private final JRadioButtonMenuItem left;
	private final JRadioButtonMenuItem right;
	private final ViewFlagHolder flag;

	ComponentSyncListener(Config owner, Runnable render, Runnable sync, JRadioButtonMenuItem left,
			JRadioButtonMenuItem right, ViewFlagHolder flag) {
		this.owner = owner;
		this.render = render;
		this.sync = sync;
		this.left = left;
		this.right = right;
		this.flag = flag;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		sync.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// The flag changes only when one of the two items is selected; with neither selected it
		// keeps its earlier value.
		if (left.isSelected() || right.isSelected()) {
			flag.value = left.isSelected();
		}
		// Runs on every hide, whether or not the flag changed.
		render.run();
	}
}
