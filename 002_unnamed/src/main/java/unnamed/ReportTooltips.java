/*
 * Builds an HTML tooltip with the bold display name, the version, and the path on a second line
 * when there is one. Null options give null.
 */
package unnamed;

public final class ReportTooltips {
	private ReportTooltips() {
	}

	public static String describe(ReportOptions options) {
		if (options == null) {
			return null;
		}
		StringBuilder text = new StringBuilder("<html><b>").append(escape(options.getDisplayName())).append("</b> ").append(escape(options.getVersion()));
		if (!options.getPath().isEmpty()) {
			text.append("<br>").append(escape(options.getPath()));
		}
		return text.append("</html>").toString();
	}

	private static String escape(String text) {
		// Replaces & first, so the entities added for < and > are not escaped again.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
