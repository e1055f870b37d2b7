package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** Gives each point source (by name) a number, in the order they are met. */
public class SourceStore {

	private final EncodeSettings settings;
	private final boolean readOnly;
	private final Map<String, Integer> ids = new LinkedHashMap<>();

	public SourceStore(EncodeSettings settings, boolean readOnly) {
		this.settings = settings;
		this.readOnly = readOnly;
	}

	/**
	 * Ids run 0, 1, 2 in first-seen order. A repeated name keeps its first id, and a read-only
	 * store never grows.
	 */
	public synchronized void register(String name) {
		if (!readOnly)
			ids.putIfAbsent(name, ids.size());
	}

	/** The number of the source; -1 when it is not registered. */
	public synchronized int idOf(String name) {
		Integer id = ids.get(name);
		return id == null ? -1 : id;
	}

	public synchronized int count() {
		return ids.size();
	}

	/** Registers the files of the folder as sources. */
	public void scan(Path dir) {
		if (dir == null || !Files.isDirectory(dir))
			return;
		try (Stream<Path> files = Files.list(dir)) {
			// Sorting the paths gives the same numbering on every scan of an unchanged folder.
			files.filter(Files::isRegularFile).sorted().forEach(p -> register(p.getFileName().toString()));
		} catch (IOException e) {
			// A failed listing is logged and the store keeps what it had.
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public EncodeSettings getSettings() {
		return settings;
	}

	public int indexOf(String name) {
		return idOf(name);
	}

	public int size() {
		return count();
	}
}
