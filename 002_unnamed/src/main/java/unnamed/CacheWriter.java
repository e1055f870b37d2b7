/*
 * Writes a Document4 tree into an archive created at the given file, after deleting any existing
 * file there. save mounts the archive and starts writeBook at its root. writeBook stores the
 * book's own data in a fixed-name file, then recurses into a numbered path for each child document
 * and hands each node to writePage under its own numbered path. A write error is wrapped in
 * CacheException, which unwinds the recursion back to save, where it is logged and false is
 * returned.
 */
package unnamed;

import geometry.Matrix;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheWriter {

    /**
     * Filled by the static block and selected by index.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: every entry is a length character followed by that many
        // encoded characters; the entries of the second literal use another key.
        String[] strs = new String[9];
        int s_i = 0;

        String var = "";
        int n = 69;
        int mode = -1;
        int e = var.length();

        String pause = "";
        int k = pause.length();

        int t = 31;
        int i = -1;
        String s;
        String decoded;

        s = var.substring(++i, i + t);
        decode:
        for (;;) {

            char[] cs = s.toCharArray();
            int len = cs.length;
            int j = 0;
            do {
                int g = n;

                // Each character is XORed with n mixed with one of seven constants, picked by
                // position modulo 7.
                switch (j % 7) {
                    case 0: g ^= 0x3b; break;
                    case 1: g ^= 0x72; break;
                    case 2: g ^= 0x52; break;
                    case 3: g ^= 0x45; break;
                    case 4: g ^= 0x12; break;
                    case 5: g ^= 0x55; break;
                    default: g ^= 0x4b;
                }

                cs[j] ^= g;
                j++;
            } while (j < len);

            decoded = new String(cs).intern();

            // The first literal is read with mode -1; afterwards var is swapped to the second
            // literal with its own length, entry size and key.
            switch (mode) {
                case 0:
                    strs[s_i++] = decoded;

                    if ((i += t) < e) {
                        t = var.charAt(i);
                        break;
                    }
                    break decode;

                default:
                    strs[s_i++] = decoded;
                    if ((i += t) < e) {
                        t = var.charAt(i);
                        s = var.substring(++i, i + t);
                        continue;
                    }
                    var = pause;
                    e = k;
                    t = 6;
                    i = -1;
                    break;
            }

            n = 118;
            mode = 0;
            s = var.substring(++i, i + t);
        }
        strings = strs;
    }

    public boolean save(File file, Command command, ElementArgs args, Matrix matrix) {
        new HashMap<>();
        Path path = file.toPath();
        // The old file is deleted before mounting with CREATE, so entries from an earlier save do
        // not remain.
        if (file.exists()) {
            Log2.info(strings[2], path);
            PathUtils.delete(file);
        }
        try (
                final FileSystemHandle system = new FileSystemHandle(
                        path,
                        MountOption.AUTO_MOUNT,
                        MountOption.CREATE
                );
        ) {
            // Only a Document4 can be written; any other command is logged as a warning and
            // reported as false.
            if (command instanceof Document4) {
                Document4 regionbook = ((Document4) command);
                writeBook(system, system.getPath(), regionbook);
                return true;
            } else {
                Log2.warn(strings[1]);
                return false;
            }
        } catch (CacheException e) {
            Log2.error(e.getCause(), strings[0]);
        } catch (IOException e) {
            Log2.error(e, strings[8]);
        } catch (Exception e) {
            Log2.error(e, strings[8]);
        }
        return false;
    }

    private void writeBook(
            final FileSystemHandle system,
            final Path path,
            final Document4 book) {
        // The book's own data is written first into a fixed-name file inside its path; if that
        // fails, the exception stops the method before any child is written.
        try (
                final DataOutputStream output =
                        new DataOutputStream(
                                system.newOutputStream(
                                        OpenOption.CREATE_OR_TRUNCATE,
                                        path.resolve(strings[4]))
                        );
        ) {
            book.write(newWriter(output));
        } catch (Exception e) {
            throw new CacheException(e);
        }
        // The counters are AtomicInteger so the lambdas can increment them. They are local to this
        // call, so numbering restarts at 1 in each directory: for example, a second child document
        // named x is written to the path formatted from strings[6] with 2 and x.
        final AtomicInteger books = new AtomicInteger();
        final AtomicInteger nodes = new AtomicInteger();
        book.forEachDocument(child -> writeBook(
                system,
                path.resolve(String.format(
                        strings[6],
                        books.incrementAndGet(),
                        child.getName()
                )),
                child
        ));
        // Nodes use their own counter, so the first child document and the first node are both
        // numbered 1.
        book.forEachNode(child -> writePage(
                system,
                path.resolve(String.format(
                        strings[5],
                        nodes.incrementAndGet(),
                        child.getName()
                )),
                child
        ));
    }

    /**
     * path is the numbered location chosen in writeBook; the page data goes inside it, in a file
     * named strings[7] followed by the page id.
     */
    private void writePage(
            final FileSystemHandle system,
            final Path path,
            final Node2 page) {
        try (
                final DataOutputStream output =
                        new DataOutputStream(
                                system.newOutputStream(
                                        OpenOption.CREATE_OR_TRUNCATE,
                                        path.resolve(strings[7] + page.getId())
                                )
                        );
        ) {
            page.write(newWriter(output));
        } catch (Exception e) {
            throw new CacheException(e);
        }
    }

    /**
     * Every writer gets the same format entry and Constants.VERSION, so every file in the archive
     * is tagged alike.
     */
    private DataWriter newWriter(DataOutputStream output) {
        DataWriter writer = new DataWriter();
        writer.setOutput(output);
        writer.setFormat(strings[3]);
        writer.setVersion(Constants.VERSION);
        return writer;
    }
}
