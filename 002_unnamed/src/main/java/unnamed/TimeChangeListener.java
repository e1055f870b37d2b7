package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Sets the session's time from the time slider (seconds after the start) and shows the view again. */
class TimeChangeListener implements ChangeListener {
	private final ViewerFrame frame;
	private final long startMillis;

	TimeChangeListener(ViewerFrame frame, long startMillis) {
		this.frame = frame;
		this.startMillis = startMillis;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int seconds = ((JSlider) e.getSource()).getValue();
		if (frame.session != null) {
			// The slider counts seconds. 1000L keeps the product in long range: 90 gives start +
			// 90000 ms.
			frame.session.setCurrentTime(startMillis + seconds * 1000L);
		}
		// The view is shown again on every change, even without a session.
		frame.applyView(true, true);
	}
}
