/*
 * Holds a restart action given at construction and runs it each time reset is called.
 */
package unnamed;

public class InitContext2 {
	private final Runnable restart;

	public InitContext2(Runnable restart) {
		this.restart = restart;
	}

	public void reset() {
		restart.run();
	}
}
