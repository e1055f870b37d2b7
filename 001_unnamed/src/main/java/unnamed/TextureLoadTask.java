package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import core.ImageResource;
import app.core.ImageWriter;
import app.core.Picture;
import core.PublishTarget;
import core.TextureSource;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

/**
 * Class storing all data relevant to a loading task.
 */
class TextureLoadTask {
    final String name;

    /**
     * The current illusion being processed.
     */
    @NonNull
    private final Illusion owner;

    private CompletableFuture<Void> pending;

    /**
     * Identifiers of the image to draw.
     */
    final Candidate colorType;
    @NonNull
    final Candidate maskType;
    final Candidate depthType;
    /**
     * The original image type.
     */
    @NonNull
    final Candidate originalType;
    @NonNull
    private final Candidate containerLogicType;
    private final MediaContainer pack;
    boolean logEnabled;
    private final long startTime;
    private final String logFormat;
    private long elapsed;

    /**
     * Creates a new TextureLoadTask for the given illusion and container.
     *
     * @param owner     An illusion instance: retrieve layerwise callbacks from this illusion.
     * @param pack      A container model that will be read to build the textures.
     * @param imageType The image type of this task.
     * @param mark      A value included in the timing messages.
     */
    TextureLoadTask(@NonNull Illusion owner, @NonNull MediaContainer pack, @NonNull Candidate imageType, long mark) {
        this.owner = Objects.requireNonNull(owner);
        this.elapsed = mark;
        this.pack = Objects.requireNonNull(pack);
        this.name = pack.getInfo().getTitle();
        this.logFormat = Checks.format(messages[11], name, elapsed);

        this.containerLogicType = Objects.requireNonNull(imageType);

        this.colorType = Candidate.COLOR.with(DisplaySettings.current().colorVariant());
        this.depthType = Candidate.DEPTH.with(DisplaySettings.current().depthVariant());

        this.maskType = imageType.with(SourceKind.Z);
        this.originalType = containerLogicType.with(SourceKind.ORIG);
        startTime = System.currentTimeMillis();
    }

    /**
     * Action to be executed when all layers have finished drawing.
     *
     * @return A future indicating whether the layer visibility of the image has been changed.
     */
    CompletableFuture<Boolean> finish() {
        Log.timing(
                Checks.format(messages[12], name, elapsed, containerLogicType.toString()
                ), startTime);

        return pending.exceptionally(th -> {
            Log.timing(Checks.format(messages[0], name, elapsed), startTime);
            Log.logger.error(messages[2], name, Log.describe(th));

            return null;
        }).thenApplyAsync(aVoid -> {
            boolean
                    newVisibleChanged = owner.getState().visibilityChanged();

            Log.logger.debug(Checks.format(messages[13], pack.getInfo().getSummary(), owner.getSummary()));
            Log.logger.debug(Checks.format(messages[9], pack.getInfo().getRatio()));

            Log.timing(Checks.format(messages[5], name, elapsed), startTime);
            return newVisibleChanged;
        });
    }

    /**
     * Schedule tasks used to build the textures for the given illusion and container.
     *
     * @param zoomAction  An optional zoom action to wait for, may be null.
     * @param userCommand The command passed on to the illusion once the textures are loaded.
     */
    void schedule(ZoomAction zoomAction, UserCommand userCommand) {
        boolean skipAnimation = ImageMetadata.isAnimationSkipped();

        // Start loading the pallete mask as an async task.
        Picture paletteIndexedMaskImage = pack.getPicture(maskType);
        CompletableFuture<Texture> palleteMaskFlow = owner.loadTexture(paletteIndexedMaskImage);

        // Wait for the zoom action if there is one, otherwise create a dummy task.
        CompletableFuture<?> waitForAnimation;
        if (zoomAction != null) {
            waitForAnimation = logAfter(messages[1], zoomAction);
            palleteMaskFlow = palleteMaskFlow.thenApply(mask -> {
                zoomAction.advance(5.0f);
                return mask;
            });
            if (skipAnimation) {
                waitForAnimation = CompletableFuture.completedFuture(false);
            }
        } else {
            waitForAnimation = CompletableFuture.completedFuture(false);
        }

        // Hand the results to the illusion once both the mask and the zoom action are done.
        String newFormat = Checks.format(logFormat, messages[8]);
        pending = CompletableFuture
                .allOf(
                        logAfter(
                                newFormat,
                                palleteMaskFlow
                        ),
                        waitForAnimation
                )
                .thenApply(v -> owner.apply(userCommand, containerLogicType, zoomAction, pack))
                .thenAccept(v -> Log.timing(Checks.format(logFormat, messages[3]), startTime)).exceptionally(th -> {
                    Log.logger.error(messages[4], Log.describe(th));
                    return null;
                });
    }

    /**
     * Loads the color texture.
     *
     * @return The color image writer, or null if it is not loaded.
     */
    @Nullable
    ImageWriter exportTexture() {
        ImageWriter imageResult = null;

        if (DisplaySettings.isEnabled()) {
            if (pack.has(colorType)) {
                imageResult = buildTexture(colorType, colorType.getTarget());
                String newFormat = Checks.format(logFormat, messages[7] + colorType.toString());

                final ImageWriter texture = imageResult;

                pending = pending
                        .thenCompose(v -> {
                            return texture.load();
                        })
                        .thenAccept(v -> {
                            owner.refresh();
                        });

                chain(newFormat);
            }
        }

        return imageResult;
    }

    /**
     * Loads the original image and attaches it to the owner.
     *
     * @return The original image, or null if it is not loaded.
     */
    @Nullable
    public Picture exportImage() {
        Picture toRelease = null;

        if (DisplaySettings.advancedOptions) {
            if (pack.has(originalType)) {
                String newFormat = Checks.format(logFormat, messages[10] + originalType);

                toRelease = pack.getPicture(originalType).attach(owner);

                final Picture img = toRelease;

                pending = pending
                        .thenCompose(v -> {
                            return owner.accept((ImageResource) img) ? img.load() : CompletableFuture.completedFuture(null);
                        })
                        .thenAccept(v -> {
                        });

                chain(newFormat);
            }
        }

        return toRelease;
    }

    /**
     * Loads the depth image and attaches it to the owner.
     *
     * @return The depth image, or null if it is not loaded.
     */
    @Nullable
    public Picture exportDepth() {
        boolean showStatus = !ImageMetadata.isQuiet();

        if (owner.getObserver() != null) {
            owner.getObserver().detach(owner);
        }
        owner.getState().setDepthLoaded(false);

        if (DisplaySettings.isEnabled()) {
            if (pack.has(depthType)) {
                Picture toRelease = pack.requestPicture(depthType);
                String newFormat = Checks.format(Checks.format(logFormat, messages[7] + depthType),
                        depthType.toString());

                if (toRelease.isAvailable()) {
                    pending = pending
                            .thenCompose(
                                    v -> {
                                        return toRelease.load();
                                    }
                            )
                            .thenAccept(
                                    v -> owner.getState().setDepthLoaded(true)
                            );

                    chain(newFormat);

                    if (showStatus) {
                        Log.logger.debug(messages[6], toRelease);
                    }
                } else {

                    Log.logger.debug(messages[6], toRelease);
                }

                return toRelease.attach(owner);
            }
        }

        return null;
    }

    /**
     * Creates the texture writer for the given image type.
     *
     * @param at  The image type to read from the container.
     * @param dst The target of the texture.
     * @return The texture writer.
     */
    private ImageWriter buildTexture(Candidate at, PublishTarget dst) {
        TextureSource doc = TextureSource.of(pack.getSource(at), dst);
        ImageWriter imageTex = Illusion.FACTORY.create(doc);

        return imageTex;
    }

    private <T> CompletableFuture<T> logAfter(String message, CompletableFuture<T> chained) {
        if (logEnabled) {
            return chained.thenApply(result -> {
                Log.timing(message, startTime);
                return result;
            });
        }
        return chained;
    }

    /**
     * Appends a timing message to the pending chain.
     *
     * @param message The message to log.
     * @return The new pending chain.
     */
    private CompletableFuture<Void> chain(String message) {
        return pending = logAfter(message, pending);
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[14];
        int count = decode(decoded, 0, "", 'C', 126);
        decode(decoded, count, "", '6', 84);
        messages = decoded;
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
                return 64;
            case 1:
                return 113;
            case 2:
                return 47;
            case 3:
                return 23;
            case 4:
                return 121;
            case 5:
                return 47;
            default:
                return 6;
        }
    }
}
