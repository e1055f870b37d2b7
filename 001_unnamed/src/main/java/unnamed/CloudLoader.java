package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Loads the point cache of an imported cloud in the background: the cache file lists the parts the import wrote
 * (path, size and checksum a line); each part becomes a node of the loaded cloud data.
 */
public class CloudLoader {
	private final Object context;
	private final PointSetBase cloud;
	private final Path file;
	private volatile CloudData data;
	private volatile boolean loading;
	private volatile float progress;
	private volatile boolean active = true;

	public CloudLoader(Object context, PointSetBase cloud, Path file) {
		this.context = context;
		this.cloud = cloud;
		this.file = file;
	}

	/** True when there is no readable cache file to load. */
	public boolean isInvalid() {
		// Checked before loading; read would fail on such a file anyway with an IOException.
		return file == null || !Files.isRegularFile(file) || !Files.isReadable(file);
	}

	/** Starts loading; the handler gets this loader when the data is there (or null when loading failed). */
	public CompletableFuture<Boolean> loadAsync(Predicate<CloudLoader> onLoaded) {
		// Set on the calling thread, so isLoading is already true when loadAsync returns.
		loading = true;
		progress = 0f;
		return CompletableFuture.supplyAsync(() -> {
			try {
				data = read();
				return onLoaded.test(this);
			} catch (IOException e) {
				Log.logger.error(file + ": " + e.getMessage());
				// On a read failure the handler gets null, and data keeps its earlier value.
				return onLoaded.test(null);
			} finally {
				// In finally, so loading ends and progress reaches 1 even after a failure or when
				// the handler throws.
				loading = false;
				progress = 1f;
			}
		});
	}

	private CloudData read() throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		Path dir = file.getParent();
		Node3 root = new Node3(file.getFileName().toString(), 0, List.of());
		for (int i = 0; i < lines.size(); i++) {
			String[] fields = lines.get(i).split("\t");
			// Lines with fewer than three tab-separated fields or an empty path are skipped, such
			// as blank lines. Size and checksum are not checked here.
			if (fields.length >= 3 && !fields[0].isEmpty()) {
				// Part paths are resolved against the folder of the cache file.
				Path part = dir != null ? dir.resolve(fields[0]) : Path.of(fields[0]);
				if (!Files.isRegularFile(part)) {
					throw new IOException("missing part " + part);
				}
				root.addChild(new Node3(fields[0], 1, List.of()));
			}
			progress = (i + 1f) / lines.size();
		}
		return new CloudData(root);
	}

	public Object getContext() {
		return context;
	}

	public PointSetBase getCloud() {
		return cloud;
	}

	public Path getFile() {
		return file;
	}

	/** The loaded data; null until loading has finished. */
	public CloudData getData() {
		return data;
	}

	public boolean isLoading() {
		return loading;
	}

	/** How far loading has come, from 0 to 1. */
	public float getProgress() {
		return progress;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
