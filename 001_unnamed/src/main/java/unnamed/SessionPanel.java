/*
 * Keeps one current element view; the field is volatile, so every thread reads the latest view
 * set.
 */
package unnamed;

public class SessionPanel {
	private volatile ElementView currentView;

	public ElementView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(ElementView view) {
		this.currentView = view;
	}
}
