/*
 * File types an image can be written as, each with its dotless extension.
 */
package unnamed;

public enum ImageType {
	PNG("png"),
	JPG("jpg");

	private final String extension;

	ImageType(String extension) {
		this.extension = extension;
	}

	public String extension() {
		return extension;
	}
}
