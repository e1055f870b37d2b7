/*
 * Stateless singleton that reports a file's lowercase suffix and its probed content type.
 */
package app.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/** Determines the type of files. */
public final class Registry2
{
	public static final Registry2 INSTANCE = new Registry2();

	private Registry2()
	{
	}

	public ConversionResult convert(Path path)
	{
		Path name = path.getFileName();
		String fileName = name == null ? "" : name.toString();
		int dot = fileName.lastIndexOf('.');
		// Text after the last dot, lowercased: Photo.JPG gives jpg, archive.tar.gz gives gz, and a
		// name without a dot gives an empty suffix.
		String suffix = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
		String type;
		try
		{
			type = Files.probeContentType(path);
		}
		catch (IOException e)
		{
			type = null;
		}
		// An unknown type or a failed probe falls back to application/octet-stream.
		return new ConversionResult(path, suffix, type == null ? "application/octet-stream" : type);
	}
}
