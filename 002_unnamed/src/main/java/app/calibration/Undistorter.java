/*
 * Builds a DocumentDockable from a camera matrix, distortion values and the model field of a
 * CameraModel.
 */
package app.calibration;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

import app.stitch.DocumentDockable;

public class Undistorter extends DocumentDockable
{
	public Undistorter(Mat cameraMatrix, MatOfFloat distortion, CameraModel model)
	{
		super(cameraMatrix, distortion, model.model);
	}
}
