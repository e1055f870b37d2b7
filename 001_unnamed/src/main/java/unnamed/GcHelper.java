/*
 * Reports heap use and garbage-collection totals: runGc compares used heap before and after asking
 * for a collection, and the two counters sum over every collector.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

public final class GcHelper {

	private GcHelper() {
	}

	public static void runGc(boolean log) {
		long before = usedMemory();
		System.gc();
		// Integer division truncates to whole megabytes, so 1.5 MB freed logs as 1, and heap
		// growth during the call logs a negative figure.
		if (log)
			Log.logger.info("GC freed " + (before - usedMemory()) / (1024 * 1024) + " MB");
	}

	private static long usedMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.totalMemory() - rt.freeMemory();
	}

	public static long getCollectionCount() {
		long count = 0;
		// A collector reports -1 when its count is undefined, and clamping to zero keeps such a
		// collector from lowering the sum.
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
			count += Math.max(0, gc.getCollectionCount());
		return count;
	}

	public static long getCollectionTime() {
		long time = 0;
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
			time += Math.max(0, gc.getCollectionTime());
		return time;
	}

	public static String format(long value) {
		return String.format("%,d", value);
	}

	public static String formatElapsed(String label, long startMillis) {
		return label + Log.formatDuration(System.currentTimeMillis() - startMillis);
	}

	public static void logDuration(String label, long startMillis) {
		Log.logger.info(formatElapsed(label, startMillis));
	}
}
