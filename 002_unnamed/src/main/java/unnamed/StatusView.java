/*
 * Receives status text and a progress fraction, and hides its window.
 */
package unnamed;

public interface StatusView {
	void setStatus(String message);

	void setProgress(double fraction);

	void hideWindow();
}
