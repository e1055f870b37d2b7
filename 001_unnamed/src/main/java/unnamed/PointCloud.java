package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

/** A node of an encoded point cloud: its points are kept in the node's own file. */
public class PointCloud extends Node3 {

	private static final long serialVersionUID = 1L;

	private final int id;
	private Path path;

	public PointCloud(String name, int id) {
		super(name, 0, new ArrayList<>());
		this.id = id;
	}

	/** The root node a new cloud starts from. */
	public static PointCloud descriptor() {
		return new PointCloud("root", 0);
	}

	public int getId() {
		return id;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public File getFile() {
		return path == null ? FileOps.NO_FILE : path.toFile();
	}
}
