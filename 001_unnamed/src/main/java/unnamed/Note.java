package unnamed;

/** A note attached to an item. */
public class Note {
	private final String text;

	public Note(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Shows as its text; a null text gives a null string.
		return text;
	}
}
