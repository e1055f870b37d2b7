/*
 * Wraps an ExportFormat switch, or a name with a point count when built without one. It also keeps
 * render and upload timing statistics and a map of applied states, all shared by every instance.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Feature {
	public static final Feature CloudSegmentation = new Feature(ExportFormat.CloudSegmentation);
	public static final Feature DebugMode = new Feature(ExportFormat.DebugMode);
	public static final Feature PLATINE_DETECTION = new Feature(ExportFormat.PLATINE_DETECTION);

	/**
	 * DoubleSummaryStatistics is not thread-safe, so callers recording from several threads must
	 * guard it.
	 */
	private static final DoubleSummaryStatistics renderTimeStats = new DoubleSummaryStatistics();
	private static final DoubleSummaryStatistics uploadTimeStats = new DoubleSummaryStatistics();
	private static final Map<Object, Object> applied = new ConcurrentHashMap<>();

	private final ExportFormat flag;
	private final String name;
	private long pointCount;

	public Feature(ExportFormat flag) {
		this.flag = flag;
		this.name = flag.name();
	}

	public Feature(String name, long pointCount) {
		this.flag = null;
		this.name = name;
		this.pointCount = pointCount;
	}

	/**
	 * False for name-based features, whose flag is null.
	 */
	public boolean isEnabled() {
		return flag != null && flag.isEnabled();
	}

	public boolean isSupported() {
		return flag != null && flag.isSupported();
	}

	public String getName() {
		return name;
	}

	public long getPointCount() {
		return pointCount;
	}

	public static DoubleSummaryStatistics getRenderTimeStats() {
		return renderTimeStats;
	}

	public static DoubleSummaryStatistics getUploadTimeStats() {
		return uploadTimeStats;
	}

	public static void apply(Map<?, ?> states) {
		for (Map.Entry<?, ?> entry : states.entrySet()) {
			// ConcurrentHashMap rejects null keys and values, so such entries are skipped; a later
			// value overwrites an earlier one for the same key.
			if (entry.getKey() != null && entry.getValue() != null) {
				applied.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Removes each key from the applied map, then empties the caller's map, which must therefore
	 * be mutable.
	 */
	public static void releaseAll(Map<Feature, Feature> constraints) {
		for (Feature feature : constraints.keySet()) {
			applied.remove(feature);
		}
		constraints.clear();
	}
}
