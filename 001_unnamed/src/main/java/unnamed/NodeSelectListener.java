package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fills the second point list of a node editor with the points of the node picked in its node box. */
class NodeSelectListener implements ActionListener {
	final NodeEditorPanel owner;

	NodeSelectListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing is filled while the editor has no second point box.
		if (owner.attributeCombo2 == null) {
			return;
		}
		// Cleared first so the points of the node picked before do not stay.
		owner.attributesByName2.clear();
		owner.attributeCombo2.removeAllItems();
		Item3 node = owner.itemsByName.get((String) owner.nodeCombo.getSelectedItem());
		if (node != null && node.getContent() instanceof CloudLayer layer) {
			for (Point2 point : layer.getPoints()) {
				// A repeated point name keeps the last point in the map but appears twice in the
				// box.
				owner.attributesByName2.put(point.getName(), point);
				owner.attributeCombo2.addItem(point.getName());
			}
		}
	}
}
