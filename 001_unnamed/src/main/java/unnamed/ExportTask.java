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
		return new ArrayList<>(entries);
	}

	/** Hands each entry to the action until the action or the job stops; the number of entries done. */
	public int processEach(EntryAction action) throws IOException {
		int done = 0;
		for (ExportEntry entry : getEntries()) {
			if (!running.getAsBoolean()) {
				break;
			}
			done++;
			if (!action.apply(entry)) {
				break;
			}
		}
		return done;
	}
}
