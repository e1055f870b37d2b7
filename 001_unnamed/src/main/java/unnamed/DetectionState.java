/*
 * Three detection states: undefined, starting, and finished.
 */
package unnamed;

public enum DetectionState
{
	UNDEFINED,
	DETECTION_STARTING,
	DETECTION_FINISHED
}
