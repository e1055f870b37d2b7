package unnamed;

/** How a cache archive is mounted as a file system. */
public enum MountOption
{
	/** Mount the archive the path names as a zip file system. */
	AUTO_MOUNT,
	/** Create the archive if it does not exist. */
	CREATE
}
