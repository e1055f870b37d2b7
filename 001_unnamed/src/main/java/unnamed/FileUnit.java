package unnamed;

/** A help text given as it is shown (e.g. HTML), not as a message key. */
public class FileUnit extends Messages {
	private final String text;

	public FileUnit(String text) {
		super(null);
		this.text = text;
	}

	@Override
	public String toString() {
		return text == null ? "" : text;
	}
}
