package unnamed;

import app.core.Resolver;
import app.core.LoadMode;
import app.core.Settings;
import org.jogamp.vecmath.Point2f;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ImageRotator {

    private static final boolean ENABLED = true;
    private static final boolean DISABLED = false;
    private static final Consumer<Boolean> NO_OP_BOOLEAN_CONSUMER;
    private static final Consumer<Double> NO_OP_DOUBLE_CONSUMER;

    private final SourceItem item;
    private Path imagePath;
    private double angle;
    private Consumer<Boolean> enabledListener = NO_OP_BOOLEAN_CONSUMER;
    private Consumer<Double> angleListener = NO_OP_DOUBLE_CONSUMER;
    /**
     * Registered with the source item while attached.
     */
    Settings<SourceItem> settings = Settings.of(this);
    private MarkerListener leftAction = this::setLeftImage;
    private MarkerListener rightAction = this::setRightImage;
    private PageMarker rightImage;
    private PageMarker leftImage;
    //sonar:off
    //@formatter:off
    private static Marker[] pools;
    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        int decodedCount = 0;
        Marker[] markers = new Marker[5];
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        setPools(markers);
        int offset = -1;
        chunks: while (true) {
            int key = 65;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int mode = state;
                int initialState = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentSeed = seed;
                        limit = currentLimit;
                        if (currentLimit <= charIndex) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (mode) {
                                case 0:
                                    decoded[decodedCount++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    NO_OP_BOOLEAN_CONSUMER = flag -> {};
                                    NO_OP_DOUBLE_CONSUMER = number -> {};
                                    break chunks;
                                default:
                                    decoded[decodedCount++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            key = 32;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            state = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorSeed = seed;
                    char[] sourceChars = buffer;
                    int position = charIndex;
                    while (true) {
                        char[] targetChars = sourceChars;
                        int targetIndex = position;
                        int seedValue = xorSeed;
                        char original = sourceChars[position];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 52;
                                break;
                            case 1:
                                mask = 100;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 26;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 55;
                                break;
                            default:
                                mask = 100;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (seedValue ^ mask));
                        charIndex++;
                        if (seed != 0) {
                            decoding = 1;
                            break;
                        }
                        xorSeed = seed;
                        sourceChars = buffer;
                        position = seed;
                    }
                }
            }
        }
    }
    //@formatter:on
    //sonar:on

    public ImageRotator(SourceItem item, Path imagePath) {
        this.item = item;
        this.imagePath = imagePath;
        this.angle = Double.NaN;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getAngle() {
        return angle;
    }

    public boolean hasAngle() {
        return !Double.isNaN(angle);
    }

    public boolean isApplicable(ArgumentParser parser) {
        if (getSource() == null) {
            return DISABLED;
        }
        if (imagePath == null) {
            return DISABLED;
        }
        if (!imagePath.toFile().exists()) {
            return DISABLED;
        }
        if (hasAngle()) {
            return ENABLED;
        }
        if (Double.isNaN(parser.angle)) {
            return DISABLED;
        }
        return ENABLED;
    }

    public void detach(ImagePanel leftPanel, ImagePanel rightPanel) {
        leftPanel.removeMarkerListener(leftAction);
        rightPanel.removeMarkerListener(rightAction);
        getSource().unregister(settings);

        leftPanel.reset();
        rightPanel.reset();

        leftPanel.setImage((BufferedImage) null);
        rightPanel.setImage((BufferedImage) null);

        enabledListener = NO_OP_BOOLEAN_CONSUMER;
        angleListener = NO_OP_DOUBLE_CONSUMER;
        rightImage = null;
        leftImage = null;
    }

    public void attach(ImagePanel leftPanel, ImagePanel rightPanel, JButton applyButton,
            JLabel angleLabel) {
        enabledListener = applyButton::setEnabled;
        angleListener = angle -> angleLabel.setText(formatAngle(angle));
        getSource().register(settings);

        MediaContainer media = getSource().getMedia();
        if (media == null) {
            Log.logger.error(
                    strings[4]
                            + getSource().getName());
            return;
        }
        BufferedImage coverImage = media.getImage(Candidate.IMAGE);
        leftPanel.setImage(coverImage);
        PageMarker leftImage = new PageMarker(coverImage);
        double reflected = coverImage.getWidth() * normalizeAngle(Math.PI);
        leftImage.setPosition(new Point2f((float) reflected, 0));
        leftPanel.addMarker(leftImage, true);
        setLeftImage(leftImage);

        BufferedImage candidateImage = Resolver.DEFAULT.open(imagePath).readImage();
        rightPanel.setImage(candidateImage);
        PageMarker rightImage = new PageMarker(candidateImage);
        double angle = this.angle;
        if (Double.isNaN(angle)) {
            angle = 0;
        }
        double rotated = candidateImage.getWidth() * normalizeAngle(Math.PI + angle);
        rightImage.setPosition(new Point2f((float) rotated, 0));
        rightPanel.addMarker(rightImage, true);
        setRightImage(rightImage);

        leftPanel.addMarkerListener(leftAction);
        rightPanel.addMarkerListener(rightAction);
    }


    private static void debugDump(BufferedImage image, String name) {
    }

    private String formatAngle(Double value) {
        if (Double.isNaN(value)) {
            return strings[1];
        }
        int angle = (int) Math.toDegrees(value);
        return strings[7] + angle + "";
    }

    public boolean process(ArgumentParser parser) throws IOException {
        if (!Double.isNaN(parser.angle)) {
            angle = parser.angle;
        }
        if (!hasAngle()) {
            return false;
        }
        double angle = this.angle;


        var source = getSource();
        var dest = source.getPath().getParent();

        // copy source to mask folder prior to cover rotation
        if (parser.maskPath != null) {
            var relative = parser.inputPath.relativize(dest);
            var folder = parser.maskPath.resolve(relative);
            if (!copyTree(dest, folder, false)) {
                Log.logger.error(() -> MessageFormat.format(ImageRotator.strings[6], folder));
                return false;
            }
        }
        // copy source to reference folder prior to cover rotation
        if (parser.referencePath != null) {
            var relative = parser.inputPath.relativize(dest);
            var folder = parser.referencePath.resolve(relative);
            if (!copyTree(dest, folder, false)) {
                Log.logger.error(() -> MessageFormat.format(ImageRotator.strings[2], folder));
                return false;
            }
            source = new SourceItem(folder.resolve(getSource().getPath().getFileName()), null, true);
        }

        // first, crop the mask image before it is rotated
        var mask = Resolver.DEFAULT.open(imagePath).readImage();
        var excess = parser.threshold;
        var originalWidth = mask.getWidth();
        var originalHeight = mask.getHeight();
        var newHeight = (int) (originalWidth * excess);
        if (originalHeight < newHeight) {
            Log.logger.info(Checks.format(ImageRotator.strings[11], Double.valueOf(excess),
                    Integer.valueOf(originalWidth), Integer.valueOf(newHeight),
                    Integer.valueOf(originalWidth), Integer.valueOf(originalHeight)));
            Log.logger.info(ImageRotator.strings[10]);
        }
        mask = ImageLoader.crop(mask, 0, 0, originalWidth,
                Math.min(originalHeight, newHeight));
        if (mask == null) {
            throw new IOException(ImageRotator.strings[8]);
        }
        newHeight = mask.getHeight();
        debugDump(mask, String.valueOf(ImageRotator.strings[9]) + originalWidth + "" + newHeight);

        var currentWidth = source.getWidth();
        var currentHeight = source.getHeight();
        var originalSize = new Dimension(currentWidth, currentHeight);

        mask = rotate(mask, angle);
        originalHeight = mask.getHeight();
        debugDump(mask, String.valueOf(ImageRotator.strings[15]) + originalWidth + "" + originalHeight);

        var sourceMedia = source.getMedia();
        if (sourceMedia == null) {
            Log.logger.error(
                    ImageRotator.strings[13] + source.getName());
            return false;
        }
        var sourcePicture = sourceMedia.getPicture(Candidate.IMAGE);

        // draw the rotated mask on a black image of the source picture's size, scaled by the
        // same factor in both directions
        var scaled = new BufferedImage(sourcePicture.getWidth(), sourcePicture.getHeight(), mask.getType());
        var graphics = scaled.createGraphics();

        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, scaled.getWidth(), scaled.getHeight());

        var height = (double) scaled.getWidth() * mask.getHeight() / originalWidth;
        graphics.drawImage(mask, 0, 0, scaled.getWidth(), (int) height, 0, 0, originalWidth,
                mask.getHeight(), Color.black, null);
        graphics.dispose();
        mask = scaled;
        originalHeight = mask.getHeight();
        debugDump(mask, String.valueOf(ImageRotator.strings[14]) + originalWidth + "" + originalHeight);

        // overwrite the source image with the result
        var sourcePath = sourceMedia.getPath(Candidate.IMAGE);
        var sourceFile = sourcePath.toFile();
        if (!ImageLoader.write(mask, sourceFile, ImageFormat.fromFile(sourceFile))) {
            throw new IOException(ImageRotator.strings[0]
                    + sourceFile);
        }

        var thumbnail = ImageLoader.resize(mask, SourceKind.THUMBNAIL.getWidth(),
                SourceKind.THUMBNAIL.getHeight());
        var thumbnailPath = sourceMedia.getPath(Candidate.THUMBNAIL);
        var thumbnailFile = thumbnailPath.toFile();
        if (!ImageLoader.write(thumbnail, thumbnailFile, ImageFormat.fromFile(thumbnailFile))) {
            throw new IOException(ImageRotator.strings[3]
                    + thumbnailFile);
        }

        // reload the rewritten image and thumbnail
        source.update(LoadMode.RELOAD, Candidate.IMAGE);
        source.update(LoadMode.RELOAD, Candidate.THUMBNAIL);

        var iconImage = sourceMedia.deriveImage(Candidate.ICON, thumbnail);
        var iconFile = sourceMedia.getPath(Candidate.ICON).toFile();
        debugDump(iconImage, item.getName() + ImageRotator.strings[5]);
        if (!ImageLoader.write(iconImage, iconFile, ImageFormat.fromFile(iconFile))) {
            throw new IOException(ImageRotator.strings[3]
                    + iconFile);
        }

        var miniatureImage = sourceMedia.deriveImage(Candidate.MINIATURE, scaled);
        var miniatureFile = sourceMedia.getPath(Candidate.MINIATURE).toFile();
        debugDump(miniatureImage, item.getName() + ImageRotator.strings[17]);
        if (!ImageLoader.write(miniatureImage, miniatureFile,
                ImageFormat.fromFile(miniatureFile))) {
            throw new IOException(ImageRotator.strings[3]
                    + miniatureFile);
        }

        return ENABLED;
    }

    private BufferedImage rotate(BufferedImage mask, double angle) {
        return ImageLoader.rotate(mask, (float) normalizeAngle(angle));
    }

    private double normalizeAngle(double angle) {
        var revolutions = angle / (Math.PI * 2);
        return revolutions - Math.floor(revolutions);
    }

    private boolean copyTree(Path source, Path target, boolean onlyNewer) {
        FileOps.createDirectories(target, onlyNewer);
        var visitor = new TreeCopyVisitor(ImageRotator.this, source, target);
        try {
            Files.walkFileTree(source, visitor);
        } catch (IOException e) {
            Log.logger.error(
                    strings[12]);
            Log.logger.error(Log.stackTrace(e));
            return DISABLED;
        }
        return ENABLED;
    }

    void setLeftImage(PageMarker image) {
        leftImage = image;
        refresh();
    }

    void setRightImage(PageMarker image) {
        rightImage = image;
        refresh();
    }

    private void refresh() {
        var enabled = leftImage != null && rightImage != null;
        enabledListener.accept(enabled);
        if (enabled) {
            angle = RotationScriptEditor.rotationAngle(leftImage, rightImage);
            angleListener.accept(angle);
        }
    }

    public static Map<Boolean, List<ImageRotator>> groupByDirectory(
            ArgumentParser parser) throws IOException {
        try (var folderTree = Files.walk(parser.inputPath);) {
            var hierarchy = folderTree.filter(SourceItem.sourceFilter()).map(p -> new SourceItem(p, null, true))
                    .map(createFinder(parser.outputPath))
                    .collect(Collectors.groupingBy(r -> r.isApplicable(parser)));
            return hierarchy;
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    private static Function<SourceItem, ImageRotator> createFinder(Path path) {
        return i -> {
            var prefix = i.getName();
            var rot = (Path) null;
            try {
                rot = Files.walk(path).filter(p -> {
                    // either of two name suffixes is accepted
                    if (p.getFileName().toString().equalsIgnoreCase(prefix + strings[16]))
                        return ENABLED;
                    if (p.getFileName().toString().equalsIgnoreCase(prefix + strings[18]))
                        return ENABLED;
                    return DISABLED;
                }).findAny().orElse(null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }

            return new ImageRotator(i, rot);
        };
    }

    public SourceItem getSource() {
        return item;
    }

    public static void setPools(Marker[] markers) {
        pools = markers;
    }

    public static Marker[] getPools() {
        return pools;
    }
}
