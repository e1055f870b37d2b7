/*
 * Loads a model for the file named by a ModelSource, folds in data from a sibling file that shares
 * its base name, and turns the result into child elements handed to a ChildBuilder. run creates a
 * task, calls execute and stores the target path and flag back on the source. execute calls
 * syncFile, which gets a configured ModelLoader from createWorker. When the sibling file exists,
 * syncFile points the source at it, reads its tree, copies info into the loaded tree by matching
 * names through mergeNode, and restores the source file. It then starts the loader under
 * runWithTimeout. Whether ModelLoader.peekToken() returns a token changes several loops and log
 * calls, and the messages table built in the static initializer supplies the logged and compared
 * texts.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;

public class FileSyncTask extends BaseSyncTask {

    public FileSyncTask(ModelSource source) {
        super(source);
    }

    @Override
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to each loader built by createWorker; it starts as BaseImporter.noopCallback and
     * nothing in this class assigns it again.
     */
    private BiConsumer<Long, Long> progressCallback = BaseImporter.noopCallback;

    private long lastProgress;
    private long lastTotal;
    /**
     * Assigned at the end of the static initializer from messages[21], after the table is filled.
     */
    private static final String tag;

    /**
     * Runs a fresh task for the source and records the task's target path and flag on the source
     * even when execute returns null.
     */
    public static ChildElement run(ModelSource source) {
        ChildElement parent = null;
        FileSyncTask task = new FileSyncTask(source);
        parent = task.execute();
        source.setResult(task.getTargetPath(), task.getFlag());

        return parent;
    }

    @Override
    public ChildElement execute() {
        // True when a token is pending; inside the verbose pass it makes the name scan stop at the
        // first mismatch instead of visiting every child.
        boolean only = ModelLoader.peekToken() != null;
        String pullup = Preferences.get(Option.PULL_UP_ONLY_CHILD.name());

        // ModelLoader.strictMode is static and is assigned before syncFile builds its loader; it
        // becomes true when the stored pull-up preference equals messages[28].
        ModelLoader.strictMode = messages[28].equals(pullup);

        ModelLoader loader = syncFile();
        // A null loader means createWorker could not set the target path or the loaded root had no
        // children; execute then returns null without building anything.
        if (loader == null) {
            return null;
        }

        ModelResult root = loader.getRoot();
        if (root == null) {
            return null;
        }

        // forceRefresh comes from the base task; when set, the root is flagged before any elements
        // are built from it.
        if (forceRefresh) {
            root.setFlag(true);
        }

        // The verbose branch logs messages[10] and then scans the children for a common leading
        // part of their names, using the first child's leading part as the reference.
        if (ModelLoader.verbose) {
            Log.logger.debug(messages[10]);
            if (root.getChildren() != null) {
                boolean all = true;
                String name = null;
                for (ModelResult r : root.getChildren()) {
                    if (!r.getName().contains("")) {
                        all = false;
                        if (only) {
                            break;
                        }
                    }
                    String prefix = r.getName().substring(0,
                            r.getName().lastIndexOf(""));
                    if (name == null) {
                        name = prefix;
                        if (only) {
                            continue;
                        }
                    }
                    // The comparison ignores case, so a child whose leading part differs from the
                    // first child's only in case still counts as matching, and the root then takes
                    // the first child's spelling.
                    if (name.equalsIgnoreCase(prefix)) {
                        continue;
                    }
                    all = false;
                    if (only) {
                        break;
                    }
                }
                // Renaming happens when the scan kept all true and saw at least one child; each
                // child's name is cut after name.length() + 1 characters, dropping the root's new
                // name and one character after it.
                if (all && name != null) {
                    root.setName(name);
                    for (ModelResult r : root.getChildren()) {
                        String newName = r.getName().substring(
                                name.length() + 1);
                        r.setName(newName);
                    }
                }
            }
        }

        // These source settings feed both buildChild and the ChildBuilder, so both stages use the
        // same overwrite, lazy and strict choices.
        ModelSource src = source();
        boolean overwrite = src.shouldOverwrite();
        boolean lazy = src.isLazy();
        boolean strict = src.isStrict();

        Element3 e = src.getElement();
        // buildChild receives both the loader's units and the source's units along with the loaded
        // root.
        ChildElement parent = buildChild(source().getFileIndex(), root, e,
                src.getPreviewOptions(), overwrite, lazy, getPreviewFlag(),
                loader.units, strict, src.getUnits());

        if (src.getLayerOptions().isEnabled()) {
            parent.forEachChild(item -> {
                if (!item.isHidden()) {
                    item.setHidden(false);
                }
            });
        }

        // The builder wraps the element tree just built and is run at once; the same parent is
        // then returned to the caller.
        ChildBuilder builder = new ChildBuilder(parent, target(),
                ImportKind.RVM, overwrite, lazy, true, src.getRetries(), src.isCacheEnabled(), e,
                null, src.getPriority(), strict, null, true, null, null, src.getMode());
        builder.execute();

        return parent;
    }

    /**
     * Returns null when no loader can be made or the loaded root has no children. Otherwise it
     * returns the loader, either after merging and starting it, or early without starting it when
     * the sibling file yields no model.
     */
    public ModelLoader syncFile() {
        ModelLoader loader = createWorker();
        if (loader == null) {
            return null;
        }
        String token = ModelLoader.peekToken();

        ModelResult root = loader.getRoot();
        if (root == null || CollectionUtils.isEmpty(root.getChildren())) {
            return null;
        }

        // With several top-level children the root itself is matched against the sibling tree;
        // with exactly one, that child is matched, so children [A] picks A while children [A, B]
        // picks the root.
        ModelResult sourceRoot = root.getChildren().size() > 1 ? root : root
                .getChildren().get(0);

        File backupFile = getBackupFile();

        if (backupFile.exists()) {
            log(Severity.INFO.label(), I18n.format(messages[20])
                    + backupFile.toString());

            // The messages[7] line is logged when the current hierarchy has no name, or when it
            // has one and no token is pending.
            if (Hierarchy.current().getName() != null) {
                log(Severity.INFO.label(),
                        I18n.format(messages[3])
                                + Hierarchy.current().getName());
                if (token == null) {
                    log(Severity.INFO.label(), I18n.format(messages[7]));
                }
            } else {
                log(Severity.INFO.label(), I18n.format(messages[7]));
            }

            // PageLoaderHelper reads whatever file the source currently names, so the file is
            // swapped to the sibling here and set back to the saved one after merging.
            File backup = source().getFile();
            source().setFile(backupFile);
            PageLoaderHelper helper = new PageLoaderHelper(source());
            FileCollector2 col2 = helper.getModel();

            if (col2.getModel() == null) {
                log(Severity.INFO.label(),
                        I18n.format(messages[6]));
                return loader;
            }

            ResultTree tree = col2.getModel();
            final String name = sourceRoot.getName();
            // Searches the sibling tree for the node whose name equals the chosen source root's
            // name; the null check in the predicate covers a null node being tested.
            ModelResult sourceNode = findNode(tree, item -> {
                return item != null && name.equals(item.getName());
            });

            if (sourceNode == null) {
                log(Severity.INFO.label(), I18n.format(messages[0], name));
                if (token == null) {
                    sourceNode = resolveDuplicate(name, sourceNode);
                    mergeNode(sourceRoot, sourceNode);
                }
            } else {
                // A found node is first checked for a wrapper child, then its info and children
                // are merged into sourceRoot, so data flows from the sibling tree into the loaded
                // tree.
                sourceNode = resolveDuplicate(name, sourceNode);
                mergeNode(sourceRoot, sourceNode);
            }

            source().setFile(backup);

            if (token == null) {
                log(Severity.INFO.label(), I18n.format(messages[29]));
            }
        } else {
            log(Severity.INFO.label(), I18n.format(messages[29]));
        }

        // The loader is started after any merge, so it runs on a root tree that already carries
        // the sibling's info; its Boolean result is not used here.
        runWithTimeout(loader);

        return loader;
    }

    /**
     * If the node's first child is named messages[12], that child is renamed to name and returned
     * in place of the node, with a warning; otherwise the node itself is returned for merging.
     */
    private ModelResult resolveDuplicate(@NonNull String name, @NonNull ModelResult node) {
        ModelResult nextNode = node.getChild(0);
        if (nextNode != null &&
            messages[12].equals(nextNode.getName())) {
            log(Severity.WARN.label(), I18n.format(messages[13]));
            nextNode.setName(name); // correct name
            node = nextNode;
        }
        return node;
    }

    @Nullable
    public static ModelResult findNode(ModelResult root,
            Predicate<ModelResult> predicate) {
        // Although named stack, the deque is used as a queue: pollFirst with addLast visits nodes
        // level by level, so the shallowest match wins and, at equal depth, the earlier child.
        // Each visited node's child list is iterated without a null check. The loop ends with the
        // first node passing the predicate, or null once the queue empties.
        Deque<ModelResult> stack = new ArrayDeque<>();
        stack.add(root);

        do {
            if (stack.isEmpty()) {
                return null;
            }
            ModelResult son = stack.pollFirst();
            if (predicate.test(son)) {
                return son;
            }
            Iterator<ModelResult> children = son.getChildren().iterator();
            while (children.hasNext()) {
                stack.addLast(children.next());
            }
        } while (true);
    }

    /**
     * Builds a ModelLoader from the source, looking up the group from the source element through
     * EventHub and copying on the listener, default mode, options and progress callback.
     * SneakyThrows lets checked exceptions escape without a throws clause. A failure to set the
     * target path is logged with the target and yields null, which syncFile passes on.
     */
    @SneakyThrows
    public ModelLoader createWorker() {
        ModelSource src = source();
        setupSource(src);

        Element3 e = src.getElement();
        Group2 group = EventHub.find(e, Group2.class);

        ModelLoader loader = new ModelLoader(source().getFileIndex(), group,
                src.isCacheEnabled(), true, true, getPreviewFlag());

        // The listener is copied only when one was assigned through setListener.
        if (this.listener != null) {
            loader.setListener(this.listener);
        }
        loader.mode = AppState.DEFAULT_MODE;
        loader.setOptions(src.getOptions());
        loader.setProgressCallback(progressCallback);

        try {
            loader.setTargetPath(target());
        } catch (Exception e1) {
            Log.logger.error(messages[22]
                    + target());
            Log.logger.error(Log.stackTrace(e1));
            return null;
        }

        return loader;
    }

    /**
     * Starts the loader on a new single-thread executor and blocks for its Boolean result for up
     * to ten days. The result stays false on interrupt, failure or timeout, each logged; on
     * interrupt the thread's interrupt flag is set again so callers can still see it.
     */
    private boolean runWithTimeout(ModelLoader loader) {
        boolean rv = false;
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<?> task = loader.start(loader.getRoot(), service);
        // Progress is copied right after start and before waiting, so it reflects what the loader
        // had reported at that moment.
        copyState(loader);

        try {
            rv = (Boolean) task.get(10L, TimeUnit.DAYS);
        } catch (InterruptedException e1) {
            Log.logger.error(Log.stackTrace(e1));
            log(Severity.ERROR.label(), messages[9]);

            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException e2) {
            Log.logger.error(messages[5]
                    + AppContext2.current().getPath());
            Log.logger.error(Log.stackTrace(e2));
            log(Severity.ERROR.label(), messages[17]);
        }
        return rv;
    }

    /**
     * Copies the loader's last progress and total into the inherited progress fields, then
     * refreshes the progress display.
     */
    private void copyState(ModelLoader loader) {
        progress = loader.getLastProgress();
        progressTotal = loader.getLastTotal();

        refreshProgress();
    }

    /**
     * When a token is pending and the node has no children, a new empty list is returned;
     * otherwise the children are copied into a new ArrayList that callers may change without
     * touching the node.
     */
    public static List<ModelResult> listChildren(ModelResult node) {
        String token = ModelLoader.peekToken();
        List<ModelResult> children = null;
        children = CollectionUtils.isEmpty(node.getChildren()) && token != null
                ? new ArrayList<>()
                : new ArrayList<>(node.getChildren());
        return children;
    }

    /**
     * Copies the info of sourceNode to targetNode and merges their children
     * by name, logging the children that could not be matched.
     * @param targetNode
     * @param sourceNode
     * @return false if the node names differ, otherwise true.
     */
    public boolean mergeNode(@NonNull ModelResult targetNode,
            @NonNull ModelResult sourceNode) {
        // A pending token makes the matching loops below stop at the first match for each target
        // or ignorable child.
        String token = ModelLoader.peekToken();

        // Names must match exactly, case included; the false result is what lets the caller's
        // nested loop count matched pairs.
        if (!targetNode.getName().equals(
                sourceNode.getName())) {
            return false;
        }
        Log.logger.debug(messages[23]
                + targetNode.getDisplayName()
                + messages[25]
                + sourceNode.getDisplayName());

        if (!targetNode.getInfo().isEmpty()) {
            Log.logger.debug(messages[30]
                    + targetNode.getDisplayName());
        }
        // The target's info is replaced outright by the source's, after a debug line when the
        // target already had info.
        targetNode.setInfo(sourceNode.getInfo());

        if (targetNode.getChildren() != null && sourceNode.getChildren() != null) {
            int sourceCount = sourceNode.getChildren() == null ? 0
                    : sourceNode.getChildren().size();
            int targetCount = targetNode.getChildren() == null ? 0
                    : targetNode.getChildren().size();

            // children still unmatched on each side
            int sourceSize = sourceCount;
            int targetSize = targetCount;

            // Every target child is tried against every source child, and each successful
            // recursive merge lowers both counters. Without a token the inner loop keeps going, so
            // target [a] with source [a, a] leaves sourceSize 0 and targetSize -1; with a token it
            // stops at the first match.
            for (int i = 0; i < targetCount; i++) {
                for (int j = 0; j < sourceCount; j++) {
                    if (mergeNode(targetNode.getChildren().get(i), sourceNode.getChildren().get(j))) {
                        --sourceSize;
                        --targetSize;
                        if (token != null) {
                            break;
                        }
                    }
                }
            }

            // Source children still unmatched are checked by name against the target's other list;
            // each match is logged and lowers both the ignorable and the source counts.
            if (sourceSize > 0 && !CollectionUtils.isEmpty(targetNode.getOther())) {
                List<WeightedNode> ignorableChildren = new ArrayList<>(targetNode.getOther());
                int ignorableCount = targetNode.getOther() == null ? 0 : targetNode.getOther().size();

                for (int i = 0; i < ignorableChildren.size(); i++) {
                    for (int j = 0; j < sourceNode.getChildren().size(); j++) {
                        if (ignorableChildren.get(i).getName().equals(
                                sourceNode.getChildren().get(j).getName())) {
                            Log.logger.debug(messages[19]
                                    + targetNode.getDisplayName() + ""
                                    + ignorableChildren.get(i).getName()
                                    + messages[1]
                                    + sourceNode.getChildren().get(j)
                                            .getDisplayName());
                            --ignorableCount;
                            --sourceSize;
                            if (token != null) {
                                break;
                            }
                        }
                    }
                }
                // A remaining ignorable count above zero is logged as an error that reports the
                // full size of the other list.
                if (ignorableCount > 0) {
                    log(Severity.ERROR.label(),
                            messages[11]
                                    + targetNode.getDisplayName()
                                    + messages[24]
                                    + ignorableChildren.size()
                                    + messages[27]);
                }
            }
            // Leftover counts on each side are logged as errors; counts driven to zero or below by
            // repeated matches are not reported.
            if (targetSize > 0) {
                log(Severity.ERROR.label(),
                        messages[18]
                                + targetNode.getDisplayName()
                                + messages[16] + targetSize
                                + messages[15]);
            }
            if (sourceSize > 0) {
                log(Severity.ERROR.label(),
                        messages[18]
                                + sourceNode.getDisplayName()
                                + messages[16] + sourceSize
                                + messages[4]);
            }

            // With debug on, a full match where at least one side had children is logged together
            // with both original child counts.
            if (Debug.isEnabled()
                    && (sourceCount > 0 || targetCount > 0)
                    && sourceSize + targetSize == 0) {
                log(messages[2],
                        messages[14]
                                + targetNode.getDisplayName()
                                + messages[8]
                                + sourceCount
                                + ""
                                + targetCount
                                + messages[26]);
            }

            // Both paths return true: a node whose name matches counts as merged even when a child
            // list is null, in which case only the info is copied.
            return true;
        }

        return true;
    }

    /**
     * Builds the sibling path with the same directory and base name as the source file and the
     * extension from ReportFiles.COLUMN_AT, so dir/model.x becomes dir/model plus that extension.
     */
    private File getBackupFile() {
        File file = source().getFile();
        File parent = file.getParentFile();
        String base = FilenameUtils.getBaseName(file
                .getName());
        return new File(parent,
                base + ReportFiles.COLUMN_AT.extension());
    }

    /**
     * Filled once by the static initializer; the code reads fixed positions 0 to 30 of its 31
     * slots.
     */
    private static final String[] messages;

    static {
        // Each entry comes from a run of segmentLength characters starting after pos; every
        // character is XOR-ed with key ^ mask, where mask cycles through seven values by index
        // modulo 7, and the result is interned.
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0018';
        int key = 102;
        int pos = -1;
        boolean secondBlock = false;

        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();

            // The character after each run gives the next run's length; when the first data string
            // is used up, a second one is read the same way with key 39 and a first length of
            // 0x1f, and the loop ends after it.
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u001f';
            pos = -1;
            key = 39;
            secondBlock = true;
        }

        messages = decoded;
        tag = messages[21];
    }
}
