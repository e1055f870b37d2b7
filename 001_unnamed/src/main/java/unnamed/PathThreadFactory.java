/*
 * Keeps one executor per path. Each is a fixed pool of two threads, named with a decoded prefix
 * followed by the path. executorFor creates a pool only the first time a path is seen, and the
 * static block builds the map when the class loads, so it exists before any lookup.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class PathThreadFactory implements ThreadFactory {
    final Path path;
    /**
     * The map is concurrent, so separate threads can look up and add executors at the same time.
     */
    static Map<Path, ExecutorService> executors;
    private final static String threadPrefix;
    public PathThreadFactory(final Path path) {
        super();
        this.path = path;
    }
    @Override
    public Thread newThread(final Runnable runnable) {
        // Every thread made by this factory carries the same path in its name.
        return new Thread(runnable, PathThreadFactory.threadPrefix + path.toString());
    }
    static ExecutorService executorFor(final Path path) {
        // computeIfAbsent on a concurrent map creates at most one executor per key, so repeated
        // calls for the same path return the same pool.
        return PathThreadFactory.executors.computeIfAbsent(path, PathThreadFactory::createExecutor);
    }
    static ExecutorService createExecutor(final Path path) {
        return Executors.newFixedThreadPool(2, new PathThreadFactory(path));
    }
    /**
     * Counts the paths that have an executor.
     */
    public static int executorCount() {
        return PathThreadFactory.executors.size();
    }
    static {
        // Decodes the packed thread name prefix.
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 86;
                    break;
            }
            // Each character is XORed with 108 combined with one of seven masks, chosen by its
            // index modulo 7.
            chars[index] = (char) (chars[index] ^ (108 ^ mask));
            index++;
        } while (index < chars.length);
        threadPrefix = new String(chars).intern();
        PathThreadFactory.executors = new ConcurrentHashMap<>();
    }

}
