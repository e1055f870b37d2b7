package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Point2;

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
 * Provides a panel that can show HTML or images of a resource being browsed.
 */
public class SiteViewPanel implements SiteListener {
    @NotNull
    private AppContext document;
    @Nullable
    private Asset currentNode;
    @NotNull
    private HtmlPane htmlPane = null;
    @NotNull
    private LayerGroup viewer = null;
    @Nullable
    private JComponent activePanel = null;
    @Nullable
    private URL pageUrl = null;
    private boolean active = false;
    /**
     * Observer registered on the current Asset for its IMAGE_PATH property. It redisplays the Asset when the image
     * changes.
     */
    private Observer observer = this::onUpdate;
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 64;
        boolean lastGroup = false;
        setFlags(null);
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastGroup) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 24;
            lastGroup = true;
        }
        strings = decoded;
    }

    /**
     * Specifies whether currently active.
     *
     * @param active if true, this panel is active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return this.active;
    }

    /**
     * Returns the AppContext of this panel.
     *
     * @return core document
     */
    @NotNull
    public AppContext getDocument2() {
        return this.document;
    }

    /**
     * Returns the site Asset being viewed.
     *
     * @return the node, or null
     */
    @Nullable
    public Asset getCurrentNode() {
        return currentNode;
    }

    /**
     * Responds to a notification sent when an Asset image is changed.
     *
     * @param comp     Asset whose image was changed
     * @param property the Property key. This should be Property.IMAGE_PATH
     */
    private void onUpdate(Observable comp, Object property) {
        this.viewer.display(this.currentNode, null, null);
    }

    /**
     * Returns the panel currently shown.
     *
     * @return the active panel, or null if none
     */
    @Nullable
    public JComponent getActivePanel() {
        return this.activePanel;
    }

    /**
     * Returns the URL of the panel being viewed as text.
     *
     * @return URL text, or an empty string if no URL is set
     */
    @NotNull
    public String getPageUrlText() {
        return ((pageUrl == null) ? "" : pageUrl.toString());
    }

    /**
     * Sets the URL currently being viewed.
     *
     * @param url the URL, or null
     */
    protected void setPageUrl(@Nullable URL url) {
        pageUrl = url;
    }

    /**
     * Checks whether the layer viewer is the active panel.
     *
     * @return true if the viewer is shown.
     */
    public boolean isViewerActive() {
        return this.activePanel instanceof LayerGroup;
    }

    public boolean isHtmlPaneActive() {
        return this.activePanel instanceof HtmlPane;
    }

    @NotNull
    public LayerGroup getViewer() {
        return this.viewer;
    }

    @NotNull
    public HtmlPane getHtmlPane() {
        return this.htmlPane;
    }

    /**
     * Reloads the file of the current Asset.
     */
    public void reload() {
        loadCurrentNode(true);
    }

    /**
     * Creates a new panel to show a document.
     *
     * @param url  (can be null)
     * @param core AppContext to associate with this panel
     */
    public SiteViewPanel(@Nullable URL url, @NotNull AppContext core) {
        int[] flagState = getFlags();
        this.document = Objects.requireNonNull(core, strings[19]);
        this.pageUrl = url;
        this.htmlPane = new HtmlPane(this);
        this.htmlPane.setDoubleBuffered(true);
        this.viewer = new LayerGroup(this.document, CreationMode.AUTOMATIC, "");
        this.viewer.setTitle(strings[0]);
        this.viewer.setDescription(strings[3]);
        this.document.addChangeObserver((ChangeObserver) this.viewer);
        this.document.addViewer(this.viewer);
        this.viewer.getView().activate();
        this.viewer.setInteractive(true);
        this.viewer.setMinimumSize(new Dimension(20, 20));

        if (flagState != null) {
            Preferences.setOptionEnabled(!Preferences.isOptionEnabled());
        }
    }

    /**
     * Shows an Asset of a Location in this panel.
     *
     * @param location the Location whose content to display; if null, nothing is shown
     * @param asset    the Asset to show; if it does not belong to the location, the location's root is used
     * @param point    position to show in the viewer, or null
     */
    public void setSiteNode(@Nullable Location location, @Nullable Asset asset, @Nullable Point2 point) {
        int[] flagState = getFlags();

        if (location == null) {
            Log2.log.warn(strings[18]);
            return;
        }

        if (this.currentNode == asset) {
            // just reposition as requested
            if (point != null) {
                getViewer().moveTo(point, (Location) null, -1.0);
            }
            return;
        }

        if (this.currentNode != null) {
            this.currentNode.removeObserver(Property.IMAGE_PATH, observer);
        }

        boolean matched = AppContext3.contains(location, asset);

        if (matched) {
            this.currentNode = asset;
            if (flagState != null) {
                this.currentNode = null;
            }
        } else {
            this.currentNode = null;
        }

        // ensure we have a currentNode at this point
        if (this.currentNode == null) {
            asset = location.getLicense().getRootNode();
            if (asset.getChildren().size() == 1) {
                asset = (Asset) asset.getChildren().get(0);
            }

            this.currentNode = asset;
        }

        if (this.currentNode == null) {
            Log2.log.error(strings[26]);
        }

        if (this.currentNode != null || flagState != null) {
            if (!this.currentNode.isViewable()) {
                loadCurrentNode(false);
            } else {
                viewer.display(currentNode, point, null);
                activePanel = viewer;
                getViewer().setSelectedIndex(-1);

                if (flagState != null) {
                    loadCurrentNode(false);
                }
            }
        }

        if (this.currentNode != null) {
            this.currentNode.addObserver(Property.IMAGE_PATH, observer);
        }
    }

    /**
     * Loads the file of the current Asset. If the Asset has no file name, does nothing.
     *
     * @param flush if true and the same page is shown again, its cached document property is cleared first.
     * @return true if the file was loaded, false otherwise
     */
    private boolean loadCurrentNode(boolean flush) {
        if (CollectionUtil.isEmpty(currentNode.getFileName())) {
            return false;
        }

        boolean found = loadFile(currentNode.getBaseDirectory().resolve(currentNode.getFileName()), flush);

        if (!found)
            currentNode = null;

        return found;
    }

    private boolean loadFile(Path path, boolean flush) {
        File localfile;
        URI fileURI;
        activePanel = getHtmlPane();

        localfile = path.toFile();
        if (!localfile.exists() || localfile.isDirectory()) {
            return false;
        }

        try {
            fileURI = localfile.toURI();

            // when showing the same page again, clear its cached property first
            if (flush) {
                if (fileURI.equals(getHtmlPane().getPage().toURI())) {
                    ((HTMLDocument) getHtmlPane().getDocument()).putProperty(strings[24], null);
                }
            }

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(localfile), strings[15]))) {
                getHtmlPane().read(reader, fileURI.toURL());
                getHtmlPane().scrollTo(-1);
                getHtmlPane().revalidate();
            } catch (IOException ioe) {
                Log2.log.error(Log2.describe(ioe));
                return false;
            }

            return true;
        } catch (Exception e) {
            Log2.log.error(Log2.describe(e));
            return false;
        }
    }

    /**
     * Loads the file at the given path into the HTML pane.
     *
     * @param path path of the file to load
     * @return true if loaded successfully, false otherwise. If an error occurred, an error is logged to the
     * Log.
     */
    public boolean loadPath(Path path) {
        currentNode = null;
        return loadFile(path, true);
    }

    /**
     * Requests that an Asset be shown in this panel.
     *
     * @param in     the Asset to show, or null to use the root of the current Location
     * @param pan    position to show, or null
     * @param loc    the Location, or null
     * @param center passed on to the request
     * @return false if no Asset is available, true otherwise
     */
    public boolean showNode(@Nullable Asset in, Point2 pan, Location loc, boolean center) {
        in = resolveNode(in);

        if (in == null) {
            Log2.log.error(strings[10]);
            return false;
        }

        ApplyNodeTask req =
                new ApplyNodeTask(this, in, in.getLevel(), center, pan, loc);

        getDocument2().dispatch(EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, req);
        return true;
    }

    /**
     * Returns a node to use. In particular, if null is passed it searches for an appropriate node based on the current
     * selection. If a node is passed it just returns the node unmodified.
     *
     * @param aid either a node to use, or null
     * @return a node to use, or null if none is available
     */
    public static Asset resolveNode(@Nullable Asset aid) {
        if (aid != null) {
            return aid;
        }

        Location loc = AppContext3.getInstance().getCurrentLocation();

        if (loc == null) {
            Log2.log.info(strings[7]);
            return null;
        }

        License2 license = loc.getLicense();

        if ((license != null) && (license.getRootNode() != null)) {
            aid = license.getRootNode();

            if (DeviceType.TOUCH_SCREEN.isActive()) {
                aid = aid.forTouchScreen();
            }
        } else {
            Log2.log.error(strings[23]);
            return null;
        }

        return aid;
    }

    /**
     * Refreshes the current active panel, if any, by calling {@link JComponent#revalidate} and
     * {@link JComponent#repaint} on it.
     */
    public void refreshPanel() {
        if (getActivePanel() == null) {
            return;
        }

        getActivePanel().revalidate();
        getActivePanel().repaint();
    }

    /**
     * Clears the viewer if it is showing the given Asset.
     *
     * @param aid the Asset the event refers to
     */
    private void clearIfViewing(Asset aid) {
        if (this.viewer == null) {
            return;
        }

        if (this.viewer.getNode() == aid) {
            this.viewer.clear();
        }
    }

    /**
     * @see SiteListener#nodeRemoved(SiteEvent)
     */
    @Override
    public void nodeRemoved(SiteEvent event) {
        clearIfViewing((Asset) event.getNode());
    }

    /**
     * @see SiteListener#nodeReplaced(SiteEvent)
     */
    @Override
    public void nodeReplaced(SiteEvent event) {
        clearIfViewing((Asset) event.getNode());
    }

    /**
     * @see SiteListener#nodeCut(SiteEvent)
     */
    @Override
    public void nodeCut(SiteEvent event) {
        clearIfViewing((Asset) event.getNode());
    }

    /**
     * @see SiteListener#nodeHidden(SiteEvent)
     */
    @Override
    public void nodeHidden(SiteEvent event) {
        clearIfViewing((Asset) event.getNode());
    }

    /**
     * @see SiteListener#nodeMoved(SiteEvent)
     */
    @Override
    public void nodeMoved(SiteEvent event) {
        clearIfViewing((Asset) event.getNode());
    }

    @Override
    public void nodeAdded(SiteEvent event) {

    }

    @Override
    public void nodeChanged(SiteEvent event) {

    }

    @Override
    public void nodeRenamed(SiteEvent event) {

    }

    @Override
    public void nodeSelected(SiteEvent event) {

    }

    @Override
    public void nodeOpened(SiteEvent event) {

    }

    @Override
    public void nodeClosed(SiteEvent event) {

    }

    @Override
    public void nodeCopied(SiteEvent event) {

    }

    @Override
    public void nodePasted(SiteEvent event) {

    }

    @Override
    public void nodeShown(SiteEvent event) {

    }

    @Override
    public void nodeExpanded(SiteEvent event) {

    }

    @Override
    public void nodeCollapsed(SiteEvent event) {

    }

    @Override
    public void siteOpened(SiteEvent event) {

    }

    @Override
    public void siteClosed(SiteEvent event) {

    }

    @Override
    public void siteSaved(SiteEvent event) {

    }

    @Override
    public void siteModified(SiteEvent event) {

    }

    /**
     * Restores the object to its state before it was saved.
     *
     * @param src the saved state
     */
    public void restoreState(Element src) {
        if (src == null) {
            return;
        }

        String docid = DomHelper.getChildText(src, strings[16]);
        String active = DomHelper.getChildText(src, strings[9]);
        PropertyMap map = new PropertyMap();
        map.put(strings[20], this);
        Asset node = AppContext3.getInstance().readNode(src);

        if (node != null) {
            showNode(node, null, null, true);

            if (strings[4].equals(docid) && (getViewer() instanceof LayerGroup)) {
                float zoom = Float.parseFloat(DomHelper.getChildText(src, strings[14]));
                String xyz = DomHelper.getChildText(src, strings[25]);
                String[] split = xyz.split(" ");
                double x = Double.parseDouble(split[0].trim());
                double y = Double.parseDouble(split[1].trim());
                double z = Double.parseDouble(split[2].trim());
                getViewer().setViewpoint(new Point2(x, y, z), null, zoom);
            }
        }

        String pid = DomHelper.getChildText(src, strings[6]);

        if (pid != null) {
            document.setCurrentId(pid, true);
        }
        
        setActive(active.equals(strings[27]));
    }

    /**
     * Saves this panel's state as a child of the given element.
     *
     * @param doc    document used to create the elements
     * @param parent where to put the element
     */
    public void saveState(Document doc, Element parent) {
        Element spEl = doc.createElement(strings[13]);
        int[] flagState = getFlags();
        parent.appendChild(spEl);

        Asset node = this.currentNode;

        AppContext3.getInstance().writeNode(spEl, node);

        String activeText = getActive() ? strings[1] : strings[17];

        Element el = doc.createElement(strings[5]);
        el.appendChild(doc.createTextNode(activeText));
        spEl.appendChild(el);

        String leastActivePanelId;

        if (getActivePanel() instanceof LayerGroup) {
            leastActivePanelId = strings[28];
            if (flagState != null) {
                leastActivePanelId = strings[22];
            }
        } else {
            leastActivePanelId = strings[22];
        }

        el = doc.createElement(strings[12]);
        el.appendChild(doc.createTextNode(leastActivePanelId));
        spEl.appendChild(el);

        if (getActivePanel() instanceof LayerGroup) {
            LayerGroup tpLayer = (LayerGroup) getActivePanel();
            float zoom = Math.round(tpLayer.getZoom() * 1000.0) / 1000.0F;
            float x;
            float y;
            float z;
            Point2 cen = tpLayer.getView().getCenter(null);
            x = Math.round(cen.x * 1000.0) / 1000.0F;
            y = Math.round(cen.y * 1000.0) / 1000.0F;
            z = Math.round(cen.z * 1000.0) / 1000.0F;
            el = doc.createElement(strings[21]);
            el.appendChild(doc.createTextNode(String.valueOf(zoom)));
            spEl.appendChild(el);
            el = doc.createElement(strings[8]);
            el.appendChild(doc.createTextNode(String.valueOf(x)
                    + ' ' + String.valueOf(y) + ' ' + String.valueOf(z)));
            spEl.appendChild(el);
        }

        String docid = this.document.getCurrentId();

        if ((docid != null) && !docid.equals("")) {
            el = doc.createElement(strings[11]);
            el.appendChild(doc.createTextNode(String.valueOf(docid)));
            spEl.appendChild(el);
        }

        if (Preferences.isOptionEnabled()) {
            setFlags(new int[2]);
        }
    }

    /**
     * Returns a String descriptor to this panel's Asset.
     *
     * @return String describing the Asset
     */
    @NotNull
    public String getNodeLabel() {
        Asset node = getCurrentNode();

        if (node != null) {
            String topic = node.getTitle();

            if (AppContext3.hasMultipleLocations()) {
                Location loc = AppContext3.locationOf(node);
                return String.format(strings[2], loc.getName(), topic);
            }

            return topic;
        }

        return "";
    }

    private static int[] flags = null;

    public static void setFlags(int[] flags) {
        SiteViewPanel.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }


}
