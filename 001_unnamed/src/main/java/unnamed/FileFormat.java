package unnamed;

/** The file type a scene node's data is written in. */
public class FileFormat extends ExtensionFilter {

	/**
	 * The description and extension are kept by ExtensionFilter.
	 */
	public FileFormat(String description, String extension) {
		super(description, extension);
	}
}
