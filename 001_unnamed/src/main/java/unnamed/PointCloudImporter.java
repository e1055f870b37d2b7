/*
 * Configures and runs the conversion of a point cloud file into an indexed output directory, then
 * exports and verifies the result. convertFile checks the input, picks a source mode from the
 * format and fills EncodeSettings, then calls runConversion. runConversion runs a CloudIndexer
 * asynchronously and polls it once a second to report progress. On success it builds an EncodeJob
 * over the output directory, whose cloud is cast to PointCloudImporter. Each exported part's file
 * is named from a counter shared by all exportPart calls on an instance. Failures are logged,
 * reported through the action queue and turned into a false result.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Subclass of {@link CloudData} for point cloud imports.
 *
 */
public class PointCloudImporter extends CloudData {

    /**
     * Supplies the output directory and groupSize read by exportPart; the no-argument constructor
     * uses a fresh EncodeSettings.
     */
    private final EncodeSettings settings;
    /**
     * Being atomic, concurrent calls to exportPart each get a distinct number.
     */
    private final AtomicInteger counter; // counts exported parts
    /**
     * Text table filled once by the static initializer; indexes 0 to 7 are used below as log,
     * status and file-name text.
     */
    private static final String[] messages;

    static {
        // Each chunk of the current block is XORed character by character with the block key
        // combined with a mask that cycles every seven positions, then interned and stored in
        // order.
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk; the length of each later chunk is the character stored just
        // after the previous chunk.
        char chunkLength = '\u0017';
        int offset = -1;
        int key = 74;
        boolean lastBlock = false;
        while (true) {
            // Steps past the length character that precedes each chunk, or from -1 to 0 at the
            // start of a block.
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // More chunks remain in this block, so read the next length and loop.
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // The second block is used up, so every entry has been filled.
            if (lastBlock) {
                break;
            }
            // continue with the second block
            encoded = "";
            encodedLength = ""
                    .length();
            // The second block has its own first chunk length and key; lastBlock makes the next
            // exhaustion end the loop.
            chunkLength = '#';
            offset = -1;
            key = 18;
            lastBlock = true;
        }
        messages = decoded;
    }

    /**
     * Takes the name, metadata (through copy()) and source mode from settings. A failure in
     * applyBounds is only logged, so the object is still built even if its bounds were not
     * applied.
     */
    public PointCloudImporter(BoundingBox bounds, EncodeSettings settings) {
        super(PointCloud.descriptor());
        name = settings.name;
        this.settings = settings;
        counter = new AtomicInteger(0);
        metadata = settings.metadata.copy();
        sourceMode = settings.sourceMode;
        try {
            applyBounds(bounds);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Only the settings and counter are set here; name, metadata and bounds keep whatever the
     * superclass leaves.
     */
    public PointCloudImporter() {
        super(PointCloud.descriptor());
        settings = new EncodeSettings();
        counter = new AtomicInteger(0);
    }

    public void formatLine(StringBuilder sb, String name, int c0, int c1, LineBuffer lb, int num, HashMap<String, Set<Feature>> remap, String sign) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Lets the superclass build the part, then points it at a file in settings.directory named by
     * messages[5] followed by a group index.
     */
    @Override
    public PointCloud exportPart(BoundingBox bb) {
        PointCloud ipc = (PointCloud) super.exportPart(bb);

        Path imgdir = settings.directory;
        int gridRef = counter.incrementAndGet();
        // Parts are numbered from 1 and grouped by integer division. With groupSize 10, parts 1 to
        // 9 get group 0 and parts 10 to 19 get group 1, so several parts share one path. A
        // groupSize of 0 throws ArithmeticException.
        int gpos = gridRef / settings.groupSize;

        Path outputFile = imgdir.resolve(messages[5] + gpos);
        ipc.setPath(outputFile);

        return ipc;
    }

    /**
     * Converts the given point cloud file; returns whether the conversion succeeded.
     */
    public static boolean convertFile(Path input, SourceFormat sourceFormat, Path targetDirectory, Path vectorFile, BoundingBox clip, BaseWorker worker, int endValue, ProgressSink2 si) {

        // A missing input file fails at once, before any settings are built.
        if (!input.toFile().exists()) {
            return false;
        }

        EncodeSettings es = EncodeSettings.defaults();

        // XYZ, PTS and PTX are all read through PTS mode; E57 also registers the input as the only
        // source. MSO and any other format keep the default mode.
        switch (sourceFormat) {
            case XYZ:
            case PTS:
            case PTX:
                es.sourceMode = SourceMode.PTS;
                break;
            case E57:
                es.sourceMode = SourceMode.E57;
                Constants[] ref = new Constants[1];
                ref[0] = Constants.of(input, false);
                es.sources = Checks.toList(ref);
                break;
            case MSO:
            default:
                break;
        }

        // A format left without a reader is reported to the log and to the progress sink, whose
        // progress is reset to 0.
        if (es.sourceMode == SourceMode.UNDEFINED) {
            Log.logger.error(messages[1] + sourceFormat);
            si.setMessage(sourceFormat.displayName() + messages[2]);
            si.setProgress(0.0F);
            return false;
        }

        es.input = input;
        // Fixed conversion parameters: precision 0.001 and non-strict parsing.
        es.precision = 0.001F;
        es.strict = false;
        es.directory = targetDirectory;
        es.clip = clip;

        boolean res = false;
        try {
            res = runConversion(es, vectorFile, worker, endValue, si);
        } catch (InterruptedException e) {
            // An interrupt is logged and the interrupt flag restored for callers, and the method
            // then returns false.
            Log.logger.error(messages[3]);
            Log.logger.error(Log.stackTrace(e));
            Thread.currentThread().interrupt();  // set interrupt flag
        } catch (ExecutionException | IOException e) {
            // Indexing or I/O failures are logged and also yield false.
            Log.logger.error(messages[0]);
            Log.logger.error(Log.stackTrace(e));
        }

        return res;
    }

    /**
     * Indexing fills the progress span between startValue and endValue up to 80 %, and the
     * verification export fills the last 20 %. Returns true after export and finish. Returns false
     * when the indexer failed or the wait was interrupted.
     */
    public static boolean runConversion(EncodeSettings settings, Path vectorFile, BaseWorker worker, int endValue, ProgressSink2 si) throws InterruptedException, ExecutionException, IOException {
        Path outputDirectory = settings.directory;

        CloudIndexer ci = new CloudIndexer(settings);

        CompletableFuture<Exception> jobFuture;
        Exception result = null;

        // Writes text progress on one console line by ending each message with a carriage return.
        Consumer<String> progressSink1 = s -> {
            System.out.print(s + "\r");
        };

        ProgressState progressState = new ProgressState();

        // Progress is reported relative to where the worker already stands; without a worker the
        // span starts at 0.
        float startValue = worker != null ? worker.getProgress() : 0.0F;
        float globalPercent = 0.0F;

        Consumer<Float> progressSink2 = p -> {
            // Sums input and output progress from the shared ProgressState and scales the sum by
            // 0.4, so both at 1 give 0.8 of the span. Example: startValue 20, endValue 100 and
            // both at 0.5 give 20 + 0.4 * 1 * 80 = 52. The worker receives this value truncated to
            // int.
            float uncompressedProgress = startValue + 0.4F * (progressState.inputProgress() + progressState.outputProgress()) * (endValue - startValue);

            // update the main progress bar
            if (worker != null) {
                worker.setProgress((int) uncompressedProgress);
            }
            if (si != null) {
                si.setProgress(uncompressedProgress);
            }
        };

        // An indexer failure is logged and turned into a returned Exception, so the future
        // completes normally and get() yields the error instead of throwing it.
        jobFuture = ci.runAsync(progressState, progressSink1).exceptionally(throwable -> {
            Log.logger.error("");
            Log.logger.error(Log.stackTrace(throwable));
            return new Exception(throwable);
        });

        GlobalState.setStatus("");

        boolean fin = false;

        // Polls once a second until the indexer finishes; because the sleep comes first, there is
        // at least one progress update.
        do {
            try {
                Thread.sleep(1000);
                globalPercent = 0.5F * (ci.getProgressPercent() + ci.getRatePercent());
                progressSink2.accept(globalPercent);
            } catch (InterruptedException e) {
                // On interrupt the indexing job is cancelled, the flag restored and the error kept
                // as the result.
                result = new InterruptedException(messages[6]);
                jobFuture.cancel(true);
                Thread.currentThread().interrupt();
                break;
            }

            fin = jobFuture.isDone();
        } while (!fin);

        // get() is skipped after an interrupt, because the cancelled future would throw
        // CancellationException.
        result = result != null ? result : jobFuture.get();

        if (result == null) {
            // Builds the export over the indexed output directory and prepares it before VerifyJob
            // receives it.
            EncodeJob wf = new EncodeJob<>(PointCloudImporter.class, outputDirectory);
            wf.prepare();

            VerifyJob zw = new VerifyJob(wf, vectorFile);
            // progress of the export is mapped to interval [0.8, 1.0]
            zw.run(p -> {
                // Example: startValue 0, endValue 100 and p 0.5 give 0 + 0.9 * 100 = 90.
                float percent = startValue + (0.8F + 0.2F * p) * (endValue - startValue);
                if (worker != null) {
                    worker.setProgress((int) percent);
                }
                if (si != null) {
                    si.setProgress(percent);
                }
            }, progressSink1);

            ((PointCloudImporter) wf.getCloud()).finish();

            return true;
        } else {
            // The failure is logged and queued as an action entry whose text includes the
            // exception message, attached to the progress sink.
            Log.logger.error(messages[7] + Log.stackTrace(result));
            ActionQueue s = AppState.instance().actionQueue();
            ActionEntry entry = s.create(Messages.format(messages[4], result.getMessage()));
            s.attach(si, entry);
            s.submit(entry);
            return false;
        }
    }

}
