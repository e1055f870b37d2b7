/*
 * Callback taking a progress value, which may be null, and a message.
 */
package unnamed;

public interface RecordingListener {
	void notify(Float progress, String message);
}
