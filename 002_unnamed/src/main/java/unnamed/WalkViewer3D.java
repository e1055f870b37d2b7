/*
 * A docked 3D viewer panel that lets the user walk or fly through the model, and can draw a
 * view-cone marker of itself into other presenters' scenes. The constructor takes its window and
 * camera settings from the model's properties and builds the canvas through initView. initView
 * also registers a profile listener that keeps navigation speeds in step with the user profile,
 * and unregisterListener removes it again. setMode, called last in the constructor, stores the
 * mode and calls resetView, so the camera is reset each time the mode changes. readXml and
 * writeXml save and restore camera direction, position, focus and eye height, with x negated and y
 * and z swapped. snapToGround uses findGroundHeight, which combines a scene pick with the averaged
 * rays of sampleHeight.
 */
package unnamed;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geometry.MutableVector3;
import geometry.Point3Like;
import geometry.Coord2;
import geometry.Tuple3;
import org.jogamp.vecmath.Vector3d;
import geometry.Vec3;
import geometry.Transform3D2;
import org.jogamp.vecmath.Matrix4d;

import annotations.NotNull;
import annotations.Nullable;
import annotations.Localized;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WalkViewer3D extends PovPresenter implements ActionListener, Document2 {
    /**
     * String table filled once by the static decoder below; every label, property key, XML tag and
     * log message in the class is taken from it by index.
     */
    private static final String[] texts;

    static {
        // Decodes the string table from two encoded blocks, each part prefixed by its length.
        String[] decoded = new String[40];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\b';
        int index = -1;
        int key = 88;
        boolean lastBlock = false;
        while (true) {
            index++;
            // Each part starts one character after its length prefix, so index is advanced before
            // the substring and again by partLength after it.
            char[] chars = source.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                // Each character is XORed with the block key combined with a mask picked by its
                // position modulo 7, so equal characters at different positions decode
                // differently.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Once the current block is used up, the second pass switches to the other block with
            // its own first part length and key; after that second block the loop ends.
            if ((index += partLength) < sourceLength) {
                partLength = source.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            source = "";
            sourceLength = "".length();
            partLength = '\u0012';
            index = -1;
            key = 65;
        }
        texts = decoded;
    }

    /**
     * Full toolbar layout returned by getToolItems; SEPARATOR splits the navigation actions from
     * the display toggles.
     */
    private static final List<NavAction> toolItems;

    /**
     * Shorter set of navigation actions only, without the display toggles.
     */
    protected static final List<NavAction> compactToolItems;

    static {
        toolItems = new ArrayList<>();
        toolItems.add(NavAction.MOVE_AROUND);
        toolItems.add(NavAction.MOVE_LEGACY);
        toolItems.add(NavAction.FLY_WALK);
        toolItems.add(NavAction.HUMAN_HEIGHT);
        toolItems.add(NavAction.PROJECTION_CAMERA);
        toolItems.add(NavAction.RESET_VIEW);
        toolItems.add(NavAction.SEPARATOR);
        toolItems.add(NavAction.DISPLAY_POINT_CLOUD);
        toolItems.add(NavAction.DISPLAY_STATIONS);
        toolItems.add(NavAction.DISPLAY_AUTOLOAD);

        compactToolItems = new ArrayList<>();
        compactToolItems.add(NavAction.MOVE_AROUND);
        compactToolItems.add(NavAction.MOVE_LEGACY);
        compactToolItems.add(NavAction.PROJECTION_CAMERA);
    }

    private String label;
    private org.jogamp.vecmath.Color3f tint;
    /**
     * Window position as {x, y}; the constructor passes it to setBounds together with width and
     * height.
     */
    private int[] location;
    private int width;
    private int height;
    /**
     * Stays null until the constructor calls setMode; afterwards it holds only FLY or WALK.
     */
    private NavigationMode mode;
    /**
     * Three scale factors, 2 each by default, replaced as a whole array from the properties when
     * present.
     */
    private double[] scale;
    List<geometry.Vector33> segments;
    /**
     * Flags set through putSetting and read by hasSetting; keys that were never put read as false.
     */
    private PropertyMap settings;
    private boolean frozen;
    /**
     * The method reference is kept in one final field so the same object is given to addListener
     * in initView and to removeListener in unregisterListener; a fresh this::onEvent each time
     * would be a different object and would not be removed.
     */
    private final Consumer<ProfileStore> eventListener = this::onEvent;

    /**
     * Freezing stops canvas animation only while this is the active view, and unfreezing does not
     * start it again.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
        if (isActiveView()) {
            canvas.setAnimating(false);
        }
    }

    @Override
    public boolean isFrozen() {
        return frozen;
    }

    public void putSetting(String key) {
        settings.put(key, Boolean.valueOf(true));
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Localized
    @Override
    public String getViewTitle() {
        return WalkViewer3D.texts[39];
    }

    /**
     * Accepts only while the global fullscreen flag is set and this is the active view; after
     * that, either the superclass accepts the presenter or the presenter is a top view.
     */
    @Override
    public boolean canHandle(PovPresenter other) {
        if (!RenderSettings.fullscreen) {
            return false;
        }
        if (!isActiveView()) {
            return false;
        }
        if (!super.canHandle(other)) {
            if (other.getViewType() != ViewType.TOP_VIEW) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BranchGroup createScene(PovPresenter povPresenter, BranchGroup parent) {
        if (povPresenter instanceof LayerGroup layerGroup) {
            return buildSceneGraph(layerGroup, parent);
        }
        return null;
    }

    /**
     * Builds the pickable cone that shows this viewer's camera inside a layer group's scene, or
     * returns null when there is no command, the presenter is refused, fullscreen is off, no cone
     * is to be shown, or the canvas has zero size.
     */
    public BranchGroup buildSceneGraph(LayerGroup layerGroup, BranchGroup parent) {
        Command command = layerGroup.getCommand();
        if (command == null) {
            return null;
        }
        if (!canHandle(layerGroup)) {
            return null;
        }
        boolean isWalking = RenderSettings.fullscreen;

        // The cone is shown for an orthographic projection, a visible viewer or an undocked one;
        // only a docked, hidden, non-orthographic viewer is skipped.
        boolean showCone = (getProjection() == Projection.ORTHOGRAPHIC || isVisible() || !isDocked());
        if (!isWalking || !showCone) {
            return null;
        }

        // Cone length k comes from the model properties with a default of 25; a command depth
        // other than -1 overrides it, so -1 means no depth was set.
        double k = model.getProperties().getDouble(WalkViewer3D.texts[12], 25.0D);
        if (command.getDepth() != -1.0F) {
            k = command.getDepth();
        }
        MutableVector3 up = Factory.upAxis();
        int width = getCanvas().getWidth();
        int height = getCanvas().getHeight();
        // A zero-sized canvas has not been laid out yet, so no cone is built from its field of
        // view.
        if (width == 0 || height == 0) {
            return null;
        }

        BranchGroup buf = new BranchGroup();
        buf.setCapability(17);
        Vector3d viewDirection = new Vector3d();
        Vec3 viewLoc = new Vec3();
        Vector3d viewUp = new Vector3d();
        getCanvas().getViewVectors(viewDirection, viewLoc, viewUp, null);

        double fov = getCanvas().getFieldOfView();
        Vector3d coneAxis = new Vector3d(0, 0, k);

        // After normalizing, the axis has unit length and only the sign of k is left in it; the
        // actual length k is passed to buildDisc on its own.
        coneAxis.normalize();

        Vector3d right = Factory.perpendicular(up, coneAxis);

        Color color = Color.yellow;
        Color color2 = new Color(255, 255, 0);

        Appearance fillAppearance = ShapeInfo.createAppearance(SelectionState.UNSELECTED, texts[34], "", false, null, color, layerGroup.getCanvas(), true);
        Appearance markerAppearance = ShapeInfo.createAppearance(SelectionState.UNSELECTED, texts[36], "", false, null, color2, layerGroup.getCanvas(), true);
        Appearance outlineAppearance = ShapeInfo.createAppearance(SelectionState.UNSELECTED, "", "", false, null, color, layerGroup.getCanvas(), false);

        // The disc is given half the field of view, the length k and 180, and its points form the
        // cone outline used for the fill, the outline and the polygon below.
        geometry.Vector33[] conePoints = ShapeBuilder.buildDisc(new geometry.Vector33(), true, new MutableVector3(coneAxis), new MutableVector3(right), (float) (fov * 0.5D), (float) k, 180);
        if (conePoints == null) {
            return null;
        }
        // The center marker shape is parsed from a table string and scaled to a quarter through
        // its own TransformGroup.
        Shape3D centerMarker = ShapeLoader.createShape(ShapeLoader.parse(WalkViewer3D.texts[29]), markerAppearance);
        TransformGroup tgCenter = new TransformGroup();
        tgCenter.addChild(centerMarker);
        Transform3D transform3D = new Transform3D();
        transform3D.setScale(0.25D);
        tgCenter.setTransform(transform3D);

        Shape3D shape = new Shape3D();
        GeometryInfo geometryInfo = new GeometryInfo(5);
        geometryInfo.setCoordinates(conePoints);
        // A single strip count equal to the number of points makes the whole point list one
        // polygon outline; the Triangulator must turn it into triangles before the NormalGenerator
        // and the Stripifier can work on it.
        int[] arrayOfInt = {conePoints.length};
        geometryInfo.setStripCounts(arrayOfInt);

        Triangulator tri = new Triangulator();
        tri.triangulate(geometryInfo);

        NormalGenerator ng = new NormalGenerator();
        ng.generateNormals(geometryInfo);

        Stripifier st = new Stripifier();
        st.stripify(geometryInfo);

        shape.addGeometry(geometryInfo.getGeometryArray());
        shape.setAppearance(fillAppearance);

        // The outline reuses the cone points as a closed line in the fill colour, so the edge
        // stays visible where the fill is translucent or hidden.
        Shape3D shp2 = new Shape3D(ShapeBuilder.buildOutline(conePoints, true, new org.jogamp.vecmath.Color3f(color.getRGBColorComponents(null)), 0.0F));
        shp2.setAppearance(outlineAppearance);

        // The cross product of up and view direction, together with viewUp, gives the orientation
        // the builder uses for the cone group.
        Vector3d lookDirection = Factory.cross(viewUp, viewDirection);
        ViewTransformBuilder builder = new ViewTransformBuilder();
        // The cone is placed 100 units above the camera location, so in another view the marker
        // lies above the geometry it looks at.
        Vec3 raisedLocation = new Vec3(viewLoc.x, viewLoc.y + 100.0D, viewLoc.z);
        builder.setPosition((Tuple3d) raisedLocation);
        builder.setOrientation(lookDirection, viewUp, false, false);

        Transform3D2 transform = builder.build();

        TransformGroup tgLook = new TransformGroup();
        tgLook.setTransform(new Transform3D(transform));

        tgLook.addChild(shape);
        tgLook.addChild(shp2);
        tgLook.addChild(tgCenter);

        // Setting the viewer as user data lets a pick on any child of the cone be traced back to
        // this viewer.
        tgLook.setUserData(this);

        buf.setPickable(true);
        buf.addChild(tgLook);

        // The environment marker is added only when helpers are shown and an origin shift is
        // active, and it uses the current shift offset.
        if (showHelpers) {
            Environment env = model.getEnvironment();
            Vec3 originShift = OriginShift.current.getOffset();
            if (OriginShift.current.isActive()) {
                buf.addChild(env.createMarker(color, getCanvas().getViewTransform(null), originShift));
            }
        }
        return buf;
    }

    private void onEvent(ProfileStore profileStore) {
        // Copies move and turn speed from the profile to the canvas; initView calls it once at
        // once, and the listener calls it on each profile event.
        canvas.setNavigationSpeeds(profileStore.getMoveSpeed(), profileStore.getTurnSpeed());
    }

    public WalkViewer3D(AppContext context, CreationMode creationMode, boolean addChatHandler, String id) {
        super(context, false, addChatHandler, ViewType.VIEW3D);

        // Defaults come first so every field has a value when the property map lacks a key, or
        // when context is null and an empty map is used.
        this.label = "";
        this.tint = new org.jogamp.vecmath.Color3f(1.0F, 1.0F, 1.0F);
        this.location = new int[2];
        this.width = 500;
        this.height = 500;
        this.scale = new double[]{2.0D, 2.0D, 2.0D};
        this.segments = new ArrayList<>();
        this.settings = new PropertyMap();
        this.frozen = false;

        getCanvas().setNavigationEnabled(true);
        setToolbarVisible(false);
        this.creationMode = creationMode;
        this.label = id;
        PropertyMap params;
        if (context != null) {
            params = getModel().getProperties();
        } else {
            params = new PropertyMap();
        }
        // Tint, location and scale are each replaced only when the map holds the key that is
        // checked; otherwise the defaults above remain.
        if (params.contains(texts[21])) {
            this.tint = params.get(texts[4], org.jogamp.vecmath.Color3f.class);
        }
        if (params.contains(texts[20])) {
            this.location = params.get(texts[15], int[].class);
        }
        if (params.contains(texts[24])) {
            this.scale = params.get(texts[38], double[].class);
        }

        if (params.contains(texts[13])) {
            setLegendVisible((Boolean) params.getValue(texts[31]));
        }
        this.width = params.getInt(texts[27], 500);
        this.height = params.getInt(texts[8], 500);
        double farClip = params.getDouble(texts[19], 500.0D);
        getCanvas().setViewDistance(farClip);
        // One value, 1.6 by default, sets both avatar height and collision height, so walking and
        // collision use the same height.
        double collide = params.getOrDefault(texts[17], double.class, 1.6D).doubleValue();

        getCanvas().setAvatarHeight(collide);
        getCanvas().setCollisionHeight(collide);
        getCanvas().setOrbiting(false);
        setRotateEnabled(true);
        setZoomEnabled(true);
        setPanEnabled(true);
        setSelectEnabled(false);

        setCameraAction(CameraAction.CHANGE_CAMERA_POSITION);
        getCanvas().setGridVisible(false);
        getCanvas().setGridVisible(false);
        // initView must run before setBounds and setMode, because resetView reads view vectors and
        // eye height from the initialized canvas.
        initView();

        setBounds(this.location[0], this.location[1], this.width, this.height);

        // Going through setMode rather than setting the field directly also runs resetView, so the
        // camera starts in a defined fly state.
        setMode(NavigationMode.FLY);
    }

    @Override
    protected List<NavAction> getToolItems() {
        return toolItems;
    }

    /**
     * Initializes the canvas and puts it in the border layout, hides any toolbar, attaches the
     * profile listener and logs the graphics context.
     */
    private void initView() {
        getCanvas().setAxesVisible(false);
        getCanvas().initialize();

        BorderLayout bl = new BorderLayout();
        setLayout(bl);
        add(texts[16], getCanvas());
        if (getToolbar() != null) {
            getToolbar().setVisible(false);
        }
        ProfileStore profile = BaseConfig.getInstance().getProfile();
        profile.addListener(eventListener);
        // The listener only reacts to later profile events, so the current speeds are applied here
        // by hand.
        onEvent(profile);

        com.jogamp.opengl.GL localGL = null;
        try {
            // GLContext.getCurrentGL throws GLException when no OpenGL context is current on this
            // thread; localGL then stays null and is logged as such.
            localGL = GLContext.getCurrentGL();
        } catch (GLException ex) {
            // no current GL context; logged as null
        }
        GraphicsContext3D context = getCanvas().getGraphicsContext3D();
        Log2.logGraphics(texts[3], context, localGL);
    }

    /**
     * Counterpart of initView's listener registration; without it the shared profile keeps calling
     * onEvent on this viewer after it is gone. It also turns auto load off.
     */
    public void unregisterListener() {
        BaseConfig.getInstance().getProfile().removeListener(eventListener);
        setAutoLoad(false);
    }

    @Override
    public Vector3d getUpVector() {
        return new Vector3d(0.0D, 1.0D, 0.0D);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    }

    @Override
    protected boolean canAccept(ViewCommand event) {
        boolean b;

        b = super.canAccept(event) || LayoutHelper.getInstance().hasSelection();

        b |= (!AppContext3.isReadOnly() && canvas.hasFeature(options.Feature.CLASHES.getKey()));

        return b;
    }

    /**
     * Restores the camera state; each child element is optional, a null element does nothing, and
     * an unknown auto-load text sets auto load to false.
     */
    public void readXml(Element element, @Nullable XmlContext objectPool) {
        if (element == null) {
            return;
        }

        String autoLoad = DomHelper.getChildText(element, WalkViewer3D.texts[28]);
        if (autoLoad != null) {
            setAutoLoad(autoLoad.equals(WalkViewer3D.texts[1]));
        }

        String showAll = DomHelper.getChildText(element, WalkViewer3D.texts[30]);
        if (showAll != null) {
            setDisplayMode(showAll, true);
        }

        // Stored values have x negated and y and z swapped.
        Vector3d lookDirection = null;
        String dirValue = DomHelper.getChildText(element, WalkViewer3D.texts[18]);
        if (dirValue != null) {
            String[] split = dirValue.split(" ");
            double x = -Double.parseDouble(split[0].trim());
            double z = Double.parseDouble(split[2].trim());
            double y = Double.parseDouble(split[1].trim());
            // The component tested here ends up as the second (vertical) component of the vector;
            // a near-vertical value is clamped to 0.9 with sqrt(1-0.81) ≈ 0.436 for the other, so
            // stored "0 0 1" becomes roughly (0, 0.9, 0.436) before normalizing, and the x
            // component is kept.
            if (Math.abs(z) > 0.99D) {
                z = 0.9F;
                y = Math.sqrt(1.0D - z * z);
            }
            lookDirection = new Vector3d(x, z, y);
            lookDirection.normalize();
        }

        Vec3 posValue = null;
        String posString = DomHelper.getChildText(element, WalkViewer3D.texts[32]);
        if (posString != null) {
            String[] split = posString.split(" ");
            double x = -Double.parseDouble(split[0].trim());
            double z = Double.parseDouble(split[2].trim());
            double y = Double.parseDouble(split[1].trim());
            posValue = new Vec3(x, z, y);
        }

        // The camera moves only when both position and direction were read; it looks at the point
        // one unit ahead along the direction.
        if ((posValue != null) && (lookDirection != null)) {
            Vec3 lookAt = new Vec3(posValue.x + lookDirection.x, posValue.y + lookDirection.y, posValue.z + lookDirection.z);
            getCanvas().lookAt(posValue, null, lookAt, null, true, true);
        }

        // The three values are reordered in the same way as the position and passed to setCenter.
        String upDirection = DomHelper.getChildText(element, WalkViewer3D.texts[2]);
        if (upDirection != null) {
            String[] upStrings = upDirection.split(" ");
            double x = -Double.parseDouble(upStrings[0].trim());
            double z = Double.parseDouble(upStrings[2].trim());
            double y = Double.parseDouble(upStrings[1].trim());
            getCanvas().setCenter(x, z, y, null);
        }

        String heightString = DomHelper.getChildText(element, WalkViewer3D.texts[23]);
        // A missing height element ends the method early; this is safe only because it is the last
        // step.
        if (heightString == null) {
            return;
        }
        try {
            // A malformed height is logged and the eye height stays as it was; the settings read
            // before it are still kept.
            float height = (float) Double.parseDouble(heightString.trim());
            getCanvas().setEyeHeight(height);
        } catch (NumberFormatException ex) {
            Log2.logger.error(texts[9]);
            Log2.logger.error(Log2.stackTrace(ex));
        }
    }

    /**
     * Writes the camera state as a new child of parent, in the swapped and negated axis order that
     * readXml reverses.
     */
    public void writeXml(Document doc, Element parent) {
        Element element = doc.createElement(WalkViewer3D.texts[22]);
        parent.appendChild(element);

        String autoLoad = String.valueOf(this.autoLoad);
        Element autoLoadElement = doc.createElement(WalkViewer3D.texts[11]);
        autoLoadElement.appendChild(doc.createTextNode(autoLoad));
        element.appendChild(autoLoadElement);

        // The label element is written only for a non-empty label.
        if ((getLabel() != null) && (!getLabel().equals(""))) {
            Element idElement = doc.createElement(WalkViewer3D.texts[33]);
            idElement.appendChild(doc.createTextNode(String.valueOf(getLabel())));
            element.appendChild(idElement);
        }

        String showAll;
        if (isActiveView()) {
            showAll = WalkViewer3D.texts[10];
        } else {
            showAll = WalkViewer3D.texts[7];
        }
        Element storeElement = doc.createElement(WalkViewer3D.texts[6]);
        storeElement.appendChild(doc.createTextNode(showAll));
        element.appendChild(storeElement);

        Vector3d direction = new Vector3d();
        Vec3 position = new Vec3();
        Vector3d upVector = new Vector3d();
        getCanvas().getViewVectors(direction, position, upVector, null);

        // Each value is rounded to three decimals: 1.23456 gives Math.round(1234.56) = 1235, and
        // 1235 / 1000 gives 1.235.
        float x = Math.round(direction.x * 1000.0D) / 1000.0F;
        float z = Math.round(direction.y * 1000.0D) / 1000.0F;
        float y = Math.round(direction.z * 1000.0D) / 1000.0F;

        // When the rounded third direction component exceeds 0.99 in magnitude, it is set to 0.9
        // and the second becomes sqrt(1-0.81) ≈ 0.436, so its sign is lost.
        if (Math.abs(y) > 0.99D) {
            float tilt = 0.9F;
            y = tilt;
            z = (float) Math.sqrt(1.0F - y * y);
        }

        String lookDir = String.valueOf(-x) + " " + String.valueOf(y) + " " + String.valueOf(z);
        Element lookDirElement = doc.createElement(WalkViewer3D.texts[25]);
        lookDirElement.appendChild(doc.createTextNode(lookDir));
        element.appendChild(lookDirElement);

        float posX = Math.round(position.x * 1000.0D) / 1000.0F;
        float posY = Math.round(position.y * 1000.0D) / 1000.0F;
        float posZ = Math.round(position.z * 1000.0D) / 1000.0F;
        // Written as -x, z, y, the order readXml undoes; the focus below uses the same order.
        String location = String.valueOf(-posX) + " " + String.valueOf(posZ) + " " + String.valueOf(posY);
        Element locationElement = doc.createElement(WalkViewer3D.texts[0]);
        locationElement.appendChild(doc.createTextNode(location));
        element.appendChild(locationElement);

        // The focus element is left out when the canvas has no center.
        Vec3 lookAt = getCanvas().getCenter((Location) null);
        if (lookAt != null) {
            float focusX = Math.round(lookAt.x * 1000.0D) / 1000.0F;
            float focusY = Math.round(lookAt.y * 1000.0D) / 1000.0F;
            float focusZ = Math.round(lookAt.z * 1000.0D) / 1000.0F;
            String focus = String.valueOf(-focusX) + " " + String.valueOf(focusZ) + " " + String.valueOf(focusY);
            Element focusElement = doc.createElement(WalkViewer3D.texts[14]);
            focusElement.appendChild(doc.createTextNode(focus));
            element.appendChild(focusElement);
        }

        // Eye height is rounded to three decimals like the vectors above.
        String up = String.valueOf(Math.round(getCanvas().getEyeHeight() * 1000.0D) / 1000.0F);
        Element upElement = doc.createElement(WalkViewer3D.texts[37]);
        upElement.appendChild(doc.createTextNode(up));
        element.appendChild(upElement);
    }

    @Override
    public boolean hasSetting(String s) {
        return settings == null ? false : settings.getBoolean(s, false);
    }

    @Override
    public List<MenuEntry> pickObjects(ContextInfo mousePos) {
        if (model == null) {
            return null;
        }
        PickHandler handler = model.getPickHandler();
        if (handler == null) {
            return null;
        }
        // Picking uses the panel's current mouse position instead of the one in the context, and
        // returns null when there is no model or no pick handler.
        return handler.pick(mousePos.withLocation(getMousePosition()));
    }

    public boolean isWalking() {
        return mode == NavigationMode.WALK;
    }

    public void toggleWalkMode() {
        if (isWalking()) {
            setMode(NavigationMode.FLY);
        } else {
            setMode(NavigationMode.WALK);
        }
    }

    public boolean isAutoMove() {
        return false;
    }

    public static boolean isRunning() {
        return RenderSettings.fullscreen;
    }

    public static void setRunning(boolean value) {
        RenderSettings.fullscreen = value;

        // The fullscreen flag is global, so every view in every context gets an orientation-change
        // event, and the config is refreshed once for each context.
        AppContext.forEachContext(context -> {
            context.forEachView(view -> view.fireEvent(EventType.EVT_TYPE_ORIENT_CHANGE), true);
            BaseConfig.getInstance().refresh();
        });
    }

    /**
     * Turns orbiting off, applies the current mode again, restores the default eye height and puts
     * the center an eye height ahead along the view direction.
     */
    public void resetView() {
        canvas.setOrbiting(false);

        cameraAction = CameraAction.CHANGE_CAMERA_POSITION;
        if (isWalking()) {
            super.applyNavigationMode(NavigationMode.WALK);
        } else {
            super.applyNavigationMode(NavigationMode.FLY);
        }
        canvas.setEyeHeight((float) canvas.getDefaultEyeHeight());

        Vector3d direction = new Vector3d();
        Vec3 position = new Vec3();

        canvas.getViewVectors(direction, position, null, null);
        Vec3 center = Factory.offset(position, direction, canvas.getEyeHeight());
        canvas.setCenter(center.x, center.y, center.z, null);
        canvas.setCollisionHeight(getCanvas().getCollisionHeight());
        refresh();
    }

    public void setMode(NavigationMode newMode) {
        // Only FLY and WALK are accepted; any other mode throws before the field changes.
        if ((newMode != NavigationMode.FLY) && (newMode != NavigationMode.WALK)) {
            throw new UnsupportedOperationException(texts[5]);
        }

        mode = newMode;
        resetView();
    }

    /**
     * Moves the eye straight down or up to the ground found below it, plus the ear height; returns
     * false and leaves the view unchanged when no ground is found.
     */
    public boolean snapToGround() {
        ShapeInfo ca = getCanvas();
        Matrix4d relative = ca.getViewMatrix();
        Vec3 eye = MatrixUtil.getTranslation(relative);
        Float groundHeight = findGroundHeight(eye, ca);
        if (groundHeight == null) {
            return false;
        }

        float earHeight = Settings3D.getEarHeight();
        Vec3 snapPoint = new Vec3(eye.x, groundHeight.floatValue(), eye.z);
        // The offset point is cast to Coord2 before it is written back into the view matrix
        // translation.
        Coord2 adjustedSnapPoint = (Coord2) Factory.offset(snapPoint, new Vector3d(0.0D, 1.0D, 0.0D), earHeight);

        MatrixUtil.setTranslation(relative, adjustedSnapPoint);
        ca.setViewMatrix(relative, null, true);
        return true;
    }

    /**
     * Casts a downward ray into the scene and also samples a ray grid; with neither hit it logs
     * the point and returns null.
     */
    public static Float findGroundHeight(@NotNull Vec3 point, @NotNull ShapeInfo ca) {
        Vector3d down = new Vector3d(0.0D, -1.0D, 0.0D);
        Adaptable scene = ca.getScene();
        Leaf sceneHit = scene.pick(point, down);
        Float sceneY = sceneHit != null ? new Float(sceneHit.getHit().getPoint().y) : null;
        Float sampledY = sampleHeight(point, down, ca);
        if ((sampledY == null) && (sceneY == null)) {
            Log2.logger.warn(WalkViewer3D.texts[35] + CoordinateConverter.format(point));
            return null;
        }

        // Prefer whichever height lies closer to the starting point.
        Float result;
        // With both heights present, the one nearer point.y wins: for point.y = 10, a scene height
        // of 2 and a sampled height of 9 give deltas 8 and 1, so 9 is used. A tie goes to the
        // scene height.
        if (sampledY == null) {
            result = sceneY;
        } else if (sceneY == null) {
            result = sampledY;
        } else {
            double sceneDelta = Math.abs(sceneY - point.y);
            double sampleDelta = Math.abs(sampledY - point.y);
            if (sampleDelta < sceneDelta)
                result = sampledY;
            else {
                result = sceneY;
            }
        }

        Log2.logger.debug(String.format(WalkViewer3D.texts[26], result));
        return result;
    }

    @Override
    protected void updateView(Vec3 point, ViewPoint viewPoint, boolean animate) {
        // The superclass is always given a null viewpoint and no animation; the animated camera
        // placement below is handled here.
        super.updateView(point, null, false);
        if (animate) {
            // Without a viewpoint, the camera looks at the point from a spot along the direction
            // between point and eye, scaled by 1.5.
            if (viewPoint == null) {
                Vec3 currentLoc = getCanvas().getEyePosition();
                Vector3d dirToLoc = Factory.direction(point, currentLoc);
                dirToLoc.scale(1.5D);

                Vec3 provisionalCornerView = Factory.translate((Point3Like) point, (Tuple3) dirToLoc);
                getCanvas().lookAt(provisionalCornerView, null, point, null, false, false);
            } else {
                getCanvas().setViewMatrix(viewPoint.getTransform(), viewPoint.getTarget(), false);
            }
        }
        // moveTo runs in every case, after the optional look-at, so the final move always goes to
        // the point.
        getCanvas().moveTo(point, null);
    }

    /**
     * Averages the hit heights of a 3x3 grid of rays around the point.
     */
    @Nullable
    public static Float sampleHeight(@NotNull Vec3 point, @NotNull Vector3d downVector, @NotNull ShapeInfo ca) {
        // Offsets -1, 0 and 1 times 0.15 on x and z give 9 ray starts across ±0.15 around the
        // point at its own height.
        int sampleCount = 0;
        int gridOffset = -1;
        float gridSpacing = 0.15F;
        float totalHeight = 0.0F;
        while (gridOffset < 2) {
            int zOffset = -1;
            while (zOffset < 2) {
                Vec3 rayStart = new Vec3(point.x + gridOffset * gridSpacing, point.y, point.z + zOffset * gridSpacing);
                int maxSteps = 2;
                boolean reverseDirection = false;
                // Each ray asks pickClosest for the closest hit with a step limit of 2 and no
                // reversed direction; rays that hit nothing, or return no segment, are skipped.
                Leaf seg = ca.pickClosest(new PickRay(rayStart, downVector), maxSteps, reverseDirection, 0, false);
                if ((seg != null) && (seg.getSegment() != null)) {
                    totalHeight += seg.getSegment().getY();
                    sampleCount++;
                }
                zOffset++;
            }
            gridOffset++;
        }

        // Only hits count toward the average, so 6 hits summing 12.0 give 2.0; with no hits the
        // result is null rather than zero.
        if (sampleCount <= 0) {
            return null;
        }

        return totalHeight / sampleCount;
    }

    @Override
    protected boolean onDrop(DropTargetDropEvent e) {
        // Returns false when the data cannot be extracted, is invalid, or no app context is
        // current; extraction errors are only logged at debug level.
        final Transferable payload = e.getTransferable();
        DragPayload item;
        try {
            item = (DragPayload) payload.getTransferData(DragPayload.FLAVOR);
        } catch (Exception ex) {
            Log2.logger.debug(Log2.stackTrace(ex));
            return false;
        }
        if (!item.isValid()) {
            return false;
        }

        AppContext context = AppContext.current();
        if (context == null) {
            return false;
        }

        Describable content = item.getContent();
        // A valid drop returns true even when its content is not a viewpoint and nothing is
        // applied.
        if (content instanceof ViewpointItem) {
            ((ViewpointItem) content).applyTo(this);
        }
        return true;
    }
}
