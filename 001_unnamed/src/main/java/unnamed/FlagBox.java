package unnamed;

/** A boolean that lambdas can change. */
public final class FlagBox {

	/**
	 * Starts false; a plain field with no ordering between threads.
	 */
	private boolean value;

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
