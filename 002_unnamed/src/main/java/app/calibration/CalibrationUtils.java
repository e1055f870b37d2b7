/*
 * Static calibration helpers that forward to the stitching code in StitchUtils and Helpers,
 * converting between calibration and stitching types. Detectors and matchers are chosen by the
 * feature type's target. localize turns the alignment the helpers find into a pose estimate. Lists
 * of pose estimates then go to RANSAC, pair selection, and distance or error measures.
 */
package app.calibration;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import app.stitch.Alignment;
import app.stitch.Helpers;
import app.stitch.InlierResult;
import app.stitch.StitchUtils;

public final class CalibrationUtils
{
	private CalibrationUtils()
	{
	}

	/** {@code null} when cached features are to be detected again, see {@link StitchUtils#isForced()}. */
	public static Boolean getFlags()
	{
		return StitchUtils.isForced() ? null : Boolean.TRUE;
	}

	public static Mat scale(Mat image, int size)
	{
		return StitchUtils.resize(image, size);
	}

	public static MatOfKeyPoint readKeyPoints(String path)
	{
		return StitchUtils.readKeyPoints(path);
	}

	public static void writeKeyPoints(String path, MatOfKeyPoint keypoints)
	{
		StitchUtils.writeKeyPoints(path, keypoints);
	}

	public static Feature2D createFeature(FeatureType type)
	{
		return Helpers.createDetector(type.target);
	}

	public static DescriptorMatcher createMatcher(FeatureType type)
	{
		return Helpers.createMatcher(type.target);
	}

	public static Mat loadImage(Path dir, String name, int id)
	{
		return Helpers.loadImage(dir, name, id);
	}

	public static PoseEstimate localize(Path dbDir, String dbName, int[] dbLevels, Feature2D detector, DescriptorMatcher matcher,
			Mat image, Undistorter undistorter, float[] queryLevels)
	{
		Alignment found = Helpers.estimateAlignment(dbDir, dbName, dbLevels, detector, matcher, image, undistorter, queryLevels);
		// Copies the alignment's matrix, index, match count and error into a new estimate.
		PoseEstimate result = new PoseEstimate(found.toMatrix());
		result.setId(found.getIndex());
		result.setMatches(found.getCount());
		result.setError(found.getError());
		return result;
	}

	public static MatchResult evaluate(List<PoseEstimate> estimates, int minInliers)
	{
		// The ArrayList constructor accepts the estimates as Alignments because PoseEstimate is an
		// Alignment subtype. The minimum inlier count is passed through unchanged, and the
		// helper's error and inliers become the match result.
		InlierResult result = Helpers.ransac(new ArrayList<Alignment>(estimates), minInliers);
		return new MatchResult(result.error, result.inliers);
	}

	public static int[] selectPair(List<PoseEstimate> estimates)
	{
		return Helpers.pickPair(new ArrayList<Alignment>(estimates));
	}

	public static double scaleBetween(PoseEstimate a, PoseEstimate b, int axis)
	{
		return Helpers.distance(a, b, axis);
	}

	public static double difference(Matrix4d a, Matrix4d b)
	{
		return Helpers.rotationError(a, b);
	}

	public static double deviation(Matrix4d a, Matrix4d b)
	{
		return Helpers.translationError(a, b);
	}
}
