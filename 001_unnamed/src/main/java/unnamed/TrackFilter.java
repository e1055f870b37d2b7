package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point3d;

/**
 * Counts values in equal slices along an axis; or, made from tracks, finds the tracks that pass near a point through
 * a grid of cubic cells.
 */
public class TrackFilter
{
	private final int[] counts;
	private final double cellSize;
	private final double start;
	private final Map<Long, Cell> cells = new HashMap<>();

	/** Slices of the given size from the start on. */
	public TrackFilter(int sliceCount, double sliceSize, double start)
	{
		// A negative count gives no slices.
		this.counts = new int[Math.max(0, sliceCount)];
		// The slice size shares the cell-size field.
		this.cellSize = sliceSize;
		this.start = start;
	}

	/**
	 * A grid of cells of the given size over the tracks.
	 *
	 * @param clip only track points in this box, or all without one
	 */
	public TrackFilter(List<Track> tracks, double cellSize, BoundingBox clip)
	{
		this.counts = new int[0];
		this.cellSize = cellSize;
		this.start = 0.0;
		for (Track track : tracks) {
			Point3d previous = null;
			for (Point3d p : track.getPoints()) {
				// A point outside the box breaks the path, so no segment bridges the gap.
				if (clip != null && !inside(clip, p)) {
					previous = null;
					continue;
				}
				// The first point of a run marks only its own cell.
				if (previous == null)
					cell(p).add(track);
				else {
					// every cell the segment passes through
					int steps = (int) Math.ceil(2.0 * previous.distance(p) / cellSize);
					for (int s = 1; s <= steps; s++) {
						Point3d q = new Point3d();
						q.interpolate(previous, p, (double) s / steps);
						cell(q).add(track);
					}
				}
				previous = p;
			}
		}
	}

	private static boolean inside(BoundingBox box, Point3d p)
	{
		Point3d min = box.getMin(), max = box.getMax();
		return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z;
	}

	private long key(long i, long j, long k)
	{
		// Each index keeps its low 21 bits, so indices 2^21 apart share a key. A negative index
		// like -1 becomes 0x1FFFFF, the same way for storing and querying.
		return ((i & 0x1FFFFF) << 42) | ((j & 0x1FFFFF) << 21) | (k & 0x1FFFFF);
	}

	private Cell cell(Point3d p)
	{
		// Floor puts negative coordinates in the lower cell: -0.5 with cell 1 gives index -1.
		long key = key((long) Math.floor(p.x / cellSize), (long) Math.floor(p.y / cellSize), (long) Math.floor(p.z / cellSize));
		return cells.computeIfAbsent(key, k -> new Cell());
	}

	/** The cells with tracks in the cell of the point and in the cells around it. */
	public List<Flags2> query(double x, double y, double z)
	{
		// Looks at the 27 cells around the point. One track may come back in several cells.
		long i = (long) Math.floor(x / cellSize), j = (long) Math.floor(y / cellSize), k = (long) Math.floor(z / cellSize);
		List<Flags2> found = new ArrayList<>();
		for (long di = -1; di <= 1; di++)
			for (long dj = -1; dj <= 1; dj++)
				for (long dk = -1; dk <= 1; dk++) {
					Cell cell = cells.get(key(i + di, j + dj, k + dk));
					if (cell != null)
						found.add(cell);
				}
		return found;
	}

	/** Counts a value in its slice; values outside the slices are not counted. */
	public void add(double value)
	{
		// With start 0, size 10 and 5 slices, 49.9 lands in slice 4. Both 50 and -0.1 are dropped.
		int slice = (int) Math.floor((value - start) / cellSize);
		if (slice >= 0 && slice < counts.length)
			counts[slice]++;
	}

	public int count(int slice)
	{
		// No bounds check; an index outside 0 to size-1 throws.
		return counts[slice];
	}

	public int size()
	{
		return counts.length;
	}

	/** The largest count of a slice. */
	public int max()
	{
		// Zero when there are no slices.
		int max = 0;
		for (int c : counts)
			max = Math.max(max, c);
		return max;
	}

	/**
	 * Writes the counts of the first slices as a bar chart, scaled to the given largest count, with the marked slices
	 * drawn as red lines; in the format of the file's extension (PNG without one).
	 */
	public boolean save(int slices, int max, String path, List<Integer> marks)
	{
		// At least one pixel wide, even with no slices.
		int width = Math.max(1, Math.min(slices, counts.length));
		int height = 100;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		for (int x = 0; x < width && x < counts.length; x++) {
			// Counts are capped at max. With max 50, a count of 25 gives 50 px and 80 gives 100
			// px. A max of 0 or less gives no bars.
			int bar = max <= 0 ? 0 : (int) Math.round((double) Math.min(counts[x], max) / max * height);
			// The line includes both ends, so a zero bar still marks the bottom pixel.
			g.drawLine(x, height - 1, x, height - bar);
		}
		g.setColor(Color.RED);
		if (marks != null)
			for (Integer mark : marks)
				if (mark != null && mark >= 0 && mark < width)
					g.drawLine(mark, 0, mark, height - 1);
		g.dispose();
		int dot = path.lastIndexOf('.');
		// A dot before the last separator belongs to a folder, so the format falls back to PNG.
		// Only the platform separator is checked.
		String format = dot < 0 || dot < path.lastIndexOf(File.separatorChar) ? "png" : path.substring(dot + 1);
		try {
			// ImageIO returns false when no writer fits the format; the same file is then written
			// as PNG.
			if (ImageIO.write(image, format, new File(path)))
				return true;
			if (ImageIO.write(image, "png", new File(path)))
				return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
		return false;
	}

	/** The tracks that pass through one cell; its elements are the tracks' layers. */
	private static final class Cell implements Flags2
	{
		/**
		 * Each track is kept once, in the order it was first added.
		 */
		private final Set<Track> tracks = new LinkedHashSet<>();

		void add(Track track)
		{
			tracks.add(track);
		}

		@Override
		public double weight()
		{
			// The weight is the number of distinct tracks in the cell.
			return tracks.size();
		}

		@Override
		public void forEachElement(Consumer<Object> action)
		{
			for (Track track : tracks)
				track.forEachDataItem(action);
		}
	}
}
