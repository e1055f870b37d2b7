/*
 * A name paired with its source file, both fixed once built.
 */
package unnamed;

import java.io.File;

public class PathEntry
{
	public final String name;
	public final File source;

	public PathEntry(String name, File source)
	{
		this.name = name;
		this.source = source;
	}
}
