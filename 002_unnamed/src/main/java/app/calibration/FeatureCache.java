/*
 * Pairs one image with its feature keypoints and descriptors. These come either from running a
 * Feature2D detector on an image or from reading three files written by an earlier run.
 * loadOrDetect builds the three file paths from a name and page number and reads them when all
 * exist; otherwise it detects and writes them back. detect, loadCached and loadOrDetect each call
 * reset first, so results from an earlier use never mix with new ones. Ratio, point data and
 * offsets are only carried for callers; no code here reads them.
 */
package app.calibration;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * Holds an image together with its detected keypoints and descriptors, optionally cached on disk.
 */
public class FeatureCache {

    /**
     * The index of the image (page).
     */
    int pageIndex = -1;

    /**
     * -1 marks an unset ratio; only the seven-argument constructor and the detecting constructor
     * set it, and reset restores -1.
     */
    double ratio = -1;

    /**
     * The image the features are detected on.
     */
    Mat image = null;

    double[] pointsData = null;

    /**
     * The descriptors.
     */
    Mat descriptors = new Mat();

    /**
     * The features keypoint mats.
     */
    MatOfKeyPoint keypoints = new MatOfKeyPoint();

    /**
     * Null until setOffsets or the seven-argument constructor supplies an array; the reference is
     * stored as given.
     */
    double[] offsets = null;

    /**
     * Leaves every field at its declared default: page -1, ratio -1, no image, and empty keypoint
     * and descriptor mats.
     */
    FeatureCache() {

    }

    /**
     * Keeps the given mats by reference; pageIndex stays -1, so writeImage would format its name
     * with -1.
     */
    FeatureCache
        (
                Mat image,
                Mat descriptors,
                MatOfKeyPoint keypoints
        ) {
        this.image = image;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
    }

    FeatureCache
        (
                int pageIndex,
                double ratio,
                Mat slice,
                Mat descriptors,
                MatOfKeyPoint keypoints,
                double[] pointsData,
                double[] offsets
        ) {
        this.pageIndex = pageIndex;
        this.ratio = ratio;
        this.image = slice;
        this.pointsData = pointsData;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
        this.offsets = offsets;
    }

    /**
     * Reads keypoints, descriptors and image for the page directly from the three given paths.
     */
    FeatureCache
        (
                int page,
                Path keypointsPath,
                Path descriptorPath,
                Path imagePath
        ) {
        loadCached(page, keypointsPath, descriptorPath, imagePath);
    }

    /**
     * Loads the page from the cache folder at path when possible, otherwise detects on work and
     * saves the result there.
     */
    FeatureCache
        (
                Path path,
                String name,
                int page,
                Mat work,
                int scale,
                Feature2D detector
        ) {
        loadOrDetect(path, name, page, work, scale, detector);
    }

    /**
     * Detects on slice as given, with no scaling; the empty Mat passed as mask lets the whole
     * image be searched.
     */
    FeatureCache(Mat slice, Feature2D detector, int pageIndex, double ratio, double[] pointsData) {
        this.pageIndex = pageIndex;
        this.ratio = ratio;
        this.image = slice;
        this.pointsData = pointsData;
        detector.detectAndCompute(this.image, new Mat(), keypoints, descriptors);
    }

    /**
     * Fresh mats are created rather than cleared, so mats handed out earlier keep their contents.
     */
    private void reset() {
        this.pageIndex = -1;
        this.ratio = -1;
        this.image = null;
        this.pointsData = null;
        this.descriptors = new Mat();
        this.keypoints = new MatOfKeyPoint();
        this.offsets = null;
    }

    /**
     * Keypoint coordinates refer to the scaled image, not to work. reset leaves pageIndex at -1;
     * loadOrDetect sets it afterwards.
     */
    public void detect(Mat work, Feature2D detector, int scale) {
        reset();
        this.image = CalibrationUtils.scale(work, scale);
        detector.detectAndCompute(this.image, new Mat(), keypoints, descriptors);
    }

    private void loadOrDetect
            (
                    Path path,
                    String name,
                    int page,
                    Mat work,
                    int scale,
                    Feature2D detector
            ) {
        // When flags is null, a complete cache is still loaded, but control then falls through to
        // a fresh detection and save that replace it.
        var flags = CalibrationUtils.getFlags();
        reset();
        var keypointsPath = path.resolve(String.format(strings[4], name, page));
        var descriptorsPath = path.resolve(String.format(strings[1], name, page));
        var imagePath = path.resolve(String.format(strings[2], name, page));
        // All three files must exist for the cache to be used; if any one is missing, all three
        // are regenerated and rewritten.
        if (Files.exists(keypointsPath) && Files.exists(descriptorsPath) && Files.exists(imagePath)) {
            loadCached(page, keypointsPath, descriptorsPath, imagePath);
            if (flags != null) {
                return;
            }
        }
        detect(work, detector, scale);
        // Must follow detect, because detect's reset sets pageIndex back to -1.
        this.pageIndex = page;
        saveCached(keypointsPath, descriptorsPath, imagePath);
        Log.LOGGER.info(strings[3] + page + strings[0] + name);
    }

    private void loadCached
            (
                    int page,
                    Path keypointsPath,
                    Path descriptorsPath,
                    Path imagePath
            ) {
        reset();
        this.pageIndex = page;
        // Flag -1 reads each file unchanged, keeping its channel count and bit depth as written.
        this.image = Imgcodecs.imread(imagePath.toString(), -1);
        this.descriptors = Imgcodecs.imread(descriptorsPath.toString(), -1);
        this.keypoints = CalibrationUtils.readKeyPoints(keypointsPath.toString());
    }

    private void saveCached
            (
                    Path keypointsPath,
                    Path descriptorsPath,
                    Path imagePath
            ) {
        // loadOrDetect only uses the cache when all three of these files exist.
        CalibrationUtils.writeKeyPoints(keypointsPath.toString(), this.keypoints);
        Imgcodecs.imwrite(descriptorsPath.toString(), this.descriptors);
        Imgcodecs.imwrite(imagePath.toString(), this.image);
    }

    void setOffsets(double[] offsets) {
        this.offsets = offsets;
    }

    void writeImage(String parent, String name) {
        // name is a format pattern that receives pageIndex, and parent is joined by plain
        // concatenation, so it needs its own trailing separator. For example, parent "out/", name
        // "page-%d.png" and pageIndex 3 give "out/page-3.png".
        Imgcodecs.imwrite(parent + String.format(name, pageIndex), this.image);
    }

    int pixelCount() {
        // Rows times columns, ignoring channels: a 480 by 640 image gives 307200.
        return this.image.size(0) * this.image.size(1);
    }

    /**
     * Filled once by the static initializer; loadOrDetect indexes it for its file-name patterns
     * and log text.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from two encoded blocks.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u001a';
        int pos = -1;
        int key = 29;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (chars.length > index);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '&';
            pos = -1;
            key = 99;
            secondBlock = true;
        }
        strings = decoded;
    }
}
