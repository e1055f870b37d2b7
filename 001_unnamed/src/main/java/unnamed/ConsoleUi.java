/*
 * Console front end for an application context. It is chosen by a command-line flag, writes
 * messages to the system console or standard output, and reads key presses, yes/no replies and an
 * output path from the console reader or standard input. After init, two worker threads run: one
 * reads lines into a bounded queue, and the other polls that queue and dispatches each trimmed
 * line as a command. The two threads share the running flag and the queue. Shutdown clears the
 * flag and interrupts both threads, and it needs startThreads to have run first because workers
 * stays null until then.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleUi extends AppContext2 {
    private static final boolean ENABLED = true;
    private boolean running;
    private BlockingQueue<String> inputQueue;
    private Thread[] workers;
    /**
     * Table of 33 prompt, message and command texts, filled once by the static initializer and
     * read by fixed index throughout the class.
     */
    private static final String[] strings;
    static {
        // Each entry is rebuilt from a packed source. A length char gives the next chunk size,
        // each char of the chunk is XORed with a seed and a mask that cycles through seven values,
        // and the result is interned and stored at the next free index.
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = ((String) packed).length();
        // The first chunk length is fixed here; each later length is read from the char just past
        // the previous chunk.
        char chunk = 17;
        int pos = -1;
        outer: while (true) {
            int seed = 32;
            pos++;
            String word = packed.substring(pos, pos + chunk);
            int state = -1;
            while (true) {
                int mode = state;
                int copy = state;
                char[] chars = word.toCharArray();
                int len = chars.length;
                int k = 0;
                int end = len;
                char[] chars1 = chars;
                int seed2 = seed;
                int go = len <= 1 ? 0 : 1;
                while (true) {
                    if (go != 0) {
                        int end2 = end;
                        char[] chars2 = chars1;
                        int index = seed2;
                        end = end2;
                        if (end2 <= k) {
                            String word2 = new String(chars1).intern();
                            int index2 = end;
                            switch (mode) {
                                case 0 -> {
                                    int index4 = count++;
                                    decoded[index4] = word2;
                                    pos += chunk;
                                    if (pos < packedLength) {
                                        chunk = packed.charAt(pos);
                                        break;
                                    }
                                    // Once the second source is used up, the filled table is
                                    // published and the whole loop ends.
                                    strings = decoded;
                                    break outer;
                                }
                                default -> {
                                    int index3 = count++;
                                    decoded[index3] = word2;
                                    pos += chunk;
                                    if (pos < packedLength) {
                                        chunk = packed.charAt(pos);
                                        continue outer;
                                    }
                                    // When the first source runs out, decoding moves to a second
                                    // packed source with seed 74 and a first chunk length of 2.
                                    packed = "";
                                    packedLength = ((String) packed).length();
                                    chunk = 2;
                                    pos = -1;
                                    break;
                                }
                            }
                            seed = 74;
                            pos++;
                            word = packed.substring(pos, pos + chunk);
                            state = 0;
                            break;
                        }
                        go = 0;
                        continue;
                    }
                        int end2 = seed2;
                        char[] chars2 = chars1;
                        int index = k;
                        while (true) {
                            char[] out = chars2;
                            int index2 = index;
                            int key = end2;
                            char c = chars2[index];
                            int mask;
                            // The mask depends only on the char's position modulo 7, so position 9
                            // uses the same mask as position 2.
                            mask = switch (k % 7) {
                                case 0 -> 58;
                                case 1 -> 60;
                                case 2 -> 32;
                                case 3 -> 107;
                                case 4 -> 7;
                                case 5 -> 1;
                                default -> 104;
                            };
                            // Each char is replaced in place by c ^ (key ^ mask); at position 0
                            // with seed 32 this is c ^ (32 ^ 58), which is c ^ 26.
                            out[index2] = (char) (c ^ (key ^ mask));
                            k++;
                            if (seed2 != 0) {
                                go = 1;
                                break;
                            }
                            end2 = seed2;
                            chars2 = chars1;
                            index = seed2;
                        }
                }
            }
        }
    }
    /**
     * Returns a constructor reference as soon as any argument matches either of two table entries,
     * ignoring case; returns null when none match, including for an empty array.
     */
    public static Supplier<ConsoleUi> create(String[] args) {
        for (String arg : args) {
            if (strings[26].equalsIgnoreCase(arg)) {
                return ConsoleUi::new;
            }
            if (strings[12].equalsIgnoreCase(arg)) {
                return ConsoleUi::new;
            }
        }
        return null;
    }
    /**
     * Prints the optional prefix, then shows the message and waits for input through confirm,
     * ignoring confirm's result.
     */
    @Override
    public void execute(Messages message, Messages prefix, MessageLevel level, Icon icon) {
        if (prefix != null) {
            printLine(prefix.toString());
        }
        confirm(message.toString());
    }
    /**
     * With a console, returns true once any character is read, and false at end of stream or on a
     * read error, which is logged. Without one, StreamUtil.readAnswer handles the exchange on
     * standard input.
     */
    private boolean confirm(String message) {
        Console console = System.console();
        if (console != null) {
            printLine(message);
            try {
                return console.reader().read() != -1;
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
                return false;
            }
        } else {
            return StreamUtil.readAnswer(System.in, message, System.out);
        }
    }
    /**
     * Builds the line one char at a time from the console reader and stops at a newline, returning
     * the trimmed text. At end of stream it returns the trimmed partial line, or null if nothing
     * was read. Without a console, StreamUtil.readLine reads from standard input.
     */
    private String prompt(String message) throws IOException {
        printLine(message);
        Console console = System.console();
        if (console != null) {
            printLine(message);
            StringBuilder builder = new StringBuilder();
            do {
                int read = console.reader().read();
                if (read != -1) {
                    char c = (char) read;
                    if (c == '\n') {
                        return builder.toString().trim();
                    }
                    builder.append(c);
                } else {
                    // The null result marks end of input, and readInput stops its loop on it.
                    return builder.length() == 0 ? null : builder.toString().trim();
                }
                Thread.yield();
            } while (true);
        }
        return StreamUtil.readLine(System.in);
    }
    /**
     * On a console, the text goes in as a printf argument with a format from the table, so a '%'
     * in txt is never parsed as a format.
     */
    private void printLine(String txt) {
        if (System.console() != null) {
            System.console().printf(strings[19], txt);
        } else {
            System.out.println(txt);
        }
    }
    private void printInline(String txt) {
        if (System.console() != null) {
            System.console().printf(strings[31], txt);
        } else {
            System.out.print(txt);
        }
    }
    /**
     * Sets a system property from the table and queries the graphics environment, then prints one
     * of two notices depending on whether a console exists; it returns true either way.
     */
    @Override
    public boolean usesConsole() {
        System.setProperty(strings[0], strings[11]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            printLine(strings[8]);
            return true;
        } else {
            printLine(strings[9]);
            return true;
        }
    }
    /**
     * Prints the optional answer text, prompts with the question, and maps the lowercased reply to
     * a boolean. A null reply becomes an empty string first.
     */
    @Override
    public boolean checkAnswer(Messages question, Messages answer, MessageLevel level) {
        if (answer != null) {
            printLine(answer.toString());
        }
        try {
            String reply = Objects.toString(prompt(new Messages(strings[27], question).toString()), "").toLowerCase();
            // A switch on a String's hashCode still checks equals in each case, so a hash
            // collision alone never gives true; any unmatched reply gives false.
            return switch (reply.hashCode()) {
                case 111, 121 -> reply.equals("");
                case 110403 -> reply.equals(strings[23]);
                case 119527 -> reply.equals(strings[17]);
                default -> false;
            };
        } catch (IOException e) {
            printLine(Log.describe(e));
            return false;
        }
    }
    @Override
    public boolean isDetailed() {
        return false;
    }
    @Override
    protected ProgressSink createHandler(AppSettings2 view, String sessionLabel, Options actions) {
        return new ConsoleHandler2(this);
    }
    /**
     * Uses the first sorted entry's root path as the suggested default, or the constant default
     * path when there are no entries. A blank final answer falls back to that default.
     */
    @Override
    protected Options selectPath(AppSettings2 view, Profile registry, Options actions) {
        String path = "";
        try {
            List<ModInfo> entries = registry.getSortedEntries();
            Path defaultOutput = PathConstants.defaultPath;
            if (!CollectionUtils.isEmpty(entries)) {
                defaultOutput = entries.get(0).getRootPath();
            }
            if (!CollectionUtils.isEmpty(defaultOutput)) {
                path = prompt(new Messages(strings[10], defaultOutput).toString());
            } else {
                path = prompt(new Messages(strings[28]).toString());
            }
            // An empty reply lists the entries numbered from 1 and asks for a number or a path. A
            // number n selects entry n-1 when it is in range, so "2" with three entries picks the
            // second; other text is used as the path.
            if ("".equalsIgnoreCase(path)) {
                int i = 1;
                for (Destination entry : entries) {
                    printLine(i++ + strings[5] + entry.getRootPath());
                }
                String response = prompt(new Messages(strings[14]).toString());
                if (NumberCheck.isNumber(response)) {
                    int index = NumberParser.parseOr(response, 1) - 1;
                    if (index >= 0 && index < entries.size()) {
                        path = entries.get(index).getRootPath().toString();
                    }
                } else {
                    path = response;
                }
            }
            if (CollectionUtils.isBlank(path)) {
                path = defaultOutput.toString();
            }
            return Options.load(Paths.get(path), true);
        } catch (InvalidPathException e) {
            printLine(strings[18] + path + strings[25]);
            return selectPath(view, registry, actions);
        } catch (IOException e) {
            return null;
        }
    }
    @Override
    public boolean canProceed() {
        return super.canProceed();
    }
    /**
     * Runs the base init, prints a start notice, then starts the reader and dispatcher threads.
     */
    @Override
    public void init(ProgressListener handler) {
        super.init(handler);
        printLine(strings[16]);
        startThreads();
    }
    /**
     * The flag is cleared before the interrupts, so each worker loop also exits at its next check
     * of running.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        running = false;
        for (Thread w : workers) {
            w.interrupt();
        }
    }
    /**
     * Polls the queue without blocking and yields between polls until running turns false; an
     * empty queue makes poll return null, and nothing is dispatched.
     */
    private void processCommands() {
        while (ENABLED) {
            if (!running) return;
            String raw = inputQueue.poll();
            String command = null;
            if (raw != null) {
                command = raw.trim();
                handleCommand(command);
            }
            Thread.yield();
        }
    }
    /**
     * Matches the command against table entries, ignoring case. One prints the OS summary, one
     * prints the current projector's title and output path plus a notice when work remains, one
     * either waits for a key or shows an error and exits with status 1 depending on canProceed,
     * and one prints a fixed text. Any other input is echoed after a fixed prefix.
     */
    private void handleCommand(String command) {
        if (strings[30].equalsIgnoreCase(command)) {
            String os = OsInfo.getSummary();
            printLine(strings[4] + os);
        } else if (strings[1].equalsIgnoreCase(command)) {
            DesktopUi app = AppContext5.getCurrent();
            Projector output = app.getProjector();
            String title = output.getTitle();
            printLine(strings[24] + title);
            String folder = output.getOutputPath().toString();
            printLine(strings[2] + folder);
            if (output.hasRemaining()) {
                printLine(strings[21]);
            }
        } else if (strings[13].equalsIgnoreCase(command)) {
            if (canProceed()) {
                confirm(strings[29]);
            } else {
                showMessage(Messages.errorTitle, new FileName(strings[15]), MessageLevel.ERROR, null);
                System.exit(1);
            }
        } else if (strings[3].equalsIgnoreCase(command)) {
            printLine(strings[6]);
        } else {
            printLine(strings[32] + command);
        }
    }
    /**
     * Prompts for lines and queues each one; end of input ends this thread, while read errors are
     * logged and reading continues.
     */
    private void readInput() {
        while (ENABLED) {
            if (!running) return;
            try {
                String line = prompt(strings[20]);
                if (line == null) return;
                inputQueue.add(line);
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
            }
            Thread.yield();
        }
    }
    /**
     * The queue and the thread array are created before running is set and the threads start, so
     * both workers see them already built.
     */
    private void startThreads() {
        inputQueue = new ArrayBlockingQueue<>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInput);
        workers[1] = new Thread(this::processCommands);
        workers[0].setName(strings[7]);
        workers[1].setName(strings[22]);
        running = true;
        for (Thread w : workers) {
            w.start();
        }
    }
}
