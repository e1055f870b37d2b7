/*
 * Opens a DemoFrame when run, and logs the stack trace of any exception instead.
 */
package unnamed;

class AppStarter implements Runnable {

	@Override
	public void run() {
		try {
			DemoFrame frame = new DemoFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
