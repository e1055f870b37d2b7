package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;

/** The points that fell into one cell of a {@link Raster}. */
public class Cluster
{
	private final int column;
	private final int row;
	private final List<Point2d> points = new ArrayList<>();
	private final List<Integer> indices = new ArrayList<>();
	private double weight;

	public Cluster(int column, int row)
	{
		this.column = column;
		this.row = row;
	}

	/**
	 * The weight is the sum of the point weights, and indices stay in step with points.
	 */
	void add(Point2d point, int index, double pointWeight)
	{
		points.add(point);
		indices.add(index);
		weight += pointWeight;
	}

	void scale(double factor)
	{
		// Scales the summed weight: 3 points of weight 1 scaled by 0.5 give 1.5.
		weight *= factor;
	}

	/**
	 * Both casts hold because the lists are created as ArrayList. Trimming drops their spare
	 * capacity once filling is done.
	 */
	void trim()
	{
		((ArrayList<Point2d>) points).trimToSize();
		((ArrayList<Integer>) indices).trimToSize();
	}

	/** The column of the cell. */
	public int getPosition()
	{
		return column;
	}

	public int getRow()
	{
		return row;
	}

	public List<Point2d> getPoints()
	{
		return points;
	}

	/** The indices of the points in the list the raster was filled from. */
	public List<Integer> indices()
	{
		return indices;
	}

	public double getWeight()
	{
		return weight;
	}

	public int size()
	{
		return points.size();
	}
}
