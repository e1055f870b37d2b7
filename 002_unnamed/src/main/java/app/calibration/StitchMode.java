package app.calibration;

public enum StitchMode
{
	FOLDER,
	STITCHED_UHD_FOLDER,
	SINGLE_IMAGE
}
