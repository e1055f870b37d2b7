/*
 * Holds the feature data for one image: a detection image, its OpenCV keypoints and descriptors,
 * and an index, applied scale, points and bounds. Instances are built from ready data, from three
 * saved files, or by running a Feature2D detector. The cache constructor goes through
 * loadOrDetect, which reuses files in a temp directory unless StitchUtils.isForced() is true, and
 * otherwise detects, writes the three files and logs. Each load or detect path begins with
 * reset(), so no field from an earlier state survives.
 */
package app.stitch;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {
    /**
     * -1 means no index yet; detect() leaves it at -1, so callers that need it set it afterwards,
     * as loadOrDetect does.
     */
    int imageIndex = -1;
    double scale = -1.0;	// applied scaling
    Mat image = null;     // resized image for detection
    double[] points = null;
    Mat descriptors = new Mat();
    MatOfKeyPoint keypoints = new MatOfKeyPoint();
    /**
     * Stays null until setBounds or the seven-argument constructor supplies it.
     */
    double[] bounds = null;

    private static final String[] stringTable;
    static {
        // Fills a five-entry table that later serves as file-name format patterns and log text.
        // Data is read in chunks whose length is the char just before each chunk, the first length
        // being the initial control. Each char is XORed with offset ^ key[index % 7]. After the
        // first segment the loop switches data, length, offset and control once, and state == 0
        // stops it after that second segment.
        String[] strings = new String[5];
        int idx = 0;

        String data = "";
        int length = data.length();
        char control = '&';
        int by = -1;
        int offset = 55;
        int state = -1;
        while (true) {
            by++;
            String head = data.substring(by, by + control);

            // each chunk is XOR-masked with the current offset and a seven-step key
            char[] chunk = head.toCharArray();
            int n = chunk.length;
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (offset ^ mask));
                ++index;
            } while (index < n);
            strings[idx++] = new String(chunk).intern();

            by += control;
            if (by < length) {
                control = data.charAt(by);
                continue;
            }
            if (state == 0) {
                break;
            }
            data = "";
            length = data.length();
            control = '\u0012';
            by = -1;
            offset = 82;
            state = 0;
        }

        stringTable = strings;
    }

    ImageFeatures() {
    }

    ImageFeatures(Mat _img, Mat _desc, MatOfKeyPoint _kp) {
        image = _img;
        descriptors = _desc;
        keypoints = _kp;
    }

    ImageFeatures(int _imgIdx, double _scale, Mat _img, Mat _desc, MatOfKeyPoint _kp, double[] _pt, double[] bounds) {
        imageIndex = _imgIdx;
        scale = _scale;
        image = _img;
        points = _pt;
        descriptors = _desc;
        keypoints = _kp;
        this.bounds = bounds;
    }

    ImageFeatures(int _imgIdx, Path kpPath, Path descPath, Path imgPath) {
        loadFromFiles(_imgIdx, kpPath, descPath, imgPath);
    }

    ImageFeatures(Path tempDir, String prefix, int imgIdx, Mat img, int detector_size, Feature2D detector) {
        loadOrDetect(tempDir, prefix, imgIdx, img, detector_size, detector);
    }

    /**
     * Unlike detect(), runs the detector on _img as given, with no resize and an empty mask,
     * filling the default keypoint and descriptor containers.
     */
    ImageFeatures(Mat _img, Feature2D _detector, int _imgIdx, double _scale, double[] _pt) {
        imageIndex = _imgIdx;
        scale = _scale;
        image = _img;
        points = _pt;
        _detector.detectAndCompute(image, new Mat(), keypoints, descriptors);
    }

    /**
     * Restores every field to its declared default and allocates new empty descriptor and keypoint
     * containers.
     */
    private void reset() {
        imageIndex = -1;
        scale = -1.0;	// applied scaling
        image = null;     // resized image for detection
        points = null;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        bounds = null;
    }

    /**
     * Only the result of StitchUtils.resize is stored and searched; reset() leaves imageIndex at
     * -1, so the caller must set it.
     */
    public void detect(Mat _img, Feature2D _detector, int detector_size) {
        	reset();
        	// make a resized copy of the input image
    		image = StitchUtils.resize(_img, detector_size);
        	_detector.detectAndCompute(image, new Mat(), keypoints, descriptors);
    }

    private void loadOrDetect(Path tempDir, String prefix, int imgIdx, Mat _img, int detector_size, Feature2D _detector) {
        // When true, existing files are still loaded but are then replaced by a new detection and
        // written again.
        boolean forceDetection = StitchUtils.isForced();
        reset();

        // check if we already have this data
        Path kp_path = tempDir.resolve(String.format(stringTable[3], prefix, imgIdx));
        Path desc_path = tempDir.resolve(String.format(stringTable[1], prefix, imgIdx));
        Path image_path = tempDir.resolve(String.format(stringTable[4], prefix, imgIdx));
        // All three files must exist to count as cached; if any one is absent, detection runs and
        // the whole set is rewritten.
        if (Files.exists(kp_path) && Files.exists(desc_path) && Files.exists(image_path)) {
            loadFromFiles(imgIdx, kp_path, desc_path, image_path);
            if (!forceDetection) {
                return;
            }
        }
        detect(_img, _detector, detector_size);
        // Must come after detect(), whose reset() would otherwise put the index back to -1.
        imageIndex = imgIdx;
        saveToFiles(kp_path, desc_path, image_path);
        Log.LOGGER.info(stringTable[0] + imgIdx + stringTable[2] + prefix);
    }

    private void loadFromFiles(int _imgIdx, Path kp_path, Path desc_path, Path image_path) {
        reset();
        imageIndex = _imgIdx;
        // IMREAD_UNCHANGED stops the reader from converting channel count or depth.
        image = Imgcodecs.imread(image_path.toString(), Imgcodecs.IMREAD_UNCHANGED);
        descriptors = Imgcodecs.imread(desc_path.toString(), Imgcodecs.IMREAD_UNCHANGED);
        keypoints = StitchUtils.readKeyPoints(kp_path.toString());
    }

    private void saveToFiles(Path kp_path, Path desc_path, Path image_path) {
        StitchUtils.writeKeyPoints(kp_path.toString(), keypoints);
        Imgcodecs.imwrite(desc_path.toString(), descriptors);
        Imgcodecs.imwrite(image_path.toString(), image);
    }

    void setBounds(double[] pbounds){
        bounds = pbounds;
    }

    void saveImage(String artDirectory, String artTmpPrefix){
        // Plain string concatenation, so artDirectory needs its own trailing separator;
        // artTmpPrefix is a format pattern that receives imageIndex.
        Imgcodecs.imwrite(artDirectory + String.format(artTmpPrefix, imageIndex), image);
    }

    int pixelCount() {
    	// Rows times columns of the detection image; a 480x640 image gives 307200. The image must
    	// be non-null.
    	return (int)(image.size(0) * image.size(1));
    }
}
