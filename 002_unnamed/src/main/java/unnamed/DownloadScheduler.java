/*
 * Runs a plan of point queries one after another: each query is popped from a deque, prepared
 * asynchronously, then driven by repeated executor tasks until its job reports it is done, and
 * only then is the next query dispatched. start2 also starts a fixed pool of Worker threads and a
 * background thread that flushes nodes of the fetcher's tree about once a second, using a delay
 * chosen from how full the output queue is. Progress is tracked by a latch counted down once per
 * finished query and by the completed/total counters, and doneFuture completes true when those
 * counters match or false on the first failure. The future returned by start2 waits for both
 * latches, logs the summed worker figures and shuts the worker pool down.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.logging.log4j.Logger;

public class DownloadScheduler {
   /**
    * Flushes a node only when it has pending data and its last flush is older than delayMillis;
    * for example now 200000, last flush 100000 and delay 60000 give 100000 > 60000, so it flushes
    * and returns the flush result. The session is opened before the check and closed by
    * try-with-resources on every path.
    */
   public int computeBatch(
      PointCloud fetcher, double now, double delayMillis
   ) throws IOException, InterruptedException {
      try (FlushSession session = fetcher.openSession()) {
         if (fetcher.pendingCount() > 0 && now - fetcher.lastFlushTime() > delayMillis) {
            return fetcher.flush();
         }
      } catch (SinkException ignored) {
         // a failing session counts as nothing flushed
      }

      // Reached when nothing is pending, when the delay has not yet passed, or when the session
      // failed.
      return 0;
   }

   /**
    * Takes its settings from cfg: a null pointFilter becomes a filter that accepts every item, and
    * groupSize becomes threadsPerWorker and the factor by which capacity is scaled.
    */
   public DownloadScheduler(
      ExecutorService executor,
      int capacity,
      Queue<PointBuffer> queue,
      List<PointBuffer> pages,
      EncodeSettings cfg,
      PointCloud fetcher
   ) {
      this.executor = executor;
      this.config = cfg;
      this.sessionName = String.valueOf(this.config.workDir);
      Predicate<NodeKeys> itemFilter;
      if (this.config.pointFilter == null) {
         itemFilter = item -> true;
      } else {
         itemFilter = this.config.pointFilter;
      }

      this.filter = itemFilter;
      this.fetcher = fetcher;
      int threads = this.config.groupSize;
      this.threadsPerWorker = threads;
      // Caps capacity at Integer.MAX_VALUE / threads; for example threads 4 gives a cap of
      // 536870911.
      if (capacity * threads >= Integer.MAX_VALUE) {
         capacity = Integer.MAX_VALUE / threads;
      }

      this.capacity = capacity * threads;
      // The output queue has a fixed bound of 1000000 batches, whatever the capacity.
      this.outputQueue = new ArrayBlockingQueue<>(1000000);
      this.inputQueue = queue;
      this.pages = pages;
      // Each scheduler built while Preferences is enabled moves the IndexBuilder phase on by one.
      if (Preferences.isEnabled()) {
         IndexBuilder.setPhase(IndexBuilder.getPhase() + 1);
      }
   }

   public boolean hasError() {
      return this.getError() != null ? true : false;
   }

   /**
    * Call once per run, before relying on the run-state getters. It sets the budget and batch
    * limit, submits the workers, creates the query latch and doneFuture, starts the throttle
    * thread, and then submits the first dispatch.
    */
   public CompletableFuture<Boolean> start2(
      Deque<PointQuery> planQueue, long byteBudget, int batchLimit, int numThreads
   ) throws InterruptedException {
      Log2.strings.debug(messages[3]);
      this.running = true;
      this.byteBudget = byteBudget;
      this.batchLimit = batchLimit;
      AtomicInteger threadCounter = new AtomicInteger(0);
      // Names each pool thread with a message prefix plus a counter that starts at 1.
      ExecutorService workerPool = Executors.newFixedThreadPool(numThreads, r -> {
         int n = threadCounter.incrementAndGet();
         return new Thread(r, messages[4] + n);
      });
      this.workers = new ArrayList<>(numThreads);
      int totalItems = planQueue.size();
      this.totalCount.set(totalItems);
      // Each Worker gets this latch, and the final stage waits until all numThreads workers have
      // counted it down.
      CountDownLatch shutdownLatch = new CountDownLatch(numThreads);

      for (int started = 0; started < numThreads; started++) {
         Worker worker = new Worker(this, shutdownLatch);
         this.workers.add(worker);
         workerPool.submit(worker);
      }

      Logger logger = Log2.strings;
      String[] texts = messages;
      logger.debug(texts[28] + numThreads + texts[17]);
      // Sized to the number of queries in the plan; handleResult counts it down once for each
      // query that finishes.
      this.latch = new CountDownLatch(totalItems);
      this.totalItems = totalItems;
      this.doneFuture = new CompletableFuture<>();
      // adapts the flush delay to the fill level of the output queue and flushes once per second
      new Thread(() -> {
         while (true) {
            // Once an error is recorded, the throttle thread exits for good.
            if (this.hasError()) {
               return;
            }

            // While paused, the delay keeps whatever value configureThrottle last set.
            if (!this.paused) {
               // With batchLimit 500, more than 375 queued batches select 300000, fewer than 200
               // select 60000, and anything between selects 120000. A delay of 0 while idle lets
               // any node with pending data flush.
               if (this.idle) {
                  this.delayMillis = 0.0;
               } else if (this.outputQueue.size() > 0.75 * this.batchLimit) {
                  this.delayMillis = 300000.0;
               } else if (this.outputQueue.size() < 0.4 * this.batchLimit) {
                  this.delayMillis = 60000.0;
               } else {
                  this.delayMillis = 120000.0;
               }
            }

            // now and millis are taken once per pass, so every node in one traversal is judged
            // against the same time and delay.
            long now = System.currentTimeMillis();
            double millis = this.delayMillis;

            try {
               this.fetcher
                  .traverse(
                     TraversalOrder.BREADTH_FIRST,
                     node -> {
                        // The visitor cannot throw checked exceptions, so they are wrapped. An
                        // interrupt travels as the cause of a RuntimeException, which lets the
                        // outer catch stop the thread.
                        try {
                           this.bytesDone = this.bytesDone
                              + this.computeBatch((PointCloud) node, now, millis);
                           return true;
                        } catch (IOException e) {
                           throw new UncheckedIOException(e);
                        } catch (InterruptedException e) {
                           throw new RuntimeException(e);
                        }
                     }
                  );
               // The sleep runs only after a pass that completes, so after a logged I/O failure
               // the loop starts again at once. An interrupt during the sleep is a checked
               // exception and ends up in the last catch, which logs it and continues.
               Thread.sleep(1000L);
            } catch (UncheckedIOException e) {
               Log2.strings.error(messages[13]);
               Log2.strings.error(Log2.stackTrace(e));
            } catch (RuntimeException e) {
               // Any other runtime failure propagates and ends the throttle thread.
               if (!(e.getCause() instanceof InterruptedException)) {
                  throw e;
               }

               Thread.currentThread().interrupt();
               return;
            } catch (Exception e) {
               Log2.strings.error(messages[9]);
               Log2.strings.error(Log2.stackTrace(e));
            }
         }
      }).start();
      // Only the first query is dispatched here; each finished query submits the next one, so
      // queries never overlap.
      this.executor.submit(() -> {
         dispatchNext(planQueue);
      });
      Log2.strings.debug(messages[15]);
      return this.doneFuture.thenApplyAsync(success -> {
         Log2.strings.debug(messages[21]);

         try {
            // Results are reported only after every query and every worker has finished.
            this.latch.await();
            shutdownLatch.await();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
         }

         if (Boolean.TRUE.equals(success)) {
            long totalCount = 0L;
            long totalSuccessCount = 0L;
            long totalBytes = 0L;
            int totalBytesCurrentCycle = 0;
            int totalBytesNextCycle = 0;

            // The workers list holds exactly the numThreads workers created above.
            for (Worker w : this.workers) {
               totalCount += w.count;
               totalSuccessCount += w.successCount;
               totalBytes += w.bytes;
               totalBytesCurrentCycle += w.currentCycleBytes;
               totalBytesNextCycle += w.nextCycleBytes;
            }

            Log2.strings
               .debug(String.format(messages[2]));
            Log2.strings
               .debug(String.format(messages[7]));
            Log2.strings
               .debug(String.format(messages[18], totalSuccessCount + totalCount));
            Log2.strings
               .debug(
                  String.format(
                     messages[26], totalSuccessCount, totalSuccessCount * 20L
                  )
               );
            Log2.strings
               .debug(String.format(messages[24], totalCount, totalCount * 20L));
            Log2.strings
               .debug(String.format(messages[6], totalBytes, totalBytes * 20L));
            Log2.strings
               .debug(
                  String.format(messages[25], totalBytesCurrentCycle, totalBytesNextCycle)
               );
            Log2.strings.debug(String.format(messages[11]));
         } else {
            Log2.strings.error(messages[0]);
         }

         // Reached on both the success and the failure branch, but not when the wait at the top is
         // interrupted.
         workerPool.shutdown();
         return success;
      });
   }

   /**
    * Reads the workers list that start2 builds, so start2 must have run first.
    */
   public long sumWorkerCounts() {
      long count = 0L;

      for (Worker w : this.workers) {
         count += w.count;
      }

      return count;
   }

   /**
    * Pops the head query, records its description in the session file, the log sink and the
    * listener, and starts its asynchronous preparation. Processing begins only if the preparation
    * yields true. An empty deque ends the dispatch chain with a debug message.
    */
   private void dispatchNext(Deque<PointQuery> planQueue) {
      if (!planQueue.isEmpty()) {
         PointQuery item = planQueue.pop();
         item.touch();
         IndexBuilder.appendToFile(
            this.sessionName,
            messages[12],
            messages[1] + item.getDescription() + "\n"
         );
         this.logSink.accept(messages[20] + item.getDescription());
         this.listener.sourceStarted(item.getDescription());
         item.prepare().thenAccept(ok -> {
            if (ok) {
               this.processRequest(item, planQueue);
            }
         });
      } else {
         Log2.strings.debug(messages[14]);
      }
   }

   /**
    * Builds a Job2 for the query and hands it, together with the query's node iterator, to
    * handleResult. Any runtime failure cancels doneFuture; failures caused by an interrupt restore
    * the interrupt flag and are not rethrown.
    */
   private void processRequest(PointQuery item, Deque<PointQuery> planQueue) {
      try {
         item.touch();
         Job2 task = new Job2(this, item);
         Iterator items = item.getNodes(1);
         this.handleResult(items, task, planQueue);
      } catch (RuntimeException e) {
         this.doneFuture.cancel(false);
         if (!(e.getCause() instanceof InterruptedException)) {
            throw e;
         }

         Thread.currentThread().interrupt();
      }
   }

   /**
    * Runs one step of the job; task.process returns true once the job is done.
    */
   private void handleResult(
      final Iterator<NodeKeys> old, final Job2 task, final Deque<PointQuery> planQueue
   ) {
      try {
         // Counts the queries finished before this one: with totalItems 10 and 6 queries still in
         // the deque, the result is 10 - 6 - 1 = 3.
         float baseline = this.totalItems - planQueue.size() - 1;
         if (task.process(old)) {
            IndexBuilder.appendToFile(
               this.sessionName,
               messages[23],
               messages[8] + task.name + "\n"
            );
            this.logSink.accept(messages[27] + task.name);
            // Lowers the budget by how much the task shrank; for example startSize 1000 and
            // endSize 400 subtract 600.
            long byteDelta = task.startSize - task.endSize;
            this.byteBudget -= byteDelta;
            // The next query is submitted before this one is counted as finished.
            this.executor.submit(() -> this.dispatchNext(planQueue));
            this.latch.countDown();
            this.checkCompletion();
            // With the baseline of 3 and 10 items, progress becomes 0.4.
            this.progress = (baseline + 1.0F) / this.totalItems;
         } else {
            // An unfinished job resubmits itself. With a baseline of 3 out of 10 and a task
            // progress of 0.5, progress becomes 0.3 + 0.05 = 0.35.
            this.executor.submit(() -> this.handleResult(old, task, planQueue));
            this.progress = baseline / this.totalItems + task.progress() / this.totalItems;
         }
      } catch (RetryException e) {
         Log2.strings.debug(messages[10]);
         // On a RetryException the same step is handed to Scheduler.schedule to be resubmitted
         // later rather than at once.
         Scheduler.schedule(
            () -> this.executor.submit(() -> this.handleResult(old, task, planQueue)),
            1000000000L,
            1000L
         );
      } catch (Exception e) {
         // Any other failure records the error and completes doneFuture with false; if the future
         // is already complete, that call changes nothing.
         Log2.strings.error(e.getMessage());
         IndexBuilder.appendToFile(this.sessionName, messages[5], messages[19]);
         IndexBuilder.appendToFile(this.sessionName, messages[22], Log2.stackTrace(e));
         this.error = e;
         this.doneFuture.complete(false);
         // release everyone waiting for the remaining items
         while (this.latch.getCount() > 0L) {
            this.latch.countDown();
         }
      }
   }

   public Exception getError() {
      return this.error;
   }

   /**
    * Every batch raises totalCount, including empty ones, which are then logged and not queued.
    */
   private void enqueue(PointBuffer batch) {
      this.totalCount.incrementAndGet();
      // A buffer position of 0 means nothing was written into the batch.
      if (batch.getData().position() == 0) {
         Log2.strings.error(messages[16]);
      } else {
         this.outputQueue.offer(batch);
      }
   }

   /**
    * Completes doneFuture with true only when the completed count exactly equals the total, which
    * starts at the plan size and grows with enqueue; for example it fires on the 5th call when the
    * total is 5.
    */
   final void checkCompletion() {
      long completed = this.completedCount.incrementAndGet();
      long total = this.totalCount.get();
      if (completed == total) {
         this.doneFuture.complete(true);
      }
   }

   public void setListener(ProgressState listener, Consumer<String> logSink2) {
      this.listener = listener;
      this.logSink = logSink2;
   }

   /**
    * Unless paused is true, the throttle thread overwrites this delay on its next pass.
    */
   public void configureThrottle(boolean paused, double delayMillis) {
      this.delayMillis = delayMillis;
      this.paused = paused;
   }

   public long getBytesDone() {
      return this.bytesDone;
   }

   public double getDelayMillis() {
      return this.delayMillis;
   }

   public long getByteBudget() {
      return this.byteBudget;
   }

   public boolean isRunning() {
      return this.running;
   }

   public Queue<PointBuffer> getOutputQueue() {
      return this.outputQueue;
   }

   /**
    * Same queue as getOutputQueue.
    */
   public Queue<PointBuffer> getQueue() {
      return this.getOutputQueue();
   }

   public void setListeners(ProgressState listener, Consumer<String> logSink2) {
      this.setListener(listener, logSink2);
   }

   public float getProgress() {
      return this.progress;
   }

   /** True once after each change of the progress. */
   public boolean hasUpdate() {
      // The comparison is exact float inequality, so any change, however small, counts as an
      // update.
      boolean changed = this.progress != this.reportedProgress;
      this.reportedProgress = this.progress;
      return changed;
   }

   /** The points the run expects, corrected by each finished source. */
   public long getTotalPoints() {
      // Returns the same field as getByteBudget.
      return this.byteBudget;
   }

   public boolean isFinished() {
      // False until start2 has created the future.
      return this.doneFuture != null && this.doneFuture.isDone();
   }

   /**
    * The default matches the middle band that the throttle thread chooses.
    */
   private double delayMillis = 120000.0;
   private boolean paused = false;
   final int threadsPerWorker;
   int capacity;
   /**
    * Read by the throttle thread; when true, the flush delay is forced to 0.
    */
   public boolean idle = false;
   List<PointBuffer> pages;
   private boolean running = false;
   final Queue<PointBuffer> inputQueue;
   final Queue<PointBuffer> outputQueue;
   private float progress = 0.0F;
   private float reportedProgress = 0.0F;
   public volatile boolean memoryLow = false;
   /**
    * Increased by the throttle thread with each flush result.
    */
   private long bytesDone = 0L;
   final EncodeSettings config;
   /**
    * Incremented by checkCompletion and compared with totalCount.
    */
   final AtomicLong completedCount = new AtomicLong(0L);
   /**
    * Set to the plan size by start2 and incremented by enqueue.
    */
   final AtomicLong totalCount = new AtomicLong(0L);
   /**
    * Stays null until start2 runs, and completes once with true or false.
    */
   private CompletableFuture<Boolean> doneFuture;
   final PointCloud fetcher;
   private final ExecutorService executor;
   /**
    * Drained to zero on failure, so the final stage of start2 does not wait forever.
    */
   private CountDownLatch latch;
   final Predicate<NodeKeys> filter;
   private ProgressState listener = new ProgressState();
   private Consumer<String> logSink = Log2.strings::debug;
   private int totalItems;
   private String sessionName;
   /**
    * Reduced by each finished job's size reduction.
    */
   private long byteBudget = 0L;
   /**
    * Replaced by the value passed to start2, and used as the reference for the throttle
    * thresholds.
    */
   int batchLimit = 500;
   private List<Worker> workers;
   private Exception error;
   /**
    * Holds the 29 log texts that the static initializer fills once; callers index it directly.
    */
   private static final String[] messages;

   static {
      String[] decoded = new String[29];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 35;
      int position = -1;
      int key = 79;
      boolean secondBlock = false;

      // two packed blocks of length-prefixed strings, each XORed with its own key and a 7-step mask
      while (true) {
         ++position;
         // The first chunk length is fixed; each later chunk length is read from the character
         // that follows the previous chunk.
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 126;
                  break;
               case 1:
                  mask = 67;
                  break;
               case 2:
                  mask = 17;
                  break;
               case 3:
                  mask = 12;
                  break;
               case 4:
                  mask = 47;
                  break;
               case 5:
                  mask = 121;
                  break;
               default:
                  mask = 12;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (!secondBlock) {
            packed = "";
            packedLength = packed.length();
            chunkLength = 24;
            position = -1;
            key = 43;
            secondBlock = true;
         } else {
            break;
         }
      }

      messages = decoded;
   }
}
