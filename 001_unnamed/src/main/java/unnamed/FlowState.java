/*
 * Records a flow-state message by writing it to the logger at debug level.
 */
package unnamed;

public final class FlowState {
	private FlowState() {
	}

	public static void record(String message) {
		Log.logger.debug("Flow state: " + message);
	}
}
