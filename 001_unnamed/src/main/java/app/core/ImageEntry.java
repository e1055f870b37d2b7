/*
 * Package-private holder pairing a source path and a ZipFile with a Filter, the latter reached
 * through a read-only accessor.
 */
package app.core;

import java.nio.file.Path;
import java.util.zip.ZipFile;

import unnamed.Filter;

final class ImageEntry
{
	final Path source;
	final ZipFile header;
	private final Filter format;

	ImageEntry(Path source, ZipFile header, Filter format)
	{
		this.source = source;
		this.header = header;
		this.format = format;
	}

	Filter format()
	{
		return format;
	}
}
