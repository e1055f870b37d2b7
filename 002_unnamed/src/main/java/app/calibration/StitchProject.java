package app.calibration;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import app.stitch.OutputMode;
import tasks.TaskManager;
import unnamed.AppConfig;
import unnamed.ProcessRunner;
import unnamed.ImageFormat;
import unnamed.ImageJob;
import unnamed.ImageSource;
import unnamed.ErrorSink;
import unnamed.MessageLog;
import unnamed.ExportMode;
import unnamed.HostPlatform;
import unnamed.Messages;
import unnamed.FileDeleter;

/**
 * A stitching project from which a blended image will be generated.
 */
public class StitchProject {

    /**
     * The input image(s) to stitch: a folder or a single image.
     */
    @NotNull public final Path imageDir;

    /**
     * The output location for the stitched image.
     */
    @NotNull public final Path outputDir;

    /**
     * The stitching mode.
     */
    @NotNull public final OutputMode mode;

    public boolean optimise = true;

    public int blockSize = 16;

    public int tileSize = 8;

    public int threshold = 0;

    public int minLevel = 1;

    public int maxLevel = 2;

    public float scale = 0.5f;

    public boolean linearBlend = true;

    /**
     * Only passed to the tool when it differs from 1.
     */
    public int projectionType = 1;

    /**
     * Only passed to the tool when it differs from 1.
     */
    public int blendMode = 1;

    /**
     * Additional options passed to the tool as-is; ignored when empty.
     */
    @NotNull public String options = "";

    /**
     * The log that receives the tool's output and errors.
     */
    @NotNull public final MessageLog logger;

    public StitchProject(@NotNull Path imageDir, @NotNull Path outputDir, @Nullable OutputMode mode, @Nullable MessageLog logger) {
        this.imageDir = Objects.requireNonNull(imageDir);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.mode = mode == null ? OutputMode.FOLDER : mode;
        this.logger = logger == null ? ExportMode.DEFAULT_LOG : logger;
    }

    public StitchProject(@NotNull Path imageDir, @NotNull Path outputDir, @Nullable OutputMode mode) {
        this(imageDir, outputDir, mode, null);
    }

    public StitchProject(@NotNull Path imageDir, @NotNull Path outputDir) {
        this(imageDir, outputDir, null);
    }

    /**
     * Runs the stitching tool on the current stitching project.
     * @return The exit value of the stitching process, or -1 if the project is not valid.
     */
    public int execute() {
        if (!validate()) {
            logger.error(strings[17]);
            return -1;
        }

        var commands = new ArrayList<String>();
        commands.add(locateTool().toString());
        commands.add(imageDir.toString());
        commands.add(outputDir.toString());
        commands.add(mode.name().toLowerCase());
        if (!usesFallbackPaths()) {
            commands.add(strings[28]);
            commands.add(Boolean.toString(optimise));
            commands.add(strings[22]);
            commands.add(Integer.toString(blockSize));
            commands.add(strings[33]);
            commands.add(Integer.toString(tileSize));
            commands.add(strings[6]);
            commands.add(Integer.toString(threshold));
            commands.add(strings[11]);
            commands.add(Integer.toString(minLevel));
            commands.add(strings[29]);
            commands.add(Integer.toString(maxLevel));
            commands.add(strings[23]);
            commands.add(Float.toString(scale));
            commands.add(strings[9]);
            commands.add(Boolean.toString(linearBlend));
            if (projectionType != 1) {
                commands.add(strings[1]);
                commands.add(Integer.toString(projectionType));
            }
            if (blendMode != 1) {
                commands.add(strings[12]);
                commands.add(Integer.toString(blendMode));
            }
            if (!options.isEmpty()) {
                commands.add(strings[8]);
                commands.add(options);
            }
        }
        StringWriter out = new StringWriter(1000);
        int value = ProcessRunner.run(out, locateTool().getParent().toFile(), commands.toArray(new String[0]));
        this.logger.info(out.toString());
        this.logger.info(strings[24] + value);
        this.logger.close();
        return value;
    }

    /**
     * This method checks whether the current stitching project is valid and runnable.
     * @return Whether the current stitching project is valid as-is.
     */
    public boolean validate() {
        Path p = locateTool();
        if (!p.toFile().exists()) {
            this.logger.error(p + strings[19]);
            return false;
        }
        if (!this.imageDir.toFile().exists()) {
            this.logger.error(this.imageDir + strings[13]);
            return false;
        }
        if (!this.outputDir.toFile().exists()) {
            this.logger.error(this.outputDir + strings[13]);
            return false;
        }
        if (this.mode == null) return false;
        if (this.blockSize < 1) return false;
        if (this.tileSize < 1) return false;
        if (this.threshold < 0) return false;
        if (this.maxLevel < 1) return false;
        if (this.scale < 0.05F) return false;
        return this.minLevel >= 1;
    }

    /**
     * This method will perform a stitch for the given {@link ImageSource} inside a new task log.
     * @param file The image source to stitch.
     * @return true if the stitching process was successful.
     */
    public static boolean stitchFolder(@NotNull ImageSource file) {
        var tasks = TaskManager.getInstance();
        var logger = tasks.createTask(Messages.get(strings[32]) + strings[14] + file.getName());
        logger.setStatus(Messages.get(strings[18]));
        boolean result = runStitch(file, logger);
        logger.close();
        return result;
    }

    public static boolean runStitch(@NotNull ImageSource source, @Nullable ErrorSink logger) {
        if (source.hasErrors()) {
            logger.error(strings[27]);
            return false;
        }

        Path outputDir;
        try {
            outputDir = FileDeleter.prepareOutput(source.getOutputBase(), 100.0F);
        } catch (FileAlreadyExistsException e) {
            logger.logException(e);
            return false;
        }

        Path inputDir = source.getPath();
        if (!source.isFolder()) {
            var prefix = source.getProperties().getString(ImageJob.NAME_KEY);
            inputDir = inputDir.resolve(ImageFormat.JPG.fileName(prefix, false));
        }

        StitchProject project = new StitchProject(inputDir, outputDir, source.isFolder() ? OutputMode.STITCHED_UHD_FOLDER : OutputMode.SINGLE_IMAGE, logger);
        project.optimise = true;
        if (project.execute() != 0) {
            logger.error(strings[7]);
            return false;
        }
        return true;
    }

    private static final String[] strings;
    private static final Path toolDir;
    private static final Boolean fallbackPaths;

    static {
        // Decodes the string table from two encoded blocks.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0012';
        int pos = -1;
        int key = 121;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 75;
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
            partLength = '\u0003';
            pos = -1;
            key = 9;
            secondBlock = true;
        }
        strings = decoded;
        fallbackPaths = true;

        toolDir = Paths.get(strings[25], strings[31], strings[0], strings[21], strings[4]);
    }

    /**
     * Returns the location of the stitching tool. When bundled, it is resolved under the tool directory;
     * otherwise the path from {@link AppConfig#getToolPath()} is returned.
     * @return The location of the stitching tool.
     */
    public static Path locateTool() {
        var flags = CalibrationUtils.getFlags();
        if (HostPlatform.isBundled()) {
            Path override = null;
            if (usesFallbackPaths()) {
                override = Paths.get(strings[15], strings[16], strings[34], strings[2], strings[10]);
                if (flags == null) override = Paths.get(strings[26], strings[30], strings[20], strings[3], strings[5]);
            } else {
                override = Paths.get(strings[26], strings[30], strings[20], strings[3], strings[5]);
            }
            return toolDir.resolve(override);
        }
        return Paths.get(AppConfig.getInstance().getToolPath());
    }

    private static boolean usesFallbackPaths() {
        return fallbackPaths;
    }
}
