package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

import java.util.Objects;
import java.util.function.Predicate;

public abstract class SceneItem {

    /**
     * The underlying data object that provides the data for this visual object.
     */
    @NonNull
    protected final Selection2 source;
    
    /**
     * The layer of this object, taken from the source if it is a layer.
     */
    protected final CloudLayer layer;

    private Config3 listener;

    /**
     * A reference to the owning {@link Collection2} object if it exists.
     */
    @Nullable
    protected final Collection2 site;
    
    /**
     * The local transformation for this visual object. This defaults to
     * {@code null}; if a transformation is applied, it is copied.
     * 
     * @see #inverseTransform
     * @see #applyTransform(Matrix4f)
     * @see #setTransform(Matrix4f)
     * @see #getTransform()
     * @see #getSavedTransform()
     * @see #saveTransform()
     * @see #resetTransform()
     */
    @Nullable
    protected Matrix4f transform;
    
    /**
     * The inverse of {@link #getTransform()}, or {@code null} if no
     * transformation is set.
     * 
     * @see #transform
     * @see #getInverseTransform()
     */
    @Nullable
    protected Matrix4d inverseTransform;
    
    /**
     * A saved copy of the layer's transformation. This field defaults to
     * {@code null}.
     */
    @Nullable
    protected Matrix4f savedTransform;

    /**
     * The ready flag; set on construction.
     */
    protected boolean ready;
    
    /**
     * A flag indicating whether this object has been flagged.
     */
    private boolean flagged;

    /**
     * Returns a reference to the layer of this object.
     *
     * @return a reference to the layer, or {@code null}
     */
    public CloudLayer getLayer() {
        return layer;
    }

    /**
     * Sets the local transformation of this object and computes its inverse.
     *
     * @param tf the transformation, or {@code null} to clear it
     */
    public void setTransform( final Matrix4f tf ) {
        int[] flags = RuntimeFlags.current();
        if ( tf == null ) {
            this.transform = null;
            this.inverseTransform = null;
            if ( flags != null ) {
                return;
            }
        }
        this.transform = new Matrix4f( tf );
        this.inverseTransform = new Matrix4d( tf );
        this.inverseTransform.invert();
    }
    
    /**
     * Sets the transformation and, if this object has its own layer and a
     * saved transformation, passes the saved transformation on to the layer.
     * 
     * @param tf the transformation matrix
     */
    public void applyTransform( final Matrix4f tf ) {
        // The setTransform method accounts for null arguments
        this.setTransform( tf );
        
        if ( this.layer == null || this.layer == this.asLayer() ) {
            return;
        }
        if ( this.savedTransform == null || this.transform == null ) {
            return;
        }

        this.layer.setAttribute( CenterAttr.MATRIX, new Matrix4d( this.savedTransform ), false );
    }

    /**
     * Returns the local transformation if present or null if not.
     * 
     * @return      the transformation if applicable
     */
    public Matrix4f getTransform() {
        return this.transform;
    }

    /**
     * Returns the inverse local transformation matrix if present or null if not.
     * 
     * @return      the transformation if applicable
     */
    public Matrix4d getInverseTransform() {
        return this.inverseTransform;
    }
    
    /**
     * Makes a copy of the layer's current transformation.
     */
    public void saveTransform() {
        if ( this.layer != null ) {
            this.savedTransform = this.layer.getTransform();
        }
    }
    
    /**
     * Clears the saved transformation.
     */
    public void clearSavedTransform() {
        savedTransform = null;
    }
    
    /**
     * Accesses the saved transform, as defined by the last call to
     * {@link #saveTransform()}.
     * 
     * @return the saved transformation, or a {@code null} reference
     */
    public Matrix4f getSavedTransform() {
        return savedTransform;
    }
    
    /**
     * Removes the local transformation.
     */
    public void resetTransform() {
        clearSavedTransform();
        setTransform( (Matrix4f) null );
        if ( this.layer != null && this.layer != this.asLayer() ) {
            this.layer.setTransform( this.asLayer().getTransform() );
            this.layer.update();
        }
    }
    
    /**
     * Returns the {@link Selection2} instance containing the represented file or set
     * of files.
     *
     * @return the object that contains the source files
     */
    public Selection2 getSource() {
        return this.source;
    }

    /**
     * Sets the ready flag.
     *
     * @param ready the new value of the flag
     */
    public void setReady( final boolean ready ) {
        this.ready = ready;
    }

    /**
     * Returns the ready flag.
     *
     * @return the value of the flag
     */
    public boolean isReady() {
        return this.ready;
    }
    
    public abstract boolean isEditable();
    public abstract SceneItem withSource(Selection2 source);

    /**
     * Returns a reference to the owning collection object.
     *
     * @return a reference to the owning collection object
     */
    @Nullable
    public Collection2 getSite() {
        return this.site;
    }

    /**
     * Constructs an {@code SceneItem} with the specified source for the visual object.
     *
     * @param source provides the content of this visual object; may not be
     *               {@code null}
     * @param cloud a reference to the owning collection, if applicable; may
     *               be {@code null}
     */
    protected SceneItem( @NonNull Selection2 source, @Nullable Collection2 cloud ) {
        this.source = Objects.requireNonNull( source, nullMessage );
        
        CloudLayer target = this.asLayer();
        this.layer = ( target != null ) ? target.getTargetLayer() : null;
        
        this.site = cloud;
        this.ready = true;
        this.flagged = false;
    }

    /**
     * Returns the value stored for this object.
     *
     * @param needSave the flag passed on from {@link #storeState(boolean, boolean)}
     * @return the value to store
     */
    protected abstract String describe( boolean needSave );

    /**
     * Returns the name of this object.
     *
     * @return the name of this object
     */
    protected abstract String getName();
    
    /**
     * Stores or removes the state of this object on its layer.
     *
     * @param needSave true if the state is to be saved, false if it is to be
     *                 removed
     * @param silent   passed on to the layer
     */
    public void storeState( boolean needSave, boolean silent ) {
        int[] flags = RuntimeFlags.current();
        CloudLayer layer = this.asLayer();
        if ( layer == null ) {
            return;
        }

        if ( needSave ) {
            layer.putProperty( this.getName(), (Object) this.describe( needSave ), silent );
            if ( flags != null ) {
                return;
            }
        }
        layer.removeProperty( this.getName(), silent );
    }
    
    /**
     * Returns the index of the associated layer, or 0 if there is none.
     *
     * @return the index of this object's associated layer
     */
    public int getLayerIndex() {
        return (this.layer != null ) ? this.layer.getIndex() : 0;
    }

    /**
     * Returns the source as a layer if it is an instance of
     * {@code CloudLayer} and otherwise returns a null reference.
     *
     * @return the source as a layer, if possible; otherwise a null
     *         reference is returned
     */
    @Deprecated
    public CloudLayer asLayer() {
        int[] flags = RuntimeFlags.current();
        if ( this.source instanceof CloudLayer ) {
            CloudLayer sourceLayer = (CloudLayer) this.source;
            if ( flags != null ) {
                return sourceLayer;
            }
        }

        return null;
    }
    
    /**
     * Checks whether the specified bounding box intersects the source.
     *
     * @param b a bounding box
     * @param c the collection in whose coordinates the bounding box is given
     * @return {@code true} if the bounding box intersects the source
     */
    public boolean intersects( BoundingBox b, Collection2 c) {
        if (source == null) {
            return false;
        }

        return this.source.intersects(Selection2.transformBox(b,  EventHub.transformBetween(this.getSite(), c)));
    }
    
    /**
     * Checks whether the source contains the specified coordinates.
     *
     * @param x the X coordinate of the point
     * @param y the Y coordinate of the point
     * @param z the Z coordinate of the point
     * @param c the collection in whose coordinates the point is given
     * @return {@code true}     if the source contains the specified point
     */
    public boolean containsPoint( final double x, final double y, final double z, final Collection2 c) {
        if (source == null) {
            return false;
        }

        return this.source.contains( x, y, z, EventHub.transformBetween(this.getSite(), c) );
    }
    
    /**
     * Returns the source as a predicate.
     *
     * @return the source of this object
     */
    public Predicate<NodeKeys> asPredicate() {
        return this.source;
    }

    /**
     * Returns the property with the specified name.
     *
     * @param property the name of a property
     * @return the property associated with {@code property}
     */
    public abstract Object getProperty(String property);

    /**
     * Returns a flag indicating whether or not this object is draggable.
     * @return false
     */
    public boolean isDraggable() {
        return false;
    }
    
    /**
     * Copies the state of the specified item into this item.
     *
     * @param item the prototypical item from which the data should be copied
     * @return {@code false}    if the items do not have the same source and
     * 	                        site; otherwise {@code true} is returned
     */
    protected boolean copyStateFrom( final SceneItem item ) {
        if (this.source != item.source || this.site != item.site ) {
            return false;
        }

        this.ready = item.ready;

        return true;  
    }
    
    /**
     * Returns the listener for this view.
     *
     * @return the listener for this view.
     */
    public Config3 getListener() {
        return this.listener;
    }

    /**
     * Sets whether the view is flagged.
     *
     * @param flagged true to set the flag, false to clear it
     */
    public void setFlagged( final boolean flagged ) {
        this.flagged = flagged;
    }

    /**
     * Returns a flag indicating whether or not this visual object is flagged.
     *
     * @return {@code true} if this object is flagged
     */
    public boolean isFlagged() {
        return this.flagged;
    }

    public void setListener( Config3 listener ) {
        this.listener = listener;
    }
    
    private static final String nullMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (95 ^ key));
            index++;
        } while (index < chars.length);
        nullMessage = new String(chars).intern();
    }
}
