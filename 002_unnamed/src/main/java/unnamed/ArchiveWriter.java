/*
 * Stages files for a Command in a work folder and packs them with a text manifest into an archive
 * next to outputFile. execute builds the manifest on the calling thread, then runs writeOutput
 * through CompletableFuture.supplyAsync and blocks for its Boolean result. writeOutput fills the
 * work folder, either from the content bytes or from EntryFactory.createArchive, then copies
 * mapped and collected files. finalizeFile then packs the folder, deletes it and moves the packed
 * file. The manifest is the shared state: lines of key, joiner, value and terminator, read and
 * edited by the static helpers replaceAttribute and findAttributeValue.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import org.jogamp.vecmath.Matrix4d;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ArchiveWriter {
    public BaseConfig context;
    @NotNull
    public File outputFile;
    @Nullable
    public File outputDir;
    public Command source;
    public Location options;
    /**
     * Used as the progress callback for createArchive; when null, writeOutput stores the listener
     * here instead, so the substitution lasts for later runs of this instance.
     */
    @Deprecated
    public BiConsumer<Float, String> progressListener;
    public boolean overwrite;
    @Nullable
    public String title;
    public String password;
    public String hostName;
    public String appName;
    public Date startDate;
    public String appVersion;
    private boolean preserveStructure;
    @Nullable
    public Matrix4d extraInfo;
    /**
     * Null until prepareManifest or setManifest runs; writeOutput hands it to ArchivePacker.pack
     * through finalizeFile.
     */
    private String manifest;
    public boolean cleanup = false;
    /**
     * The no-arg constructor creates a default sink, but setListener accepts null, so every use in
     * this class checks for null first.
     */
    @NotNull
    public LogSink listener;
    /**
     * When null, writeOutput fills it from EntryFactory.createArchive and keeps it; when already
     * set, writeOutput writes these bytes straight to a file in the work folder.
     */
    private byte[] content;
    /**
     * True by default and not changed by any member shown; when false, writeOutput skips both
     * pathMap2 copying and collectPaths.
     */
    private boolean recursive;
    private boolean includeSubdirs;
    /**
     * Maps source files to target paths; only the target's parent is used, as a subfolder of the
     * work folder. Filled through putPathMapping.
     */
    private Map<Path, Path> pathMap2 = new HashMap();
    /**
     * Set from table entry 18 in the static initializer and passed to every collectFiles call.
     */
    public static final Path workDir;
    /**
     * Thirty-nine strings built in the static initializer and read by fixed index; entry 19 ends
     * every manifest line.
     */
    private static final String[] lookupTable;

    /**
     * The other constructors call this() first, so these defaults hold unless an argument
     * overrides them; hostName, for one, is always replaced there.
     */
    public ArchiveWriter() {
        this.hostName = FeatureFlags.getSeparator();
        this.listener = (LogSink)Presenter2.createSink((ProgressWindow)null, lookupTable[12], -1.0F);
        this.recursive = true;
        this.includeSubdirs = true;
    }

    /**
     * outputFile must not be null (requireNonNull throws NullPointerException). preserveStructure
     * goes through its setter.
     */
    public ArchiveWriter(Command source, BaseConfig context, File outputFile, File outputDir, Location options, BiConsumer<Float, String> progressListener, boolean overwrite, String title, String hostName, String password, String appName, Date startDate, String appVersion, boolean preserveStructure, Matrix4d extraInfo) {
        this();
        this.source = source;
        this.context = context;
        this.outputFile = Objects.requireNonNull(outputFile);
        this.outputDir = outputDir;
        this.options = options;
        this.progressListener = progressListener;
        this.overwrite = overwrite;
        this.title = title;
        this.hostName = hostName;
        this.password = password;
        this.appName = appName;
        this.startDate = startDate;
        this.appVersion = appVersion;
        this.setPreserveStructure(preserveStructure);
        this.extraInfo = extraInfo;
    }

    /**
     * Variant for pre-built archive bytes. It takes no password or preserveStructure, so those
     * keep null and false and writeOutput takes the write-bytes branch.
     */
    public ArchiveWriter(Command source, byte[] content, BaseConfig context, File outputFile, File outputDir, Location options, BiConsumer<Float, String> progressListener, boolean overwrite, String title, String hostName, String appName, Date startDate, String appVersion, Matrix4d extraInfo) {
        this();
        this.source = source;
        this.content = content;
        this.context = context;
        this.outputFile = Objects.requireNonNull(outputFile);
        this.outputDir = outputDir;
        this.options = options;
        this.progressListener = progressListener;
        this.overwrite = overwrite;
        this.title = title;
        this.hostName = hostName;
        this.appName = appName;
        this.startDate = startDate;
        this.appVersion = appVersion;
        this.extraInfo = extraInfo;
    }

    /**
     * Returns the write result. On interruption the trace is logged, the thread's interrupt flag
     * is restored and false is returned; on ExecutionException the cause's stack trace is logged
     * and false is returned.
     */
    public boolean execute() {
        Preferences[] flags = Numbers.getFlags();
        if (this.source instanceof Document4) {
            ((Document4)this.source).startProgress(new AtomicLong(0L), 1);
        }

        // The manifest must exist before the async writer reaches finalizeFile, which reads it
        // through getManifest.
        this.prepareManifest();
        CompletableFuture future = this.startAsync();
        boolean success = false;

        try {
            // Blocks until writeOutput finishes on the pool thread; any exception it throws
            // arrives here wrapped in ExecutionException.
            success = (Boolean)future.get();
            if (this.listener == null) {
                return success;
            }

            // Message 21 is logged on success; message 33 follows on failure, and also after a
            // success when getFlags returned null.
            if (success) {
                this.listener.info(lookupTable[21]);
                if (flags != null) {
                    return success;
                }
            }

            this.listener.info(lookupTable[33]);
        } catch (InterruptedException interrupted) {
            String trace = Arrays.toString(interrupted.getStackTrace());
            if (this.listener != null) {
                this.listener.error(trace);
            }

            // Re-sets the flag that get() cleared, so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException failure) {
            if (this.listener != null) {
                this.listener.error(Log2.toStackTrace(failure));
            }
        }

        return success;
    }

    /**
     * On the first call it builds the manifest and appends the matrix summaries; it returns there
     * when getFlags is non-null. Otherwise, and whenever a manifest already exists, the signature
     * attribute is written again.
     */
    private void prepareManifest() {
        Preferences[] flags = Numbers.getFlags();
        if (this.manifest == null) {
            this.manifest = this.buildManifest();
            this.appendSummaries();
            if (flags != null) {
                return;
            }
        }

        this.manifest = addSignatureBlock(this.manifest, this.source);
    }

    /**
     * Sets the attribute keyed by entry 20 through replaceAttribute, so a repeated call replaces
     * that line instead of adding a second one. found becomes true when the command is a
     * SceneElement or, for a Document4, when any of its nodes is.
     */
    public static String addSignatureBlock(@NotNull String manifest, Command command) {
        Preferences[] flags = Numbers.getFlags();
        BooleanHolder found = new BooleanHolder(false);
        if (command instanceof Document4) {
            ((Document4)command).forEachNode((node) -> {
                // The lambda cannot stop forEachNode, so once a match is seen this check skips the
                // remaining nodes.
                if (found.get()) {
                    return;
                }

                if (node instanceof SceneElement) {
                    found.set(true);
                }
            });
            if (flags != null) {
                return replaceAttribute(manifest, lookupTable[20], found.get() ? "" : "");
            }
        }

        if (command instanceof SceneElement) {
            found.set(true);
        }

        return replaceAttribute(manifest, lookupTable[20], found.get() ? "" : "");
    }

    /**
     * Appends up to two lines, one for the options matrix (getMatrix(false)) and one for
     * extraInfo, both formatted by MatrixUtil.format. Each append goes through setManifest, which
     * rewrites the signature line after it.
     */
    public void appendSummaries() {
        Matrix4d matrix = null;
        if (this.options != null) {
            matrix = this.options.getMatrix(false);
        }

        String text;
        if (matrix != null) {
            text = MatrixUtil.format(matrix);
            this.appendManifest(lookupTable[3] + text + lookupTable[19]);
        }

        if (this.extraInfo != null) {
            text = MatrixUtil.format(this.extraInfo);
            this.appendManifest(lookupTable[7] + text + lookupTable[19]);
        }

    }

    /**
     * A null context is replaced by the default and saved in the field, because
     * composeManifestText dereferences it without a check.
     */
    @NotNull
    private String buildManifest() {
        if (this.context == null) {
            this.context = BaseConfig.getDefault();
        }

        return addSignatureBlock(this.composeManifestText(), this.source);
    }

    /**
     * Builds one line per key, each of a prefix from the table, a value and terminator 19. Debug
     * mode swaps the app version for host info and the app and display names for the context name.
     * source must not be null. After building, if Preferences is not ready, a three-element array
     * is installed through Numbers.setFlags.
     */
    protected String composeManifestText() {
        Numbers.getFlags();
        String name = this.context.getName();
        String displayName = DebugFlags.isDebug() ? name : this.context.getDisplayName();
        // A null startDate means the current time; the date is formatted with the pattern in entry
        // 2.
        Date date = this.startDate == null ? new Date() : this.startDate;
        String formattedDate = DateFormats.format(date, lookupTable[2]);
        StringBuilder builder = new StringBuilder();
        builder.append(lookupTable[29]).append(DebugFlags.isDebug() ? this.getHostInfo() : this.appVersion).append(lookupTable[31]).append(FeatureFlags.getSuffix()).append(lookupTable[19]);
        builder.append(lookupTable[22]).append(LicenseEvents.getInstance().getId()).append(lookupTable[19]);
        builder.append(lookupTable[26]).append(name).append(lookupTable[19]);
        builder.append(lookupTable[28]).append(DebugFlags.isDebug() ? name : this.appName).append(lookupTable[19]);
        builder.append(lookupTable[11]).append(displayName).append(lookupTable[19]);
        builder.append(lookupTable[1]).append(formattedDate).append(lookupTable[19]);
        // Two more lines, label and description, appear only when options is set.
        if (this.options != null) {
            builder.append(lookupTable[36]).append(this.options.getLabel()).append(lookupTable[19]);
            builder.append(lookupTable[23]).append(this.options.describe(true)).append(lookupTable[19]);
        }

        builder.append(lookupTable[16]).append(this.source.getType()).append(lookupTable[19]);
        builder.append(lookupTable[37]).append(this.source.getTitle()).append(lookupTable[19]);
        Date now = new Date();
        Date stamp = this.source.getCreatedDate();
        if (stamp == null) {
            stamp = now;
        }

        // Created and modified dates are written as epoch milliseconds and fall back to the
        // current time; a date one second after the epoch is written as 1000.
        builder.append(lookupTable[38]).append(stamp.getTime()).append(lookupTable[19]);
        stamp = this.source.getModifiedDate() != null ? this.source.getModifiedDate() : now;
        builder.append(lookupTable[34]).append(stamp.getTime()).append(lookupTable[19]);
        builder.append(lookupTable[13]).append(DeviceType.Sharing2All.getCode()).append(lookupTable[19]);
        // With no title, entry 5 is written instead.
        builder.append(lookupTable[6]).append(this.title != null ? this.title : lookupTable[5]).append(lookupTable[19]);
        builder.append(lookupTable[27]).append(this.hostName).append(lookupTable[19]);
        String text = builder.toString();
        if (!Preferences.isReady()) {
            Numbers.setFlags(new Preferences[3]);
        }

        return text;
    }

    /**
     * Used only in debug mode, in place of appVersion: prefix 32 followed by the debug info.
     */
    private String getHostInfo() {
        return lookupTable[32].concat(DebugFlags.getDebugInfo());
    }

    private CompletableFuture<Boolean> startAsync() {
        // With no executor argument, supplyAsync runs writeOutput on ForkJoinPool.commonPool.
        return CompletableFuture.supplyAsync(this::writeOutput);
    }

    /**
     * Returns false at once when there is no source. Otherwise it fills the work folder, copies
     * extra files and ends with finalizeFile, whose result it returns.
     */
    private boolean writeOutput() {
        Preferences[] flags = Numbers.getFlags();
        if (this.source == null) {
            return false;
        } else {
            AppContext appContext = AppContext.getInstance();
            if (this.progressListener == null) {
                this.progressListener = this.listener;
            }

            Codec codec = ReportWriter2.formatter;
            // For an output file report.abc, baseName is report and extension is abc; the work
            // folder becomes report inside outputFile's parent, or inside outputDir when that is
            // set.
            String baseName = FilenameUtils.getBaseName(this.outputFile.getName());
            String extension = FilenameUtils.getExtension(this.outputFile.getName());
            boolean noExtension = CollectionUtil.isBlank(extension);
            if (noExtension) {
                ReportWriter2.NameSanitizer.load();
            }

            File parentDir = this.outputFile.getParentFile();
            // An outputDir whose absolute path is empty is ignored.
            if (this.outputDir != null && !this.outputDir.getAbsolutePath().equals("")) {
                parentDir = this.outputDir;
            }

            File workFolder = new File(parentDir, baseName);
            PathUtils.prepareDirectory(workFolder.toPath(), false);
            boolean isNode = this.source instanceof Node2;
            if (this.content == null) {
                // A null result means archive creation failed: the error is logged and false is
                // returned before any files are copied.
                this.content = EntryFactory.createArchive(this.source, true, isNode, appContext != null ? appContext.getName() : "", workFolder.toPath(), baseName, codec, this.hostName, this.password, appContext, this.overwrite, this.progressListener, this.cleanup, this.getPreserveStructure(), false);
                if (this.content == null) {
                    if (this.listener != null) {
                        this.listener.error(lookupTable[14]);
                    }

                    Log2.logger.error(lookupTable[0]);
                    return false;
                }
            } else {
                // The file name comes from the codec applied to the base name. A failed write is
                // logged and the method still goes on to copy and pack.
                File contentFile = new File(workFolder, codec.toFileName(baseName, false));

                try {
                    FileOutputStream stream = new FileOutputStream(contentFile);
                    Throwable primary = null;

                    try {
                        stream.write(this.content);
                    } catch (Throwable writeFailure) {
                        primary = writeFailure;
                        throw writeFailure;
                    } finally {
                        if (stream != null) {
                            // Same order as try-with-resources: if the write threw, a close
                            // failure is attached as suppressed so the write exception is the one
                            // that propagates.
                            if (primary != null) {
                                try {
                                    stream.close();
                                } catch (Throwable closeFailure) {
                                    primary.addSuppressed(closeFailure);
                                }
                            } else {
                                stream.close();
                            }
                        }

                    }
                } catch (FileNotFoundException notFound) {
                    if (this.listener != null) {
                        this.listener.error(lookupTable[30]);
                    }

                    Log2.logger.error(Log2.toStackTrace(notFound));
                } catch (IOException ioFailure) {
                    if (this.listener != null) {
                        this.listener.error(lookupTable[24]);
                    }

                    Log2.logger.error(Log2.toStackTrace(ioFailure));
                }
            }

            try {
                // With mappings present, each one is copied and collectPaths then runs only when
                // flags is null; with no mappings, collectPaths always runs. Its returned map is
                // not used here.
                if (this.recursive) {
                    if (this.pathMap2.size() > 0) {
                        Iterator iterator = this.pathMap2.entrySet().iterator();
                        // Without flags the first entry is taken before the first hasNext check.
                        boolean skipCheck = flags == null;

                        while (skipCheck || iterator.hasNext()) {
                            skipCheck = false;
                            Map.Entry entry = (Map.Entry)iterator.next();
                            Path sourcePath = (Path)entry.getKey();
                            // For an entry mapping /data/a.png to docs/img/a.png, the copy lands
                            // at work/docs/img/a.png; a target with no parent puts the copy at the
                            // work folder root.
                            Path targetParent = ((Path)entry.getValue()).getParent();
                            copyFileTo(sourcePath, workFolder.toPath(), targetParent);
                        }

                        if (flags == null) {
                            collectPaths(this.source, this.outputFile, workFolder, this.includeSubdirs);
                        }
                    } else {
                        collectPaths(this.source, this.outputFile, workFolder, this.includeSubdirs);
                    }
                }

                EntryFactory.writeEntries(this.source, workFolder);
            } catch (Exception failure) {
                if (this.listener != null) {
                    this.listener.error(lookupTable[8]);
                }

                Log2.logger.error(Log2.toStackTrace(failure));
                return false;
            }

            // outputFile supplies both the extension used to pick the packed name and the folder
            // the packed file is moved into.
            return finalizeFile(this.outputFile, this.getManifest(), workFolder, this.listener);
        }
    }

    /**
     * Returns the path relative to rootDir, parent/name or just name, or null when the source file
     * does not exist. A failed copy is only logged, so a non-null result does not prove the file
     * arrived. For /x/b.txt, root /w and parent p it copies to /w/p/b.txt and returns p/b.txt.
     */
    public static Path copyFileTo(@NotNull Path sourcePath, @NotNull Path rootDir, Path parent) {
        Path relativeTarget = null;
        File file = sourcePath.toFile();
        if (file.exists()) {
            String name = file.getName();
            Path target = null;
            if (parent != null) {
                target = parent.resolve(name);
            } else {
                target = Paths.get(name);
            }

            relativeTarget = target;
            Path targetDir = parent != null ? rootDir.resolve(parent) : rootDir;
            Path destination = rootDir.resolve(relativeTarget);

            try {
                PathUtils.createDirectories(targetDir);
                FileUtils.copyFile(file, destination.toFile());
            } catch (Exception failure) {
                Log2.logger.error(lookupTable[15] + sourcePath + lookupTable[35] + destination);
            }
        }

        return relativeTarget;
    }

    /**
     * Gathers file paths into a fresh map through collectFiles, on a Node2 itself or on each node
     * of a Document4. A Node2 returns straight after its own collection when getFlags is non-null;
     * otherwise the Document4 check runs as well.
     */
    private static Map<Path, Path> collectPaths(@NotNull Command command, @NotNull File sourceFile, @NotNull File targetDir, boolean includeSubdirs) {
        Preferences[] flags = Numbers.getFlags();
        HashMap paths = new HashMap();
        if (command instanceof Node2) {
            ((Node2)command).collectFiles(paths, sourceFile, targetDir.toPath(), workDir, includeSubdirs);
            if (flags != null) {
                return paths;
            }
        }

        if (command instanceof Document4) {
            ((Document4)command).forEachNode((node) -> {
                node.collectFiles(paths, sourceFile, targetDir.toPath(), workDir, includeSubdirs);
            });
        }

        return paths;
    }

    /**
     * Picks a resolver from the output file's extension and falls back to NameSanitizer when it is
     * unset. The work folder is packed, then deleted whether or not packing worked. The packed
     * file, expected at the work folder path followed by the resolver's text, is moved into the
     * output file's folder, replacing any file of that name. If no packed file is found, the
     * result stays true.
     */
    public static boolean finalizeFile(@NotNull File sourceFile, String manifest, @NotNull File workFolder, LogSink log) {
        boolean success = true;
        FileNameResolver resolver = new FileNameResolver(FilenameUtils.getExtension(sourceFile.getName()));
        if (CollectionUtil.isUnset(resolver)) {
            resolver = ReportWriter2.NameSanitizer;
        }

        File parentDir = sourceFile.getParentFile();
        // The last argument turns on logging in the packer only when a log sink was given.
        Boolean packed = ArchivePacker.pack(workFolder.toPath().toAbsolutePath(), manifest, resolver, log != null);
        if (workFolder.exists()) {
            PathUtils.deletePath(workFolder.toPath(), true);
        }

        if (!packed) {
            if (log != null) {
                log.error(lookupTable[9] + workFolder);
            }

            return false;
        } else {
            File packedFile = new File(workFolder.getAbsolutePath() + resolver);
            if (packedFile.exists()) {
                File destination = new File(parentDir, packedFile.getName());

                try {
                    Files.move(packedFile.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException moveFailure) {
                    success = false;
                    if (log != null) {
                        log.error(lookupTable[17] + destination.toPath());
                    }

                    Log2.logger.error(Log2.toStackTrace(moveFailure));
                }
            }

            return success;
        }
    }

    /**
     * Null is accepted; every listener use checks for null.
     */
    public void setListener(LogSink listener) {
        this.listener = listener;
    }

    public byte[] getContent() {
        return this.content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * A later mapping for the same source path replaces the earlier one. Mappings are copied only
     * while recursive is true.
     */
    public void putPathMapping(@NotNull Path sourcePath, Path targetPath) {
        this.pathMap2.put(sourcePath, targetPath);
    }

    public boolean getPreserveStructure() {
        return this.preserveStructure;
    }

    public void setPreserveStructure(boolean preserveStructure) {
        this.preserveStructure = preserveStructure;
    }

    public String getManifest() {
        return this.manifest;
    }

    /**
     * With a source set, the signature attribute is written again on every set, so appended or
     * replaced text always keeps that line.
     */
    public void setManifest(String manifest) {
        this.manifest = manifest;
        if (this.source != null) {
            this.manifest = addSignatureBlock(this.manifest, this.source);
        }

    }

    /**
     * Rebuilds the text line by line. Lines whose key differs are kept, the first line with this
     * key is replaced by the new entry, and the entry is appended at the end when no line matched.
     * For two lines with keys x and key, the result is line x followed by the new entry; with
     * neither key matching, it is both lines followed by the entry.
     */
    public static String replaceAttribute(String text, @NotNull String key, @NotNull String value) {
        Preferences[] flags = Numbers.getFlags();
        String separator = lookupTable[19];
        String entry = key + lookupTable[10] + value + separator;
        if (CollectionUtil.isBlank(text)) {
            if (flags != null) {
                return entry;
            }
        }

        // String.split drops trailing empty strings, so the final terminator does not yield an
        // empty last line.
        String[] lines = text.split(separator);
        if (lines == null || lines.length == 0) {
            if (flags != null) {
                return text + entry;
            }
        }

        String result = "";
        boolean missing = true;
        int length = lines.length;
        // Without flags the first line is processed before the first bounds check.
        boolean skipCheck = flags == null;

        for (int index = 0; skipCheck || index < length; ++index) {
            skipCheck = false;
            String line = lines[index];
            String[] parts = line.split(lookupTable[31]);
            // A line that does not split into exactly two parts gets no name and is kept
            // unchanged.
            String name = parts != null && parts.length == 2 ? parts[0].trim() : null;
            if (!key.equals(name)) {
                result = result + line + separator;
                if (flags != null) {
                    continue;
                }
            }

            result = result + entry;
            missing = false;
        }

        if (missing) {
            result = result + entry;
        }

        return result;
    }

    /**
     * Returns the value of the first entry whose trimmed first part equals key, or null when text
     * or key is null, the split is empty or nothing matches. Parts after the second are joined
     * back with entry 31, so a value that contains the splitter comes back whole.
     */
    public static String findAttributeValue(String text, String key) {
        Preferences[] flags = Numbers.getFlags();
        if (text != null && key != null) {
            String[] entries = text.split(lookupTable[4]);
            if (CollectionUtil.isEmpty(entries)) {
                return null;
            } else {
                int length = entries.length;
                boolean skipCheck = flags == null;

                for (int index = 0; skipCheck || index < length; ++index) {
                    skipCheck = false;
                    String entry = entries[index];
                    String[] parts = entry.split(lookupTable[25]);
                    if (!CollectionUtil.isEmpty(parts) && key.equals(parts[0].trim())) {
                        String value = parts[1].trim();
                        boolean skipPartCheck = flags == null;

                        for (int part = 2; skipPartCheck || part < parts.length; ++part) {
                            skipPartCheck = false;
                            String piece = parts[part];
                            value = value + lookupTable[31] + piece;
                        }

                        return value;
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Goes through setManifest, so the signature line is written again after each append.
     */
    public void appendManifest(String text) {
        this.setManifest(this.getManifest() + text);
    }

    static {
        // Decodes the string table: each segment is prefixed by its length and xored with a rolling key.
        String[] strings = new String[39];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '9';
        int offset = -1;
        int seed = 16;
        boolean lastBlock = false;

        while (true) {
            ++offset;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;

            do {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = 'S';
                        break;
                    case 1:
                        mask = 'I';
                        break;
                    case 2:
                        mask = ' ';
                        break;
                    case 3:
                        mask = '\u001c';
                        break;
                    case 4:
                        mask = 'D';
                        break;
                    case 5:
                        mask = '.';
                        break;
                    default:
                        mask = 'Q';
                }

                chars[index] = (char)(chars[index] ^ (seed ^ mask));
                ++index;
            } while (index < chars.length);

            // Each decoded segment fills the next table slot in order; the loop handles two data
            // blocks, each with its own seed and first segment length, then stops.
            strings[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            segmentLength = '\n';
            offset = -1;
            seed = 14;
            lastBlock = true;
        }

        // The table is published only after every segment is decoded; workDir reads entry 18, so
        // it must be set after this.
        lookupTable = strings;
        workDir = Paths.get(lookupTable[18]);
    }
}
