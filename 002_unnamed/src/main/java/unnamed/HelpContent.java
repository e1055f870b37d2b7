package unnamed;

/** A help text shown for a window, with an optional title. */
public class HelpContent extends Messages {
	private final String title;
	private final String text;

	public HelpContent(String title, String text) {
		// The text goes both to Messages and to this class's own field.
		super(text);
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
