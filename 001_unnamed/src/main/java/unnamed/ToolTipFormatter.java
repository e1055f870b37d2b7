package unnamed;

public final class ToolTipFormatter {
	private ToolTipFormatter() {
	}

	public static String format(Edition2 edition) {
		if (edition == null) {
			// Null means no tooltip at all.
			return null;
		}
		// Parts are escaped because Swing renders the text as HTML.
		StringBuilder text = new StringBuilder("<html><b>").append(escape(edition.getName())).append("</b> ").append(escape(edition.getVersion()));
		// The description must not be null here.
		if (!edition.getDescription().isEmpty()) {
			text.append("<br>").append(escape(edition.getDescription()));
		}
		if (edition.getPath() != null) {
			text.append("<br>").append(escape(edition.getPath().toString()));
		}
		return text.append("</html>").toString();
	}

	private static String escape(String text) {
		// The ampersand goes first, so the entities added after it are not escaped again.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
