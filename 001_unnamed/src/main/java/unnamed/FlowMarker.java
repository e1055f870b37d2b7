package unnamed;

/** The marker of the flow in progress, as SubjectFrame keeps its token; none unless one is set. */
final class FlowMarker {
	/**
	 * Null until set; volatile, so every thread reads the latest marker.
	 */
	private static volatile String marker;

	private FlowMarker() {
	}

	static String get() {
		return marker;
	}

	static void set(String value) {
		marker = value;
	}
}
