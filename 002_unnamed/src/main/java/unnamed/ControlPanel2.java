/*
 * Builds a panel that wraps a LayerGroup canvas with a button bar: plus and minus buttons on the
 * left, reset and export on the right, each sending its action events to actionPerformed. Most
 * accessors simply delegate to the canvas. Labels, icon keys, border positions and action commands
 * are read by fixed index from the static strings table, which the static initializer fills once.
 * A static mode, read through getIndent, chooses between control paths in the constructor, addNode
 * and actionPerformed; getIndent yields 16 when mode is 0 and 0 otherwise.
 */
package unnamed;

import annotations.NotNull;
import geometry.Vec3;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ControlPanel2 extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Set once from the constructor's presenter and used by addNode, showWaitCursor and resetMode;
     * it is null when the constructor gets a null presenter.
     */
    private PovPresenter project;
    private JPanel rootPanel;
    /**
     * Assigned before the constructor's try block, so it is set even if the rest of the setup
     * throws.
     */
    protected final LayerGroup canvas;
    private int buttonSize = 32;
    /**
     * Zoom cycles between minZoom and maxZoom in zoomStep units: starting at 200 with delta +100,
     * successive zoom actions give 300, 400, 300, 200, 300, and so on.
     */
    private int minZoom = 200;
    private int maxZoom = 400;
    private int zoom = 200, zoomStep = 100, zoomDelta = 100;
    /**
     * Shared by every instance; the static initializer sets it to 122 and the constructor may
     * overwrite it.
     */
    private static int mode;
    private static final String[] strings;

    // Decodes the string table: chunks of the first input use key 46, chunks of the second key 120.
    static {
        // Forty slots, matching the indices 0 to 39 read elsewhere in this class.
        String[] allStrings = new String[40];
        int count = 0;
        // Mode 122 makes getIndent return 0 from class initialization on.
        setMode(122);
        String input = "";
        int length = "".length();
        char value = '\f';
        int offset = -1;
        label45:
        while (true) {
            // Each chunk is a length-prefixed slice: value holds the chunk length, and offset is
            // first moved past the length character.
            int key = 46;
            offset++;
            String fragment = input.substring(offset, offset + value);
            int stage = -1;
            while (true) {
                char[] newValue = fragment.toCharArray();
                int i = 0;
                do {
                    int leftShift;
                    switch (i % 7) {
                      case 0:
                        leftShift = 31;
                        break;
                      case 1:
                        leftShift = 70;
                        break;
                      case 2:
                        leftShift = 33;
                        break;
                      case 3:
                        leftShift = 62;
                        break;
                      case 4:
                        leftShift = 96;
                        break;
                      case 5:
                        leftShift = 76;
                        break;
                      default:
                        leftShift = 20;
                    }
                    newValue[i] = (char) (newValue[i] ^ (key ^ leftShift));
                    i++;
                } while (i < newValue.length);
                String decoded = new String(newValue).intern();
                // Stage -1 handles chunks of the first input; when it runs out, the default branch
                // loads the second input and resets offset and length, and the code below slices
                // its first chunk. Stage 0 handles the second input and publishes the finished
                // array once it is exhausted.
                switch (stage) {
                  case 0:
                    allStrings[count++] = decoded;
                    if ((offset += value) < length) {
                        value = input.charAt(offset);
                        break;
                    }
                    strings = allStrings;
                    break label45;
                  default:
                    allStrings[count++] = decoded;
                    if ((offset += value) < length) {
                        value = input.charAt(offset);
                        continue label45;
                    }
                    input = "";
                    length = "".length();
                    value = '!';
                    offset = -1;
                    break;
                }
                key = 120;
                offset++;
                fragment = input.substring(offset, offset + value);
                stage = 0;
            }
        }
    }

    /**
     * Never null after construction, since the canvas is created before any step that can fail.
     */
    public @NotNull
    LayerGroup getCanvas() {
        return canvas;
    }

    public void setAutoFit(boolean enabled) {
        canvas.setAutoFit(enabled);
    }

    public void setShowGrid(boolean visible) {
        canvas.setShowGrid(visible);
    }

    /**
     * Width and height are multiplied by the canvas graphics zoom factor before delegating, so a
     * zoom factor of 2 turns a 10 by 5 area into 20 by 10.
     */
    public void paintScaled(Vec3 point, Location location, float width, float height) {
        if (canvas == null) {
            return;
        }
        ScalableGraphics2 graphics = canvas.getScalableGraphics();
        float scale = graphics.getZoomFactor();
        canvas.paintScaled(point, location, width * scale, height * scale);
    }

    /**
     * Changes only the canvas's project; the project field read by addNode, showWaitCursor and
     * resetMode keeps the presenter given to the constructor.
     */
    public void setProject(PovPresenter project) {
        canvas.setProject(project);
    }

    public PovPresenter getProject() {
        return canvas.getProject();
    }

    public Asset getRoot() {
        return canvas.getRoot();
    }

    public double getScale() {
        return canvas.getScale();
    }

    public void setRoot(Asset root) {
        canvas.setRoot(root);
    }

    /**
     * Asks the event bus about the asset, then fires the same event with a map holding the canvas
     * and the asset. A reply of false fires it on a background thread; with indent 0 that is the
     * only fire, otherwise it is also fired here on the calling thread. Any other reply fires it
     * once, synchronously.
     */
    public void addNode(Asset asset) {
        int indent = getIndent();
        if (canvas != null) {
            Object property = project.getEventBus().request(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, asset);
            PropertyMap properties = new PropertyMap();
            String[] stringArray = strings;
            properties.put(stringArray[14], canvas);
            properties.put(stringArray[35], asset);
            // The == compares identity, so this branch is taken only when the reply is the cached
            // Boolean.FALSE instance.
            if (property == Boolean.valueOf(false)) {
                Executors.newSingleThreadExecutor().submit(() -> project.getEventBus().fire(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, properties));
                if (indent == 0) {
                    return;
                }
            }
            project.getEventBus().fire(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, properties);
        }
    }

    /**
     * The presenter may be null; title and subtitle then fall back to strings from the table.
     */
    public ControlPanel2(AppContext context, Asset parent, PovPresenter presenter) {
        int indent = getIndent();
        this.canvas = new LayerGroup(context, CreationMode.AUTOMATIC, "");
        try {
            // Registers a second, separate LayerGroup as a change observer; the canvas itself is
            // registered further down.
            context.register((ChangeObserver) new LayerGroup(context, CreationMode.AUTOMATIC, ""));
            canvas.getView().reset();
            canvas.load(parent, null, null);
            String title = presenter != null ? presenter.getTitle() : strings[19];
            String subtitle = presenter != null ? presenter.getDescription() : strings[30];
            canvas.setTitle(strings[39] + title);
            canvas.setSubtitle(strings[31] + subtitle);
            canvas.setActive(true);
            context.register(canvas);
            project = presenter;
            rootPanel = this;
            new Font(strings[13], Font.PLAIN, 3);
            setLayout(new BorderLayout());
            // Left and right flow panels sit in a BorderLayout panel; that bar and the canvas are
            // placed in this panel at table-defined border positions.
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            JPanel leftPanel = new JPanel();
            leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
            panel.add(leftPanel, strings[11]);
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
            panel.add(rightPanel, strings[8]);
            List icons1 = ButtonFactory.iconList(
                    context.getIconProvider().getIcon((Object) strings[15], strings[4]),
                    context.getIconProvider().getIcon((Object) strings[10], strings[20])
            );
            // Each button gets two icons, a table string, a Messages entry and buttonSize; its own
            // mouse listener receives this panel, and this panel handles its action events.
            JButton plusButton = ButtonFactory.createButton(Messages.DEFAULT, icons1, "", strings[28], null, new Messages(strings[38]), buttonSize);
            plusButton.addMouseListener(new PlusMouseListener(this));
            plusButton.addActionListener(this);
            leftPanel.add(plusButton);
            List icons2 = ButtonFactory.iconList(
                    context.getIconProvider().getIcon((Object) strings[18], strings[37]),
                    context.getIconProvider().getIcon((Object) strings[2], strings[21])
            );
            JButton minusButton = ButtonFactory.createButton(Messages.DEFAULT, icons2, "", strings[0], null, new Messages(strings[5]), buttonSize);
            minusButton.addMouseListener(new MinusMouseListener(this));
            minusButton.addActionListener(this);
            leftPanel.add(minusButton);
            List icons3 = ButtonFactory.iconList(
                    context.getIconProvider().getIcon((Object) strings[27], strings[25]),
                    context.getIconProvider().getIcon((Object) strings[29], strings[16])
            );
            JButton resetButton = ButtonFactory.createButton(Messages.DEFAULT, icons3, "", strings[22], null, new Messages(strings[34]), buttonSize);
            resetButton.addMouseListener(new ResetMouseListener(this));
            resetButton.addActionListener(this);
            rightPanel.add(resetButton);
            List icons4 = ButtonFactory.iconList(
                    context.getIconProvider().getIcon((Object) strings[23], strings[7]),
                    context.getIconProvider().getIcon((Object) strings[1], strings[17])
            );
            JButton exportButton = ButtonFactory.createButton(Messages.DEFAULT, icons4, "", strings[26], null, new Messages(strings[33]), buttonSize);
            exportButton.addMouseListener(new ExportMouseListener(this));
            exportButton.addActionListener(this);
            rightPanel.add(exportButton);
            add(panel, strings[12]);
            add(canvas, strings[36]);
        } catch (Exception exception) {
            Log2.logger.error(strings[3]);
            Log2.logger.debug(Log2.stackTrace(exception));
        }
        // The stored mode is indent plus one: 17 when mode was 0, 1 otherwise, so getIndent
        // returns 0 afterwards either way.
        if (Preferences.isEnabled()) {
            indent++;
            setMode(indent);
        }
    }

    /**
     * Cursor type 12 is AWT's Cursor.HAND_CURSOR.
     */
    final void showWaitCursor() {
        project.getView().setCursor(new Cursor(12));
    }

    final void resetMode() {
        project.setViewMode(ViewMode.DEFAULT);
    }

    /**
     * The local project comes from the canvas and shadows the field. Each matching command enters
     * at a different point in a chain of steps (centering on the selection, stepping the zoom,
     * then enabling fit mode); whenever indent is nonzero, a finished step falls through into the
     * next one.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int indent = getIndent();
        PovPresenter project = this.canvas.getProject();
        String actionCommand = actionEvent.getActionCommand();
        handled:
        {
            fit:
            {
                // The switch is on hashCode and equals confirms the match; a hash hit with a
                // different string, or any unknown command, returns without effect.
                switch (actionCommand.hashCode()) {
                  case -1112098810:
                    if (!actionCommand.equals(strings[24])) return;
                    break fit;
                  case -226246349:
                    if (!actionCommand.equals(strings[9])) return;
                    break handled;
                  case 591859729:
                    if (!actionCommand.equals(strings[32])) return;
                    // Refreshes the canvas; with indent nonzero it also toggles Preferences
                    // enabled and goes on to centering, otherwise it stops here.
                    canvas.refresh();
                    if (indent != 0) {
                        Preferences.setEnabled(!Preferences.isEnabled());
                        break;
                    }
                    return;
                  case 1360003169:
                    if (!actionCommand.equals(strings[6])) return;
                    break;
                  default:
                    return;
                }
                // Centering needs a project and a selected item; the canvas is revalidated and
                // repainted only when centerOn reports success.
                if (project == null) return;
                Selection selection = project.getView().getSelection();
                if (selection == null || selection.getItem() == null) return;
                if (!canvas.centerOn(selection.getItem().getPosition(), selection.getItem().getExtent(), canvas.getScale())) return;
                revalidate();
                canvas.repaintCanvas();
                if (indent == 0) return;
            }
            if (project == null) return;
            // reverse the zoom direction at the limits
            limits:
            {
                if (zoom >= maxZoom) {
                    zoomDelta = -zoomStep;
                    // With indent 0 the min check is skipped after a max hit; the two limits
                    // cannot both hold while minZoom is below maxZoom.
                    if (indent == 0) break limits;
                }
                if (zoom <= minZoom) {
                    zoomDelta = zoomStep;
                }
            }
            zoom += zoomDelta;
            // The same value is passed for both axes, so zoom stays uniform.
            project.setZoom(zoom, zoom);
            revalidate();
            if (indent == 0) return;
        }
        // Reached directly by the strings[9] command, or by falling through after a zoom step when
        // indent is nonzero.
        Log2.logger.debug(actionCommand);
        if (project != null) {
            project.setFitMode(true);
        }
        revalidate();
    }

    public static void setMode(int mode) {
        ControlPanel2.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Within this class, mode is set to 122 at load and afterwards only to values of at least 1,
     * so this returns 0 unless setMode(0) is called.
     */
    public static int getIndent() {
        return getMode() == 0 ? 16 : 0;
    }

}
