package unnamed;

import annotations.NotNull;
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

import org.apache.commons.io.FilenameUtils;

public class FileExporter {
    
    private static MessageDialog progressDialog;
    private static final String[] messages;

    private FileExporter() {
    }

    @NotNull
    public static ExportResult exportDocument(Window window, Document4 document, BaseConfig config, AppContext appContext) {

        Path targetFolder = config.getTargetFolder();
        String namingConvention = config.getNamingConvention();

        String fileName = document.getMetaValue(MetaKey.FILE_PATH);
        String targetFileName = "";
        if (!CollectionUtil.isEmpty(fileName)) {
            targetFolder = Paths.get(fileName).getParent();
            targetFileName = FilenameUtils.getBaseName(fileName);
        }

        return exportDocumentTo(window, document, config, targetFileName, targetFolder, namingConvention, "", "", null, false, null);
    }

    @NotNull
    public static ExportResult exportDocumentTo(@Nullable Window window, final Document4 document, BaseConfig config, String targetFileName, Path targetFolder, String namingConvention, String signingMode, String customerData, @Nullable ExportOptions exportOptions, boolean updateSettingsIfNoExportSettingsExist, String exportOptionString) {

        Location location = document.getLocation();
        Document3 sourceItem = document.getNode();

        File sourcePath = targetFolder.resolve(PathSafe.DEFAULT.sanitizeFileName(targetFileName.trim(), false)).toFile();

        if (!PathUtils.isWritable(sourcePath)) {
            ExportResult result = new ExportResult();
            LogSink protocol = result.getProtocol();
            protocol.addError(messages[2] + sourcePath);
            return result;
        }

        long expectedVersion = sourceItem.getContent().getLastModified().getTime();
        long start = Log2.now();
        Log2.LOGGER.info(messages[4]+document.getName()+messages[17]+targetFileName+messages[0]+targetFolder+"");
        File tempFolder;
        
        final String dialogTitle = messages[11] + targetFileName + messages[3] + targetFolder + "" + messages[8];

        // the progress dialog is created once and reused for later exports
        if (progressDialog == null)
            progressDialog = new MessageDialog(window, Dialog.ModalityType.APPLICATION_MODAL, dialogTitle, true, true, "");
            
        progressDialog.setMessage(dialogTitle);

        final BiConsumer<Float, String> progress = (value, themeName) -> {
            progressDialog.setProgress(value / 100f);
            progressDialog.setDetail(themeName);
        };

        CompletableFuture<ExportResult> result;

        try {
            syncSettings(document, targetFileName, exportOptions, updateSettingsIfNoExportSettingsExist, location, sourceItem);

            tempFolder = Files.createTempDirectory(messages[5]).toFile();
            AppContext appContext = AppContext.getInstance();
            CertStoreClient certStoreClient = appContext.getCertStoreClient();
            TimeStampClient timeStampClient = appContext.getTimeStampClient();

            result = EntryFactory.export(sourcePath, targetFileName, tempFolder, sourceItem, namingConvention, expectedVersion, config, certStoreClient, timeStampClient, signingMode, customerData, progress, exportOptionString);
        } catch (IOException ex) {
            ExportResult exportResult = new ExportResult();

            LogSink protocol = exportResult.getProtocol();
            protocol.addError(messages[1]);

            result = CompletableFuture.completedFuture(exportResult);
        };

        if (!result.isDone()) {
            result.thenRun(progressDialog::hide);
            progressDialog.show();
        }

        ExportResult exportResult;

        try {
            exportResult = result.get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();

            exportResult = new ExportResult();
            exportResult.setStatus(ResultStatus.ERROR);
            LogSink protocol = exportResult.getProtocol();
            protocol.addError(messages[9]);
        } catch (ExecutionException ex) {
            exportResult = new ExportResult();
            exportResult.setStatus(ResultStatus.ERROR);
            LogSink protocol = exportResult.getProtocol();
            protocol.addException(ex);
        };

        if (exportResult.getStatus() == ResultStatus.FILEOK) {
            exportResult.getProtocol().addInfo(Log2.elapsed(messages[12]+targetFileName+"", start));

            if (exportOptions != null) {
                Path path = exportResult.getFile().toPath();
                Document4 signatureDocument = null;
                Record signatureContainer = null;

                ShareSettings settings = exportOptions.getShareSettings();

                if (exportOptions.getContainer() != null) {
                    signatureContainer = exportOptions.getContainer().getRecord();
                }

                if (signatureContainer != null) {
                    ElementType elementType = settings == null ? ElementType.Subscriptions : ElementType.ValidationProcess;
                    signatureDocument = signatureContainer.findByType(elementType);
                }

                signatureDocument = Document4.resolve(signatureDocument, path);

                if (signatureDocument == null)
                    signatureDocument = document;

                signatureDocument.markExported(exportOptionString.contains(messages[14]) ? ResultStatus.NONE : ResultStatus.OK, path.toString(), namingConvention, customerData, signingMode);
            } else {
                Log2.LOGGER.warn(messages[6]);
            }

            if (Record.hasRecord(document)) {
                DocumentOptions options = exportOptions.getOptions();
                
                options.origin = messages[18];
                options.setDescriptor(document.getDescriptor());
                options.setDocument(document);
                options.documentId = (int) document.getId();
                options.preview = false;
                options.archived = false;
                
                if (exportResult != null) {
                    options.details = exportResult.getDetails();
                    options.summary = exportResult.getSummary();
                    options.statistics = exportResult.getStatistics();
                };
            }

            PropertyMap eventData = new PropertyMap();
            eventData.put(messages[7], document);
            eventData.put(messages[16], sourcePath);
            AppContext.getInstance().fireEvent(EventType.GROUP_SHARED, eventData);

        } else {
            LoadReporter protocol = exportResult.getProtocol();
            protocol.addError(messages[13]+targetFileName+messages[15]+exportResult);
            protocol.publish();
        }
        
        return exportResult;
    }

    protected static void syncSettings(Document4 document, String targetFileName, @Nullable ExportOptions exportOptions, boolean updateSettingsIfNoExportSettingsExist, Location location, Document3 item) {

        ShareSettings shareSettings = null;

        if (exportOptions == null)
            return;

        if (exportOptions.getShareSettings() == null && !updateSettingsIfNoExportSettingsExist)
            return;

        shareSettings = exportOptions.getShareSettings();

        Record signatureContainer = null;

        if (exportOptions.getContainer() != null) {
            signatureContainer = exportOptions.getContainer().getRecord();
        }
        ElementType elementType = shareSettings == null ? ElementType.Subscriptions : ElementType.ValidationProcess;

        Document4 signatureDocument = signatureContainer != null ? signatureContainer.findByType(elementType) : null;

        Path path = exportOptions.getSettingsPath();

        signatureDocument = Document4.resolve(signatureDocument, path);

        applySettings(document, targetFileName, exportOptions, location, item, signatureDocument);
    }

    protected static void applySettings(final Document4 document, String targetFileName, ExportOptions exportOptions, Location location, Document3 item, Document4 settingDocument) {
        if (settingDocument == null)
            return;

        if (settingDocument.getDescriptor().getTypeId() == ElementType.ValidationProcess.getId()) {
            return;
        }

        ChangeNotifier changeNotifier = item.getChangeNotifier();
        ElementType elementType = ElementType.ValidationProcess;

        Document4 signerAssignment = location.getRecord().findByType(elementType);

        Document3 updatedDocument;

        if (!settingDocument.getName().equals(targetFileName)) {
            updatedDocument = changeNotifier.createEntry(targetFileName, 0, signerAssignment != null ? signerAssignment.getId() : 0L, null);
            Document4 signerConfiguration = updatedDocument.getContent();
            signerConfiguration.setProperty(messages[10], (Object) exportOptions.getSettingsData(), true);
            signerConfiguration.getAttributes().addAll(document.getAttributes());

            changeNotifier.replace(document.getNode(), updatedDocument, true);
            return;
        }

        updatedDocument = settingDocument.getNode();

        Document3 currentDocument;
        currentDocument = signerAssignment.getNode();

        changeNotifier.replace(updatedDocument, currentDocument, true);
    }
    
    static {
        // Decodes the message table from two packed blocks; each segment is preceded by its length
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000e';
        int position = -1;
        int key = 113;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u000b';
            position = -1;
            key = 48;
            lastBlock = true;
        }
        messages = decoded;
        progressDialog = null;
    }
}
