/*
 * Creates and shows a MessageFrame, logging any failure instead of throwing it.
 */
package unnamed;

class HelpFrameLauncher implements Runnable {

	@Override
	public void run() {
		try {
			MessageFrame frame = new MessageFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
