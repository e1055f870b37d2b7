/*
 * Holds options for an archive run: silent and interactive flags, and the project.
 */
package unnamed;

public class ArchiveOptions {
	public boolean silent;
	public boolean interactive;
	public Project project;
}
