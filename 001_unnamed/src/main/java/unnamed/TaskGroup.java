package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The tasks of one job, reported together. */
public class TaskGroup {
	private final String name;
	private final List<Object> tasks = new ArrayList<>();

	public TaskGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void add(Object task) {
		tasks.add(task);
	}

	public List<Object> getTasks() {
		return tasks;
	}
}
