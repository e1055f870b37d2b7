package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** A feature the licence grants. */
public final class Token
{
	private static final Logger LOG = LogManager.getLogger(Token.class);

	private final String name;

	public Token(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Reports that a window was opened without any granted feature. */
	public static void signal(String context)
	{
		// An empty context gives the bare message. A null context throws NullPointerException.
		LOG.warn("no licensed features" + (context.isEmpty() ? "" : ": " + context));
	}
}
