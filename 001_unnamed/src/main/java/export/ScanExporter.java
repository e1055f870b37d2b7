/*
 * Writes one image as a PNG named after the exporter, into outputDir if one is set, else into
 * folder, else into the working directory. process checks in the background whether that directory
 * can take the file. export writes asynchronously and counts its running jobs, while run writes on
 * the calling thread and keeps its messages. Both go through writeImage, which sets the shared
 * volatile status. The name must be set before writing because it forms the file name.
 */
package export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Matrix4d;

import app.core.ResolutionKind;
import unnamed.Coords;
import unnamed.DockableItem;
import unnamed.ExportResult;
import unnamed.ExportStatus;
import unnamed.LogSink;
import unnamed.ProgressSink2;
import unnamed.ScanFormat;
import unnamed.ScanModel;

/** The export of one scan image: its name, folder, format, resolution and placement, and the jobs that write it. */
public class ScanExporter {

	/**
	 * This is both the file extension and the ImageIO format name, and the file name, the name
	 * check and the write all use it.
	 */
	static final String IMAGE_FORMAT = "png";

	private final Object container;
	private final List<DockableItem> targets = new ArrayList<>();
	/**
	 * This list is filled only by run, and getMessages returns a copy so readers get a snapshot.
	 */
	private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Counts export calls whose background write has not finished yet.
	 */
	private final AtomicInteger activeJobs = new AtomicInteger();
	private Matrix4d transform;
	private ScanFormat format;
	private ResolutionKind resolution;
	private String name;
	private String description;
	private String folder = "";
	private Path outputDir;
	private boolean option;
	private boolean overwrite;
	private volatile ExportStatus status = ExportStatus.UNKNOWN;

	private ScanExporter(Object container, Matrix4d transform, String name, ScanFormat format,
			ResolutionKind resolution, String description, boolean option, boolean overwrite) {
		this.container = container;
		// A null transform becomes the identity; any other transform is copied, so later changes
		// to the caller's matrix don't reach the exporter.
		this.transform = transform == null ? Coords.identity() : new Matrix4d(transform);
		// The name is kept non-null here because imageFile and isExisting use it directly.
		this.name = name == null ? "" : name;
		this.format = format;
		this.resolution = resolution;
		this.description = description;
		this.option = option;
		this.overwrite = overwrite;
		// A container that is a DockableItem becomes the first target.
		if (container instanceof DockableItem)
			targets.add((DockableItem) container);
	}

	public static ScanExporter create(Object container, Matrix4d transform, ScanFormat format,
			ResolutionKind resolution, String description, boolean option, boolean overwrite) {
		return new ScanExporter(container, transform, "", format, resolution, description, option, overwrite);
	}

	public static ScanExporter create(Object container, String name, ScanFormat format, ResolutionKind resolution,
			String description, boolean option, boolean overwrite) {
		return new ScanExporter(container, null, name, format, resolution, description, option, overwrite);
	}

	/** Whether the image can be a panorama: twice as wide as high. */
	public static boolean isSupported(BufferedImage image) {
		// Requiring a positive height rules out a 0x0 image, which would otherwise pass 0 == 2*0.
		// For example, 4096x2048 passes and 4096x4096 fails.
		return image != null && image.getHeight() > 0 && image.getWidth() == 2 * image.getHeight();
	}

	public Object getContainer() {
		return container;
	}

	public String getName() {
		return name;
	}

	public ScanExporter setName(String name) {
		this.name = name;
		return this;
	}

	public ScanExporter withName(String name) {
		return setName(name);
	}

	public ScanExporter setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public ScanExporter setFolder(String folder) {
		// null maps to empty, which getDirectory treats as the working directory.
		this.folder = folder == null ? "" : folder;
		return this;
	}

	public ScanExporter withOutputDir(String dir) {
		this.outputDir = Paths.get(dir);
		return this;
	}

	public ScanExporter setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
		return this;
	}

	public void setOption(boolean option) {
		this.option = option;
	}

	public boolean getOption() {
		return option;
	}

	public ScanFormat getFormat() {
		return format;
	}

	public void setFormat(ScanFormat format) {
		this.format = format;
	}

	public ResolutionKind getResolution() {
		return resolution;
	}

	public void setResolution(ResolutionKind resolution) {
		this.resolution = resolution;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = new Matrix4d(transform);
	}

	public ScanModel getScan() {
		// A model is returned only when the image file is already on disk, and it carries this
		// exporter's transform.
		return isExisting() ? ScanModel.DEFAULT.withTransform(transform) : null;
	}

	public Path getDirectory() {
		// outputDir comes first, then folder, then ".". For example, folder "scans" with no
		// outputDir gives scans/<name>.png relative to the working directory.
		if (outputDir != null)
			return outputDir;
		return Paths.get(folder.isEmpty() ? "." : folder);
	}

	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<>();
		paths.add(getDirectory());
		return paths;
	}

	public List<DockableItem> getTargets() {
		return targets;
	}

	public DockableItem getTarget() {
		// Returns the target that export inserted last, or else the container given at
		// construction.
		return targets.isEmpty() ? null : targets.get(0);
	}

	private Path imageFile() {
		return getDirectory().resolve(name + "." + IMAGE_FORMAT);
	}

	public boolean isExisting() {
		// An empty name counts as not existing and the file system is not checked.
		return !name.isEmpty() && Files.isRegularFile(imageFile());
	}

	public int getActiveJobs() {
		return activeJobs.get();
	}

	public ExportStatus getStatus() {
		return status;
	}

	public List<String> getMessages() {
		return new ArrayList<>(messages);
	}

	/** A name is valid when it is not empty, has no path characters, and (unless skipped) is not taken yet. */
	public boolean validateName(boolean skipExisting, String newName) {
		// Rejects null, blank, and any name containing a backslash, slash, colon, asterisk,
		// question mark, double quote, angle bracket or pipe. For example, "scan1" passes and
		// "a/b" fails.
		if (newName == null || newName.trim().isEmpty() || newName.matches(".*[\\\\/:*?\"<>|].*"))
			return false;
		// Checks newName, not the current name, against the current directory.
		return skipExisting || !Files.exists(getDirectory().resolve(newName + "." + IMAGE_FORMAT));
	}

	/** Checks that the folder can take the export. */
	public CompletableFuture<ExportResult> process() {
		return CompletableFuture.supplyAsync(() -> {
			Path dir = getDirectory();
			// An existing directory must be writable. A missing one is accepted if its absolute
			// path has a parent, because writeImage creates the directories.
			boolean ok = Files.isDirectory(dir) ? Files.isWritable(dir) : dir.toAbsolutePath().getParent() != null;
			// This writes the shared status, so it can replace a status set by a running write.
			status = ok ? ExportStatus.SUCCESS : ExportStatus.UNPREPARED;
			return ExportResult.of(status);
		});
	}

	/** Writes the state's image into the folder. */
	public CompletableFuture<Void> export(ExportResult state, File selectedFile, DockableItem target,
			boolean confirmed, LogSink logger) {
		// A new target goes to the front so getTarget returns it; a target already in the list
		// keeps its place.
		if (target != null && !targets.contains(target))
			targets.add(0, target);
		// The job is counted before it is queued and released in finally, so the count drops even
		// if writing throws.
		activeJobs.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				// Messages go to the logger's info level, not to the messages list.
				writeImage(state, logger::info);
			} finally {
				activeJobs.decrementAndGet();
			}
		});
	}

	/** Writes the state's image into the output folder now; true when it was written. */
	public boolean run(ExportResult state, Object options, ProgressSink2 sink, boolean quiet) {
		// Runs on the caller's thread. Each message is kept in messages and also sent to the sink,
		// unless the sink is null or quiet is set.
		return writeImage(state, text -> {
			messages.add(text);
			if (sink != null && !quiet)
				sink.report(text);
		});
	}

	private boolean writeImage(ExportResult state, java.util.function.Consumer<String> log) {
		// A null state, or a state without an image, means there is nothing to write.
		BufferedImage image = state == null || !state.hasImage() ? null : state.getImage();
		Path file = imageFile();
		if (image == null) {
			status = ExportStatus.SKIPPED;
			log.accept("no image for " + file);
			return false;
		}
		// An existing file is kept unless overwrite is set.
		if (Files.exists(file) && !overwrite) {
			status = ExportStatus.SKIPPED;
			log.accept(file + " exists");
			return false;
		}
		try {
			// Missing parent directories are created before ImageIO writes the file.
			Files.createDirectories(file.getParent());
			ImageIO.write(image, IMAGE_FORMAT, file.toFile());
			status = ExportStatus.SUCCESS;
			log.accept(file.toString());
			return true;
		} catch (IOException e) {
			// An I/O failure is reported through the status and the log and is never thrown.
			status = ExportStatus.EXCEPTION;
			log.accept(file + ": " + e.getMessage());
			return false;
		}
	}
}
