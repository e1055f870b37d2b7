/*
 * Releases a path from an ImageCache on a worker thread, publishing 0 before the release and 100
 * after it. It then requests garbage collection when free heap falls below a fifth of the maximum
 * heap. FlagToggleTask's static flag is read before any work starts, and when it was set a Marker
 * log call follows at the end.
 */
package unnamed;

public class MemoryCleanupTask extends BaseWorker {
    private String sourcePath = null;
    private ImageCache actions = null;

    public MemoryCleanupTask(String sourcePath, ImageCache actions, ProgressPanel panel) {
        super(panel);

        this.sourcePath = sourcePath;
        this.actions = actions;
    }

    @Override
    public Integer doInBackground() {
        boolean verbose = FlagToggleTask.isFlagSet();
        super.doInBackground();
        publish(0);
        actions.release(sourcePath);
        
        Runtime rt = Runtime.getRuntime();
        long maxMB = rt.maxMemory();
        rt.totalMemory();
        long freeMB = rt.freeMemory();

        // freeMemory counts only the heap allocated so far. For example, with a maximum of 1000
        // and 150 free, the test 150 < 200 holds, gc runs, and the free amount after it is logged.
        if (freeMB < maxMB * 0.2) {
            rt.gc();
            Log.logger.debug(memoryLogPrefix + rt.freeMemory());
        }

        publish(100);
        
        if (verbose)
            Marker.log("");
        
        return null;
    }

	private static final String memoryLogPrefix;

	// the text is stored XOR-masked
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 82;
					break;
			}
			// Each char is XORed with 104 ^ mask, and the mask is picked by index mod 7.
			chars[i] = (char) (chars[i] ^ (104 ^ mask));
			i++;
		} while (i < chars.length);
		memoryLogPrefix = new String(chars).intern();
	}
}
