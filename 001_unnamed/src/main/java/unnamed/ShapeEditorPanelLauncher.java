package unnamed;

/** Opens the shape editor on its own: a new sequence dialog of the running main window (or a new one). */
class ShapeEditorPanelLauncher implements Runnable {

	@Override
	public void run() {
		try {
			MainWindow2 window = MainWindow2.getInstance();
			if (window == null) {
				window = new MainWindow2(AppContext.getInstance(), new PropertyMap());
			}
			// Without a running main window a new one is made, so the dialog always gets an owner.
			new SequenceDialog("", window, null).setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}
}
