/*
 * Loads reference poses from a calibration file, then localizes shuffled frames against a pose
 * database using a fisheye undistorter and SIFT features. For each frame that passes the validity
 * check, it stores two index-aligned transforms: the camera transform and that transform relative
 * to the reference pose. Once an evaluation of at least five transforms reports error below 0.6,
 * two of its inliers fix a scale ratio and a camera transform. A second pass over every
 * calibration frame then logs the difference and deviation against that transform. All paths,
 * patterns and log text are read by index from STRINGS, which the static initializer fills.
 */
package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import org.jogamp.vecmath.Matrix4d;
import unnamed.CollectionUtil;
import unnamed.ImageLoader;
import unnamed.MatrixUtil;
import unnamed.Log2;
import unnamed.PovDocument;
import unnamed.ElementArgs;
import unnamed.ImageOptions;
import unnamed.ImageFormat;
import unnamed.Location;

public  class FisheyeCalibrator {
	/**
	 * Every use reads a fixed index, so the order of entries in this table must not change.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table: each blob holds length-prefixed, XOR-encoded entries.
	static {
		String[] table = new String[30];
		int count = decode("", '\u0013', 108, table, 0);
		decode("", ',', 101, table, count);
		STRINGS = table;
	}

	/**
	 * The first entry is firstLength characters long, and each later entry's length is the
	 * character just before it. The method returns the next free slot, so the second call appends
	 * after the first. pos starts at -1 so the first pos++ lands on 0, and each later pos++ steps
	 * past the length character.
	 */
	private static int decode(String blob, int firstLength, int key, String[] table, int count) {
		int length = blob.length();
		int partLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				// XOR with the same key and mask restores the input, so the same routine both
				// encodes and decodes.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= length) {
				return count;
			}
			partLength = blob.charAt(pos);
		}
	}

	/**
	 * The mask depends only on index modulo 7, so it repeats every seven characters.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 113;
		case 1:
			return 127;
		case 2:
			return 22;
		case 3:
			return 124;
		case 4:
			return 83;
		case 5:
			return 28;
		default:
			return 13;
		}
	}

	/**
	 * Localizes each calibrated frame, derives the scaled transform between the
	 * camera poses and the reference poses, and logs the per-frame error against it.
	 */
	public static void calibrate() {
		ImageLoader.initialize();

		Path calibrationFile = Paths.get(STRINGS[1]);
		Map<Integer, CalibrationEntry> calibrationMap = parseCalibrationFile(calibrationFile);
		// The method stops when parsing yields no entries, which includes a read error.
		if (CollectionUtil.isEmpty(calibrationMap)) {
			return;
		}
		List<Integer> frames = new ArrayList<>(calibrationMap.keySet());
		// The fixed seed gives the same frame order on every run, so the same frames reach the
		// five-transform evaluation.
		Collections.shuffle(frames, new Random(0L));

		Path dbPovDir = Paths.get(STRINGS[23]);
		String dbName = STRINGS[14];
		Path dbImagesDir = Paths.get(STRINGS[18]);
		// This is a format pattern: String.format fills in the frame number for each image.
		String dbImageName = STRINGS[19] + ImageFormat.JPG.extension();

		MatOfFloat colMat = new MatOfFloat(0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
		Mat camMat = new Mat(3, 3, CvType.CV_32F);
		// Row-major pinhole matrix: focal length 847 on both axes, principal point (959.5, 719.5).
		camMat.put(0, 0, new float[] { 847, 0, 959.5f, 0, 847, 719.5f, 0, 0, 1 });
		Undistorter undistorter = new Undistorter(camMat, colMat, CameraModel.FISHEYE);

		int[] dbLevels = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
		float[] queryLevels = new float[] { 1, 2, 4 };

		Feature2D feature2D = CalibrationUtils.createFeature(FeatureType.SIFT);
		DescriptorMatcher descriptorMatcher = CalibrationUtils.createMatcher(FeatureType.SIFT);

		List<PoseEstimate> fisheyeTransforms = new ArrayList<>();
		List<PoseEstimate> glassTransforms = new ArrayList<>();

		Set<Integer> glassFrames = null;
		for (int im : frames) {
			PoseEstimate query = CalibrationUtils.localize(dbPovDir, dbName, dbLevels, feature2D, descriptorMatcher,
					CalibrationUtils.loadImage(dbImagesDir, String.format(dbImageName, im), im), undistorter,
					queryLevels);

			Path dbPovPath = dbPovDir.resolve(String.format(STRINGS[10], query.getId()));
			PovDocument pov = new PovDocument(dbPovPath);
			pov.load((ElementArgs) null, (Location) null, (ImageOptions) null);
			// Invalid frames are only logged, but the threshold check below still runs for them.
			if (query.isValid(5, -1.0)) {
				Matrix4d m = query.getMatrix();
				// tr composes the matched database pose with the inverse query pose. gtr then
				// divides out the reference pose, giving the offset between the two coordinate
				// systems for this frame.
				Matrix4d tr = MatrixUtil.multiply(new Matrix4d[] { pov.getTransform(), MatrixUtil.invert(m) });
				Matrix4d gtr = new PoseEstimate(calibrationMap.get(im).toMatrix()).getMatrix();
				gtr = MatrixUtil.multiply(new Matrix4d[] { tr, MatrixUtil.invert(gtr) });

				Logger logger = Log2.logger;
				logger.info(STRINGS[24] + im + STRINGS[0] + query.getId() + STRINGS[21] + query.getMatches()
						+ STRINGS[6] + gtr.toString());

				// Both lists get an entry for the same frame together, so index i names the same
				// frame in each. The filtering loop below relies on this.
				PoseEstimate transformResult = new PoseEstimate(tr);
				transformResult.setId(im);
				transformResult.setMatches(query.getMatches());
				PoseEstimate transformResult2 = new PoseEstimate(gtr);
				transformResult2.setId(im);
				transformResult2.setMatches(query.getMatches());
				fisheyeTransforms.add(transformResult);
				glassTransforms.add(transformResult2);
			} else {
				Log2.logger.info(STRINGS[9] + im + STRINGS[27]);
			}

			// Below five transforms nothing is evaluated. After that, each new frame re-evaluates
			// the whole growing list.
			if (glassTransforms.size() < 5) {
				continue;
			}
			MatchResult glassDetector = CalibrationUtils.evaluate(glassTransforms, 5);
			Logger logger2 = Log2.logger;
			logger2.info(STRINGS[20] + glassDetector.error);
			// The first evaluation under 0.6 ends the search. If none succeeds, glassFrames stays
			// null and the method returns.
			if (glassDetector.error < 0.6) {
				glassFrames = glassDetector.inliers;
				break;
			}
		}
		if (glassFrames == null) {
			return;
		}
		List<PoseEstimate> fisheyeGlass = new ArrayList<>();
		List<PoseEstimate> glassGlass = new ArrayList<>();
		for (int i = 0; i < glassTransforms.size(); i++) {
			if (glassFrames.contains(glassTransforms.get(i).getId())) {
				fisheyeGlass.add(fisheyeTransforms.get(i));
				glassGlass.add(glassTransforms.get(i));
			}
		}

		// The returned indices point into glassGlass. They are equally valid for fisheyeGlass
		// because the filter kept both lists aligned.
		int[] midIds = CalibrationUtils.selectPair(glassGlass);
		int fromId = glassGlass.get(midIds[0]).getId();
		int toId = glassGlass.get(midIds[1]).getId();
		PoseEstimate fromF = fisheyeGlass.get(midIds[0]);
		PoseEstimate toF = fisheyeGlass.get(midIds[1]);
		PoseEstimate fromG = new PoseEstimate(calibrationMap.get(fromId).toMatrix());
		PoseEstimate toG = new PoseEstimate(calibrationMap.get(toId).toMatrix());

		double sc1 = CalibrationUtils.scaleBetween(fromG, toG, -1);
		double sc2 = CalibrationUtils.scaleBetween(fromF, toF, -1);
		// sc is the ratio of fisheye spacing to reference spacing. For example, if scaleBetween
		// gives 2.0 for the reference pair and 1.0 for the fisheye pair, sc is 0.5.
		double sc = sc2 / sc1;
		// A uniform scale with w fixed at 1, so only the reference translation magnitude is
		// rescaled into fisheye units.
		Matrix4d ts = new Matrix4d(new double[] { sc, 0, 0, 0, 0, sc, 0, 0, 0, 0, sc, 0, 0, 0, 0, 1 });
		Matrix4d fromIn = fromG.getMatrix();
		Matrix4d toIn = toG.getMatrix();

		Matrix4d fromFx = MatrixUtil.multiply(new Matrix4d[] { fromF.getMatrix(), ts, MatrixUtil.invert(fromIn) });
		Matrix4d toFx = MatrixUtil.multiply(new Matrix4d[] { toF.getMatrix(), ts, MatrixUtil.invert(toIn) });
		// Each of fromFx and toFx is fisheye pose times scale times inverse reference pose.
		// camertrans is what lies between these two estimates.
		Matrix4d camertrans = PoseEstimate.between(fromFx, toFx);
		PoseEstimate fromFx2 = new PoseEstimate(fromFx);
		PoseEstimate toFx2 = new PoseEstimate(toFx);
		PoseEstimate camtrans2 = new PoseEstimate(camertrans);
		Log2.logger.info(STRINGS[29] + fromId + STRINGS[17] + fromFx2.describe());
		Log2.logger.info(STRINGS[3] + toId + STRINGS[15] + toFx2.describe());
		Log2.logger.info(STRINGS[11] + camtrans2.describe());

		// This pass iterates the TreeMap keys in ascending order, not the shuffled order. It
		// re-localizes every frame, including those used above.
		for (int fr : calibrationMap.keySet()) {
			PoseEstimate query = CalibrationUtils.localize(dbPovDir, dbName, dbLevels, feature2D, descriptorMatcher,
					CalibrationUtils.loadImage(dbImagesDir, String.format(dbImageName, fr), fr), undistorter,
					queryLevels);

			Path dbPovPath = dbPovDir.resolve(String.format(STRINGS[25], query.getId()));
			PovDocument povDocument = new PovDocument(dbPovPath);
			povDocument.load((ElementArgs) null, (Location) null, (ImageOptions) null);
			if (!query.isValid(5, -1.0)) {
				Logger logger = Log2.logger;
				logger.info(STRINGS[8] + fr + STRINGS[26] + query.getId() + STRINGS[16] + query.getMatches()
						+ STRINGS[28]);
				continue;
			}
			Matrix4d tr = query.getMatrix();
			tr = MatrixUtil.multiply(new Matrix4d[] { povDocument.getTransform(), MatrixUtil.invert(tr) });
			Matrix4d gtr = new PoseEstimate(calibrationMap.get(fr).toMatrix()).getMatrix();
			// Maps the reference pose into the fisheye frame: scale is removed on the right and
			// camertrans is applied on the left, so it can be compared directly with tr.
			gtr = MatrixUtil.multiply(new Matrix4d[] { camertrans, gtr, MatrixUtil.invert(ts) });
			double gdiff = CalibrationUtils.difference(tr, gtr);
			double fdiff = CalibrationUtils.deviation(tr, gtr);
			Logger logger2 = Log2.logger;
			logger2.info(STRINGS[5] + fr + STRINGS[26] + query.getId() + STRINGS[16] + query.getMatches()
					+ STRINGS[7] + gdiff + STRINGS[4] + fdiff);
		}
	}

	/**
	 * Each match of the main pattern supplies the id in group 1, nine values in groups 2–10 and
	 * three in groups 11–13. A second pattern built around that id then supplies the key in its
	 * group 2. The method returns null after logging if the file cannot be read.
	 */
	private static Map<Integer, CalibrationEntry> parseCalibrationFile(Path calibrationFile) {
		Map<Integer, CalibrationEntry> calibrationMap = new TreeMap<>();
		String calibration = null;
		try {
			// Bytes are decoded with the platform default charset.
			calibration = new String(Files.readAllBytes(calibrationFile));
		} catch (IOException e) {
			Log2.logger.error(Log2.format(e));
			return null;
		}
		// Replacing this separator with newlines lets the line-based patterns below match across
		// the file.
		calibration = calibration.replace(STRINGS[22], "\n");
		Pattern p = Pattern.compile(STRINGS[13]);
		Matcher m = p.matcher(calibration);
		for (;;) {
			if (!m.find()) {
				break;
			}
			int im = Integer.parseInt(m.group(1));
			double[] kd = new double[9];
			for (int i = 0; i < 9; ++i) {
				kd[i] = Double.parseDouble(m.group(2 + i));
			}
			double[] kt = new double[3];
			for (int i = 0; i < 3; ++i) {
				kt[i] = Double.parseDouble(m.group(11 + i));
			}
			Pattern p2 = Pattern.compile(STRINGS[12] + im + STRINGS[2]);
			Matcher m2 = p2.matcher(calibration);
			m2.find();
			int glassId = Integer.parseInt(m2.group(2));
			CalibrationEntry calEntry = new CalibrationEntry(im, glassId, kd, kt);
			// The map is keyed by the second id, not im. If two entries share that key, the later
			// one replaces the earlier, and the TreeMap keeps keys sorted.
			calibrationMap.put(glassId, calEntry);
		}
		return calibrationMap;
	}

}
