/*
 * An image file on disk with its owning node, a lazily built container of layer images kept beside
 * it, and a pixel size read once from the file. update reloads a layer through the container,
 * refreshes the size when the main image loads, then notifies the registered listeners and drops
 * those answering false. Width and height are -1 until first asked for.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import app.core.LoadMode;
import app.core.Picture;
import app.core.Settings;

/** A source image file and the derived images kept beside it. */
public class SourceItem {

	private static final List<String> EXTENSIONS = List.of("jpg", "jpeg", "png", "bmp", "gif");

	private final Path path;
	private final Node2 item;
	private final boolean readOnlyMedia;
	private final List<Settings<SourceItem>> listeners = new CopyOnWriteArrayList<>();
	private MediaContainer media;
	private int width = -1;
	private int height = -1;

	public SourceItem(Path path, Node2 item, boolean readOnlyMedia) {
		this.path = path;
		this.item = item;
		this.readOnlyMedia = readOnlyMedia;
	}

	public static Predicate<Path> sourceFilter() {
		return p -> {
			if (!Files.isRegularFile(p))
				return false;
			String name = p.getFileName().toString();
			int dot = name.lastIndexOf('.');
			// dot > 0 rejects names without a dot and names like ".png" that are only an
			// extension; "Photo.JPG" passes because the extension is lowercased.
			return dot > 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		};
	}

	/** The item this source belongs to. */
	public Node2 getOwner() {
		return item;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		String name = path.getFileName().toString();
		int dot = name.lastIndexOf('.');
		// Only the last extension is removed, so "a.b.png" gives "a.b"; a leading-dot name is kept
		// whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The source as text: the path of the image file. */
	public String getValue() {
		return path.toString();
	}

	public boolean isReadOnlyMedia() {
		return readOnlyMedia;
	}

	public synchronized MediaContainer getMedia() {
		// Built once, and only while the file exists; otherwise null is returned and a later call
		// tries again.
		if (media == null && Files.isRegularFile(path)) {
			final Path dir = path.getParent();
			media = new MediaContainer(dir, item) {
				@Override
				public Path getLayerPath(Candidate candidate) {
					if (candidate == Candidate.IMAGE)
						return path;
					// Every candidate other than IMAGE maps to a file in the same folder named by
					// the base name, an underscore and the lowercased candidate text, with the PNG
					// type's extension.
					return dir.resolve(SourceItem.this.getName() + "_" + String.valueOf(candidate).toLowerCase(Locale.ROOT)
							+ "." + ImageType.PNG.extension());
				}
			};
		}
		return media;
	}

	public int getWidth() {
		readSize();
		return width;
	}

	public int getHeight() {
		readSize();
		return height;
	}

	private synchronized void readSize() {
		// width >= 0 marks the size as read; setting both to 0 first means an unreadable file
		// yields 0 instead of being read on every call.
		if (width >= 0)
			return;
		width = 0;
		height = 0;
		try (ImageInputStream in = ImageIO.createImageInputStream(path.toFile())) {
			Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers != null && readers.hasNext()) {
				ImageReader reader = readers.next();
				try {
					reader.setInput(in);
					width = reader.getWidth(0);
					height = reader.getHeight(0);
				} finally {
					reader.dispose();
				}
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public void register(Settings<SourceItem> listener) {
		listeners.add(listener);
	}

	public void unregister(Settings<SourceItem> listener) {
		listeners.remove(listener);
	}

	/** Reloads a layer and tells the registered listeners; a listener answering false is dropped. */
	public void update(LoadMode mode, Candidate candidate) {
		MediaContainer container = getMedia();
		if (container != null) {
			Picture picture = container.loadPicture(candidate, mode);
			// Only a loaded main image replaces the cached size; other layers never change it.
			if (candidate == Candidate.IMAGE && picture.isLoaded()) {
				width = picture.getImage().getWidth();
				height = picture.getImage().getHeight();
			}
		}
		// The copy-on-write list lets listeners be removed inside this loop, which keeps walking
		// the snapshot it started with.
		for (Settings<SourceItem> listener : listeners) {
			if (!listener.accept(this))
				listeners.remove(listener);
		}
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
