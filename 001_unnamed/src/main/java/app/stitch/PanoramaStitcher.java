/*
 * Runs an external stitching program on a folder or a single image and reports its console output
 * and exit code to a ProgressSink2. resolveBinaryPath picks the executable: in debug mode it is
 * binaryDir plus a subpath chosen by the layout flag and StitchUtils.isForced(), and otherwise it
 * is the path held by OutputDirs. runStitch first calls validate, then passes the binary, image
 * path, output path and lowercased mode name. Tuning flags are added only when the legacy layout
 * is off. runStitchJob and runStitchJobWithLog turn an Item3 into a configured stitcher, picking
 * paths and mode from whether the item is a folder.
 */
package app.stitch;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import jobs.PrefsManager;
import unnamed.ActionView;
import unnamed.Candidate;
import unnamed.ConsoleReader;
import unnamed.Debug;
import unnamed.ExportMode;
import unnamed.FileOps;
import unnamed.ImageFormat;
import unnamed.Item3;
import unnamed.Messages;
import unnamed.OutputDirs;
import unnamed.ProgressSink2;

public class PanoramaStitcher {

    @NonNull
    public final Path imagesDir;
    @NonNull
    public final Path outputDir;
    @NonNull
    public final OutputMode mode;
    /**
     * Public tuning fields are set directly after construction; validate enforces lower bounds on
     * several of them, and runStitch forwards them as flag/value pairs only outside the legacy
     * layout.
     */
    public boolean blendEnabled = true;
    public int featureCount = 16;
    public int minMatches = 8;
    public int minOverlap = 0;
    public int maxIterations = 1;
    public int sampleRate = 2;
    public float threshold = .5f;
    public boolean verbose = true;
    public int pixelScale = 1;
    public int scaleFactor = 1;
    @NonNull
    public String extraArgs = "";
    @NonNull
    public final ProgressSink2 logger;

    /**
     * Fixed once in the static block; it decides both the argument set in runStitch and the debug
     * binary subpath.
     */
    private static final Boolean legacyLayout;
    private static final Path binaryDir;
    private static final String[] stringTable;
    static {
        // Fills 35 entries with the same chunk walk as ImageFeatures, using its own key, offsets
        // and lengths. binaryDir is built only after stringTable is assigned because its parts
        // come from the table.
        String[] strings = new String[35];
        int idx = 0;

        String data = "";
        int length = data.length();
        char control = '!';
        int by = -1;
        int offset = 78;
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
                        mask = 40;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 39;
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
            control = '#';
            by = -1;
            offset = 60;
            state = 0;
        }

        stringTable = strings;
        legacyLayout = true;
        binaryDir = Paths.get(stringTable[14], stringTable[5], stringTable[28], stringTable[9], stringTable[23]);
    }

    public static Path resolveBinaryPath() {
        // Holds StitchUtils.isForced(). Under the legacy layout it chooses the second subpath;
        // outside that layout the second subpath is used regardless.
        boolean legacy = StitchUtils.isForced();
        if (Debug.isEnabled()) {
            Path sub;
            if (isLegacyLayout()) {
                sub = Paths.get(stringTable[24], stringTable[21], stringTable[6], stringTable[16], stringTable[11]);
                if (legacy) {
                    sub = Paths.get(stringTable[26], stringTable[17], stringTable[29], stringTable[34], stringTable[12]);
                }
            } else {
                sub = Paths.get(stringTable[26], stringTable[17], stringTable[29], stringTable[34], stringTable[12]);
            }
            return binaryDir.resolve(sub);
        }
        // Outside debug mode, neither the layout flag nor the forced flag plays any part.
        return Paths.get(OutputDirs.getInstance().getBinaryPath());
    }

    private static boolean isLegacyLayout() {
        return legacyLayout;
    }

    /**
     * Null paths throw from requireNonNull; a null mode becomes FOLDER and a null logger becomes
     * ExportMode.DEFAULT_SINK.
     */
    public PanoramaStitcher(@NonNull Path imagesDir, @NonNull Path outputDir, @Nullable OutputMode mode, @Nullable ProgressSink2 logger) {
        this.imagesDir = Objects.requireNonNull(imagesDir);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.mode = mode == null ? OutputMode.FOLDER : mode;
        this.logger = logger == null ? ExportMode.DEFAULT_SINK : logger;
    }

    public PanoramaStitcher(@NonNull Path imagesDir, @NonNull Path outputDir, @Nullable OutputMode mode) {
        this(imagesDir, outputDir, mode, null);
    }

    public PanoramaStitcher(@NonNull Path imagesDir, @NonNull Path outputDir) {
        this(imagesDir, outputDir, null);
    }

    public int runStitch() {
        // A failed validation returns -1 without starting any process, so callers that test for a
        // non-zero exit also treat it as failure.
        if(!this.validate()) {
            logger.error(stringTable[18]);
            return -1;
        }

        List<String> cmd = new ArrayList<>();
        cmd.add(resolveBinaryPath().toString());
        cmd.add(this.imagesDir.toString());
        cmd.add(this.outputDir.toString());
        cmd.add(this.mode.name().toLowerCase());

        if (!isLegacyLayout()) {
            cmd.add(stringTable[27]);
            cmd.add(Boolean.toString(this.blendEnabled));
            cmd.add(stringTable[20]);
            cmd.add(Integer.toString(this.featureCount));
            cmd.add(stringTable[32]);
            cmd.add(Integer.toString(this.minMatches));
            cmd.add(stringTable[10]);
            cmd.add(Integer.toString(this.minOverlap));
            cmd.add(stringTable[22]);
            cmd.add(Integer.toString(this.maxIterations));
            cmd.add(stringTable[31]);
            cmd.add(Integer.toString(this.sampleRate));
            cmd.add(stringTable[4]);
            cmd.add(Float.toString(this.threshold));
            cmd.add(stringTable[2]);
            cmd.add(Boolean.toString(this.verbose));
            // Scale options are sent only when they differ from 1. For example, pixelScale 2 adds
            // its flag followed by "2", and 1 adds nothing.
            if (this.pixelScale != 1) {
                cmd.add(stringTable[1]);
                cmd.add(Integer.toString(this.pixelScale));
            }
            if (this.scaleFactor != 1) {
                cmd.add(stringTable[7]);
                cmd.add(Integer.toString(this.scaleFactor));
            }
            // extraArgs is passed as one argument after its flag, not split into words.
            if (!this.extraArgs.isEmpty()) {
                cmd.add(stringTable[19]);
                cmd.add(this.extraArgs);
            }
        }

        StringWriter output = new StringWriter(1000);
        // The process runs with the binary's parent folder as its working directory. All captured
        // output is logged in one info call, followed by the exit code.
        int exitCode = ConsoleReader.run(output, resolveBinaryPath().getParent().toFile(), cmd.toArray(new String[0]));
        logger.info(output.toString());
        logger.info(stringTable[25] + exitCode);
        logger.done();
        return exitCode;
    }

    /**
     * Checks run in order and stop at the first failure. Only the three existence checks log a
     * message; the numeric bounds fail silently. For example, threshold 0.04 fails, while
     * minOverlap 0 passes.
     */
    public boolean validate() {
        Path binPath = resolveBinaryPath();
        if (!binPath.toFile().exists()) {
            logger.error(binPath + stringTable[13]);
            return false;
        }
        if (!this.imagesDir.toFile().exists()) {
            logger.error(this.imagesDir + stringTable[15]);
            return false;
        }
        if (!this.outputDir.toFile().exists()) {
            logger.error(this.outputDir + stringTable[15]);
            return false;
        }
        if (this.mode == null) {
            return false;
        }
        if (this.featureCount < 1) {
            return false;
        }
        if (this.minMatches < 1) {
            return false;
        }
        if (this.minOverlap < 0) {
            return false;
        }
        if (this.sampleRate < 1) {
            return false;
        }
        if (this.threshold < 0.05f) {
            return false;
        }
        if (this.maxIterations < 1) {
            return false;
        }
        return true;
    }

    public static boolean runStitchJob(@NonNull Item3 item) {
        ProgressSink2 ps = PrefsManager.getInstance().startTask(
                Messages.get(stringTable[33]) + stringTable[3] + item.getName());
        ps.status(Messages.get(stringTable[0]));
        boolean success = runStitchJobWithLog(item, ps);
        // Called whatever the result, so the task started above is always closed.
        ps.done();
        return success;
    }

    public static boolean runStitchJobWithLog(@NonNull Item3 item, @Nullable ProgressSink2 ps) {
        // A null sink becomes the default sink so that every error path below can report.
        ps = ps == null ? ExportMode.DEFAULT_SINK : ps;
        if (item.isMissing()) {
            String error = stringTable[30];
            ps.error(error);
            return false;
        }
        Path outputDirPath;
        try {
            // FileAlreadyExistsException is reported through the sink and ends the job with false.
            outputDirPath = FileOps.prepareOutput(item.getOutput(), 100f);
        } catch (FileAlreadyExistsException e) {
            ps.exception(e);
            return false;
        }
        Path imagesDirPath = item.getPath();
        // For a single image, the path becomes the item path resolved with a JPG file name built
        // from the item's FILE_NAME property, and the mode is SINGLE_IMAGE; folders keep their
        // path and use STITCHED_UHD_FOLDER.
        if (!item.isFolder()) {
            String imageName = item.getProperties().getString(Candidate.FILE_NAME);
            imagesDirPath = imagesDirPath.resolve(ImageFormat.JPG.fileName(imageName, false));
        }

        OutputMode outputMode;
        if (item.isFolder()) {
            outputMode = OutputMode.STITCHED_UHD_FOLDER;
        } else {
            outputMode = OutputMode.SINGLE_IMAGE;
        }

        PanoramaStitcher stitcher = new PanoramaStitcher(imagesDirPath, outputDirPath, outputMode, ps);
        stitcher.blendEnabled = true;
        int exitCode = stitcher.runStitch();
        // Any non-zero code, including -1 from a failed validation, is reported as an error and
        // yields false.
        if (exitCode != 0) {
            String error = stringTable[8];
            ps.error(error);
            return false;
        }
        return true;
    }
}
