package unnamed;

/** Output sizes of rendered images; {@link #ORIG} keeps the image as it is. */
public enum CropBox
{
	/**
	 * ORIG's zero sizes stand for the uncropped image; forHeight never returns it.
	 */
	ORIG(0, 0),
	HD(1920, 1080),
	FULL_HD(2560, 1440),
	UHD(3840, 2160);

	private final int width;
	private final int height;

	CropBox(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getCropWidth()
	{
		return width;
	}

	public int getCropHeight()
	{
		return height;
	}

	/** The size whose height is the given one, else the smallest size at least that high, else the largest. */
	public static CropBox forHeight(int height)
	{
		CropBox[] all = values();
		// Starts at 1 to skip ORIG, and relies on the sizes being declared by rising height. 1200
		// gives FULL_HD; 3000 falls through to UHD.
		for (int i = 1; i < all.length; i++)
			if (all[i].height >= height)
				return all[i];
		return all[all.length - 1];
	}
}
