package unnamed;

import java.util.List;

/** The items of the session as the standard edition lists them, one row each. */
public class LicensedModel extends SessionRowModel {
	public LicensedModel(Session session) {
		super(session);
	}

	@Override
	protected List<?> entries(Session session) {
		// Rows come straight from the session's item list, one per item.
		return session.getItems();
	}
}
