/*
 * Lens models that decide how DocumentDockable undistorts images.
 */
package app.stitch;

public enum ClassNames
{
	PINHOLE,
	FISHEYE
}
