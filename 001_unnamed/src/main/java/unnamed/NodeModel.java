package unnamed;

import java.util.List;

/** The nodes of the session, one row each. */
public class NodeModel extends SessionRowModel {
	public NodeModel(Session session) {
		super(session);
	}

	@Override
	protected List<?> entries(Session session) {
		// The rows are the session's nodes, in the order it lists them.
		return session.getNodes();
	}
}
