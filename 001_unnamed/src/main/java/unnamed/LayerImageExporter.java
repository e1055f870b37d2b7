package unnamed;

import annotations.NonNull;

import app.core.ImageBuffer;
import core.PackEncoder;
import app.core.Picture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

/**
 * Exports the images of a pack into an output directory.
 */
public class LayerImageExporter {
    public static final String OUTPUT_TAG;

    /**
     * Receives messages about skipped images. This class only uses the {@link Reporter#report(String)} method.
     */
    @NonNull
    private Reporter settings = DefaultLogSink.INSTANCE;

    /**
     * The data of the last export.
     */
    private ExportData writer;


    /**
     * Writes the data of the given item next to the output directory using the legacy locator.
     *
     * @param canvas The item being exported.
     * @param parent The target file chosen for the export.
     * @return An ExportResult describing the result. SUCCESS if successful.
     */
    public ExportResult exportLegacy(Item3 canvas, File parent) {
        ExportResult resultCode;

        resultCode = validateSource(canvas, parent);
        if (resultCode != ExportResult.SUCCESS) {
            return resultCode;
        }

        Path outPath = canvas.getPath();

        writer = ExportData.retarget(
                new ExportData(parent.toPath(), outPath, null, true, LocatorMode.LOCATOR_LEGACY), parent.toPath());

        if (!writer.writeEntries((List) null)) {
            return ExportResult.ERROR_DATA_CREATION_FAILED;
        }

        if (!ExportData.writeDescriptor(canvas, parent.toPath().getParent(), false)) {
            return ExportResult.ERROR_WRITING_TO_FILE_FAILED;
        }

        return ExportResult.SUCCESS;
    }

    /**
     * Writes the images of the item's pack to the output directory and then the data of the item.
     *
     * @param canvas The item that owns the pack being exported. If the pack is not available
     *               ExportResult.ERROR_PACK_UNAVAILABLE is returned.
     * @param parent The target file chosen for the export.
     * @return An ExportResult describing the result. SUCCESS if successful.
     */
    public ExportResult exportFromPack(Item3 canvas, File parent) {
        ExportData data;
        PackNode parentNode;
        String rname;
        Path rootPath;
        MediaContainer pack;

        ExportResult resultCode = validateSource(canvas, parent);
        if (resultCode != ExportResult.SUCCESS) {
            return resultCode;
        }

        pack = canvas.getMediaContainer();
        if (pack == null) {
            return ExportResult.ERROR_PACK_UNAVAILABLE;
        }

        if (!pack.isExportable()) {
            return ExportResult.ERROR_INVALID_SOURCE;
        }

        rname = pack.getLocator().getNamespace();

        PackEncoder encoder =
                PackEncoder.of(pack.getContents(false), null);

        rootPath = outputDirFor(false, parent);

        data = encoder.toExportData();

        if (!data.prepare()) {
            return ExportResult.ERROR_DATA_CREATION_FAILED;
        }

        if (data.getPack() == null) {
            return ExportResult.ERROR_PACK_UNAVAILABLE;
        }
        parentNode = data.getRoot();
        Log.logger.debug(messages[4], parentNode::describe);

        writer = ExportData.retarget((BaseExportData) data, parent.toPath());

        if (exportLayers(rootPath, data, parentNode, rname, settings) != ExportResult.SUCCESS) {
            return ExportResult.ERROR_DATA_CREATION_FAILED;
        }

        if (!ExportData.writeDescriptor(canvas, parent.toPath().getParent(), true)) {
            return ExportResult.ERROR_WRITING_TO_FILE_FAILED;
        }

        return ExportResult.SUCCESS;
    }

    /**
     * Checks the source of the item and makes sure the output directory can be created.
     *
     * @param instance The item that should be exported.
     * @param parent   The target file chosen for the export.
     * @return An ExportResult describing the result. SUCCESS if successful.
     */
    public static ExportResult validateSource(Item3 instance, File parent) {
        boolean isLegacy;
        Path outputPath;
        File sourcePath = instance.getPath().toFile();

        isLegacy = Item3.FILE_TYPE.accepts(sourcePath);

        if (!isLegacy) {
            Log.logger.error(messages[1], sourcePath);

            return ExportResult.ERROR_INVALID_SOURCE;
        }

        outputPath =
                resolveOutputPath(isLegacy, sourcePath, parent);

        if (!Checks.isAbsent(outputPath)) {
            if (FileOps.createDirectories(outputPath, false)) {
                Log.logger.debug(messages[5], sourcePath, parent);

                return ExportResult.SUCCESS;
            }
        }

        return ExportResult.ERROR_CREATE_OUT_DIR;
    }

    /**
     * Returns the directory to which the images should be exported.
     *
     * @param isLegacy   whether the source was accepted as the item's own file type
     * @param sourcePath The path to the file being exported.
     * @param parent     The target file chosen for the export.
     * @return The output directory, or null if none could be determined.
     */
    protected static Path resolveOutputPath(boolean isLegacy, File sourcePath, File parent) {
        Path outputRoot = null;

        if (Checks.isUnset(parent)) {
            if (!isLegacy) {
                return resolveDirectoryPath(outputRoot, sourcePath, parent);
            }
            parent = sourcePath.toPath().getParent().toFile();
            return outputRoot;
        }

        if (isLegacy && sourcePath.getParent().equalsIgnoreCase(parent.getParent())) {
            // Source and target share a folder
            FileOps.prepare(sourcePath, true);
            outputRoot = parent.toPath();
        } else if (!ExtensionFilter.DEFAULT.accept(parent)) {
            outputRoot = outputDirFor(false, parent);
        } else {
            outputRoot = parent.toPath();
        }

        return outputRoot;
    }

    /**
     * Returns the given path for directory sources, otherwise the output directory one level above the source.
     *
     * @param outputRoot The path returned for directory sources.
     * @param sourcePath The path to the file being exported.
     * @param parent     The target file chosen for the export.
     * @return The output directory.
     */
    protected static Path resolveDirectoryPath(Path outputRoot, File sourcePath, File parent) {
        if (sourcePath.isDirectory()) {
            sourcePath.toPath().resolve(sourcePath.getName() + Item3.FILE_TYPE.getExtension()).toFile();
            return outputRoot;
        }

        outputRoot = outputDirFor(true, sourcePath);
        outputRoot.toFile();

        return outputRoot;
    }

    /**
     * Returns the output directory to create for the given source file.
     *
     * @param isLegacy   whether to go up one more directory level
     * @param sourcePath The path to the file being exported.
     * @return The path to the output directory
     */
    public static Path outputDirFor(boolean isLegacy, File sourcePath) {
        return isLegacy ?
                sourcePath.toPath().getParent().getParent().resolve(messages[0]) :
                sourcePath.toPath().getParent().resolve(messages[0]);
    }

    /**
     * Exports all images under parent.
     *
     * @param nonmaskOutPath The path to the output folder.
     * @param data           The export data, its pack must be available.
     * @param parent         The root node whose children should be exported.
     * @param rname          The resource locator namespace
     * @param render         Receives messages about skipped images.
     * @return SUCCESS if successful, otherwise the error of the export.
     */
    private static ExportResult exportLayers(
            @NonNull Path nonmaskOutPath,
            @NonNull ExportData data,
            @NonNull PackNode parent,
            String rname,
            @NonNull Reporter render) {

        MediaContainer contents = null;
        if ((contents = data.getPack()) == null) {
            return ExportResult.ERROR_PACK_UNAVAILABLE;
        }

        List<Candidate> discoveredImages;
        // The default candidates are left out when the root content skips them
        discoveredImages = ((PackContent) parent.getContent()).skipsDefaults() ?
                Checks.listOf() :
                Checks.listOf(Candidate.PRIMARY, Candidate.SECONDARY, Candidate.TERTIARY, Candidate.QUATERNARY);
        parent.visit(tree -> {
            Object content = tree.getContent();
            if (content instanceof RawImageNode) {
                RawImageNode mask = (RawImageNode) content;
                if (!mask.isIgnored()) {
                    // Drop its type from the list and point the node at the output folder
                    Candidate maskCandidate = mask.getData();
                    discoveredImages.remove(maskCandidate);
                    mask.setTarget(nonmaskOutPath.resolve(mask.getFile().getName()).toFile());
                }
            }
        });
        // Write the images
        ExportResult ret = writeImages(
                data,
                discoveredImages,
                nonmaskOutPath,
                rname,
                render);

        return ret;
    }

    /**
     * Writes one JPG image for each listed candidate.
     *
     * @param data       The export data.
     * @param exclusions The candidates to write.
     * @param assetRoot  The path to the output folder.
     * @param rname      The resource pack locator namespace
     * @param render     Receives a message for each candidate that has no usable images.
     * @return SUCCESS if successful, ERROR_AT_LEAST_ONE_MASK if any image failed to be created.
     */
    private static ExportResult writeImages(
            @NonNull ExportData data,
            @NonNull List<Candidate> exclusions,
            Path assetRoot,
            String rname,
            @NonNull Reporter render) {
        MediaContainer src = null;
        if ((src = data.getPack()) == null) {
            return ExportResult.ERROR_PACK_UNAVAILABLE;
        }
        if (exclusions.isEmpty()) {
            return ExportResult.SUCCESS;
        }

        ExportResult retCode = ExportResult.SUCCESS;

        for (Candidate type : exclusions) {
            Candidate variant = type.with(false);

            Picture fullImg = src.getPicture(variant);

            ImageBuffer depth = src.getBuffer(variant.with(Channel.DEPTH));

            if (!fullImg.isAvailable() || depth == null) {
                render.report(messages[3]);
                continue;
            }

            BufferedImage image = MediaContainer.renderMask(
                    (type), fullImg.getImage(), depth,
                    ImageFormat.JPG
            );
            if (image == null) {
                Log.logger.error(messages[2] + type);
                retCode = ExportResult.ERROR_AT_LEAST_ONE_MASK;
                continue;
            }

            // Write the images
            ImageLoader.save(
                    image,
                    // Get the file path
                    assetRoot.resolve(
                            src.getLocator().fileName(type, rname, ImageFormat.JPG)
                    )
            );
        }

        return retCode;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int count = decode(decoded, 0, "", '\u0003', 93);
        decode(decoded, count, "", '\u001e', 85);
        messages = decoded;
        OUTPUT_TAG = messages[6];
    }

    /**
     * Decodes the length-prefixed chunks of an encoded blob into the given array.
     *
     * @return the number of entries filled so far
     */
    private static int decode(String[] target, int count, String blob, int firstLength, int key) {
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= key ^ mask(index);
            }
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= blob.length()) {
                return count;
            }
            chunkLength = blob.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 12;
            case 1:
                return 116;
            case 2:
                return 90;
            case 3:
                return 110;
            case 4:
                return 1;
            case 5:
                return 118;
            default:
                return 56;
        }
    }
}
