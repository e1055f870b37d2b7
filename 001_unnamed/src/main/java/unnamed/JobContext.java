/*
 * Carries the path a job works on in a public, mutable field.
 */
package unnamed;

import java.nio.file.Path;

public class JobContext
{
	public Path path;

	public JobContext(Path path)
	{
		this.path = path;
	}
}
