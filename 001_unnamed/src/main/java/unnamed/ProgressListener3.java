/*
 * Progress callback that receives the completed count and the total; tallyAll may call it from
 * parallel threads.
 */
package unnamed;

@FunctionalInterface
public interface ProgressListener3 {
   void onProgress(int done, int total);
}
