/*
 * Filters a subscription table to rows whose name equals another row's name when case is ignored
 * but differs in case, such as "Data" beside "data".
 */
package unnamed;

import javax.swing.RowFilter;

public class CaseRowFilter extends RowFilter<SubscriptionTableModel, Object> {
	private final SubscriptionTable owner;

	public CaseRowFilter(SubscriptionTable owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(Entry<? extends SubscriptionTableModel, ? extends Object> entry) {
		Object id = entry.getIdentifier();
		// Rows with a non-Integer identifier are hidden.
		if (!(id instanceof Integer row)) {
			return false;
		}
		ShareItem item = owner.getEntry(row);
		if (item == null || item.getName() == null) {
			return false;
		}
		// Scans every entry for each row; exact duplicates do not count.
		for (int i = 0; i < owner.getEntryCount(); i++) {
			ShareItem other = owner.getEntry(i);
			if (other != item && other.getName() != null && other.getName().equalsIgnoreCase(item.getName()) && !other.getName().equals(item.getName())) {
				return true;
			}
		}
		return false;
	}
}
