/*
 * Tests StitchUtils against native OpenCV: key points written to a text file read back unchanged,
 * and resize shrinks only an image whose longer side is above the limit.
 */
package app.stitch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;

class StitchUtilsTest
{
	@BeforeAll
	static void loadOpenCv()
	{
		// The native OpenCV library must be loaded before any Mat or KeyPoint is made.
		nu.pattern.OpenCV.loadLocally();
	}

	@Test
	void cachedKeyPointsReadBackAsWritten(@TempDir Path dir)
	{
		// The second point has angle -1, response 0 and class id -1, so default-like values must
		// survive the round trip too.
		MatOfKeyPoint points = new MatOfKeyPoint(new KeyPoint(1.5f, 2.25f, 3f, 90f, 0.5f, 2, 7), new KeyPoint(100f, 200f, 8f, -1f, 0f, 0, -1));
		String file = dir.resolve("kp.txt").toString();
		StitchUtils.writeKeyPoints(file, points);
		KeyPoint[] read = StitchUtils.readKeyPoints(file).toArray();
		assertEquals(2, read.length);
		assertEquals(points.toArray()[0].toString(), read[0].toString());
		assertEquals(points.toArray()[1].toString(), read[1].toString());
	}

	@Test
	void resizeShrinksTheLongerSideOnly()
	{
		Mat image = new Mat(300, 800, CvType.CV_8UC1);
		Mat small = StitchUtils.resize(image, 400);
		// Width 800 is the longer side; bringing it to 400 gives a factor of 0.5, so the height
		// 300 becomes 150.
		assertArrayEquals(new int[] {400, 150}, new int[] {small.cols(), small.rows()});
		// A limit of 1000 is above 800, so the image keeps its size.
		Mat same = StitchUtils.resize(image, 1000);
		assertArrayEquals(new int[] {800, 300}, new int[] {same.cols(), same.rows()});
	}
}
