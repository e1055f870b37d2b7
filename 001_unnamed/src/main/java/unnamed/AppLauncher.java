/*
 * Runnable that builds the main window, logging any construction exception at debug level instead
 * of propagating it.
 */
package unnamed;

class AppLauncher implements Runnable
{
	public void run()
	{
		try
		{
			new MainWindow4();
		}
		catch (Exception exception)
		{
			Log.logger.debug(Log.getStackTrace(exception));
		}
	}
}
