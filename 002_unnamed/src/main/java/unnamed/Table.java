package unnamed;

/** The point table of a project: the index of its points, once one is built or read. */
public class Table {
	private final Project project;
	private IndexFile indexFile;

	public Table(Project project) {
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	/** The index of the project's points; with {@code create} an empty one is made while there is none. */
	public synchronized IndexFile getIndexFile(boolean create) {
		// Without create, this is null until an index is set. Synchronized so two callers never
		// each make one.
		if (indexFile == null && create) {
			indexFile = new IndexFile();
		}
		return indexFile;
	}

	public synchronized void setIndexFile(IndexFile indexFile) {
		this.indexFile = indexFile;
	}
}
