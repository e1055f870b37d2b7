/*
 * Runnable that calls Worker.execute() on whichever thread runs it.
 */
package unnamed;

class BackgroundTask implements Runnable
{
  @Override
  public void run()
  {
    Worker.execute();
  }
}
