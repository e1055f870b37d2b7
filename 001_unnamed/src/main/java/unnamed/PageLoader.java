/*
 * Loads a file through a ModelLoader set up with the owner group's context, and flattens the
 * layers of every visited result node into a list of labelled ListEntry objects. loadErrorPrefix,
 * built in the static block, begins the logged line when loading fails.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLoader {

    private AppState state;

    private int loadedCount = 0;
    private int skippedCount = 0;
    private static final String loadErrorPrefix;

    static {
        // Each character is XOR-ed with 86 ^ mask, where mask cycles through seven values by
        // position modulo 7.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (86 ^ mask));
            i++;
        } while (i < chars.length);
        loadErrorPrefix = new String(chars).intern();
    }

    public PageLoader(AppState state) {
        this.state = state;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    /**
     * Returns null if loading throws, after logging the path and the exception message; otherwise
     * a list with one entry per layer of each visited node.
     */
    public List<ListEntry> loadEntries(String path, Group2 owner) {
        ProgressReporter reporter = new ProgressReporter();
        ModelLoader loader = new ModelLoader(this.state, owner, false, true,
                true, reporter);
        Matrix4d ctx = owner.getContext(true);
        // The loader gets a new Matrix4d built from the owner's context, so changes made through
        // the loader do not alter the matrix the owner returned.
        loader.setContext(new Matrix4d(ctx));

        try {
            loader.load(path);
        } catch (Exception e) {
            Log.logger.error(loadErrorPrefix + path);
            Log.logger.error(e.getMessage());
            return null;
        }

        List<ListEntry> entries = new ArrayList<>();
        ModelResult root = loader.getRoot();

        // Layers are added in visit order, and each is prepared before it is wrapped, with its
        // name as the entry's label; nodes without a layer list add nothing.
        root.visit((elem) -> {
            String token = ModelLoader.peekToken();
            List<CloudLayer> shapes = elem.children();
            if (shapes == null) {
                return;
            }

            Iterator<CloudLayer> layers = shapes.iterator();
            // without a token the first layer of a non-empty list is taken before checking hasNext
            boolean first = token == null && !shapes.isEmpty();
            // With a token pending the loop relies on hasNext alone; in both cases an empty list
            // adds no entry.
            while (first || layers.hasNext()) {
                first = false;
                CloudLayer layer = layers.next();
                layer.prepare();
                ListEntry entry = new ListEntry(null, layer);
                entry.setLabel(layer.getName());
                entries.add(entry);
            }
        });

        return entries;
    }
}
