package unnamed;

import java.util.HashMap;

/** Opens the interval settings on a timer of its own, when the frame is started by itself. */
class IntervalFrameLauncher implements Runnable {

	@Override
	public void run() {
		// Failures are logged with their stack trace, not thrown, so the caller's thread goes on.
		try {
			TimerController controller = new TimerController(1000L, new HashMap<>(), new HashMap<>());
			IntervalSettingsFrame frame = new IntervalSettingsFrame(controller, "", new HashMap<>(), new HashMap<>());
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}
}
