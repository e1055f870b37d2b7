/*
 * Loads a model for each of its sources on a background thread, reports progress before each load,
 * and collects the models that loaded. A source that gives no model is reported to the log sink by
 * file name and left out of the result. The entry list must be filled, through getEntries or the
 * second constructor, before the task is executed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

/** Loads the models of its import entries one after another in the background. */
public class ImportTask extends SwingWorker<List<AssemblyModel>, Void> {
	private final Object owner;
	private final MessageDialog progressDialog;
	private final BiConsumer<Float, String> progressCallback;
	private final Runnable onDone;
	private final List<ModelSource> entries = new ArrayList<>();
	private LogSink sink = LogSink.NOP;

	public ImportTask(Object owner, MessageDialog progressDialog, BiConsumer<Float, String> progressCallback, Runnable onDone) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.progressCallback = progressCallback;
		this.onDone = onDone;
	}

	public List<ModelSource> getEntries() {
		return entries;
	}

	public LogSink getSink() {
		return sink;
	}

	public void setSink(LogSink sink) {
		// Null becomes the no-op sink, so doInBackground can report without a null check.
		this.sink = sink == null ? LogSink.NOP : sink;
	}

	@Override
	protected List<AssemblyModel> doInBackground() {
		List<AssemblyModel> models = new ArrayList<>();
		int index = 0;
		for (ModelSource entry : entries) {
			String name = entry.getFile() == null ? "" : entry.getFile().getName();
			if (progressCallback != null) {
				// Progress is the share done before this entry: with four entries it runs 0, 25,
				// 50, 75, then 100 with an empty name. The callback runs on the worker thread.
				progressCallback.accept(100f * index / entries.size(), name);
			}
			AssemblyModel model = ModelImporter.loadModel(entry);
			if (model == null) {
				sink.error(name);
			} else {
				models.add(model);
			}
			index++;
		}
		if (progressCallback != null) {
			progressCallback.accept(100f, "");
		}
		return models;
	}

	@Override
	protected void done() {
		if (onDone != null) {
			onDone.run();
		}
	}

	/** A task loading the model sources among the items; the flags and options are those of the caller's import. */
	public ImportTask(Project project, List<?> items, List<?> extras, boolean flagged, Flag flag, boolean layers,
			boolean assemblies, boolean workspace, boolean fonts, Object owner) {
		this(owner, null, null, null);
		// Only items that are model sources are kept, in list order; the others are passed over.
		for (Object item : items) {
			if (item instanceof ModelSource source) {
				entries.add(source);
			}
		}
	}
}
