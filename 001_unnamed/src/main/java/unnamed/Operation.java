/*
 * Abstract base for work items tied to one RenderJob: it holds mutable state, phase, progress,
 * value and label, while subclasses supply describe and a type code.
 */
package unnamed;

public abstract class Operation {

   protected Status state;
   protected Phase mode;
   /**
    * -1 marks progress not yet reported; ProgressOperation.describe adds a percentage only when
    * progress is above 0.
    */
   protected double progress = -1;
   protected Object value;
   protected RenderJob job;
   protected String label;

   public RenderJob getJob() {
      return job;
   }

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public double getProgress() {
      return progress;
   }

   public void setProgress(double progress) {
      this.progress = progress;
   }

   public Object getValue() {
      return value;
   }

   public void setValue(Object value) {
      this.value = value;
   }

   public Phase getMode() {
      return mode;
   }

   public void setMode(Phase mode) {
      this.mode = mode;
   }

   public Status getState() {
      return state;
   }

   public void setState(Status state) {
      this.state = state;
   }

   public abstract String describe(boolean withLabel);

   public abstract int getType();

   public Operation (RenderJob job) {
      this.job = job;
   }
}
