package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Brings the debug panel up to date when it gets the focus, and re-renders when it loses it. */
class FocusSyncListener implements FocusListener {
	final Config owner;
	private final Runnable render;
	private final Runnable sync;

	FocusSyncListener(Config owner, Runnable render, Runnable sync) {
		this.owner = owner;
		this.render = render;
		this.sync = sync;
	}

	@Override
	public void focusGained(FocusEvent e) {
		sync.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Every focus loss renders again, even when nothing in the panel changed.
		render.run();
	}
}
