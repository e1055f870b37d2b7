package unnamed;

/** The state a long job shares with its steps: its log and whether it was asked to stop. */
public class CancelState {
	public ComponentInfo log = new ComponentInfo();
	/**
	 * Volatile, so a stop requested on another thread is seen by the running job.
	 */
	private volatile boolean stopped;

	public boolean stopRequested() {
		return stopped;
	}

	public void requestStop() {
		stopped = true;
	}

	public static boolean shouldStop(CancelState state) {
		return state != null && state.stopRequested();
	}
}
