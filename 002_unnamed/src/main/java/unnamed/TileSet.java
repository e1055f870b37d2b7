package unnamed;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import app.storage.CacheContext;
import app.storage.ImageFuture;
import app.storage.ResourceLocation;
import app.storage.ResourceScope;

/** The tiles an image is cut into, stored one file each in a folder. */
public class TileSet {
	private final Path folder;
	private final String name;
	private final CacheContext cacheContext = new CacheContext();
	/**
	 * Keyed by job and guarded by getFuture's lock.
	 */
	private final Map<ImageJob, ImageFuture> futures = new EnumMap<>(ImageJob.class);

	public TileSet(Path folder, String name) {
		this.folder = folder;
		this.name = name;
	}

	/** The image file a job writes for this set's image. */
	public Path jobPath(ImageJob job) {
		// For name "scan" and job PREVIEW this gives scan_preview.png.
		return folder.resolve(name + "_" + job.name().toLowerCase() + ".png");
	}

	/** The image of the job, read on first use; one per job. */
	public synchronized ImageFuture getFuture(ImageJob job) {
		// At most one future per job. All of them share this set's cache context.
		return futures.computeIfAbsent(job,
				j -> new ImageFuture(ResourceLocation.of(ResourceScope.FILE_SYSTEM, jobPath(j)), cacheContext));
	}

	/** The file of the tile at the row and column: prefix, name, kind, row and column, then the suffix. */
	public static Path tilePath(int row, int col, Path folder, String prefix, String suffix, String name, String kind) {
		// Prefix "t_", name "scan", kind "rgb", row 2, col 3, suffix ".png" gives
		// t_scan_rgb_2_3.png. Nothing separates prefix from name.
		return folder.resolve(prefix + name + "_" + kind + "_" + row + "_" + col + suffix);
	}
}
