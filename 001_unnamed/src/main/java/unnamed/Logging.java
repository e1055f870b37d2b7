/*
 * Holds the shared log4j logger named "export"; the class has no instances.
 */
package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Logging
{
	public static final Logger LOG = LogManager.getLogger("export");

	private Logging()
	{
	}
}
