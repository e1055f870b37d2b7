package unnamed;

/** Keeps the object that is active in the application (null while none is). */
public final class Registry3 {

	private static final Registry3 INSTANCE = new Registry3();

	/**
	 * volatile so a value set on one thread is seen on others without locking.
	 */
	private volatile Object active;

	private Registry3() {
	}

	public static Registry3 getInstance() {
		return INSTANCE;
	}

	public static Registry3 current() {
		return INSTANCE;
	}

	public Object getActive() {
		return active;
	}

	public void setActive(Object active) {
		this.active = active;
	}
}
