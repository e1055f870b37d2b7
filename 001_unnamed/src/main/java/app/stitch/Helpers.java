/*
 * Estimates the relative pose of a camera image against numbered reference images, then finds
 * which of many such poses agree. estimateAlignment undistorts the image, detects features at each
 * given resolution and compares them with every readable reference through relativePose.
 * relativePose applies a ratio test, fits an essential matrix with RANSAC and recovers a rotation
 * and translation, and the alignment with the most inliers is kept. ransac groups alignments whose
 * rotations and relative translations agree within the tolerances, using rotationError and
 * translationError, while pickPair and distance compare alignment positions.
 */
package app.stitch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.AKAZE;
import org.opencv.features2d.BRISK;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.core.DMatch;

/** Feature detection, matching and pose estimation used by the pose pipeline. */
public final class Helpers
{
	private static final Logger LOG = LogManager.getLogger(Helpers.class);

	/**
	 * A best match is kept only when its distance is below this fraction of the second best.
	 */
	static final double RATIO = 0.75;
	/**
	 * Fewer ratio-test survivors than this make relativePose give up before fitting an essential
	 * matrix.
	 */
	static final int MIN_MATCHES = 8;
	/**
	 * Largest angle, in radians, between two rotations that ransac still counts as agreeing.
	 */
	static final double ROTATION_TOLERANCE = 0.1;
	/**
	 * Largest translation difference, divided by the hypothesis translation length, that ransac
	 * still counts as agreeing.
	 */
	static final double TRANSLATION_TOLERANCE = 0.2;

	private Helpers()
	{
	}

	/** The pipeline checks each step; always on. */
	public static boolean isDebugEnabled()
	{
		return true;
	}

	/** The calibration reader searches each entry; never skipped. */
	public static boolean verboseEnabled()
	{
		return false;
	}

	public static Feature2D createDetector(PublishTarget type)
	{
		return switch (type)
		{
			case SIFT -> SIFT.create();
			// ORB keeps at most 5000 features per image.
			case ORB -> ORB.create(5000);
			case AKAZE -> AKAZE.create();
			case BRISK -> BRISK.create();
		};
	}

	public static DescriptorMatcher createMatcher(PublishTarget type)
	{
		// ORB, AKAZE and BRISK produce bit-string descriptors, which need Hamming distance; SIFT
		// produces float vectors, which go to FLANN.
		return DescriptorMatcher.create(type.isBinary() ? DescriptorMatcher.BRUTEFORCE_HAMMING : DescriptorMatcher.FLANNBASED);
	}

	public static Mat loadImage(Path dir, String name, int id)
	{
		Path file = dir.resolve(name);
		// imread returns an empty Mat rather than throwing when the file is missing or unreadable,
		// so callers test empty().
		Mat image = Imgcodecs.imread(file.toString());
		if (image.empty())
			LOG.warn("image " + id + " could not be read: " + file);
		return image;
	}

	/**
	 * Matches the image against the reference images {@code ids} of the minimap at each of the
	 * resolutions and returns the relative pose found with the most inlier matches.
	 */
	public static Alignment estimateAlignment(Path minimapPath, String minimapName, int[] ids, Feature2D detector,
			DescriptorMatcher matcher, Mat image, DocumentDockable camera, float[] resolutions)
	{
		// The identity alignment is the result when no resolution or reference gives a usable
		// pose.
		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		Alignment best = new Alignment(identity);
		// Matching works on the undistorted image, so every scale below is measured against this
		// Mat rather than the raw image.
		Mat query = camera.undistort(image);
		int longer = Math.max(query.cols(), query.rows());
		for (float resolution : resolutions)
		{
			// The longer side is divided by the resolution, e.g. 4000 px at resolution 2 gives
			// features detected at 2000 px.
			int size = Math.round(longer / resolution);
			ImageFeatures queryFeatures = new ImageFeatures();
			queryFeatures.detect(query, detector, size);
			if (queryFeatures.descriptors.empty())
				continue;
			// Ratio of detected to full width, e.g. 2000 / 4000 = 0.5, used to map keypoints back
			// to full-size pixels.
			double queryScale = queryFeatures.image.cols() / (double) query.cols();
			for (int id : ids)
			{
				// The reference name is a format pattern that receives the id.
				Mat reference = loadImage(minimapPath, String.format(minimapName, id), id);
				if (reference.empty())
					continue;
				// The size is appended to the name passed, so each resolution gets its own
				// reference features.
				ImageFeatures refFeatures = new ImageFeatures(minimapPath, minimapName + '-' + size, id, reference, size, detector);
				if (refFeatures.descriptors.empty())
					continue;
				double refScale = refFeatures.image.cols() / (double) reference.cols();
				Alignment candidate = relativePose(queryFeatures, queryScale, refFeatures, refScale, matcher, camera.getCameraMatrix());
				// Only a strictly larger inlier count replaces the best, so on a tie the earliest
				// resolution and id win.
				if (candidate != null && candidate.getCount() > best.getCount())
				{
					candidate.setIndex(id);
					best = candidate;
				}
			}
		}
		return best;
	}

	static Alignment relativePose(ImageFeatures query, double queryScale, ImageFeatures reference, double refScale,
			DescriptorMatcher matcher, Mat cameraMatrix)
	{
		List<MatOfDMatch> knn = new ArrayList<>();
		// Two nearest neighbours per query descriptor are needed for the ratio test below.
		matcher.knnMatch(query.descriptors, reference.descriptors, knn, 2);
		KeyPoint[] q = query.keypoints.toArray();
		KeyPoint[] r = reference.keypoints.toArray();
		List<Point> from = new ArrayList<>();
		List<Point> to = new ArrayList<>();
		for (MatOfDMatch pair : knn)
		{
			DMatch[] m = pair.toArray();
			// Example: distances 30 and 50 pass (30 < 37.5); 40 and 50 do not. Pairs with one
			// neighbour are dropped.
			if (m.length < 2 || m[0].distance >= RATIO * m[1].distance)
				continue;
			Point a = q[m[0].queryIdx].pt;
			Point b = r[m[0].trainIdx].pt;
			// Dividing by the detection scale puts both point sets in full-resolution pixels,
			// matching the camera matrix.
			from.add(new Point(a.x / queryScale, a.y / queryScale));
			to.add(new Point(b.x / refScale, b.y / refScale));
		}
		if (from.size() < MIN_MATCHES)
			return null;
		MatOfPoint2f p1 = new MatOfPoint2f();
		p1.fromList(from);
		MatOfPoint2f p2 = new MatOfPoint2f();
		p2.fromList(to);
		Mat mask = new Mat();
		// RANSAC with 0.999 confidence, a 1-pixel threshold and 1000 iterations; the mask marks
		// inliers and recoverPose reads it.
		Mat essential = Calib3d.findEssentialMat(p1, p2, cameraMatrix, Calib3d.RANSAC, 0.999, 1.0, 1000, mask);
		// findEssentialMat can stack several 3x3 solutions; anything but exactly one is rejected.
		if (essential.empty() || essential.rows() != 3)
			return null;
		Mat rotation = new Mat();
		Mat translation = new Mat();
		// recoverPose gives a unit-length translation and counts the inliers that lie in front of
		// both cameras.
		int inliers = Calib3d.recoverPose(essential, p1, p2, cameraMatrix, rotation, translation, mask);
		Alignment result = new Alignment(toMatrix(rotation, translation));
		result.setCount(inliers);
		// Error is the share of ratio-test matches that are not inliers, e.g. 30 of 40 gives 0.25.
		result.setError(1.0 - inliers / (double) from.size());
		return result;
	}

	static Matrix4d toMatrix(Mat rotation, Mat translation)
	{
		// The row-major array that the Matrix4d constructor reads: the 3x3 rotation, then the
		// translation in the fourth column.
		double[] m = new double[16];
		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 3; col++)
				m[row * 4 + col] = rotation.get(row, col)[0];
			m[row * 4 + 3] = translation.get(row, 0)[0];
		}
		// Entries 12 to 14 stay zero, so the bottom row is 0 0 0 1.
		m[15] = 1;
		return new Matrix4d(m);
	}

	/** Largest set of mutually consistent transforms; the error is their mean deviation from the best one. */
	public static InlierResult ransac(List<Alignment> alignments, int minInliers)
	{
		// Holds alignment indices, so alignments sharing an index count only once.
		Set<Integer> bestSet = new HashSet<>();
		double bestError = Double.POSITIVE_INFINITY;
		for (Alignment hypothesis : alignments)
		{
			Matrix4d h = hypothesis.toMatrix();
			// Translation differences are measured against this hypothesis's translation length;
			// the floor keeps a zero translation from dividing by zero.
			double scale = Math.max(1e-9, hypothesis.getTranslation().length());
			Set<Integer> set = new HashSet<>();
			double sum = 0;
			for (Alignment a : alignments)
			{
				// Each hypothesis agrees with itself at zero error, so a non-empty list always
				// yields a non-empty set.
				double rot = rotationError(h, a.toMatrix());
				double trans = translationError(h, a.toMatrix()) / scale;
				if (rot < ROTATION_TOLERANCE && trans < TRANSLATION_TOLERANCE)
				{
					set.add(a.getIndex());
					sum += rot + trans;
				}
			}
			double error = sum / set.size();
			// A larger set always wins; among sets of equal size the lower mean error wins.
			if (set.size() > bestSet.size() || set.size() == bestSet.size() && error < bestError)
			{
				bestSet = set;
				bestError = error;
			}
		}
		// Too few agreeing alignments report an infinite error while still returning the set.
		if (bestSet.size() < minInliers)
			bestError = Double.POSITIVE_INFINITY;
		return new InlierResult(bestError, bestSet);
	}

	/** Positions of the two alignments furthest apart. */
	public static int[] pickPair(List<Alignment> alignments)
	{
		// Default pair for lists too short for the loops; one alignment gives {0, 0}.
		int[] pair = {0, Math.min(1, alignments.size() - 1)};
		// Starting below any distance makes the first pair examined always replace the default.
		double max = -1;
		for (int i = 0; i < alignments.size(); i++)
			for (int j = i + 1; j < alignments.size(); j++)
			{
				double d = distance(alignments.get(i), alignments.get(j), -1);
				if (d > max)
				{
					max = d;
					pair = new int[] {i, j};
				}
			}
		return pair;
	}

	/** Distance between the positions of two alignments, along one axis (0-2) or in space (negative axis). */
	public static double distance(Alignment a, Alignment b, int axis)
	{
		Vector3d d = a.getTranslation();
		d.sub(b.getTranslation());
		return switch (axis)
		{
			case 0 -> Math.abs(d.x);
			case 1 -> Math.abs(d.y);
			case 2 -> Math.abs(d.z);
			default -> d.length();
		};
	}

	/** Angle in radians of the rotation between two transforms. */
	public static double rotationError(Matrix4d a, Matrix4d b)
	{
		Matrix3d ra = new Matrix3d();
		a.getRotationScale(ra);
		ra.normalize();
		Matrix3d rb = new Matrix3d();
		b.getRotationScale(rb);
		rb.normalize();
		ra.transpose();
		ra.mul(rb);
		// The trace of the relative rotation equals 1 + 2 cos θ; normalize above removes any scale
		// first.
		double cos = (ra.m00 + ra.m11 + ra.m22 - 1) / 2;
		// Clamping keeps rounding just outside [-1, 1] from making acos return NaN.
		return Math.acos(Math.max(-1, Math.min(1, cos)));
	}

	/**
	 * Euclidean distance between the translation parts of the two transforms.
	 */
	public static double translationError(Matrix4d a, Matrix4d b)
	{
		Vector3d ta = new Vector3d();
		a.get(ta);
		Vector3d tb = new Vector3d();
		b.get(tb);
		ta.sub(tb);
		return ta.length();
	}
}
