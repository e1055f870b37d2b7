/*
 * Wraps one Shape3D in a BranchGroup and drives its shader through a shared ShaderFactory, using
 * parameter names taken from a static lookup table. The no-argument constructor builds the
 * appearance, creates the parameter handles, sets starting values and attaches the shape. The
 * other constructors call it first and then fill an IndexFile and the geometry, either from a
 * PointSet or from a list of NodeKeys. Point size and antialiasing live in one static
 * PointAttributes shared by all appearances made here, and an AppContext change listener keeps
 * them up to date. Instance setters then push per-holder values such as point style, depth,
 * overlay material and marking into the shader.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Vector4d;
import org.jogamp.vecmath.Color3f;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

// 指定されたGeometryInfoからShape3Dを生成・保持するBranchGroup
public class ShapeHolder extends BranchGroup {

    private static final float unitScale = 1.0F;
    private static final boolean antialiasDefault = false;
    protected static final PointAttributes pointAttributesA;
    protected static final PointAttributes pointAttributesB;
    protected static final PointAttributes pointAttributesC;
    /**
     * Attached to the appearance from createAppearance, so a change to its size or antialiasing
     * reaches every holder at once.
     */
    protected static final PointAttributes pointAttributes;
    protected static final double inversePi = 0.31830987334251404;
    private static final String typeName;
    private static final String kindName;
    /**
     * These name constants are filled from lookupStrings in the static initializer, after both
     * decoding runs have completed.
     */
    public static final String stateName;
    @NotImplemented
    @Deprecated
    public static final String legacyNameA;
    @NotImplemented
    @Deprecated
    public static final String legacyNameB;
    public static final String pickName;
    public static final String labelName;
    public static final String idName;
    private ShaderAppearance appearance;
    /**
     * setGeometryInfo sets this to the PointSet's vertexCount, or to 0 when the PointSet is null.
     */
    private int flags;
    /**
     * Stays null after the no-argument constructor; the two other constructors each create one.
     */
    private IndexFile indexFile;
    private Shape3D shape;
    /**
     * detach cancels it without interrupting, when it is not null.
     */
    private ScheduledFuture<?> pendingTask;
    private boolean enabled;
    /**
     * The constructor creates it; setPointSizeParameter creates it again only if it is null.
     */
    private ShaderAttribute pointSizeAttr;
    /**
     * updatePosition compares against this; while it is null, any non-null position counts as
     * above.
     */
    private Vector4d lastPoint;
    private ShaderAttribute positionAttr;
    private ShaderAttribute widthAttr;
    private ShaderAttribute alphaAttr;
    private ShaderAttribute heightAttr;
    private ShaderAttribute rotationAttr;
    private ShaderAttribute countAttr;
    private ShaderAttribute depthAttr;
    /**
     * Loaded once in the static block, and used by every constructor and most setters.
     */
    private static ShaderFactory appearanceFactory;
    /**
     * Holds 38 entries, filled by two decoding runs; shader parameter names and the name constants
     * are read from it by index.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[38];
        // The first run starts at slot 0 and returns the next free slot, so the second run appends
        // directly after it.
        int count = decodeStrings("", '\f', 116, strings, 0);
        decodeStrings("", '\u0016', 77, strings, count);
        lookupStrings = strings;
        stateName = lookupStrings[23];
        kindName = lookupStrings[22];
        legacyNameA = lookupStrings[17];
        legacyNameB = lookupStrings[14];
        typeName = lookupStrings[24];
        pickName = lookupStrings[34];
        labelName = lookupStrings[10];
        idName = lookupStrings[12];
        pointAttributesA = new PointAttributes(unitScale, antialiasDefault);
        pointAttributesB = new PointAttributes(unitScale, antialiasDefault);
        pointAttributesC = new PointAttributes(unitScale, antialiasDefault);
        pointAttributes = new PointAttributes(unitScale, antialiasDefault);
        pointAttributes.setCapability(1);
        pointAttributes.setCapability(3);
        // On each AppContext change, the point size is read again, while the current antialiasing
        // setting is kept.
        Consumer<AppContext> listener = ShapeHolder::applyPointSettings;
        AppContext.addChangeListener(listener, new ListenerTag(lookupStrings[2]));
        appearanceFactory = ShaderFactory.load(lookupStrings[31]);
    }

    // 長さ付きの区間ごとにXORで復号し、targetへ順に格納する
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
        int segmentLength = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask repeats every seven chars; for example, position 8 gives 8 % 7 = 1, so
                // that char is XORed with key ^ 22.
                switch (pos % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= data.length()) {
                return count;
            }
            // The length char is read here and skipped by index++, so the next substring starts at
            // the segment's first payload char.
            segmentLength = data.charAt(index);
            index++;
        }
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The shader gets 1f or 0f to match the stored flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        appearanceFactory.setParameter(appearance, lookupStrings[4], this.enabled ? 1f : 0f);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public IndexFile getIndexFile() {
        return indexFile;
    }

    /**
     * The node is removed from its parent first; cancel(false) then lets a task that is already
     * running finish.
     */
    @Override
    public void detach() {
        super.detach();
        if(pendingTask != null) {
            pendingTask.cancel(false);
        }
    }

    /**
     * A null canvas is passed to the factory, and the shared pointAttributes is attached so that
     * the static point settings apply.
     */
    private static ShaderAppearance createAppearance() {
        ShaderAppearance result = appearanceFactory.createAppearance((Canvas3D) null);
        result.setPointAttributes(pointAttributes);
        return result;
    }

    /**
     * The Counter value is read before setup and written back, one higher, only if the Preferences
     * flag is set.
     */
    public ShapeHolder() {
        super();
        int counter = Counter.get();
        this.appearance = createAppearance();
        this.flags = 0;
        this.indexFile = null;
        setPickable(false);
        setCapability(17);
        String[] lookupStrings = ShapeHolder.lookupStrings;
        setUserData(lookupStrings[19]);
        pointSizeAttr = appearanceFactory.createParameter(appearance, lookupStrings[8], Float.class);
        positionAttr = appearanceFactory.createParameter(appearance, lookupStrings[27], Point2i.class);
        // The local names differ from the fields they fill: this handle becomes widthAttr, the
        // next becomes alphaAttr, and later ones become countAttr and the depthAttr field.
        final ShaderAttribute depthAttr = appearanceFactory.createParameter(
                appearance, lookupStrings[6], Float.class);
        widthAttr = depthAttr;
        final ShaderAttribute weightAttr = appearanceFactory.createParameter(
                appearance, lookupStrings[36], Float.class);
        alphaAttr = weightAttr;
        heightAttr = appearanceFactory.createParameter(appearance, lookupStrings[30], Float.class);
        rotationAttr = appearanceFactory.createParameter(appearance, lookupStrings[32], Float.class);
        final ShaderAttribute indexAttr = appearanceFactory.createParameter(
                appearance, lookupStrings[1], Integer.class);
        countAttr = indexAttr;
        final ShaderAttribute depthFromCenterAttr = appearanceFactory.createParameter(
                appearance, lookupStrings[35], Float.class);
        this.depthAttr = depthFromCenterAttr;
        // Three parameters start at 1.0f before the shape is created.
        appearanceFactory.setParameter(
            appearance, lookupStrings[26], 1.0f);
        appearanceFactory.setParameter(
            appearance, lookupStrings[20], 1.0f);
        appearanceFactory.setParameter(
            appearance, lookupStrings[29], 1.0f);
        // Capabilities are set before the shape is added as a child and can go live.
        shape = new Shape3D();
        shape.setCapability(13);
        shape.setCapability(15);
        shape.setAppearance(appearance);
        addChild(shape);
        if(Preferences.isFlagSet()) {
            ++counter;
            Counter.set(counter);
        }
    }

    /**
     * Sends pos to the shader when it is null or lies higher in Y than lastPoint, and returns
     * whether it was higher. A null pos sends 0f and a zero vector; otherwise it sends 1f and (x,
     * y, z, 0). For example, y=2 against lastPoint y=1 is sent and returns true, while y=1 against
     * y=2 sends nothing and returns false.
     */
    public boolean updatePosition(Color3f pos) {
        final Vector4d before = lastPoint;
        final boolean isAbove = isAbove(pos, before);
        if(pos == null || isAbove) {
            final float value;
            final Vector4d point;
            if(pos == null) {
                value = 0f;
                point = new Vector4d();
            } else {
                value = 1f;
                point = new Vector4d(pos.x, pos.y, pos.z, 0f);
            }
            appearanceFactory.setParameter(appearance, lookupStrings[37], value);
            appearanceFactory.setParameter(appearance, lookupStrings[15], point);
        }
        return isAbove;
    }

    /**
     * A null current always yields false; otherwise a null before yields true, and equal Y values
     * are not above.
     */
    private static boolean isAbove(Color3f current, Vector4d before) {
        return (current != null) && (before == null || (current.getY() > before.getY()));
    }

    public ShapeHolder(PointSet geometryInfo, boolean enabled) {
        this();
        // Unlike setEnabled, this sets only the field and sends nothing to the shader.
        this.enabled = enabled;
        indexFile = new IndexFile();
        // Indices come from bounds only when a PointSet is given; setGeometryInfo handles null on
        // its own.
        if(geometryInfo != null) {
            indexFile.setIndices(geometryInfo.bounds);
        }
        setGeometryInfo(geometryInfo);
        setFlagged(false);
    }

    /**
     * A null PointSet sets flags to 0 and leaves the geometry and user data as they are. The
     * holder's own appearance is always put back, which undoes an earlier setAppearance.
     */
    public void setGeometryInfo(PointSet geometryInfo) {
        final String userData = (geometryInfo != null) ? geometryInfo.getName() : null;
        flags = (geometryInfo != null) ? geometryInfo.vertexCount : 0;
        shape.setAppearance(appearance);
        final Geometry geometry = (geometryInfo != null) ? geometryInfo.geometry : null;
        if(geometry != null) {
            // The identity check avoids resetting geometry the shape already holds.
            if(shape.getGeometry() != geometry) {
                shape.setGeometry(geometry);
            }
            shape.setUserData(userData);
        }
    }

    /**
     * An empty or null list still gets an IndexFile, but no geometry is built.
     */
    public ShapeHolder(List<NodeKeys> itemList, Location boundary) {
        this();
        indexFile = new IndexFile();
        if(itemList != null && !itemList.isEmpty()) {
            indexFile.addItems(itemList);
            buildGeometry(itemList, boundary);
        }
    }

    private void buildGeometry(List<NodeKeys> itemList, Location boundary) {
        if(CollectionUtil.isEmpty(itemList)) {
            return;
        }
        // The stream is passed together with its size; only a PointSet that reports itself valid
        // replaces the geometry.
        final PointSet geometryInfo = new PointSet(
                itemList.stream(), itemList.size(), new float[0], false, false, 10);
        if(geometryInfo.isValid()) {
            setGeometryInfo(geometryInfo);
        }
    }

    /**
     * The next setGeometryInfo call puts back the holder's own appearance.
     */
    public void setAppearance(Appearance appearance) {
        if(shape != null) {
            shape.setAppearance(appearance);
        }
    }

    /**
     * Only the size comes from the context; antialiasing is read back from the shared attributes
     * and reapplied unchanged.
     */
    public static void applyPointSettings(AppContext appContext) {
        final boolean pointAntialiasingEnable = pointAttributes
                .getPointAntialiasingEnable();
        final float pointSize = appContext.getPointSize();
        setPointSettings(pointSize, pointAntialiasingEnable);
    }

    /**
     * Both values go to the static attributes, so every holder's points change together.
     */
    public static void setPointSettings(float pointSize, boolean pointAntialiasing) {
        setPointSize(pointSize);
        setPointAntialiasing(pointAntialiasing);
    }

    public static void setPointSize(float pointSize) {
        pointAttributes.setPointSize(pointSize);
    }

    public static void setPointAntialiasing(boolean pointAntialiasing) {
        pointAttributes.setPointAntialiasingEnable(pointAntialiasing);
    }

    public void applyOptions(float pointSize, boolean pointAntialiasing, double depth,
            Color3f cameraPos, PropertyMap userData) {}

    public static boolean isPointAntialiasing() {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return pointAttributes;
    }

    /**
     * Writes directly through the handles created in the constructor, rather than through
     * setParameter.
     */
    public void setPointStyle(Point2i position, float alpha, float width, float height,
            float rotation, int count) {
        positionAttr.setValue(position);
        alphaAttr.setValue(alpha);
        widthAttr.setValue(width);
        heightAttr.setValue(height);
        rotationAttr.setValue(rotation);
        countAttr.setValue(count);
    }

    public void setDepth(double depth) {
        // The depth is narrowed to float because the handle was created with Float.class.
        depthAttr.setValue((float) depth);
    }

    public void setPointSizeParameter(float pointSize) {
        if(pointSizeAttr == null) {
            // This lazy path creates the handle under entry 0 of the table, while the constructor
            // uses entry 8.
            pointSizeAttr = appearanceFactory.createParameter(appearance, lookupStrings[0], Float.class);
        }
        pointSizeAttr.setValue(pointSize);
    }

    /**
     * When active, the enable entry and the four material values from settings are written; if
     * Counter is nonzero, the method stops there. When inactive, or active with Counter at 0, it
     * writes 0.0f and default material values under other entries, so with Counter 0 both groups
     * are written. settings is not read when inactive, so it may be null then.
     */
    public void setOverlay(boolean active, Material settings) {
        int counter = Counter.get();
        if(active) {
            appearanceFactory.setParameter(appearance, lookupStrings[25], 1.0f);
            appearanceFactory.setParameter(appearance, lookupStrings[18], settings.getAmbient());
            appearanceFactory.setParameter(appearance, lookupStrings[3], settings.getDiffuse());
            appearanceFactory.setParameter(appearance, lookupStrings[5],
                    ShaderFactory.toShaderValue(settings.getSpecular()));
            appearanceFactory.setParameter(appearance, lookupStrings[16], settings.getShininess());
            if(counter != 0) {
                return;
            }
        }
        appearanceFactory.setParameter(appearance, lookupStrings[28], 0.0f);
        appearanceFactory.setParameter(appearance, lookupStrings[9], Material.DEFAULT_AMBIENT);
        appearanceFactory.setParameter(appearance, lookupStrings[21], Material.DEFAULT_DIFFUSE);
        appearanceFactory.setParameter(appearance, lookupStrings[7], ShaderFactory.DEFAULT_SHADER_VALUE);
        appearanceFactory.setParameter(appearance, lookupStrings[33], 0);
    }

    public void refreshAppearance() {
        appearanceFactory.refresh(appearance);
    }

    /**
     * Sent as 1f or 0f, while setFlagged passes its boolean unchanged.
     */
    public void setMarked(boolean marked) {
        appearanceFactory.setParameter(appearance, lookupStrings[11], marked ? 1f : 0f);
    }

    public void setFlagged(boolean flagged) {
        appearanceFactory.setParameter(appearance, lookupStrings[13], flagged);
    }
}
