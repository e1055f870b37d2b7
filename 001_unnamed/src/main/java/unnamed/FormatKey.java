package unnamed;

/** A file format as its file extension names it. */
public final class FormatKey {
	private final String extension;

	public FormatKey(String extension) {
		// One leading dot is dropped, so ".png" and "png" give the same key.
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	public String getExtension() {
		return extension;
	}
}
