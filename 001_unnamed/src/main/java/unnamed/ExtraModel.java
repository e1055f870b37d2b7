package unnamed;

import java.util.List;

/** The groups of the session, one row each. */
public class ExtraModel extends SessionRowModel {
	public ExtraModel(Session session) {
		super(session);
	}

	@Override
	protected List<?> entries(Session session) {
		// One row per ticket of the session, in the order getTickets returns them.
		return session.getTickets();
	}
}
