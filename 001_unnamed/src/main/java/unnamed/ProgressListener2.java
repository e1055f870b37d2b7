/*
 * When its task reaches DONE without being cancelled, passes the task's file to the task's
 * handler. A failed task is only logged at debug level, and other states are ignored.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker.StateValue;

/** Hands the file of a finished read task to the task's handler. */
class ProgressListener2 implements PropertyChangeListener
{
	final FileReadTask task;

	ProgressListener2(FileReadTask task)
	{
		this.task = task;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		if (!"state".equals(event.getPropertyName()) || event.getNewValue() != StateValue.DONE || task.isCancelled())
			return;
		try
		{
			// The state is already DONE, so get returns the result without waiting.
			task.handler.handle(task.get());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}
	}
}
