package unnamed;

/** Where a page's image file stands: as imported, converted for localisation, or published with the site. */
public enum ImageStatus
{
	/**
	 * Constants follow the order a file moves through: imported, converted, then published.
	 */
	UNCONVERTED,
	LOC_RAW,
	PUBLISHED
}
