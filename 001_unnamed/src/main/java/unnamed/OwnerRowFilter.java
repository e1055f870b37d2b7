/*
 * Row filter for a subscription table that shows every row while the shared options have ownerFree
 * set. Otherwise it shows only the rows whose entry exists and is not external.
 */
package unnamed;

import javax.swing.RowFilter;

public class OwnerRowFilter extends RowFilter<SubscriptionTableModel, Object> {
	private final SubscriptionTable owner;

	public OwnerRowFilter(SubscriptionTable owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(Entry<? extends SubscriptionTableModel, ? extends Object> entry) {
		if (SubscriptionTable.options != null && SubscriptionTable.options.ownerFree) {
			return true;
		}
		Object id = entry.getIdentifier();
		// A non-Integer identifier, or a row with no entry, makes the row hidden.
		ShareItem item = id instanceof Integer row ? owner.getEntry(row) : null;
		return item != null && !item.isExternal();
	}
}
