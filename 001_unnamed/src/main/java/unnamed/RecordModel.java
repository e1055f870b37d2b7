package unnamed;

import java.util.List;

/** The commands the session has run, one row each. */
public class RecordModel extends SessionRowModel {
	public RecordModel(Session session) {
		super(session);
	}

	@Override
	protected List<?> entries(Session session) {
		// Each command of the session becomes one row.
		return session.getCommands();
	}

	public ExportBundle buildRoot() {
		return buildModel();
	}
}
