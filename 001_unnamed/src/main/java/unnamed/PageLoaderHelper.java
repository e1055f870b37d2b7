package unnamed;

import java.io.File;

/** Reads the file of a model source into a tree of results, kept by a file collector. */
public class PageLoaderHelper {
	private final ModelSource source;

	public PageLoaderHelper(ModelSource source) {
		this.source = source;
	}

	/** The collector of what the source's file holds; its model is null where the file cannot be read. */
	public FileCollector2 getModel() {
		File file = source.getFile();
		// A new loader on each call, so the file is read again every time.
		ModelLoader loader = new ModelLoader(source.getFileIndex(), null, source.isCacheEnabled(), true, true,
				new ProgressReporter());
		try {
			loader.load(file.getPath());
		} catch (Exception e) {
			Log.logger.error(file + ": " + e.getMessage());
			return new FileCollector2(null);
		}
		return new FileCollector2(new ResultTree(loader.getRoot()));
	}
}
