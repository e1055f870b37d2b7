/*
 * Opens a TransformEditor window when run and logs the stack trace of any exception.
 */
package unnamed;

class EditorLauncher implements Runnable {

	@Override
	public void run() {
		try {
			TransformEditor frame = new TransformEditor();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
