/*
 * Runs one region fit on a shared pool with one daemon thread per processor. execute() queues the
 * task, and run() builds the region through ShapeGenerator.createResult. It then stores the region
 * in the shared results map under its index and sets that index's flag. The flag is set even when
 * the fit returns null or throws a runtime exception, so whoever waits on the flags is always
 * released. The caller must put an AtomicBoolean for the index into flags before the task runs, or
 * the final step fails.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import geometry.Point3Like;

/** Fits a region at one band width in the background; it puts the region in the map and raises its flag when done. */
public class ShapeTask implements Runnable
{
	/**
	 * Daemon threads let the program exit while fits are still queued or running.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
			Math.max(1, Runtime.getRuntime().availableProcessors()), r -> {
				Thread t = new Thread(r, "shape-task");
				t.setDaemon(true);
				return t;
			});

	private final Object owner;
	private final Path resultsDir;
	private final double band;
	private final Frame frame;
	private final double bodyRadius;
	private final List<Item> corpus;
	private final String tag;
	private final double radius;
	private final double depth;
	private final double height;
	private final Point3Like origin;
	private final boolean aligned;
	private final Map<Integer, AtomicBoolean> flags;
	private final int index;
	private final Map<Integer, Region> results;

	public ShapeTask(Object owner, Path resultsDir, double band, Frame frame, double bodyRadius, List<Item> corpus,
			String tag, double radius, double depth, double height, Point3Like origin, boolean aligned,
			Map<Integer, AtomicBoolean> flags, int index, Map<Integer, Region> results)
	{
		this.owner = owner;
		this.resultsDir = resultsDir;
		this.band = band;
		this.frame = frame;
		this.bodyRadius = bodyRadius;
		this.corpus = corpus;
		this.tag = tag;
		this.radius = radius;
		this.depth = depth;
		this.height = height;
		this.origin = origin;
		this.aligned = aligned;
		this.flags = flags;
		this.index = index;
		this.results = results;
	}

	public void execute()
	{
		EXECUTOR.execute(this);
	}

	@Override
	public void run()
	{
		try
		{
			// Each task writes under its own subfolder named tag_index, for example tag "pipe" and
			// index 3 give "pipe_3"; there is none when no results folder is given.
			Path dir = (resultsDir != null) ? resultsDir.resolve(tag + "_" + index) : null;
			// The probe's outer radius is Sizing.top, 1.5 times the radius or the seed radius when
			// the radius is not positive. The angle is π/4 for aligned fits and π/2 otherwise.
			Region region = ShapeGenerator.createResult(frame, radius, bodyRadius, corpus, tag, Sizing.top(radius), depth,
					height, origin, aligned, dir, band, aligned ? Math.PI / 4.0 : Math.PI / 2.0);
			if (region != null)
			{
				region.getAxisFit();
				// Several workers put into the same map at once, so writes are serialised on the
				// map itself.
				synchronized (results)
				{
					results.put(index, region);
				}
			}
		}
		catch (RuntimeException e)
		{
			Log2.logger.error(Log2.stackTrace(e));
		}
		finally
		{
			// Runs on success, on a null region and after a logged failure alike.
			flags.get(index).set(true);
		}
	}
}
