package app.stitch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import org.jogamp.vecmath.Matrix4d;
import unnamed.Checks;
import unnamed.Coords;
import unnamed.Collection2;
import unnamed.ComponentInfo;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.Item3;
import unnamed.ImageSource;
import unnamed.Log;

/**
 * Estimates camera alignments against a minimap, compares them with the poses read from a
 * calibration file and logs the estimated transform between both coordinate systems.
 */
public class PosePipeline {

    public static void runPipeline() {

        ImageLoader.initialize();
        final Path calibrationFile = Paths.get(strings[23]);
        final boolean tripleCheck = Helpers.isDebugEnabled();
        Map<Integer, CameraPose> sources = parseCalibration(calibrationFile);

        if (Checks.isEmpty(sources)) return;

        final List<Integer> indices = new ArrayList<>(sources.keySet());
        Collections.shuffle(indices, new Random(0));

        final Path minimapPath = Paths.get(strings[22]);
        final String minimapName = strings[21];
        final Path imagePath = Paths.get(strings[6]);
        final String imageExt = ImageFormat.JPG.extension();
        final String fileName = strings[2] + imageExt;

        final float[] distCo = {0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f};
        final MatOfFloat distortion = new MatOfFloat(distCo);
        Mat camMat = new Mat(3, 3, CvType.CV_32F);
        camMat.put(0, 0, new float[]{847.0f, 0.0f, 959.5f, 0.0f, 847.0f, 719.5f, 0.0f, 0.0f, 1.0f});
        final DocumentDockable doc = new DocumentDockable(camMat, distortion, ClassNames.FISHEYE);

        final int[] ids = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        final float[] resolutions = {1.0f, 2.0f, 4.0f};
        final PublishTarget alg = PublishTarget.SIFT;

        final Feature2D descriptor = Helpers.createDetector(alg);
        final DescriptorMatcher matcher = Helpers.createMatcher(alg);
        final List<Alignment> minimapAlignments = new ArrayList<>();
        final List<Alignment> calibAlignments = new ArrayList<>();
        Set<Integer> useCase = null;

        // the flag decides whether the first element is taken before any check
        final Iterator<Integer> keys = indices.iterator();
        boolean checkNext = tripleCheck;
        while (true) {
            if (checkNext) {
                if (!keys.hasNext()) break;
                checkNext = false;
                continue;
            }
            final int id = keys.next();
            final Mat image = Helpers.loadImage(imagePath, String.format(fileName, id), id);
            final Alignment alignment = Helpers.estimateAlignment(minimapPath, minimapName, ids, descriptor, matcher, image, doc, resolutions);

            final Path itemFile = minimapPath.resolve(String.format(strings[20], alignment.getIndex()));
            final Item3 item = new Item3(itemFile);
            item.load((ComponentInfo) null, (Collection2) null, (ImageSource) null);

            addAlignment:
            {
                if (!alignment.isValid(5, -1.0)) {
                    Log.LOG.info(strings[13] + id + strings[10]);
                    if (tripleCheck) break addAlignment;
                }

                // estimated pose of camera as world
                final Matrix4d minimapCamera2World = alignment.toMatrix();

                // minimap transform
                final Matrix4d minimapWorld2Src = item.poseMatrix();
                final Matrix4d hybridCamera2World = Coords.multiply(new Matrix4d[]{minimapWorld2Src, Coords.invert(minimapCamera2World)});

                // calibration camera transform
                final CameraPose item1 = sources.get(id);
                // known camera to calibration pose
                final Matrix4d item1Camera2World = new Alignment(item1.toMatrix()).toMatrix();
                // calibration pose to local coordinates
                final Matrix4d item1World2Src = Coords.multiply(new Matrix4d[]{hybridCamera2World, Coords.invert(item1Camera2World)});

                Log.LOG.info(strings[3] + id + strings[28] + alignment.getIndex() + strings[27] + alignment.getCount() + strings[14] + item1World2Src.toString());

                final Alignment result1 = new Alignment(hybridCamera2World);
                result1.setIndex(id);
                result1.setCount(alignment.getCount());
                final Alignment result2 = new Alignment(item1World2Src);
                result2.setIndex(id);
                result2.setCount(alignment.getCount());
                minimapAlignments.add(result1);
                calibAlignments.add(result2);
            }

            if (calibAlignments.size() < 5) {
                checkNext = true;
                continue;
            }

            final InlierResult result = Helpers.ransac(calibAlignments, 5);
            Log.LOG.info(strings[15] + result.error);

            if (!(result.error < 0.6)) {
                checkNext = true;
                continue;
            }
            useCase = result.inliers;
            break;
        }

        // select now-inlier alignments
        final List<Alignment> inlierSrc = new ArrayList<>();
        final List<Alignment> inlierTarget = new ArrayList<>();
        int i = 0;
        boolean checkBounds = tripleCheck;
        while (true) {
            if (checkBounds) {
                if (i >= calibAlignments.size()) break;
                checkBounds = false;
                continue;
            }
            if (useCase.contains(calibAlignments.get(i).getIndex())) {
                inlierSrc.add(minimapAlignments.get(i));
                inlierTarget.add(calibAlignments.get(i));
            }
            i++;
            checkBounds = true;
        }

        // pick two inlier poses
        final int[] twoPoses = Helpers.pickPair(inlierTarget);
        // ids of those calibration poses
        final int id1 = inlierTarget.get(twoPoses[0]).getIndex();
        final int id2 = inlierTarget.get(twoPoses[1]).getIndex();

        // minimap-estimated source poses
        final Alignment src1 = inlierSrc.get(twoPoses[0]);
        final Alignment src2 = inlierSrc.get(twoPoses[1]);

        // calibration poses
        final Alignment item1Calib1 = new Alignment(sources.get(id1).toMatrix());
        final Alignment item1Calib2 = new Alignment(sources.get(id2).toMatrix());

        // distance apart, in each respective coordinate system
        final double item1Distance = Helpers.distance(item1Calib1, item1Calib2, -1);
        final double srcDistance = Helpers.distance(src1, src2, -1);

        // scale calibration poses to the units of the source poses
        final double calibScale = srcDistance / item1Distance;
        final Matrix4d metersScale = new Matrix4d(new double[]{calibScale, 0, 0, 0, 0, calibScale, 0, 0, 0, 0, calibScale, 0, 0, 0, 0, 1});

        // calibration world to camera matrix
        final Matrix4d oldCamWorld2Item1 = item1Calib1.toMatrix();
        final Matrix4d oldCamWorld2Item2 = item1Calib2.toMatrix();

        // calibration world to minimap world matrix
        final Matrix4d camSrc2World1 = Coords.multiply(new Matrix4d[]{src1.toMatrix(), metersScale, Coords.invert(oldCamWorld2Item1)});
        final Matrix4d camSrc2World2 = Coords.multiply(new Matrix4d[]{src2.toMatrix(), metersScale, Coords.invert(oldCamWorld2Item2)});

        // difference between the calculated transforms
        final Matrix4d rel12 = Alignment.relative(camSrc2World1, camSrc2World2);

        final Alignment rg1Best = new Alignment(camSrc2World1);
        final Alignment rg2Best = new Alignment(camSrc2World2);
        final Alignment relTransform = new Alignment(rel12);

        Log.LOG.info(strings[24] + id1 + strings[0] + rg1Best.describe());
        Log.LOG.info(strings[12] + id2 + strings[29] + rg2Best.describe());
        Log.LOG.info(strings[18] + relTransform.describe());

        final Iterator<Integer> allKeys = sources.keySet().iterator();
        boolean checkNextKey = tripleCheck;
        while (true) {
            if (checkNextKey) {
                if (!allKeys.hasNext()) return;
                checkNextKey = false;
                continue;
            }
            final int key1 = allKeys.next();
            final Mat img = Helpers.loadImage(imagePath, String.format(fileName, key1), key1);
            final Alignment alignment = Helpers.estimateAlignment(minimapPath, minimapName, ids, descriptor, matcher, img, doc, resolutions);

            final Path itemFile = minimapPath.resolve(String.format(strings[11], alignment.getIndex()));
            final Item3 item = new Item3(itemFile);
            item.load((ComponentInfo) null, (Collection2) null, (ImageSource) null);

            if (alignment.isValid(5, -1.0)) {
                // estimated pose of camera as world
                final Matrix4d minimapCamera2World = alignment.toMatrix();

                // minimap transform
                final Matrix4d minimapWorld2Src = item.poseMatrix();
                final Matrix4d hybridCamera2World = Coords.multiply(new Matrix4d[]{minimapWorld2Src, Coords.invert(minimapCamera2World)});

                final CameraPose item1 = sources.get(key1);
                final Matrix4d oldCamWorld = new Alignment(item1.toMatrix()).toMatrix();

                final Matrix4d ehhh = Coords.multiply(new Matrix4d[]{rel12, oldCamWorld, Coords.invert(metersScale)});

                final double rDist = Helpers.rotationError(hybridCamera2World, ehhh);
                final double tDist = Helpers.translationError(hybridCamera2World, ehhh);
                Log.LOG.info(strings[9] + key1 + strings[25] + alignment.getIndex() + strings[1] + alignment.getCount() + strings[4] + rDist + strings[19] + tDist);
                if (tripleCheck) {
                    checkNextKey = true;
                    continue;
                }
            }
            Log.LOG.info(strings[8] + key1 + strings[25] + alignment.getIndex() + strings[1] + alignment.getCount() + strings[26]);
            checkNextKey = true;
        }
    }

    /**
     * Reads the camera poses of a calibration file.
     *
     * @param calibrationFile The path to the calibration file.
     * @return The poses keyed by their second index, or {@code null} if the file can't be read.
     */
    private static Map<Integer, CameraPose> parseCalibration(Path calibrationFile) {

        final boolean verbose = Helpers.verboseEnabled();

        Map<Integer, CameraPose> calib = new TreeMap<>();
        String str;
        try {
            str = new String(Files.readAllBytes(calibrationFile));
        } catch (IOException ex) {
            Log.LOG.error(Log.stackTrace(ex));
            return null;
        }

        str = str.replace(strings[7], "\n");
        final Pattern compile = Pattern.compile(strings[17]);
        final Matcher matcher = compile.matcher(str);
        // with the flag set the first entry is read before any find()
        boolean findNext = !verbose;
        while (true) {
            if (findNext) {
                if (!matcher.find()) return calib;
            }
            findNext = true;

            final int j = Integer.parseInt(matcher.group(1));
            final double[] rot = new double[9];
            for (int j1 = 0; j1 < 9; ++j1) {

                final int k = j1;
                rot[k] = Double.parseDouble(matcher.group(k + 2));
            }
            final double[] pos = new double[3];
            for (int j1 = 0; j1 < 3; ++j1) {

                final int k = j1;
                pos[k] = Double.parseDouble(matcher.group(k + 11));
            }

            final Pattern timeCompile = Pattern.compile(strings[5] + j + strings[16]);
            final Matcher timeMatcher = timeCompile.matcher(str);
            timeMatcher.find();

            final int j2 = Integer.parseInt(timeMatcher.group(2));
            CameraPose item1 = new CameraPose(j, j2, rot, pos);
            calib.put(j2, item1);
        }
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int key = 110;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                // a single character is decoded before the length is checked
                boolean checkLength = charCount > 1;
                while (true) {
                    if (checkLength) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            key = 26;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkLength = false;
                        continue;
                    }
                    int target = position;
                    while (true) {
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 12;
                                break;
                            case 1:
                                mask = 91;
                                break;
                            case 2:
                                mask = 44;
                                break;
                            case 3:
                                mask = 126;
                                break;
                            case 4:
                                mask = 22;
                                break;
                            case 5:
                                mask = 74;
                                break;
                            default:
                                mask = 13;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        position++;
                        if (key != 0) {
                            checkLength = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
    }
}
