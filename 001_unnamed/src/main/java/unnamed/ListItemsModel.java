/*
 * Read-only list model that asks the owner for its items on every call and holds no copy.
 */
package unnamed;

import javax.swing.AbstractListModel;

class ListItemsModel extends AbstractListModel {

	final ItemSource owner;

	ListItemsModel(ItemSource owner) {
		this.owner = owner;
	}

	@Override
	public int getSize() {
		return owner.getItems().size();
	}

	@Override
	public Object getElementAt(int index) {
		return owner.getItems().get(index);
	}
}
