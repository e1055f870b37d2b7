package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Coord2C;
import geometry.Point2Like;
import geometry.Point2f;

/** A raster over a plane: each cell keeps the indices of the points that fall in it. */
public class Grid
{
	private final Point2f origin;
	private final int cols;
	private final int rows;
	private final double cellSize;
	private final boolean wrap;
	/**
	 * Keyed by row * cols + col; fill puts a single Cell under each key it touches.
	 */
	private final Map<Integer, List<Cell>> cells = new HashMap<>();
	private boolean finished;

	public Grid(Point2f origin, int cols, int rows, double cellSize, boolean wrap)
	{
		this.origin = origin;
		this.cols = cols;
		this.rows = rows;
		this.cellSize = cellSize;
		this.wrap = wrap;
	}

	/**
	 * Puts the index of each point into its cell; {@code step} takes every step-th point, {@code keepEmpty} leaves a cell
	 * for points outside the grid at its border, {@code replace} empties the grid first.
	 */
	public void fill(List<?> points, int step, Object progress, boolean keepEmpty, boolean replace)
	{
		if (replace)
		{
			cells.clear();
		}
		// A step of 0 or less acts as 1; the stored indices are positions in points.
		for (int i = 0; i < points.size(); i += Math.max(step, 1))
		{
			Point2Like p = (Point2Like) points.get(i);
			Coord2C c = toGrid(p.getX(), p.getY());
			if (!inside(c.x, c.y))
			{
				if (!keepEmpty)
				{
					continue;
				}
				// Clamped to the nearest border cell: a point left of the grid lands in column 0
				// of its row.
				c = new Coord2C(Math.max(0, Math.min(cols - 1, c.x)), Math.max(0, Math.min(rows - 1, c.y)));
			}
			List<Cell> list = cells.computeIfAbsent(c.y * cols + c.x, k -> new ArrayList<>());
			if (list.isEmpty())
			{
				list.add(new Cell());
			}
			list.get(0).getIndices().add(i);
		}
	}

	public void finish()
	{
		finished = true;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/** The column and row of the plane point. */
	public Coord2C toGrid(double x, double y)
	{
		// floor rather than a cast, so a point half a cell left of the origin gives column -1, not
		// 0.
		return new Coord2C((int) Math.floor((x - origin.x) / cellSize), (int) Math.floor((y - origin.y) / cellSize));
	}

	private boolean inside(int col, int row)
	{
		return col >= 0 && row >= 0 && col < cols && row < rows;
	}

	/** The indices of the filled cells within the reach of the cell. */
	public List<Integer> neighbors(int col, int row, int reachX, int reachY)
	{
		List<Integer> result = new ArrayList<>();
		for (int dy = -reachY; dy <= reachY; dy++)
		{
			for (int dx = -reachX; dx <= reachX; dx++)
			{
				int c = col + dx;
				int r = row + dy;
				if (wrap)
				{
					// With wrap, a reach past an edge continues on the opposite side; floorMod
					// turns -1 into cols - 1.
					c = Math.floorMod(c, cols);
					r = Math.floorMod(r, rows);
				}
				if (inside(c, r) && cells.containsKey(r * cols + c))
				{
					result.add(r * cols + c);
				}
			}
		}
		return result;
	}

	public Map<Integer, List<Cell>> getCells()
	{
		return cells;
	}

	public int getWidth()
	{
		return cols;
	}

	public int getHeight()
	{
		return rows;
	}

	/** The grid as a grey image, one pixel a cell, row 0 at the bottom; a cell of {@code max} points or more is white. */
	public BufferedImage render(Map<Integer, List<Cell>> cells, int width, int height, int max)
	{
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		for (Map.Entry<Integer, List<Cell>> e : cells.entrySet())
		{
			// Inverse of fill's key: col = key % cols, row = key / cols.
			int col = e.getKey() % cols;
			int row = e.getKey() / cols;
			int n = 0;
			for (Cell c : e.getValue())
			{
				n += c.getIndices().size();
			}
			// Linear up to 255: max 10 and 4 points gives 102; a max of 0 or less makes every
			// filled cell white.
			int grey = Math.min(255, max > 0 ? n * 255 / max : 255);
			if (col < width && row < height)
			{
				// Rows flip so row 0 is the image's bottom line; cells beyond width or height are
				// skipped.
				image.setRGB(col, height - 1 - row, (grey << 16) | (grey << 8) | grey);
			}
		}
		return image;
	}
}
