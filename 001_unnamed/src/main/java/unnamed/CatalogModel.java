package unnamed;

import java.util.List;

/** The models of the session, one row each. */
public class CatalogModel extends SessionRowModel {
	public CatalogModel(Session session) {
		super(session);
	}

	@Override
	protected List<?> entries(Session session) {
		// Rows follow the order of the session's model list.
		return session.getModels();
	}
}
