package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.logging.log4j.Level;

/**
 * A job that reads the file of a model source and builds the elements of the model from it: the source, the path
 * read, the progress (files read, of how many) told to the listener, and a log of what happened.
 */
public abstract class BaseSyncTask {
	private final ModelSource source;
	private final ProgressReporter reporter = new ProgressReporter();
	protected LoadListener listener;
	/** Whether the model is read again even where it is up to date. */
	protected boolean forceRefresh;
	protected long progress;
	protected long progressTotal;

	protected BaseSyncTask(ModelSource source) {
		// The source is required: a null source fails at construction, not at the first read.
		this.source = Objects.requireNonNull(source);
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/** Reads the model and builds its elements; null where it cannot be read. */
	public abstract ChildElement execute();

	public ModelSource source() {
		return source;
	}

	/** The path the model is read from. */
	public Path target() {
		File file = source.getFile();
		// A source without a file gives a null path rather than an exception.
		return file == null ? null : file.toPath();
	}

	public Path getTargetPath() {
		return target();
	}

	/** Whether all of the model was read. */
	public boolean getFlag() {
		// False while no total is known (0), so an empty read never counts as complete. For
		// example, 7 of 7 is true and 0 of 0 is false.
		return progressTotal > 0 && progress == progressTotal;
	}

	/** Where the progress of the reading is reported. */
	public ProgressReporter getPreviewFlag() {
		return reporter;
	}

	/** Takes the source's listener where none is set, and logs a source whose file is missing. */
	protected void setupSource(ModelSource src) {
		// A listener set through setListener wins. The source's listener is taken only when none
		// is set and it is a LoadListener.
		if (listener == null && src.getListener() instanceof LoadListener sourceListener) {
			listener = sourceListener;
		}
		// The check only logs. Nothing here stops the reading of a missing file.
		if (src.getFile() == null || !src.getFile().exists()) {
			log(Severity.ERROR.label(), String.valueOf(src.getFile()));
		}
	}

	protected void refreshProgress() {
		// Without a listener, progress stays in the fields only.
		if (listener != null) {
			listener.progressChanged(progress, progressTotal);
		}
	}

	/** Logs the message at the severity whose label is given (info where none has it). */
	protected void log(String level, String message) {
		Severity severity = Severity.INFO;
		for (Severity s : Severity.values()) {
			if (s.label().equals(level)) {
				severity = s;
				break;
			}
		}
		// isMoreSpecificThan holds for WARN itself, so warnings and everything worse go to the
		// error channel. Only milder levels go to info.
		if (severity.getLevel().isMoreSpecificThan(Level.WARN)) {
			reporter.error(message);
		} else {
			reporter.info(message);
		}
	}

	/**
	 * Builds the element of the result and of each result below it, below the owner; an element of the same name
	 * already below the owner is kept unless {@code overwrite}.
	 */
	protected ChildElement buildChild(AppState state, ModelResult root, Element3 owner, Object previewOptions,
			boolean overwrite, boolean lazy, ProgressReporter progress, Object units, boolean strict,
			Object sourceUnits) {
		ChildElement above = owner == null ? null : owner.getElement();
		// Only the top call can keep an existing element, since children are built with overwrite
		// set. A root without a name is never matched.
		if (!overwrite && above != null && root.getName() != null) {
			ChildElement existing = above.findChild(root.getName());
			if (existing != null) {
				return existing;
			}
		}
		PropertyMap properties = new PropertyMap();
		// The result's own properties go in first, so the units, sourceUnits and preview entries
		// below replace any of the same key.
		properties.putAll(root.getProperties());
		if (units != null) {
			properties.put("units", units);
		}
		if (sourceUnits != null) {
			properties.put("sourceUnits", sourceUnits);
		}
		if (previewOptions != null) {
			properties.put("preview", previewOptions);
		}
		Element3 created = Element3.create(null, properties, state, root.getName(), root.getSource(), null, owner,
				false, false);
		ChildElement element = created.getElement();
		// lazy hides every element of the tree, not only the top one.
		element.setHidden(lazy);
		for (ModelResult child : root.getChildren()) {
			// In strict mode a child without a name is reported and skipped, together with
			// everything below it.
			if (strict && child.getName() == null) {
				progress.error(root.getName() + ": a part without a name");
				continue;
			}
			buildChild(state, child, created, previewOptions, true, lazy, progress, units, strict, sourceUnits);
		}
		return element;
	}
}
