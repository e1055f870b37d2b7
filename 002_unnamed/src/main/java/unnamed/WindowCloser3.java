package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the guard's clipboard tracker and synchronizer when the main frame closes. */
public class WindowCloser3 extends WindowAdapter {
	private final ClipboardGuard guard;

	public WindowCloser3(ClipboardGuard guard) {
		this.guard = guard;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The guard's lock is held while the static monitor and sync are checked and stopped.
		synchronized (guard) {
			// Each may be null, so each is checked before it is stopped.
			if (ClipboardGuard.monitor != null) {
				ClipboardGuard.monitor.setActive(false);
			}
			if (ClipboardGuard.sync != null) {
				ClipboardGuard.sync.setActive(false);
			}
		}
	}
}
