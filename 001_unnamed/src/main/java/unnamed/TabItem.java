/*
 * A tab entry that also carries an icon, fixed at construction.
 */
package unnamed;

import javax.swing.Icon;

public class TabItem extends TabEntry {
	private final Icon icon;

	public TabItem(String title, Icon icon, String toolTip) {
		super(title, toolTip);
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}
}
