package unnamed;

import java.util.List;

/** Where an end search found the boundary: the frame it searched in, the length it advances and the cross sections. */
public class CutResult
{
	private final Frame shape;
	private final double offset;
	private final double length;
	private final double binSize;
	private final int count;
	private final int index;
	/**
	 * Public, so callers read the cross sections without an accessor.
	 */
	public final List<?> samples;

	/**
	 * All values are stored as given, without range checks; the samples list itself is held.
	 */
	public CutResult(Frame shape, double offset, double length, double binSize, int count, int index, List<?> samples)
	{
		this.shape = shape;
		this.offset = offset;
		this.length = length;
		this.binSize = binSize;
		this.count = count;
		this.index = index;
		this.samples = samples;
	}

	public Frame shape()
	{
		return shape;
	}

	public double offset()
	{
		return offset;
	}

	/** How far the end moves. */
	public double step()
	{
		return length;
	}

	public double binSize()
	{
		return binSize;
	}

	/** The number of bins searched. */
	public int count()
	{
		return count;
	}

	/** The bin of the boundary. */
	public int index()
	{
		return index;
	}
}
