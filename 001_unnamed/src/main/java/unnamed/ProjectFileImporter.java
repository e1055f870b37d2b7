package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

/**
 * Imports a document file while a modal progress dialog is shown.
 */
public class ProjectFileImporter {
    private static Environment2 progressDialog;

    private ProjectFileImporter() {
    }


    /**
     * Show a GUI to import a file.
     *
     * @param parent         GUI parent
     * @param o              element to import into
     * @param hj             source of the default directory and group name
     * @param z              application state
     * @return import result
     */
    @NonNull
    public static ImportResult importFile(final Window parent, ChildElement o,
            OutputDirs hj, AppState z) {
        Path sourceFile = hj.getSourcePath();
        String groupName = hj.getGroupName();
        // Use the directory and base name of the stored file path, if there is one
        String fileName = o.getProperty(ElementKey.FILE_PATH);
        String defaultName = "";
        if (!CollectionUtils.isEmpty(fileName)) {
            sourceFile = Paths.get(fileName).getParent();
            defaultName = FilenameUtils.getBaseName(fileName);
        }
        String testTag = "";
        String options = "";
        return runImport(parent, o, hj, defaultName, sourceFile, groupName, testTag, options, null, false, null);
    }

    /**
     * Start the import task.
     *
     * @param parent      Parent window
     * @param o           element to import into
     * @param hj          output directories
     * @param fileName    name of the file to import
     * @param sourceFile  directory of the file
     * @param groupName   group
     * @param tag         tag
     * @param detail      additional text passed to the reader and the status update
     * @param item        share item, may be null
     * @param addToBlessed true to copy the document state even when the item has no state
     * @param options     import options
     * @return task result
     */
    @NonNull
    public static ImportResult runImport(@Nullable final Window parent,
            ChildElement o,
            OutputDirs hj,
            String fileName, Path sourceFile,
            String groupName, String tag, String detail,
            @Nullable ShareItem item, boolean addToBlessed, String options) {
        final boolean is_release = SubscriptionTable.isRelease();
        Group2 collection = o.getCollection();
        Element3 nodeList = o.getElement();
        File document = sourceFile.resolve(ReportFiles.DEFAULT_COLUMN.toFileName(fileName.trim(), false)).toFile();
        if (!FileOps.isValid(document)) {
            ImportResult task = new ImportResult();
            task.getReport().addMessage(strings[4] + document);
            return task;
        }
        long modTime = nodeList.getChildElement().getModified().getTime();
        long start = Log.now();
        Log.LOGGER.info(strings[13] +
                o.getName() + strings[14] + fileName +
                strings[1] +
                sourceFile + "");

        final String importMessage = strings[10] + fileName + strings[8] + sourceFile + strings[12];
        if (progressDialog == null) {
            progressDialog = new Environment2(parent,
                    Dialog.ModalityType.APPLICATION_MODAL, importMessage,
                    true, true, "");
        }
        progressDialog.setMessage(importMessage);
        BiConsumer<Float, String> progressI
                = (Float percent, String text) -> {
                    progressDialog.setProgress(percent / 100f);
                    progressDialog.setStatus(text);
                };
        CompletableFuture<ImportResult> f;
        try {
            applyResultSettings(o, fileName, item, addToBlessed, collection, nodeList);
            File tempDir = Files.createTempDirectory(strings[0]).toFile();
            AppState z = AppState.getInstance();
            f = EntryReader.readAsync(document, fileName, tempDir, nodeList, groupName,
                    modTime, hj, z.getPrimaryOption(), z.getSecondaryOption(), tag, detail, progressI, options);
        } catch(IOException ex) {
            ImportResult task = new ImportResult();
            task.getReport().addMessage(strings[15]);
            f = CompletableFuture.completedFuture(task);
        }

        ImportResult task;
        if (!f.isDone()) {
            f.thenRun(() -> {
                SwingUtilities.invokeLater(progressDialog::hide);
            });
            progressDialog.show();
        }
        try {
            task = f.get();
        } catch(InterruptedException ex) {
            Thread.currentThread().interrupt();
            task = new ImportResult();
            task.setStatus(ItemStatus.ERROR);
            task.getReport().addMessage(strings[11]);
        } catch(ExecutionException ex) {
            task = new ImportResult();
            task.setStatus(ItemStatus.ERROR);
            task.getReport().addError(ex);
        }
        if (task.getStatus() == ItemStatus.FILEOK) {
            task.getReport().addInfo(Log.elapsed(
                strings[6] + fileName + "", start));
            if (item != null) {
                Path zipFilePath = task.getFile().toPath();
                EntryState bs = item.getState();
                Entity b = (item.getSource() == null) ? null
                        : item.getSource().getEntity();
                Charset2 t = ((bs == null) ? Charset2.Subscriptions
                        : Charset2.ValidationProcess);
                ChildElement t2 = (b == null) ? null : b.findChild(t);
                ChildElement o2 = ChildElement.resolve(t2, zipFilePath);
                if (o2 == null) {
                    o2 = o;
                }

                // Update group status
                ItemStatus groupStatus;
                if (options.contains(strings[7])) {
                    groupStatus = ItemStatus.NONE;
                } else {
                    groupStatus = ItemStatus.OK;
                }
                o2.updateStatus(groupStatus, zipFilePath.toString(),
                    groupName, detail, tag);
            }
            if (item == null || is_release) {
                Log.LOGGER.warn(strings[16]);
            }

            if (item != null && Entity.isRegistered(o)) {
                ShareSettings s = item.getSettings();
                s.label = strings[2];
                s.setDescriptor(o.getDescriptor());
                s.setElement(o);
                s.elementId =
                        (int)o.getId();
                s.active = false;
                s.visible = false;
                if (task != null) {
                    s.created = task.getCreated();
                    s.updated = task.getUpdated();
                    s.skipped = task.getSkipped();
                }
            }
            PropertyMap p = new PropertyMap();
            p.put(strings[5], o);
            p.put(strings[9], document);
            AppState.getInstance().fireEvent(EventType2.GROUP_SHARED, p);

            if (!is_release) {
                return task;
            }
        }
        ActionView rep = task.getReport();
        rep.addMessage(strings[3] + fileName + strings[18] + task);
        rep.flush();
        return task;
    }


    /**
     * Copy the document state to the target element of the share item.
     *
     * @param collection     element that is imported into
     * @param fileName       recorded name
     * @param item           share item, may be null
     * @param addToBlessed   true to go on even when the item has no state
     * @param o              collection of the element
     * @param nodeList       document
     */
    protected static void applyResultSettings(ChildElement collection,
            String fileName, @Nullable ShareItem item,
            boolean addToBlessed,
            Collection2 o, Element3 nodeList) {
        if (item == null) {
            return;
        }
        if ((item.getState() == null) && !addToBlessed) {
            return;
        }
        EntryState gs = item.getState();
        Entity b2 = (item.getSource() == null) ? null
                : item.getSource().getEntity();
        Charset2 t = ((gs == null) ? Charset2.Subscriptions
                : Charset2.ValidationProcess);
        ChildElement pt2 = (b2 == null) ? null : b2.findChild(t);
        ChildElement vpt = ChildElement.resolve(pt2, item.getPath());

        copyDocumentState(collection, fileName, item, o, nodeList, vpt);
    }

    /**
     * Copy the document state into the element store.
     *
     * @param collection     element that is imported into
     * @param fileName       recorded name
     * @param item           share item
     * @param o              collection of the element
     * @param nodeList       document
     * @param vpt            target element
     */
    protected static void copyDocumentState(ChildElement collection,
            String fileName, ShareItem item,
            Collection2 o, Element3 nodeList,
            ChildElement vpt) {
        final boolean is_release = SubscriptionTable.isRelease();
        Charset2 t = Charset2.ValidationProcess;
        if (vpt == null) {
            return;
        } else if (vpt.getDescriptor().getKind() == t.getKind()) {
            return;
        }
        ElementStore vnl = nodeList.getStore();
        ChildElement chosenGroup = o.getEntity().findChild(t);
        if (!vpt.getName().equals(fileName)) {
            Element3 group = null;
            group = vnl.create(fileName, 0,
                    chosenGroup == null ? 0 : chosenGroup.getId(), null);
            ChildElement pt = group.getChildElement();
            pt.setProperty(strings[17], (Object) item.getReference(),
                true);
            pt.getAttributes().putAll(collection.getAttributes());
            vnl.copy(collection.getElement(),
                group, true);
            if (!is_release) {
                return;
            }
        }
        // Copy group
        vnl.copy(vpt.getElement(),
            chosenGroup.getElement(), true);
    }

    private static final String[] strings;
    static {
    	final String[] s = new String[19];
    	int i = 0;
    	String k = "";
    	int d = k.length();
    	char ca = '\f';
    	int p = -1;
    	int c = 39;
    	boolean last = false;
    	r: while ( true ) {
    		p++;
    		char[] v = k.substring( p, p + ca ).toCharArray();
    		for ( int x = 0; x < v.length; x++ ) {
    			v[x] = (char)( v[x] ^ ( c ^ ( ((x % 7) == 0) ? ((int)18) : (((x % 7) == 1) ? ((int)11) : (((x % 7) == 2) ? ((int)124) : (((x % 7) == 3) ? ((int)61) : (((x % 7) == 4) ? ((int)48) : (((x % 7) == 5) ? ((int)47) : ((int)115)))))) ) ) );
    		}
    		s[ i++ ] = new String( v ).intern();
    		if ( (p += ca) < d ) {
    			ca = k.charAt( p );
    			continue r;
    		}
    		if ( last ) {
    			break r;
    		}
    		// second block of encoded strings, decoded with another key
    		k = "";
    		d = k.length();
    		ca = '\u0010';
    		p = -1;
    		c = 27;
    		last = true;
    	}
    	strings = s;
    	progressDialog = null;
    }
}
