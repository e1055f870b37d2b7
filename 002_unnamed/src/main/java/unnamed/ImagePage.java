package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Complex;
import geometry.Matrix;
import geometry.Point2;
import geometry.Rotation;
import geometry.Vec2;
import geometry.Vec3;
import geometry.Vector33;
import org.jogamp.vecmath.Vector4d;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An image placed on a page, with its calibration corners and its XML form.
 */
public class ImagePage {
    /**
     * Attribute-name constants, each bound in the static initializer to one entry of the string
     * table.
     */
    private static final String externalNameKey;
    private static final String originKey;
    private static final String sourcePoint4Key;
    private static final String sourcePoint3Key;
    private static final String sourcePoint2Key;
    private static final String sourcePoint1Key;
    private static final String rotationKey;
    private static final String reservedKey;
    private static final String sizeYKey;
    private static final String sizeXKey;
    private static final String dpiKey;
    private static final String titleKey;
    private static final String labelKey;
    private static final String rankKey;
    public static final String pageTag;
    public static final String stateKey;
    public static final String spareKey;
    public static final String extraKey;
    public static final String defaultTitle;
    public static final int defaultPixels = 512;
    public static final float defaultSize = 51.2F;
    private static final double defaultStart = 0.0;
    private static final double defaultOffset = 5.0;

    /**
     * Copied by copyFrom and compared by isEqualTo, but not otherwise read here.
     */
    private boolean valid = true;
    /**
     * Set by loadFromXml from the result of readCorners; isPending treats an uncalibrated page as
     * pending, so writeXml still writes it even without a path.
     */
    private boolean calibrated = true;
    private String label = null;
    private String title = null;
    private String comment = "";
    /** forward transform built from the source corners, and its inverse */
    @Nullable
    private Rotation forward = null;
    @Nullable
    private Rotation inverse = null;

    @Nullable
    private Path path = null;
    @Nullable
    private String externalName = null;
    /**
     * Still copied, compared, hashed and read by getRotation, even though it is deprecated.
     */
    @Deprecated
    @Nullable
    private Complex rotationVector = null;

    @Deprecated
    private double scale = 1;
    /**
     * Written by writeXml as two truncated integers; nothing here changes it after construction.
     */
    @Deprecated
    private Point2 origin = new Point2(0.0F, 0.0F);

    /**
     * Source points 1 and 3 are the 3D vectors and points 2 and 4 are the 2D pixel points;
     * computeTransform pairs them to build forward.
     */
    @NotNull
    private CornerSet sourceCorners = new CornerSet();
    @NotNull
    private CornerSet targetCorners = new CornerSet();

    /**
     * Used as the y value of both default 3D source corners in applyDimensions; NaN is allowed and
     * is then left out of the XML.
     */
    private double dpi;
    private ImageRequest size;
    /**
     * True only when loadFromXml found a finite width and height; the default size from the
     * constructor does not count.
     */
    private boolean hasSize = false;
    private int rank = 0;
    /**
     * Decides where getPathFor looks for the file; the constructor starts it at UNCONVERTED and
     * the copy constructor takes it from the other page.
     */
    @NotNull
    private ImageStatus state;


    public void setState(ImageStatus value) {
        this.state = value;
    }

    public ImageStatus getState() {
        return state;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    public boolean isCalibrated() {
        return calibrated;
    }

    /**
     * A page is pending while uncalibrated or not yet converted; writeXml uses this to write a
     * page that has no path.
     */
    public boolean isPending() {
        return !isCalibrated() || getState() == ImageStatus.UNCONVERTED;
    }

    public boolean isLocRaw() {
        return getState() == ImageStatus.LOC_RAW;
    }

    public boolean isPublished() {
        return getState() == ImageStatus.PUBLISHED;
    }

    /**
     * Same result as getScale2; both read the length of the first column of forward.
     */
    public double getScale() {return getScaleOf(forward);}

    public double getDefaultWidth() {return defaultSize;}

    public double getDefaultHeight() {return defaultSize;}

    /**
     * The source getters map point numbers to corner fields: 1 and 3 are the vectors, 2 and 4 are
     * the points.
     */
    public Vector33 getSourcePoint1() {return sourceCorners.vector1;}

    public Point2 getSourcePoint2() {return sourceCorners.point1;}

    public Vector33 getSourcePoint3() {return sourceCorners.vector2;}

    public Point2 getSourcePoint4() {return sourceCorners.point2;}

    public Vector33 getTargetPoint1() {return targetCorners.vector1;}

    public Vector33 getTargetPoint3() {return targetCorners.vector2;}

    public Point2 getTargetPoint2() {return targetCorners.point1;}

    public Point2 getTargetPoint4() {return targetCorners.point2;}

    /**
     * Target corners change only through these setters, resetTargetCorners and copyTargetToSource;
     * they do not feed the transform until copied into the source.
     */
    public void setTargetVectorA(Vector33 value) {targetCorners.setVectorA(value);}

    public void setTargetVectorB(Vector33 value) {targetCorners.setVectorB(value);}

    public void setTargetPointA(Point2 value) {targetCorners.setPointA(value);}

    public void setTargetPointB(Point2 value) {targetCorners.setPointB(value);}

    public boolean hasPath() {return path != null;}

    public String getLabel() {return label;}

    public String getTitle() {return title;}

    public String getExternalName() {return externalName;}

    public void setPath(Path path) {setPath(path, null);}

    public void setPath(Path path, Asset asset) {setPath(path, asset, false);}

    /**
     * With readDimensions set, the source corners and transform are rebuilt from the image file,
     * through readImageSize, which needs a non-null asset.
     */
    public void setPath(Path path, Asset asset, boolean readDimensions) {
        this.path = path;
        if (readDimensions) readImageSize(asset);
    }

    public Path getPath() {return path;}

    @Nullable
    public Path getPathFor(@Nullable Asset asset) {
        // UNCONVERTED images use the stored path as it is; PUBLISHED and LOC_RAW images resolve it
        // through the asset, and any other status, or a missing asset, gives null.
        switch (getState()) {
            default:
                return null;
            case UNCONVERTED:
                return getPath();
            case PUBLISHED:
            case LOC_RAW:
                return asset == null ? null : asset.resolvePath(getPath(), getState());
        }
    }

    @Nullable
    public String getFileName() {return hasPath() ? path.getFileName().toString() : null;}

    @Nullable
    public String getDisplayName() {
        return hasPath() ? PathUtils.deriveName(
                path.getFileName().toString(),
                strings[35]
        ) : null;
    }

    /**
     * Starts from a 512 by 512 pixel image: applyDefaultSize sets the source corners and builds
     * the transform, so forward and inverse are non-null after construction.
     */
    public ImagePage() {
        this.state = ImageStatus.UNCONVERTED;
        label = "";
        title = defaultTitle;
        rotationVector = new Complex(1.0F, 0.0F);

        rank = 0;
        hasSize = false;
        // The request starts as (0.0, 5.0), so dpi takes its width, 0.0, before applyDefaultSize
        // uses dpi for the corners.
        size = new ImageRequest(defaultStart, defaultOffset);
        dpi = size.getWidth();

        applyDefaultSize();

        // Setting the shared context affects every instance: it changes splitValues, makes
        // readCorners fail and makes computeTransform toggle the Preferences flag.
        if (!Preferences.isLoaded()) {
            setContext(new Preferences[2]);
        }
    }

    private boolean applyDefaultSize() {
        return applyDimensions(defaultPixels, defaultPixels);
    }

    /**
     * Returns false with no asset or no resolvable path; when the file's dimensions cannot be
     * read, it falls back to the 512 by 512 default instead of failing.
     */
    public boolean readImageSize(@Nullable Asset asset) {
        if (asset == null) return false;
        Path source = getPathFor(asset);
        if (CollectionUtil.isEmpty(source)) return false;

        Dimension dimension = ImageLoader.readDimensions(source.toFile());
        if (dimension == null) return applyDefaultSize();

        return applyDimensions(dimension.width, dimension.height);
    }


    /**
     * Rejects a zero or negative side with a logged error and no change; otherwise it replaces all
     * four source corners and forces a transform rebuild.
     */
    private boolean applyDimensions(
            int width, int height
    ) {
        if (width <= 0 || height <= 0) {
            Log2.logger.error(String.format(strings[39], width, height));
            return false;
        }
        // Example: a 512 by 512 image gives scaledWidth and scaledHeight 51.2, pixel corners (0,0)
        // and (511,511), and 3D corners (0, dpi, 0) and (-51.2, dpi, -51.2), matching defaultSize.
        final float scale = 10F;
        final float scaledWidth = width / scale;
        final float scaledHeight = height / scale;
        //set the source corners
        sourceCorners.point1 = new Point2(0.0F, 0.0F);
        sourceCorners.vector1 = new Vector33(0.0F, (float) dpi, 0.0F);
        sourceCorners.point2 = new Point2(width - 1.0F, height - 1.0F);
        sourceCorners.vector2 = new Vector33(-scaledWidth, (float) dpi, -scaledHeight);

        boolean force = true;
        updateTransform(force);

        return true;
    }

    /**
     * Only field initializers run before copyFrom, so forward and inverse stay null until
     * updateTransform is called.
     */
    public ImagePage(ImagePage page) {this.copyFrom(page);}

    public static ImagePage copyOf(ImagePage page) {
        ImagePage instance = new ImagePage();
        instance.copyFrom(page);
        return instance;
    }

    /**
     * Copies the corner sets, size, origin and rotation vector into new objects so the two pages
     * do not share them; comment, forward and inverse are not copied, so the caller must rebuild
     * the transform from the copied corners.
     */
    public void copyFrom(ImagePage other) {
        label = other.label;
        title = other.title;
        path = other.path;
        externalName = other.externalName;
        rotationVector = new Complex(other.rotationVector);
        origin = new Point2(other.origin);
        sourceCorners = new CornerSet(other.sourceCorners);
        targetCorners = new CornerSet(other.targetCorners);
        size = new ImageRequest(other.size);
        valid = other.valid;
        calibrated = other.calibrated;
        scale = other.scale;
        dpi = other.dpi;
        rank = other.rank;
        hasSize = other.hasSize;
        state = other.state;
    }

    public boolean hasSizeSet() {return hasSize;}

    public ImageRequest getSize() {return size;}

    public int getRank() {return rank;}

    /**
     * Trims the text, then splits it on tabs or spaces; whenever the strings[7] separator is
     * present, strings[11] matches are replaced by spaces and the check runs again. With a context
     * set, the replacement runs once before the first check, and a tab split falls through to the
     * space split.
     */
    private String[] splitValues(String value) {
        Preferences[] context = getContext();
        String[] values;
        value = value.trim();
        value = value.replaceAll("", "");
        // without a context the separator is checked before any replacement
        boolean checkSeparator = context == null;
        while (true) {
            if (checkSeparator) {
                if (!value.contains(strings[7])) {
                    if (value.contains("\t")) {
                        values = value.split("\t");
                        if (context == null) return values;
                    }
                    values = value.split(" ");
                    return values;
                }
            }
            value = value.replaceAll(strings[11], " ");
            checkSeparator = true;
        }
    }

    /**
     * Reads label, title, rank, state and path first, then corners, size, dpi and external name;
     * the transform is rebuilt only when all four corners were read, otherwise the previous one
     * stays.
     */
    public void loadFromXml(Element imageElement) {
        label = DomHelper.getString(imageElement, strings[44]);
        title = DomHelper.getString(imageElement, strings[3]);
        rank = DomHelper.getInt(imageElement, strings[23]);
        String path_file = DomHelper.getString(imageElement, strings[6]);
        String state = DomHelper.getString(imageElement, strings[45]);
        // State falls back to PUBLISHED, which is also the one state writeXml leaves out, so a
        // page written without a state reads back as PUBLISHED.
        this.state = CollectionUtil.enumOf(
                ImageStatus.class,
                state,
                ImageStatus.PUBLISHED
        );
        if (!CollectionUtil.isEmpty(path_file)) {
            setPath(Paths.get(path_file));
        }
        Element pageElement = (Element) imageElement
                .getElementsByTagName(strings[6])
                .item(0);
        // The comment is taken only when the first child element carries all three expected
        // attributes with the expected value.
        if (pageElement != null && pageElement.hasAttribute(strings[20])
                && pageElement.getAttribute(strings[0]).equals(strings[38])
                && pageElement.hasAttribute(strings[16])) {
            setComment(pageElement.getAttribute(strings[47]));
        }
        calibrated = false;
        calibrated = readCorners(imageElement);
        if (calibrated) {
            refreshTransform();
        }

        // Each side is read from its primary attribute and, when that is absent, from an alternate
        // one; NaN marks a missing value.
        double width = DomHelper.getDouble(imageElement, strings[26], Double.NaN);
        if (Double.isNaN(width)) {
            width = DomHelper.getDouble(imageElement, strings[8], Double.NaN);
        }
        double height = DomHelper.getDouble(imageElement, strings[12], Double.NaN);
        if (Double.isNaN(height)) {
            height = DomHelper.getDouble(imageElement, strings[4], Double.NaN);
        }

        hasSize = false;
        // If either side is missing or infinite, the earlier size is kept and hasSize stays false.
        if (Double.isFinite(width) && Double.isFinite(height)) {
            size = new ImageRequest(width, height);
            hasSize = true;
        }

        dpi = DomHelper.getDouble(imageElement, strings[22], Double.NaN);
        // With no dpi attribute, dpi falls back to the size width, which may be the constructor
        // default.
        if (Double.isNaN(dpi) && size != null) dpi = size.getWidth();

        String externalName = DomHelper.getString(imageElement, strings[5]);
        if (externalName != null) setExternalName(externalName);

    }

    public double getDpi() {return dpi;}

    public void setDpi(double dpi) {this.dpi = dpi;}

    public void refreshTransform() {updateTransform(true);}

    /**
     * Reads the four source corners in order 1, 2, 3, 4 and stops at the first one missing; each
     * parsed corner is stored before the check, so a failure can leave earlier corners replaced.
     * Any non-null context makes it fail after the first corner.
     */
    private boolean readCorners(Element imageElement) {
        Preferences[] context = getContext();
        Vector33 sourcePoint1 = parseVector3(DomHelper.getString(imageElement, strings[29]));
        if (sourcePoint1 != null) {
            sourceCorners.vector1 = sourcePoint1;
        }
        if (sourcePoint1 == null || context != null) {
            Log2.logger.error(strings[25] + this.label + strings[21]);
            return false;
        }

        Point2 sourcePoint2 = parsePoint2(DomHelper.getString(imageElement, strings[14]));
        if (sourcePoint2 != null) {
            sourceCorners.point1 = sourcePoint2;
        }
        if (sourcePoint2 == null || context != null) {
            Log2.logger.error(strings[2] + this.label + strings[19]);
            return false;
        }

        Vector33 sourcePoint3 = parseVector3(DomHelper.getString(imageElement, strings[24]));
        if (sourcePoint3 != null) {
            sourceCorners.vector2 = sourcePoint3;
        }
        if (sourcePoint3 == null || context != null) {
            Log2.logger.error(strings[2] + this.label + strings[40]);
            return false;
        }

        Point2 sourcePoint4 = parsePoint2(DomHelper.getString(imageElement, strings[37]));
        if (sourcePoint4 != null) {
            sourceCorners.point2 = sourcePoint4;
        }
        if (sourcePoint4 == null || context != null) {
            Log2.logger.error(strings[2] + this.label + strings[15]);
            return false;
        }

        return true;
    }

    /**
     * Needs at least two values for x and y; z is read only when a third is present and otherwise
     * stays at the Vector33 default. A non-numeric value throws NumberFormatException to the
     * caller.
     */
    private Vector33 parseVector3(String text) {
        String[] values = text != null ? splitValues(text) : null;
        if (!CollectionUtil.isEmpty(values)) {
            Vector33 corner = new Vector33();
            corner.x = Float.parseFloat(values[0].trim());
            corner.y = Float.parseFloat(values[1].trim());
            if (values.length > 2)
                corner.z = Float.parseFloat(values[2].trim());
            corner = TransformFactory.toVector33(corner);
            return corner;
        }
        return null;
    }

    /**
     * Returns null when fewer than two values are present; extra values are ignored.
     */
    private Point2 parsePoint2(String text) {
        String[] values = text != null ? splitValues(text) : null;
        if (values != null && values.length > 1) {
            Point2 corner = new Point2();
            corner.x = Float.parseFloat(values[0].trim());
            corner.y = Float.parseFloat(values[1].trim());
            return corner;
        }
        return null;
    }

    /**
     * The main attributes are written only for a page with a path or a pending page; the external
     * name is written in every case, and the corners and origin only when there is no external
     * name.
     */
    public void writeXml(Document document, Element image, int imageIndex) {
        if (path != null || isPending()) {
            Values.write(document, image, strings[17], String.valueOf(imageIndex));
            if (!CollectionUtil.isEmpty(label))
                Values.write(document, image, strings[50], label);
            Values.write(document, image, strings[31], strings[30]);
            Values.write(document, image, strings[18], getPath());
            // PUBLISHED is left out because loadFromXml restores it as the fallback.
            if (state != ImageStatus.PUBLISHED)
                Values.write(document, image, strings[33], state.name());
            if (Double.isFinite(dpi))
                Values.write(document, image, strings[43], String.valueOf(dpi));
            if (size != null && Double.isFinite(getSize().getWidth()))
                Values.write(document, image, strings[27], String.valueOf(getSize().getWidth()));
            if (size != null && Double.isFinite(getSize().getHeight()))
                Values.write(document, image, strings[48], String.valueOf(getSize().getHeight()));
            if (externalName == null) {
                String description;
                float x, y;

                // The 2D corners are rounded to three decimals and then truncated to int: 10.9997
                // becomes 11.0 and then 11, while 12.3456 becomes 12.346 and then 12.
                final long scale = 3;
                description = License2.format(getSourcePoint1());
                Values.write(document, image, strings[28], description);
                x = (float) (Math.round(getSourcePoint2().x * Math.pow(10.0, scale)) / Math.pow(10.0, scale));
                y = (float) (Math.round(getSourcePoint2().y * Math.pow(10.0, scale)) / Math.pow(10.0, scale));
                description = String.valueOf((int) x) + " " + String.valueOf((int) y);
                Values.write(document, image, strings[1], description);
                description = License2.format(getSourcePoint3());
                Values.write(document, image, strings[49], description);
                x = (float) (Math.round(getSourcePoint4().x * Math.pow(10.0, scale)) / Math.pow(10.0, scale));
                y = (float) (Math.round(getSourcePoint4().y * Math.pow(10.0, scale)) / Math.pow(10.0, scale));
                description = String.valueOf((int) x) + " " + String.valueOf((int) y);
                Values.write(document, image, strings[9], description);
                document.createElement(strings[34]);
                description = (int) origin.x + " " + (int) origin.y;
                Values.write(document, image, strings[36], description);
            }
        }
        if (externalName != null) {
            Values.write(document, image, strings[46], externalName);
        }
    }

    public void setComment(String value) {this.comment = value;}

    public String getComment() {return this.comment;}

    /**
     * For negative y the sign of y is flipped before atan2, so (0,1) and (0,-1) both give pi/2.
     */
    public double getRotation() {
        return rotationVector.y > 0 ? Math.atan2(rotationVector.y, rotationVector.x) : Math.atan2(-rotationVector.y, rotationVector.x);
    }

    public void resetTargetCorners() {targetCorners.reset();}

    /**
     * The copy must come before the reset, or the source would receive the reset values; the
     * forced rebuild makes forward follow the new source corners.
     */
    public void copyTargetToSource() {
        sourceCorners.copyFrom(targetCorners);
        resetTargetCorners();

        boolean force = true;
        updateTransform(force);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass())
            return false;
        return isEqualTo((ImagePage) object);
    }

    /**
     * Compares the same fields that hashCode hashes; state, comment, hasSize and the cached
     * transforms are left out, so two pages that differ only in state are equal.
     */
    public boolean isEqualTo(ImagePage imagePage) {
        if (imagePage == null) return false;
        return
                CollectionUtil.equal(valid, imagePage.valid) &&
                        CollectionUtil.equal(calibrated, imagePage.calibrated) &&
                        CollectionUtil.equal(origin, imagePage.origin) &&
                        CollectionUtil.equal(label, imagePage.label) &&
                        CollectionUtil.equal(title, imagePage.title) &&
                        CollectionUtil.equal(path, imagePage.path) &&
                        CollectionUtil.equal(externalName, imagePage.externalName) &&
                        CollectionUtil.equal(rotationVector, imagePage.rotationVector) &&
                        CollectionUtil.equal(scale, imagePage.scale) &&
                        CollectionUtil.equal(sourceCorners, imagePage.sourceCorners) &&
                        CollectionUtil.equal(targetCorners, imagePage.targetCorners) &&
                        CollectionUtil.equal(dpi, imagePage.dpi) &&
                        CollectionUtil.equal(size, imagePage.size) &&
                        CollectionUtil.equal(rank, imagePage.rank);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                valid,
                calibrated,
                origin,
                label,
                title,
                path,
                externalName,
                rotationVector,
                scale,
                sourceCorners,
                targetCorners,
                dpi,
                size,
                rank);
    }

    /**
     * A relative path is resolved against the asset's directory; an absolute one is returned as it
     * is.
     */
    public Path resolveAbsolutePath(Asset asset) {
        Path targetPath = getPathFor(asset);
        if (CollectionUtil.isEmpty(targetPath)) return null;

        return targetPath.isAbsolute()
                ? targetPath
                : asset.getDirectory().resolve(targetPath);
    }

    /**
     * An UNCONVERTED image counts as deleted without touching any file; otherwise it deletes the
     * resolved file, and a missing path or an IOException, which is logged, gives false.
     */
    public boolean deleteFile(Asset asset) {
        if (getState() == ImageStatus.UNCONVERTED) return true;
        Path targetPath = getPathFor(asset);
        try {
            if (CollectionUtil.isEmpty(targetPath)) return false;
            Files.delete(targetPath);
        } catch (IOException e) {
            Log2.logger.error(Log2.stackTraceOf(e));
            return false;
        }
        return true;
    }

    /**
     * With force false, it rebuilds only when forward was never built, so callers that change
     * source corners must pass true; inverse is always recomputed together with forward.
     */
    public @NotNull void updateTransform(boolean force) {
        if (force || forward == null) {
            forward = computeTransform(getSourcePoint2(), getSourcePoint4(), getSourcePoint1(), getSourcePoint3());
            inverse = MatrixUtil.invert(forward);
        }
    }

    /**
     * @param tp2 source point 2
     * @param tp4 source point 4
     * @param sp1 source point 1
     * @param sp3 source point 3
     */
    protected static @NotNull Rotation computeTransform(Point2 tp2, Point2 tp4, Vector33 sp1, Vector33 sp3) {
        // The rows hold the equations a*x - b*z + c = u and b*x + a*z + d = v for the x and z of
        // sp1 and sp3, where (u, v) are the pixel coordinates of tp2 and tp4 in the vector below.
        Matrix matrix = new Matrix();
        Matrix normalizedMatrix;
        Vector4d worldVector;
        Vector4d worldVectorRotated;

        matrix.m00 = sp1.getX();
        matrix.m01 = -sp1.getZ();
        matrix.m02 = 1;
        Preferences[] context = getContext();
        matrix.m10 = sp1.getZ();
        matrix.m11 = sp1.getX();
        matrix.m13 = 1;
        matrix.m20 = sp3.getX();
        matrix.m21 = -sp3.getZ();
        matrix.m22 = 1;
        matrix.m30 = sp3.getZ();
        matrix.m31 = sp3.getX();
        matrix.m33 = 1;

        normalizedMatrix = MatrixUtil.normalize(matrix);

        worldVector = new Vector4d(tp2.getX(), tp2.getY(), tp4.getX(), tp4.getY());
        worldVectorRotated = new Vector4d(worldVector);
        normalizedMatrix.transform(worldVectorRotated);

        // The four resulting values a, b, c, d fill a scale-rotation-translation matrix [a -b c; b
        // a d; 0 0 1], so getScaleOf reads the scale as sqrt(a*a + b*b).
        Rotation transform = new Rotation();
        transform.m00 = worldVectorRotated.x;
        transform.m01 = -worldVectorRotated.y;
        transform.m02 = worldVectorRotated.z;
        transform.m10 = worldVectorRotated.y;
        transform.m11 = worldVectorRotated.x;
        transform.m12 = worldVectorRotated.w;
        transform.m22 = 1;

        // with a context set, the shared flag is toggled
        if (context != null) Preferences.setEnabled(!Preferences.isLoaded());

        return transform;
    }

    public double getScale2() {return getScaleOf(forward);}

    /**
     * Example: m00 = 3 and m10 = 4 give a scale of 5.
     */
    private static double getScaleOf(Rotation forward) {
        return Math.sqrt(forward.m00 * forward.m00 + forward.m10 * forward.m10);
    }

    /**
     * Returns a zero vector when inverse was never built; otherwise it maps a screen point back to
     * page x and z and returns it as (x, 0, z), matching the 3D corners used to build the
     * transform.
     */
    public @NotNull Vec3 toTargetPoint(double screenX, double screenY) {
        if (inverse == null) return new Vec3();
        Vec3 vector = new Vec3(screenX, screenY, 1.0);
        boolean force = false;
        updateTransform(force);
        inverse.transform(vector);
        return new Vec3(vector.x, 0.0, vector.y);
    }

    /**
     * With no forward transform, the projected coordinates are returned unchanged.
     */
    public Vec2 toSourcePoint(Vec3 vec) {
        vec = TransformFactory.projectVec3(vec);
        if (forward != null) forward.transform(vec);
        return new Vec2(vec.x, vec.y);
    }

    /**
     * Reverses toSourcePoint: a pixel point goes through inverse, when present, and is then
     * unprojected back to 3D.
     */
    public Vec3 toDocumentPoint(Vec2 sourcePoint) {
        Vec3 targetPoint = new Vec3(sourcePoint.x, sourcePoint.y, 1.0);
        if (inverse != null) inverse.transform(targetPoint);
        return TransformFactory.unprojectVec3(targetPoint);
    }

    public void setSizeWidth(double value) {size.setWidth(value);}

    public void setSizeHeight(double value) {size.setHeight(value);}

    /**
     * Copies the values into the existing size object instead of keeping the caller's object.
     */
    public void setSize(ImageRequest size) {this.size.set(size);}

    public static BufferedImage loadThumbnail(Path imagePath) {
        return ImageLoader.scale(ImageLoader.read(imagePath), 1024);
    }

    public static void setContext(Preferences[] context) {ImagePage.context = context;}

    public static Preferences[] getContext() {return context;}

    /**
     * Shared by every instance and every thread; a non-null value changes splitValues, readCorners
     * and computeTransform.
     */
    private static Preferences[] context;

    private static final String[] strings;


    static {
        // The context starts out null before the string table is filled and the constants are
        // bound.
        ImagePage.setContext(null);

        // decodes the string table: two blocks of length-prefixed chunks,
        // each chunk XOR-ed with the block key and a seven-step mask
        strings = new String[51];
        int index = 0;
        String TAG = "";
        int tagLength = "".length();
        int startLength = 4;
        int startChar = -1;
        int key = 59;
        boolean lastBlock = false;

        while (true) {
            startChar++;
            char[] marker = TAG.substring(startChar, startChar + startLength).toCharArray();
            int i = 0;
            do {
                marker[i] = (char) (marker[i] ^ (key ^ switch (i % 7) {
                    case 0 -> 25;
                    case 1 -> 16;
                    case 2 -> 4;
                    case 3 -> 68;
                    case 4 -> 85;
                    case 5 -> 17;
                    default -> 77;
                }));
                i++;
            } while (i < marker.length);
            strings[index++] = new String(marker).intern();
            if ((startChar += startLength) < tagLength) {
                startLength = TAG.charAt(startChar);
                continue;
            }
            if (lastBlock) {
                break;
            }
            TAG = "";
            tagLength = "".length();
            startLength = 12;
            startChar = -1;
            key = 13;
            lastBlock = true;
        }

        // Binds each public and private key constant to its table entry; the table must be fully
        // filled before these lines run.
        extraKey = strings[10];
        externalNameKey = strings[5];
        labelKey = strings[44];
        rankKey = strings[23];
        sourcePoint3Key = strings[24];
        originKey = strings[36];
        sourcePoint2Key = strings[14];
        spareKey = strings[42];
        defaultTitle = strings[13];
        reservedKey = strings[41];
        pageTag = strings[6];
        sizeXKey = strings[26];
        rotationKey = strings[32];
        stateKey = strings[45];
        sourcePoint1Key = strings[29];
        sizeYKey = strings[12];
        sourcePoint4Key = strings[37];
        dpiKey = strings[22];
        titleKey = strings[3];
    }
}
