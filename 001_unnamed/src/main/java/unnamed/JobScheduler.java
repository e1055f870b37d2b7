/*
 * Runs render jobs one at a time on a single scheduled worker thread. enqueue appends a RenderJob
 * to pendingJobs. Every 50 ms, processQueue takes the oldest job, records it in runningJobs, runs
 * executeJob and calls finish, which drops the job from both lists. The application is then
 * refreshed. createJob builds jobs, and dispatchEvent forwards EffectTask events to registered
 * listeners.
 */
package unnamed;

import annotations.NonNull;

import app.core.Style2;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class JobScheduler {

   /**
    * Filled once by the static block below. Index 0 prefixes listener-failure logs, 1 and 3 are
    * the errors for a job with no image, 2 names the worker thread, and 4 is the fallback debug
    * folder name.
    */
   private static final String[] messages;

   // decodes the packed string table
   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '$';
      int pos = -1;
      int key = 116;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 85;
                  break;
               case 1:
                  mask = 46;
                  break;
               case 2:
                  mask = 42;
                  break;
               case 3:
                  mask = 108;
                  break;
               case 4:
                  mask = 68;
                  break;
               case 5:
                  mask = 27;
                  break;
               default:
                  mask = 85;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (lastPart)
            break;
         packed = "";
         packedLength = packed.length();
         chunkLength = '%';
         pos = -1;
         key = 37;
         lastPart = true;
      }
      messages = decoded;
   }

   /**
    * Static fields initialize in textual order, so messages is already set when this factory names
    * the worker thread.
    */
   private static final ThreadFactory threadFactory = r -> {
      Thread t = new Thread (r);
      t.setName(messages[2]);
      return t;
   };

   /**
    * One thread runs every tick and every submitted task, so jobs never run in parallel and a long
    * job delays the following ticks.
    */
   private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(threadFactory);

   /**
    * Each job list is guarded by locking on the list object itself.
    */
   private static List<RenderJob> pendingJobs = new ArrayList<>();
   private static List<RenderJob> runningJobs = new ArrayList<>();
   /**
    * Copy-on-write so dispatchEvent can iterate while listeners are added or removed from another
    * thread.
    */
   private static List<JobListener> listeners = new CopyOnWriteArrayList<>();
   private static ScheduledFuture<?> tickFuture = executor.scheduleAtFixedRate(JobScheduler::processQueue, 0L, 50L, TimeUnit.MILLISECONDS);

   public static boolean hasPendingJobs () {
      synchronized (pendingJobs) {
         if (pendingJobs.size() > 0)
            return true;
      }
      synchronized (runningJobs) {
         if (runningJobs.size() > 0)
            return true;
      }
      return false;
   }

   public static void addListener (JobListener l) {
      if (listeners.contains(l))
         return;
      listeners.add(l);
   }

   public static void removeListener (JobListener l) {
      if (!listeners.contains(l))
         return;
      listeners.remove(l);
   }

   /**
    * A listener that throws is logged with its class name and the loop goes on, so one failing
    * listener does not keep the event from the rest.
    */
   public static void dispatchEvent (EffectTask evt) {
      if (evt == null)
         return;

      if (Checks.isEmpty(listeners))
         return;

      for (JobListener l : listeners) {
         try {
            l.handle(evt);
         } catch (Exception ex) {
            Log.logger.error(messages[0] +
                  l.getClass().getSimpleName());
            Log.logger.error(Log.getStackTrace(ex));
         }
      }
   }

   /**
    * Submitted tasks share the single worker with the ticks, so they run only between job runs,
    * never during one.
    */
   public static <T> Future<T> submit(Callable<T> task) {
      return executor.submit(task);
   }

   public static Future<?> submit (Runnable task) {
      return executor.submit(task);
   }

   /**
    * A tick that was cancelled or has ended is replaced by a new 50 ms schedule before the job is
    * added, so the queue keeps being drained.
    */
   public static void enqueue(RenderJob job) {
      synchronized (pendingJobs) {
         synchronized (tickFuture) {
            if (tickFuture == null || tickFuture.isCancelled() || tickFuture.isDone())
               tickFuture = executor.scheduleAtFixedRate(JobScheduler::processQueue, 0L, 50L, TimeUnit.MILLISECONDS);
         }
         pendingJobs.add(job);
      }
   }

   /**
    * Takes at most one job per tick, oldest first: with three short jobs queued, they run on the
    * ticks at 0, 50 and 100 ms.
    */
   private static void processQueue() {
      try {
         long start = System.currentTimeMillis();
         RenderJob job = null;

         synchronized (pendingJobs) {
            if (!pendingJobs.isEmpty()) {
               job = pendingJobs.get(0);
               pendingJobs.remove(job);
            }
         }

         if (job == null)
            return;

         synchronized (runningJobs) {
            if (!runningJobs.contains(job))
               runningJobs.add(job);
         }

         executeJob(job, 1);
         // finish marks the job done and calls removeJob, which clears it from both lists, so
         // hasPendingJobs turns false once the last job ends.
         job.finish(true);

         if (AppHolder.getInstance() != null)
            AppHolder.getInstance().refresh();

         long elapsed = System.currentTimeMillis() - start;
      } catch (Throwable t) {
         Log.logger.error(Log.getStackTrace(t));
      }
   }

   public static void removeJob(@NonNull RenderJob job) {
      synchronized (pendingJobs) {
         if (!pendingJobs.isEmpty())
            pendingJobs.remove(job);
      }
      synchronized (runningJobs) {
         runningJobs.remove(job);
      }
   }

   /**
    * Returns the runner's result, or messages[1] or messages[3] when no image point exists. A kind
    * other than 1, 2 or 3 runs nothing and returns null. retlvl is passed on unchanged.
    */
   public static String executeJob (@NonNull RenderJob job, int retlvl) {
      // Read before any work so the bar can be set to start plus job.weight at the end: a bar at
      // 20 with weight 30 ends at 50, whatever the runner set in between.
      int progressVal = (int)ProgressPanel.getProgressOf(job.progress2);

      String error = null;

      // The image point is picked from the view at the job's screen origin only when none was
      // given, so a job built with an image skips the pick.
      if (job.image == null && job.origin != null) {
         if (job.scene != null && job.scene.getView() != null) {
            ColorTable colorTable = job.scene.getView().
                  pickAt(job.origin.x, job.origin.y,
                        Style2.STANDARD, true, job.enabled, job.quality, false);
            job.image = colorTable != null ? colorTable.getImage() : null;
            if (job.image != null) {
               // The picked point is transformed by job.source, and imageData becomes the vector
               // DistanceCalculator computes from it to the scene's resolved source point.
               job.image = Collection2.transform(job.image, job.source);

               Point3d imageWcs = job.scene.resolve(job.source);
               job.imageData = DistanceCalculator.compute(job.image, imageWcs);
            }
         }
      }

      // Stays null unless createJob set an output path in debug mode.
      Path outputRoot = null;

      if (job.outputPath != null)
         outputRoot = job.outputPath;

      switch (job.kind) {
         case 1:
            if (job.image == null)
               error = messages[1];
            else {
               HashMap resultStates = new HashMap<>();
               error = ContourBuilder.runJob(
                     job, retlvl, resultStates);
               Feature.apply(resultStates);
            }
            break;

         case 2:
            if (job.image == null)
               error = messages[3];
            else
               error = ShapeRunner.run(
                     job,
                     job.layers,
                     job.image, job.imageData,
                     job.source, 2,
                     job.enabled, job.quality,
                     outputRoot,
                     job.payload, job.target, retlvl);
            break;

         case 3:
            if (job.image == null)
               error = messages[1];
            else {
               error = FrameJobRunner.run(
                     job,
                     job.layers,
                     job.image, job.imageData,
                     job.source, 2,
                     job.enabled, job.quality,
                     outputRoot,
                     job.payload,
                     job.target, retlvl);
            }
            break;
      }

      if (job.progress2 != null) {
         ProgressPanel.setProgressTo(job.progress2, progressVal + job.weight);
         job.progress2.setIndeterminate(false);
      }
      ProgressPanel.stop(job.progress2);

      return error;
   }

   /**
    * Same as the full overload, with the layer list taken from EventHub.getLayers().
    */
   public static RenderJob createJob(
         final int typeCode,
         final String taskName,
         RenderContext env,
         final Point3d imageData,
         final Group2 coordinates,
         Object data,
         final Point clickPoint,
         final Item3 targetGroup,
         final @NonNull Element3 target,
         final Path basePath,
         final ProgressPanel progressPanel,
         final String progressMessage, double progressStart, double progressRange) {
      List<PointSetBase> list = EventHub.getLayers();
      return createJob(typeCode, taskName, env,
            imageData, coordinates, list, data,
            clickPoint, targetGroup, target, basePath, progressPanel,
            progressMessage, progressStart, progressRange);
   }

   /**
    * progressStart becomes the bar's starting value and progressRange the job's weight. The vector
    * is left null when env, the resolved point or imageData is missing.
    */
   public static RenderJob createJob (
         final int typeCode,
         final String taskName,
         RenderContext env,
         final Point3d imageData,
         final Group2 coordinates,
         List<PointSetBase> layers,
         Object data,
         final Point clickPoint,
         final Item3 targetGroup,
         final @NonNull Element3 target,
         final Path basePath,
         final ProgressPanel progressPanel,
         final String progressMessage, double progressStart, double progressRange) {
      Point3d wcs =
            env != null ? env.resolve (coordinates) : null;
      Vector3d v = null;
      if (wcs != null && imageData != null)
         v = DistanceCalculator.compute(imageData, wcs);

      // The Point3d parameter imageData is stored as job.image, and the computed vector v is
      // stored as job.imageData.
      RenderJob job = new RenderJob (taskName, progressPanel, progressMessage,
            progressStart, progressRange,
            v, data, typeCode, imageData, coordinates, clickPoint, env, targetGroup, layers);

      // In debug mode, output goes under basePath, then the target's parent name, then the label
      // or messages[4]. The folder is created and then emptied so files from an earlier run are
      // not mixed in.
      if (ExportFormat.DebugMode.isEnabled() && basePath != null) {
         Path path = basePath.resolve(target.getParent().getName()).resolve(job.label != null ? job.label :
               messages[4]);
         FileOps.createDirectories(path, false);
         job.outputPath = path;
         FileOps.clearDirectory(job.outputPath, false);
      }

      job.target = target;
      return job;
   }
}
