package unnamed;

import javax.swing.UIManager;

/** Startup task that installs the system look-and-feel, constructs the window, and shows it. */
class ThemedStartupTask implements Runnable {

	public void run() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			ConverterWindow window = new ConverterWindow();
			window.buildUi.setVisible(true);
		} catch (Exception exception) {
			Log.logger.debug(Log.getStackTrace(exception));
		}
	}

}
