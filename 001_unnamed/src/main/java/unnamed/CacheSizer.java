/*
 * Sums the byte sizes of a list of point queries once, at construction, and keeps the list, the
 * directory and that total. If summing throws, the error and its stack trace are logged and the
 * total stays 0. Its log messages come from a small table decoded when the class loads.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class CacheSizer {
    public final long totalSize;
    public final List<PointQuery> items;
    final Path directory;
    private static final String[] strings;
    public CacheSizer(final List<PointQuery> items, final Path directory) {
        this.items = items;
        this.directory = directory;
        Log.logger.info(strings[1]);
        final AtomicLong total = new AtomicLong(0L);
        long totalSize = 0;
        try {
            // Each query's sizeInBytes is called once, and all results are added up as a long.
            totalSize = items.stream().mapToLong(PointQuery::sizeInBytes).sum();
        } catch (Exception e) {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTrace(e));
        }
        // totalSize is final, so this value never changes after construction.
        this.totalSize = totalSize;
        Log.logger.info(strings[0] + totalSize);
    }
    static {
        // Decodes the packed string table.
        final String[] decoded = new String[3];
        // Chunks are stored in order, so strings[n] is the n-th chunk.
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        int chunkLength = 24;
        int pos = -1;
        while (true) {
            // Steps over the length character that precedes each chunk after the first.
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                // The key 42 is combined with one of seven masks, chosen by the character's
                // position modulo 7.
                chars[index] = (char) (chars[index] ^ (42 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            // The character after each chunk gives the next chunk's length.
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }
}
