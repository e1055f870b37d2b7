package unnamed;

/**
 * Opens a waypoint editor for a fresh, empty Project2 in a window that is disposed when closed.
 */
class EmptyRunnable implements Runnable {
	@Override
	public void run() {
		WaypointEditor editor = new WaypointEditor(new Project2(), null);
		editor.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		editor.pack();
		editor.setVisible(true);
	}
}
