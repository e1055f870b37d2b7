/*
 * Models an axis as a ring around a base frame, with small sphere markers at its ends, and a top
 * frame that the user can drag, refine or restore. The frames and the radius and height fields
 * come from the base class. The ring lists and the two cap spheres are derived from the frames and
 * are rebuilt through initGeometry and updateMeshes. Every path that moves the top frame (dragTo,
 * restoreFrom, refineAxis, restoreFromParent) then calls updateMeshes, which redraws the rings and
 * the top sphere. readData and loadFromLines restore the top frame and then rebuild in the same
 * order: initGeometry, updateMeshes, attachToScene. Picking, bounds, distance and ray intersection
 * all work on the two cap spheres rather than on the rings.
 */
package unnamed;

import annotations.Exposed;
import annotations.NonNull;

import app.core.Style2;

import geometry.CoordSys;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

/**
 * The persistent state is the inherited baseFrame and topFrame plus radius and height. Everything
 * declared here besides the constants is derived from them and can be rebuilt at any time.
 */
public class AxisCylinder extends BaseShape
{
    public static final int TYPE_ID = 3503;
    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }
    
    @Override
    @Exposed
    public String getTypeName()
    {
        // The text comes from the class's decoded string table, which the static initializer fills
        // before any instance can exist.
        return strings[12];
    }

    @Override
    @Exposed
    public String getDescription()
    {
        // The table entry is used as a format pattern with an empty argument array, so no
        // placeholders are filled.
        return Messages.format(strings[51], new Object[0]);
    }
    
    /**
     * The number of points per ring, passed to RingBuilder.build for both the base ring and the
     * top ring.
     */
    public static final int SEGMENT_COUNT = 32;
    /**
     * Used as the size argument for both rings and as the radius of both cap spheres, so changing
     * it also resizes the targets used by distanceTo, getBounds and intersect.
     */
    public static final double TOLERANCE = 0.05;

    /**
     * Marks the base center. It is created only in initGeometry, and only when a base point
     * exists, and updateMeshes never moves it afterwards.
     */
    private SphereItem bottomCap;
    /**
     * Created lazily by the first updateMeshes run that has a top frame, then reused and
     * re-centered on each later run. clearState resets it to null.
     */
    private SphereItem topCap;
    /**
     * Both ring lists are replaced wholesale by fixed-size Arrays.asList views in updateMeshes.
     * clearState sets topRing to null, so callers of getTopRing must handle null.
     */
    private List<Point3f> topRing = new ArrayList<>();
    private List<Point3f> baseRing = new ArrayList<>();
    private static final String[] strings;

    //string table decoded at class load
    static
    {
        // Each decoded chunk takes the next slot, so more than sixty chunks would throw
        // ArrayIndexOutOfBoundsException during class loading.
        final String[] decoded = new String[60];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // This char constant gives the length of the first chunk. Each later length is read from
        // the char that directly follows the previous chunk.
        char chunkLength = '\n';
        // The loop increments position at the top, so starting at -1 puts the first chunk at index
        // 0. Each later chunk starts one past its length char.
        int position = -1;
        int key = 71;
        boolean lastBlock = false;
        while (true)
        {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles over seven values by the character's index within the chunk, so
                // the same character decodes differently at different positions.
                switch (index % 7)
                {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                // XOR with key ^ mask is its own inverse, so the same routine encodes and decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just decoded. If text remains, the char at the new position is
            // the next chunk's length and the loop continues from there.
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first block runs out, the loop switches once to a second block with its own
            // key and initial length. lastBlock then ends the loop when that block is exhausted.
            if (lastBlock)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 125;
            lastBlock = true;
        }
        // The final static is assigned once, after every chunk has been decoded.
        strings = decoded;
    }
    
    //derived ring data (for rendering only, no need to save), rebuilt in updateMeshes
    @Override
    public List<Point3f> getBaseRing(){return baseRing;}
    @Override
    public List<Point3f> getTopRing(){return topRing;}
    /**
     * Both constructors set defaultMode to 1. restoreFromParent later passes this value to
     * setMode.
     */
    public AxisCylinder()
    {
        this.defaultMode = 1;
    }
    
    public AxisCylinder(AppState appState, Group2 parent)
    {
        super(appState, parent);
        this.defaultMode = 1;
    }

    /**
     * Starts from the base class map and overwrites the CylinderProps entry with the global
     * defaults from SettingsStore plus fixed values: no offset, outlined, not filled, precision 3.
     * The cast throws if that entry holds another type.
     */
    @Override public PropertyMap fillProperties(String label, PropertyMap vars)
    {
        PropertyMap map = super.fillProperties(label, vars);
        CylinderProps props = (CylinderProps) map.get(strings[22]);
        props.setLineColor(SettingsStore.lineColor);
        props.setFillColor(SettingsStore.fillColor);
        props.setLineWidth(SettingsStore.lineWidth);
        props.setLineStyle(SettingsStore.lineStyle);
        props.offset = 0.0;
        props.filled = false;
        props.outlined = true;
        props.precision = 3;
        props.style = Style2.STANDARD;

        //handle properties for crosshairs
        props.showCrosshair = this.hasCrosshair() ? SettingsStore.showCrosshair : false;
        props.crosshairColor = SettingsStore.crosshairColor;
        props.crosshairSize = SettingsStore.crosshairSize;
        props.crosshairWidth = SettingsStore.crosshairWidth;
        
        return map;
    }
 
    @Override public void initGeometry(ComponentInfo tempItems)
    {
        super.initGeometry(tempItems);
        // Without a parent property map there is no category to read, so the name and the base
        // sphere are left alone.
        if (this.parentProps == null)
        {
            return;
        }
        // The cast throws ClassCastException if the category entry is not a String.
        String category = (String) this.parentProps.get(strings[24]);

        //use the category as name if it's undefined
        if ((this.getName() == null) || (this.getName().isEmpty()))
        {
            this.setName(category, false);
        }

        //base point should be calculated
        if (this.getBasePoint() == null)
        {
            return;
        }

        //create control component for the base point
        this.bottomCap = new SphereItem(null, this.getParentGroup());
        this.bottomCap.setRadius(TOLERANCE, false);

        this.bottomCap.setCenter(this.getBaseCenter(), false);
        this.bottomCap.setScale(0.5f, false);
        this.bottomCap.rebuild();
    }
    
    @Override public PropertyMap createSnapshot()
    {
        PropertyMap result = new PropertyMap();
        // Passes -1 as the first argument along with both frames, the radius, the height and the
        // parent group, and fills a fresh map that it returns.
        this.fillSnapshot(result, -1, this.getLabel(), this.baseFrame, this.radius, this.height, this.topFrame, this.getParentGroup());
        return result;
    }

    @Override public boolean dragTo(final FilterSettings settings, final RenderContext context, final MouseState args, final int newx, final int newy, final Point3d vertex, final boolean ctrlPressed, final Item3 guiItem)
    {
        //exit if there is no top position
        if (this.topFrame == null)
        {
            return false;
        }

        // A null settings object is treated the same as missing drag data: the drag is refused.
        final PropertyMap datamap = settings != null ? settings.getDragData() : null;
        if (datamap == null)
        {
            return false;
        }

        //the axis at the start of the drag is kept in the drag data
        final SelectionCheck checker = new SelectionCheck(context);
        // While a selection check is active, the axis comes from the checker. Otherwise it is the
        // frame stored in the drag data on an earlier event of this drag.
        Camera axis = checker.isActive() ? checker.frameOf(this) : (Camera) datamap.get(strings[21]);

        // On the first drag event nothing is stored yet, so a Camera built from the current top
        // frame is saved. Later events then measure against the axis as it was when the drag
        // started, not against the frame they keep moving.
        if (axis == null)
        {
            axis = new Camera(this.topFrame);
            datamap.put(strings[21], axis);
        }

        {
            // The ray pairs the current mouse position with the position where the button was
            // pressed, so the shift is measured from the press point rather than from the previous
            // event.
            final PickRay ray = new PickRay(context, new Point2d(newx, newy), new Point2d(args.pressX, args.pressY), this.getParentGroup());

            final Point3d startVertex = ray.getStartPoint();
            final Point3d endVertex = ray.getEndPoint();

            //project both rays onto the axis
            final Point3d startVertex2 = DistanceCalculator.closestOnAxis(axis.getOrigin(), axis.getAxis(), endVertex, ray.endDirection);
            if (startVertex2 == null)
            {
                return false;
            }
            
            final Point3d endVertex2 = DistanceCalculator.closestOnAxis(axis.getOrigin(), axis.getAxis(), startVertex, ray.startDirection);
            if (endVertex2 == null)
            {
                return false;
            }

            //difference becomes a new shift
            final Vector3d diff = (Vector3d) DistanceCalculator.difference((Point3d) endVertex2, (Point3d) startVertex2);
            final Tuple3d newShift = (Tuple3d) DistanceCalculator.translate((Point3d) endVertex2, diff);
            
            //translate to the new point
            this.topFrame.setOrigin(newShift);

            final boolean changed = true;
            if (changed)
            {
                // updateMeshes must follow the move so that the top ring, the top sphere and the
                // bounds reflect the new origin.
                this.markChanged();
                this.resetCenter();
                this.updateMeshes();
            }
            return changed;
        }
    }

    //should be called whenever the frames change to recalculate the rings
    @Override public void updateMeshes()
    {
        // The base ring is rebuilt even when there is no top frame yet. When the top frame is
        // missing, the later steps are skipped, so topRing, controlPoints and topCap keep whatever
        // values they had.
        super.updateMeshes();
        if (baseFrame == null)
        {
            return;
        }

        this.baseRing = Arrays.asList(RingBuilder.build(this.baseFrame, TOLERANCE, SEGMENT_COUNT));

        if (this.topFrame == null)
        {
            return;
        }

        // The control points become a new list holding only the top center.
        this.controlPoints = new ArrayList<>();
        this.controlPoints.add(this.topFrame.getCenter());

        this.geometryDirty = true;

        this.topRing = Arrays.asList(RingBuilder.build(this.topFrame, TOLERANCE, SEGMENT_COUNT));

        //re-create the sphere
        if (this.topCap == null)
        {
            this.topCap = new SphereItem(null, this.getParentGroup());
        }

        this.topCap.setRadius(TOLERANCE, false);
        this.topCap.setCenter(new Point3d(this.topFrame.getCenter()), false);
        this.topCap.setScale(0.5f, false);
        this.topCap.rebuild();

        // For example, radius 2 and height 5 give a bounding radius of 1.1 × 5 = 5.5.
        this.boundingRadius = 1.1f * (float) Math.max(this.radius, this.height);//approximate max axis extent

        // Called last, after the caps and boundingRadius are current, because the bounds are read
        // from them.
        this.updateBounds();
    }

    @Override public void addToScene(final BranchGroup parent, final RenderContext context, final Listener listener)
    {
        //add cylinder
        this.addGeometry(parent, context, SettingsStore.showAxisBase, true, true, true, false, false, true);
        this.addLabels(parent, context);
    }

    /**
     * Returns true if anything was added to the parent. ignoreSelState forces the unselected,
     * unhovered look; disableHighlight or a null context yields empty label text.
     */
    private boolean addGeometry(final BranchGroup parent, final RenderContext context, final boolean includeBase, final boolean cylinderTicks, final boolean captdrawCtrlPt, final boolean drawCtrlMarkers, final boolean ignoreSelState, final boolean disableHighlight, final boolean isLabelcalled)
    {
        final String[] flags = Utils.getFlags();
        final boolean isSelected = ignoreSelState ? false : this.isSelected();
        final boolean isHovered = ignoreSelState ? false : this.isHovered();
        final String text = (disableHighlight) || (context == null) ? "" : this.getLabelText(context.getView());//no text if highlighting is disabled or no context is given

        if (this.baseFrame == null)
        {
            return false;
        }

        //calculate role
        final ColorRole colorRole;
        // With flags present, selection wins over hover. Without flags, hover wins: a shape that
        // is both selected and hovered gets HOVERED when flags is null and SELECTED otherwise.
        if (isSelected && (flags != null))
        {
            colorRole = ColorRole.SELECTED;
        }
        else
        {
            if (isHovered)
            {
                colorRole = ColorRole.HOVERED;
            }
            else if (isSelected)
            {
                colorRole = ColorRole.SELECTED;
            }
            else
            {
                colorRole = ColorRole.UNSELECTED;
            }
        }
        String styleKey = strings[55];
        // Render mode 1 picks the alternate style key. The default material color is always taken
        // from the unselected role with that key.
        if (this.getRenderMode(true) == 1)
        {
            styleKey = strings[10];
        }
        final Color defMaterial = AppearanceCatalog.colorOf(RenderContext.materialFor(ColorRole.UNSELECTED, false, styleKey, null, context));

        boolean result = false; //assume nothing to render

        final Shape3D selectedShape;
        Appearance appearance;
        // Nothing for the top end is drawn until a top frame exists.
        if (this.topFrame != null)
        {
            // A selected shape draws its top ring as a stroke in the default material color. The
            // line width comes from the appearance, with 3.0 as the fallback when it has no line
            // attributes.
            if (isSelected)
            {
                final LineAttributes attrs = RenderContext.appearanceFor(colorRole, styleKey, text, false, null, this.getColor(), context, false).getLineAttributes();
                final float lineWidth = attrs != null ? attrs.getLineWidth() : 3.0f;

                //generate stroke with the default material color
                selectedShape = LineRenderer.createStroke(this.topRing, true, this.isSolid(), 0f, AppearanceCatalog.toColor3f(defMaterial), lineWidth, 0);
                if (selectedShape != null)
                {
                    selectedShape.setCapability(12);
                    parent.addChild(selectedShape);
                    result = true;

                    // Inside the selected branch, the top sphere is added only when flags is null,
                    // and only if the ring stroke was created.
                    if (flags == null)
                    {
                        appearance = RenderContext.appearanceFor(colorRole, styleKey, text, false, null, this.getColor(), context, isLabelcalled);
                        parent.addChild(GeometryUtil.createShape(this.topCap.getGeometry(), this.topCap.getTransform(false), appearance, this.isSolid(), null));
                        result = true;
                    }
                }
            }
            else
            {
                // An unselected shape shows only the top sphere, without the top ring.
                appearance = RenderContext.appearanceFor(colorRole, styleKey, text, false, null, this.getColor(), context, isLabelcalled);
                parent.addChild(GeometryUtil.createShape(this.topCap.getGeometry(), this.topCap.getTransform(false), appearance, this.isSolid(), null));
                result = true;
            }
        }

        //handle axis base
        if (includeBase)
        {
            //add ticks
            if (cylinderTicks)
            {
                Utils.addAxisTicks(parent, context, baseFrame, 0.03, 1, strings[23], this.getColor(),
                        isSelected, isHovered, text);
            }

            // The bottom sphere is drawn only while no top frame exists.
            if ((this.topFrame == null) && (this.bottomCap != null))
            {
                appearance = RenderContext.appearanceFor(colorRole, strings[32], text, false, null, this.getColor(), context, isLabelcalled);
                parent.addChild(GeometryUtil.createShape(this.bottomCap.getGeometry(), this.bottomCap.getTransform(false), appearance, this.isSolid(), null));
            }

            //handle stroke drawing
            String prop = strings[9];
            boolean needClip = false;
            // Selection or hover switches to another stroke property and turns clipping on for the
            // base ring.
            if (isSelected || isHovered)
            {
                prop = strings[3];
                needClip = true;
            }

            LineRenderer.addStroke(parent, this.baseRing, this.getColor(), prop, true, true, 0, needClip, context, isSelected, isHovered, false, text);
            // When the base is included the result is always true, even if the top part drew
            // nothing.
            result = true;
        }
        return result;
    }

    @Override public void paintOverlay(final RenderContext context, final Graphics2D g2d)
    {
        // beginOverlay and endOverlay bracket all drawing on g2d.
        this.beginOverlay(context, g2d);
        //label
        final FilterSettings settings = FilterSettings.current();

        final Color textColor = RenderContext.colorFor(ColorRole.SELECTED_VERTEX, "", getColor(), null, context);
        Color wire_v2Color = Color.DARK_GRAY;
        RenderContext.colorFor(ColorRole.UNSELECTED, "", getColor(), null, context);
        final SelectionCheck checker = new SelectionCheck(context);
        final boolean isHovered = this.isHighlighted(context.getView(), false, true);
        checker.isActive();

        // When not hovered the label is drawn with a white fill and a dark gray outline. When
        // hovered it uses the shape's color with the selected-vertex color.
        Color fillColor = Color.WHITE;
        if (isHovered)
        {
            fillColor = this.getColor();
            wire_v2Color = textColor;
        }

        if (!settings.hideLabels)
        {
            // Root-level shapes, at depth 0, get size 12 and nested ones get 6. Nothing is drawn
            // when labels are hidden.
            ItemNameFormatter.drawLabel(this.getDisplayName(), this.getDepth() == 0 ? 12 : 6, context, g2d, fillColor, wire_v2Color, true, true, AppearanceCatalog.fifthAlphaComposite);
        }

        this.endOverlay(context, g2d);
    }

    @Override public List<String> getInfoLines()
    {
        // Appends to the list returned by the base class, and adds the top frame's text only when
        // a top frame exists.
        final List<String> lines = super.getInfoLines();
        if (this.topFrame != null)
        {
            final String posGlobal = this.topFrame.format();
            lines.add(strings[57] + posGlobal);
        }
        return lines;
    }

    @Override public void loadFromLines(final List<String> lines, final ExportJob job)
    {
        final String[] flags = Utils.getFlags();
        // The base class reads its own fields from the same lines first; this loop scans all of
        // them again for the top frame entry.
        super.loadFromLines(lines, job);
        final Iterator<String> iterator = lines.iterator();
        //without flags the first line is read without a check
        boolean first = flags == null;
        while (first || iterator.hasNext())
        {
            first = false;
            final String line = iterator.next();
            final String[] fields = line.split(strings[26]);

            //parse fields
            final String caption = fields[0];
            String value = "";

            // The value is taken only when the line splits into exactly two fields and flags is
            // non-null. Otherwise the frame is parsed from an empty string.
            if ((fields.length == 2) && (flags != null))
            {
                value = fields[1];
            }

            // Each matching line builds a new Camera, so the last matching line wins.
            if (caption.equals(strings[39]))
            {
                this.topFrame = new Camera();
                this.topFrame.parse(value.trim());
            }
        }

        //same as initGeometry
        this.initGeometry(null);
        this.updateMeshes();

        // Attaching to the scene comes last, after the caps and meshes exist.
        this.attachToScene();
    }

    //closest distance to either end sphere
    @Override public double distanceTo(final double x, final double y, final double z)
    {
        // Compares absolute distances but returns the signed value of the winner, or positive
        // infinity when neither sphere exists. For example, -0.02 at the bottom and 0.5 at the top
        // returns -0.02.
        double minDist = Double.POSITIVE_INFINITY;
        double dist;
        if (this.bottomCap != null)
        {
            dist = this.bottomCap.distanceTo(x, y, z);
            if (Math.abs(dist) < Math.abs(minDist))
            {
                minDist = dist;
            }
        }

        if (this.topCap != null)
        {
            dist = this.topCap.distanceTo(x, y, z);
            if (Math.abs(dist) < Math.abs(minDist))
            {
                minDist = dist;
            }
        }
        return minDist;
    }

    //combined bounds of both end spheres
    @Override public BoundingBox getBounds()
    {
        // Returns an empty box when neither sphere exists or neither has valid bounds.
        final BoundingBox result = new BoundingBox();
        BoundingBox partialBounds;
        if (this.bottomCap != null)
        {
            partialBounds = this.bottomCap.getBounds();
            if (BoundingBox.isValid(partialBounds))
            {
                result.include(partialBounds);
            }
        }

        if (this.topCap != null)
        {
            partialBounds = this.topCap.getBounds();
            if (BoundingBox.isValid(partialBounds))
            {
                result.include(partialBounds);
            }
        }
        return result;
    }

    @Override public List<Point3d> getSamplePoints(final Point3d context)
    {
        // Prefers the top sphere and falls back to the bottom one. Returns null when neither
        // exists.
        if (this.topCap != null)
        {
            return this.topCap.getSamplePoints(context);
        }
        if (this.bottomCap != null)
        {
            return this.bottomCap.getSamplePoints(context);
        }

        return null;
    }

    @Override public int getPriority()
    {
        // Queries seven reference types in a fixed order and returns the first priority that is
        // not 1. If the first type gives 1 and the second gives 3, the result is 3; if all give 1,
        // the result is 1.
        int priority = 0;
        priority = getReferencePriority(ReferenceTypes.lookup(strings[6]));
        if ((priority != 1))
        {
            return priority;
        }
        
        priority = this.getReferencePriority(ReferenceTypes.lookup(strings[43]));
        if ((priority != 1))
        {
            return priority;
        }

        priority = this.getReferencePriority(ReferenceTypes.lookup(strings[8]));
        if ((priority != 1))
        {
            return priority;
        }

        priority = this.getReferencePriority(ReferenceTypes.lookup(strings[37]));
        if (priority != 1)
        {
            return priority;
        }

        priority = this.getReferencePriority(ReferenceTypes.lookup(strings[11]));
        if ((priority != 1))
        {
            return priority;
        }

        priority = this.getReferencePriority(ReferenceTypes.lookup(strings[0]));
        if (priority != 1)
        {
            return priority;
        }

        priority = this.getReferencePriority(ReferenceTypes.lookup(strings[25]));
        if (priority != 1)
        {
            return priority;
        }

        return 1;
    }

    @Override public boolean restoreFromParent()
    {
        // With a parent property map, the parent's frame is used; otherwise the base frame. In
        // either case the top frame becomes a new Camera built from it.
        final Camera pos = this.parentProps != null ? this.getParentFrame() : this.baseFrame;

        if (pos == null)
        {
            return false;
        }

        this.topFrame = new Camera(pos);

        this.geometryDirty = true;

        this.updateMeshes();

        // setMode uses the defaultMode set in the constructors.
        this.setMode(this.defaultMode);

        //restoration should be the last step here
        this.setModified(true);
        return true;
    }

    @Override public int hitTest(int x, int y, RenderContext context, Point3d actualCoords, double radius)
    {
        //project and test against the top origin
        if ((this.topFrame != null) && (this.getParentGroup() != null))
        {
            Point3d c = new Point3d(this.topFrame.getOrigin());
            this.getParentGroup().toGlobal(c, false);
            boolean hit = ScreenPicker.pickDistance(x, y, c.x, c.y, c.z, context, radius) != Double.POSITIVE_INFINITY;
            return hit ? 0 : -1;
        }
        return -1;
    }

    @Override public PropertyMap saveState()
    {
        final PropertyMap state = super.saveState();
        // Stored as a new Camera built from the top frame.
        state.put(strings[53], new Camera(this.topFrame));
        return state;
    }

    @Override public void restoreFrom(final EventArgs vars, final Matrix4d localTransform)
    {
        if ((localTransform == null) || (vars == null))
        {
            return;
        }
        //transform the top origin with the given transformation 
        if (this.topFrame == null)
        {
            return;
        }

        // Reads the saved frame under the same key that dragTo uses for its start axis.
        final Camera originalPos = (Camera) vars.get(strings[21]);
        if (originalPos == null)
        {
            return;
        }

        if (vars.getSource() == null)
        {
            return;
        }

        boolean changed = false;
        // The transform is applied to the saved origin, not to the current one, so repeating the
        // call with the same saved state gives the same position instead of piling up moves.
        Point3d p = originalPos.getOrigin();

        //move the saved origin with the given transformation
        this.topFrame.setOrigin((Tuple3d) ScanIndex.transform(p, localTransform));
        changed = true;

        if (changed)
        {
            this.resetCenter();
            this.updateMeshes();
            this.markChanged();
        }
    }

    @Override public void writeData(@NonNull final DataHandle context)
    {
        super.writeData(context);
        
        try
        {
            // The boolean flag is written first, then the coordinate system if present. readData
            // reads them in this exact order, so both must change together.
            final DataOutputStream out = context.getOutput();
            boolean needSave;
            //save top frame if defined
            needSave = this.topFrame != null;
            out.writeBoolean(needSave);
            if(needSave)
            {
                Coords.write(this.topFrame.toCoordSys(), out);
            }
            
        }
        catch (Exception e)
        {
            // Exceptions are logged and not rethrown, so a failure can leave a partly written
            // record with nothing reported to the caller.
            Log.logger.error(Log.describe(e));
        }
    }

    @Override public boolean readData(DataInputStream stream, String uuid, String format)
    {
        // The base class result is ignored, and this method still reads its own fields afterwards.
        super.readData(stream, uuid, format);

        uuid = (uuid != null) ? uuid : strings[47];
        uuid = uuid.trim().toLowerCase();

        try
        {
            // Mirrors writeData: the flag first, then the coordinate system only if the flag is
            // set.
            boolean needSave = stream.readBoolean();
            if (needSave)
            {
                CoordSys frame = Coords.readCoordSys(stream, false);
                this.topFrame = new Camera(frame);
            }
            
            this.initGeometry(null);
            this.updateMeshes();
            this.attachToScene();
             return true;
        }
        catch (Exception e)
        {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

    @Override public Point3f getCenterPoint()
    {
        // Returns null until a top frame exists.
        if (this.topFrame == null)
        {
            return null;
        }

        return this.topFrame.getCenter();
    }

    //properties grid support
    @Override public Map<Attribute, String> getAttributeNames()
    {
        // Adds display labels for the three center coordinates and the nine components of the
        // three axis directions to the base class labels.
        final Map<Attribute, String> result = super.getAttributeNames();

        //center coordinates
        result.put(CenterAttr.CENTER_X, strings[27]);
        result.put(CenterAttr.CENTER_Y, strings[19]);
        result.put(CenterAttr.CENTER_Z, strings[50]);

        //add axis directions
        result.put(ShapeProperty.DIR_X_X, strings[40]);
        result.put(ShapeProperty.DIR_X_Y, strings[41]);
        result.put(ShapeProperty.DIR_X_Z, strings[52]);

        result.put(ShapeProperty.DIR_Y_X, strings[56]);
        result.put(ShapeProperty.DIR_Y_Y, strings[28]);
        result.put(ShapeProperty.DIR_Y_Z, strings[17]);

        result.put(ShapeProperty.DIR_Z_X, strings[20]);
        result.put(ShapeProperty.DIR_Z_Y, strings[33]);
        result.put(ShapeProperty.DIR_Z_Z, strings[30]);

        return result;
    }

    @Override public Map<Attribute, String> getAttributeValues()
    {
        final Map<Attribute, String> result = super.getAttributeValues();
        // Without a top frame, only the base class values are returned.
        if (this.topFrame != null)
        {
            //return center and axis vectors in global coords
            final Point3f center = this.topFrame.getCenter();
            final Group2 parent = this.getParentGroup();
            final Scene2 scene = AppHolder.getInstance().getScene();
            // The center and all three axes are converted from the parent group's coordinates to
            // global ones, so the reported numbers do not depend on how the shape is nested.
            final Point3d gc = Collection2.toGlobalPoint(new Point3d(center), parent, scene);
            final Vector3d dirX = this.topFrame.getAxisX();
            final Vector3d dirY = this.topFrame.getAxisY();
            final Vector3d dirZ = this.topFrame.getAxisZ();

            final Vector3d dirXG = Collection2.toGlobalVector(dirX, parent, scene);
            final Vector3d dirYG = Collection2.toGlobalVector(dirY, parent, scene);
            final Vector3d dirZG = Collection2.toGlobalVector(dirZ, parent, scene);

            ReportFiles.putValue(CenterAttr.CENTER_X, gc.x, result);
            ReportFiles.putValue(CenterAttr.CENTER_Y, gc.y, result);
            ReportFiles.putValue(CenterAttr.CENTER_Z, gc.z, result);

            ReportFiles.putValue(ShapeProperty.DIR_X_X, dirXG.x, result);
            ReportFiles.putValue(ShapeProperty.DIR_X_Y, dirXG.y, result);
            ReportFiles.putValue(ShapeProperty.DIR_X_Z, dirXG.z, result);

            ReportFiles.putValue(ShapeProperty.DIR_Y_X, dirYG.x, result);
            ReportFiles.putValue(ShapeProperty.DIR_Y_Y, dirYG.y, result);
            ReportFiles.putValue(ShapeProperty.DIR_Y_Z, dirYG.z, result);

            ReportFiles.putValue(ShapeProperty.DIR_Z_X, dirZG.x, result);
            ReportFiles.putValue(ShapeProperty.DIR_Z_Y, dirZG.y, result);
            ReportFiles.putValue(ShapeProperty.DIR_Z_Z, dirZG.z, result);
        }

        return result;
    }

    @Override public boolean refineAxis()
    {
        // Refines only an attached shape that has a top frame.
        if (!this.isAttached())
        {
            return false;
        }

        //fit axis to the best point found near this axis
        if (this.topFrame == null)
        {
            return false;
        }

        boolean changed = false;

        //since axis is known, we can probe right from the axis origin
        final SnapResult r = SnapResult.find(this.topFrame.getOrigin(), this.getParentGroup(), 0.1, EventHub.getSnapTargets(), 2, null, false, 0, true, true);

        if ((r != null) && (r.direction != null))
        {
            final double err = r.error;
            // The fit is accepted only when the error is below 0.01: an error of 0.005 is applied,
            // while 0.02 leaves the frame unchanged.
            if (err < 0.01)
            {
                //rotate local coords so that the axis matches the found direction
                this.topFrame = this.topFrame.withAxis(this.topFrame.getOrigin(), r.direction);

                //translate the axis so that its center matches the hit point
                double dist = this.topFrame.projectOnAxis(r.hitPoint);
                this.topFrame.setOrigin((Tuple3d) this.topFrame.localToGlobal(0.0, 0.0, dist));

                changed = true;
            }
        }

        if (changed)
        {
            this.resetCenter();
            this.updateMeshes();
        }

        return changed;
    }

    @Override public Stream<Attribute> streamAttributeKeys()
    {
        // Adds every ShapeProperty value to the base class keys.
        return Stream.concat(super.streamAttributeKeys(), Stream.of(ShapeProperty.values()));
    }

    @Override public Object getAttribute(Attribute attribute)
    {
        // Non-direction attributes go to the base class. For a direction attribute this logs an
        // error and returns null, so direction values come only from getAttributeValues.
        final ShapeProperty dirAttr = (ShapeProperty) attribute.as(ShapeProperty.class);
        if (dirAttr == null)
        {
            return super.getAttribute(attribute);
        }
        Log.logger.error(strings[46] + this.getClass().getSimpleName() + strings[38] + attribute + "");
        return null;
    }

    @Override public boolean setAttribute(Attribute attribute, Object value, boolean fromUser)
    {
        // Direction attributes cannot be set through this method: they are logged and refused with
        // false. All other attributes go to the base class.
        final ShapeProperty dirAttr = (ShapeProperty) attribute.as(ShapeProperty.class);
        if (dirAttr == null)
        {
            return super.setAttribute(attribute, value, fromUser);
        }

        Logger logger = Log.logger;
        String name = getClass().getSimpleName();
        String attr = String.valueOf(attribute);
        logger.error(strings[16] + name + strings[2] + attr + "");
        return false;
    }

    @Override public List<Pair<String, String>> getInfoPairs(String filter)
    {
        final List<Pair<String, String>> stats = new ArrayList<>();
        // Builds an ordered list: the title, then two tag values, with missing tags shown as an
        // empty string, then the category and layer, then eight stats each paired with its label
        // key.
        stats.add(new Pair<>(strings[58], this.getTitle()));

        final List<String> tags = new ArrayList<>();
        tags.add(strings[31]);
        tags.add(strings[49]);

        String value;
        for (final String s : tags)
        {
            value = getTagValue(s);
            stats.add(new Pair<>(s, value != null ? value : ""));
        }

        stats.add(new Pair<>(strings[34], this.getCategoryName()));
        stats.add(new Pair<>(strings[4], this.getLayerName()));

        stats.add(new Pair<>(strings[54], this.getStat(strings[42])));

        stats.add(new Pair<>(strings[14], this.getStat(strings[5])));

        stats.add(new Pair<>(strings[7], this.getStat(strings[59])));

        stats.add(new Pair<>(strings[45], this.getStat(strings[29])));

        stats.add(new Pair<>(strings[13], this.getStat(strings[44])));

        stats.add(new Pair<>(strings[48], this.getStat(strings[35])));

        stats.add(new Pair<>(strings[1], this.getStat(strings[18])));

        stats.add(new Pair<>(strings[15], this.getStat(strings[36])));

        return stats;
    }

    @Override public Cell intersect(final Point3d start, final Vector3d cursorVertexShift)
    {
        //if object is hidden, ignore any intersections with it
        if (!this.isVisible())
        {
            return null;
        }

        //test intersections with both end spheres, keep the closest
        Cell retval = null;
        // The comparison is a strict less-than, so when both hits are the same distance from
        // start, the bottom cap's hit is kept.
        if (this.bottomCap != null)
        {
            Cell hitResult = this.bottomCap.intersect(start, cursorVertexShift);
            if ((hitResult != null) && ((retval == null) || (DistanceCalculator.distance((Point3d) start, (Point3d) hitResult.getPoint()) < DistanceCalculator.distance((Point3d) start, (Point3d) retval.getPoint()))))
            {
                retval = hitResult;
            }
        }

        if (this.topCap != null)
        {
            Cell hitResult = this.topCap.intersect(start, cursorVertexShift);
            if ((hitResult != null) && ((retval == null) || (DistanceCalculator.distance((Point3d) start, (Point3d) hitResult.getPoint()) < DistanceCalculator.distance((Point3d) start, (Point3d) retval.getPoint()))))
            {
                retval = hitResult;
            }
        }

        return retval;
    }

    @Override public void clearState(boolean deep)
    {
        // Clears only the top-related state before the base class clears its own. bottomCap and
        // baseRing are kept.
        this.topCap = null;
        this.topRing = null;
        this.topFrame = null;
        super.clearState(deep);
    }
}
