package unnamed;

/** Opens the PoseEditor on its own, on the current session (or a new one). */
class MainTask implements Runnable {

	@Override
	public void run() {
		try {
			// Reuses the current session when there is one; any error is logged, not thrown.
			Session session = Session.current() != null ? Session.current() : new Session(null);
			new PoseEditor(session, null).setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}
}
