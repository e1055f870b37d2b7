package unnamed;

import org.jogamp.vecmath.Matrix4d;
import geometry.MutableVector3;
import geometry.Tuple3;
import geometry.Vec2;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;
import geometry.Vector33;

import annotations.Localized;
import annotations.NotNull;

import app.storage.PointFilter;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * Planar rectangular region that can be placed by a frame or fitted to image content.
 */
public class SelectionRegion extends SceneElement
    {
    /** Type identifier returned by {@link #getTypeId()}. */
    public static final int typeId = 3505;

    private static final float CLEARANCE_FACTOR = 0.15F;
    private static final double DEFAULT_SPACING = 0.04;

    private List<Vector33> ringPoints = null;
    private List<Vector33> basePoints = null;
    private ShapeImpl baseShape;
    protected List<Integer> baseIndices = null;

    private List<Vector33> editPoints = null;
    private ShapeImpl editShape;
    protected List<Integer> editIndices = null;
    private String label = null;

    private ShapeImpl editSurface;

    private static final String[] stringTable;

    // Decodes the text table once when the class loads
    static
        {
        final String[] table = new String[62];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001c';
        int position = -1;
        int key = 47;
        boolean lastBlock = false;

        while( true )
            {
            position++;
            final char[] chars = encoded.substring( position, position + chunkLength ).toCharArray();
            int index = 0;

            do
                {
                final int mask;

                switch( index % 7 )
                    {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 36;
                        break;
                    }

                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
                }
            while( index < chars.length );

            table[count++] = new String( chars ).intern();

            if( (position += chunkLength) < length )
                {
                chunkLength = encoded.charAt( position );
                continue;
                }

            if( lastBlock )
                break;

            // The second block is decoded with another key
            encoded = "";
            length = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 60;
            lastBlock = true;
            }

        stringTable = table;
        }

    public SelectionRegion()
        {}

    public SelectionRegion( final AppContext appContext, final Project project )
        {
        super( appContext, project );
        }

    @Override
    public void prepare( final ElementArgs args )
        {
        super.prepare( args );

        if( properties == null || (frame == null) )
            {
            return;
            }

        final String labelText = (String)properties.get( stringTable[51] );

        if( getName() == null || getName().isEmpty() )
            setName( labelText, false );

        label = labelText;

        ringPoints = PathUtils.buildOutline( frame, width, height, DEFAULT_SPACING );
        basePoints = computeRing( frame, width, height, DEFAULT_SPACING, inset, false );
        baseShape = new ShapeImpl( basePoints, false );
        baseIndices = baseShape.buildIndices( true );
        }

    @Override
    public String getKind()
        {
        return getTypeKey();
        }

    public MeshData buildMesh()
        {
        final List<Vector33> active = (editPoints != null) ? editPoints : basePoints;

        if( CollectionUtil.isEmpty( active ) || (active.size() < 3) )
            return null;

        final Builder builder = new Builder( null );

        builder.faces = Arrays.asList( new Face[]{new Face( active )} );

        return builder.build( true, null, null, true, false );
        }

    private static List<Vector33> computeRing( final Frame3D target, final double width, final double height, final double spacing, final double inset, final boolean expanded )
        {
        final MutableVector3 axisX = Factory.unitX();
        final MutableVector3 axisY = Factory.unitY();
        final List list = PathUtils.buildOutline( null, width, height, spacing );
        final Vector33 p1 = (Vector33) PathUtils.firstOf( list );
        final Vector33 p2 = (Vector33) PathUtils.secondOf( list );
        final Vector33 p3 = (Vector33) PathUtils.thirdOf( list );
        final Vector33 p4 = (Vector33) PathUtils.fourthOf( list );
        final double offset = 0.3 * inset;

        if( expanded )
            {
            p1.y = (float)(p1.y + (0.2 * height));
            p2.y = (float)(p2.y + (0.2 * height));
            p4.y = (float)(p4.y + offset);
            p3.y = (float)(p3.y + offset);
            p1.x = (float)(p1.x - offset);
            p2.x = (float)(p2.x + offset);
            p4.x = (float)(p4.x - offset);
            p3.x = (float)(p3.x + offset);
            }

        final double margin = expanded ? (inset - (2.0 * offset)) : inset;
        final Vector33 p5 = Factory.scaledPoint( p1, axisX, -margin );
        final Vector33 p6 = Factory.scaledPoint( p2, axisX, margin );
        final Vector33 p7 = Factory.scaledPoint( p4, axisY, margin );
        final Vec3 corner1 = Factory.intersectLines( p5, axisY, p7, axisX, false );

        if( corner1 == null )
            return null;

        final Vector33 p8 = new Vector33( corner1 );
        final Vec3 corner2 = Factory.intersectLines( p6, axisY, p7, axisX, false );
        final Vector33 p9 = new Vector33( corner2 );
        final List ring = new ArrayList();
        ring.add( target != null ? target.toWorldPoint( p1 ) : p1 );
        ring.add( target != null ? target.toWorldPoint( p5 ) : p5 );
        ring.add( target != null ? target.toWorldPoint( p8 ) : p8 );
        ring.add( target != null ? target.toWorldPoint( p9 ) : p9 );
        ring.add( target != null ? target.toWorldPoint( p6 ) : p6 );
        ring.add( target != null ? target.toWorldPoint( p2 ) : p2 );
        ring.add( target != null ? target.toWorldPoint( p3 ) : p3 );
        ring.add( target != null ? target.toWorldPoint( p4 ) : p4 );
        return ring;
        }


    @Override
    public PropertyMap getDimensionsInfo()
        {
        final PropertyMap props = new PropertyMap();
        addDimensions( props, -1, getBaseAngle(), frame, width, height, localFrame, getProject() );

        if( localFrame != null )
            {
            final double extendedHeight = (1 != 0) ? (height + DEFAULT_SPACING) : height;
            final Vector3d widthEnd = localFrame.toLocal( width, 0.0, 0.0 );
            final Vector3d heightEnd = localFrame.toLocal( 0.0, extendedHeight, 0.0 );
            final double widthDistance = frame.distance( widthEnd.x, widthEnd.y, widthEnd.z );
            final double heightDistance = frame.distance( heightEnd.x, heightEnd.y, heightEnd.z );
            final String[] table = stringTable;
            props.put( TextureKey.buildKey( table[24], -1, -1, false, false, false, false, false ), Double.valueOf( widthDistance ) );
            props.put( TextureKey.buildKey( table[26], -1, -1, false, false, false, false, false ), Double.valueOf( heightDistance ) );
            }

        return props;
        }

    @Override
    public void applyTransform( final Frame3D frame, final double width, final double height )
        {
        if( (this.frame == null) || (frame == null) )
            return;

        final Frame3D copy = new Frame3D( frame );

        if( Factory.dot( (Tuple3)this.frame.zAxis(), (Tuple3)copy.zAxis() ) < 0.0 )
            copy.flip();

        points = PathUtils.buildOutline( copy, width, height, DEFAULT_SPACING );
        recomputeBounds();

        previousState = currentState;
        customized = true;
        setDirty( true );
        }

    @Override
    public List<Vector33> getBasePoints()
        {
        return basePoints;
        }

    @Override
    public List<Vector33> getEditPoints()
        {
        return editPoints;
        }

    @Override
    public boolean canEdit( final ConstraintHandler handler, final ShapeInfo shape )
        {
        if( isEditLocked() )
            return false;

        return true;
        }

    @Override
    public boolean handleInput( final ConstraintHandler handler, final ShapeInfo shape, final PointerState measure, final int screenX, final int screenY, final Vec3 point, final boolean option, final PovDocument document )
        {
        final Preferences[] sentinel = PathUtils.settingsSentinel();
        boolean handled = false;
        final IntArrays interaction = new IntArrays( shape );
        final int mode = interaction.mode;
        final Frame3D dragFrame = interaction.isAttached() ? interaction.frameFor( this ) : localFrame;
        final PointPair mapper = new PointPair( shape, new Vec2( screenX, screenY ), new Vec2( measure.dx, measure.dy ), getProject() );
        final Vec3 start = mapper.getStart();
        final Vec3 end = mapper.getEnd();

        if( ((handler != null) ? handler.getConstraints() : null) == null )
            return handled;

        boolean changed;

        switch( mode )
            {
            case 2:
                changed = solveDrag( handler, dragFrame, start, end, false );

                if( sentinel == null )
                    changed = solveDrag( handler, dragFrame, start, end, ((handler.getMeasure() != null) && handler.getMeasure().isActive()) );
                break;

            default:
                changed = solveDrag( handler, dragFrame, start, end, ((handler.getMeasure() != null) && handler.getMeasure().isActive()) );
            }

        if( changed )
            {
            invalidateCache();
            refreshLayout();
            recomputeBounds();
            }

        return changed;
        }

    @Override
    public void recomputeBounds()
        {
        super.recomputeBounds();

        final Preferences[] sentinel = PathUtils.settingsSentinel();
        localFrame = null;
        editPoints = null;
        editShape = null;
        editIndices = null;
        editSurface = null;

        if( points == null || (points.size() <= 3) )
            return;

        localFrame = PathUtils.frameFromPoints( points, DEFAULT_SPACING );

        if( frame == null )
            {
            prepare( (ElementArgs)null );
            }

        if( Factory.dot( (Tuple3)frame.zAxis(), (Tuple3)localFrame.zAxis() ) < 0.0 )
            {
            localFrame.flip();
            }

        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        final Iterator<Vector33> iterator = points.iterator();

        // With a null sentinel the first element is taken before hasNext() is asked
        for( boolean unchecked = (sentinel == null); unchecked || iterator.hasNext(); unchecked = false )
            {
            final Vector33 point = iterator.next();

            final Vector33 local = localFrame.toLocal( point );
            if( local.x < minX )
                minX = local.x;
            if( local.y < minY )
                minY = local.y;
            if( local.z < minZ )
                minZ = local.z;
            if( local.x > maxX )
                maxX = local.x;
            if( local.y > maxY )
                maxY = local.y;
            if( local.z > maxZ )
                maxZ = local.z;
            }

        editPoints = computeRing( localFrame, width, height, DEFAULT_SPACING, inset, false );
        editShape = new ShapeImpl( editPoints, false );
        editIndices = baseShape.buildIndices( true );
        final List<Vector33> list = computeRing( localFrame, width, height, DEFAULT_SPACING, inset, true );
        editSurface = new ShapeImpl( list, false );

        depthScale = CLEARANCE_FACTOR * (float)Math.max( maxX - minX, Math.max( maxY - minY, maxZ - minZ ) );
        updateDerived();
        }

    @Override
    public void attachTo( final BranchGroup group, final ShapeInfo shape, final RenderContext renderState )
        {
        final int drawOrder = getDrawOrder( true );
        final boolean shaded = isShaded();
        final boolean outlined = isOutlined();
        PathUtils.renderPath( group, getEditPoints(), getBasePoints(), frame, shape, Settings2.showGuides, false, false, true, getLineStyle(), "", true, shaded, outlined, drawOrder, getSelectionColor(), -1 );
        attachDecorations( group, shape );
        }

    @Override
    public void draw( final ShapeInfo shape, final Graphics2D graphics )
        {
        final Engine engine = Engine.getInstance();
        final Color color = ShapeInfo.resolveColor( SelectionState.SELECTED_VERTEX, "", getSelectionColor(), null, shape );
        final Preferences[] sentinel = PathUtils.settingsSentinel();
        final ConstraintHandler handler = ConstraintHandler.getInstance();
        final List<Vec3> list = toVectorList( points );
        drawBackdrop( shape, graphics );

        if( CollectionUtil.isEmpty( list ) || (frame == null) )
            {
            drawOverlay( shape, graphics );
            return;
            }

        final IntArrays interaction = new IntArrays( shape );
        final int mode = interaction.mode;

        if( interaction.isAttached() )
            {
            // With a null sentinel the first pass runs before the bound check
            for( int i = 0; ((sentinel == null) && (i == 0)) || (i < list.size()); i++ )
                {
                final int size = (i != getFocusIndex()) ? 6 : 12;
                final Composite composite = (i != getFocusIndex()) ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.fifthAlphaComposite;
                FeatureFlags2.drawPoint( list.get( i ), size, shape, graphics, getSelectionColor(), color, true, true, composite );
                }

            switch( mode )
                {
                case 1:

                    if( !handler.snappable )
                        {
                        for( int i2 = 0; ((sentinel == null) && (i2 == 0)) || (i2 < list.size()); i2++ )
                            {
                            if( (i2 < (list.size() - 1)) || (list.size() == 4) )
                                {
                                FeatureFlags2.drawEdge( list.get( i2 ), list.get( (i2 + 1) % points.size() ), 0.01, Color.white, shape, graphics );
                                }
                            }

                        if( getSelectedIndex() != -1 )
                            {
                            FeatureFlags2.drawMarker( getSelectedVertex( getSelectedIndex() ), null, Engine.getUnitSystem(), colorFor( SelectionState.SELECTED ), shape, graphics );
                            }

                        if( (frame != null) && Settings2.showGuides )
                            {
                            for( int i4 = 0; ((sentinel == null) && (i4 == 0)) || (i4 < points.size()); i4++ )
                                {
                                final Vector33 point = points.get( i4 );

                                final Vector33 ringPoint = ringPoints.get( i4 );

                                final Vector33 local = frame.toLocal( point );
                                final Vector33 projected = frame.toLocal( local.x, local.y, 0.0F );
                                drawGuide( new Vector33( projected ), ringPoint, frame, shape, graphics, Color.cyan );
                                }

                            if( (ringPoints != null) && customized && (points.size() > 2) )
                                {
                                final Vector33 pointMid = Factory.lineBetween( points.get( 0 ), points.get( 2 ) );
                                final Vector33 ringMid = Factory.lineBetween( ringPoints.get( 0 ), ringPoints.get( 2 ) );
                                final Vec3 localMid = frame.toLocal( new Vec3( pointMid ) );
                                final Vec3 projectedMid = frame.toWorld( localMid.x, localMid.y, 0.0 );
                                drawGuide( new Vector33( projectedMid ), ringMid, frame, shape, graphics, Color.cyan );
                                }
                            }
                        }

                    drawOverlay( shape, graphics );
                    return;

                case 2:

                    if( !handler.snappable && (frame != null) && Settings2.showGuides )
                        {
                        final IndexFile box = IndexFile.fromFrame( localFrame, frame, width, height );

                        if( IndexFile.isValid( box ) )
                            {
                            final double minX = box.getMin().x;
                            final double minY = box.getMin().y;
                            final double minZ = box.getMin().z;
                            final double maxX = box.getMax().x;
                            final double maxY = box.getMax().y;
                            final double maxZ = box.getMax().z;
                            final Vec3 start1 = frame.toWorld( minX, minY, minZ );
                            final Vec3 end1 = frame.toWorld( minX, minY, maxZ );
                            drawGuide( new Vector33( start1 ), new Vector33( end1 ), frame, shape, graphics, Color.cyan );
                            final Vec3 start2 = frame.toWorld( minX, maxY, minZ );
                            final Vec3 end2 = frame.toWorld( minX, maxY, maxZ );
                            drawGuide( new Vector33( start2 ), new Vector33( end2 ), frame, shape, graphics, Color.cyan );
                            final Vec3 start3 = frame.toWorld( maxX, maxY, minZ );
                            final Vec3 end3 = frame.toWorld( maxX, maxY, maxZ );
                            drawGuide( new Vector33( start3 ), new Vector33( end3 ), frame, shape, graphics, Color.cyan );
                            final Vec3 start4 = frame.toWorld( maxX, minY, minZ );
                            final Vec3 end4 = frame.toWorld( maxX, minY, maxZ );
                            drawGuide( new Vector33( start4 ), new Vector33( end4 ), frame, shape, graphics, Color.cyan );
                            }
                        }

                    drawOverlay( shape, graphics );
                    return;

                default:

                    if( sentinel == null )
                        break;

                    drawOverlay( shape, graphics );
                    return;
                }
            }

        if( isPolygonMode() && (getVertexCount() > 1) )
            {
            for( int i2 = 0; ((sentinel == null) && (i2 == 0)) || (i2 < list.size()); i2++ )
                {
                final int size = (i2 != getFocusIndex()) ? 6 : 12;
                final Composite composite = (i2 != getFocusIndex()) ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.fifthAlphaComposite;
                FeatureFlags2.drawPoint( list.get( i2 ), size, shape, graphics, getSelectionColor(), color, true, true, composite );

                if( !handler.snappable )
                    {
                    if( (i2 < (list.size() - 1)) || (list.size() == 4) )
                        {
                        FeatureFlags2.drawEdge( list.get( i2 ), list.get( (i2 + 1) % points.size() ),
                                                0.01, Color.white, shape, graphics );
                        }
                    }
                }

            if( !handler.snappable && (getSelectedIndex() != -1) )
                {
                FeatureFlags2.drawMarker( getSelectedVertex( getSelectedIndex() ), null, Engine.getUnitSystem(), colorFor( SelectionState.SELECTED ), shape, graphics );
                }
            }

        drawOverlay( shape, graphics );
        }

    @Override
    public List<String> fetchLabels()
        {
        return super.fetchLabels();
        }

    @Override
    public void onLoad( final List<String> list, final License2 license )
        {
        super.onLoad( list, license );
        prepare( (ElementArgs)null );
        recomputeBounds();
        rebuildAll();
        }

    @Override
    public int getTypeId()
        {
        return typeId;
        }

    @Override
    public double distanceAt( final double x, final double y, final double z )
        {
        final ShapeImpl shape = (editShape != null) ? editShape : baseShape;

        return (shape != null) ? shape.distanceTo( x, y, z ) : Double.POSITIVE_INFINITY;
        }

    @Override
    public IndexFile getBounds()
        {
        if( customized && !CollectionUtil.isEmpty( editPoints ) )
            return Bounds.boundsOf( editPoints );

        return Bounds.boundsOf( basePoints );
        }

    @Override
    public List<Vec3> getVertices( final Vec3 point )
        {
        final Preferences[] sentinel = PathUtils.settingsSentinel();
        final List<Vector33> list = !CollectionUtil.isEmpty( editPoints ) ? editPoints : basePoints;

        if( CollectionUtil.isEmpty( list ) )
            return null;

        final List<Vec3> vertices = new ArrayList();

        final Iterator<Vector33> iterator = list.iterator();

        for( boolean unchecked = (sentinel == null); unchecked || iterator.hasNext(); unchecked = false )
            {
            final Vector33 vertex = iterator.next();
            vertices.add( new Vec3( vertex ) );
            }

        return vertices;
        }

    @Override
    public boolean intersects( final IndexFile box )
        {
        final Containment containment = classify( box );

        return (containment == Containment.INCLUDED) || (containment == Containment.PARTIALLY);
        }

    @Override
    public Containment classify( final IndexFile box )
        {
        final Preferences[] sentinel = PathUtils.settingsSentinel();
        ShapeImpl shape;
        List indices;

        if( editShape != null )
            {
            shape = editShape;
            indices = editIndices;

            if( sentinel == null )
                {
                shape = baseShape;
                indices = baseIndices;
                }
            }
        else
            {
            shape = baseShape;
            indices = baseIndices;
            }

        if( (shape == null) || !shape.isValid() )
            return Containment.EXCLUDED;

        final Containment containment = box.classify( shape, indices, null );

        return ((containment == Containment.INCLUDED) || (containment == Containment.PARTIALLY)) ? Containment.PARTIALLY : Containment.EXCLUDED;
        }

    @Override
    public String getName()
        {
        return CollectionUtil.isEmpty( names ) ? ((label != null) ? label : "") : names[0];
        }

    @Override
    public int getPriority()
        {
        int i;

        i = depthOf( TextureKey.prefixName( stringTable[48] ) );

        if( i != 1 )
            return i;

        i = depthOf( TextureKey.prefixName( stringTable[50] ) );

        if( i != 1 )
            return i;

        i = depthOf( TextureKey.prefixName( stringTable[61] ) );

        if( i != 1 )
            return i;

        i = depthOf( TextureKey.prefixName( stringTable[7] ) );

        if( i != 1 )
            return i;

        i = depthOf( TextureKey.prefixName( stringTable[28] ) );

        if( i != 1 )
            return i;

        i = depthOf( TextureKey.prefixName( stringTable[40] ) );

        if( i != 1 )
            return i;

        return 1;
        }

    @Localized
    @Override
    public String getTypeKey()
        {
        return stringTable[60];
        }

    @Localized
    @Override
    public String getDisplayName()
        {
        return Messages.format( stringTable[19], new Object[0] );
        }

    @Override
    public PropertyMap describe( final String key, final PropertyMap props )
        {
        final PropertyMap result = super.describe( key, props );
        final ChartStyle style = (ChartStyle)result.get( stringTable[32] );
        style.setLabelOffset( Settings2.labelOffset );
        style.setLabelSize( Settings2.labelSize );
        style.setLabelColor( Settings2.labelColor );
        style.setLabelStyle( Settings2.labelStyle );
        style.scale = 0.0;
        style.showLabel = true;
        style.showValue = true;
        style.precision = 3;
        style.pointFilter = PointFilter.STANDARD;
        style.titleVisible = isTitleShown() ? Settings2.titleVisible : false;
        style.titleColor = Settings2.titleColor;
        style.titleSize = Settings2.titleSize;
        style.titleAlign = Settings2.titleAlign;
        return result;
        }

    @Override
    public boolean tryAutoFit()
        {
        if( ringPoints.size() != 4 )
            return false;

        final Frame3D baseFrame = getBaseFrame();

        if( baseFrame == null )
            return false;

        final Frame3D copy = new Frame3D( baseFrame );

        if( Factory.dot( (Tuple3)frame.zAxis(), (Tuple3)copy.zAxis() ) < 0.0 )
            copy.flip();

        points = PathUtils.buildOutline( copy, getStartX(), getStartY(), 0.04 );
        customized = true;
        recomputeBounds();

        previousState = currentState;
        setDirty( true );
        return true;
        }

    @Override
    public int pickVertex( final int screenX, final int screenY, final ShapeInfo shape, final Vec3 point, final double tolerance )
        {
        if( CollectionUtil.isEmpty( points ) )
            return -1;

        return HitTester.pickVertex( screenX, screenY, toVectorList( points ), null, true, shape, tolerance );
        }

    @Override
    public int pickEdge( final int screenX, final int screenY, final ShapeInfo shape, final Vec3 point, final double tolerance )
        {
        if( CollectionUtil.isEmpty( points ) )
            return -1;

        return HitTester.pickEdge( screenX, screenY, toVectorList( points ), null, shape, tolerance );
        }

    @Override
    public PropertyMap saveState()
        {
        final Preferences[] sentinel = PathUtils.settingsSentinel();
        final PropertyMap props = super.saveState();

        if( points == null )
            return props;

        final List<Vector33> list = new ArrayList();

        for( int i = 0; ((sentinel == null) && (i == 0)) || (i < points.size()); i++ )
            {
            final Vector33 point = new Vector33( pointAt( i ) );
            list.add( point );
            }

        props.put( stringTable[43], list );

        return props;
        }

    @Override
    public void restoreState( final PropertySet state, final Matrix4d transform )
        {
        final List<Vector33> list = PathUtils.transformPoints( (List)state.getValue( stringTable[36] ), transform );

        if( list == null )
            return;

        points = list;
        refreshLayout();
        recomputeBounds();
        invalidateCache();
        }

    @Override
    public void writeTo( @NotNull final DataWriter writer )
        {
        super.writeTo( writer );
        }

    @Override
    public boolean read( final DataInputStream stream, final String name, final String type )
        {
        return super.read( stream, name, type );
        }

    @Override
    public Map<PropertyId, String> getLabelMap()
        {
        final Map map = super.getLabelMap();
        map.put( CenterProperty.CENTER_X, stringTable[3] );
        map.put( CenterProperty.CENTER_Y, stringTable[35] );
        map.put( CenterProperty.CENTER_Z, stringTable[37] );
        map.put( AxisKey.DIR_X_X, stringTable[44] );
        map.put( AxisKey.DIR_X_Y, stringTable[11] );
        map.put( AxisKey.DIR_X_Z, stringTable[23] );
        map.put( AxisKey.DIR_Y_X, stringTable[9] );
        map.put( AxisKey.DIR_Y_Y, stringTable[52] );
        map.put( AxisKey.DIR_Y_Z, stringTable[4] );
        map.put( AxisKey.DIR_Z_X, stringTable[8] );
        map.put( AxisKey.DIR_Z_Y, stringTable[33] );
        map.put( AxisKey.DIR_Z_Z, stringTable[30] );
        map.put( AxisKey.WIDTH, stringTable[53] );
        map.put( AxisKey.DEPTH, stringTable[46] );
        map.put( AxisKey.HEIGHT, stringTable[1] );
        return map;
        }

    @Override
    public Map<PropertyId, String> getPropertyValues()
        {
        final Map map = super.getPropertyValues();
        final Frame3D displayFrame = frameAt( 1 );

        if( displayFrame != null )
            {
            final Vector33 origin = displayFrame.origin();
            final Project project = getProject();
            final UnitSystem units = Engine.getUnitSystem();
            final Vec3 center = Location.toDisplayPoint( origin.getPosition(), project, units );
            final MutableVector3 xAxis = displayFrame.xAxis();
            final MutableVector3 yAxis = displayFrame.yAxis();
            final MutableVector3 zAxis = displayFrame.zAxis();
            final Vector3d xDir = Location.toDisplayVector( xAxis.getDirection(), project, units );
            final Vector3d yDir = Location.toDisplayVector( yAxis.getDirection(), project, units );
            final Vector3d zDir = Location.toDisplayVector( zAxis.getDirection(), project, units );
            ReportWriter2.put( CenterProperty.CENTER_X, Double.valueOf( center.x ), map );
            ReportWriter2.put( CenterProperty.CENTER_Y, Double.valueOf( center.y ), map );
            ReportWriter2.put( CenterProperty.CENTER_Z, Double.valueOf( center.z ), map );
            ReportWriter2.put( AxisKey.DIR_X_X, Double.valueOf( xDir.x ), map );
            ReportWriter2.put( AxisKey.DIR_X_Y, Double.valueOf( xDir.y ), map );
            ReportWriter2.put( AxisKey.DIR_X_Z, Double.valueOf( xDir.z ), map );
            ReportWriter2.put( AxisKey.DIR_Y_X, Double.valueOf( yDir.x ), map );
            ReportWriter2.put( AxisKey.DIR_Y_Y, Double.valueOf( yDir.y ), map );
            ReportWriter2.put( AxisKey.DIR_Y_Z, Double.valueOf( yDir.z ), map );
            ReportWriter2.put( AxisKey.DIR_Z_X, Double.valueOf( zDir.x ), map );
            ReportWriter2.put( AxisKey.DIR_Z_Y, Double.valueOf( zDir.y ), map );
            ReportWriter2.put( AxisKey.DIR_Z_Z, Double.valueOf( zDir.z ), map );
            ReportWriter2.put( AxisKey.WIDTH, Double.valueOf( width ), map );
            ReportWriter2.put( AxisKey.HEIGHT, Double.valueOf( height ), map );
            ReportWriter2.put( AxisKey.DEPTH, Double.valueOf( depth ), map );
            }

        return map;
        }

    @Override
    public Stream<PropertyId> streamProperties()
        {
        return Stream.concat( super.streamProperties(), Stream.of( AxisKey.values() ) );
        }

    @Override
    public Object getPropertyValue( final PropertyId id )
        {
        final AxisKey axisKey = id.asType( AxisKey.class );

        if( axisKey == null )
            return super.getPropertyValue( id );

        Log2.logger.error( stringTable[6] + getClass().getSimpleName() + stringTable[34] + id + "" );
        return null;
        }

    @Override
    public boolean setPropertyValue( final PropertyId id, final Object value, final boolean flag )
        {
        final AxisKey axisKey = id.asType( AxisKey.class );

        if( axisKey == null )
            return super.setPropertyValue( id, value, flag );

        Log2.logger.error( stringTable[15] + getClass().getSimpleName() + stringTable[12] + id + "" );
        return false;
        }

    @Override
    public List<Pair<String, String>> getInfoPairs( final String key )
        {
        final Preferences[] sentinel = PathUtils.settingsSentinel();
        final List<Pair<String, String>> list = new ArrayList();

        list.add( new Pair( stringTable[47], getOwnerName() ) );

        final List<String> keys = new ArrayList();

        keys.add( stringTable[55] );
        keys.add( stringTable[22] );

        final Iterator<String> iterator = keys.iterator();

        for( boolean unchecked = (sentinel == null); unchecked || iterator.hasNext(); unchecked = false )
            {
            final String name = iterator.next();
            final String value = lookupValue( name );
            list.add( new Pair( name, (value != null) ? value : "" ) );
            }

        list.add( new Pair( stringTable[14], getLabelA() ) );
        list.add( new Pair( stringTable[25], getLabelB() ) );

        final String size = (int)(1000.0 * width) + "" + (int)(1000.0 * height);
        list.add( new Pair( stringTable[56], size ) );

        list.add( new Pair( stringTable[45], formatRow( stringTable[31] ) ) );
        list.add( new Pair( stringTable[29], formatRow( stringTable[41] ) ) );
        list.add( new Pair( stringTable[57], formatRow( stringTable[58] ) ) );
        list.add( new Pair( stringTable[18], formatRow( stringTable[49] ) ) );
        list.add( new Pair( stringTable[54], formatRow( stringTable[16] ) ) );
        list.add( new Pair( stringTable[39], formatRow( stringTable[27] ) ) );
        list.add( new Pair( stringTable[5], formatRow( stringTable[10] ) ) );

        if( Settings2.isEnabledForPart( stringTable[59], this ) )
            list.add( new Pair( stringTable[38], formatRow( stringTable[2] ) ) );
        if( Settings2.isEnabledForPart( stringTable[17], this ) )
            list.add( new Pair( stringTable[13], formatRow( stringTable[0] ) ) );
        if( Settings2.isEnabledForPart( stringTable[20], this ) )
            list.add( new Pair( stringTable[21], formatRow( stringTable[42] ) ) );

        return list;
        }

    @Override
    public boolean fitToImage()
        {
        if( !isReady() )
            return false;

        if( localFrame == null )
            return false;

        if( editSurface == null )
            return false;

        final Extent extent = getExtent();

        if( extent == null )
            return false;

        final Frame3D baseFrame = getBaseFrame();
        final BufferedImage image = imageAt( 0 ).getImage();

        if( image == null )
            return false;

        final int imageWidth = image.getWidth();
        final double scale = extent.span / imageWidth;
        final Frame3D surfaceFrame = editSurface.frame();

        // Accepts points close to the surface plane that lie inside the surface
        final Predicate<Vec3> predicate = w ->
            {
            if( Math.abs( surfaceFrame.signedDistance( w ) ) > Settings2.tolerance )
                return false;

            return editSurface.contains( w.x, w.y, w.z );
            };

        if( !PathUtils.refinePoints( image, scale, baseFrame, localFrame, points, width, height, DEFAULT_SPACING, predicate ) )
            return false;

        recomputeBounds();

        previousState = currentState;
        customized = true;
        setDirty( true );

        refreshLayout();
        return true;
        }
    }
