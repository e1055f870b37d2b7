package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import org.jogamp.vecmath.Point2i;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import lombok.SneakyThrows;

public class StageRunner {

    private static final Candidate[] fullStages = {
            Candidate.BASE,
            Candidate.SECOND,
            Candidate.THIRD,
            Candidate.FOURTH,
            Candidate.FIFTH,
            Candidate.SIXTH,
            Candidate.SEVENTH,
            Candidate.EIGHTH,
    };

    private static final Candidate[] quickStages = {
            Candidate.BASE
    };

    private List<Item3> jobs;

    private boolean overwrite = false;

    @NonNull
    private ImageFormat format = ImageFormat.PNG;

    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        int next = decodeBlock("", '\u0007', 56, decoded, 0);
        decodeBlock("", '\u0018', 107, decoded, next);
        strings = decoded;
    }

    // Each part of a block is preceded by its length character; the first length is passed in.
    private static int decodeBlock(String block, int firstLength, int key, String[] dest, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            dest[index++] = decode(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 63;
            case 1:
                return 30;
            case 2:
                return 103;
            case 3:
                return 90;
            case 4:
                return 54;
            case 5:
                return 67;
            default:
                return 59;
        }
    }

    @SneakyThrows
    public static void main(String... args) {
        StageRunner sr = new StageRunner();
        boolean error = true;
        try {
            sr.loadJobs(args);
            error = !sr.processAll(strings[6]);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }

        if (!Debug.isEnabled()) {
            ConsoleReader.waitForInput(System.in, strings[17]);
        }

        System.exit(error ? 1 : 0);
    }

    @SneakyThrows
    public void loadJobs(String... args) {
        int[] iArray = ProcessingException.state();
        if (args.length < 1) {
            throw new ProcessingException(strings[9]);
        }

        if (args.length == 2 && strings[18].equals(args[1])) {
            overwrite = true;
        }

        Path inputDirectory = Paths.get(args[0]);
        if (!inputDirectory.toFile().exists()) {
            throw new ProcessingException(strings[11] + inputDirectory);
        }

        jobs = FileCollector2.collect(inputDirectory.toFile(), ScanMode.BOTH);

        if (Checks.isEmpty(jobs)) {
            throw new ProcessingException(strings[8] + inputDirectory);
        }
        if (iArray != null) {
            ProcessingControl.signal("");
        }
    }

    @SneakyThrows
    public boolean processAll(String path) {
        int[] iArray = ProcessingException.state();
        int jobCount = jobs.size();

        int progress = 1;
        int failures = 0;

        Log.logger.info(Checks.format(strings[4], jobCount));
        for (Item3 job : jobs) {
            Path outputDir = job.getDirectory().resolve(path);
            Log.logger.info(Checks.format(strings[12], progress++, jobCount, job.getName()));
            Candidate[] stages = stagesFor(job);

            try {
                if (overwrite) {
                    FileOps.clearDirectory(outputDir, true);
                    Log.logger.info(strings[7]);
                } else {
                    FileOps.createDirectory(outputDir, false);

                    for (Candidate stage : stages) {
                        Log.logger.info(Checks.format(strings[10], stage.toString()));
                        runStage(job, stage, outputDir);
                        Log.logger.info(strings[0]);
                    }

                    IndexWriter.write(outputDir.resolve(strings[3]), job, format);
                }
            } catch (OutOfMemoryError | IOException ex) {
                Log.logger.error(Log.describe(ex, strings[14]));
                failures++;
            }
        }

        Log.logger.info(Checks.format(strings[2], progress - 1));
        if (failures > 0) {
            Log.logger.error(Checks.format(strings[16], failures));
        }

        return failures == 0;
    }

    @SneakyThrows
    private Candidate[] stagesFor(Item3 job) {
        if (job.isQuick()) {
            return quickStages;
        } else {
            return fullStages;
        }
    }

    @SneakyThrows
    public boolean hasJobs() {
        return !Checks.isEmpty(jobs);
    }

    @SneakyThrows
    boolean runStage(Item3 job, Candidate stage, @Nullable Path directory) throws OutOfMemoryError, IOException {
        int[] iArray = ProcessingException.state();
        MediaContainer container = job.getMediaContainer();
        if (container == null) {
            throw new IllegalArgumentException(strings[1] + job.getName());
        }
        if (!job.supports(stage)) {
            throw new IllegalArgumentException(strings[5] + job.getName() + strings[15] + stage.toString());
        }

        BufferedImage sourceImage = container.forStage(stage).toImage();

        boolean accepted = ImageLoader.forEachTile(sourceImage, 512, true, (Point2i xy, BufferedImage i) -> {
            StageOutput output = new StageOutput(StageRunner.this, job, stage.offset(xy.x, xy.y), i);
            String filename = format.toFileName(output.baseName(), true);

            boolean success = true;
            if (directory != null) {
                Path path = directory.resolve(filename);
                success = ImageLoader.save(output.image, path, format);
                if (!success) {
                    Log.logger.error(strings[13] + output);
                }
            }

            return success;
        });

        if (ProcessingControl.current() != null) {
            ProcessingException.setState(new int[1]);
        }

        return accepted;
    }

}
