/*
 * Makes a new export frame and shows it; each run opens another one.
 */
package unnamed;

public class ExportFrameLauncher implements Runnable {
	@Override
	public void run() {
		TableExportFrame frame = new TableExportFrame();
		frame.setVisible(true);
	}
}
