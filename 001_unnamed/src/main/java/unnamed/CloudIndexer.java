/*
 * Imports point-cloud sources into a spatial tree and writes the result to the working directory,
 * driven either by console prompts in main or by a caller through run and runAsync. run sizes an
 * index box from the sources, fills a pool of direct byte buffers, and starts a pipeline that
 * takes buffers from the pool, fills them and pushes them onto a concurrent queue. processQueue,
 * on another thread, drains that queue, spreads each buffer's points into per-node chunks, gives
 * the buffer back to the pool, and writes chunks to disk once their total passes a byte budget. A
 * tracker thread and a memory-watch thread poll the pipeline while busy is true, and a latch of
 * two makes run wait for both the pipeline and the queue drain before the tree and job are saved.
 * The byte and point counters are static, so every instance and every run share them, and all
 * messages and file names come from a string table that the static initializer fills and that code
 * reads by position.
 */
package unnamed;

import annotations.NonNull;

import app.core.ImageScale;
import app.core.Resolver;
import app.core.Style2;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point2d;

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
import java.util.Iterator;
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

public class CloudIndexer {

	/**
	 * Pairs built in the static initializer: (1,3), (0,1), (3,5), then (f, f+2) for f = 5, 7, …,
	 * 49, giving 26 entries in all.
	 */
	private static final List<Point2f> buffers;
	/**
	 * Byte budget for the node chunks processQueue holds in memory: 10 × 1024 × 1024 = 10,485,760
	 * bytes; chunks are written out until the total is at or below it.
	 */
	private final static int BUFFER_BYTES = 10 * 1024 * 1024;
	private static final int BATCH_POINTS = 10000;
	public static final long TIMEOUT_MS = 3000;
	/**
	 * Points per pooled buffer; a buffer's size in bytes is this times the format's bytesPerPoint,
	 * e.g. 1,600,000 bytes at 16 bytes per point.
	 */
	static final int CHUNK_POINTS = 100_000;
	/**
	 * Number of buffers run allocates at start; availableChunks is reset to it and is the cap
	 * returnBuffer applies when buffers go back to the pool.
	 */
	public static final int MAX_CHUNKS = 500;
	private static final float FILL_RATIO = 0.6f;
	private ExecutorService executor;
	private ExecutorService cacheExecutor;
	private ExecutorService scanExecutor;

	/**
	 * Pool of empty buffers, shared with the pipeline and processQueue; the static helpers lock on
	 * it before touching it.
	 */
	private ArrayList<PointBuffer> pendingBuffers = new ArrayList<PointBuffer>();
	/**
	 * Filled buffers wait here from the pipeline until processQueue polls them; it is a concurrent
	 * deque because producer and consumer run on different threads.
	 */
	private Queue<PointBuffer> pendingQueue = new ConcurrentLinkedDeque<PointBuffer>();
	private final SourceStore store;
	private boolean paused;
	private CacheSizer pathInfo;

	private Interval pipeline;
	private int threadCount;
	/**
	 * Bytes of chunk data written out, added to by processQueue's spills, writeHeader and
	 * writeIndexFiles; together with cachedBytes it forms the numerator of the progress rate.
	 */
	private static long totalBytes;
	/**
	 * Sum of getCached() over every buffer processQueue has handled.
	 */
	private static long cachedBytes;
	/**
	 * Sum of getTotal() over every buffer processQueue has handled.
	 */
	private static long totalCount;
	private ExecutorService singleExecutor;
	private PointCloudImporter currentTree = null;
	private long startTime;
	private String label = "";
	private long sourceSize;
	/**
	 * Starts as the sources' total size from pathInfo and is replaced by the pipeline's count each
	 * time the tracker refreshes.
	 */
	private long pointCount;

	private float progress = 0f;
	private float progressRate = 0f;
	/** Flag for an index run actively running */
	private boolean busy = false;
	/**
	 * Current pool cap: reset to MAX_CHUNKS by each run and moved up or down by reserveChunks.
	 */
	private int availableChunks = MAX_CHUNKS;
	protected EncodeJob<PointCloudImporter> context;

	private static String logPrefix;

	/**
	 * Table filled once by the static initializer; every message and file name in this class is
	 * read from it by index.
	 */
	private final static String[] strings;

	static {
		String[] decoded = new String[97];
		int count = 0;
		setLogPrefix(null);
		// Each block is a chain of segments decoded one after another into the shared table.
		String[] blocks = { "", "" };
		char[] firstLengths = { '"', ',' };
		int[] keys = { 10, 96 };
		int[] mask = { 118, 72, 97, 98, 27, 5, 19 };
		// Each block holds length-prefixed segments, each XOR-encoded with the block key and the mask
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			// The first segment's length comes from firstLengths; each later length is read from
			// the char just after the previous segment, and the pos++ at the top of the loop steps
			// past that length char.
			char segment = firstLengths[block];
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + segment).toCharArray();
				int j = 0;
				do {
					// The key for each char is the block key XOR mask[j % 7], so the mask pattern
					// repeats every seven chars within a segment.
					chars[j] = (char) (chars[j] ^ (keys[block] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				// count runs across both blocks, so the second block's strings follow the first
				// block's in the table; interning lets equal strings share one instance.
				decoded[count++] = new String(chars).intern();
				if ((pos += segment) >= length)
					break;
				segment = data.charAt(pos);
			}
		}
		strings = decoded;

		buffers = new ArrayList<>();
		buffers.add(new Point2f(1, 3));

		buffers.add(new Point2f(0, 1));

		buffers.add(new Point2f(3, 5));

		// f takes 5, 7, …, 49 (23 values), each adding the pair (f, f + 2).
		for (float f = 5, step = 2, i = 50; f < i; f += step)
		{
			buffers.add(new Point2f(f, f + step));

		}
		// Counters are zeroed only here, once per class load, so later runs keep adding to earlier
		// totals.
		totalBytes = 0l;
		cachedBytes = 0l;
		totalCount = 0l;
	}

	public ArrayList<PointBuffer> getBuffers() {
		return pendingBuffers;
	}

	public Queue<PointBuffer> getQueue() {
		return pendingQueue;
	}

	public Queue<PointBuffer> getPipelineBuffers() {
		// Null until run has built the pipeline.
		return pipeline != null ? pipeline.getBuffers() : null;
	}

	private SourceMode getMode() {
		return getConfig().sourceMode;
	}

	public Interval getPipeline() {
		return pipeline;
	}

	public long getStartTime() {
		return startTime;
	}

	public PointCloudImporter getCurrentTree() {
		return currentTree;
	}

	public float getProgressPercent() {
		// progress is a 0–1 fraction, so 0.42 reads as 42.
		return 100f * progress;
	}

	public float getRatePercent() {
		return 100f * progressRate;
	}

	public EncodeJob<PointCloudImporter> getContext() {
		return context;
	}

	public EncodeSettings getConfig() {
		// Null when there is no job, so callers that dereference settings need a context.
		return context == null ? null : context.settings;
	}

	public int getMaxChunks() {
		return availableChunks;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * With bufferType 0, drops buffers from the front of the pool one per request; with any other
	 * value, allocates that many new direct buffers in the configured format. The cap then moves
	 * by the full request even if the pool held fewer buffers to drop, e.g. 500 with
	 * reserveChunks(20, 0) becomes 480.
	 */
	public void reserveChunks(int requestedChunks, int bufferType) {
		for (int i = 0; i < requestedChunks; i++) {
			if (bufferType == 0)
				discardBuffer(pendingBuffers);
			else
				addNewBuffer(pendingBuffers, getConfig().format);
		}

		if (bufferType == 0)
			availableChunks -= requestedChunks;
		else
			availableChunks += requestedChunks;
	}

	int resolveId(String name) {
		// The name is registered first so that idOf can find it.
		store.register(name);
		return store.idOf(name);
	}

	public CloudIndexer(EncodeJob<PointCloudImporter> encodeJob) {
		// The store is built from the job's settings, so context.settings must be set before this
		// constructor runs.
		context = encodeJob;
		store = new SourceStore(context.settings, false);
	}

	public CloudIndexer(@NonNull EncodeSettings config) {
		// Wraps the given settings in a new job, with null as its second argument.
		context = new EncodeJob<PointCloudImporter>(PointCloudImporter.class, null, config);
		store = new SourceStore(config, false);
	}

	/**
	 * Resets and appends the buffer only while the pool holds fewer than maxSize; once the pool is
	 * full, the buffer is not kept. For example, with maxSize 480 and 480 pooled, the buffer is
	 * dropped.
	 */
	public static void returnBuffer(List<PointBuffer> buffers2, int maxSize,
	                                PointBuffer old) {
		synchronized (buffers2) {
			if (buffers2 == null || buffers2.size() >= maxSize) {
				return;
			}
			old.reset();
			buffers2.add(old);
		}
	}

	/**
	 * Takes from the front while returnBuffer appends at the end, so buffers cycle in FIFO order;
	 * an empty pool gives null.
	 */
	public static PointBuffer takeBuffer(List<PointBuffer> buffers2) {
		synchronized (buffers2) {
			if (buffers2 != null && !buffers2.isEmpty()) {

				return buffers2.remove(0);
			}
			return null;
		}
	}

	/**
	 * Allocates a direct buffer outside the heap, sized CHUNK_POINTS × bytesPerPoint bytes, with
	 * an empty name.
	 */
	public static void addNewBuffer(List<PointBuffer> buffers2, PointFormat format) {
		synchronized (buffers2) {
			if (buffers2 != null)
				buffers2.add(new PointBuffer("", ByteBuffer.allocateDirect(
						CloudIndexer.CHUNK_POINTS * format.bytesPerPoint()),
						CloudIndexer.CHUNK_POINTS));
		}
	}

	/**
	 * Removes the front buffer; an empty pool is left as it is.
	 */
	public static void discardBuffer(List<PointBuffer> buffers2) {
		synchronized (buffers2) {
			if (buffers2 != null && !buffers2.isEmpty()) {
				buffers2.remove(0);
			}
		}
	}

	/**
	 * Pairs two futures that are already complete so that thenCombineAsync calls run on the
	 * default async executor; errors that run catches come back as the future's value, not as an
	 * exceptional completion.
	 */
	public CompletableFuture<Exception> runAsync(ProgressState progress,
	                                             Consumer<String> recipient) {
		return CompletableFuture.completedFuture(progress)
				.thenCombineAsync(CompletableFuture.completedFuture(recipient), this::run);

	}

	public Exception run(ProgressState progressState, Consumer<String> msgRecipient) {

		// Null arguments are replaced by recursing with defaults, so the body below always sees a
		// non-null state and recipient.
		if (progressState == null)
			return run(new ProgressState(), msgRecipient);
		if (msgRecipient == null)
			return run(progressState, System.out::println);

		// Stored on the settings so that code holding only the settings can report through the
		// same recipient.
		getConfig().messageConsumer = msgRecipient;

		context.setStartTime(getConfig().startDate.getTime());

		long then = System.currentTimeMillis();
		msgRecipient.accept(strings[21]);
		msgRecipient.accept(strings[93]);

		this.startTime = System.currentTimeMillis();

		// Must come before any executor use: the first call creates executor, cacheExecutor and
		// threadCount.
		List<PointQuery> itemsToIndex = loadPaths();

		if (Checks.isEmpty(itemsToIndex))
			return new IllegalArgumentException(strings[47]);

		// pathInfo has been set by loadPaths.
		sourceSize = pathInfo.totalSize;
		pointCount = sourceSize;

		msgRecipient.accept(strings[54] + getMode().name());
		msgRecipient.accept(strings[49] + pointCount);
		msgRecipient.accept(strings[83] + itemsToIndex.size());
		AtomicBoolean done = new AtomicBoolean(false);

		context.start();
		Runtime runtime = Runtime.getRuntime();
		long max = runtime.maxMemory();

		// Allocates MAX_CHUNKS buffers, e.g. 500 × 100,000 × 16 = 800,000,000 bytes of direct
		// memory at 16 bytes per point; the first failure ends run, and buffers already allocated
		// stay in the pool.
		availableChunks = MAX_CHUNKS;
		for (int i = 0; i < availableChunks; i++)
			try {
				pendingBuffers.add(new PointBuffer("",
						ByteBuffer.allocateDirect(getConfig().format.bytesPerPoint() * CHUNK_POINTS),
						CHUNK_POINTS));
			} catch (Exception e) {
				busy = false;
				Log.logger.debug(Log.stackTrace(e));
				msgRecipient.accept(strings[69] + e.getMessage());
				return e;
			}

		BoundingBox box;
		busy = true;

		msgRecipient.accept(strings[65]);

		// MULTI_SOURCE always uses the combined box of all items; other modes use the configured
		// sourceBox whenever it is valid.
		if (!getMode().equals(SourceMode.MULTI_SOURCE)
				&& BoundingBox.isValid(context.settings.sourceBox))
			box = BoundingBox.of(context.settings.sourceBox);
		else
			// Set index box to combined box of all paths
			box = BoundingBox.of(getMode()
					.combinedBox(itemsToIndex, getConfig()));

		// buildIndex receives the box extent as its size argument; see levelsFor for how it is
		// rounded.
		BoundingBox index = buildIndex(box.getCenter(), box.getExtent(), getConfig().cellsPerNode,
				getConfig().precision);

		msgRecipient.accept(strings[20] + index);

		context.indexBox = index;

		/** Save the index file on a separate thread */
		executor.submit(() -> {
			try {
				KeyValueStore metaData = new KeyValueStore();
				metaData.set(strings[74],
						getConfig().dataPath.getFileName());

				File dst = context.getIndexFile();
				IndexWriter.write(index, new FileOutputStream(dst), getConfig().cellsPerNode, LineBuffer.FLAT,
						getConfig(), metaData);

				// After the index is written, the work directory is rescanned so the store's count
				// reflects it.
				store.scan(getConfig().workDir);
				int count = store.count();

				msgRecipient.accept(
						strings[95] + count + strings[7]);
			} catch (IOException e) {
				busy = false;
				Log.logger.error(strings[51]);
				Log.logger.error(Log.stackTrace(e));
				msgRecipient.accept(strings[63]);
			}
		});
		msgRecipient.accept("");
		msgRecipient.accept(strings[66]);

		// Build the tree from the index box and settings
		try {
			// Any Throwable while building the tree ends run, returned wrapped in an Exception.
			currentTree = new PointCloudImporter(index, getConfig());
		} catch (Throwable e) {
			Log.logger.debug(Log.stackTrace(e));
			msgRecipient.accept(strings[69] + e.getMessage());
			busy = false;
			return new Exception(e);
		}

		/** Counted down when the pipeline and the queue writer have finished */
		CountDownLatch producersFinished = new CountDownLatch(2);

		PointCloud cloud = (PointCloud) currentTree.getRoot();

		try {
		if (cloud instanceof PointCloud) {
			// The pipeline gets the same queue and pool that processQueue uses, which is how
			// buffers circulate between producer and consumer.
			pipeline = new Interval(cacheExecutor, CHUNK_POINTS, pendingQueue,
					pendingBuffers, getConfig(), cloud);
			pipeline.setListeners(progressState, msgRecipient);

			// Tracking thread
			Thread tracker = new Thread(() -> {
				Exception error = null;
				while (error == null && isBusy()) {
					if (!pipeline.isUpdated())
						continue;

					System.out.printf(strings[0]);

					progress = pipeline.getProgress();

					pointCount = pipeline.getPointCount();
					// Rate = written plus cached bytes over expected bytes, e.g. (300 MB + 100 MB)
					// / (100,000,000 points × 16 bytes) = 0.25, shown as 25%.
					progressRate = (float) (totalBytes + cachedBytes)
							/ (pointCount * getConfig().format.bytesPerPoint());

					progressState.accept(progress, progressRate);

					int unused = pendingBuffers.size();
					int inPipeline = pipeline.getBuffers().size();
					int queued = pendingQueue.size();
					String elapsedTime = DateTimes
							.formatRoundedDuration(startTime);

					msgRecipient.accept(strings[41] + unused
							+ strings[61] + inPipeline
							+ strings[28] + queued
							+ strings[34] + elapsedTime + "\r");

					System.out
							.printf(String.format(strings[68],
									(progress * 100), (100 * progressRate))
									+ strings[1]);
					try {
						if (pipeline.isDone())
							error = pipeline.getResult();
						else
							Thread.sleep(1000);
					} catch (InterruptedException e) {
						error = e;
					}
				}

				if (error != null)
					msgRecipient.accept(strings[18] + error.getMessage());
			});
			tracker.start();

			// Memory watch thread: flags low memory below 5% free and clears the flag again above 30%
			Thread mem = new Thread(() -> {
				boolean running = true;
				while (running) {
					// running is computed before the checks, so one last pass runs after busy
					// clears or the pipeline finishes.
					running = isBusy() && !pipeline.isDone();
					// Headroom = max heap minus used, where used = total − free; e.g. max 4096 MB,
					// total 3000 MB, free 500 MB leaves 1596 MB. With a 4096 MB max, the warning
					// fires below 204.8 MB and clears above 1228.8 MB.
					long left = (Runtime.getRuntime().freeMemory() + max)
							- Runtime.getRuntime().totalMemory();
					String timeElapsed = DateTimes.formatMillisDuration(getStartTime());
					if (left < max * 0.05 && !pipeline.lowMemory) {
						String memWarning = String.format(strings[78], left);
						Log.logger.debug(memWarning + timeElapsed);
						appendLog(getConfig().workDir.toString(),
								strings[53], memWarning + timeElapsed + "\n");

						msgRecipient.accept(strings[2] + memWarning);
						// The pipeline learns of low memory only through this flag.
						pipeline.lowMemory = true;
					}

					if (pipeline.lowMemory && left > max * 0.3) {
						String memOK = String.format(strings[58], left);
						appendLog(getConfig().workDir.toString(),
								strings[25], memOK + timeElapsed
										+ "\n");

						Log.logger.debug(memOK + timeElapsed + "\n");

						msgRecipient.accept(strings[40] + memOK);
						pipeline.lowMemory = false;
					}
				}
			});
			mem.start();

			// The sources go to the pipeline as a deque, together with the point estimate, the
			// pool cap and the thread count. Success maps to true and any failure is logged and
			// mapped to false; the last stage runs in both cases, setting done and counting down
			// the latch, so the await below cannot hang on a pipeline failure.
			CompletableFuture<Boolean> mainTask = pipeline
					.process(new ArrayDeque<>(itemsToIndex),
							pointCount, availableChunks, threadCount)
					.thenApplyAsync(result -> {
						Log.logger.info(strings[56]);

						return true;
					})
					.exceptionally(error -> {
						Log.logger.error(strings[32]);
						Log.logger.error(Log.stackTrace(error));
						Log.logger.error(strings[85]);
						msgRecipient.accept(strings[69] + Log.stackTrace(error));

						return false;
					})
					.thenApplyAsync(pipelineSuccess -> {
						done.set(true);
						producersFinished.countDown();
						return pipelineSuccess;
					});

			Consumer<Long> memCheck = l -> {
				float fraction = (float) l / (pointCount * getConfig().format.bytesPerPoint());
			};

			// processQueue counts the latch down in its finally block, so the latch gets its
			// second count whether it succeeds or fails.
			Future<Boolean> writeTaskChunk = executor.submit(() -> processQueue(producersFinished, pendingQueue,
					pendingBuffers, this, done,
					getConfig(), context, progressState, msgRecipient));

			// Blocks until both producer paths have counted down; the two get calls then only wait
			// for the task tails.
			producersFinished.await();

			boolean processingResult = mainTask.get();

			boolean writingResult = writeTaskChunk.get();
			// A false result from either side is reported, but run still goes on to save the tree
			// and job.
			if (!processingResult) {
				String errMsg = strings[57];
				Log.logger.error(errMsg);
				msgRecipient.accept(strings[69] + errMsg);
			}
			if (!writingResult) {
				String errMsg = strings[50];
				Log.logger.error(errMsg);
				msgRecipient.accept(strings[69] + errMsg);
			}
		} else {
			String errMsg = strings[75];
			Log.logger.error(errMsg);
			msgRecipient.accept(strings[69] + errMsg);

			busy = false;
			return new IllegalArgumentException(errMsg);
		}

		} catch (InterruptedException e) {
			// Every failure path clears busy so the tracker and memory threads stop looping.
			busy = false;
			Log.logger.error(strings[37]);
			Thread.currentThread().interrupt();
			return e;
		} catch (ExecutionException e) {
			busy = false;
			Log.logger.error(strings[4]);
			Log.logger.error(Log.stackTrace(e));
			return e;
		} catch (Throwable e) {
			busy = false;
			Log.logger.error(strings[72]);
			Log.logger.error(Log.stackTrace(e));
			return new Exception(e);
		}

		// One final refresh, since the tracker may have stopped before the last update.
		progress = pipeline.getProgress();
		progressRate = (float) (totalBytes + cachedBytes)
				/ (pointCount * getConfig().format.bytesPerPoint());

		System.out.println(strings[94]);
		Log.logger.debug(String.format(strings[80],
				((double) (System.currentTimeMillis() - then)) / 1000));
		msgRecipient.accept(
				String.format(strings[27],
						((System.currentTimeMillis() - then)) / 1000d));
		Log.logger.debug(String.format(strings[81], pointCount));
		msgRecipient.accept(String.format(strings[45],
				pointCount));

		// The tree is appended to the same index file the save task wrote.
		writeTree(currentTree, context.getIndexFile());

		context.saveStats();

		context.save();
		busy = false;

		String duration = DateTimes.formatMillisDuration(startTime);
		Log.logger.info(strings[31] + duration);
		System.out.println(strings[10]);

		System.out.println(strings[46]);

		// Returns the result of the last pipeline processing
		return pipeline.getResult();
	}

	/** Builds the index box, sized to a power-of-two multiple of precision times cell count */
	private BoundingBox buildIndex(Point3d box, double sourceSizeBytes,
	                               int integer, double precision) {
		// Example: extent 100, cellsPerNode 200 and precision 0.003 give level 8, so size = 0.003
		// × 200 × 256 = 153.6 and half size = 76.8.
		int level = levelsFor(sourceSizeBytes, integer, precision);
		double size = precision * integer * Math.pow(2.0, level);
		BoundingBox bb = new BoundingBox();

		bb.setCenter(box);
		bb.setHalfSize(size / 2);
		return bb;
	}

	/**
	 * Returns ceil(log2(size / count / precision)); e.g. 100 / 200 / 0.003 ≈ 166.7, whose log2 ≈
	 * 7.38 rounds up to 8. The result can be zero or negative when the quotient is 1 or less.
	 */
	private static int levelsFor(double sourceSizeBytes,
	                             int sourceCount, double precision) {
		return (int) Math
				.ceil(Math.log(sourceSizeBytes / sourceCount / precision)
				/ Math.log(2));
	}

	/**
	 * Opens the file in append mode so earlier content stays, then walks every node breadth-first
	 * (the callback always returns true), reading each node's name and point count; failures are
	 * logged, not rethrown.
	 */
	private void writeTree(PointCloudImporter root,
			File to) {
		try (PrintWriter out = new PrintWriter(
		                new BufferedOutputStream(new FileOutputStream(to, true)))) {
			root.getRoot()
					.traverse(TraversalOrder.BREADTH_FIRST, (n) -> {
						Node3 f = n;

						f.getName();
						long count = f.getPointCount();
						return true;
					});

		} catch (IOException e) {
			Log.logger.error(strings[42]);
			Log.logger.error(Log.stackTrace(e));
		} catch (Throwable e) {
			Log.logger.error(strings[30]);
			Log.logger.error(Log.stackTrace(e));
		}

	}

	/**
	 * Returns the source items to index, creating the executors on first use.
	 *
	 * @return the source path items to import
	 */
	private synchronized List<PointQuery> loadPaths() {
		// pathInfo is built once per instance and reused by every later call.
		if (pathInfo == null)
			pathInfo = buildPathInfo();

		CacheSizer info = pathInfo;
		List<PointQuery> queries = info.items;

		// The null check on cacheExecutor means all four executors and threadCount are created
		// only on the first call.
		if (cacheExecutor == null) {
			Path rootCache = info.directory;
			Path rootData = getConfig().workDir.getRoot();
			cacheExecutor = PathThreadFactory
					.executorFor(rootCache);
			executor = PathThreadFactory
					.executorFor(rootData);
			scanExecutor = PathThreadFactory
					.executorFor(rootCache);
			singleExecutor = Executors.newSingleThreadExecutor();

			// Workers = processors − (other executors + 1), at least 1 and at most maxThreads;
			// e.g. 16 processors with 3 executors gives 12, and maxThreads 10 would cut it to 10.
			// The maxThreads cap is applied last, so it wins.
			int l = PathThreadFactory.executorCount() + 1;
			int processorMax = Runtime.getRuntime().availableProcessors() - l;
			if (processorMax < 1) {
				Log.logger.warn(strings[73]);
				processorMax = 1;
			}
			if (processorMax > getConfig().maxThreads) {
				Log.logger.warn(
						String.format(strings[8],
								processorMax, l, getConfig().maxThreads,
								(l)));
				processorMax = getConfig().maxThreads;
			}
			threadCount = processorMax;
		}

		return queries;
	}

	/**
	 * The file name is path + locationOrder + a fixed suffix, joined with no separator added. Each
	 * call opens, appends and closes the file, and any failure is only logged at debug level.
	 */
	public static void appendLog(String path, String locationOrder,
	                             String contents) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(
					(path + "") + locationOrder + strings[17],
					true)); // Set true for append mode
			out.append(contents);
			out.close();
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Consumer loop: returns true only after producersFinishedFlag is set and the queue is empty,
	 * at which point flushStats writes the remaining chunks. It returns false if a Throwable
	 * escapes the loop.
	 */
	private static boolean processQueue(CountDownLatch producersFinished,
	                                    Queue<PointBuffer> queue,
	                                    ArrayList<PointBuffer> cache, CloudIndexer source,
	                                    AtomicBoolean producersFinishedFlag, EncodeSettings config,
	                                    EncodeJob<PointCloudImporter> context, ProgressState state,
	                                    Consumer<String> dist) {

		try {
			Map<PointCloud, NodeChunk> nodeChunks = new HashMap<>();

			String outStream = config.workDir.toString();

			long lastFlushTime = System.currentTimeMillis();
			long pastData = 0;
			int pendingSegments = 0;
			long timeRead = 0;
			long timeWrite = 0;
			byte[] temp = new byte[CHUNK_POINTS * config.format.bytesPerPoint()];
			while (true) {
				// The flag is set only by the pipeline's last stage, so buffers queued before it
				// are still drained before exit.
				if (producersFinishedFlag.get()
						&& queue.isEmpty()) {
					flushStats(queue, config, context,
					        dist, nodeChunks);

					return true;
				}

				try {
					long then2 = System.nanoTime();
					// poll does not block; an empty queue just loops again at once.
					PointBuffer buffer = queue.poll();
					if (buffer != null) {
						if (buffer.firstOfSource) {
							String message = strings[29]
									+ buffer.name;
							appendLog(outStream, strings[6], message
									+ "\n");
							Log.logger.debug(message + "\n");
							dist.accept(message);
							state.sourceStarted(buffer.name);
						}

						timeRead += System.nanoTime() - then2;

						if (buffer != null) {
							long then = System.nanoTime();
							// distribute spreads the buffer's points into nodeChunks using temp as
							// scratch; its count plus getCached() is expected to equal getTotal(),
							// and a mismatch only prints a blank line.
							int i2 = buffer.distribute(nodeChunks, temp);

							if (i2 + buffer.getCached() != buffer.getTotal())
								System.out.println();

							timeWrite += System.nanoTime() - then;

							pastData += i2;

							pendingSegments++;
							cachedBytes += buffer.getCached();
							totalCount += buffer.getTotal();

							if (buffer.lastOfSource) {
								String message = strings[89]
										+ buffer.name + "\n";
								appendLog(outStream,
								        strings[13], message);
								Log.logger.debug(strings[92]
										+ buffer.name + "\n");
								dist.accept(strings[92]
										+ buffer.name);
							}

							// The buffer goes back to the pool only up to the indexer's current
							// cap.
							returnBuffer(cache, source.getMaxChunks(), buffer);
						}

						long checkTime = System.currentTimeMillis();

						// Flushes when the queue has drained or more than 10,000 ms have passed
						// since the last flush.
						if (queue.isEmpty() || checkTime > lastFlushTime
								+ 10000) {
							double tempSec = (double) (checkTime
									- lastFlushTime) / 1000;
							int tempMB = (int) (pastData
									/ (1024 * 1024));

							pendingSegments = 0;
							pastData = 0;

							lastFlushTime = checkTime;

							// Chunks are ordered by NodeChunk's compareTo and taken from the
							// front. For example, 14 MiB cached with the first two chunks at 3 MiB
							// and 5 MiB writes both, leaving 6 MiB, which is at or below the 10
							// MiB budget.
							List<NodeChunk> chunks = nodeChunks.values().stream().collect(Collectors.toList());
							Collections.sort(chunks);

							Deque<NodeChunk> freeableChunks = new ArrayDeque<>(chunks);

							long cacheSize = chunks.stream().mapToLong(NodeChunk::size).sum();
							int freedChunks = 0;
							long tempSize = 0;

							// Write out the smallest chunks until the cache fits its budget
							while (cacheSize > BUFFER_BYTES) {
								NodeChunk chunk = freeableChunks.removeFirst();
								int s = chunk.size();

								pastData += s;
								totalBytes += s;
								cacheSize -= s;

								PointBuffer.writeChunk(chunk.getNode(), null, chunk);
								// The two-argument remove drops the entry only if the node still
								// maps to this same chunk.
								nodeChunks.remove(chunk.getNode(), chunk);
								freedChunks++;
								tempSize += s;
							}
						}
					}

				} catch (IOException e2) {
					Log.logger.error(strings[60]);
					Log.logger.error(Log.stackTrace(e2));
				} catch (Exception e) {
					Log.logger.error(strings[82]);
					Log.logger.error(Log.stackTrace(e));
				}

			}

		} catch (Throwable e) {
			Log.logger.error(strings[91]);
			Log.logger.error(Log.stackTrace(e));
			return false;
		} finally {
			producersFinished.countDown();
		}
	}

	/**
	 * Final flush: passes every remaining chunk to writeOutput, then reports the elapsed time,
	 * totalBytes, totalBytes / 20 and the queue size, both to the log and to the recipient.
	 */
	private static void flushStats(Queue<PointBuffer> pendingQueue,
	                               EncodeSettings config, EncodeJob<PointCloudImporter> context,
	                               Consumer<String> dist, Map<PointCloud, NodeChunk> nodeChunks)
			throws IOException, FileNotFoundException {
		long then = System.currentTimeMillis();
		List<NodeChunk> chunks = nodeChunks.values().stream().collect(Collectors.toList());

		long charactersCount = chunks.stream().mapToLong(NodeChunk::size).sum();
		Log.logger.debug(String.format(strings[71],
				charactersCount, chunks.size()));

		writeOutput(config, context, chunks);

		Duration elapsed = Duration.ofMillis(System.currentTimeMillis() - then);

		Log.logger.debug(String.format(strings[19],
				elapsed.toString()));
		dist.accept(String.format(strings[79],
				elapsed.toString()));

		Log.logger.debug(String.format(strings[62], totalBytes));
		dist.accept(String.format(strings[90], totalBytes));
		Log.logger.debug(String.format(strings[77], totalBytes / 20));
		dist.accept(String.format(strings[67],
				totalBytes / 20));
		Log.logger.debug(String.format(strings[38],
				pendingQueue.size()));
		dist.accept(String.format(strings[43],
				pendingQueue.size()));
	}

	/**
	 * Recreates both files, then for each chunk either appends its bytes to multiFile with a line
	 * in mainFile giving name, offset and length, or writes it to the node's own file. Offsets are
	 * cumulative, e.g. chunks of 100 and 250 bytes get offsets 0 and 100.
	 */
	private static void writeIndexFiles(EncodeSettings config, List<NodeChunk> chunks)
			throws IOException, FileNotFoundException {
		File mainFile = config.workDir
				.resolve(strings[9]).toFile();
		File multiFile = config.workDir
				.resolve(strings[11]).toFile();

		FileOps.recreate(multiFile);
		FileOps.recreate(mainFile);

		try (PrintWriter out = new PrintWriter(
		        new BufferedOutputStream(
		                new FileOutputStream(
		                        mainFile)))
		) {

			try (BufferedOutputStream stream = new BufferedOutputStream(
					new FileOutputStream(multiFile))) {
				long offset = 0;

				for (Iterator<NodeChunk> chunk = chunks
						.iterator(); chunk.hasNext();) {
					NodeChunk source = chunk.next();

					int len = source.size();
					totalBytes += len;

					PointCloud data = source.getNode();
					long fileLength = data.getPointCount();

					// A chunk is stored inline only if its node has no file yet and holds at most
					// maxChunkPoints points.
					if (!data.getFile().exists() &&
							fileLength <= config.maxChunkPoints)
					{
						out.printf(strings[70],
								data.getName(),
								offset, len);

						source.writeTo(stream);
						offset += len;
					} else
						PointBuffer.writeChunk(data, null,
								source);
				}
				stream.flush();
			}
		}
	}

	/**
	 * Builds the header first so the data offset and entry count are known, then hands the job a
	 * dataWriter and writes through the job. The output file is named by the format type.
	 */
	private static void writeOutput(EncodeSettings config, EncodeJob<PointCloudImporter> tree,
	                                List<NodeChunk> chunks)
			throws IOException, FileNotFoundException {
		File dest = config.workDir
				.resolve(config.format.getType().fileName())
				.toFile();
		FileOps.recreate(dest);

		Log.logger.info(strings[24] + dest);
		long written;

		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(dest))) {
			EncodeJob.Header header = new EncodeJob.Header();

			tree.writeMode = EncodeJob.DEFAULT_WRITE_MODE;
			HeaderInfo headerFileInfo = writeHeader(chunks,
					config.maxChunkPoints, header);
			long byteOffset = headerFileInfo.offset;
			tree.headerCount = (int) headerFileInfo.count;
			tree.header = header;
			tree.dataOffset = byteOffset;

			tree.dataWriter = () -> {
				long bytesWritten = 0;
				try {
					for (Iterator<NodeChunk> chunk = chunks
							.iterator(); chunk.hasNext();) {
						NodeChunk source = chunk.next();

						int len = source.size();

						PointCloud data = source.getNode();
						long fileLength = data.getPointCount();

						// This test must match writeHeader's exactly; otherwise the data bytes
						// would no longer line up with the offsets recorded in the header.
						if (!data.getFile().exists() &&
								fileLength <= config.maxChunkPoints) {
							source.writeTo(dos);
							bytesWritten += len;
						}
					}
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
				return bytesWritten;
			};

			tree.prepare();

			written = tree.write(dos, (b) -> {
			});

			Log.logger.info(strings[35] + written + strings[55]);
		}

		// The length is read after try-with-resources has closed the stream, so it covers all
		// flushed data. A match returns quietly; a mismatch logs an error whose wording depends on
		// whether the file exceeds maxFileLength.
		long rSize = dest.length();

		if (written == rSize)
			return;
		if (rSize > tree.settings.maxFileLength)
			Log.logger.error(strings[48]
			        + written + strings[33]
			        + rSize + strings[96]);
		else
			Log.logger.error(strings[86]
			        + written + strings[3]
			        + rSize
			        + strings[14]);
	}

	/**
	 * Each inline chunk gets a 16-byte entry: long id, int start offset, int length. For example,
	 * chunks of 100 and 250 bytes give (id, 0, 100) and (id, 100, 250) and a result of (350, 2).
	 * Other chunks are written to their node's file instead. The offset is cast to int, and
	 * bytesRead counts entries, not bytes.
	 */
	private static HeaderInfo writeHeader(List<NodeChunk> chunks,
	                                   long maxChunk, ByteArrayOutputStream header) throws IOException {
		DataOutputStream out = new DataOutputStream(header);

		long offset = 0;
		int bytesRead = 0;

		for (Iterator<NodeChunk> chunk = chunks
				.iterator(); chunk.hasNext();) {
			NodeChunk source = chunk.next();

			int len = source.size();
			totalBytes += len;
			PointCloud data = source.getNode();
			long fileStart = offset;
			long fileLength = data.getPointCount();

			if (!data.getFile().exists() && fileLength <= maxChunk) {
				out.writeLong(data.getId());
				out.writeInt((int) fileStart);

				out.writeInt(len);

				offset += len;

				bytesRead += 1;
			} else {
				PointBuffer.writeChunk(data, null, source);
			}
		}

		return new HeaderInfo(offset, bytesRead);

	}

	/**
	 * Builds a fresh CacheSizer on the default async executor without storing it in pathInfo.
	 */
	public CompletableFuture<CacheSizer> loadPathsAsync() {
		return CompletableFuture.supplyAsync(this::buildPathInfo);
	}

	/**
	 * An empty source list gives a CacheSizer with null items and directory. Otherwise the
	 * directory is the first source file's root for E57, the data path's root for PTS, LOCATORS
	 * and MULTI_SOURCE, and null for any other mode.
	 */
	private CacheSizer buildPathInfo() {
		SourceMode format = getMode();
		List<PointQuery> files = format.listSources(this,
				getConfig());

		if (files.isEmpty())
			return new CacheSizer(null, null);

		Path temp = null;
		switch (format) {
			case E57:
				temp = getConfig().sourceFiles.get(0).getFile().toPath().getRoot();
				break;
			case PTS:
			case LOCATORS:
			case MULTI_SOURCE:
				temp = getConfig().dataPath.getRoot();
				break;
			default:
				break;
		}

		return new CacheSizer(files, temp);

	}

	public static void main(String[] args) {
		double then = System.currentTimeMillis();
		Resolver.INSTANCE.initialize();

		InputStreamReader isr = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(isr);
		Path inPath = null, ptsFolder = null;
		// Prompts until the path names something that exists; an invalid path or a read error
		// leaves it null and asks again.
		while (inPath == null) {
			System.out.println(strings[44]);
			try {
				inPath = Paths.get(br.readLine());
				if (!inPath.toFile().exists()) {
					System.out.println(strings[87]);
					inPath = null;
				}
			} catch (InvalidPathException e) {
				System.out.println(strings[23]);
				inPath = null;
			} catch (IOException e1) {
				Log.logger.debug(Log.stackTrace(e1));
			}
		}

		// The working directory must be new or empty
		while (ptsFolder == null) {
			System.out.println(strings[59]);

			try {
				ptsFolder = Paths.get(br.readLine());
				// The folder is accepted only if it does not exist or exists with no entries.
				if (ptsFolder.toFile().exists() && ptsFolder.toFile()
						.listFiles().length > 0) {
					System.out.println(
							strings[64]);
					ptsFolder = null;
				}
			} catch (InvalidPathException e) {
				System.out
						.println(strings[15]);
				ptsFolder = null;
			} catch (IOException e1) {
				Log.logger.debug(Log.stackTrace(e1));
			}
		}

		// Defaults are set first, so the arguments parsed afterwards override them.
		EncodeSettings settings = new EncodeSettings();

		settings.sourceFiles = null;

		settings.workDir = ptsFolder;
		settings.indexName = "";
		settings.dataPath = inPath;

		settings.offset = new Point2d(0.00, 0.00);

		settings.setChunkSize(50);
		settings.margin = 0.00;

		settings.imageScale = ImageScale.DEFAULT;
		settings.style = Style2.octreeFilterPointQuality;

		settings.precision = 0.003f;

		settings.minPrecision = 0.001f;

		settings.minThreads = 4;
		settings.spareThreads = 2;
		settings.threadStep = 1;
		settings.enabledOption = true;
		settings.maxChunkPoints = 200;

		settings.cellsPerNode = 200;
		settings.concatenate = true;

		// Leaves two processors free.
		settings.maxThreads = Runtime.getRuntime().availableProcessors() - 2;

		// Points whose id is -1 are filtered out.
		settings.pointFilter = (jv) -> (jv.getId() != -1);

		settings.sourceMode = SourceMode.LOCATORS;

		settings.startDate = new Date();

		parseArgs(settings, args);

		CloudIndexer indexer = new CloudIndexer(settings);

		ProgressState progressState = new ProgressState();

		Runnable ccs = () -> {
		};

		// The empty task first runs after 10 s and then every 100 ms, until it is cancelled after
		// the run.
		ScheduledFuture<?> tickFuture = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(ccs, 10000L, 100L, TimeUnit.MILLISECONDS);

		CountDownLatch latch = new CountDownLatch(1);
		// The latch is counted down whether run completes normally or exceptionally; the result
		// itself is ignored.
		indexer.runAsync(progressState, System.out::println)
		.whenComplete((progress, error) -> {
			latch.countDown();
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String endTime = DateTimes.formatMillisDuration(Log.startTime);
		tickFuture.cancel(false);
		System.out.println(strings[16]);
		Log.logger.info(strings[26] + endTime);

		// Waits for one character of input before exiting.
		System.out.printf(strings[39]);

		try {
			br.read();
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}

		// Ends the JVM regardless of any threads still running.
		System.exit(0);
	}

	/**
	 * Options that take a value consume the next argument through ++i, and a bad number prints a
	 * message but still skips that value. The two toggle options invert the current setting, so
	 * giving one twice restores it.
	 */
	private static void parseArgs(EncodeSettings settings, String[] args) {

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals(strings[88])) {
				try {
					settings.setChunkSize(
							Integer.parseInt(args[++i]));
				} catch (NumberFormatException e) {
					System.out.println(strings[22] + args[i]);
				}
			} else if (arg.equals(strings[12])) {
				settings.enabledOption = !settings.enabledOption;
			} else if (arg.equals(strings[36])) {
				try {
					settings.cellsPerNode = Integer.parseInt(args[++i]);
				} catch (NumberFormatException e) {
					System.out.println(strings[84] + args[i]);
				}
			} else if (arg.equals(strings[52])) {
				try {
					settings.precision = (Float.parseFloat(args[++i]));
				} catch (NumberFormatException e) {
					System.out.println(strings[76] + args[i]);
				}
			} else if (arg.equals(strings[5])) {
				settings.concatenate = !settings.concatenate;
			}
		}
	}

	/**
	 * The static initializer calls this with null, so the prefix is null until set.
	 */
	public static void setLogPrefix(String str) {
		logPrefix = str;
	}

	public static String getLogPrefix() {
		return logPrefix;
	}
}
