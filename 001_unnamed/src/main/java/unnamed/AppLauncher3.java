package unnamed;

/** Opens the SettingsDialog3 on its own, on the current session (or a new one). */
class AppLauncher3 implements Runnable {

	@Override
	public void run() {
		try {
			// Without a current session the dialog works on a new one.
			Session session = Session.current() != null ? Session.current() : new Session(null);
			new SettingsDialog3(session, null).setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}
}
