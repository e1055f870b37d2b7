package unnamed;

/** A message whose text is given as it is, not looked up. */
public class ReportMessage extends Messages {

	private final String text;

	public ReportMessage(String text) {
		super(text);
		this.text = text;
	}

	public String getLabel() {
		return text;
	}

	@Override
	public String toString() {
		// A null text prints as "", while getLabel still returns null.
		return text == null ? "" : text;
	}
}
