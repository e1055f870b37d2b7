package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The entries of an export job, worked through one by one while the job runs. */
public class ExportTask {
	/** What is done with each entry; false stops the task. */
	@FunctionalInterface
	public interface EntryAction {
		boolean apply(ExportEntry entry) throws IOException;
	}

	private final List<ExportEntry> entries = new ArrayList<>();
	private final BooleanSupplier running;

	public ExportTask(BooleanSupplier running) {
		this.running = running;
	}

	public synchronized void add(ExportEntry entry) {
		entries.add(entry);
	}

	public synchronized List<ExportEntry> getEntries() {
		// The copy is taken under the lock, so processEach can run while entries are added.
		// Entries added during a run wait for the next run.
		return new ArrayList<>(entries);
	}

	/** Hands each entry to the action until the action or the job stops; the number of entries done. */
	public int processEach(EntryAction action) throws IOException {
		int done = 0;
		for (ExportEntry entry : getEntries()) {
			if (!running.getAsBoolean()) {
				break;
			}
			// Counted before the action runs, so the entry whose action returned false is
			// included; e.g. stopping on the third entry returns 3.
			done++;
			if (!action.apply(entry)) {
				break;
			}
		}
		return done;
	}

	/** A task of the project's entries among the items; the flags and options are those of the caller's export. */
	public ExportTask(Project project, List<?> items, List<?> extras, boolean flagged, Flag flag, boolean layers,
			boolean assemblies, boolean workspace, boolean fonts, boolean overwrite, boolean open, Object owner) {
		// This task always runs; only items that are ExportEntry are taken.
		this(() -> true);
		for (Object item : items) {
			if (item instanceof ExportEntry entry) {
				add(entry);
			}
		}
	}

	/** Writes each entry by its writer to its relative path, in the background. */
	public void execute() {
		// Returns at once. An IO error is logged and ends the thread, and the remaining entries
		// are skipped.
		new Thread(() -> {
			try {
				processEach(entry -> {
					entry.getWriter().write(entry.getRelativePath(), entry);
					return true;
				});
			} catch (IOException e) {
				Log2.logger.error(Log2.toStackTrace(e));
			}
		}, "export").start();
	}
}
