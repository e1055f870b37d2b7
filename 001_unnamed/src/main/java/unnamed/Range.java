/*
 * An interval of two doubles with no ordering enforced, so min may exceed max. It also gives
 * whole-number views of its ends.
 */
package unnamed;

import java.util.Objects;

public class Range
{
	private double min;
	private double max;

	public Range(double min, double max)
	{
		this.min = min;
		this.max = max;
	}

	public Range(Range other)
	{
		this(other.min, other.max);
	}

	public double getMin()
	{
		return min;
	}

	public void setMin(double min)
	{
		this.min = min;
	}

	public double getMax()
	{
		return max;
	}

	public void setMax(double max)
	{
		this.max = max;
	}

	public void set(Range other)
	{
		this.min = other.min;
		this.max = other.max;
	}

	public double lower()
	{
		return min;
	}

	public double upper()
	{
		return max;
	}

	public long start()
	{
		// The cast cuts toward zero. For [1.9, 4.2], start is 1, end is 4 and size is 3. For
		// [-1.5, 2.5], start is -1, end is 2 and size is also 3.
		return (long) min;
	}

	public long end()
	{
		return (long) max;
	}

	public long size()
	{
		return end() - start();
	}

	@Override
	public boolean equals(Object o)
	{
		// Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0. This matches
		// how the boxed values hash in hashCode.
		return o instanceof Range that && Double.compare(min, that.min) == 0 && Double.compare(max, that.max) == 0;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(min, max);
	}

	@Override
	public String toString()
	{
		return "[" + min + ", " + max + "]";
	}
}
