/*
 * Keeps a name, the current ImageResource, an observer, the last user command and a refresh
 * counter. Visibility lives in the nested State. apply records the command, turns HIDE or SHOW
 * into a visibility change, and reports whether visibility differs from the previous report.
 * loadTexture turns a picture's asynchronously loaded image into a Java 3D texture.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

import app.core.ImageWriter;
import app.core.Picture;
import core.ImageResource;
import core.TextureSource;

/** A displayed image layer: it loads its textures from pictures and keeps track of what is shown. */
public class Illusion {

	/**
	 * Default factory: an ImageWriter for the source's path.
	 */
	public static final Factory FACTORY = source -> new ImageWriter(source.getPath());

	@FunctionalInterface
	public interface Factory {
		ImageWriter create(TextureSource source);
	}

	public interface Observer {
		void detach(Illusion illusion);
	}

	/**
	 * Visibility flags guarded by the State's own lock, which is separate from the Illusion lock
	 * used by refresh; depthLoaded is only stored and read.
	 */
	public static class State {
		private boolean visible = true;
		private boolean lastVisible = true;
		private boolean depthLoaded;

		/**
		 * Compares visibility with its value at the previous call, then records it, so only the
		 * first call after a change sees true. After setVisible(false) it gives true, and a second
		 * call gives false.
		 */
		public synchronized boolean visibilityChanged() {
			boolean changed = visible != lastVisible;
			lastVisible = visible;
			return changed;
		}

		public synchronized void setVisible(boolean visible) {
			this.visible = visible;
		}

		public synchronized void setDepthLoaded(boolean depthLoaded) {
			this.depthLoaded = depthLoaded;
		}

		public synchronized boolean isDepthLoaded() {
			return depthLoaded;
		}
	}

	private final String name;
	private final State state = new State();
	private Observer observer;
	private ImageResource resource;
	/**
	 * NONE until apply runs; getSummary shows it, e.g. "sky (HIDE)".
	 */
	private UserCommand lastCommand = UserCommand.NONE;
	private long refreshCount;

	public Illusion(String name) {
		this.name = name;
	}

	public State getState() {
		return state;
	}

	public String getSummary() {
		return name + " (" + lastCommand + ")";
	}

	public Observer getObserver() {
		return observer;
	}

	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	public boolean accept(ImageResource resource) {
		// A null resource is refused and the current one is kept.
		if (resource == null)
			return false;
		this.resource = resource;
		return true;
	}

	public ImageResource getResource() {
		return resource;
	}

	public CompletableFuture<Texture> loadTexture(Picture picture) {
		// The conversion runs when the picture's load completes. An image that loads as null gives
		// a null texture, not a failed future.
		return picture.load().thenApply(image -> image == null ? null : toTexture(image));
	}

	private static Texture toTexture(BufferedImage image) {
		return new TextureLoader(image).getTexture();
	}

	public boolean apply(UserCommand command, Candidate type, ZoomAction zoom, MediaContainer container) {
		// A null command is stored as NONE. Any command other than HIDE or SHOW leaves visibility
		// alone, and the result is then false unless an earlier setVisible change is still
		// unreported.
		lastCommand = command == null ? UserCommand.NONE : command;
		if (lastCommand == UserCommand.HIDE)
			state.setVisible(false);
		else if (lastCommand == UserCommand.SHOW)
			state.setVisible(true);
		return state.visibilityChanged();
	}

	/**
	 * Only counts refreshes; getRefreshCount reads the count under the same lock.
	 */
	public synchronized void refresh() {
		refreshCount++;
	}

	public synchronized long getRefreshCount() {
		return refreshCount;
	}
}
