package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2d;

/** A grid of square cells over the plane; points are binned into cells and neighbouring occupied cells grouped. */
public class Raster
{
	private final Point2f corner;
	private final int columns;
	private final int rows;
	private final double cellSize;
	private final boolean diagonal;
	private final Cluster[] cells;
	/**
	 * Group id of each cell, 0 where the cell belongs to no group.
	 */
	private final int[] labels;
	private int minCount = 1;
	/**
	 * Null until grouped; fill resets it so the next read groups afresh.
	 */
	private Map<Integer, List<Cluster>> groups;

	/**
	 * @param corner   lower left corner of the grid
	 * @param diagonal whether cells touching only at a corner belong to the same group
	 */
	public Raster(Point2f corner, int columns, int rows, double cellSize, boolean diagonal)
	{
		this.corner = new Point2f(corner);
		this.columns = columns;
		this.rows = rows;
		this.cellSize = cellSize;
		this.diagonal = diagonal;
		// Cells are kept row by row: cell (x, y) is at index y * columns + x.
		this.cells = new Cluster[columns * rows];
		this.labels = new int[columns * rows];
	}

	public int width()
	{
		return columns;
	}

	public int height()
	{
		return rows;
	}

	/** The cell (column, row) a point of the plane falls into. */
	public Point2i cellAt(double x, double y)
	{
		// floor rather than a cast, so a point half a cell left of the corner gets column -1, not
		// 0.
		return new Point2i((int) Math.floor((x - corner.x) / cellSize), (int) Math.floor((y - corner.y) / cellSize));
	}

	/**
	 * Bins the points into the cells.
	 *
	 * @param minCount    points a cell needs to count as occupied
	 * @param weights     weight of each point, or null for one each
	 * @param clamp       put points outside the grid into the nearest border cell instead of dropping them
	 * @param keepIndices record the index of each point in its cell
	 */
	public void fill(List<? extends Tuple2d> points, int minCount, double[] weights, boolean clamp, boolean keepIndices)
	{
		this.minCount = Math.max(1, minCount);
		groups = null;
		// Points are added to what earlier calls left in the cells; nothing is cleared.
		for (int index = 0; index < points.size(); index++) {
			Tuple2d p = points.get(index);
			Point2i cell = cellAt(p.x, p.y);
			if (clamp) {
				cell.x = Math.max(0, Math.min(columns - 1, cell.x));
				cell.y = Math.max(0, Math.min(rows - 1, cell.y));
			} else if (cell.x < 0 || cell.y < 0 || cell.x >= columns || cell.y >= rows)
				continue;
			int i = cell.y * columns + cell.x;
			if (cells[i] == null)
				cells[i] = new Cluster(cell.x, cell.y);
			// Without keepIndices every point is recorded with index -1; those entries are removed
			// below.
			cells[i].add(new Point2d(p.x, p.y), keepIndices ? index : -1, weights == null ? 1.0 : weights[index]);
		}
		if (!keepIndices)
			for (Cluster c : cells)
				if (c != null)
					c.indices().removeIf(i -> i < 0);
	}

	/** Same as {@link #fill}. */
	public void render(List<? extends Tuple2d> points, int minCount, double[] weights, boolean clamp, boolean keepIndices)
	{
		fill(points, minCount, weights, clamp, keepIndices);
	}

	private boolean occupied(int x, int y)
	{
		if (x < 0 || y < 0 || x >= columns || y >= rows)
			return false;
		Cluster c = cells[y * columns + x];
		// Outside the grid counts as unoccupied, so neighbour tests need no bounds check; cells
		// below minCount never join a group.
		return c != null && c.size() >= minCount;
	}

	/** Groups the occupied cells that touch each other; group ids start at 1. */
	public void cluster()
	{
		groups = new LinkedHashMap<>();
		// Cleared so that regrouping after new points starts from no labels.
		java.util.Arrays.fill(labels, 0);
		int next = 0;
		Deque<Integer> queue = new ArrayDeque<>();
		// Ids follow scan order, so group 1 holds the occupied cell with the lowest index,
		// starting at row 0.
		for (int start = 0; start < cells.length; start++) {
			if (labels[start] != 0 || !occupied(start % columns, start / columns))
				continue;
			int id = ++next;
			List<Cluster> members = new ArrayList<>();
			// A cell is labelled when queued, not when taken out, so it is never queued twice.
			labels[start] = id;
			queue.add(start);
			while (!queue.isEmpty()) {
				int i = queue.poll();
				members.add(cells[i]);
				int x = i % columns, y = i / columns;
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++) {
						// Skips the cell itself and, without diagonal, the four corner neighbours.
						if ((dx == 0 && dy == 0) || (!diagonal && dx != 0 && dy != 0))
							continue;
						int nx = x + dx, ny = y + dy;
						if (!occupied(nx, ny) || labels[ny * columns + nx] != 0)
							continue;
						labels[ny * columns + nx] = id;
						queue.add(ny * columns + nx);
					}
			}
			groups.put(id, members);
		}
	}

	/** The groups of cells, by id; groups them first when needed. */
	public Map<Integer, List<Cluster>> getGroups()
	{
		if (groups == null)
			cluster();
		return groups;
	}

	public Map<Integer, List<Cluster>> clusters()
	{
		return getGroups();
	}

	/** The ids of the groups with a cell within the given distance (in cells) of a cell. */
	public List<Integer> clustersNear(int column, int row, int radiusX, int radiusY)
	{
		// Makes sure the labels match the current cells before they are read.
		getGroups();
		Set<Integer> ids = new LinkedHashSet<>();
		// The window is clipped to the grid: radius 1 around (0, 0) looks at only four cells.
		for (int y = row - radiusY; y <= row + radiusY; y++)
			for (int x = column - radiusX; x <= column + radiusX; x++)
				if (x >= 0 && y >= 0 && x < columns && y < rows && labels[y * columns + x] != 0)
					ids.add(labels[y * columns + x]);
		return new ArrayList<>(ids);
	}

	/** Scales the cell weights so that the heaviest cell weighs one. */
	public void normalize()
	{
		double max = maxWeight();
		// With no cell of positive weight nothing is scaled, which also avoids dividing by zero.
		if (max <= 0.0)
			return;
		for (Cluster c : cells)
			if (c != null)
				c.scale(1.0 / max);
	}

	/** Drops the spare room of the cell lists. */
	public void trim()
	{
		for (Cluster c : cells)
			if (c != null)
				c.trim();
	}

	private double maxWeight()
	{
		double max = 0.0;
		for (Cluster c : cells)
			if (c != null)
				max = Math.max(max, c.getWeight());
		return max;
	}

	/**
	 * Draws the cells of the groups, one colour per group, brighter the heavier the cell; row 0 at the bottom.
	 *
	 * @param minBrightness brightness of the lightest occupied cell, in percent
	 */
	public BufferedImage render(Map<Integer, List<Cluster>> groups, int width, int height, int minBrightness)
	{
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		double max = maxWeight();
		double sx = (double) image.getWidth() / columns;
		double sy = (double) image.getHeight() / rows;
		float low = Math.max(0, Math.min(100, minBrightness)) / 100f;
		int n = Math.max(1, groups.size());
		int g = 0;
		for (List<Cluster> members : groups.values()) {
			// Hues are spread evenly over the groups: four groups get 0, 0.25, 0.5 and 0.75.
			float hue = (float) g++ / n;
			for (Cluster c : members) {
				float value = max > 0.0 ? (float) (c.getWeight() / max) : 1f;
				// Brightness runs from low to 1: with minBrightness 20 a cell of half the top
				// weight gets 0.2 + 0.8 * 0.5 = 0.6.
				int rgb = Color.HSBtoRGB(hue, 0.8f, low + (1f - low) * value);
				// Each cell covers at least one pixel even when the image is smaller than the
				// grid.
				int x0 = (int) (c.getPosition() * sx), x1 = Math.max(x0 + 1, (int) ((c.getPosition() + 1) * sx));
				// Rows are flipped so row 0 lies at the bottom; y0 stays at least one pixel above
				// y1.
				int y1 = image.getHeight() - (int) (c.getRow() * sy), y0 = Math.min(y1 - 1, image.getHeight() - (int) ((c.getRow() + 1) * sy));
				for (int y = Math.max(0, y0); y < Math.min(image.getHeight(), y1); y++)
					for (int x = x0; x < Math.min(image.getWidth(), x1); x++)
						image.setRGB(x, y, rgb);
			}
		}
		return image;
	}

	/** Writes the grouped cells as an image, in the format of the file's extension (PNG without one). */
	public boolean save(String path, int minBrightness)
	{
		// One pixel per cell.
		BufferedImage image = render(getGroups(), columns, rows, minBrightness);
		int dot = path.lastIndexOf('.');
		// A dot before the last separator belongs to a directory name, so "a.b/c" is written as
		// PNG.
		String format = dot < 0 || dot < path.lastIndexOf(File.separatorChar) ? "png" : path.substring(dot + 1);
		try {
			// ImageIO.write returns false when no writer knows the format; PNG is then written to
			// the same path.
			if (ImageIO.write(image, format, new File(path)) || ImageIO.write(image, "png", new File(path)))
				return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
		return false;
	}
}
