package unnamed;

/** Tells which location the running engine is working in. */
public final class LocationService {
	private static final LocationService INSTANCE = new LocationService();

	private LocationService() {
	}

	public static LocationService getInstance() {
		return INSTANCE;
	}

	public Location getCurrentLocation() {
		// Asks the engine on every call, so a change of location shows at once.
		return Engine.currentLocation();
	}
}
