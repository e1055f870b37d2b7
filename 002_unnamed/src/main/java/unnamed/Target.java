package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.Coord2;

/** What a shape-building job works on and where its results go; it can be cancelled. */
public class Target {
	public List<Object> items = new ArrayList<>();
	public Coord2 start;
	public Project project;
	public boolean appendToExistingChain;
	public int overlapBudget;
	public Path resultsDir;
	public Object config;
	public Document3 document;
	public String label;
	/**
	 * Volatile so a cancel from another thread is seen by the working thread without locking.
	 * Nothing here clears it again.
	 */
	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
