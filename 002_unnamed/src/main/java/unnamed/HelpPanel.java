package unnamed;

/** A text shown to the user as help or as a progress message. */
public class HelpPanel {
	private final String text;

	public HelpPanel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Lists and combo boxes show this text, since Swing renderers use toString.
		return text;
	}
}
