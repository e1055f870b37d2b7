/*
 * Mutable record of one render job. kind selects the runner in JobScheduler.executeJob, and
 * progress2 with weight drive its progress bar. JobScheduler.createJob fills the record, and after
 * the run, finish marks it done and removes it from the scheduler's lists.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Point;
import java.nio.file.Path;
import java.util.List;

public class RenderJob {

   /**
    * Values of kind that JobScheduler.executeJob dispatches on; any other kind runs no runner.
    */
   public static final int TYPE_MAP = 1;
   public static final int TYPE_SHAPE = 2;
   public static final int TYPE_FRAME = 3;

   public int kind;
   public Point3d image;
   public Vector3d imageData;
   public Group2 source;
   public Point origin;
   public Item3 options;
   public Path outputPath;

   public Element3 target;
   public String label;
   public Object payload;
   public RenderContext scene;
   public List<PointSetBase> layers;
   public boolean enabled;
   public int quality;
   public ProgressPanel progress2;
   /**
    * Holds the constructor's range, the amount executeJob adds to the bar's starting progress when
    * the job ends.
    */
   public double weight;

   public JobContext context;

   protected boolean done = false;

   public void markDone () {
      this.done = true;
   }

   final void finish (boolean ok) {
      markDone();
      JobScheduler.removeJob(this);
   }

   public boolean isDone () {
      return this.done;
   }

   /** A job that was ended before it ran is not to be run. */
   public boolean isInvalid () {
      return this.done;
   }

   public void deleteOutput () {
      if (outputPath != null)
         FileOps.deleteDirectory(outputPath, true);
   }

   public RenderJob () {

   }

   /**
    * Here weight is the starting progress passed to ProgressPanel.start, while range is what gets
    * stored in the weight field.
    */
   public RenderJob (String label, ProgressPanel progress, String prefix,
                     double weight, double range,
                     Vector3d imageData,
                     Object payload,
                     int kind,
                     Point3d image,
                     Group2 source,
                     Point origin,
                     RenderContext scene,
                     Item3 options,
                     List<PointSetBase> layers) {
      this.done = false;

      this.label = label;
      this.progress2 = progress;

      ProgressPanel.start(this.progress2, prefix, weight);

      this.weight = range;
      // A job starting at 0 with range 100 covers the whole bar, so it is shown as indeterminate
      // until executeJob resets that.
      if (progress != null && weight == 0 && range == 100)
         this.progress2.setIndeterminate(true);

      this.imageData = imageData;

      this.payload = payload;

      this.kind = kind;
      this.image = image;
      this.source = source;
      this.origin = origin;
      this.scene = scene;
      this.options = options;
      this.layers = layers;
   }
}
