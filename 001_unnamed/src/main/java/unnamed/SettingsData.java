package unnamed;

/** The values of the settings dialog; the defaults are those the dialog offers first. */
public class SettingsData
{
	/** Images at least this wide count as UHD. */
	public static final int UHD_WIDTH = 3840;
	/** Images at least this wide are too large to open without permission. */
	public static final int MAX_IMAGE_WIDTH = 16384;

	/**
	 * Public and mutable. The flags start false and the name starts empty.
	 */
	public boolean advanced;
	public boolean dimming;
	public boolean shadow;
	public boolean limit;
	public boolean smooth;
	public boolean sharpen;
	public boolean grayscale;
	public boolean invert;
	public boolean mirror;
	public boolean crop;
	public boolean cropToggle;
	public boolean reset;
	public boolean reload;
	public boolean antialias;
	public boolean preload;
	public boolean cacheNodes;
	public boolean debug;
	public boolean compress;
	public boolean prefetch;
	public boolean border;
	public boolean extendedRead;
	public String name = "";
	public int chunkSize = 512;
	public int size = 8192;
	public int level = 74;
	public int alpha = 255;
	public int cacheSize = 4096;
	public int maxSize = -1;
	public double rotation;

	/**
	 * Gives the same value as the constant, for callers that need a method.
	 */
	public static int getUhdWidth()
	{
		return UHD_WIDTH;
	}

	public static int getMaxImageWidth()
	{
		return MAX_IMAGE_WIDTH;
	}
}
