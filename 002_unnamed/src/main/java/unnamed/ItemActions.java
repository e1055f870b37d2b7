package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class ItemActions {
    public static final boolean ENABLED = true;
    private static final String[] strings;

    static {
        // Two encoded blobs of length-prefixed segments; every segment is XOR-decoded with its blob's key
        String[] decoded = new String[13];
        int count = 0;
        for (int blob = 0; blob < 2; blob++) {
            String data = blob == 0 ? "" : "";
            int key = blob == 0 ? 44 : 69;
            int length = data.length();
            char segmentLength = blob == 0 ? '\u000e' : '\n';
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 102;
                            break;
                        case 1:
                            mask = 12;
                            break;
                        case 2:
                            mask = 22;
                            break;
                        case 3:
                            mask = 7;
                            break;
                        case 4:
                            mask = 126;
                            break;
                        case 5:
                            mask = 27;
                            break;
                        default:
                            mask = 61;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = data.charAt(position);
            }
        }
        strings = decoded;
    }

    public static String readString(Document3 document) {
        Object value = document.getProperty(strings[1]);
        String text = null;
        if (value != null) {
            if (value instanceof String) {
                text = (String) value;
            } else {
                text = value.toString();
            }
        }
        return text;
    }

    @NotNull
    public static ElementType typeOf(@Nullable ExportOptions exportOptions) {
        if (exportOptions == null) {
            return ElementType.NULL;
        }
        DocumentOptions options = exportOptions.getDocumentOptions();
        if (options == null) {
            return ElementType.NULL;
        }
        ElementType type = options.getElementType();
        if (type != ElementType.Subscriptions) {
            return type;
        }
        return exportOptions.getShareSettings() == null ? ElementType.Subscriptions : ElementType.ValidationProcess;
    }

    @Nullable
    public static Document3 lookupItem(@NotNull ElementType type, @Nullable Location location) {
        if (location == null || location.getRecord() == null) {
            return null;
        }
        return location.getRecord().getItem(type).getDocument();
    }

    @Nullable
    public static Document3 findItem(@NotNull ExportOptions exportOptions) {
        return lookupItem(typeOf(exportOptions), exportOptions.getLocation());
    }

    static boolean deleteItemGroup(ExportOptions exportOptions, @NotNull Path path, boolean flag) {
        if (exportOptions == null) {
            return false;
        }
        ShareSettings shareSettings = exportOptions != null ? exportOptions.getShareSettings() : null;
        Record record = exportOptions.getLocation() != null ? exportOptions.getLocation().getRecord() : null;
        if (record == null) {
            return false;
        }
        Document4 item = record.getItem(shareSettings == null ? ElementType.Subscriptions : ElementType.ValidationProcess);
        if (item == null) {
            return false;
        }
        Document4 group = Document4.findGroup(item, path);
        if (group == null) {
            return false;
        }
        Document3 document = group == null ? null : group.getDocument();
        if (document != null && AppContext.getInstance() != null) {
            PropertyMap props = new PropertyMap();
            props.put(strings[11], document);
            props.put(strings[0], Boolean.valueOf(true));
            props.put(strings[8], Boolean.valueOf(flag));
            AppContext.getInstance().fireEvent(EventType.DELETE_ITEM_GROUP, props);
            Log2.logger.error(strings[10]);
            return true;
        }
        return false;
    }

    static CompletableFuture<Boolean> exportFile(Document3 target, ExportOptions exportOptions, AppContext context) {
        AppContext.getInstance().flushChanges();
        Presenter2 presenter = context.getPresenter();
        ProgressEntry entry = presenter.addProgress(Messages.format(strings[5], new Object[0]), 0);
        SettingsLoader.load();
        LoadReporter reporter = (LoadReporter) entry;
        SwingUtilities.invokeLater(() -> presenter.show(reporter));
        ModelRequest request = new ModelRequest(context, exportOptions.getPath().toFile());
        request.setShowDialog(false);
        request.setOverwrite(false);
        request.setValidationOptions(false, false, false);
        request.setIncludeHidden(false);
        request.setSilent(true);
        request.setOpenAfter(false);
        request.setAppend(false);
        request.setKeepStructure(true);
        request.setTarget(target);
        request.setCompress(false);
        if (reporter != null) {
            request.setProgressListener(reporter.getProgressListener());
        }
        request.setInteractive(false);
        Log2.logger.debug(strings[3]);
        ExportTask2 task = new ExportTask2(request);
        CompletableFuture future = new CompletableFuture<>();
        task.setOnFinished(() -> {
            Log2.logger.debug(strings[6]);
            if (reporter != null) {
                reporter.setProgress(Float.valueOf(100.0F));
            }
            ProgressEntry notification = presenter.addNotification(Messages.format(strings[12], new Object[0]), Messages.format(strings[9], new Object[0]), Messages.format(strings[4], new Object[0]), event -> context.showExportResult());
            presenter.replace(entry, notification);
            presenter.show(notification);
            Document4 item = task.getResult();
            applyMetadata(exportOptions, item);
            future.complete(item != null);
        });
        task.execute();
        if (Preferences.isEnabled()) {
            SettingsLoader.save(new String[2]);
        }
        return future;
    }

    private static boolean applyMetadata(@NotNull ExportOptions exportOptions, @Nullable Document4 item) {
        if (item == null) {
            return false;
        }
        BuildMetadata metadata = item.getMetadata();
        String text = exportOptions.getPath().toString();
        metadata.put(strings[7], (Object) text);
        Date date = exportOptions.getCreationDate(false);
        Date date1 = exportOptions.getModificationDate(false);
        item.setCreationDate(date);
        item.setModificationDate(date1, false);
        item.setProperty(ExportKey.MODIFICATION_TIME, Long.valueOf(date1.getTime()), false);
        item.setProperty(ExportKey.ORIGIN, (Object) exportOptions.getOrigin(), false);
        item.setProperty(ExportKey.TIMESTAMP, Long.valueOf(item.getTimestamp()), true);
        item.setFlag(ModificationType.GROUP_MODIFIED_LIGHT, false, FlagScope.globally);
        item.forEachChild((Consumer<Document4>) Document4::refresh);
        long size = item.getSize();
        if (item.getChildCount() == 1) {
            size = item.getChild(0).getSize();
        }
        exportOptions.setSize(size);
        if (Record.isManaged(item)) {
            DocumentOptions docOptions = item.getOptions();
            if (exportOptions.getDocumentOptions() != docOptions) {
                Log2.logger.error(strings[2]);
                item.setOptions(docOptions);
            }
        }
        exportOptions.setState(EntryState.UP_TO_DATE);
        return true;
    }

    static ActionListener createActionListener(ExportOptions exportOptions, AppContext context) {
        return createActionListenerWithCallback(exportOptions, context, null);
    }

    static ActionListener createActionListenerWithCallback(ExportOptions exportOptions, @NotNull AppContext context, Runnable runnable) {
        return event -> {
            context.getExportQueue().register(exportOptions);
            context.getExportQueue().execute(exportOptions);
            if (runnable != null) {
                runnable.run();
            }
        };
    }
}
