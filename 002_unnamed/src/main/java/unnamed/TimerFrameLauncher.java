/*
 * Opens a visible timer frame with a new pacer, an empty string and two empty maps.
 */
package unnamed;

import java.util.HashMap;

class TimerFrameLauncher implements Runnable {
	@Override
	public void run() {
		TimerFrame frame = new TimerFrame(new Pacer(), "", new HashMap<>(), new HashMap<>());
		frame.setVisible(true);
	}
}
