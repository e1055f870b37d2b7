/*
 * Rebuilds a document tree from the archive mounted at the settings file, then exports it back to
 * that file. load walks every file. visit sends a file whose name equals one table entry to
 * readIndex, which builds a Document3 keyed by the file's directory, and sends a file whose name
 * starts with another entry to readNode and attach. attach depends on findParent, which looks up
 * the parent directory in the shared lookup map, so a directory's index must be visited before the
 * entries and subdirectories it should hold. After the walk, the document found for the archive
 * root is exported and returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class CacheLoader {

    private final ModelRequest settings;
    /**
     * Filled once by the static block; members are picked by index throughout the class.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: every entry is a length character followed by that many
        // encoded characters; the entries of the second literal use another key.
        String[] strs = new String[10];
        int s_i = 0;

        String var = "";
        int n = 4;
        int mode = -1;
        int e = var.length();

        String pause = "";
        int k = pause.length();

        int t = 'J';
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

                // Each character is XORed with n mixed with one of seven fixed constants, chosen
                // by position modulo 7, so the mask repeats every seven characters.
                switch (j % 7) {
                    case 0: g ^= 0x1c; break;
                    case 1: g ^= 0x07; break;
                    case 2: g ^= 0x49; break;
                    case 3: g ^= 0x02; break;
                    case 4: g ^= 0x42; break;
                    case 5: g ^= 0x32; break;
                    default: g ^= 0x7a;
                }

                cs[j] ^= g;
                j++;
            } while (j < len);

            // Interned so equal table entries share one instance.
            decoded = new String(cs).intern();

            // mode is -1 while the first literal is read; when it runs out, the default branch
            // switches var to the second literal and resets i and t, and the lines after the
            // switch set the new key n and mode 0 for the rest.
            switch (mode) {
                case 0:
                    strs[s_i++] = decoded;

                    if ((i += t) < e) {
                        t = var.charAt(i);
                        break;
                    }
                    // The second literal is used up, so decoding ends and the table is published.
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
                    t = 32;
                    i = -1;
                    break;
            }

            n = 100;
            mode = 0;
            s = var.substring(++i, i + t);
        }
        strings = strs;
    }

    public CacheLoader(ModelRequest settings) {
        this.settings = settings;
    }

    public Document4 load() {
        try {
            // Shared by every visit call; maps a directory path to the Document3 built from that
            // directory's index file.
            final Map<Path, Document3> lookup = new HashMap<>();
            Path path = settings.getFile().toPath();
            FileSystemHandle system = new FileSystemHandle(path, MountOption.AUTO_MOUNT);
            system.walk(WalkOption.FILES).forEach(file -> visit(system, file, lookup));
            // Only the document whose index sits at the archive root is returned; nested documents
            // were attached under it during the walk.
            Document3 file = lookup.get(system.getPath());
            if (file != null) {
                Document4 result = file.getDocument();
                // The result is exported to the same settings file in the MSZ2 format, using the
                // settings' root, options and callback.
                new ModelExporter(
                        result,
                        settings.getFile(),
                        Format.MSZ2,
                        true,
                        false,
                        false,
                        false,
                        false,
                        settings.getRoot(),
                        null,
                        settings.getOptions(),
                        settings.getCallback(),
                        null,
                        false,
                        Constants.VERSION,
                        strings[9],
                        null
                ).export();
                return result;
            } else {
                // No index was read at the root, so the mounted path is logged and null is
                // returned.
                Log2.warn(strings[5], path);
                return null;
            }
        } catch (IOException e) {
            // Only IOException reaches this handler; failures in readNode and readIndex are logged
            // there and do not stop the walk.
            Log2.error(e, strings[2]);
            return null;
        }
    }

    /**
     * Returns the Document3 for the directory holding path, or the settings root when path has no
     * parent; null means no index has been stored for that directory.
     */
    private Document3 findParent(
            final Map<Path, Document3> lookup,
            final Path path) {
        Path dir = path.getParent();
        if (dir == null) {
            return settings.getRoot();
        } else {
            return lookup.get(dir);
        }
    }

    private void visit(
            final FileSystemHandle path,
            final Path file,
            final Map<Path, Document3> lookup) {
        // The name is still tested against the node prefix after an index is read, so an index
        // file falls to the warning branch unless it also starts with that prefix.
        if (file.getFileName().toString().equals(strings[1])) {
            readIndex(path, file, lookup);
        }
        String name = file.getFileName().toString();
        if (name.startsWith(strings[6])) {
            Node2 node = readNode(path, file, name);
            attach(file, lookup, node);
            consume(node);
        } else {
            Log2.warn(strings[0], file);
        }
    }

    private void consume(Node2 node) {
    }

    /**
     * Adds node to the parent's children collection when one exists, otherwise directly onto the
     * parent's document.
     */
    private void attach(
            final Path file,
            final Map<Path, Document3> lookup,
            final Node2 node) {
        Document3 parent = findParent(lookup, file);
        if ((parent != null) && (parent.getChildren() != null)) {
            parent.getChildren().add(node, parent);
        } else {
            parent.getDocument().addNode(node);
        }
    }

    private Node2 readNode(
            final FileSystemHandle handle,
            final Path file,
            final String name) {
        try {
            // The id comes from the characters of name that follow a prefix as long as strings[4],
            // with -1 passed to Values.parseInt as its second argument.
            int id = Values.parseInt(name.substring(strings[4].length()), -1);
            try (
                    final ArchiveInput input = new ArchiveInput(handle.newInputStream(file));
            ) {
                // The reader gets the parsed id, the archive stream and the file path; the stream
                // is closed once EntryReader.read returns.
                final PageReader page = new PageReader(id, input, file);
                ElementContext context = new ElementContext(
                        page,
                        null,
                        true,
                        strings[9],
                        Constants.VERSION,
                        null
                );
                return EntryReader.read(context);
            }
        } catch (Exception e) {
            // Any failure is logged with the file and yields null, which visit passes on to
            // attach.
            Log2.error(e, strings[3], file);
            return null;
        }
    }

    private void readIndex(
            final FileSystemHandle handle,
            final Path file,
            final Map<Path, Document3> lookup) {
        // An index file describes its directory, so the new document is keyed by the directory
        // rather than by the file.
        Path path = file.getParent();
        try (
                final DataInputStream input = new DataInputStream(handle.newInputStream(file));
        ) {
            PropertyMap properties = Document4.readProperties(input, strings[7], Constants.VERSION);
            // Looking up the directory's own parent links this document to the one read from the
            // enclosing directory, or to the settings root at the top.
            Document3 parent = findParent(lookup, path);
            Document3 create = Document3.create(
                    null,
                    properties,
                    settings.getContext(),
                    null,
                    null,
                    null,
                    parent,
                    settings.getListener(),
                    settings.getHandler()
            );
            lookup.put(path, create);
        } catch (Exception e) {
            // On failure the directory gets no entry, so findParent returns null for anything
            // inside it.
            Log2.error(e, strings[8], file);
        }
    }
}
