/*
 * Keeps a static list of registered markers; both methods lock the class, and getAll returns an
 * array copy of the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MarkerRegistry {
	private static final List<Marker> markers = new ArrayList<>();

	private MarkerRegistry() {
	}

	public static synchronized void register(Marker marker) {
		markers.add(marker);
	}

	public static synchronized Marker[] getAll() {
		return markers.toArray(new Marker[0]);
	}
}
