/*
 * Camera models, each tied to a matching class name constant from the stitching code.
 */
package app.calibration;

import app.stitch.ClassNames;

public enum CameraModel
{
	PINHOLE(ClassNames.PINHOLE),
	FISHEYE(ClassNames.FISHEYE);

	final ClassNames model;

	CameraModel(ClassNames model)
	{
		this.model = model;
	}
}
