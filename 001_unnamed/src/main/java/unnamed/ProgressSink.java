/*
 * Receives progress messages, a progress value and a completion signal.
 */
package unnamed;

public interface ProgressSink {
	void report(String message);

	void setProgress(double progress);

	void complete();
}
