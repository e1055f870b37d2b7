/*
 * Runnable that calls TableDemo.show when run, e.g. from the event queue.
 */
package unnamed;

public class DemoStarter implements Runnable {
	@Override
	public void run() {
		TableDemo.show();
	}
}
