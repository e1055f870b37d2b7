package unnamed;

/** Analyses a node again from the start: a job run by the engine. */
public class NodeAnalysis implements Runnable {
	private final SceneElement node;
	private boolean prepared;

	public NodeAnalysis(SceneElement node) {
		this.node = node;
	}

	public void prepare() {
		prepared = node != null && node.canReset();
	}

	@Override
	public void run() {
		// Does nothing unless prepare ran and the node could reset at that time.
		if (prepared) {
			node.reset();
		}
	}
}
