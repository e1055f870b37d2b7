/*
 * Imports a CAD model through a licensed native reader and returns it as an AssemblyModel, or
 * converts a model and exports it to a directory. Both flows call activateLicense, set exceptions
 * on in the global Base_Settings and build a ReaderRegistry over a fresh ModelData_Model.
 * loadModel reads the registry's temporary file into memory and loads it through an ArchiveLoader.
 * It may hide inactive parts and re-serialize the model, then runs a ModelTask and deletes
 * temporary files. The static activated and testMode flags are shared across calls, and every log
 * text and library name comes from a string table built once in the static initializer.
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

/**
 * All members used by the import and export flows are static; only createUnsupportedResult belongs
 * to an instance.
 */
public class ModelImporter extends BaseImporter {
    /**
     * Set only after a successful activation and never cleared here, so later calls skip
     * LicenseManager.Activate.
     */
    private static boolean activated;
    private static boolean testMode;
    /**
     * Holds 41 entries, always read by fixed index.
     */
    private static final String[] strings;

    /**
     * Synchronized, so two threads never run this load sequence at once. Libraries load in the
     * order written, and the first UnsatisfiedLinkError stops the rest.
     */
    public static synchronized boolean loadNativeLibraries() {
        String libraryPath = System.getProperty(strings[35]);
        Log.logger.debug(strings[30], libraryPath);
        AtomicBoolean loaded = new AtomicBoolean(false);

        try {
            System.loadLibrary(strings[27]);
            System.loadLibrary(strings[13]);
            System.loadLibrary(strings[38]);
            System.loadLibrary(strings[26]);
            System.loadLibrary(strings[9]);
            System.loadLibrary(strings[6]);
            System.loadLibrary(strings[24]);
            System.loadLibrary(strings[22]);
            System.loadLibrary(strings[4]);
            System.loadLibrary(strings[40]);
            System.loadLibrary(strings[11]);
            System.loadLibrary(strings[7]);
            System.loadLibrary(strings[12]);
            System.loadLibrary(strings[34]);
            System.loadLibrary(strings[19]);
            loaded.set(true);
        } catch (UnsatisfiedLinkError error) {
            // The extra per-directory diagnostics appear only when Debug is enabled; the messages
            // after this block are logged either way.
            if (Debug.isEnabled()) {
                // Report for each search directory whether the expected library file exists
                for (String directory : libraryPath.split("")) {
                    // Picks one of two file names depending on Platform.isWindows, appends
                    // Util.DEFAULT_COLUMN's value and resolves the result inside the directory.
                    Path libraryFile = Paths.get(directory).resolve((Platform.isWindows() ? strings[2] : strings[1]) + Util.DEFAULT_COLUMN.value());
                    Log.logger.error(String.format(strings[14], libraryFile, libraryFile.toFile().exists()));
                }

                Log.logger.error(strings[31] + error);
                Log.logger.error(Log.stackTrace(error));
                Log.logger.error("");
            }

            Log.logger.error(strings[8]);
            Log.logger.error(String.format(strings[10], Log.stackTrace(error)));
            Log.logger.error("");
        }

        // True only when all fifteen loads succeed. Errors other than UnsatisfiedLinkError are not
        // caught and propagate.
        return loaded.get();
    }

    /**
     * Any failed activation returns false. With a logger outside test mode it only logs; in test
     * mode, or with no logger, it also prints to standard error.
     */
    public static boolean activateLicense() {
        boolean notTestMode = isNotTestMode();
        if (activated) {
            return true;
        }

        String licenseKey = strings[17];
        if (!LicenseManager.Activate(licenseKey)) {
            if (Log.logger != null) {
                Log.logger.error(strings[0]);
                if (notTestMode) {
                    return false;
                }
            }

            System.err.println(strings[33]);
            return false;
        }

        activated = true;
        return true;
    }

    /**
     * Returns null when activation fails, when registry.load fails or when no AssemblyModel is
     * found. An exception inside the loading block is logged, and whatever model was found by then
     * is returned.
     */
    public static AssemblyModel loadModel(ModelSource source) {
        File file = source.getFile();
        String fileName = file.getName();
        long startTime = System.currentTimeMillis();

        if (!activateLicense()) {
            Log.logger.info(strings[23]);
            return null;
        }

        long activatedTime = System.currentTimeMillis();
        Log.logger.info(strings[21] + (activatedTime - startTime));
        Log.logger.info(String.format(strings[29], file));
        // Both flags stay true and are passed straight to the registry.
        boolean readStructure = true;
        boolean readProperties = true;
        ModelData_Model model = new ModelData_Model();
        Project project = source.getProject();

        Environment3 environment = project != null ? project.getEnvironment() : null;
        ReaderRegistry registry = new ReaderRegistry(file.toString(), source, model, environment);

        // This is a process-wide setting, so it affects every later call into the native library,
        // not just this import.
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
        if (!registry.load(fileName, model, readStructure, readProperties, source)) {
            return null;
        }

        AssemblyModel assemblyModel = null;
        boolean interactive = !source.isSilent();

        // Reads the temporary file produced by registry.load; it is deleted afterwards whether or
        // not this block throws.
        try (FileInputStream stream = new FileInputStream(registry.getTempFile())) {
            byte[] data = stream.readAllBytes();
            DataSource dataSource = new DataSource(new ByteArrayInputStream(data));
            // Keeps the first bytes read, because data may be replaced by re-serialized bytes
            // below. The stored cache entry ends up holding these original bytes.
            byte[] originalData = data;
            ArchiveLoader loader = new ArchiveLoader(AppState.current(), project.getEnvironment());
            ArchiveOptions options = new ArchiveOptions();
            options.silent = source.isSilent();
            options.project = project;
            options.interactive = interactive;
            loader.setOptions(options);
            loader.load(dataSource);
            assemblyModel = loader.getRegistry().find(strings[15], AssemblyModel.class);
            if (assemblyModel == null) {
                return null;
            }

            boolean optimized = source.getSettings().isOptimized();

            // Any part handed to the consumer that is not active is made invisible.
            if (optimized) {
                Consumer<AssemblyModel> hideInactive = part -> {
                    if (!part.isActive()) {
                        part.setVisible(false);
                    }
                };
                assemblyModel.visit(hideInactive);
            }

            // A cache entry carrying the registry's units and scale is attached only while
            // EntryReader.toBytes serializes the model. It is then detached, so the ModelTask
            // receives the new bytes without it.
            if (registry.isConverted() || optimized) {
                ElementType kind = ElementType.of(project.getType());
                CacheEntry cacheEntry = Cache.createEntry(file.toPath(), kind, environment);
                cacheEntry.type = strings[16];
                cacheEntry.data = data;
                cacheEntry.units = registry.getUnits();
                cacheEntry.scale = registry.getScale();
                assemblyModel.setCacheEntry(cacheEntry);
                data = EntryReader.toBytes(assemblyModel, true, true, false, registry.getUnits(), registry.getScale());
                assemblyModel.setCacheEntry((CacheEntry) null);
            }

            ModelTask task = new ModelTask(assemblyModel, file, LoadMode.MSZ, true, source.isSilent(), true, source.isRecursive(), false, project, null, source.getListener(), source.getCallback(), data, true, loader.getMetadata(), loader.getAttributes(), null);
            task.setLinkedFiles(registry.getLinkedFiles());
            task.run();
            // The entry read back after the task runs is given the original file bytes and the
            // conversion flag.
            CacheEntry storedEntry = assemblyModel.getCacheEntry();
            storedEntry.data = originalData;
            storedEntry.converted = registry.isConverted();
        } catch (Exception e) {
            Log.logger.error(strings[5]);
            Log.logger.error(Log.stackTrace(e));
        }

        // Deletion is queued on the Swing event thread instead of running inline.
        SwingUtilities.invokeLater(() -> FileOps.delete(registry.getTempFile()));
        // The key is a path and the value a Boolean; the path is deleted only when that flag is
        // true.
        Pair cleanupTarget = registry.getCleanupTarget();
        if (cleanupTarget != null && (Boolean) cleanupTarget.getValue()) {
            FileOps.delete(((Path) cleanupTarget.getKey()).toFile());
        }

        long endTime = System.currentTimeMillis();
        String extension = FilenameUtils.getExtension(file.toString());
        Log.logger.info(String.format(strings[3], extension.toUpperCase(), file));
        // The elapsed time is measured from the method's start, so it includes license activation.
        Log.logger.info(strings[28] + extension.toUpperCase() + strings[37] + (endTime - startTime));
        return assemblyModel;
    }

    /**
     * Returns false only on activation failure, a null conversion result or a null target
     * directory. An IOException is logged and still yields true.
     */
    public static boolean exportModel(ModelSource source, File file) {
        File sourceFile = source.getFile();
        long startTime = System.currentTimeMillis();

        if (!activateLicense()) {
            Log.logger.info(strings[39]);
            return false;
        }

        long activatedTime = System.currentTimeMillis();
        Log.logger.info(strings[20] + (activatedTime - startTime));
        Log.logger.info(String.format(strings[32], sourceFile));
        boolean readStructure = true;
        boolean readProperties = true;
        ModelData_Model model = new ModelData_Model();
        Project project = source.getProject();

        Environment3 environment = project != null ? project.getEnvironment() : null;

        ReaderRegistry registry = new ReaderRegistry(sourceFile.toString(), source, model, environment);
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
        // The same sink is passed to convert and export, and is set to 1.0F when the export
        // finishes.
        LogSink progress = (LogSink) ActionQueue.submit(null, strings[25], -1.0F);
        AssemblyModel assemblyModel = registry.convert(file, model, readStructure, readProperties, source, progress);

        if (assemblyModel == null) {
            return false;
        }

        try {
            String baseName = FilenameUtils.getBaseName(file.getName());
            // The directory is a sibling named after the target's base name, for example
            // /out/car.zip gives /out/car.
            File targetDirectory = file.getParentFile().toPath().resolve(baseName).toFile();
            if (registry.getLinkedFiles().size() > 0) {
                // For each entry, the key is the linked file and the parent of the value is passed
                // to ExportJob.copy with the target directory.
                Iterator iterator = registry.getLinkedFiles().entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Path linkedFile = (Path) entry.getKey();
                    Path parent = ((Path) entry.getValue()).getParent();

                    ExportJob.copy(linkedFile, targetDirectory.toPath(), parent);
                }
            }

            if (targetDirectory == null) {
                Log.logger.error(strings[36]);
                return false;
            }

            // The model is saved into the directory before ExportJob.export runs on it.
            EntryReader.save(assemblyModel, targetDirectory);
            ExportJob.export(file, "", targetDirectory, progress);
            progress.accept(1.0F, "");
        } catch (IOException e) {
            Log.logger.error(strings[18] + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only changes whether activateLicense also writes to standard error on failure; the result is
     * false either way.
     */
    public static void setTestMode(boolean testMode) {
        ModelImporter.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }

    @Override
    public ModelResult createUnsupportedResult() {
        // Always throws, so callers never get a ModelResult from this importer.
        throw new ModelException();
    }

    // Decodes the string table from two encoded blocks, each chunk prefixed by its length
    static {
        String[] decoded = new String[41];
        int count = 0;
        // Class initialization resets the test flag, so it is false until setTestMode is called.
        setTestMode(false);
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is given here; later lengths are read from the character before
        // each chunk.
        char chunkLength = ')';
        int position = -1;
        int key = 121;
        boolean lastBlock = false;

        while (true) {
            // The increment steps over the length character; starting at -1 makes the first chunk
            // begin at index 0.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 110;
                        break;
                }

                // The mask cycles with the index modulo 7, so for example index 8 uses the case-1
                // mask. It is combined with the block's key before the XOR.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interning makes each decoded entry the canonical instance of its string value.
            decoded[count++] = new String(chars).intern();

            // After a chunk, position points at the next length character; the loop continues
            // while that is inside the block.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            // Ends the loop after the second block; otherwise the state is reset for it.
            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            key = 41;
            lastBlock = true;
        }

        strings = decoded;
    }
}
