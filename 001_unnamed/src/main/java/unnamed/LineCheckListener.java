/*
 * Twenty-one callbacks, each a default method with an empty body that takes a LineCheckEvent
 * holding the sending check's properties and its data. None is abstract, so this is not a
 * functional interface and cannot be written as a lambda, and an implementor that overrides
 * nothing hears nothing.
 */
package unnamed;

/** Listens to the stages of a line check; each listener takes the stages it needs. */
public interface LineCheckListener {
	default void onBegin(LineCheckEvent event) {}
	default void onEnd(LineCheckEvent event) {}
	default void onUpdate(LineCheckEvent event) {}
	default void onReset(LineCheckEvent event) {}
	default void onCancel(LineCheckEvent event) {}
	default void onFail(LineCheckEvent event) {}
	default void onSkip(LineCheckEvent event) {}
	default void onCheckStarted(LineCheckEvent event) {}
	default void onCheckUpdated(LineCheckEvent event) {}
	default void onCheckFinished(LineCheckEvent event) {}
	default void onCheckFailed(LineCheckEvent event) {}
	default void onCheckPaused(LineCheckEvent event) {}
	default void onCheckResumed(LineCheckEvent event) {}
	default void onCheckCancelled(LineCheckEvent event) {}
	default void onStart(LineCheckEvent event) {}
	default void onStop(LineCheckEvent event) {}
	default void onDelete(LineCheckEvent event) {}
	default void onPause(LineCheckEvent event) {}
	default void onResume(LineCheckEvent event) {}
	default void onPlay(LineCheckEvent event) {}
	default void onFinish(LineCheckEvent event) {}
}
