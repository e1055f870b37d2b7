package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs tasks later, or again and again, on one shared daemon thread. */
public final class Scheduler {

	/**
	 * One thread runs every task, so tasks never overlap. Being a daemon, it never keeps the JVM
	 * from exiting.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "scheduler");
		t.setDaemon(true);
		return t;
	});

	private Scheduler() {
	}

	/** Runs the task every {@code periodMillis} milliseconds, the first time after one period. */
	public static ScheduledFuture<?> schedule(Runnable task, long periodMillis) {
		// Fixed delay: each run starts one period after the previous run ends. A slow task pushes
		// later runs back instead of bunching them.
		return executor.scheduleWithFixedDelay(guard(task), periodMillis, periodMillis, TimeUnit.MILLISECONDS);
	}

	/** Runs the task once after {@code delayNanos}; it may start up to {@code slackMillis} late. */
	public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long slackMillis) {
		return executor.schedule(guard(task), delayNanos, TimeUnit.NANOSECONDS);
	}

	/**
	 * A periodic task that throws is never run again by the executor. Logging the RuntimeException
	 * here keeps it scheduled; Errors still escape.
	 */
	private static Runnable guard(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		};
	}
}
