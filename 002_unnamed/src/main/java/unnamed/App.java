/*
 * Holds one shared Services object with a DocumentHost and a Store. The Store maps absolute file
 * paths to their ExportOptions, and each ExportOptions to the last MessageLog attached to it; both
 * maps are concurrent.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class App {
	private static final Services SERVICES = new Services();

	public static Services services() {
		return SERVICES;
	}

	public void prepareDialog() {
		services().host();
	}

	public static class Services {
		private final DocumentHost host = new DocumentHost();
		private final Store store = new Store();

		public DocumentHost host() {
			return host;
		}

		public Store store() {
			return store;
		}
	}

	public static class Store {
		private final Map<Path, ExportOptions> entries = new ConcurrentHashMap<>();
		private final Map<ExportOptions, MessageLog> messages = new ConcurrentHashMap<>();

		public ExportOptions open(Path path) {
			// Keys are absolute, so relative and absolute spellings of one file share an entry;
			// the first open registers the options, and later opens return the same object.
			return entries.computeIfAbsent(path.toAbsolutePath(), key -> ExportOptions.register(path, null));
		}

		public void update(ExportOptions options) {
			if (options != null && options.getPath() != null) {
				// Stores the options under their own absolute path, which replaces any earlier
				// options for that file.
				entries.put(options.getPath().toAbsolutePath(), options);
			}
		}

		/** The known options of the file, or null. */
		public ExportOptions find(Path path) {
			return path == null ? null : entries.get(path.toAbsolutePath());
		}

		/** Keeps the log of the last action taken on the shared file with its options. */
		public void attachMessage(ExportOptions options, MessageLog log) {
			if (options != null) {
				messages.put(options, log);
				update(options);
			}
		}

		public MessageLog getMessage(ExportOptions options) {
			return messages.get(options);
		}

		public void updateState(ExportOptions options, EntryState state) {
			if (options != null) {
				options.setEntryState(state);
				update(options);
			}
		}

		/** Reads the known files again and forgets those that are gone. */
		public void refresh() {
			// Entries without a path, or whose file no longer exists, are removed first, so that
			// only the files present at that moment are refreshed.
			entries.values().removeIf(options -> options.getPath() == null || !java.nio.file.Files.exists(options.getPath()));
			entries.values().forEach(ExportOptions::refresh);
		}

		public void save(ExportOptions options) {
			update(options);
			if (options != null) {
				options.refresh();
			}
		}
	}
}
