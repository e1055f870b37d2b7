package unnamed;

import annotations.CheckReturnValue;
import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class SubscriptionTable {

    static ResourceLocator sharedHelper;
    List<ShareItem> rows = new CopyOnWriteArrayList<>();
    private final SubscriptionTableModel tableModel = new SubscriptionTableModel(rows);
    public JXTable table = new JXTable(tableModel);
    public EntryStatus status;
    public TableRowSorter<SubscriptionTableModel> sorter = new TableRowSorter<>(tableModel);
    public static final String logPrefix;
    private final Map<ShareItem, List<WeakReference<ActionView>>> listeners = new HashMap<>();
    SharedFileHandler selector;

    @NonNull
    public OutputDirs getSettings() {
        return settings;
    }

    @NonNull
    private final OutputDirs settings;
    final RowFilter<SubscriptionTableModel, Object> ownerFilter = new OwnerRowFilter(this);
    public static final ReportOptions options;

    public SubscriptionTable(@NonNull AppState window, @NonNull OutputDirs outputDirs) {
        this.appContext = Objects.requireNonNull(window);
        this.settings = Objects.requireNonNull(outputDirs);
        table.addMouseListener(new TableMouseListener(this));
        table.setRowSorter(sorter);
        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(EntryColumn.selectionColumn.index()).setCellRenderer(new SelectionCellRenderer());
        cm.getColumn(EntryColumn.stateColumn.index()).setCellRenderer(new StateCellRenderer());
        cm.getColumn(EntryColumn.fileNameColumn.index()).setCellRenderer(new FileNameCellRenderer());
        cm.getColumn(EntryColumn.dateColumn.index()).setCellRenderer(new DateCellRenderer());
    }

    public ShareItem findEntryByObject(@Nullable ChildElement e) {
        if (e == null) { return null; }
        for (ShareItem entry : rows) {
            if (entry.getElement(true) == e) { return entry; }
        }
        return null;
    }

    @NonNull
    public List<ShareItem> filterEntries(@Nullable Collection2 c, boolean remote, boolean isExternal) {
        List<ShareItem> result = new ArrayList<>();
        for (ShareItem entry : rows) {
            if (entry.isDirty() || entry.getCollection() != c || isExternal && !entry.isExternal() || remote && entry.isModified(true)) {
                continue;
            }
            result.add(entry);
        }
        return result;
    }

    public void deleteFile(ShareItem row) {
        try {
            Files.delete(Paths.get(row.getPathString()));
        } catch (IOException e) {
            if (Log.logger != null) {
                Log.logger.error(strings[10] + row.getPathString() + "\n" + e.toString());
            }
        }
    }

    public void removeEntry(ShareItem entry) {
        ElementView remote = AppHolder.getInstance().getSession().getPanel().getCurrentView();
        ElementView local = entry.getView(true);
        if (local == null) { return; }
        ChildElement localDocument = local.getElement();
        if (localDocument == null || localDocument.getParent() == null || localDocument.getSynchronizer() == null) { return; }
        localDocument.setLocked(true);
        ValidationState result = entry.getValidationState();
        Charset2 charset = result == null ? Charset2.Subscriptions : Charset2.ValidationProcess;
        ElementCollection localCollection = ElementCollection.of(localDocument.getParent());
        ChildElement remoteDoc = ChildElement.load(localCollection.get(charset), entry.getPath());
        entry.setSelected(false);
        try {
            Files.delete(entry.getPath());
        } catch (IOException e) {
            if (Log.logger != null) {
                Log.logger.error(strings[44] + entry.getPathString() + "\n" + e.toString());
            }
        }
        remoteDoc.setLocked(true);
        if (!remoteDoc.isReadOnly()) {
            localDocument.getSynchronizer().sync(remoteDoc.getView(), remote, true);
        }
    }

    public void setEntries(@NonNull List<ShareItem> entries) {
        this.selector = AppState.getInstance().getMainWindow(MainWindow.class)
            .getFileHandler();
        rows.clear();
        for (ShareItem item : entries) {
            addEntry(item);
        }
    }

    public void promptActions() {
        refresh(false);
        int dupCounter = 0;
        List<ShareItem> missing = new ArrayList<>();
        for (ShareItem entry : rows) {
            if (entry.isModified(false)) {
                continue;
            }
            SharedFileHandler sel = selector;
            if (entry.getValidationState() == null) {
                dupCounter++;
            } else if (entry.getValidationState() == ValidationState.PENDING
                       && sel != null && sel.handles(entry) && sel.isActive()) {
                missing.add(entry);
            }
        }
        AppState ui = AppState.getInstance();
        MainWindow uiSpec = ui.getMainWindow(MainWindow.class);
        if (dupCounter > 0) {
            ViewController2 actionController = appContext.getViewController();
            actionController.show(actionController.createPrompt(
                Messages.format(strings[29], dupCounter),
                Messages.format(strings[18]),
                Messages.format(strings[11]),
                e -> { appContext.reviewEntries(); }));
        }
        if (!missing.isEmpty()) {
            ViewController2 action = appContext.getViewController();
            ActionListener listener = e -> {
                for (ShareItem entryx : missing) {
                    if (entryx.getValidationState() == ValidationState.PENDING) {
                        uiSpec.process(entryx, false);
                    }
                }
            };
            action.show(action.createPrompt(
                Messages.format(strings[15], missing.size()),
                Messages.format(strings[5]),
                Messages.format(strings[39]),
                listener));
        }
    }

    public void refresh(boolean repaint) {
        for (ShareItem entry : rows) {
            ElementView resultWindow = entry.getView(false);
            if (resultWindow != null && Dialogs.findEditor(resultWindow) == null) {
                ChildElement localDocument = resultWindow.getElement();
                if (localDocument != null) { localDocument.getProperties().set(strings[42], (Object) entry.getPath().toString()); }
            }
        }
        if (repaint) { updateAll(); }
        scanSubscriptions();
        countByStatus(false);
    }

    public CompletableFuture<Boolean> updateAll() {
        List<CompletableFuture<Void>> tracked = new LinkedList<>();
        AtomicBoolean success = new AtomicBoolean(true);
        int entryCount = getEntryCount();

        for (int i = entryCount - 1; i >= 0; i--) {
            ShareItem entry = getEntry(i);
            int rowIdx = sorter.convertRowIndexToView(i);
            if (rowIdx > -1) {
                Log.logger.debug(strings[22]);
                CompletableFuture<Void> localTracked = applyStatus(entry, entry.getStatus())
                    .thenAccept(result -> {
                        if (!result) success.set(false);
                    });
                tracked.add(localTracked);
            }
        }
        clearFilter();

        return CompletableFuture
            .allOf(tracked.toArray(new CompletableFuture[0]))
            .thenApply(v -> success.get());
    }

    public void removeDeleted() {
        int entryCount = getEntryCount();
        for (int idx = entryCount - 1; idx >= 0; idx--) {
            ShareItem entry = getEntry(idx);
            if (entry.getStatus() == EntryStatus.DELETED) {
                removeRow(idx);
            }
        }
        Collection2 collection = EventHub.getInstance().getActiveCollection();
        Path reportPath = getSettings().getOutputDir(collection, false).resolve(strings[46]);
        writeReport(reportPath, options);
        writeLines(reportPath, new String[]{""});
    }

    private void writeLines(@NonNull Path outputPath, @NonNull String[] lines) {
    }

    private void writeReport(@NonNull Path path, @NonNull ReportOptions options) {
        boolean displayActions = options.displayActions;
        boolean isExternal = options.external;
        Path outputPath = options.outputPath;

        try (PrintWriter out = new PrintWriter(new FileWriter(path.toFile()))) {
            String divider = strings[3];
            out.println(strings[47]);
            String folder = getSettings().getName();
            out.println(strings[23] + divider + folder);
            long millis = Calendar.getInstance().getTimeInMillis();
            out.println(strings[35] + divider + millis);
            String dest = String.valueOf(outputPath);
            out.println(strings[6] + divider + dest);
            out.println(strings[45] + divider + isExternal);
            out.println(strings[43] + divider + displayActions);
            out.println(strings[36]);
            out.println(strings[26]);

            int total = getEntryCount();
            for (int i = 0; i < total; i++) {
                ShareItem entry = getEntry(i);
                if (entry.getStatus() != EntryStatus.DELETED &&
                    entry.getSource().getKind() == Charset2.Subscriptions) {
                    out.println(entry.toLine(divider));
                }
            }
            out.println(strings[1]);
            out.println(strings[37]);
            for (String line : options.patterns) { out.println(line); }
            out.println(strings[16]);
        } catch (IOException e) {
            String exceptionMsg = Log.stackTrace(e);
            Log.logger.error(strings[20] + exceptionMsg);
        }
    }

    public void hideColumn(int index) {
        if (tableModel == null) { return; }
        table.getColumnModel()
            .getColumn(index)
            .setPreferredWidth(0);
        table.getColumnModel()
            .getColumn(index)
            .setMinWidth(0);
        table.getColumnModel()
            .getColumn(index)
            .setMaxWidth(0);
    }

    public void clearFilter() {
        if (tableModel == null) { return; }
        tableModel.reset();
    }

    public void addEntry(ShareItem entry) {
        Log.logger.info(strings[33], entry.getName(), entry.getDate(false), entry.getPath());
        int size = rows.size();
        boolean replaced = false;
        int existing = size;
        ShareItem found = findEntryByPath(entry.getPath());
        if (found != null) {
            entry.setStatus(EntryStatus.OUTDATED);
            existing = rows.indexOf(found);
            rows.remove(found);
            replaced = true;
        }
        if (entry.isValid()) {
            rows.add(entry);
            if (!replaced) {
                tableModel.fireTableRowsInserted(size, size);
            } else {
                tableModel.fireTableRowsUpdated(existing, existing);
            }
        }
    }

    @Nullable
    public ShareItem findEntryByPath(@Nullable Path path) {
        if (path == null) { return null; }
        for (ShareItem entry : rows) {
            if (entry.getPath().equals(path)) { return entry; }
        }
        return null;
    }

    @Deprecated
    public ShareItem findEntryByName(String name) {
        Path file = Paths.get(name).toAbsolutePath();
        return findEntryByPath(file);
    }

    public ShareItem getEntry(int i) {
        return rows.get(i);
    }

    public int getEntryCount() {
        return rows.size();
    }

    public void clearEntries() {
        int size = rows.size();
        rows.clear();
        tableModel.fireTableRowsDeleted(0, size);
    }

    public void applyFilter(String nameFilter, String folder, boolean regexFull, boolean regexIgnore) {
        List<RowFilter<SubscriptionTableModel, Object>> filters = new ArrayList<>(3);
        RowFilter<SubscriptionTableModel, Object> owner = null;
        RowFilter<SubscriptionTableModel, Object> names = null;
        RowFilter<SubscriptionTableModel, Object> by = null;
        if (!nameFilter.isEmpty()) {
            String op = regexFull
                        ? strings[27] + nameFilter + strings[2] + nameFilter + strings[9]
                        : nameFilter;
            names = RowFilter.regexFilter(
                "(?i)" + op,
                EntryColumn.originColumn.index());
        }
        if (!folder.isEmpty()) {
            String op = regexFull
                        ? folder
                        : strings[38] + folder + strings[19];
            by = RowFilter.regexFilter(op, EntryColumn.nameColumn.index());
        }
        if (names != null) filters.add(names);
        if (by != null) filters.add(by);
        filters.add(ownerFilter);
        owner = RowFilter.andFilter(filters);
        sorter.setRowFilter(owner);
        if (regexIgnore) {
            List<String> ignore = options.patterns;
            List<RowFilter<SubscriptionTableModel, Object>> extensionFilters = new ArrayList<>(ignore.size());
            for (String pattern : ignore) {
                RowFilter<SubscriptionTableModel, Object> extensionFilter = strings[28].equals(pattern)
                                                                     ? new CaseRowFilter(this)
                                                                     : RowFilter.regexFilter(pattern, EntryColumn.caseColumn.index());
                if (extensionFilter != null) {
                    extensionFilters.add(extensionFilter);
                }
            }
            RowFilter<SubscriptionTableModel, Object> extensionChain = RowFilter.orFilter(extensionFilters);
            List<RowFilter<SubscriptionTableModel, Object>> chainedFilters = new ArrayList<>(ignore.size());
            if (owner != null) chainedFilters.add(owner);
            if (extensionChain != null) chainedFilters.add(extensionChain);
            sorter.setRowFilter(RowFilter.andFilter(chainedFilters));
        }
    }

    public void updateVisibility() {
        for (int i = 0; i < rows.size(); i++) {
            int position = sorter.convertRowIndexToView(i);
            rows.get(i).setFiltered(position == -1);
        }
    }

    public void removeRow(int i) {
        if (i < rows.size()) {
            rows.remove(i);
            tableModel.fireTableRowsDeleted(i, i);
        }
    }

    public void removeEntryObject(ShareItem entry) {
        if (rows.contains(entry)) {
            removeRow(rows.indexOf(entry));
        }
    }

    @CheckReturnValue
    public int[
    ] countByStatus(boolean updateValid
    ) {
        int[
            ] counts = new int[
            EntryStatus.values().length];
        for (ShareItem entry : rows) {
            if (entry.isHidden()) {
                continue;
            }
            EntryStatus status = entry.getStatus();
            counts[status.index()]++;
            if (!updateValid) { continue; }
            switch (status) {
                case NEW:
                case OUTDATED:
                    entry.setSelected(true);
                    break;

                case UNDEFINED:
                case UP_TO_DATE:
                case DELETED:
                case ERROR:
                    entry.setSelected(false);
                    break;

                default:
                    break;
            }
        }
        return counts;
    }

    @NonNull
    public static List<ShareItem> readEntries(@NonNull File file, @Nullable Collection2 collection) {
        List<ShareItem> entryList = new ArrayList<>();
        if (!file.exists()) { return entryList; }
        String delimiter = strings[25];
        try (BufferedReader buf = new BufferedReader(new FileReader(file))) {
            String line = "";
            while (line != null) {
                String type = line.split(delimiter)[0];
                if (strings[34].equals(type)) {
                    // one entry per line up to the section end; the line after it is read as the next header
                    while ((line = buf.readLine()) != null && !line.equals(strings[31])) {
                        ShareItem entry = ShareItem.parse(line, collection);
                        if (entry != null) { entryList.add(entry); }
                    }
                    line = buf.readLine();
                    continue;
                }
                if (strings[7].equals(type)) {
                    List<String> regExList = new ArrayList<>();
                    while ((line = buf.readLine()) != null && !line.equals(strings[14])) {
                        regExList.add(line);
                    }
                    options.patterns = regExList;
                    continue;
                }
                if (strings[0].equals(type)) {
                    // skips lines until the one following a line of the closing type
                    while ((line = buf.readLine()) != null && !type.equals(strings[41])) {
                        type = line.split(delimiter)[0];
                    }
                    continue;
                }
                line = buf.readLine();
            }
        } catch (Exception e) { Log.logger.error(strings[8] + Log.stackTrace(e)); }
        return entryList;
    }

    public List<WeakReference<ActionView>> getListeners(ShareItem entry) {
        return listeners.get(entry);
    }

    public void addListener(ShareItem entry, ActionView listener) {
        List<WeakReference<ActionView>> list = listeners.get(entry);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(entry, list);
        }
        list.add(new WeakReference<>(listener));
    }

    public void notifyListeners(ShareItem entry) {
        if (getListeners(entry) == null) return;
        for (WeakReference<ActionView> ref : getListeners(entry)) {
            ActionView view = ref.get();
            if (view != null) {
                ViewController2 manager = AppState.getInstance().getViewController();
                manager.update(view, true);
            }
        }
    }

    public void dumpEntries() {
        System.out.println(strings[32]);
        for (ShareItem entry : rows) {
            Log.logger.debug(entry.getPath() + strings[30] + entry.getValidationState() + strings[12] +
                entry.getStatus() + strings[12] + entry.getSize());
        }
    }


    @Nullable
    ShareItem resolveEntry(@NonNull Path path, @Nullable Charset2 domain) {
        ShareItem result = findEntryByPath(path);
        if (!path.toFile().exists()) {
            if (result != null) { result.markStatus(EntryStatus.DELETED); }
            return result;
        }
        if (domain == null) { domain = classifyPath(path); }
        ShareItem newEntry = ShareItem.create(path, domain);
        if (result == null) {
            newEntry.setStatus(EntryStatus.NEW);
            EventHub EventContext = EventHub.getInstance();
            newEntry.setCollection(EventContext.getActiveCollection());
            result = newEntry;
            addEntry(newEntry);
        } else if (result.isModified(false)) {
            mergeEntry(newEntry, result);
        } else {
            result.copyFrom(newEntry);
            result.setStatus(EntryStatus.NEW);
        }
        return result;
    }

    @NonNull
    private Charset2 classifyPath(@Nullable Path path) {
        if (path == null) { return Charset2.NULL; }
        if (isSubscriptionPath(path)) { return Charset2.Subscriptions; }
        if (isAutoloadPath(path)) { return Charset2.AutoloadFiles; }
        return Charset2.NULL;
    }

    private boolean isSubscriptionPath(Path path) {
        Path subscriptionPath = OutputDirs.get().getSubscriptionDir();
        if (path.startsWith(subscriptionPath)) {
            Log.logger.info(strings[24], path);
            return true;
        }
        return false;
    }

    private boolean isAutoloadPath(Path path) {
        EventHub eventContext = EventHub.getInstance();
        if (eventContext == null) { return false; }
        for (Collection2 position : eventContext.getCollections()) {
            for (Path eventPath : position.getAutoloadDirs()) {
                if (path.startsWith(eventPath)) {
                    Log.logger.info(strings[17], path);
                    return true;
                }
            }
        }
        return false;
    }

    public void mergeEntry(ShareItem newer, ShareItem result) {
        Date newerModified = newer.getDate(false);
        Date resultModified = result.getDate(false);
        boolean sameState = result.getValidationState() == newer.getValidationState();
        int comparison = newerModified.compareTo(resultModified);
        if (comparison == 0 &&
            newer.getValidationState() != null && sameState) {
            result.setStatus(EntryStatus.UP_TO_DATE);
            return;
        }
        if (comparison > 0 ||
            newer.getValidationState() != null && !sameState) {
            result.copyFrom(newer);
            result.setStatus(EntryStatus.OUTDATED);
            return;
        }
        result.setStatus(EntryStatus.UP_TO_DATE);
    }

    void scanSubscriptions() {
        Filter allowedFiles = OutputDirs.FILTER;
        Path subscriptionPath = OutputDirs.get().getSubscriptionDir();
        if (subscriptionPath == null || !subscriptionPath.toFile().exists()) { return; }
        String point = allowedFiles.getSuffix();
        FileCollector scanner = new FileCollector(strings[40] + point);
        try {
            Files.walkFileTree(subscriptionPath, scanner);
        } catch (IOException e) { Log.logger.error(Log.stackTrace(e)); }
        for (String entry : scanner.files) {
            resolveEntry(Paths.get(entry), Charset2.Subscriptions);
        }
    }

    public CompletableFuture<Boolean> applyStatus(ShareItem entry, EntryStatus entryStatus) {
        boolean release, reload, delete;
        release = reload = delete = false;
        switch (entryStatus) {
            case NEW:
            case OUTDATED:
                release = true;
                reload = true;
                break;

            case DELETED:
                release = true;
                delete = true;
                break;

            default:
                Log.logger.debug(strings[4] + entryStatus);
        }
        if (entry.isDirty()) { release = true; }
        if (release) { Dialogs.closeEditor(entry, entry.getPath(), true); }
        if (delete) {
            removeEntryObject(entry);
            return CompletableFuture.completedFuture(true);
        }
        if (reload) {
            entry.reload();
            Date firstSeen = entry.getDate(false);
            if (firstSeen == null || Checks.sameDate(firstSeen, new Date(0))) {
                Log.logger.warn(strings[21], entry.getPath());
                return CompletableFuture.completedFuture(false);
            }
            return Dialogs.openEditor(Dialogs.createEditor(entry), entry, this.appContext);
        }
        return CompletableFuture.completedFuture(false);
    }

    @NonNull
    final private AppState appContext;

    public void markOutdated(@Nullable ChildElement elem, @NonNull ItemStatus docStatus) {
        ShareItem entry = findEntryByObject(elem);
        if (entry == null) { return; }
        entry.updateStatus(EntryStatus.OUTDATED);
        if (!"".equals(elem.getTitle())) { elem.setStatus(docStatus, true); }
        elem.setProperty(PropagateKind.SHARE, (Object) null);
    }

    public void forEachEntry(@NonNull Consumer<ShareItem> action) {
        for (ShareItem entry : rows) {
            action.accept(entry);
        }
    }

    public boolean handleAction(ShareItem item, Reaction action) {
        if (!isActionable(item, action)) return false;
        switch (action) {
            case IGNORE:
                item.setIgnored(true);
                item.setSelected(false);
                Dialogs.closeEditor(item, item.getPath(), true);
                return true;

            case SUBSCRIBE:
            case UPDATE:
                item.setSelected(true);
                item.setIgnored(false);
                if (!item.isTracked()) { item.setStatus(EntryStatus.NEW); }
                applyStatus(item, EntryStatus.NEW);
                return true;

            default:
                return false;
        }
    }

    public static boolean isDebugMode() {
        return AppInfo.isDebugMode();
    }

    public static boolean isRelease() {
        return !isDebugMode();
    }

    public static boolean isReleaseMode() {
        return isRelease();
    }

    public static boolean isActionable(ShareItem item, Reaction action) {
        SourceInfo channel = item.getSource();
        if (channel == null) { return false; }
        if (channel.getKind() == Charset2.AutoloadFiles &&
            action == Reaction.IGNORE &&
            item.getStatus() != EntryStatus.DELETED) { return false; }
        return true;
    }

    private static final String[
        ] strings;

    static {
        // Decodes the string table: each part is prefixed by its length and XOR-masked per block key
        String[] decoded = new String[48];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0006';
        int key = 31;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\u0012';
            pos = -1;
            key = 101;
            lastBlock = true;
        }
        strings = decoded;
        logPrefix = strings[13];
        sharedHelper = new ResourceLocator();
        options = new ReportOptions();
    }
}
