/*
 * Logs the message at debug level and does nothing else.
 */
package unnamed;

final class EditorFallback
{
	private EditorFallback()
	{
	}

	static void handle(String message)
	{
		Log.logger.debug(message);
	}
}
