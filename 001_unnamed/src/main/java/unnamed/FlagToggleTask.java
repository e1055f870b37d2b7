/*
 * Keeps one static boolean shared by every instance and flips it around an ImageCache.acquire call
 * made on a worker thread. The task publishes 0 before the call and 100 after it. The flag is read
 * before acquire, and its inverse is written only when Marker.getCurrent() returns non-null.
 */
package unnamed;

public class FlagToggleTask extends BaseWorker {
    
    private String sourcePath = null;
    private ImageCache actions = null;
    private static boolean flag;
    
    static {
        if (isFlagSet())
            setFlag(true);
    }
    
    public FlagToggleTask(String sourcePath, ImageCache actions, ProgressPanel panel) {
        super(panel);
        
        this.sourcePath = sourcePath;
        this.actions = actions;
    }
    
    @Override
    public Integer doInBackground() {
        super.doInBackground();
        
        boolean current = isFlagClear();
        
        publish(0);
    
        // The same path is passed as both arguments.
        actions.acquire(sourcePath, sourcePath);

        publish(100);
        
        // With no current Marker the flag keeps the value it had before this task ran.
        if (Marker.getCurrent() != null)
            setFlag(!current);
        
        return null;
    }

    public static void setFlag(boolean param) {
        flag = param;
    }
    
    public static boolean isFlagSet() {
        boolean result = false;
        
        if (flag)
            result = true;
        
        return result;
    }

    public static boolean isFlagClear() {
        boolean result = true;
        
        if (isFlagSet())
            result = false;
        
        return result;
    }
}
