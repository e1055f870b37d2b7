package unnamed;

/** A help text, with an optional title, shown for a window. */
public class HelpContent {
	private final String title;
	private final String text;

	public HelpContent(String title, String text) {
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
