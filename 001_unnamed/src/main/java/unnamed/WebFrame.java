package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** The one frame that shows the web page; closing it disposes the frame and a new one is made on the next request. */
public final class WebFrame {

	private static JFrame frame;

	private static final WindowListener LISTENER = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			close();
		}
	};

	private WebFrame() {
	}

	public static synchronized JFrame getFrame() {
		if (frame == null) {
			frame = new JFrame();
			// Closing does nothing by itself. windowClosing calls close(), which disposes the
			// frame and clears the field, so getFrame then builds a new frame.
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.setSize(750, 500);
			frame.addWindowListener(LISTENER);
		}
		return frame;
	}

	public static WindowListener getWindowListener() {
		return LISTENER;
	}

	/**
	 * Synchronized with getFrame, so a close cannot clear the field while a frame is being made.
	 */
	static synchronized void close() {
		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
			frame = null;
		}
	}
}
