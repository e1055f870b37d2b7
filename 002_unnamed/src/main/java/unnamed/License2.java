package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The licence of a location, granting its content, with the files an export puts under its assets. No licence store
 * exists, so none is ever found.
 */
public class License2 {
	private final Asset rootNode;
	private final List<Entry> entries = new ArrayList<>();
	private boolean busy;

	public License2(Asset rootNode) {
		this.rootNode = rootNode;
	}

	public Asset getRootNode() {
		return rootNode;
	}

	/** The asset of that name below the licence's root; a new one there where it has none. */
	public Asset getAsset(String name) {
		if (rootNode == null) {
			// Without a root, the asset is new on every call and kept nowhere.
			return new Asset(name, null);
		}
		for (Asset child : rootNode.getChildren()) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		// The new asset joins the root, so a later call with the same name finds it.
		Asset asset = new Asset(name, rootNode.getBaseDirectory());
		rootNode.add(asset);
		return asset;
	}

	/** Puts the item's file under the asset; with {@code replace} the asset's earlier file goes. */
	public void add(Item3 item, Asset asset, boolean replace, ExportMode mode) {
		if (replace) {
			// Matches the asset by identity, not by equals.
			entries.removeIf(entry -> entry.asset == asset);
		}
		entries.add(new Entry(item, asset, mode));
	}

	/** Whether a file of the licence already lies at the path. */
	public boolean isIncluded(Path path) {
		// A null path gives false.
		return path != null && entries.stream().anyMatch(entry -> path.equals(entry.item.getPath()));
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** The task that hands on the files put in so far. */
	public Task getTask() {
		// The task gets a copy, so entries added after this call are not in it.
		return new Task(this, new ArrayList<>(entries));
	}

	/** A file of the licence: the item it comes from and the asset it goes under. */
	public static class Entry {
		private final Item3 item;
		private final Asset asset;
		private final ExportMode mode;

		Entry(Item3 item, Asset asset, ExportMode mode) {
			this.item = item;
			this.asset = asset;
			this.mode = mode;
		}

		public Item3 getItem() {
			return item;
		}

		public Asset getAsset() {
			return asset;
		}

		public ExportMode getMode() {
			return mode;
		}

		/** The asset's file name, else the name of the item's file. */
		public String getFileName() {
			if (asset != null && asset.isViewable()) {
				return asset.getFileName();
			}
			Path path = item.getPath();
			return path != null && path.getFileName() != null ? path.getFileName().toString() : asset.getName();
		}

		/** Writes the item's image to the target in the target's format; a file that is no image is copied. */
		public Exporter getExporter() {
			return (target, entry) -> {
				try {
					BufferedImage image = ImageIO.read(entry.item.getPath().toFile());
					// ImageIO.read gives null for a file that is no image, and write gives false
					// when no writer takes the format; both cases fall back to a byte copy.
					if (image == null || !ImageIO.write(image, ImageFormat.forFile(target.toFile()).formatName(), target.toFile())) {
						// An existing target file is overwritten.
						Files.copy(entry.item.getPath(), target, StandardCopyOption.REPLACE_EXISTING);
					}
				} catch (IOException e) {
					// export cannot throw checked exceptions, so IO errors leave unchecked.
					throw new UncheckedIOException(e);
				}
			};
		}
	}

	public interface Exporter {
		void export(Path target, Entry entry);
	}

	/** Hands each file to a step, in order, until a step answers false; the licence is no longer busy then. */
	public static class Task {
		private final License2 license;
		private final List<Entry> entries;

		Task(License2 license, List<Entry> entries) {
			this.license = license;
			this.entries = entries;
		}

		public void whenDone(Predicate<Entry> step) {
			try {
				for (Entry entry : entries) {
					// Stops at the first entry a step rejects; later entries are not offered.
					if (!step.test(entry)) {
						break;
					}
				}
			} finally {
				// Busy is cleared even when a step throws.
				license.setBusy(false);
			}
		}
	}

	/** The licence held for the location; there is none to be had, so always null. */
	public static License2 lookup(Location location, boolean refresh) {
		return null;
	}

	public static String format(Tuple3d point) {
		// Locale.ROOT keeps the decimal point a dot: (1, 2.5, -0.1234) gives "1.000 2.500 -0.123".
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	public static String format(Tuple3f point) {
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}
}
