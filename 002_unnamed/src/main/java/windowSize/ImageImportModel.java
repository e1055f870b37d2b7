package windowSize;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import app.storage.ImageSize;
import geometry.Matrix;
import unnamed.Asset;
import unnamed.ClImageRenderer;
import unnamed.ImageLoader;
import unnamed.Log;
import unnamed.LogSink;
import unnamed.Project;
import unnamed.RenderResult;
import unnamed.RenderStatus;
import unnamed.ScanLocator;
import unnamed.SourceType;

/**
 * What the image import dialog edits: a panorama for a place of the project, rendered from the scene (virtual views and
 * points of interest) or taken from a file, saved under a name in the project's folder.
 */
public class ImageImportModel {
	private final Project project;
	private Matrix4d transform;
	private SourceType mode;
	private ImageSize imageSize;
	private String name;
	private boolean automatic;
	private final boolean overwrite;
	private String description = "";
	private String filePath = "";
	private ClImageRenderer renderer;
	private volatile RenderStatus status = RenderStatus.UNKNOWN;
	private final AtomicInteger activeTasks = new AtomicInteger();

	private ImageImportModel(Project project, Matrix4d transform, SourceType mode, ImageSize imageSize, String name,
			boolean automatic, boolean overwrite) {
		this.project = project;
		// Copied, so later changes to the caller's matrix leave the model unchanged; null gives
		// the identity.
		this.transform = transform != null ? new Matrix4d(transform) : identity();
		this.mode = mode;
		// A null size falls back to the default dimension.
		this.imageSize = imageSize != null ? imageSize : ImageSize.defaultDim;
		// Kept untrimmed here; only setName trims.
		this.name = name != null ? name : "";
		this.automatic = automatic;
		this.overwrite = overwrite;
	}

	public static ImageImportModel create(Project project, Matrix4d transform, SourceType mode, ImageSize imageSize,
			String name, boolean automatic, boolean overwrite) {
		return new ImageImportModel(project, transform, mode, imageSize, name, automatic, overwrite);
	}

	private static Matrix4d identity() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	/** Whether the image is rendered from the scene (a virtual view or a point of interest) rather than taken from a file. */
	public boolean isPlayer() {
		return mode == SourceType.VIRTUAL || mode == SourceType.POI;
	}

	/** Only full-sphere panoramas are taken: twice as wide as high. */
	public static boolean isSupported(BufferedImage image) {
		// Height above 0 is checked first; 4096 × 2048 passes, 4096 × 2000 does not.
		return image != null && image.getHeight() > 0 && image.getWidth() == 2 * image.getHeight();
	}

	public SourceType getMode() {
		return mode;
	}

	public void setMode(SourceType mode) {
		this.mode = mode;
	}

	public ImageSize getImageSize() {
		return imageSize;
	}

	public void setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Trimmed, and null becomes empty, which checkName refuses.
		this.name = name != null ? name.trim() : "";
	}

	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public void setTransform(Matrix4d transform) {
		// A copy is kept; an existing renderer gets the new projection at once, a later one takes
		// it when made.
		this.transform = new Matrix4d(transform);
		if (renderer != null) {
			renderer.setProjection(new Matrix(transform));
		}
	}

	public ImageImportModel setDescription(String description) {
		this.description = description != null ? description : "";
		return this;
	}

	public ImageImportModel setFilePath(String filePath) {
		this.filePath = filePath != null ? filePath : "";
		return this;
	}

	/** The folder the images are saved in: the project's folder, else the user's home. */
	public Path getFolder() {
		Path directory = project != null ? project.getDirectory() : null;
		// Falls back to user.home when there is no project or the project has no folder.
		return directory != null ? directory : Paths.get(System.getProperty("user.home"));
	}

	private Path target() {
		// The stored name with the image format's extension, e.g. a name "hall" gives "hall"
		// followed by that extension.
		return getFolder().resolve(name + ClImageRenderer.imageFormat.getExtension());
	}

	/** Whether the name can be used: not empty, no folders, and no image of that name yet unless it may be made again. */
	public boolean checkName(boolean regenerateIfExists, String name) {
		// Checks the given name, not the stored one; blank names and any slash or backslash are
		// refused so the file stays in the folder.
		if (name == null || name.isBlank() || name.contains("/") || name.contains("\\")) {
			return false;
		}
		Path path = getFolder().resolve(name + ClImageRenderer.imageFormat.getExtension());
		// An existing file is accepted when regenerating was asked for or the model was made to
		// overwrite.
		return regenerateIfExists || overwrite || !Files.exists(path);
	}

	/** The renderer of the scene images; made for rendered images only. */
	public synchronized ClImageRenderer getRenderer() {
		// Stays null for a file source or without a project, which render() reports as UNPREPARED;
		// once made it is kept even if the mode changes later.
		if (renderer == null && isPlayer() && project != null) {
			renderer = new ClImageRenderer(new Matrix(transform), project);
		}
		return renderer;
	}

	/** Renders the image at the placement in the chosen size, in the background. */
	public CompletableFuture<RenderResult> render() {
		ClImageRenderer r = getRenderer();
		if (r == null) {
			status = RenderStatus.UNPREPARED;
			return CompletableFuture.completedFuture(RenderResult.of(status));
		}
		// Counted before the task is queued and undone in the finally, so getActiveTaskCount
		// includes waiting work and drops on success or failure.
		activeTasks.incrementAndGet();
		return CompletableFuture.supplyAsync(() -> {
			try {
				// transform and imageSize are read when the task runs, so a change made while it
				// waits is used.
				RenderResult result = r.render(new Matrix(transform), imageSize, LogSink.NOP);
				// status is volatile, so other threads see the result without locking.
				status = result.getStatus();
				return result;
			} finally {
				activeTasks.decrementAndGet();
			}
		});
	}

	/** The project's scans: the entries of its catalogue that have an image. */
	public List<Asset> getScans() {
		List<Asset> scans = new ArrayList<>();
		if (project != null && project.getLicense() != null) {
			collect(project.getLicense().getRootNode(), scans);
		}
		return scans;
	}

	/**
	 * Depth first, each node before its children; a null node ends that branch.
	 */
	private static void collect(Asset asset, List<Asset> scans) {
		if (asset == null) {
			return;
		}
		if (asset.isViewable()) {
			scans.add(asset);
		}
		for (Asset child : asset.getChildren()) {
			collect(child, scans);
		}
	}

	public List<Path> getScanPaths() {
		List<Path> paths = new ArrayList<>();
		for (Asset scan : getScans()) {
			// One path per scan, in the order of getScans.
			paths.add(scan.resolvePath(Paths.get(scan.getFileName()), null));
		}
		return paths;
	}

	/** The scan of the image's name, or null. */
	public Asset getScan() {
		// The first scan whose name equals the stored name wins.
		for (Asset scan : getScans()) {
			if (scan.getName().equals(name)) {
				return scan;
			}
		}
		return null;
	}

	public int getActiveTaskCount() {
		return activeTasks.get();
	}

	public RenderStatus getStatus() {
		return status;
	}

	/**
	 * Saves the image (the rendered one, else the source file) under the name in the folder, with its description and
	 * file path beside it, and notes the scan it belongs to at the image's place.
	 */
	public CompletableFuture<Void> save(RenderResult result, File source, Asset scan, boolean generating, LogSink sink) {
		activeTasks.incrementAndGet();
		// Runs on the common fork-join pool.
		return CompletableFuture.runAsync(() -> {
			try {
				Path target = target();
				BufferedImage image = result != null ? result.getImage() : null;
				// A rendered image wins over the source file; with neither, saving fails.
				if (image != null) {
					if (!ImageLoader.save(image, target, ClImageRenderer.imageFormat)) {
						throw new IOException("cannot write " + target);
					}
				} else if (source != null) {
					// REPLACE_EXISTING overwrites an image of the same name.
					Files.copy(source.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
				} else {
					throw new IOException("no image to save");
				}
				Properties properties = new Properties();
				properties.setProperty("description", description);
				properties.setProperty("file", filePath);
				// Written through a UTF-8 writer, so characters beyond Latin-1 are stored as they
				// are rather than escaped.
				try (Writer out = Files.newBufferedWriter(getFolder().resolve(name + ".properties"), StandardCharsets.UTF_8)) {
					properties.store(out, null);
				}
				if (scan != null) {
					scan.setProject(project);
					Point3d position = new Point3d();
					// The origin under the placement is the image's position; a translation of (2,
					// 3, 4) gives (2, 3, 4).
					transform.transform(position);
					ScanLocator.register(scan, position);
				}
				sink.info(target.toString());
				// Set only after the image, its properties and the scan note were all written.
				status = RenderStatus.SUCCESS;
			} catch (IOException | RuntimeException e) {
				Log.logger.error(Log.stackTrace(e));
				sink.error(String.valueOf(e.getMessage()));
				status = RenderStatus.EXCEPTION;
			} finally {
				activeTasks.decrementAndGet();
			}
		});
	}
}
