/*
 * Runnable that opens the file selection window and prints the stack trace of any exception.
 */
package unnamed;

class AppLauncher2 implements Runnable {

    @Override
    public void run() {
        try {
            FileSelectFrame frame = new FileSelectFrame();
            frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
