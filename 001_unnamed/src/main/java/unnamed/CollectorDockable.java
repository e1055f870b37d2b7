/*
 * A dockable panel that shows CollectorItem entries in a scrolling list backed by a
 * DefaultListModel, which callers reach through getList.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;

/** A dock that lists collected items; PovCloseAction keeps its choice and closes it. */
public class CollectorDockable extends DefaultDockable {
	private final DefaultListModel<CollectorItem> model = new DefaultListModel<>();
	private final JList<CollectorItem> list = new JList<>(model);

	public CollectorDockable(String title) {
		super(title);
		setLayout(new BorderLayout());
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public JList<CollectorItem> getList() {
		return list;
	}

	public void select(CollectorItem item) {
		// The true flag also scrolls the list so the chosen item comes into view.
		list.setSelectedValue(item, true);
	}

	public void close() {
		// Does nothing when the dock has no parent station; otherwise it passes this dock to the
		// station's drag.
		DockStation parent = getDockParent();
		if (parent != null) {
			parent.drag(this);
		}
	}
}
