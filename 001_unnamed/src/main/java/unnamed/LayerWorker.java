package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Renders the depth map of an element as each image station of its group sees it and writes the maps as images
 * into the depth folder of the group's working directory, one per station that sees the element.
 */
public class LayerWorker extends BaseWorker {
	/**
	 * Each depth map is 128 by 128 pixels.
	 */
	private static final int SIZE = 128;

	private final Config3 config;

	public LayerWorker(ProgressPanel panel, Config3 config) {
		super(panel);
		this.config = config;
	}

	/** Returns the number of depth maps written. */
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		Group2 group = config.getCollection();
		Path workDir = group != null ? group.getWorkDir() : null;
		// Without a group or working directory nothing is rendered and 0 is returned.
		if (workDir == null) {
			return 0;
		}
		List<Item3> stations = FilterWorker.stationsOf(group);
		Path folder = workDir.resolve("depth");
		int written = 0;
		for (int i = 0; i < stations.size(); i++) {
			Item3 station = stations.get(i);
			float[] depths = DepthMapRenderer.renderFromPoint(station.getViewPosition(), config, DepthMapRenderer.MAX_DISTANCE,
					SIZE, null, false, null, false, 0);
			// Stations that give no depths are skipped but still counted for progress.
			if (depths != null) {
				try {
					// The folder is made only once a map exists. A failure here stops the run and
					// returns the maps written so far.
					Files.createDirectories(folder);
				} catch (java.io.IOException e) {
					Log.LOGGER.error("Cannot make " + folder + ": " + e);
					return written;
				}
				DepthMapRenderer.saveImage(depths, SIZE, SIZE,
						folder.resolve(config.getName() + "_" + station.getIndex() + "." + ImageFormat.PNG), ImageFormat.PNG);
				written++;
			}
			// With 3 of 4 stations done this is 75. An empty station list never reaches this
			// division.
			setProgress(100 * (i + 1) / stations.size());
		}
		return written;
	}
}
