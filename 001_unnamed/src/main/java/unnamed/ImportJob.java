package unnamed;

import java.nio.file.Path;

/** The reading of shapes from a file: where they come from. */
public class ImportJob
{
	private final Path source;

	/**
	 * Holds only the path. Nothing is opened here.
	 */
	public ImportJob(Path source)
	{
		this.source = source;
	}

	public Path getSource()
	{
		return source;
	}
}
