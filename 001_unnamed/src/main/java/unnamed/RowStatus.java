/*
 * Lists row outcomes, each with a numeric code (0 for ready, negative for problems) and display
 * text.
 */
package unnamed;

public enum RowStatus {
	READY(0, "Ready"),
	DUPLICATENAME(-1, "Duplicate name"),
	DUPLICATEPOSITION(-2, "Duplicate position"),
	MISSING(-3, "File not found"),
	FAILED(-4, "Failed");

	private final int value;
	private final String text;

	RowStatus(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
