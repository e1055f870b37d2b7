/*
 * Loads an index from a project directory, counts entries per level across all of its nodes in
 * parallel, and logs the totals, per-node counts for selected levels, and node weight statistics.
 * The constructor has to run first. It sets up the logger with a console handler and a file
 * handler, then loads the index and reads the expected level count from the job header. main then
 * calls tallyAll, which fills counts and nodeTotal as a side effect, and summarize, which reads
 * node weights. After that, closeLogHandlers ends logging. Most message texts are taken by index
 * from the strings table that the static initializer builds once.
 */
package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class NodeStatsAnalyzer {
    private static final String label;
    private CloudData index;
    /**
     * Level count read from the loaded job header. main compares it with the number of distinct
     * levels tallied, and keepEntry uses it to choose which levels are counted per node.
     */
    private short expectedCount;
    // filled from the parallel tally, so it has to tolerate concurrent writers
    private Map<Node3, Long> counts = new ConcurrentHashMap<>();
    /**
     * Number of nodes collected by the most recent tallyAll call.
     */
    private int nodeTotal;
    private Logger logger;
    private Path logFile;
    /**
     * Static value that several methods read as marker; they take different branches when it is
     * non-null.
     */
    private static String baseDir;
    /**
     * Table of 35 slots filled by the static initializer; code reads it by fixed index.
     */
    private static final String[] strings;

    static {
        // Two blocks are decoded into one table, the first with seed 21 and the second with seed
        // 67. count keeps advancing across both, so the second block's entries follow the first
        // block's.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 27;
        // Clears baseDir before any other code reads it.
        setBaseDir(null);
        int pos = -1;

        // the string table is stored as two blocks of length-prefixed, xor-masked chunks
        while (true) {
            // Each chunk is preceded by one char holding its length. The first chunk of a block
            // has a fixed length (27 here, 24 below), and the pre-increment steps past the length
            // char.
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, 21);
            // After a chunk, pos points at the next length char; the loop stops once that position
            // reaches the end of the block.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }

        data = "";
        length = data.length();
        chunkLength = 24;
        pos = -1;

        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, 67);
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }

        strings = decoded;
        label = strings[30];
    }

    /**
     * XORs each char with seed ^ mask, where the mask is chosen by the char's index modulo 7, and
     * interns the result. For example, index 8 gives 8 % 7 = 1, which selects 42. XOR undoes
     * itself, so the same call reverses the masking.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public NodeStatsAnalyzer(Path projectDir) {
        Logger rootLogger = Logger.getLogger("");
        String marker = getBaseDir();
        // Removing the root handlers keeps records that propagate from this.logger to the root
        // from also being printed by the root's default console handler.
        this.detachHandlers(rootLogger);
        this.logger = Logger.getLogger(strings[15]);
        this.detachHandlers(this.logger);
        boolean valid = true;
        // A non-directory path is only logged. Construction continues so logging still gets set
        // up, but index stays null and isLoaded reports false.
        if (!projectDir.toFile().isDirectory()) {
            this.info(projectDir + strings[8]);
            valid = false;
        }

        String projectName = findProjectName(projectDir);
        // The log file is named after the project and placed in the directory returned by
        // getAppDir.
        this.logFile = getAppDir().resolve(projectName + strings[9]).toAbsolutePath();
        ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(Level.FINEST);
        // The line terminator chosen here is passed to the console formatter.
        String lineEnd = Debug.useLineFeed() ? "\n" : "\r";

        consoleHandler.setFormatter(new ConsoleFormatter(this, lineEnd));
        this.logger.addHandler(consoleHandler);
        this.logger.setLevel(Level.FINEST);
        this.info(strings[32], this.logFile);

        // If the file handler cannot be created, only a warning is logged and console output
        // continues. The file receives FINE and above, while the console receives FINEST and
        // above.
        try {
            FileHandler fileHandler = new FileHandler(this.logFile.toString());
            fileHandler.setLevel(Level.FINE);
            fileHandler.setFormatter(new FileFormatter(this));
            this.logger.addHandler(fileHandler);
        } catch (SecurityException | IOException e) {
            this.warn(strings[18]);
            this.warn(Log.stackTrace(e));
        }

        if (valid) {
            EncodeJob<CloudData> job = new EncodeJob<>(CloudData.class, projectDir);
            CloudData loaded = null;

            try {
                // If loading fails, loaded stays null.
                loaded = job.load();
            } catch (Exception e) {
                this.warn(strings[13]);
                this.warn(Log.stackTrace(e));
            }

            // The header count is read even when load failed.
            short levelCount = job.header.levelCount;

            // A loaded index with a non-positive level count is warned about. When marker is null,
            // the constructor returns before storing the index, so the analyzer reports it as not
            // loaded.
            if (loaded != null && levelCount <= 0) {
                String dirName = String.valueOf(projectDir);
                this.warn(strings[5] + dirName + strings[22]);
                if (marker == null) {
                    return;
                }
            }

            this.expectedCount = levelCount;
            this.index = loaded;
        }
    }

    private void detachHandlers(Logger target) {
        Handler[] handlers = target.getHandlers();
        String marker = getBaseDir();
        int i = 0;
        boolean checkBounds = marker == null;

        while (true) {
            if (checkBounds && i >= handlers.length) {
                return;
            }

            target.removeHandler(handlers[i]);
            i++;
            checkBounds = true;
        }
    }

    /**
     * Returns the parent of the class's code-source location. If that URL cannot be converted to a
     * URI, it falls back to a path taken from a system property.
     */
    private Path getAppDir() {
        try {
            return Paths.get(NodeStatsAnalyzer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        } catch (URISyntaxException e) {
            return Paths.get(System.getProperty(strings[29]));
        }
    }

    /**
     * Walks upward while the current name matches one of three names from the table. A path ending
     * in such a component therefore yields the name of the nearest ancestor that does not match.
     */
    private static String findProjectName(Path path) {
        String name;

        do {
            name = path.getFileName().toString();
            path = path.getParent();
        } while (strings[31].equals(name) || strings[3].equals(name) || name.equals(strings[7]));

        return name;
    }

    /**
     * A record reaches a handler only if its level passes that handler's level. trace (FINEST)
     * therefore appears on the console only, while warn, error and info go to both handlers.
     */
    void warn(String message, Object... params) {
        this.logger.log(Level.WARNING, message, params);
    }

    void error(String message, Object... params) {
        this.logger.log(Level.SEVERE, message, params);
    }

    void trace(String message, Object... params) {
        this.logger.log(Level.FINEST, message, params);
    }

    void info(String message, Object... params) {
        this.logger.log(Level.INFO, message, params);
    }

    public static void main(String... args) {
        String marker = getBaseDir();
        String dir;
        // Only a single argument is taken as the project directory. Otherwise, or when marker is
        // set, a default path from the table is used.
        if (args.length == 1) {
            dir = args[0];
            if (marker != null) {
                dir = strings[1];
            }
        } else {
            dir = strings[1];
        }

        Path path = Paths.get(dir);
        NodeStatsAnalyzer analyzer = new NodeStatsAnalyzer(path);

        try {
            if (analyzer.isLoaded()) {
                long start = System.currentTimeMillis();
                Map<Integer, Long> totals = analyzer.tallyAll((done, total) -> {
                    // Progress is logged only every 100th node and at the last one. For example, a
                    // total of 250 logs at 100, 200 and 250.
                    if (done < total && done % 100 != 0) {
                        return;
                    }
                    analyzer.trace(strings[17], 100.0 * done / total, done, total);
                });
                analyzer.info(strings[21], analyzer.getTotal(), Log.elapsed(start));
                analyzer.info(strings[6], totals.size());
                int size = totals.size();

                // Reports when the number of distinct levels found differs from the header's
                // expected count.
                if (size != analyzer.expectedCount) {
                    analyzer.info(strings[33] + analyzer.expectedCount);
                }

                // Level 0 gets its own line in addition to the sorted list.
                if (totals.containsKey(0)) {
                    String zeroCount = String.valueOf(totals.get(0));
                    analyzer.info(strings[14] + zeroCount + strings[20]);
                }

                // Levels are logged in ascending key order.
                totals.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey)).map(NodeStatsAnalyzer::formatEntry)
                        .forEach(line -> analyzer.info(line));
                Map<Node3, Long> counts = analyzer.counts;
                // counts contains only nodes whose kept levels summed to more than zero.
                if (!counts.isEmpty()) {
                    int countSize = counts.size();
                    int nodeTotal = analyzer.nodeTotal;
                    analyzer.info(strings[10] + countSize + strings[11] + nodeTotal);
                    // Each item is the node name immediately followed by its count, joined with a
                    // separator, prefix and suffix taken from the table.
                    String joined = counts.entrySet().stream()
                            .map(entry -> entry.getKey().getName() + "" + String.valueOf(entry.getValue()))
                            .collect(Collectors.joining(strings[19], strings[24], strings[4]));
                    analyzer.info(joined);
                }

                // The result holds the median, the mean, and the mean of the upper half, in that
                // order.
                long[] summary = analyzer.summarize();
                analyzer.info(strings[34], summary[0]);
                analyzer.info(strings[28], summary[1]);
                analyzer.info(strings[25], summary[2]);
                analyzer.info(strings[12]);
                if (marker != null) {
                    analyzer.warn(strings[23]);
                }
            } else {
                analyzer.warn(strings[23]);
            }
        } catch (Exception e) {
            analyzer.warn(strings[16]);
            analyzer.warn(Log.stackTrace(e));
        }

        analyzer.info(strings[0], analyzer.logFile.toString());
        analyzer.closeLogHandlers();
        // Blocks on console input before main returns.
        ConsoleReader.waitForInput(System.in, strings[2]);
        if (Marker.instance() != null) {
            setBaseDir("");
        }
    }

    /**
     * Each handler is removed and closed, which releases the log file held by the FileHandler.
     */
    private void closeLogHandlers() {
        String marker = getBaseDir();
        Handler[] handlers = this.logger.getHandlers();
        int i = 0;
        boolean checkBounds = marker == null;

        while (true) {
            if (checkBounds && i >= handlers.length) {
                return;
            }

            Handler handler = handlers[i];
            this.logger.removeHandler(handler);
            handler.close();
            i++;
            checkBounds = true;
        }
    }

    private boolean isLoaded() {
        return this.index != null;
    }

    private long getTotal() {
        return this.index.nodes().total();
    }

    private static String formatEntry(Map.Entry<Integer, Long> entry) {
        return MessageFormat.format(strings[27], entry.getKey(), entry.getValue());
    }

    /**
     * Each node's weight is stored in a slot taken from the position counter in visit order, then
     * the array is sorted. For example, with weights [1,2,3,10], nodeCount / 2 = 2 gives a median
     * of 3. The mean is 16/4 = 4. The upper half [3,10] averages 6.5, and the long cast truncates
     * that to 6.
     */
    private long[] summarize() {
        int nodeCount = (int) this.index.nodeCount();
        long[] weights = new long[nodeCount];
        AtomicInteger position = new AtomicInteger();
        AtomicLong sum = new AtomicLong(0L);
        this.index.nodes().visit(node -> {
            long weight = ((Node3) node).weight();
            weights[position.getAndIncrement()] = weight;
            sum.addAndGet(weight);
            return true;
        });
        Arrays.sort(weights);
        // median, mean, and mean of the upper half
        return new long[]{weights[nodeCount / 2], (long) LongStream.of(weights).average().orElse(0.0D),
                (long) LongStream.of(Arrays.copyOfRange(weights, nodeCount / 2, nodeCount)).average().orElse(0.0D)};
    }

    /**
     * Nodes are first copied into a list so they can be handed to parallelStream. The listener is
     * called after each node with a running count, possibly from several threads and in no fixed
     * order. One merger serves as both accumulator and combiner, adding counts per level; for
     * example, {1:5, 2:3} and {1:2} combine into {1:7, 2:3}.
     */
    private Map<Integer, Long> tallyAll(ProgressListener3 listener) {
        int nodeCount = (int) this.index.nodes().size();
        List<Node3> nodes = new ArrayList<>(nodeCount);
        this.index.nodes().visit(node -> nodes.add((Node3) node));
        this.nodeTotal = nodes.size();
        AtomicInteger done = new AtomicInteger(0);
        BiConsumer<Map<Integer, Long>, Map<Integer, Long>> merger = (target, source) ->
                source.forEach((key, value) -> target.merge(key, value, Long::sum));
        return nodes.parallelStream().map(this::tallyNode).map(tally -> {
            listener.onProgress(done.incrementAndGet(), nodeCount);
            return tally;
        }).collect(HashMap::new, merger, merger);
    }

    /**
     * Counts the node's entries from entries(1, false) grouped by NodeKeys.level. When the levels
     * accepted by keepEntry sum to more than zero, that sum is stored in counts under the node.
     */
    private Map<Integer, Long> tallyNode(Node3 node) {
        try {
            try {
                node.load();
                Map<Integer, Long> tally = node.entries(1, false).collect(Collectors.groupingBy(NodeKeys::level, Collectors.counting()));
                long sum = tally.entrySet().stream().filter(this::keepEntry).mapToLong(Map.Entry::getValue).sum();

                if (sum > 0L) {
                    this.counts.put(node, sum);
                }

                return tally;
            } catch (Exception e) {
                String name = node.getName();
                this.info(strings[26] + name);
                this.error(Log.stackTrace(e));
            }
        } finally {
            // Runs on both the success and the failure path, so every loaded node is released.
            node.release(true);
        }

        return new HashMap<>();
    }

    // levels above the expected count and level 0 are the ones worth reporting
    private boolean keepEntry(Map.Entry<Integer, Long> entry) {
        // With expectedCount 3, keys 0, 4 and 5 pass, while keys 1 to 3 and any negative key fail.
        if (entry.getKey() > this.expectedCount) {
            return true;
        }
        return entry.getKey() == 0;
    }

    public static void setBaseDir(String value) {
        baseDir = value;
    }

    public static String getBaseDir() {
        return baseDir;
    }
}
