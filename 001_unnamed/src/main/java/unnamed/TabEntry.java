/*
 * Immutable pair of a tab's title and tooltip text; neither is checked for null.
 */
package unnamed;

public class TabEntry {
	private final String title;
	private final String toolTip;

	public TabEntry(String title, String toolTip) {
		this.title = title;
		this.toolTip = toolTip;
	}

	public String getTitle() {
		return title;
	}

	public String getToolTip() {
		return toolTip;
	}
}
