package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Hands the progress a panel receives on to the worker of a node's import, and logs it under the node's name. */
public class ProgressForwarder implements PropertyChangeListener {
	private final PointCloudImport node;
	private final String prefix;
	private final BaseWorker worker;

	public ProgressForwarder(PointCloudImport node, String prefix, BaseWorker worker) {
		this.node = node;
		this.prefix = prefix;
		this.worker = worker;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only progress events carrying an Integer count; all others are ignored.
		if ("progress".equals(event.getPropertyName()) && event.getNewValue() instanceof Integer percent) {
			// Set only when it differs, so a repeated value is not passed on again; the log line
			// is written even without a worker.
			if (worker != null && worker.getProgress() != percent) {
				worker.setProgress(percent);
			}
			Log.logger.debug(prefix + node.getName() + ": " + percent + "%");
		}
	}
}
