/*
 * Lifecycle stages in order; isAtLeast compares declaration order, so STOPPED counts as at least
 * STARTED.
 */
package unnamed;

public enum LifecycleState {
	CREATED,
	INITIALIZED,
	STARTED,
	STOPPED;

	public boolean isAtLeast(LifecycleState state) {
		return compareTo(state) >= 0;
	}
}
