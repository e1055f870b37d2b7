package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the image stations of an element's group that see the element best (one for each image of a pair) and
 * keeps their names with the element's properties. With {@code propose} it only reports them; with
 * {@code preserveExisting} a station the element already has stays.
 */
public class FilterWorker extends BaseWorker {
	/** The property keys of the primary and the secondary station of an element. */
	public static final String[] STATION_KEYS = { "station.primary", "station.secondary" };

	private final Config3 config;
	private final boolean propose;
	private final boolean preserveExisting;

	public FilterWorker(ProgressPanel panel, Config3 config, boolean propose, boolean preserveExisting) {
		super(panel);
		this.config = config;
		this.propose = propose;
		this.preserveExisting = preserveExisting;
	}

	/** The image stations of the group: the image items of its export job. */
	public static List<Item3> stationsOf(Group2 group) {
		List<Item3> stations = new ArrayList<>();
		// A null group or a group with no export job gives an empty list.
		ExportJob job = group != null ? group.getExportJob() : null;
		if (job != null) {
			job.getPages().visit(page -> stations.add(page.getItem()));
		}
		return stations;
	}

	/** Returns the number of stations found (proposed or set). */
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		Group2 group = config.getCollection();
		List<Item3> stations = stationsOf(group);
		ProgressSink2 sink = getProgressSink();
		// Without a group no search runs and nothing is found.
		Item3[] best = group == null ? null
				: DepthMapRenderer.findBestItems(stations, config.getBounds(), config.getTransform(), group, null, null, sink);
		int found = 0;
		PropertyMap properties = config.getProperties();
		// Slots past the station keys are ignored, so two stations at most are counted.
		for (int slot = 0; best != null && slot < best.length && slot < STATION_KEYS.length; slot++) {
			if (best[slot] == null) {
				continue;
			}
			found++;
			// Without properties the stations can only be reported, even when not proposing.
			if (propose || properties == null) {
				sink.report(config.getDisplayName() + ": " + STATION_KEYS[slot] + " " + best[slot].getName());
			} else if (!preserveExisting || properties.get(STATION_KEYS[slot]) == null) {
				properties.put(STATION_KEYS[slot], best[slot].getName());
			}
		}
		// Applied only when something was found and not just proposed; stations left alone by
		// preserveExisting still count as found.
		if (found > 0 && !propose) {
			config.applyChanges();
		}
		setProgress(100);
		return found;
	}
}
