/*
 * Carries the inputs of one model load as a Runnable: the constructor keeps the model, file, mode
 * and project, and run logs them with the number of linked files, so setLinkedFiles must come
 * before run for them to be counted.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelTask implements Runnable {
	private final AssemblyModel model;
	private final File file;
	private final LoadMode mode;
	private final Project project;
	private final Map<Path, Path> linkedFiles = new LinkedHashMap<>();

	public ModelTask(AssemblyModel model, File file, LoadMode mode, boolean structure, boolean silent, boolean properties, boolean recursive,
			boolean merge, Project project, Object parent, Object listener, Object callback, byte[] data, boolean cache, Object metadata,
			Object attributes, Object handler) {
		this.model = model;
		this.file = file;
		this.mode = mode;
		this.project = project;
	}

	public void setLinkedFiles(Map<Path, Path> files) {
		// Replaces the whole map in the caller's order; later changes to the caller's map do not
		// reach this copy.
		linkedFiles.clear();
		linkedFiles.putAll(files);
	}

	@Override
	public void run() {
		Log.logger.info("Model " + model + " from " + file + " (" + mode + ") with " + linkedFiles.size() + " linked files for " + project);
	}
}
