/*
 * Wraps one Shape3D in a non-pickable, detachable Java 3D branch group and controls how it draws
 * through shader uniforms on one ShaderAppearance per group. The static initializer fills a table
 * of uniform names and keys, gives the shared PointAttributes its write capabilities, registers
 * applyPointStyle as an AppState listener and loads the ShaderFactory. Each constructor first runs
 * the no-argument one, which creates the uniform handles and the shape; the geometry-taking
 * constructors then route a PointSet through applyGeometry. After that, the selection, highlight,
 * flag, range parameters, opacity, point size, node position and material setters only write
 * uniforms. Point size and antialiasing live in one static PointAttributes shared by every group.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Vector4d;

public class PointCloudGroup extends BranchGroup {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    private static final float defaultPointSize = 1;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    private static final boolean defaultAntialiasing = false;

    protected static final PointAttributes smallPointAttributes = new PointAttributes(1f, false);
    protected static final PointAttributes mediumPointAttributes = new PointAttributes(1f, false);
    protected static final PointAttributes largePointAttributes = new PointAttributes(1f, false);

    /**
     * Attached to every group's appearance by createAppearance, so the static point size and
     * antialiasing setters change all groups at once.
     */
    protected static final PointAttributes pointAttributes = new PointAttributes(1f, false);

    protected static final double inversePi = 0.31830987334251404;

    /**
     * Built per instance from shaderFactory, which the static initializer sets before any instance
     * can exist; every uniform write in this class targets this appearance.
     */
    private ShaderAppearance appearance = createAppearance();
    /**
     * Stays 0 until applyGeometry receives a non-null PointSet, and drops back to 0 when it
     * receives null.
     */
    private int vertexCount = 0;

    public int getVertexCount() {
        return vertexCount;
    }

    private BoundingBox pointData = null;
    private Shape3D shape;
    /**
     * Cancelled without interrupting when the group is detached.
     */
    private ScheduledFuture<?> pendingTask;
    private boolean selected;
    private PropertyHandle pointSizeProperty;
    /**
     * Last node accepted by updateNodeState, stored with w = 0; null until one is accepted or
     * after a null node clears it.
     */
    private Vector4d lastNode;

    // point cloud point style variables

    private PropertyHandle styleProperty;
    private PropertyHandle xProperty;
    private PropertyHandle yProperty;
    private PropertyHandle zProperty;
    private PropertyHandle alphaProperty;
    private PropertyHandle countProperty;
    private PropertyHandle opacityProperty;
    private static ShaderFactory shaderFactory;
    /**
     * Holds 38 entries filled by the static initializer; uniform names and the public keys are
     * read from it by index.
     */
    private final static String[] strings;
    public static final String shaderKey;
    private static final String typeKey;
    private static final String nameKey;
    @Deprecated
    @NotImplemented
    public static final String legacyKey;
    @Deprecated
    @NotImplemented
    public static final String legacyTypeKey;
    public static final String userDataKey;
    public static final String sizeKey;
    public static final String colorKey;

    public void setSelected(boolean selected) {
        this.selected = selected;
        // The uniform is a float, so the selection is sent as 1 or 0.
        shaderFactory.setUniform(appearance, strings[4], this.selected ? 1f : 0f);
    }

    public boolean isSelected() {
        return selected;
    }

    public BoundingBox getPointData() {
        return pointData;
    }

    @Override
    public void detach() {
        // Detaches first; cancel(false) lets a task that is already running finish.
        super.detach();
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
    }

    /**
     * Static because it runs from the field initializer before any constructor body; attaching the
     * shared pointAttributes ties this group's point style to the static setters.
     */
    private static ShaderAppearance createAppearance() {
        final ShaderAppearance appearance = shaderFactory
                .createAppearance((Canvas3D) null);
        appearance.setPointAttributes(pointAttributes);
        return appearance;
    }

    /**
     * Every other constructor chains here, so the uniform handles and the shape exist before
     * geometry or parameters are set.
     */
    public PointCloudGroup() {
        super();
        setPickable(false);
        setCapability(ALLOW_DETACH);
        setUserData(strings[3]);

        pointSizeProperty = shaderFactory
                .createUniform(appearance, strings[30], Float.class);

        styleProperty = shaderFactory.createUniform(appearance, strings[6], Point2i.class);

        String[] s = StringLayout.getLayout();
        xProperty = shaderFactory.createUniform(appearance, strings[17], Float.class);
        yProperty = shaderFactory.createUniform(appearance, strings[9], Float.class);
        zProperty = shaderFactory.createUniform(appearance, strings[19], Float.class);
        alphaProperty = shaderFactory.createUniform(appearance, strings[0], Float.class);
        countProperty = shaderFactory.createUniform(appearance, strings[23], Integer.class);
        opacityProperty = shaderFactory.createUniform(appearance, strings[20], Float.class);

        // These three uniforms start at 1 and no method in this class changes them later.
        shaderFactory.setUniform(appearance, strings[14], 1f);
        shaderFactory.setUniform(appearance, strings[26], 1f);
        shaderFactory.setUniform(appearance, strings[2], 1f);

        // The write capabilities let applyGeometry and setAppearance replace geometry and
        // appearance after the shape becomes live.
        shape = new Shape3D();
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setAppearance(appearance);
        addChild(shape);
        // A non-null layout set here makes applyMaterial return before writing its defaults
        // whenever lighting is used.
        if (Marker.getCurrent() != null) {
            StringLayout.setLayout(new String[5]);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public boolean updateNodeState(final Color3f node) {
        final boolean higher = isHigher(node, lastNode);
        if (node == null || higher) {
            // The colour's x, y and z are used as coordinates, with w fixed at 0.
            final Vector4d vector = node == null ? new Vector4d() : new Vector4d(node.x, node.y, node.z, 0f);
            lastNode = node == null ? null : vector;
            final boolean isNotVisible = node == null;
            shaderFactory.setUniform(appearance, strings[33],
                    isNotVisible ? 0f : 1f);
            shaderFactory.setUniform(appearance, strings[37], vector);
        }
        return higher;
    }

    private static boolean isHigher(final Color3f node,
            final Vector4d last) {
        if (node == null) {
            return false;
        }
        // Strict comparison, so a node at the same height as the last one is not higher.
        return last == null || node.getY() > last.getY();
    }

    /**
     * Creates a new point cloud group based on the specified geometry
     */
    public PointCloudGroup(final PointSet pointSet, final boolean selected) {
        // With a null pointSet the bounding box stays new and applyGeometry leaves the shape
        // without geometry. The selected field is stored but not sent to the shader here;
        // setFlag(false) is the only uniform written after construction.
        this();
        this.selected = selected;
        pointData = new BoundingBox();

        if (pointSet != null) {
            pointData.copyFrom(pointSet.bounds);
        }

        applyGeometry(pointSet);
        setFlag(false);
    }

    public void applyGeometry(final PointSet pointSet) {

        // A null pointSet resets vertexCount to 0 and re-sets the appearance, but leaves the
        // shape's current geometry and user data in place.
        final String name = pointSet != null ? pointSet.getName() : null;

        vertexCount = pointSet != null ? pointSet.vertexCount : 0;
        shape.setAppearance(appearance);

        final Geometry geometry =
                pointSet != null ? pointSet.geometry : null;
        if (geometry != null) {
            // Identity comparison skips reassigning the geometry object the shape already holds.
            if (shape.getGeometry() != geometry) {
                shape.setGeometry(geometry);
            }
            // The name is stored only when a geometry was set, so a named set without geometry
            // leaves the old user data.
            shape.setUserData(name);
        }
    }

    /**
     * Creates a new point cloud group based on a sequence of points and custom
     * properties
     */
    public PointCloudGroup(final List<NodeKeys> keys,
            final Collection2 points) {
        this();
        pointData = new BoundingBox();
        // Null or empty keys leave an empty bounding box and a shape without geometry.
        if (keys != null && !keys.isEmpty()) {
            pointData.addPoints(keys);
            setPoints(keys, points);
        }
    }

    private void setPoints(final List<NodeKeys> keys, final Collection2 properties) {
        if (Checks.isEmpty((Collection<?>) keys)) {
            return;
        }
        // Builds the set from the key stream and its count with an empty float array; if the set
        // is not valid, the shape keeps whatever geometry it had.
        final PointSet pointSet = new PointSet(keys.stream(), keys.size(), new float[0], false, false, 10);
        if (pointSet.isValid()) {
            applyGeometry(pointSet);
        }
    }

    @SuppressWarnings("unused")
    public void setAppearance(Appearance appearance) {
        // Replaces only the shape's appearance; the uniform setters keep writing to the group's
        // own appearance, which applyGeometry puts back on the shape.
        if (shape != null) {
            shape.setAppearance(appearance);
        }
    }

    static {
        // Each chunk's length comes from the character before it; after the first part runs out,
        // the loop restarts on the second part with its own starting length and key, and stops
        // when that part is also used up.
        String[] decoded = new String[38];
        int stringIndex = 0;
        String obfuscatedStringAmbi = "";
        int obfuscatedStringLengthAmbi = "".length();
        char currentCharAmbi = '\u0016';
        int offsetAmbi = -1;
        // the first part is decoded with key 23, the second with key 5
        int key = 23;
        boolean lastPart = false;
        for (;;) {
            offsetAmbi++;
            String s = obfuscatedStringAmbi.substring(offsetAmbi, offsetAmbi + currentCharAmbi);
            char[] carr = s.toCharArray();
            int x = 0;
            // each chunk is XOR-decoded with the part key and a 7-entry table
            do {
                carr[x] = (char) (carr[x] ^ (key ^ new int[]{0x34, 0x35, 0x4A, 0x78, 0x3E, 0x32, 0x29}[x % 0x7]));
                x++;
            } while (x < carr.length);
            s = new String(carr).intern();
            decoded[stringIndex++] = s;
            offsetAmbi += currentCharAmbi;
            if (offsetAmbi < obfuscatedStringLengthAmbi) {
                currentCharAmbi = obfuscatedStringAmbi.charAt(offsetAmbi);
                continue;
            }
            if (lastPart) {
                break;
            }
            obfuscatedStringAmbi = "";
            obfuscatedStringLengthAmbi = "".length();
            currentCharAmbi = '\u0015';
            offsetAmbi = -1;
            key = 5;
            lastPart = true;
        }
        strings = decoded;
        // The public and private keys are fixed slots of the finished table, so the table must be
        // complete before these reads.
        shaderKey = strings[36];
        typeKey = strings[22];
        nameKey = strings[27];
        legacyKey = strings[10];
        userDataKey = strings[18];
        legacyTypeKey = strings[15];
        colorKey = strings[24];
        sizeKey = strings[34];
        // Capabilities are granted before any group attaches the attributes, so size and
        // antialiasing can still change once the scene is live.
        pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
        pointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
        AppState.addListener((Consumer<AppState>) PointCloudGroup::applyPointStyle, new ListenerTag(strings[32]));
        // Loaded last in the initializer but before any instance exists, which createAppearance
        // and the constructor depend on.
        shaderFactory = ShaderFactory.load(strings[7]);
    }


    public static void applyPointStyle(final AppState state) {
        // Keeps the current antialiasing setting, so an AppState change only alters the point
        // size.
        final boolean antialiased = pointAttributes
                .getPointAntialiasingEnable();
        setPointStyle(state.getPointSize(), antialiased);
    }

    public static void setPointStyle(final float px, final boolean antialiased) {
        setPointSize(px);
        setPointAntialiasing(antialiased);
    }

    public static void setPointSize(final float px) {
        pointAttributes.setPointSize(px);
    }

    public static void setPointAntialiasing(final boolean enabled) {
        pointAttributes.setPointAntialiasingEnable(enabled);
    }

    @SuppressWarnings("unused")
    public void onStateChange(final float pixelSize, final boolean antialiased,
            final double alpha, final Color3f node,
            final PropertyMap map) {
    }

    public static boolean isPointAntialiasing() {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return pointAttributes;
    }

    public void setParameters(final Point2i interval, final float min,
            final float max, final float nodeId,
            final float timeStamp, final int count) {
        // The mapping crosses over: min goes to yProperty, max to xProperty, nodeId to zProperty
        // and timeStamp to alphaProperty.
        styleProperty.set(interval);
        yProperty.set(min);
        xProperty.set(max);
        zProperty.set(nodeId);
        alphaProperty.set(timeStamp);
        countProperty.set(count);
    }

    public void setAlphaValue(final double alpha) {
        // Narrowed because the uniform was created as Float; 0.5 passes unchanged, while more
        // precise doubles are rounded.
        final float value = (float) alpha;
        opacityProperty.set(value);
    }

    public void setPointSizeValue(final float pxSize) {
        // The constructor normally creates this handle under slot 30; if it is still null here, it
        // is created under slot 35 instead.
        if (pointSizeProperty == null) {
            pointSizeProperty =
                    shaderFactory.createUniform(appearance, strings[35], Float.class);
        }
        pointSizeProperty.set(pxSize);
    }

    public void applyMaterial(final boolean useLighting,
            final Material material) {
        final String[] s = StringLayout.getLayout();
        // With lighting, writes 1 to one uniform plus the material's ambient, diffuse, converted
        // specular and shininess, then returns only if StringLayout has a layout. Without
        // lighting, or with no layout, the block below writes the defaults into other slots.
        if (useLighting) {
            shaderFactory.setUniform(appearance, strings[16], 1f);
            shaderFactory.setUniform(appearance, strings[13], material.getAmbient());
            shaderFactory.setUniform(appearance, strings[25], material.getDiffuse());
            shaderFactory.setUniform(appearance, strings[28],
                    ShaderFactory.toShaderValue(material.getSpecular()));
            shaderFactory.setUniform(appearance, strings[29], material.getShininess());
            if (s != null) {
                return;
            }
        }
        // without a layout the defaults below are applied as well
        shaderFactory.setUniform(appearance, strings[1], 0f);
        shaderFactory.setUniform(appearance, strings[21], Material.DEFAULT_AMBIENT);
        shaderFactory.setUniform(appearance, strings[31], Material.DEFAULT_DIFFUSE);
        shaderFactory
                .setUniform(appearance, strings[5], ShaderFactory.DEFAULT_SHADER_VALUE);
        shaderFactory.setUniform(appearance, strings[12], 0);
    }

    public void reset() {
        // Delegates entirely to the factory for this group's appearance.
        shaderFactory.resetUniforms(appearance);
    }

    public void setHighlight(final boolean highlighted) {
        shaderFactory.setUniform(appearance, strings[8], highlighted ? 1f : 0f);
    }

    public void setFlag(final boolean flag) {
        // Passes the boolean as is, unlike setSelected and setHighlight, which send 1 or 0 as
        // floats.
        shaderFactory.setUniform(appearance, strings[11], flag);
    }
}
