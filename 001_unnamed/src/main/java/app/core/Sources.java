/*
 * Non-instantiable holder of one shared empty ImageSource whose format is null and whose
 * openStream returns a fresh zero-length stream on every call.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.Filter;

public final class Sources
{
	private static final ImageSource EMPTY = new ImageSource()
	{
		@Override
		public Filter getFormat()
		{
			return null;
		}

		@Override
		public InputStream openStream()
		{
			return new ByteArrayInputStream(new byte[0]);
		}
	};

	private Sources()
	{
	}

	public static ImageSource empty()
	{
		return EMPTY;
	}
}
