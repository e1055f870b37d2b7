package app.core;

import java.nio.file.Path;

/** What is known about a file: its name suffix and content type. */
public final class ConversionResult
{
	private final Path path;
	private final String suffix;
	private final String contentType;

	/**
	 * Made by Registry2.convert; there the suffix is lower case without the dot, and the content
	 * type is never null.
	 */
	ConversionResult(Path path, String suffix, String contentType)
	{
		this.path = path;
		this.suffix = suffix;
		this.contentType = contentType;
	}

	public Path getPath()
	{
		return path;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getContentType()
	{
		return contentType;
	}

	@Override
	public String toString()
	{
		return path + " (" + contentType + ')';
	}
}
