package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The session the views show: their location, and the layers and scan stations registered with the context. */
public class ViewSession {
	private final AppContext3 context;

	public ViewSession(AppContext3 context) {
		this.context = context;
	}

	/** The location the views show: the last registered one, or null. */
	public Location current() {
		return context.getLocation();
	}

	/** The registered cloud layers; only the shown ones when visibleOnly is set. */
	public List<CloudLayer> listLayers(boolean visibleOnly) {
		// In registration order from the application state, not from the context; hidden layers
		// are left out only when visibleOnly is set.
		List<CloudLayer> layers = new ArrayList<>();
		for (Object o : AppState.getInstance().getRegistered()) {
			if (o instanceof CloudLayer layer && !(visibleOnly && layer.isHidden())) {
				layers.add(layer);
			}
		}
		return layers;
	}

	/** The registered scan stations (the data layers); only those holding a point cloud when scansOnly is set. */
	public List<Layer> listStations(boolean scansOnly) {
		// In registration order; layers without a point cloud are left out only when scansOnly is
		// set.
		List<Layer> stations = new ArrayList<>();
		for (Object o : AppState.getInstance().getRegistered()) {
			if (o instanceof Layer station && !(scansOnly && station.getPointCloud() == null)) {
				stations.add(station);
			}
		}
		return stations;
	}
}
