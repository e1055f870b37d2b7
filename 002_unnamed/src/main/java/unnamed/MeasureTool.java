/*
 * Tracks a measurement with three flags: start makes it active and unpaused, finish ends it, and
 * toString checks finished, then inactive, then paused.
 */
package unnamed;

/** The state of a measurement in progress. */
public class MeasureTool
{
	private boolean active;
	private boolean paused;
	private boolean finished;

	public boolean isActive()
	{
		return active;
	}

	public void start()
	{
		active = true;
		paused = false;
		finished = false;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public void finish()
	{
		finished = true;
		// Clears active, so a finished tool reads as not active until start runs again.
		active = false;
	}

	@Override
	public String toString()
	{
		return finished ? "finished" : !active ? "inactive" : paused ? "paused" : "active";
	}
}
