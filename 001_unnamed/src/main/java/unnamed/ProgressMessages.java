/*
 * Holds the single shared Messages entry for the progress reset key.
 */
package unnamed;

final class ProgressMessages
{
	static final Messages RESET = new Messages("progress.reset");

	private ProgressMessages()
	{
	}
}
