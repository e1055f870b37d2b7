package unnamed;

/** The kinds of images a job writes, with their colours and size. */
public enum ImageJob
{
	/**
	 * Each constant fixes the colour scheme and crop box of its images; only SECONDARY uses depth
	 * colours.
	 */
	PRIMARY(ColorScheme.COLOR, CropBox.ORIG),
	SECONDARY(ColorScheme.DEPTH, CropBox.ORIG),
	THUMBNAILS(ColorScheme.COLOR, CropBox.HD),
	PREVIEWS(ColorScheme.COLOR, CropBox.FULL_HD),
	FULL_IMAGES(ColorScheme.COLOR, CropBox.ORIG),
	ALL(ColorScheme.COLOR, CropBox.ORIG);

	/** Property key of the name of a job's source. */
	public static final String NAME_KEY = "name";

	private final ColorScheme colorScheme;
	private final CropBox cropBox;

	ImageJob(ColorScheme colorScheme, CropBox cropBox)
	{
		this.colorScheme = colorScheme;
		this.cropBox = cropBox;
	}

	public ColorScheme getColorScheme()
	{
		return colorScheme;
	}

	public CropBox getCropBox()
	{
		return cropBox;
	}
}
