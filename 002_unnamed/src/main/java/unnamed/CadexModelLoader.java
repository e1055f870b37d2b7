/*
 * Builds a Document4 from a CAD file through the Cadex SDK, and converts such a file into a packed
 * output file. Both loadModel and convertModel activate the license through the shared
 * _licenseActivated flag, switch the SDK to exceptions, and hand the file to a ModelPreparer
 * before doing their own work. Loading reads the preparer's result file into an archive loader,
 * may re-serialize the document, exports it and then removes temporary files. Conversion writes
 * the document and its attachments into a folder, which is then finalized into the output file.
 * The fixed texts come from the strings table that the static initializer builds.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class CadexModelLoader extends BaseLoader {

    /**
     * Статическая переменная для предотвращения повторной активации лицензии
     */
    private static boolean _licenseActivated;

    /**
     * Загрузка необходимых библиотек
     */
    public static synchronized boolean loadNativeLibraries() {
        /* Вывод путей в лог */
        String libraryPath = System.getProperty(strings[26]);
        Log2.logger.debug(strings[23], libraryPath);

        // The flag is set only after the last library has loaded, so an UnsatisfiedLinkError part
        // way through leaves the result false and skips the libraries after it.
        AtomicBoolean loaded = new AtomicBoolean(false);

        try {
            System.loadLibrary(strings[8]);
            System.loadLibrary(strings[27]);
            System.loadLibrary(strings[38]);
            System.loadLibrary(strings[20]);
            System.loadLibrary(strings[2]);
            System.loadLibrary(strings[36]);
            System.loadLibrary(strings[5]);
            System.loadLibrary(strings[39]);
            System.loadLibrary(strings[6]);
            System.loadLibrary(strings[29]);
            System.loadLibrary(strings[7]);
            System.loadLibrary(strings[11]);
            System.loadLibrary(strings[30]);
            System.loadLibrary(strings[16]);
            System.loadLibrary(strings[15]);

            loaded.set(true);

        }
        catch (UnsatisfiedLinkError fail) {
            // The per-path lines, each naming a candidate library file and whether it exists, are
            // written only in debug mode; the two error lines after this block are logged in every
            // failure.
            if (DebugFlags.isDebug()) {
                String[] paths = libraryPath.split("");

                for (String path : paths) {
                    // The file name is chosen by PlatformCheck.check() and gets the suffix of the
                    // selected formatter.
                    Path dllPath = Paths.get(path).resolve((PlatformCheck.check() ? strings[17] : strings[10]
                        ) + Formatters.selectedFormatter.suffix());
                    Log2.logger.error(String.format(strings[13], dllPath, dllPath.toFile().exists()));
                }

                Log2.logger.error(strings[31] + fail);
                Log2.logger.error(Log2.stackTrace(fail));
                Log2.logger.error("");
            }

            Log2.logger.error(strings[19]);
            Log2.logger.error(String.format(strings[25], Log2.stackTrace(fail)));
            Log2.logger.error("");
        }

        return loaded.get();
    }

    /**
     * Активирует лицензию Cadex
     */
    public static boolean activateLicense() {
        // Once activation has succeeded, later calls return here without touching the SDK; a
        // failed activation leaves the flag false, so the next call tries again.
        if (_licenseActivated)
            return true;

        String licensePath = strings[33];

        if (!LicenseManager.Activate(licensePath)) {
            // Falls back to standard error when the logger has not been set up yet.
            if (Log2.logger != null)
                Log2.logger.error(strings[14]);
            else
                System.err.println(strings[0]);

            return false;
        }

        CadexModelLoader._licenseActivated = true;

        return true;
    }

    /**
     * Cоздание контейнера с моделью из файла
     *
     * @param ctx конфигурационный класс, содержащий параметры загрузки модели.
     */
    public static Document4 loadModel(ModelRequest ctx) {
        File file = ctx.getFile();
        String fileName = file.getName();

        long millis = System.currentTimeMillis();

        // A failed activation returns null before any preparer work or file reading happens.
        if (!activateLicense()) {
            Log2.logger.info(strings[22]);
            return null;
        }

        long activationMillis = System.currentTimeMillis();
        // Logs the activation time in milliseconds: a start of 1000 and a check at 1040 logs 40.
        Log2.logger.info(strings[1] + (activationMillis - millis));

        Log2.logger.info(String.format(strings[24], file));

        boolean addSpecialProp = true;
        boolean addExtraData = true;
        ModelData_Model modelData = new ModelData_Model();

        // The project comes from the root catalog when one is given and stays null otherwise.
        Document3 rootCatalog = ctx.getRootCatalog();
        Project currentProject = null;

        if (rootCatalog != null) {
            currentProject = rootCatalog.getProject();
        }

        ModelPreparer preparer = new ModelPreparer(file.toString(), ctx, modelData, currentProject);
        // switch to the use of modern exceptions
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);

        // initialize the document
        if (!preparer.prepare(fileName, modelData, addSpecialProp, addExtraData, ctx))
            return null;

        Document4 document = null;

        // Sparse mode is simply the opposite of a full load, and both values go into the import
        // settings.
        boolean isSparseMode = !ctx.isFullLoad();

        try (FileInputStream fin = new FileInputStream(preparer.getResultFile())) {

            // Чтение данных и создание потока для архиватора
            byte[] data = fin.readAllBytes();
            ArchiveInput stream = new ArchiveInput(new ByteArrayInputStream(data));
            // rawData keeps the bytes as read, because data may be replaced by the re-serialized
            // form below; these original bytes are written back into the options after export.
            byte[] rawData = data;

            // Загрузка архива
            ArchiveLoader loader = new ArchiveLoader(AppContext.getInstance(), rootCatalog.getProject());
            ImportSettings settings = new ImportSettings();
            settings.fullLoad = ctx.isFullLoad();
            settings.catalog = rootCatalog;
            settings.sparseMode = isSparseMode;

            loader.setSettings(settings);
            loader.load(stream);

            // The result is looked up by key and type. Returning here skips the cleanup and timing
            // log that follow the try block.
            document = loader.getResult().get(strings[4], Document4.class);
            if (document == null)
                return null;

            boolean modifyDocument = ctx.getOptions().isModifyDocument();

            if (modifyDocument) {
                // Every nested document not marked fixed is disabled, so only fixed parts stay
                // enabled when the options ask to modify the document.
                document.visit((Document4 xDoc) -> {
                    if (!xDoc.isFixed())
                        xDoc.setEnabled(false);
                });
            }

            // Если модель изменена, то задаем новые данные и сериализуем
            if (preparer.isModified() || modifyDocument) {
                ElementType et = ElementType.of(rootCatalog.getType());
                // The options carry the original bytes plus the preparer's meta and extra data,
                // and they stay on the document only for the serialize call.
                final DocumentOptions createOptions = CacheStore.createOptions(file.toPath(), et, currentProject);
                createOptions.format = strings[35];
                createOptions.data = data;
                createOptions.meta = preparer.getMeta();
                createOptions.extra = preparer.getExtra();
                document.setOptions(createOptions);

                data = EntryFactory.serialize(document, true, true, false, preparer.getMeta(), preparer.getExtra());
                // Clears the options set above, so they do not remain on the document after
                // serialization.
                document.setOptions((DocumentOptions) null);
            }

            // Write the document
            ModelExporter exporter = new ModelExporter(document, file, FileFilter2.MSZ, true, ctx.isFullLoad(), true,
                ctx.getExportOption(), false, rootCatalog, null, ctx.getExportSource(),
                ctx.getExportTarget(), data, true, loader.getHeader(), loader.getIndex(), null);
            // The exporter receives the current data, which is either the file bytes or the
            // re-serialized document, together with the loader's header and index; the preparer's
            // attachments are attached before export runs.
            exporter.setAttachments(preparer.getAttachments());

            exporter.export();

            // After export, the options hold the unmodified file bytes and whether the preparer
            // changed the model.
            final DocumentOptions createOptions = document.getOptions();
            createOptions.data = rawData;
            createOptions.modified = preparer.isModified();

        } catch (Exception ex) {
            // Any exception in the block is only logged; document keeps whatever was assigned
            // before the failure and is still returned.
            Log2.logger.error(strings[21]);
            Log2.logger.error(Log2.stackTrace(ex));
        }

        // Deleting the result file is posted to the Swing event thread, so it happens after this
        // method has returned.
        SwingUtilities.invokeLater(() -> {
            PathUtils.cleanUp(preparer.getResultFile());
        });

        Pair<Path, Boolean> intermediateBase = preparer.getIntermediateBase();
        // The intermediate base is deleted only when the pair's Boolean is true.
        if (intermediateBase != null && intermediateBase.getValue())
            PathUtils.cleanUp(intermediateBase.getKey().toFile());

        // Log
        long finalMillis = System.currentTimeMillis();
        String extension = FilenameUtils.getExtension(file.toString());
        Log2.logger.info(String.format(strings[9], extension.toUpperCase(), file));
        // The logged time runs from the start of the method, so it includes license activation.
        Log2.logger.info(strings[34] + extension.toUpperCase() + strings[28] + (finalMillis - millis));

        return document;
    }

    /**
     * Конверсия модели
     *
     * @param ctx конфигурационный класс, содержащий параметры загрузки модели.
     */
    public static boolean convertModel(ModelRequest ctx, File outputFile) {
        File file = ctx.getFile();

        long millis = System.currentTimeMillis();

        if (!activateLicense()) {
            Log2.logger.info(strings[40]);
            return false;
        }

        long activationMillis = System.currentTimeMillis();
        Log2.logger.info(strings[3] + (activationMillis - millis));

        Log2.logger.info(String.format(strings[12], file));

        boolean addSpecialProp = true;
        boolean addExtraData = true;
        ModelData_Model modelData = new ModelData_Model();

        Document3 rootCatalog = ctx.getRootCatalog();
        Project currentProject = null;

        if (rootCatalog != null) {
            currentProject = rootCatalog.getProject();
        }

        ModelPreparer preparer = new ModelPreparer(file.toString(), ctx, modelData, currentProject);
        // switch to the use of modern exceptions
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);

        // Колбек
        LogSink sink = (LogSink) Presenter2.createSink(null, strings[18], -1.0f);

        // initialize the document
        Document4 document = preparer.convert(outputFile, modelData, addSpecialProp, addExtraData, ctx, sink);
        // A null from the preparer means nothing was converted, and false is returned before any
        // folder is created.
        if (document == null)
            return false;

        File folderForUnpack = null;

        try {
            String baseFileName = FilenameUtils.getBaseName(outputFile.getName());
            // For an output of /out/part.msz, the unpack folder is /out/part, next to the output
            // file.
            Path basePath = outputFile.getParentFile().toPath().resolve(baseFileName);
            folderForUnpack = basePath.toFile();

            if (preparer.getAttachments().size() > 0) {
                for (Map.Entry<Path, Path> entry : preparer.getAttachments().entrySet()) {
                    Path sourcePath = entry.getKey();
                    Path relativePath = entry.getValue().getParent();

                    // Each attachment is copied under the parent of its mapped path, which keeps
                    // its relative folder inside the unpack folder.
                    ArchiveWriter.copyFileTo(sourcePath, folderForUnpack.toPath(), relativePath);
                }
            }

            if (folderForUnpack == null) {
                Log2.logger.error(strings[32]);
                return false;
            }

            // The document is written into the same folder as the attachments, and finalizeFile
            // then builds outputFile from that folder.
            EntryFactory.write(document, folderForUnpack);

            ArchiveWriter.finalizeFile(outputFile, "", folderForUnpack, sink);

            // Колбек
            sink.accept(1.0f, "");
        } catch (IOException e) {
            Log2.logger.error(strings[37] + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Shared by every caller of this class; the static initializer sets it to 0.
     */
    private static int mode;

    public static void setMode(int mode) {
        CadexModelLoader.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getThreshold() {
        // Mode 0 gives a threshold of 50, and every other mode gives 0.
        return getMode() == 0 ? 50 : 0;
    }

    /**
     * Не поддерживается
     */
    @Override
    public Id createId() {
        // This loader works only through its static methods, so creating an id always throws.
        throw new LoaderException();
    }

    private static final String[] strings;

    static {
        // Resets the mode at class initialization, so getThreshold returns 50 until setMode is
        // called.
        setMode(0);

        // Decode the string table: chunks of the encoded data, each prefixed by its length
        int[] mask = {95, 3, 96, 9, 70, 104, 99};
        // Holds the 41 entries that the strings[...] lookups throughout the class use.
        String[] table = new String[41];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 41;
        int position = -1;
        int key = 56;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);

            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the key and with the mask entry at its position
                // modulo 7.
                chars[i] ^= key ^ mask[i % 7];
                i++;
            } while (i < chars.length);

            table[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first data runs out, the loop restarts on a second part with its own key
            // and first chunk length, and it stops once that part is used up.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 8;
            position = -1;
            key = 47;
            secondPart = true;
        }
        // The static initializer finishes before any static method of the class runs, so every
        // lookup sees the filled table.
        strings = table;
    }
}
