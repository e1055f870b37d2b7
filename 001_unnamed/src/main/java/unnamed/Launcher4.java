package unnamed;

/** Opens a SubjectFrame on its own, on the running main window (or a new one). */
class Launcher4 implements Runnable {

	@Override
	public void run() {
		try {
			MainWindow2 window = MainWindow2.getInstance();
			if (window == null) {
				window = new MainWindow2(AppContext.getInstance(), new PropertyMap());
			}
			new SubjectFrame("", window, null).setVisible(true);
		} catch (Exception e) {
			// Any failure is logged with its stack trace and not rethrown, so the caller never
			// sees it.
			Log.logger.error(Log.getStackTrace(e));
		}
	}
}
