/*
 * A mutable boolean that code holding one reference can read and change.
 */
package unnamed;

public final class BooleanHolder {
	private boolean value;

	public BooleanHolder(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
