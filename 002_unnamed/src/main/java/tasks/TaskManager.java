/*
 * One shared registry that makes an ErrorSink for each task title and keeps every one of them;
 * both methods lock the instance.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorSink;

/** Keeps the logs of the tasks the application runs. */
public final class TaskManager
{
	private static final TaskManager INSTANCE = new TaskManager();

	private final List<ErrorSink> tasks = new ArrayList<>();

	private TaskManager()
	{
	}

	public static TaskManager getInstance()
	{
		return INSTANCE;
	}

	public synchronized ErrorSink createTask(String title)
	{
		ErrorSink task = new ErrorSink(title);
		tasks.add(task);
		return task;
	}

	public synchronized List<ErrorSink> getTasks()
	{
		// Returns a copy, so callers can iterate over it while other threads add tasks.
		return new ArrayList<>(tasks);
	}
}
