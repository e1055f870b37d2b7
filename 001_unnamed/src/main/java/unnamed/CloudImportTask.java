package unnamed;

import java.nio.file.Path;

/** Imports a point cloud file into a node's cache off the event thread, showing its progress on the panel. */
public class CloudImportTask extends BaseWorker {
	private final PointCloudImport node;
	private final Projector group;
	private final Path file;
	private final SourceFormat format;
	private final ProgressSink2 sink;

	public CloudImportTask(PointCloudImport node, ProgressPanel panel, Projector group, Path file, SourceFormat format,
			ProgressSink2 sink) {
		super(panel);
		this.node = node;
		this.group = group;
		this.file = file;
		this.format = format;
		this.sink = sink;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		if (sink != null) {
			// Only a given sink gets the detail line, in the form "format: file -> group title".
			sink.setDetail(format + ": " + file + " -> " + group.getTitle());
		}
		// The result is 1 when the import succeeded and 0 otherwise.
		return node.importFile(file, this, true) ? 1 : 0;
	}
}
