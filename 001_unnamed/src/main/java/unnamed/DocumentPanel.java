package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import org.jogamp.vecmath.Point3d;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wrapper object around an individual scan view.
 */
public class DocumentPanel implements DockListener {
    
    private boolean active = false;

    /**
     * The scene state in which this scan view resides.
     */
    @NonNull
    private AppState scene;

    /**
     * The {@link DockableItem} whose attached file is to be displayed. This field may
     * be null.
     */
    @Nullable
    private DockableItem node;

    /**
     * The HTML view. This field is never null.
     */
    @NonNull
    private ScrollableContent view = null;

    /**
     * The editor associated with this scan viewer. This field is never null.
     */
    @NonNull
    private ViewController editor = null;

    /**
     * The component currently being viewed in this panel. This field may be
     * either the editor, the HTML view, or null.
     *
     * @see #isEditor()
     * @see #getEditor()
     * @see #isHtmlView()
     * @see #getView()
     */
    @Nullable
    private JComponent component;

    /** The current URL describing the HTML page. This field may be null. */
    @Nullable
    private URL url;
    
    /**
     * Constructs a new {@code DocumentPanel} object.
     *
     * @param url   the URL of the HTML page, or a null reference
     * @param scene the scene state in which to reside; may not be null
     */
    public DocumentPanel(@Nullable final URL url, @NonNull final AppState scene) {
        super();
        boolean headless = isHeadless();
        this.url = null;

        this.scene = Objects.requireNonNull(scene, strings[19]);
        this.url = url;
        
        // Initialize the HTML view
        view = new ScrollableContent(this);
        view.setDoubleBuffered(true);

        // Initialize the editor panel
        editor = new ViewController(this.scene, DetailMode.AUTOMATIC, "");
        editor.setViewName(strings[0]);
        editor.setStyleName(strings[1]);
        // Register the editor with the scene state.
        this.scene.addEventHandler((EventHandler) editor);
        this.scene.addView(editor);
        // Reset the camera of the editor.
        editor.getCamera().reset();
        editor.setAutoPick(true);
        editor.setMinimumSize(new Dimension(20, 20));
        if (headless) {
            Marker.mark("");
        }
    }
    
    /**
     * Returns whether or not this object is currently active.
     *
     * @return  {@code true} if this object is currently active.
     */
    public boolean isActive() {
        return this.active;
    }
    
    /**
     * Sets whether or not this object is currently active.
     *
     * @param active    whether or not the document panel is active.   
     */
    public void setActive( final boolean active ) {
        this.active = active;
    }

    /**
     * Returns the scene state in which this scan view resides.
     *
     * @return the scene state in which this scan view resides
     */
    @NonNull
    public AppState getScene() {
        return this.scene;
    }

    /**
     * Returns the dockable item whose attached file is displayed. This method
     * may return {@code null}.
     *
     * @return the model node of this view
     */
    @Nullable
    public DockableItem getNode() {
        return this.node;
    }

    /**
     * Shows the current node in the editor again when it reports a change.
     *
     * @param o     the {@code Observable} object
     * @param arg   the {@code Observable} arguments
     */
    private void onObservableChanged( final Observable o, final Object arg ) {
        this.editor.showItem( this.node, null, null );
    }

    /**
     * Observer registered on the image path of the current node.
     */
    private Observer observer = this::onObservableChanged;
    
    /**
     * Returns the current component.
     *
     * @return the current component
     */
    @Nullable
    public JComponent getComponent() {
        return this.component;
    }

    /**
     * Returns a string representation of the current URL. If {@code url} is not
     * {@code null}, the string representation of {@code url} is returned;
     * otherwise, "" is returned.
     *
     * @return the string representation of {@code url}
     */
    @NonNull
    public String getUrlString() {
        return (this.url == null) ? "" : this.url.toString();
    }
    
    protected void setUrl( @Nullable final URL url ) {
        this.url = url;
    }

    /**
     * Returns a flag indicating whether the current displayed component is an
     * editor.
     *
     * @return {@code true} if the current component is an editor
     */
    public boolean isEditor() {
        return ( this.component instanceof ViewController );
    }

    /**
     * Returns a flag indicating whether the current displayed component is the
     * HTML view.
     * 
     * @return {@code true} if the current component is an HTML view
     */
    public boolean isHtmlView() {
        return ( this.component instanceof ScrollableContent );
    }
    
    /**
     * Returns the editor object residing in this document panel.
     *
     * @return the editor object residing in this document panel.
     */
    @NonNull
    public ViewController getEditor() {
        return this.editor;
    }

    /**
     * Returns the HTML viewer object residing in this document panel.
     *
     * @return the HTML viewer object residing in this document panel.
     */
    @NonNull
    public ScrollableContent getView() {
        return this.view;
    }
    
    /** Reloads the HTML viewer's content. */
    public void reload() {
        loadNodeFile( true );
    }


    
    /**
     * Displays the specified node. If the node is viewable, it is passed to the
     * editor; otherwise its file is loaded into the view of this document.
     *
     * @param c the collection in which to display; if {@code null}, nothing
     *          is displayed
     * @param n the object to display; if it is not part of {@code c}, the
     *          root of {@code c} is displayed instead
     * @param p a point at which to center the editor; may be {@code null}
     */
    public void showNode( @Nullable final Collection2 c,  @Nullable final DockableItem n, @Nullable final Point3d p) {
        boolean interactive = isInteractive();

        if ( c == null ) {
            Log.logger.warn( strings[9] );
            return;
        }

        if ( this.node == n ) {
            if ( p != null ) {
                this.getEditor().centerOn( p, (Collection2) null, -1.0D );
            }
            return;
        }

        // Remove the observable listener from the currently loaded object
        if ( this.node != null )
            this.node.removeObserver( ItemProperty.IMAGE_PATH, this.observer );

        if ( EventHub.contains( c, n ) ) {
            this.node = n;
            if (!interactive) {
                this.node = null;
            }
        } else {
            this.node = null;
        }

        if ( this.node == null ) {
            DockableItem missingDockable = c.getJob().getRoot();
            if (missingDockable.getChildren().size() == 1)
                missingDockable = (DockableItem) missingDockable.getChildren().get( 0 );
            this.node = missingDockable;
        }

        if (this.node == null) {
            Log.logger.error(strings[3]);
            if (interactive) {
                return;
            }
        }
        
        if (this.node.isViewable()) {
            this.editor.showItem(this.node, p, null);
            this.component = this.editor;
            this.getEditor().setSelectedIndex( -1 );
            if (!interactive) {
                loadNodeFile( false );
            }
        } else {
            loadNodeFile( false );
        }

        // Register the observable listener
        if ( this.node != null ) {
            this.node.addObserver( ItemProperty.IMAGE_PATH, this.observer );
        }
    }

    /**
     * Loads and displays the file associated with the current node, if any.
     * If loading fails, the current node is cleared.
     *
     * @param show {@code true} if the file is being shown again
     * @return {@code true} if the HTML page associated with this was
     *         successfully loaded; {@code false} otherwise
     */
    private boolean loadNodeFile( final boolean show ) {
        if ( Checks.isEmpty(this.node.getFileName()) ) 
            return false;
        
        final Path path = node.getDirectory().resolve(node.getFileName());
        final boolean result = loadFile( path, show );

        if (!result) 
            this.node = null;
        
        return result;
    }
    
    /**
     * Loads the specified HTML file into the HTML view and makes that view the
     * current component.
     *
     * @param path  the path of the HTML file to load and display
     * @param show  {@code true} if the file is being shown again
     * @return {@code true}     if the HTML file was successfully loaded and 
     *                          displayed; {@code false} otherwise
     */
    private boolean loadFile( final Path path, final boolean show ) {
        this.component = getView();

        final File file = path.toFile();
        if ( !file.exists() || file.isDirectory() ) {
            return false;
        }

        try {
            final URI uri = file.toURI();

            // Reset a document property when the displayed page is shown again
            if ( show && uri.equals( getView().getPage().toURI() ) ) {
                ((HTMLDocument) getView().getDocument()).putProperty( strings[25], (Object) null );
            }

            try ( BufferedReader stream = new BufferedReader(
                new InputStreamReader( new FileInputStream( file ), strings[17] ) ) ) 
            {
                getView().read( stream, uri.toURL() );
                getView().scrollTo( -1 );
                getView().revalidate();
                
            } catch ( final IOException e ) {
                Log.logger.error( Log.describe( e ) );
                return false;
            }
        } catch ( final Exception e ) {
            Log.logger.error( Log.describe( e ) );
            return false;
        }
            
        return true;
    }
    
    /**
     * Loads and displays the specified content file, clearing the current node.
     *
     * @param path the location of the file to display
     * @return {@code true} if the file was loaded; {@code false} otherwise
     */
    public boolean load( final Path path ) {
        this.node = null;
        return loadFile( path, true );
    }
    
    /**
     * Submits a task that applies the specified object, or the root of the
     * current collection, to this panel.
     *
     * @param n    the {@code DockableItem} to apply; may be null
     * @param p    a point to pass on to the task; may be null
     * @param s    a collection to pass on to the task; may be null
     * @param show true if the node should be shown
     * @return {@code true} if a node was found and the task was submitted
     */
    public boolean applyNode( @Nullable final DockableItem n, @Nullable final Point3d p, @Nullable final Collection2 s, final boolean show) {
        final DockableItem node = resolveNode(n);

        if ( node == null ) {
            Log.logger.error( strings[13] );
            return false;
        }
        
        ApplyNodeTask worker = new ApplyNodeTask(this, node, node.getContext(), show, p, s);
        getScene().submit(EventType2.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, worker);
        return true;
    }
    
    /**
     * Resolves the object to be applied.
     *
     * @param n the requested node, or {@code null} in which case the root of
     *          the current collection is used
     * @return the requested node or the root node if {@code n} is
     *         {@code null}. If no root can be found, this method returns a null
     *         reference.
     */
    public static DockableItem resolveNode( @Nullable final DockableItem n) {
        if (n != null) {
            return n;
        }
        
        Collection2 site = EventHub.current().getActiveCollection();
        if ( site == null ) {
            Log.logger.info( strings[20] );
            return null;
        }
        
        final ExportJob info = site.getJob();
        if ( info == null || info.getRoot() == null ) {
            Log.logger.error( strings[14] );
            return null;
        }
        
        DockableItem rootNode = info.getRoot();
        if (ExportFormat.TOUCH_SCREEN.isEnabled()) {
            rootNode = rootNode.getBase();
        }
        return rootNode;
    }

    /**
     * Refreshes the view on this component.
     */
    public void refreshView() {
        if ( this.getComponent() == null ) {
            return;
        }

        this.getComponent().revalidate();
        this.getComponent().repaint();
    }

    /**
     * Refreshes the editor if it currently shows the given model node.
     *
     * @param o the model node that is of interest
     */
    private void refreshEditorFor( DockableItem o ) {
        if ( null == this.editor ) {
            return;
        }
        if ( this.editor.getShownItem() == o ) {
            this.editor.refresh();
        }
    }

    @Override
    public void itemContentChanged(DockEvent e) {
        refreshEditorFor( (DockableItem) e.getItem() );
    }

    @Override
    public void itemTransformChanged(DockEvent e) {
        refreshEditorFor( (DockableItem) e.getItem() );
    }

    @Override
    public void itemStyleChanged(DockEvent e) {
        refreshEditorFor( (DockableItem) e.getItem() );
    }

    @Override
    public void itemVisibilityChanged(DockEvent e) {
        refreshEditorFor( (DockableItem) e.getItem() );
    }

    @Override
    public void itemChanged(DockEvent e) {
        refreshEditorFor( (DockableItem) e.getItem() );
    }
    
    @Override
    public void itemLocked(DockEvent e) {}
    @Override
    public void itemExpanded(DockEvent e) {}
    @Override
    public void itemAdded(DockEvent e) {}
    @Override
    public void itemRemoved(DockEvent e) {}
    @Override
    public void itemMoved(DockEvent e) {}
    @Override
    public void itemRenamed(DockEvent e) {}
    @Override
    public void itemSelected(DockEvent e) {}
    @Override
    public void itemDeselected(DockEvent e) {}
    @Override
    public void itemCollapsed(DockEvent e) {}
    @Override
    public void itemDocked(DockEvent e) {}
    @Override
    public void itemUnlocked(DockEvent e) {}
    @Override
    public void itemUndocked(DockEvent e) {}
    @Override
    public void itemOpened(DockEvent e) {}
    @Override
    public void itemClosed(DockEvent e) {}
    @Override
    public void itemActivated(DockEvent e) {}

    /**
     * Restores the panel's state from the specified element.
     *
     * @param n the element holding the stored state
     */
    public void applyXml( Element n ) {
        if ( n == null ) {
            return;
        }
        
        final String implClass = XmlReader.readValue(n, strings[5]);
        final String activeFlag = XmlReader.readValue(n, strings[6]);
        new PropertyMap().put( strings[28], this );
        
        DockableItem node = EventHub.current().readItem(n);
        if (node != null) {
            applyNode(node, null, null, true);
            if (strings[27].equals(implClass) && getEditor() instanceof ViewController) {
                final float zoom = Float.parseFloat(XmlReader.readValue(n, strings[18]));
                final String[] loc = XmlReader.readValue(n, strings[8]).split(" ");
                final double x = Double.parseDouble(loc[0].trim());
                final double y = Double.parseDouble(loc[1].trim());
                final double z = Double.parseDouble(loc[2].trim());
                getEditor().restoreView(new Point3d(x, y, z), null, zoom);
            }
        } 
        String extent = XmlReader.readValue( n, strings[4] );
        if ( extent != null )
            this.scene.setExtent( extent, true );
        this.setActive(activeFlag.equals(strings[2]));
    }

    /**
     * Writes the DocumentPanel's attributes.
     *
     * @param doc the instance that serves as the document
     * @param n   the node to which the panel's element is appended
     */
    public void writeXml( Document doc, Element n ) {
        boolean interactive = isInteractive();
        Element dataSetElem = doc.createElement( strings[10] );
        n.appendChild( dataSetElem );
        DockableItem dockableItem = this.node;
        EventHub.current().writeItem( dataSetElem, dockableItem );

        String activeNode = isActive() ? strings[21] : strings[22];
        Element scanviewActiveElem = doc.createElement(strings[12]);
        scanviewActiveElem.appendChild( doc.createTextNode( activeNode ) );
        dataSetElem.appendChild( scanviewActiveElem );

        String implClassName = this.getComponent() instanceof ViewController
            ? ( interactive ? strings[11] : strings[23] )
            : strings[23];
        Element implClass = doc.createElement( strings[24] );
        implClass.appendChild( doc.createTextNode( implClassName ) );
        dataSetElem.appendChild( implClass );
        
        if ( this.getComponent() instanceof ViewController ) {
            final ViewController viewController = ( (ViewController) this.getComponent());

            float zoom = Math.round(viewController.getZoom() * 1000.0D) / 1000.0F;
            Point3d point = viewController.getCamera().getCenter(null);
            
            float x = Math.round(point.x * 1000.0D) / 1000.0F;
            float y = Math.round(point.y * 1000.0D) / 1000.0F;
            float z = Math.round(point.z * 1000.0D) / 1000.0F;

            Element zoomAttr = doc.createElement( strings[15] );
            zoomAttr.appendChild( doc.createTextNode( String.valueOf( zoom ) ) );
            dataSetElem.appendChild( zoomAttr );
            
            Element locAttr = doc.createElement( strings[16] );
            locAttr.appendChild( doc.createTextNode( String.valueOf( x ) + " " + String.valueOf( y ) + " " + String.valueOf( z ) ) );
            dataSetElem.appendChild( locAttr );
        }

        String extent = this.scene.getExtent();
        if ( extent != null && !extent.equals( "" ) ) {
            Element extentElem = doc.createElement( strings[7] );
            extentElem.appendChild( doc.createTextNode( String.valueOf( extent ) ) );
            dataSetElem.appendChild( extentElem );
        }
        
        if (Marker.current() != null) {
            setHeadless(!interactive);
        }
    }

    /**
     * Returns the title of the node shown in this view. If no node is set,
     * this method returns the empty string, "". This method never returns null.
     *
     * @return the title of the scan view
     */
    @NonNull
    public String getTitle() {
        DockableItem node = this.getNode();

        if ( node != null ) {
            String title = node.getTitle();
            
            if (EventHub.hasMultipleCollections()) {
                Collection2 cloud = EventHub.collectionOf((Object) node);
                return String.format(strings[26], cloud.getName(), title);
            } else {
                return title;
            }
        }
        
        return "";
    }

    private static boolean headless;


    /**
     * Sets the headless flag.
     *
     * @param headless the new value of the flag
     */
    public static void setHeadless( final boolean headless ) {
        DocumentPanel.headless = headless;
    }

    /**
     * Returns the headless flag.
     *
     * @return the value of the flag
     */
    public static boolean isHeadless() {
        return headless;
    }
    
    public static boolean isInteractive() {
        return !isHeadless();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 15;
        setHeadless(false);
        int offset = -1;
        int salt = 1;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 51;
                        break;
                    case 5:
                        key = 15;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Continue with the second packed part
            packed = "";
            packedLength = "".length();
            partLength = 12;
            offset = -1;
            salt = 72;
            secondPart = true;
        }
        strings = decoded;
    }
}
