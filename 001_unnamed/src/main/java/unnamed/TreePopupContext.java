package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** The context menu of a tree row: the actions its item offers, shown where the row was clicked. */
class TreePopupContext {
	private final Component invoker;
	private final TreeItem item;
	private final int x;
	private final int y;

	TreePopupContext(Component invoker, TreeItem item, int x, int y) {
		this.invoker = invoker;
		this.item = item;
		this.x = x;
		this.y = y;
	}

	void show() {
		if (!(item instanceof ListUtil target)) {
			return;
		}
		ContextMenuPopup popup = new ContextMenuPopup(invoker, target, new Point(x, y));
		JPopupMenu menu = new JPopupMenu();
		for (MenuItem entry : popup.getItems()) {
			if (entry instanceof SeparatorItem) {
				menu.addSeparator();
			} else if (entry.isVisible()) {
				JComponent component = entry.createComponent();
				if (component instanceof AbstractButton button) {
					button.addActionListener(e -> entry.getAction().run());
				}
				menu.add(component);
			}
		}
		if (menu.getComponentCount() > 0) {
			menu.show(invoker, x, y);
		}
	}
}
