/*
 * A Runnable that builds the window for its document when run.
 */
package unnamed;

class OpenDocumentTask implements Runnable {
	final MainWindow4 window;
	final CoordinateProject document;

	OpenDocumentTask(MainWindow4 window, CoordinateProject document) {
		this.window = window;
		this.document = document;
	}

	@Override
	public void run() {
		window.buildWindow(document);
	}
}
