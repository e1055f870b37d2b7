/*
 * Runs one profile fit on a shared pool with one daemon thread per processor. run asks
 * ContourBuilder.solveOrientation for a profile, fits its best line and puts it into the shared
 * map under its index. It then raises the index's flag in finished, whether the fit succeeded,
 * returned null or threw.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jogamp.vecmath.Point3d;

/** Fits a pipe profile at one band width in the background; it puts the profile in the map and raises its flag when done. */
public class ProfileTask implements Runnable {
	/**
	 * The threads are daemons, so queued or running fits do not keep the program from exiting.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
			Math.max(1, Runtime.getRuntime().availableProcessors()), r -> {
				Thread t = new Thread(r, "profile-task");
				t.setDaemon(true);
				return t;
			});

	private final Object owner;
	private final Path path;
	private final double band;
	private final Camera frame;
	private final double section;
	private final List<NodeKeys> nodes;
	private final String name;
	private final double width;
	private final double minSpacing;
	private final double maxSpacing;
	private final Point3d reference;
	private final boolean flip;
	private final Map<Integer, AtomicBoolean> finished;
	private final int index;
	private final Map<Integer, PipeProfile> profiles;

	public ProfileTask(Object owner, Path path, double band, Camera frame, double section, List<NodeKeys> nodes, String name,
			double width, double minSpacing, double maxSpacing, Point3d reference, boolean flip,
			Map<Integer, AtomicBoolean> finished, int index, Map<Integer, PipeProfile> profiles) {
		this.owner = owner;
		this.path = path;
		this.band = band;
		this.frame = frame;
		this.section = section;
		this.nodes = nodes;
		this.name = name;
		this.width = width;
		this.minSpacing = minSpacing;
		this.maxSpacing = maxSpacing;
		this.reference = reference;
		this.flip = flip;
		this.finished = finished;
		this.index = index;
		this.profiles = profiles;
	}

	public void execute() {
		EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		try {
			// With no path, dir is null; with path /out, name "pipe" and index 2, it is
			// /out/pipe_2.
			Path dir = path != null ? path.resolve(name + "_" + index) : null;
			PipeProfile profile = ContourBuilder.solveOrientation(frame, width, section, nodes, name, MathParams.sectionSize(width),
					minSpacing, maxSpacing, reference, flip, dir, band, flip ? Math.PI / 4.0 : Math.PI / 2.0);
			if (profile != null) {
				profile.bestLine();
				// Tasks with other indices write to the same map, so each put locks the map
				// itself; readers need the same lock.
				synchronized (profiles) {
					profiles.put(index, profile);
				}
			}
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
		} finally {
			// The flag is set in finally, so it goes up even after an exception. finished must
			// already hold a flag for this index, or this line throws NullPointerException.
			finished.get(index).set(true);
		}
	}
}
