/*
 * Keeps OpenCV camera intrinsics, distortion coefficients and a lens model, and removes lens
 * distortion from images with the matching OpenCV routine.
 */
package app.stitch;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Size;

/** Camera intrinsics and lens distortion of the images to align. */
public class DocumentDockable
{
	private final Mat cameraMatrix;
	private final MatOfFloat distortion;
	private final ClassNames model;

	public DocumentDockable(Mat cameraMatrix, MatOfFloat distortion, ClassNames model)
	{
		this.cameraMatrix = cameraMatrix;
		this.distortion = distortion;
		this.model = model;
	}

	public Mat getCameraMatrix()
	{
		return cameraMatrix;
	}

	public MatOfFloat getDistortion()
	{
		return distortion;
	}

	public ClassNames getModel()
	{
		return model;
	}

	public Mat undistort(Mat image)
	{
		// The result goes into a new Mat, so the input image is left unchanged.
		Mat result = new Mat();
		// Fisheye images reuse the camera matrix as the new one and keep the input size; any other
		// model, null included, takes the standard pinhole undistort.
		if (model == ClassNames.FISHEYE)
			Calib3d.fisheye_undistortImage(image, result, cameraMatrix, distortion, cameraMatrix, new Size(image.cols(), image.rows()));
		else
			Calib3d.undistort(image, result, cameraMatrix, distortion);
		return result;
	}
}
