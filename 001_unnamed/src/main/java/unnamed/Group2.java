package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

public class Group2 extends Collection2 implements Projector {
	/**
	 * In metres. Positions are laid onto a flat plane around the group's geographic origin.
	 */
	private static final double EARTH_RADIUS = 6_378_137.0;
	/**
	 * Shared by all groups. Registering the same project file again replaces its entry.
	 */
	private static final Map<Path, Map.Entry<Class<?>, String>> registered = new ConcurrentHashMap<>();

	private double originLatitude;
	private double originLongitude;
	private String name;
	private String fileName;
	private Path path;
	private Path projectFile;
	private Path workDir;
	private Path preferredDir;
	private Path defaultDirectory;
	private Entity board;
	private CloudData cloudData;
	private Matrix4d context;
	private final ChangeEvents events = new ChangeEvents();
	private final GroupItems items = new GroupItems(this);
	private LayerMerger merger;
	private Object selection;
	private Object activeDockableId;
	private final Map<Object, Object> dockables = new ConcurrentHashMap<>();
	private ExportJob exportJob;
	private MediaItem format;
	private Element3 layers;
	private Project project;
	private AssemblyModel projectState;

	/** Remembers a project file to be opened by the given edition, with the key its output is stored under. */
	public static void register(Path projectFile, Class<?> edition, String outputKey) {
		registered.put(projectFile, Map.entry(edition, outputKey));
	}

	public Matrix4d getMatrix() {
		return getMatrix(false);
	}

	/**
	 * The local point of a geographic position (degrees, metres): east, north and up from the group's geographic
	 * origin; with {@code global} the group's matrix is applied too.
	 */
	public Point3d toPoint(double longitude, double latitude, double altitude, boolean global) {
		// One degree of latitude is 6378137*pi/180, about 111,319 m. East distances shrink by cos
		// of the origin latitude, to half at 60 degrees.
		double north = Math.toRadians(latitude - originLatitude) * EARTH_RADIUS;
		double east = Math.toRadians(longitude - originLongitude) * EARTH_RADIUS
				* Math.cos(Math.toRadians(originLatitude));
		Point3d p = new Point3d(east, north, altitude);
		if (global) {
			getMatrix(false).transform(p);
		}
		return p;
	}

	/** A world point in the coordinates of the group. */
	public Point3d projectPoint(double x, double y, double z, Scene2 scene) {
		return Collection2.toLocal(new Point3d(x, y, z), this);
	}

	public Path getOutputPath() {
		return getWorkDir();
	}

	public String getTitle() {
		return getName();
	}

	public String getLabel() {
		return getName();
	}

	/** Whether an export of the group is still running. */
	public boolean hasRemaining() {
		return exportJob != null && exportJob.isRunning();
	}

	public ExportJob createJob() {
		// Each call replaces the job that hasRemaining and getExportJob see, even while the
		// previous job is still running.
		exportJob = new ExportJob(this);
		return exportJob;
	}

	public ExportJob getExportJob() {
		return exportJob;
	}

	public ExportJob getExport() {
		return exportJob;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		// Falls back to the project file's name, and is null when neither is set.
		return fileName != null ? fileName : projectFile != null ? projectFile.getFileName().toString() : null;
	}

	public Path getPath() {
		return path;
	}

	public Path getProjectFile() {
		return projectFile;
	}

	public Path getWorkDir() {
		return workDir;
	}

	public Path getPreferredDir() {
		// The directories fall back in a chain: default, then preferred, then the work directory.
		return preferredDir != null ? preferredDir : workDir;
	}

	public Path getDefaultDirectory() {
		return defaultDirectory != null ? defaultDirectory : getPreferredDir();
	}

	public Entity getBoard() {
		return board;
	}

	public CloudData getCloudData() {
		return cloudData;
	}

	/** The placement that the group's models are loaded into; created as the identity when asked to. */
	public Matrix4d getContext(boolean create) {
		// Created once, on the first call with create; without it the result may be null.
		if (context == null && create) {
			context = new Matrix4d();
			context.setIdentity();
		}
		return context;
	}

	public ChangeEvents getEvents() {
		return events;
	}

	public GroupItems getItems() {
		return items;
	}

	public LayerMerger getMerger() {
		return merger;
	}

	public Object getSelection() {
		return selection;
	}

	public Object getActiveDockableId() {
		return activeDockableId;
	}

	public Object getDockable(Object id) {
		// A null id gives null, because ConcurrentHashMap rejects null keys.
		return id != null ? dockables.get(id) : null;
	}

	public MediaItem getFormat() {
		return format;
	}

	public Element3 getLayers() {
		return layers;
	}

	public Project getProject() {
		return project;
	}

	public AssemblyModel getProjectState() {
		return projectState;
	}

	/** The point of the group in world coordinates: moved in place, or as a new point with {@code copy}. */
	public org.jogamp.vecmath.Point3d toGlobal(org.jogamp.vecmath.Point3d p, boolean copy) {
		// The conversion works on a copy; unless copy is set, the result is then written back into
		// p, so the caller's point changes.
		org.jogamp.vecmath.Point3d global = Collection2.toGlobal(new org.jogamp.vecmath.Point3d(p), this, null);
		if (copy) {
			return global;
		}
		p.set(global);
		return p;
	}

	public CloudData getData() {
		return getCloudData();
	}
}
