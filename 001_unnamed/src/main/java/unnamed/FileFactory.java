/*
 * Gives static factory methods that wrap a Path, URI, File or string in PathWrapper, ResolvedFile
 * or ValidatedFile. Each overload forwards its arguments to the matching constructor and returns a
 * new object on every call. A shared logSink receives formatted messages.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory {
    /**
     * Starts as LogSink.NOP. Being static and package-private, code in this package can replace it
     * for all callers.
     */
    static LogSink logSink = LogSink.NOP;

    static void logFormatted(String template, Object... arguments) {
        // String.format runs before the sink is called, so a template that does not match its
        // arguments throws even with the NOP sink.
        logSink.accept(String.format(template, arguments));
    }

    public static Path resolvePath(Path path) {
        return new PathWrapper(path);
    }

    public static Path resolvePath(URI uri) {
        return new PathWrapper(uri);
    }

    public static Path resolvePath(String resource) {
        return new PathWrapper(resource);
    }

    public static File resolveFile(File file) { return new ResolvedFile(file); }

    public static File resolveFile(URI uri) {
        return new ResolvedFile(uri);
    }

    public static File resolveFile(File parent, String child) {
        return new ResolvedFile(parent, child);
    }

    public static File resolveFile(String fileCarbon) {
        return new ResolvedFile(fileCarbon);
    }

    public static File resolveFile(String parent, String child) {
        return new ResolvedFile(parent, child);
    }

    public static File validateFile(File file) {
        return new ValidatedFile(file);
    }

    public static File validateFile(URI uri) {
        return new ValidatedFile(uri);
    }

    public static File validateFile(File parent, String child) {
        return new ValidatedFile(parent, child);
    }

    public static File validateFile(String resource) {
        return new ValidatedFile(resource);
    }

    public static File validateFile(String parent, String child) {
        return new ValidatedFile(parent, child);
    }

}
