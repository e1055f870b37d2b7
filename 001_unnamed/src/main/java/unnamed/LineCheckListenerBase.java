/*
 * Gives all seven LineCheckListener callbacks an empty body, so a subclass overrides only the
 * events it handles.
 */
package unnamed;

public abstract class LineCheckListenerBase implements LineCheckListener {
	@Override public void onBegin(LineCheckEvent event) {}
	@Override public void onEnd(LineCheckEvent event) {}
	@Override public void onUpdate(LineCheckEvent event) {}
	@Override public void onReset(LineCheckEvent event) {}
	@Override public void onCancel(LineCheckEvent event) {}
	@Override public void onFail(LineCheckEvent event) {}
	@Override public void onSkip(LineCheckEvent event) {}
}
