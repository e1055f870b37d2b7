package app.core;

import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Resolves image files into pictures; one shared instance serves the whole program. */
public class Resolver {
	public static final Resolver INSTANCE = new Resolver();
	/**
	 * All four names refer to the same object.
	 */
	public static final Resolver DEFAULT = INSTANCE;
	public static final Resolver instance = INSTANCE;
	public static final Resolver shared = INSTANCE;
	/** The OpenCL resources of the nodes of point trees. */
	public static final ResourceHandle.Registry registry = new ResourceHandle.Registry();

	private volatile boolean initialized;

	/** Threads for loading: one per processor. */
	public static int poolSize() {
		return Math.max(1, Runtime.getRuntime().availableProcessors());
	}

	public synchronized void initialize() {
		// Runs once until reset; with the cache off, ImageIO does not buffer reads in temporary
		// files, and scanning picks up readers added to the class path.
		if (!initialized) {
			ImageIO.setUseCache(false);
			ImageIO.scanForPlugins();
			initialized = true;
		}
	}

	public Picture load(Path path) {
		// Does not initialize ImageIO; open does.
		return new Picture(path);
	}

	/** The picture of an image file, read when asked for. */
	public Picture open(Path path) {
		initialize();
		return load(path);
	}

	/** The resource a locator points at, inside the application's package or on disk. */
	public Resource resolve(Locator locator) {
		return locator.open();
	}

	/** Makes writers for a picture. */
	public Writers forPicture(Picture picture) {
		// Each call gives a new ImageWriter on the picture's path.
		return settings -> new ImageWriter(picture.getPath());
	}

	@FunctionalInterface
	public interface Writers {
		ImageWriter createWriter(Settings<?> settings);
	}

	/**
	 * The next open runs initialize again.
	 */
	public synchronized void reset() {
		initialized = false;
	}
}
