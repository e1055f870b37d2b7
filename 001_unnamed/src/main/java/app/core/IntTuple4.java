/*
 * A four-int tuple whose first two values, width and height, must be non-negative, while depth and
 * extent may take any value. Several constructors fill it from vecmath tuples, and the static of
 * method chooses a constructor by the number and runtime types of its arguments. Error and
 * toString text comes from the messages table built in the static block.
 */
package app.core;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import geometry.IntTuple;
import org.jogamp.vecmath.Tuple2i;
import org.jogamp.vecmath.Tuple4i;

public
final class IntTuple4 extends IntTuple
{
	public IntTuple4(int width, int height, int depth, int extent)
	{
		super(width, height, depth, extent);
		
		// This check runs after the superclass has stored all four values. For example, (3, -1)
		// throws, while (3, 1, -5, -5) is accepted.
		if (width < 0 || height < 0) throw new IllegalArgumentException(messages[1]);
	}
	
	public
	IntTuple4(int width, int height)
	{
		// Depth and extent default to zero.
		this(width, height, 0, 0);
	}
	
	public
	IntTuple4(Tuple2i xy)
	{
		this(xy.x, xy.y);
	}
	
	public
	IntTuple4(Tuple4i tuple)
	{
		this(tuple.x, tuple.y, tuple.z, tuple.w);
	}
	
	public IntTuple4(Tuple2i xy, int z, int w)
	{
		this(xy.x, xy.y, z, w);
	}
	
	public IntTuple4(Tuple2i xy, Tuple2i zw)
	{
		this(xy, zw.x, zw.y);
	}
	
	/**
	 * With no arguments it returns null. With one argument it chooses by runtime type, and any
	 * other single argument throws ExceptionInInitializerError.
	 */
	static
	IntTuple4
	of(Object... more)
	{
		switch (more.length)
		{
			case 0:
			{
				return null;
			}
			case 1:
			{
				if (more[0] instanceof Tuple4i) return new IntTuple4((Tuple4i) more[0]);
				if (more[0] instanceof Tuple2i) return new IntTuple4((Tuple2i) more[0]);
				// Rectangle is itself a Rectangle2D, so it is left out here and handled below.
				// This branch uses the corners, each cut toward zero: a Rectangle2D.Double(1.5,
				// 2.7, 3, 4) gives (1, 2, 4, 6).
				if (more[0] instanceof Rectangle2D && !(more[0] instanceof Rectangle))
				{
					Rectangle2D r2d = (Rectangle2D) more[0];
					return new IntTuple4((int) r2d.getMinX(), (int) r2d.getMinY(), (int) r2d.getMaxX(), (int) r2d.getMaxY());
				}
				if (more[0] instanceof Rectangle)
				{
					Rectangle r = (Rectangle) more[0];
					// A Rectangle gives its position and size, not its far corner.
					return new IntTuple4(r.x, r.y, r.width, r.height);
				}
				else throw new ExceptionInInitializerError(messages[0] + Arrays.toString(more));
			}
			case 2:
			{
				if (more[0] instanceof Tuple2i && more[1] instanceof Tuple2i) return new IntTuple4((Tuple2i) more[0], (Tuple2i) more[1]);
				// The (int) casts unbox Integers. Any other type throws ClassCastException, and a
				// null throws NullPointerException.
				return new IntTuple4((int) more[0], (int) more[1]);
			}
			case 3:
			{
				return new IntTuple4((Tuple2i) more[0], (int) more[1], (int) more[2]);
			}
			default:
			{
				// With four or more arguments only the first four are used, and the rest are
				// ignored.
				return new IntTuple4((int) more[0], (int) more[1], (int) more[2], (int) more[3]);
			}
		}
	}
	
	public int depth()
	{
		return getZ();
	}
	
	public int extent()
	{
		return getW();
	}
	
	@Override
	public String toString()
	{
		return String.format(messages[2], x, y, z, w);
	}

	// @off
	private static
	final String[]
	messages;

	// Decodes the obfuscated message table.
	static
	{
		// Three entries, decoded in a single pass with key 28 and chunks marked by length
		// characters.
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u001b';
		int position = -1;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				switch (index % 7)
				{
					case 0: salt = 85; break;
					case 1: salt = 35; break;
					case 2: salt = 4; break;
					case 3: salt = 50; break;
					case 4: salt = 29; break;
					case 5: salt = 84; break;
					default: salt = 26; break;
				}
				chars[index] = (char) (chars[index] ^ (28 ^ salt));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// Stops as soon as the data has no characters left.
			if (position >= dataLength) break;
			chunkLength = data.charAt(position);
		}
		messages = decoded;
	}
	// @on
}
