/*
 * Opens a position editor frame on a new session; closing it disposes only that frame.
 */
package unnamed;

class LauncherTask implements Runnable {
	@Override
	public void run() {
		PositionEditorFrame frame = new PositionEditorFrame(new Session2(), null);
		frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
}
