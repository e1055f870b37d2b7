package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/** Draws a menu item as a Swing menu entry: its text and icon, ticked when checked, greyed when disabled. */
final class MenuItemRenderer {

	private MenuItemRenderer() {
	}

	static JComponent render(MenuItem item) {
		// A checked item becomes a selected check-box entry; an unchecked one a plain entry with
		// no box.
		JMenuItem component = item.isChecked() ? new JCheckBoxMenuItem(item.getText(), item.getIcon(), true)
				: new JMenuItem(item.getText(), item.getIcon());
		component.setEnabled(item.isEnabled());
		return component;
	}
}
