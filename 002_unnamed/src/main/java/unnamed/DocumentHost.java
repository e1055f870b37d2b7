/*
 * Holds a validation mode, DEFAULT until set, and a share handler kept as the history, null until
 * set.
 */
package unnamed;

public class DocumentHost {
	private ValidationMode mode = ValidationMode.DEFAULT;
	private ShareHandler history;

	public ValidationMode getMode() {
		return mode;
	}

	public void setMode(ValidationMode mode) {
		this.mode = mode;
	}

	public ShareHandler getHistory() {
		return history;
	}

	public void setHistory(ShareHandler history) {
		this.history = history;
	}
}
