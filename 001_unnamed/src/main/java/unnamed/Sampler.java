package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Collects the points scattered over shapes, with the spacing along the surface (x) and across it (y). */
public class Sampler
{
	private final double spacingX;
	private final double spacingY;
	private final Random random;
	private final List<Cell> cells = new ArrayList<>();

	public Sampler(double spacingX, double spacingY, long seed)
	{
		this.spacingX = spacingX;
		this.spacingY = spacingY;
		// Seeded, so the same seed always gives the same sequence of draws.
		this.random = new Random(seed);
	}

	public double getSpacingX()
	{
		return spacingX;
	}

	public double getSpacingY()
	{
		return spacingY;
	}

	public Random getRandom()
	{
		return random;
	}

	public void add(Cell cell)
	{
		cells.add(cell);
	}

	public List<Cell> getCells()
	{
		// This is the live list, not a copy. Cells keep the order in which they were added.
		return cells;
	}
}
