/*
 * Turns mouse presses on a tree table into model edits and menus. A left press in column 1 flips
 * the row node's active flag and hands the dispatcher a task that adds or removes the chosen item
 * from the model. A right press opens a context menu for that item at the press point. Every other
 * mouse event, and a press where no item can be found, does nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import geometry.Point2;

import org.jdesktop.swingx.JXTreeTable;

class TreeMouseHandler implements MouseListener {
	final TreeOwner outer;
	private final JXTreeTable treeTable;
	private final Event2 nodeModel;
	private final Session2 handler;
	private final EventDispatcher dispatcher;

	TreeMouseHandler(TreeOwner owner, 
			JXTreeTable treeTable, Event2 group
			, Session2 session, 
			EventDispatcher dispatcher) {
		outer = owner;
		this.treeTable = treeTable;
		this.nodeModel = group;
		this.handler = session;
		this.dispatcher = dispatcher;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// This space left intentionally blank.
	}

	@Override
	public void mousePressed(MouseEvent clickEvent) {
		Point2 point =
				new Point2(clickEvent.getX(),
				clickEvent.getY());

		// Row and column come from the table's current selection, not from the pressed point, so
		// the press acts on whichever cell is selected at that moment.
		int row = treeTable.getSelectedRow();
		int column = treeTable.getSelectedColumn();

		TreePath treePath = treeTable.getPathForRow(row);
		// If the row has no tree path, handling ends with no effect.
		if (treePath == null) {
			return;
		}
		TreePathNode treePathNode =
			(TreePathNode)treePath.getLastPathComponent();

		Item2 chosenNode = (Item2) treePathNode.getItem();
		if (chosenNode == null) {
			return;
		}

		switch(clickEvent.getButton()) {
			case MouseEvent.BUTTON1:
				List<Item2> children1 =
						new ArrayList<Item2>();

				if(column == 1) {
					// isActive is read before setActive flips it, so the task uses the old value:
					// false adds and attaches the item, true removes and detaches it; both
					// branches then refresh it through the session.
					boolean isActive =
						(boolean) treeTable.getValueAt(row, column);

					treePathNode.setActive(!isActive);

					List<Item2> reordered = null;

					Event2 model = nodeModel;
					Session2 hand = handler;
					Runnable r = () -> {
						if (!isActive) {
							model.add(chosenNode);
							chosenNode.attach(model, true);
						} else {
							model.remove(chosenNode);
							chosenNode.detach(model, true);
						}
						hand.refresh(chosenNode);
					};
					// The model change runs through the dispatcher, not directly inside this mouse
					// handler.
					dispatcher.dispatch(r);
				}
				break;
			case MouseEvent.BUTTON3:
				// The menu is placed at the press location in the component's coordinates, cast to
				// int.
				ContextInfo menu =
					new ContextInfo(clickEvent.getComponent(),
					chosenNode, (int)point.x, (int)point.y);
				menu.show();
				break;
			default:
				return;
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// This space left intentionally blank.
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// This space left intentionally blank.
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// This space left intentionally blank.
	}
}
