/*
 * Helpers for the feature pipeline: a system-property switch that forces features to be detected
 * again, aspect-preserving downscaling, and a plain text format for storing keypoints.
 * writeKeyPoints and readKeyPoints are inverses, sharing one line per keypoint with seven
 * space-separated fields in a fixed order. Both wrap I/O failures in UncheckedIOException.
 */
package app.stitch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public final class StitchUtils
{
	/** System property that makes cached features be detected again. */
	public static final String FORCE_PROPERTY = "app.stitch.force";

	private StitchUtils()
	{
	}

	public static boolean isForced()
	{
		// Boolean.getBoolean is true only when the property is set to "true", ignoring case.
		return Boolean.getBoolean(FORCE_PROPERTY);
	}

	/** A copy of the image scaled so that its longer side is {@code size} pixels (never enlarged). */
	public static Mat resize(Mat image, int size)
	{
		int longer = Math.max(image.cols(), image.rows());
		// A zero or negative size, or an image already small enough, returns a copy, so the caller
		// always gets its own Mat.
		if (size <= 0 || longer <= size)
			return image.clone();
		// Example: 4000x3000 to size 1000 gives scale 0.25 and 1000x750; INTER_AREA suits
		// shrinking.
		double scale = size / (double) longer;
		Mat result = new Mat();
		Imgproc.resize(image, result, new Size(Math.round(image.cols() * scale), Math.round(image.rows() * scale)), 0, 0, Imgproc.INTER_AREA);
		return result;
	}

	public static void writeKeyPoints(String path, MatOfKeyPoint keypoints)
	{
		try (BufferedWriter out = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8))
		{
			for (KeyPoint k : keypoints.toArray())
			{
				// Fields are x, y, size, angle, response, octave, class id; Locale.ROOT keeps '.'
				// as the decimal separator so readKeyPoints can parse them.
				out.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", k.pt.x, k.pt.y, k.size, k.angle, k.response, k.octave, k.class_id));
				out.newLine();
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static MatOfKeyPoint readKeyPoints(String path)
	{
		List<KeyPoint> points = new ArrayList<>();
		try (BufferedReader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8))
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				if (line.isBlank())
					continue;
				// Any run of whitespace separates fields; a line with fewer than seven fields or
				// an unparsable number throws an unchecked exception.
				String[] v = line.trim().split("\\s+");
				points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]),
						Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		MatOfKeyPoint result = new MatOfKeyPoint();
		result.fromList(points);
		return result;
	}
}
