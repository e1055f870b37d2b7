/*
 * Camera pose for calibration, built from an index, a frame, a rotation and a position.
 */
package app.calibration;

import app.stitch.CameraPose;

public class CalibrationEntry extends CameraPose
{
	public CalibrationEntry(int index, int frame, double[] rotation, double[] position)
	{
		super(index, frame, rotation, position);
	}
}
