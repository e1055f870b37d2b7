/*
 * A Runnable that creates and shows a new ColumnExportFrame each time it runs.
 */
package unnamed;

public class LaunchTask implements Runnable {
	@Override
	public void run() {
		ColumnExportFrame frame = new ColumnExportFrame();
		frame.setVisible(true);
	}
}
