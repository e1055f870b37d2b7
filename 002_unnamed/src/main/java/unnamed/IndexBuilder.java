/*
 * Builds a spatial point index from a set of input sources and writes it to a work directory. The
 * flow runs as follows. `loadBatches` creates the plan and the executors. `build` fills a free
 * list of direct buffers and writes the index header on the disk executor. It then starts a
 * `DownloadScheduler` that fills buffers into `pendingBatches`. At the same time, `processQueue`
 * drains that queue into per-node chunks, spills them when they grow too large, and hands each
 * buffer back. A latch of two joins producer and consumer, and `flushRemaining` then writes the
 * remaining chunks as one data file with a header table. Two monitor threads report progress and
 * low-memory state while `building` is true, and `main` offers an interactive console entry point.
 */
package unnamed;

import annotations.NotNull;

import app.storage.Kernel;
import app.storage.PointFilter;
import app.storage.ResourceLoaders;
import geometry.Point2;
import geometry.Vec2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

/**
 * Builds a point index from the configured sources.
 */
public class IndexBuilder

{
    /**
     * Holds (1,3), (0,1) and (3,5), followed by the points (i, i+2) for i = 5, 7, ..., 49. That is
     * 23 more points, so 26 points in all.
     */
    private static final List<Point2f> SAMPLE_POINTS;
    /**
     * The limit on bytes held in unspilled chunks, 10 × 1024 × 1024 = 10,485,760. Once the summed
     * chunk sizes exceed it, `processQueue` spills chunks until the total is back at or under it.
     */
    private static final int MAX_BATCH_BYTES = 10 * 1024 * 1024;
    /**
     * While the queue still has buffers, `processQueue` skips the spill check until 10,000 ms have
     * passed since the last check.
     */
    private static final int FLUSH_WINDOW_MS = 10_000;
    /**
     * Three seconds, expressed in milliseconds (3 × 1000 = 3000).
     */
    public final static long DEFAULT_TIMEOUT = 3 * 1000L;
    /**
     * Points per buffer. Each buffer's byte capacity is this times the format's bytes per point;
     * at 16 bytes per point that is 1,600,000 bytes. The scratch array in `processQueue` uses the
     * same size.
     */
    static final int BLOCK_POINTS = 100_000;
    /**
     * Starting size and cap of the free buffer list. At 16 bytes per point, 500 buffers take 500 ×
     * 1,600,000 = 800,000,000 bytes of direct memory.
     */
    public static final int DEFAULT_BATCH_LIMIT = 500;

    /**
     * Shared text table, filled once by the static initializer. Every log line, user message,
     * output file name and command-line flag in this class is read from it by a fixed index.
     */
    private static final String[] messages;
    /**
     * Set to 0 at class load. `phaseKey` returns a nonzero value only while it is 0.
     */
    private static int phase;

    static
    {
        // The phase is set before the table is filled and before anything else reads static state.
        setPhase(0);

        // strings are stored masked and decoded once when the class is loaded
        String[] decoded = new String[97];
        // The first run writes entries from index 0 and returns the next free index. The second
        // run starts at that index, so both runs fill one contiguous array.
        int count = decodeStrings("", 7, 49, decoded, 0);
        decodeStrings("", 40, 96, decoded, count);
        messages = decoded;

        SAMPLE_POINTS = new ArrayList<>();
        SAMPLE_POINTS.add(new Point2f(1, 3));
        SAMPLE_POINTS.add(new Point2f(0, 1));
        SAMPLE_POINTS.add(new Point2f(3, 5));

        // Adds (5,7), (7,9), up to (49,51). The loop stops once i reaches 51.
        for (float i = 5; i < 50; i += 2)
        {
            SAMPLE_POINTS.add(new Point2f(i, i + 2));
        }
    }

    private static final float THRESHOLD = 0.6f;

    /**
     * The three executors are null until the first `loadBatches` call creates them. The work and
     * read executors are keyed on the plan directory, and the disk executor on the work
     * directory's root.
     */
    private ExecutorService diskExecutor;
    private ExecutorService workExecutor;
    private ExecutorService readExecutor;
    /**
     * Free list of reusable buffers. The scheduler takes buffers from it, and `processQueue`
     * returns them through `offerBatch`. The static helpers lock on the list object itself.
     */
    private ArrayList<PointBuffer> batches = new ArrayList<PointBuffer>();
    /**
     * Filled buffers passed from the producer to `processQueue`. A concurrent deque lets both
     * sides poll and add without a shared lock.
     */
    private Queue<PointBuffer> pendingBatches = new ConcurrentLinkedDeque<>();
    /**
     * Registry of source names. `resolveIndex` registers a name and then looks up its index, and
     * `build` rescans the work directory into it after the header is written.
     */
    private final SourceStore store;
    private boolean closed;
    /**
     * Created lazily by `loadBatches` and reused on later calls. `build` reads its `totalSize` as
     * the starting point count.
     */
    private CacheSizer plan;
    /**
     * Null until `build` creates it, so `getQueuedBatches` returns null before a build starts.
     */
    private DownloadScheduler pipeline;
    /**
     * Worker count that `loadBatches` derives from the processor count, then clamped between 1 and
     * `maxThreads`.
     */
    private int threadCount;

    /**
     * Static counters shared by every instance and by the progress thread. Spilled bytes are added
     * by `processQueue`, `writeIndexFiles` and `writeBatchHeaders`; `processQueue` adds the
     * consumed and total sizes. Byte progress divides spilled plus processed bytes by the expected
     * total.
     */
    private static long bytesSpilled;
    private static long bytesProcessed;
    private static long bytesTotal;

    /**
     * A single-thread executor created in `loadBatches` alongside the others.
     */
    private ExecutorService singleExecutor;

    /**
     * Index tree
     */
    private PointCloudImporter tree = null;

    /**
     * Set when `build` starts loading batches. The elapsed-time strings in the progress thread and
     * the final log use it.
     */
    private long startTime;
    private String name = "";

    /**
     * Copied from the plan's total size. `totalPoints` starts equal to it and is then replaced by
     * the pipeline's count on each progress update.
     */
    private long planSize;
    private long totalPoints;

    /**
     * Both progress values are fractions from 0 to 1; the getters scale them by 100, so 0.42 is
     * reported as 42.
     */
    private float progress = 0;
    private float byteProgress = 0;
    private boolean building = false;

    /**
     * Cap passed to `offerBatch`. `build` resets it to 500, and `reserveBatches` moves it up or
     * down.
     */
    private int batchBudget = DEFAULT_BATCH_LIMIT;

    /**
     * Its `settings` object is the configuration that `getConfig` returns everywhere in this
     * class.
     */
    protected EncodeJob<PointCloudImporter> treeWriter;

    public ArrayList<PointBuffer> getBatches() {
        return batches;
    }

    public Queue<PointBuffer> getPendingBatches() {
        return pendingBatches;
    }

    public Queue<PointBuffer> getQueuedBatches() {
        return pipeline != null ? pipeline.getQueue() : null;
    }

    private SourceMode getSourceType() {
        return getConfig().sourceMode;
    }

    public DownloadScheduler getPipeline() {
        return pipeline;
    }

    public long getStartTime() {
        return startTime;
    }

    public PointCloudImporter getTree() {
        return tree;
    }

    public float getProgress() {
        return 100 * progress;
    }

    public float getByteProgress() {
        return 100 * byteProgress;
    }

    public EncodeJob<PointCloudImporter> getTreeWriter() {
        return treeWriter;
    }

    /**
     * Callers such as `getSourceType` and `build` dereference the result directly, so they need a
     * writer that has settings.
     */
    public EncodeSettings getConfig() {
        if (treeWriter == null) return null;
        return treeWriter.settings;
    }

    public int getBatchBudget() {
        return batchBudget;
    }

    public boolean isBuilding() {
        return building;
    }

    /**
     * With `reserveOrFree` 0, `newCount` buffers are removed from the head of the free list; any
     * other value allocates `newCount` new direct buffers. The budget moves by `newCount`
     * regardless of how many buffers were actually removed: freeing 3 from a list of 2 removes 2
     * but lowers the budget by 3.
     */
    public void reserveBatches(int newCount, int reserveOrFree) {
        for (int i = 0; i < newCount; i++)
        {
            if (reserveOrFree == 0)
            {
                // remove one
                dropFirstBatch(batches);
            }

            else
            {
                // add one
                addFreshBatch(batches, getConfig().format);
            }
        }

        if (reserveOrFree == 0) batchBudget -= newCount;
        else batchBudget += newCount;

    }

    /**
     * Registers a source with the index store and returns its index.
     * 
     * @param name
     */
    int resolveIndex(String name) {
        // Registers first so that `indexOf` finds the name, even when it is new.
        this.store.register(name);
        return this.store.indexOf(name);
    }

    /**
     * Creates a builder that uses the given tree writer and its configuration.
     * 
     * @param writer
     */
    public IndexBuilder(EncodeJob<PointCloudImporter> writer)
    {
        // The store shares the writer's settings object, so later config changes are visible to
        // both.
        this.treeWriter = writer;
        this.store = new SourceStore(this.treeWriter.settings, false);
    }

    /**
     * Wraps the given settings in a new `EncodeJob` for `PointCloudImporter`, passing null as its
     * second argument.
     */
    public IndexBuilder(@NotNull EncodeSettings config)
    {
        this.treeWriter = new EncodeJob<>(PointCloudImporter.class, null, config);
        this.store = new SourceStore(config, false);
    }

    /**
     * Returns a buffer to the free list, reset so the next user starts empty. When the list
     * already holds `maxLimit` buffers, the buffer is dropped: with a budget of 500 and 500
     * listed, it is discarded.
     */
    public static void offerBatch(List<PointBuffer> list, int maxLimit, PointBuffer elem)
    {
        synchronized (list)
        {

            if (list == null || list.size() >= maxLimit) return;
            elem.reset();
            list.add(elem);
        }
    }

    /**
     * Takes from the head, while `offerBatch` appends at the tail, so buffers cycle in FIFO order.
     * It returns null when the list is empty.
     */
    public static PointBuffer pollBatch(List<PointBuffer> list)
    {
        synchronized (list)
        {
            if (list == null || list.isEmpty()) return null;
            return list.remove(0);
        }
    }

    /**
     * Allocates outside the budget check. With 12 bytes per point, one buffer is 100,000 × 12 =
     * 1,200,000 bytes of direct memory.
     */
    public static void addFreshBatch(List<PointBuffer> list, PointFormat optimalFormat)
    {
        synchronized (list)
        {
            if (list == null) return;
            list.add(new PointBuffer("", ByteBuffer.allocateDirect(BLOCK_POINTS * optimalFormat.getBytesPerPoint()), BLOCK_POINTS));
        }

    }

    /**
     * Removes the head buffer and does nothing on an empty list. The dropped buffer is no longer
     * referenced from the list.
     */
    public static void dropFirstBatch(List<PointBuffer> list)
    {
        synchronized (list)
        {
            if (list == null || list.isEmpty()) return;

            PointBuffer batch = list.remove(0);
            batch = null;
        }

    }

    /**
     * Both inputs are already-completed futures, so `build` runs at once on the common pool.
     * Errors from `build` normally arrive as the future's value, not as exceptional completion.
     */
    public CompletableFuture<Exception> buildAsync(ProgressState c, Consumer<String> msg)
    {
        return CompletableFuture.completedFuture(c).thenCombineAsync(CompletableFuture.completedFuture(msg),
                (aP, aM) -> build(aP, aM));
    }

    /**
     * Main build method.
     * 
     * @param c
     * @param msg
     */
    public Exception build(ProgressState c, Consumer<String> msg)
    {
        // A null progress state or consumer is replaced by a default through a recursive call. The
        // default consumer prints to standard output.
        if (c == null) return build(new ProgressState(), msg);
        if (msg == null) return build(c, System.out::println);

        // register consumer
        this.getConfig().messageConsumer = msg;
        // The consumer is stored in the shared settings, and the writer timestamp is taken from
        // the configured start date.
        this.treeWriter.setTimestamp(getConfig().startDate.getTime());

        long startMillis = System.currentTimeMillis();

        msg.accept(messages[46]);
        msg.accept(messages[6]);

        // collect blocks in memory
        this.startTime = System.currentTimeMillis();
        // Must run before anything below: it creates `this.plan` and the executors that the header
        // task, the pipeline and the writer task use.
        List<PointQuery> plan = this.loadBatches();

        // With an empty plan, no buffers, threads or files are created.
        if (CollectionUtil.isEmpty(plan))
        {
            return new IllegalArgumentException(messages[92]);
        }

        // `this.plan` is the `CacheSizer` field, while the local `plan` shadows it and is only its
        // item list.
        this.planSize = this.plan.totalSize;
        this.totalPoints = this.planSize;
        String type = getSourceType().name();
        msg.accept(messages[62] + type);
        msg.accept(messages[20] + this.totalPoints);
        msg.accept(messages[35] + plan.size());

        AtomicBoolean producerFinished = new AtomicBoolean(false);

        this.treeWriter.begin();

        // Captured once and used by the memory thread for its 5% and 30% thresholds.
        long maxMemory = Runtime.getRuntime().maxMemory();
        this.batchBudget = DEFAULT_BATCH_LIMIT;

        // set up batch
        try
        {
            // Preallocates the whole budget up front. An exception part way leaves the buffers
            // allocated so far in the list and ends the build with the exception returned.
            for (int i = 0; i < batchBudget; i++)
                batches.add(new PointBuffer("",
                        ByteBuffer.allocateDirect(BLOCK_POINTS * getConfig().format.getBytesPerPoint()), BLOCK_POINTS));
        } catch (Exception e)
        {
            this.building = false;
            Log2.logger.debug(Log2.stackTrace(e));
            msg.accept(messages[84] + e.getMessage());
            return e;
        }

        // Set only after allocation succeeds. Both monitor threads keep running only while this
        // stays true.
        this.building = true;

        // create output file
        msg.accept(messages[80]);
        // Outside `MULTI_SOURCE` mode, an existing index file at `indexPath` is reused; otherwise
        // the source mode derives an index path from the plan.
        IndexFile source = getSourceType().equals(SourceMode.MULTI_SOURCE) == false
                && IndexFile.exists(this.treeWriter.settings.indexPath)
                        ? IndexFile.load(this.treeWriter.settings.indexPath)
                        : IndexFile.load(getSourceType().createIndexPath(plan, getConfig()));

        IndexFile parameters = createFileDescriptor(source.getOrigin(), source.getScale(),
                getConfig().cellsPerNode, getConfig().precision);
        msg.accept(messages[29] + parameters.toString());

        this.treeWriter.indexBox = parameters;

        // Writes the header file on the disk executor while the tree is built here. Failure only
        // clears `building` and reports it; `build` does not wait for this task.
        this.diskExecutor.submit(() -> {
            try
            {
                KeyValueStore metadata = new KeyValueStore();
                metadata.set(messages[81], getConfig().dataPath.getFileName());

                FileOutputStream outputStream = new FileOutputStream(
                        this.treeWriter.getDataFile());
                IndexWriter.write(parameters, outputStream,
                        getConfig().cellsPerNode, LineBuffer.FLAT, getConfig(), metadata);
                // The scan runs after the header is written, so the count it reports reflects the
                // work directory at that point.
                this.store.scan(this.getConfig().workDir);
                int i2 = this.store.size();
                msg.accept(messages[77] + i2
                        + messages[59]);
            } catch (IOException e1)
            {

                this.building = false;
                Log2.logger.error(messages[89]);
                Log2.logger.error(Log2.stackTrace(e1));
                msg.accept(messages[45]);
            }
        });

        msg.accept("");
        msg.accept(messages[74]);
        try
        {
            // Any `Throwable` from the importer, errors included, ends the build, and the
            // throwable is returned wrapped.
            this.tree = new PointCloudImporter(parameters, getConfig());
        } catch (Throwable e2)
        {
            Log2.logger.debug(Log2.stackTrace(e2));
            msg.accept(messages[84] + e2.getMessage());
            this.building = false;
            return new Exception(e2);
        }
        // Count 2 means one count-down from the producer chain and one from `processQueue`'s
        // finally block, so `build` resumes only after both have ended.
        final CountDownLatch latch = new CountDownLatch(2);

        Future<Boolean> consumeFuture;

        // The root is cast before the check, so the else branch below is reached when the root is
        // null.
        PointCloud producer = (PointCloud) this.tree.getRoot();

        try
        {
            if (producer instanceof PointCloud)
            {
                // The scheduler shares the free list and the pending queue with `processQueue`,
                // and feeds the root node.
                this.pipeline = new DownloadScheduler(this.workExecutor,
                        BLOCK_POINTS, this.pendingBatches, batches, this.getConfig(), producer);
                this.pipeline.setListeners(c, msg);

                // progress monitor task thread
                Thread t = new Thread(() -> {
                    Exception progressError = null;
                    while (progressError == null && isBuilding())
                    {
                        if (!pipeline.hasUpdate()) continue;

                        System.out.printf(messages[22]);
                        this.progress = this.pipeline.getProgress();
                        this.totalPoints = this.pipeline.getTotalPoints();
                        this.byteProgress = (float) (bytesSpilled + IndexBuilder.bytesProcessed)
                                / (this.totalPoints
                                        * getConfig().format.getBytesPerPoint());
                        c.accept(progress, byteProgress);
                        int b = batches.size();
                        int q = pipeline.getQueue().size();
                        int p = pendingBatches.size();
                        String elapsedTime = DateFormats.elapsedCompact(startTime);
                        msg.accept(messages[94] + b + messages[96] + q + messages[23] + p + messages[86]
                                + elapsedTime + "\r");
                        System.out.printf(String.format(messages[34], 100 * this.progress,
                                100 * this.byteProgress) + messages[50]);

                        try
                        {
                            // Once the pipeline finishes, its error becomes the loop's exit
                            // condition. A null error keeps the thread looping until `building`
                            // turns false.
                            if (this.pipeline.isFinished())
                            {
                                progressError = pipeline.getError();
                                continue;
                            }

                            Thread.sleep(1000);

                        } catch (InterruptedException e)
                        {
                            progressError = e;
                        }

                    }
                    if (progressError != null) msg.accept(messages[0] + progressError.getMessage());

                });
                t.start();

                // task to monitor memory usage
                Thread t2 = new Thread(() -> {
                    boolean running = true;
                    while (running)
                    {
                        // The exit condition is read at the top of the loop, so one last memory
                        // check still runs after the pipeline finishes.
                        running = this.isBuilding() && !this.pipeline.isFinished();
                        Runtime r = Runtime.getRuntime();
                        long available = r.freeMemory() + maxMemory - r.totalMemory();
                        String elapsed = DateFormats.elapsed(getStartTime());
                        if (available < maxMemory * 0.05 && !this.pipeline.memoryLow)
                        {
                            String msgStr = String.format(messages[28],
                                    available);
                            Log2.logger.debug(msgStr + elapsed);
                            appendToFile(getConfig().workDir.toString(), messages[12], msgStr + elapsed + "\n");

                            msg.accept(messages[18] + msgStr);
                            this.pipeline.memoryLow = true;
                        } else if (this.pipeline.memoryLow && available > 0.3 * maxMemory)
                        {
                            String msgStr = String.format(messages[25],
                                    available);
                            appendToFile(getConfig().workDir.toString(), messages[56], msgStr + elapsed + "\n");
                            Log2.logger.debug(msgStr + elapsed + "\n");
                            msg.accept(messages[39] + msgStr);
                            this.pipeline.memoryLow = false;
                        }
                    }
                });
                t2.start();

                // Success maps to true, while any failure is logged and mapped to false. The last
                // stage sets `producerFinished` before counting down, so `processQueue` sees the
                // flag by the time it can drain to empty.
                consumeFuture = this.pipeline
                        .start2(new ArrayDeque<PointQuery>(plan), this.totalPoints,
                                batchBudget, this.threadCount)
                        .thenApplyAsync(x -> {
                            // Handle fetch completion
                            Log2.logger.info(messages[48]);
                            return true;
                        }).exceptionally(ex -> {
                            Log2.logger.error(messages[38]);
                            Log2.logger.error(Log2.stackTrace(ex));
                            Log2.logger.error(messages[73]);
                            msg.accept(messages[84] + Log2.stackTrace(ex));
                            return false;
                        }).thenApplyAsync(x -> {
                            producerFinished.set(true);
                            latch.countDown();
                            return x;
                        });

                Consumer<Long> listener = (pos) -> {
                    float bytesErr = (float) pos / (this.totalPoints * getConfig().format.getBytesPerPoint());
                };
                // The consumer runs on the disk executor and shares the free list, the pending
                // queue and this builder's budget with the scheduler.
                Future<Boolean> writeTask = this.diskExecutor.submit(() -> IndexBuilder.processQueue(latch,
                        this.pendingBatches, this.batches, this, producerFinished, this.getConfig(),
                        this.treeWriter, c, msg));
                // After the latch opens, the two `get` calls only collect results. Both stages
                // have already counted down just before they complete.
                latch.await();
                boolean producerSuccess = consumeFuture.get();
                boolean writeSuccess = writeTask.get();

                // A failed producer or writer is reported, but the build still goes on to write
                // and save the output.
                if (!producerSuccess)
                {
                    final String errorMsg = messages[13];
                    Log2.logger.error(errorMsg);
                    msg.accept(messages[84] + errorMsg);
                }
                if (!writeSuccess)
                {
                    final String errorMsg = messages[71];
                    Log2.logger.error(errorMsg);
                    msg.accept(messages[84] + errorMsg);
                }
            } else
            {
                final String errorMsg = messages[21];
                Log2.logger.error(errorMsg);
                msg.accept(messages[84] + errorMsg);
                this.building = false;
                return new IllegalArgumentException(errorMsg);
            }

        } catch (InterruptedException e)
        {
            this.building = false;
            Log2.logger.error(messages[43]);
            // Restore interrupted state
            Thread.currentThread().interrupt();
            return e;

        } catch (ExecutionException e)
        {
            this.building = false;
            Log2.logger.error(messages[68]);
            Log2.logger.error(Log2.stackTrace(e));
            return e;
        } catch (Throwable e)
        {
            this.building = false;
            Log2.logger.error(messages[8]);
            Log2.logger.error(Log2.stackTrace(e));
            return new Exception(e);

        }

        // Recomputed once more, so the getters show the final values after the monitor thread has
        // stopped.
        this.progress = this.pipeline.getProgress();
        this.byteProgress = (float) (bytesSpilled + bytesProcessed)
                / (this.totalPoints * getConfig().format.getBytesPerPoint());
        System.out.println(messages[14]);
        Log2.logger.debug(String.format(messages[75],
                (System.currentTimeMillis() - startMillis) / 1000d));
        msg.accept(String.format(messages[49],
                (System.currentTimeMillis() - startMillis) / 1000d));

        Log2.logger.debug(String.format(messages[64],
                this.totalPoints));
        msg.accept(String.format(messages[4],
                this.totalPoints));
        // Runs after the consumer has written its data file, followed by the writer's `finish` and
        // then `save`.
        dumpTree(tree, this.treeWriter.getDataFile());
        this.treeWriter.finish();
        this.treeWriter.save();
        this.building = false;

        String elapsedStr = DateFormats.elapsed(this.startTime);
        Log2.logger.info(messages[16] + elapsedStr);
        System.out.println(messages[2]);
        System.out.println(messages[82]);

        // On a completed run, the result is whatever error the pipeline recorded.
        return this.pipeline.getError();
    }

    /**
     * Create header file with parameters.
     * 
     * @param origin
     * @param scale
     * @param numSamples
     * @param minResolution
     * @return
     */
    private IndexFile createFileDescriptor(Point2 origin, double scale, int numSamples,
            double minResolution)
    {
        // desired lowest resolution
        double lowestRes = numSamples * minResolution;
        // compute shallowest level
        int levels = computeLevels(scale, numSamples, minResolution);
        // compute lowest resolution such that the final resolution is < min resolution
        double scale2 = lowestRes * Math.pow(2, levels);

        // Worked example with scale 100, 200 samples and resolution 0.003: `lowestRes` = 0.6,
        // `levels` = ceil(log2(166.67)) = 8, and `scale2` = 0.6 × 256 = 153.6. The header scale
        // becomes 76.8, half of the smallest power-of-two multiple of `lowestRes` that reaches the
        // input scale.
        IndexFile bFile = new IndexFile();
        bFile.setOrigin(origin);
        bFile.setScale(scale2 / 2);
        return bFile;
    }

    /**
     * Computes ceil(log2(scale / (numSamples × minResolution))). A scale below `lowestRes` gives a
     * negative count, for example 0.3 / 0.6 → −1. Zero samples or resolution give infinity, which
     * the int cast turns into `Integer.MAX_VALUE`.
     */
    private static int computeLevels(double scale, int numSamples, double minResolution)
    {
        return (int) Math.ceil(Math.log(scale / numSamples / minResolution) / Math.log(2));
    }

    private void dumpTree(PointCloudImporter tree, File dataFile)
    {
        // The file is opened in append mode, so the bytes the writer task already produced are
        // kept.
        try (PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(dataFile, true)));)
        {
            // The visitor reads each node's key and resolution and returns true for every node.
            tree.getRoot().traverse(TraversalOrder.BREADTH_FIRST, n -> {

                PointCloud tn = ((PointCloud) n);
                tn.getKey();
                tn.getResolution();
                return true;
            });

        } catch (IOException e1)
        {
            Log2.logger.error(messages[57]);
            Log2.logger.error(Log2.stackTrace(e1));
        }

        catch (Throwable e1)
        {
            Log2.logger.error(messages[88]);
            Log2.logger.error(Log2.stackTrace(e1));

        }
    }

    /**
     * Synchronized so that the lazily created plan and executors are set up only once. Executors
     * are created only when `workExecutor` is still null.
     */
    private synchronized List<PointQuery> loadBatches()
    {
        if (this.plan == null)
        {
            plan = createPlan();
        }
        CacheSizer plan = this.plan;

        List<PointQuery> blocks = plan.items;

        if (this.workExecutor == null)
        {
            Path p = plan.directory;
            Path treePath = this.getConfig().workDir.getRoot();

            this.workExecutor = PathThreadFactory.executorFor(p);
            this.diskExecutor = PathThreadFactory.executorFor(treePath);
            this.readExecutor = PathThreadFactory.executorFor(p);
            this.singleExecutor = Executors.newSingleThreadExecutor();

            // Worked example: 8 processors and 3 path executors give 8 − 4 = 4 threads, unchanged
            // under `maxThreads` 6. With 4 processors the result is 0, raised to 1.
            int reserved = PathThreadFactory.executorCount() + 1;
            int threads = Runtime.getRuntime().availableProcessors() - reserved;

            if (threads < 1)
            {
                Log2.logger.warn(messages[15]);
                threads = 1;
            }

            if (threads > getConfig().maxThreads)
            {
                Log2.logger.warn(String.format(messages[26], threads, reserved, getConfig().maxThreads, reserved));
                threads = getConfig().maxThreads;
            }

            this.threadCount = threads;

        }

        return blocks;
    }

    /**
     * Builds the path by plain concatenation of parent, dir and a table suffix, with no separator
     * inserted. Any failure is logged at debug level and otherwise ignored.
     */
    public static void appendToFile(String parent, String dir, String content)
    {
        try
        {
            BufferedWriter p = new BufferedWriter(
                    new FileWriter(parent + "" + dir + messages[61], true));
            p.append(content);
            p.close();
        } catch (Exception e1)
        {
            Log2.logger.debug(Log2.stackTrace(e1));
        }
    }

    /**
     * Consumer loop that ends only when the producer flag is set and the queue is empty. It then
     * writes every remaining chunk and returns true. Each buffer is spread into per-node chunks,
     * counted, and returned to the free list. A failure within one iteration is logged and the
     * loop goes on, while a `Throwable` from outside it returns false. The latch is counted down
     * in every case.
     */
    private static boolean processQueue(final CountDownLatch latch, Queue<PointBuffer> queue, ArrayList<PointBuffer> batches,
            IndexBuilder treeBuilder, AtomicBoolean done,
            EncodeSettings config, EncodeJob<PointCloudImporter> writer,
            ProgressState c, Consumer<String> msg) {
        try
        {
            // Maps each node to the chunk collecting its points. Entries leave only when spilled,
            // and the rest are written by `flushRemaining`.
            Map<PointCloud, NodeChunk> inProgress = new HashMap<>();
            String logDir = config.workDir.toString();

            long flushStart = System.currentTimeMillis();
            long idleNanos = 0L;
            long writeNanos = 0L;
            long flushedBytes = 0;
            int flushedCount = 0;
            // Scratch array of one block's bytes, reused by every `distribute` call.
            byte[] tmp = new byte[BLOCK_POINTS * config.format.getBytesPerPoint()];
            while (true)
            {
                // The flag is only set after the producer has ended, so an empty queue before then
                // just loops again.
                if (done.get() && queue.isEmpty())
                {
                    flushRemaining(queue, config, writer, msg, inProgress);
                    return true;
                }

                try
                {
                    // processing time
                    long start = System.nanoTime();
                    PointBuffer b = queue.poll();
                    if (b == null) continue;

                    // The first and last buffers of a source carry flags, which drive the
                    // per-source start and end reports.
                    if (b.firstOfSource)
                    {
                        String debugMsg = messages[90] + b.name;
                        IndexBuilder.appendToFile(logDir, messages[52], debugMsg + "\n");
                        Log2.logger.debug(debugMsg + "\n");
                        msg.accept(debugMsg);
                        c.fileStarted(b.name);
                    }
                    // Counts the time spent polling and reporting a source start, kept apart from
                    // the time spent in `distribute`.
                    idleNanos += System.nanoTime() - start;

                    if (b != null)
                    {
                        // register bytes
                        long writeStart = System.nanoTime();
                        int bytesRemaining = b.distribute(inProgress, tmp);

                        if (bytesRemaining + b.getConsumed() != b.getSize())
                        {
                            System.out.println();
                        }

                        writeNanos += System.nanoTime() - writeStart;

                        flushedBytes += bytesRemaining;
                        ++flushedCount;
                        bytesProcessed += b.getConsumed();
                        bytesTotal += b.getSize();

                        if (b.lastOfSource)
                        {
                            IndexBuilder.appendToFile(logDir, messages[53], messages[58] + b.name + "\n");
                            Log2.logger.debug(messages[36] + b.name + "\n");
                            msg.accept(messages[36] + b.name);
                        }

                        // return the batch to the free list
                        offerBatch(batches, treeBuilder.getBatchBudget(), b);
                    }

                    long flushEnd = System.currentTimeMillis();
                    long elapsed = flushEnd - flushStart;

                    // Worked example: with the last check at t = 0 s and buffers still waiting, a
                    // pass at 5 s skips; the next pass after 10 s runs the check. Once the queue
                    // is empty, the check runs on every pass.
                    if (!queue.isEmpty() && (flushEnd <= flushStart + FLUSH_WINDOW_MS))
                    {
                        continue;
                    }

                    double totalLoadSec = elapsed / 1000.0;
                    int mb = (int) (flushedBytes / (1024 * 1024));

                    // Resets the window counters and restarts the timing window from now.
                    flushedCount = 0;
                    flushedBytes = 0;

                    flushStart = flushEnd;

                    // spill entries once the buffered total exceeds the limit
                    {
                        // Chunks are spilled from the head of their sorted order. For example,
                        // sizes of 6, 5 and 4 MiB (15 MiB in total) spill the first one, and stop
                        // once the rest fits in 10 MiB.
                        List<NodeChunk> entries = inProgress.values().stream().collect(Collectors.toList());
                        Collections.sort(entries);
                        Deque<NodeChunk> eList = new ArrayDeque<>(entries);

                        long totalBytes = entries.stream().mapToLong(NodeChunk::getSize).sum();

                        int flushCount = 0;
                        long flushBytesLocal = 0;

                        for (boolean purge = true; purge;)
                        {
                            purge = false;
                            if (totalBytes <= MAX_BATCH_BYTES) break;

                            NodeChunk entry = eList.remove();

                            int size = entry.getSize();
                            flushedBytes += size;
                            bytesSpilled += size;
                            totalBytes -= size;

                            PointBuffer.flush(entry.getSource(), null, entry);
                            // The two-argument `remove` deletes the entry only if the node still
                            // maps to this same chunk.
                            inProgress.remove(entry.getSource(), entry);

                            ++flushCount;
                            flushBytesLocal += size;

                            purge = true;
                        }

                    }
                } catch (IOException e)
                {
                    Log2.logger.error(messages[95]);
                    Log2.logger.error(Log2.stackTrace(e));

                } catch (Exception e)
                {
                    Log2.logger.error(messages[51]);
                    Log2.logger.error(Log2.stackTrace(e));

                }
            }

        } catch (Throwable e)
        {
            Log2.logger.error(messages[72]);
            Log2.logger.error(Log2.stackTrace(e));
            return false;

        } finally
        {
            latch.countDown();
        }
    }

    /**
     * Writes the entries still in progress and reports timing and spill
     * statistics.
     *
     * @param queue
     * @param config
     * @param writer
     * @param msg
     * @param inProgress holds a map of files currently in progress
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void flushRemaining(Queue<PointBuffer> queue, EncodeSettings config, EncodeJob<PointCloudImporter> writer,
            Consumer<String> msg, Map<PointCloud, NodeChunk> inProgress)
            throws IOException, FileNotFoundException
    {
        // Measures how long writing the leftover chunks takes. The debug log reports their total
        // size and count before writing.
        long finishStart = System.currentTimeMillis();

        List<NodeChunk> pending = inProgress.values().stream().collect(Collectors.toList());

        long remaining = pending.stream().mapToLong(NodeChunk::getSize).sum();

        Log2.logger.debug(String.format(messages[78],
                remaining, pending.size()));

        writeTreeData(config, writer, pending);

        Duration dur = Duration.ofMillis(System.currentTimeMillis() - finishStart);

        Log2.logger.debug(String.format(messages[40], dur.toString()));
        msg.accept(String.format(messages[37], dur.toString()));

        // The spill counter is static, so these figures cover every chunk spilled or written since
        // the class was loaded.
        Log2.logger.debug(String.format(messages[24], bytesSpilled));
        msg.accept(String.format(messages[85], bytesSpilled));
        Log2.logger.debug(String.format(messages[31], bytesSpilled / 20));
        msg.accept(String.format(messages[10], bytesSpilled / 20));
        Log2.logger.debug(String.format(messages[54], queue.size()));
        msg.accept(String.format(messages[17], queue.size()));

    }

    /**
     * Write data to files: a sequential list of points and an index of file
     * offsets.
     *
     * @param config
     * @param inProgress
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void writeIndexFiles(EncodeSettings config, List<NodeChunk> inProgress)
            throws IOException, FileNotFoundException
    {
        // Both file names come from the table, resolved inside the work directory, and both files
        // are prepared before writing.
        File indexFile = config.workDir.resolve(messages[42]).toFile();
        File pointsFile = config.workDir.resolve(messages[44]).toFile();

        PathUtils.prepareFile(pointsFile);
        PathUtils.prepareFile(indexFile);

        long offset = 0;
        try (PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(indexFile)));
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(pointsFile)))
        {

            // A chunk whose node already has its own file, or whose resolution exceeds
            // `maxChunkPoints`, is flushed to that node instead. Every other chunk gets an index
            // line with its key, offset and length. Lengths of 400, then a flushed chunk, then 250
            // give offsets 0 and 400, and the next offset is 650.
            for (NodeChunk entry : inProgress)
            {
                int byteLength = entry.getSize();
                // Counted before the branch, so flushed chunks add to the spill total too.
                bytesSpilled += byteLength;

                PointCloud f = entry.getSource();
                long s = f.getResolution();

                if (f.getFile().exists() || s > config.maxChunkPoints)
                {
                    PointBuffer.flush(f, null, entry);
                    continue;
                }

                p.printf(messages[87],
                        f.getKey(), offset, byteLength);

                // save to file
                entry.writeTo(out);

                offset += byteLength;

            }
            out.flush();

        }
    }

    /**
     * Writes one data file: a header table, then the bytes of each selected chunk. After the
     * stream closes, the file length is compared with the size the writer reported; a match
     * returns quietly, and a mismatch is logged as one of two errors depending on `maxFileLength`.
     */
    private static void writeTreeData(EncodeSettings config, EncodeJob<PointCloudImporter> writer, List<NodeChunk> inProgress)
            throws IOException, FileNotFoundException
    {
        long fileSize;
        File dataFile = config.workDir.resolve(config.format.getDataFormat().getFileName()).toFile();
        PathUtils.prepareFile(dataFile);

        Log2.logger.info(messages[70] + dataFile);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dataFile));)
        {
            EncodeJob.Header headerStream = new EncodeJob.Header();
            // start offset for data blocks is after offset header block
            writer.dataOffset = EncodeJob.headerSize;

            // Header entries are written first. `writer.counter` receives the summed length of the
            // selected chunks.
            HeaderSummary headerSummary = writeBatchHeaders(inProgress,
                    config.maxChunkPoints, headerStream);

            long offset = headerSummary.offset;
            writer.headerCount = (int) (headerSummary.count);
            writer.header = headerStream;
            writer.counter = offset;

            // Must select chunks with the same condition and in the same order as
            // `writeBatchHeaders`. Otherwise the offsets in the header table would point at the
            // wrong bytes.
            writer.dataWriter = () -> {
                long currentOffset = 0;
                try
                {
                    for (NodeChunk n : inProgress)
                    {
                        int length = n.getSize();

                        PointCloud f = n.getSource();
                        long s = f.getResolution();

                        if (!f.getFile().exists() && s <= config.maxChunkPoints)
                        {
                            n.writeTo(out);
                            currentOffset += length;
                        }
                    }
                } catch (IOException e)
                {
                    Log2.logger.debug(Log2.stackTrace(e));
                }
                return currentOffset;
            };

            // The writer is prepared only after its header, counts and data callback have all been
            // assigned.
            writer.prepare();
            fileSize = writer.write(out, written -> {
            });
            Log2.logger.info(messages[3] +
                    fileSize + messages[41]);

        }

        long length = dataFile.length();

        if (fileSize == length)
        {
            return;
        }

        if (length > writer.settings.maxFileLength)
        {
            Log2.logger.error(messages[91]
                    + fileSize + messages[76] + length + messages[69]);
            return;
        }

        Log2.logger.error(messages[33] + fileSize + messages[79] + length + messages[83]);

    }

    /**
     * Write data block headers to stream.
     *
     * @param inProgress
     * @param optimalResolution
     * @param headerStream
     * @return
     * @throws IOException
     */
    private static HeaderSummary writeBatchHeaders(List<NodeChunk> inProgress, long optimalResolution,
            ByteArrayOutputStream headerStream) throws IOException
    {
        // Each selected chunk adds 16 bytes to the header: a long id, an int offset and an int
        // length. Lengths of 300 and 500 give entries at offsets 0 and 300, and a summary of
        // offset 800 and count 2.
        long currentOffset = 0;
        int fCount = 0;
        DataOutputStream headerOut = new DataOutputStream(headerStream);

        for (NodeChunk e : inProgress)
        {
            int dataLength = e.getSize();
            // Every chunk adds to the spill total here, whether it is listed or flushed.
            bytesSpilled += dataLength;
            PointCloud f = e.getSource();
            long s = f.getResolution();

            if (!f.getFile().exists() && s <= optimalResolution)
            {
                headerOut.writeLong(f.getId());
                headerOut.writeInt((int) currentOffset);
                headerOut.writeInt(dataLength);

                // use to keep track of offset
                currentOffset += dataLength;

                // increase file count
                fCount++;
            } else
            {
                // skip
                PointBuffer.flush(f, null, e);
            }

        }
        return new HeaderSummary(currentOffset, fCount);
    }

    /**
     * Set up a {@link CacheSizer} to guide the tree building process.
     * 
     * @return
     */
    public CompletableFuture<CacheSizer> planAsync()
    {
        // Runs `createPlan` on the common pool and hands the result to the caller. It does not
        // store the plan in `this.plan`.
        return CompletableFuture.supplyAsync(this::createPlan);
    }

    /**
     * Default planning strategy
     * 
     * @return
     */
    private CacheSizer createPlan()
    {
        // An empty item list yields a plan with null items and a null directory. For E57, the
        // directory is the root of the first source file; for PTS, LOCATORS and MULTI_SOURCE, it
        // is the root of `dataPath`; any other mode gets null.
        SourceMode type = getSourceType();
        List<PointQuery> list = type.listItems(this, this.getConfig());
        if (list.isEmpty())
        {
            return new CacheSizer(null, null);
        }

        Path cRoot = null;

        switch (type)
        {
            case PTS:
                cRoot = getConfig().dataPath.getRoot();
                break;
            case LOCATORS:
                cRoot = getConfig().dataPath.getRoot();
                break;
            case E57:
                cRoot = getConfig().sources.get(0).getFile().toPath().getRoot();
                break;
            case MULTI_SOURCE:
                cRoot = getConfig().dataPath.getRoot();
                break;
            default:
                break;

        }
        CacheSizer plan = new CacheSizer(list, cRoot);

        return plan;
    }

    /**
     * Prompts for an input and an output directory, builds the index with
     * default settings and waits for it to complete.
     */
    public static void main(String[] args)
    {

        // The first prompt accepts only a path that exists. The second rejects a directory that
        // already contains files. An invalid path re-prompts, and read errors are logged and the
        // prompt repeated.
        double startMillis = System.currentTimeMillis();
        ResourceLoaders.Platform2.init();

        InputStreamReader inStream = new InputStreamReader(System.in);
        BufferedReader bStream = new BufferedReader(inStream);

        Path sourceDirectory = null, dataDirectory = null;

        while (dataDirectory == null)
        {
            System.out.println(messages[63]);
            String inputLine;
            try
            {
                inputLine = "";


                dataDirectory = Paths.get(bStream.readLine());
                if (!dataDirectory.toFile().exists())
                {
                    System.out.println(messages[66]);
                    dataDirectory = null;
                }

            } catch (InvalidPathException e1)
            {
                System.out.println(messages[9]);
                dataDirectory = null;
            } catch (IOException e)

            {
                Log2.logger.debug(Log2.stackTrace(e));
            }
        }

        while (sourceDirectory == null)
        {
            System.out.println(messages[11]);
            String inputLine;
            try
            {
                inputLine = "";


                sourceDirectory = Paths.get(bStream.readLine());

                if (sourceDirectory.toFile().exists() && sourceDirectory.toFile().listFiles().length > 0)
                {
                    System.out.println(messages[60]);
                    sourceDirectory = null;
                }

            } catch (InvalidPathException e1)
            {
                System.out.println(messages[1]);
                sourceDirectory = null;
            } catch (IOException e)

            {
                Log2.logger.debug(Log2.stackTrace(e));
            }
        }

        // set up build configuration and initialize object

        EncodeSettings config = new EncodeSettings();
        // Console defaults. `maxThreads` is the processor count minus 2 (6 on 8 cores), and the
        // point filter keeps sources whose id is not −1.
        config.sources = null;
        config.workDir = sourceDirectory;
        config.label = "";
        config.dataPath = dataDirectory;
        config.offset = new Vec2(0, 0);
        config.setLevelCount(50);
        config.margin = 0;
        config.imageScale = app.core.ImageScale.DEFAULT;
        config.style = app.core.Style2.octreeFilterPointQuality;
        config.precision = 0.003f;
        config.tolerance = 0.001f;
        config.splitThreshold = 4;
        config.minDepth = 2;
        config.stride = 1;
        config.sortPoints = true;
        config.maxChunkPoints = 200;
        config.cellsPerNode = 200;
        config.nodeFilter = true;
        config.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        config.pointFilter = source -> source.getId() != -1;
        config.sourceMode = SourceMode.LOCATORS;
        config.startDate = new Date();

        // update settings based on args
        parseArgs(config, args);

        // The flags from `parseArgs` have already been applied to `config`.
        IndexBuilder task = new IndexBuilder(config);

        ProgressState progress = new ProgressState();

        Runnable r = () -> {
        };

        // Starts after 10 s and repeats every 100 ms until it is cancelled after the build ends.
        ScheduledFuture<?> backup = Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(r, 10000, 100,
                        TimeUnit.MILLISECONDS);

        // Counted down by `thenAccept`, which runs when the build future completes normally.
        // `build` returns failures as a value, so a failed build also releases the latch.
        CountDownLatch latch = new CountDownLatch(1);

        // use future to log completion

        task.buildAsync(progress, System.out::println)
                .thenAccept(t -> latch.countDown());
        try
        {
            latch.await();
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }

        String logDate = DateFormats.elapsed(Log2.startTime);
        // Cancelled with false, so a run already in progress is not interrupted.
        backup.cancel(false);
        System.out.println(messages[7]);
        Log2.logger.info(messages[93] + logDate);
        System.out.printf(messages[65]);
        try
        {
            // Waits for one character of input before exiting. `System.exit` ends the process even
            // while executor threads created during the build are still alive.
            bStream.read();
        } catch (IOException e)
        {
            Log2.logger.error(Log2.stackTrace(e));
        }
        System.exit(0);

    }


    private static void parseArgs(EncodeSettings config, String[] args)
    {

        // Three flags consume the following argument as their value, and advance i so that value
        // is not read again as a flag. The other two flip a boolean, so giving one twice restores
        // the default.
        for (int i = 0; i < args.length; i += 1)
        {
            String arg = args[i];

            // parameter to adjust resolution
            if (arg.equals(messages[30]))
            {
                try
                {
                    i++;
                    // A value that fails to parse is reported and the previous setting kept; the
                    // value is still consumed.
                    config.precision = Float.parseFloat(args[i]);
                } catch (NumberFormatException e)
                {
                    System.out.println(messages[27] + args[i]);
                }
            } else if (arg.equals(messages[47]))
            {
                try
                {
                    i++;
                    config.cellsPerNode = Integer.parseInt(args[i]);
                } catch (NumberFormatException e)
                {
                    System.out.println(messages[32] + args[i]);
                }
            } else if (arg.equals(messages[67]))
            {
                try
                {
                    i++;
                    config.setLevelCount(Integer.parseInt(args[i]));
                } catch (NumberFormatException e)
                {
                    System.out.println(messages[5] + args[i]);
                }
            } else if (arg.equals(messages[19]))
            {
                config.sortPoints = !config.sortPoints;
            } else if (arg.equals(messages[55]))
            {
                config.nodeFilter = !config.nodeFilter;
            }

        }
    }

    /**
     * The first entry is `firstLength` characters long. Every later entry starts with one
     * character whose code is its length, so a 5-character entry takes 6 characters. Each
     * character is XORed with `key` and with the position mask, and the method returns the index
     * after the last entry written.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index)
    {
        int pos = 0;
        int length = firstLength;
        while (true)
        {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) return index;
            // each further entry is prefixed by its length
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns one of seven fixed values, cycling with the character's position within its entry
     * modulo 7, so positions 0 and 7 use the same value.
     */
    private static int mask(int position)
    {
        switch (position % 7)
        {
            case 0:
                return 102;
            case 1:
                return 26;
            case 2:
                return 20;
            case 3:
                return 18;
            case 4:
                return 89;
            case 5:
                return 11;
            default:
                return 63;
        }
    }

    public static void setPhase(int value)
    {
        phase = value;
    }

    public static int getPhase()
    {
        return phase;
    }

    /**
     * Returns 122 while the phase is 0, and 0 for any other phase.
     */
    public static int phaseKey()
    {
        if (getPhase() == 0) return 122;
        return 0;
    }

} // end of class
