/*
 * The five states a recording can be in, from ready to reinitializing.
 */
package unnamed;

public enum RecordingState {
	READY,
	RECORDING,
	PAUSED,
	FINALIZING,
	REINITIALIZING
}
