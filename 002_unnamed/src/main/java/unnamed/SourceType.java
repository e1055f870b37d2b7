package unnamed;

/** What a job takes in: for an index build the kind of point source, for an image import the kind of images. */
public enum SourceType {
	E57,
	PTS,
	LOCATORS,
	MULTI_SOURCE,
	UHD,
	PANO,
	POI,
	VIRTUAL
}
