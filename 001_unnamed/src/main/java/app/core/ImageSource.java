/*
 * Reports a Filter and opens an input stream, which may throw IOException.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Filter;

public interface ImageSource
{
	Filter getFormat();

	InputStream openStream() throws IOException;
}
