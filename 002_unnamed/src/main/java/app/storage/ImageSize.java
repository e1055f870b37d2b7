package app.storage;

/** The sizes a panorama image is rendered in: full-sphere images, twice as wide as high. */
public enum ImageSize {
	_2K(2048),
	_4K(4096),
	_8K(8192);

	/** The size used when none is chosen. */
	public static final ImageSize defaultDim = _2K;

	private final int width;

	ImageSize(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		// For example, _4K is 4096 x 2048.
		return width / 2;
	}

	public String getLabel() {
		// Drops the leading underscore, so _2K is labelled 2K (2048 x 1024).
		return name().substring(1) + " (" + getWidth() + " x " + getHeight() + ")";
	}

	/** The labels of the sizes, in their order. */
	public static String[] labels() {
		ImageSize[] sizes = values();
		String[] labels = new String[sizes.length];
		for (int i = 0; i < sizes.length; i++)
			labels[i] = sizes[i].getLabel();
		return labels;
	}
}
