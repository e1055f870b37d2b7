package unnamed;

import java.util.LinkedHashMap;

/** Values kept about a build or an item, by name, and a text written along with them. */
public class BuildMetadata extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from the map entries, so the text is not one of the named values.
	 */
	private final StringBuilder text = new StringBuilder();

	public String getText() {
		return text.toString();
	}

	public void setText(String value) {
		text.setLength(0);
		// Null clears the text.
		if (value != null) {
			text.append(value);
		}
	}

	public void append(String value) {
		text.append(value);
	}
}
