/*
 * An immutable point record: a key, float coordinates, two ints i and j, and a level.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

public class NodeKeys
{
	private final long key;
	private final float x;
	private final float y;
	private final float z;
	private final int i;
	private final int j;
	private final int level;

	public NodeKeys(long key, float x, float y, float z, int i, int j, int level)
	{
		this.key = key;
		this.x = x;
		this.y = y;
		this.z = z;
		this.i = i;
		this.j = j;
		this.level = level;
	}

	public long getKey()
	{
		return key;
	}

	public long getId()
	{
		return key;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getZ()
	{
		return z;
	}

	/**
	 * The double getters widen the stored floats and add no precision.
	 */
	public double getX2()
	{
		return x;
	}

	public double getY2()
	{
		return y;
	}

	public double getZ2()
	{
		return z;
	}

	public int getI()
	{
		return i;
	}

	public int getJ()
	{
		return j;
	}

	/**
	 * Compares against i only; j and level play no part.
	 */
	public boolean contains(int id)
	{
		return i == id;
	}

	public int level()
	{
		return level;
	}

	/**
	 * Returns the y coordinate.
	 */
	public double getHeight()
	{
		return y;
	}

	public Point3d getPosition()
	{
		// A new Point3d on each call, so callers may change it without affecting this record.
		return new Point3d(x, y, z);
	}

	public Point3d location()
	{
		return new Point3d(x, y, z);
	}
}
