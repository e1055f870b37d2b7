/*
 * Makes the main frame visible and raises it; buildWindow must already have created it.
 */
package unnamed;

/** Final GUI startup */
class ShowWindowTask implements Runnable {
    final MainWindow4 window;

    ShowWindowTask(MainWindow4 frame) {
        window = frame;
    }

    @Override
    public void run() {
        window.frame.setVisible(true);
        window.frame.toFront();
    }
}
