/*
 * Builds the "view action" context-menu entries for a list of scene elements. buildEntries walks
 * every non-UNKNOWN ActionKind, creates one record per Renderer variant and calls execute, which
 * dispatches first on the action and then on the view. Each handler appends items to a shared
 * per-action options list, and the Runnables inside those items run later, when the user picks the
 * entry, to change element flags, move the camera or show elements. The enabled state of each item
 * comes from isEntryVisible, based on the renderer inferred from the component that opened the
 * popup. Captions and hints are read by index from a string table built once in the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * One record per (view, action) pair; entries is the caller's list and is mutated by the handlers,
 * and enabled is stamped onto every item added through addEntry.
 */
public record ViewActionMenu(Renderer view, ActionKind action,
                             List<MenuItem> entries, List<Config3> elements,
                             Component component, boolean enabled,
                             @Nullable Context2 core) {

    /**
     * Holds the same text as strings[24], which several handlers pass as their hint.
     */
    private static final String label;
    /**
     * Filled once by the static initializer; every caption and hint in the class is looked up here
     * by a fixed index, so the table's order must stay in step with those indices.
     */
    private static final String[] strings;

    static {
        // decodes the string table: two blocks of length-prefixed chunks, each with its own key
        final String[] decoded = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // A char used as an int length; only the first chunk of a block takes its length from
        // here, and later chunks take it from the one character that precedes them in the encoded
        // text.
        char chunkLength = '%';
        // Starts at -1 because the loop pre-increments, so the first chunk begins at 0 and each
        // later pass steps over its length character.
        int offset = -1;
        int key = 57;
        boolean lastBlock = false;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask repeats with period 7 over a chunk's positions and is combined with the
                // block key, so the same character decodes differently depending on its position.
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                // XOR with key ^ mask is its own inverse, so the same step would also produce the
                // encoded form.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if text remains, the character there is the next chunk's
            // length and the next pass skips it.
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // After the second block the loop ends; after the first it restarts on the second
            // block with its own key and initial length.
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001e';
            offset = -1;
            key = 17;
            lastBlock = true;
        }
        strings = decoded;
        label = strings[24];
    }

    /**
     * Compact constructor; only these four components are null-checked, so component and core may
     * be null, for example when the menu has no invoking popup.
     */
    public ViewActionMenu {
        Objects.requireNonNull(view);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Convenience form that derives enabled from the action, the view and the renderer the popup
     * was opened over.
     */
    public ViewActionMenu(final Renderer view, final ActionKind action,
                          final List<MenuItem> entries, final List<Config3> elements,
                          final Component component, final Renderer lastRenderer,
                          final Context2 core) {
        this(view, action, entries, elements, component, isEntryVisible(action, view, lastRenderer), core);
    }

    /**
     * Returns true only when a handler appended something; UNKNOWN, and any view a handler does
     * not cover, falls through to the debug log or a false return.
     */
    public boolean execute() {
        switch (action) {
            case HIDE -> {
                return executeHideAction();
            }
            case ISOLATE -> {
                return executeGroupAction();
            }
            case LOCATE -> {
                return executeByView();
            }
            case SHOW -> {
                return executeShowAction();
            }
            case UNKNOWN -> {
            }
        }
        Log.logger.debug(strings[11], action);
        return false;
    }

    /**
     * For LOCATE the view alone picks the handler, one handler per Renderer; UNKNOWN adds nothing.
     */
    private boolean executeByView() {
        switch (view) {
            case ALL -> {
                return executeRemoveAction();
            }
            case EXPLORE -> {
                return executeOpenFolder();
            }
            case GROUP_BROWSER -> {
                return executeVehicleAction();
            }
            case POV -> {
                return executeSingleElement();
            }
            case TOP_VIEW -> {
                return addElementsEntry();
            }
            case UNKNOWN -> {
            }
            case VIEW3D -> {
                return executeLocateAction();
            }
        }
        return false;
    }

    /**
     * Expects at least one element: with several it adds a single entry that runs applyToElements,
     * and with exactly one it delegates to the layer entry for that element.
     */
    private boolean addElementsEntry() {
        return elements.size() > 1 ? DepthMapRenderer.addActionEntry(enabled, entries,
                () -> applyToElements(elements)) : DepthMapRenderer.addLayerEntry(elements.get(0), enabled, entries);
    }

    /**
     * Highlights every element, collects a projection of each valid bounding-box centre into one
     * box, then moves the camera to that box's centre; returns early when Checks.isEmpty reports
     * no elements.
     */
    public void applyToElements(final List<Config3> elements) {
        if (Checks.isEmpty(elements)) {
            return;
        }
        final BoundingBox bb = new BoundingBox();
        for (final Config3 element : elements) {
            element.setHighlighted(true, true);
            final BoundingBox box = element.getBounds();
            // Elements without a valid box are still highlighted but do not contribute to the
            // camera target.
            if (BoundingBox.isValid(box)) {
                bb.addProjection(Collection2.create(box.getCenter(), element.getCollection()));
            }
        }
        final org.jogamp.vecmath.Point3d center = bb.getCenter();
        currentSession().getScene().getCamera().moveTo(center, null, -1.0);
        // The session is fetched again, and the workspace root is refreshed only when it is an
        // AppContext.
        AppState session = currentSession();
        if (session instanceof AppContext)
            ((AppContext) session).getWorkspace().getRoot().refresh();
    }

    /**
     * Each view sets a different flag to true on every element: ALL frozen, POV visible, TOP_VIEW
     * highlighted and VIEW3D locked; executeHideAction mirrors this with false, and the flags
     * change only when the item is clicked.
     */
    private boolean executeShowAction() {
        switch (view) {
            case ALL -> {
                return addEntry(strings[34], strings[4], () -> elements.forEach(element -> element
                        .setFrozen(true, true)));
            }
            case POV -> {
                return addEntry(strings[19], strings[4], () -> elements.forEach(element -> element
                        .setVisible(true, true)));
            }
            case TOP_VIEW -> {
                return addEntry(strings[13], strings[3], () -> elements.forEach(element -> element
                        .setHighlighted(true, true)));
            }
            case UNKNOWN -> {
            }
            case VIEW3D -> {
                // Short-circuits, so without an available view no entry is added and the method
                // returns false.
                return currentSession().isViewAvailable() && addEntry(strings[14], strings[35], () -> elements.forEach(element -> element
                        .setLocked(true, true)));
            }
        }
        return false;
    }

    private boolean executeHideAction() {
        switch (view) {
            case ALL -> {
                return addEntry(strings[12], strings[1], () -> elements.forEach(element -> element
                        .setFrozen(false, true)));
            }
            case POV -> {
                return addEntry(strings[26], strings[30], () -> elements.forEach(element -> element
                        .setVisible(false, true)));
            }
            case TOP_VIEW -> {
                return addEntry(strings[2], strings[32], () -> elements.forEach(element -> element
                        .setHighlighted(false, true)));
            }
            case UNKNOWN -> {
            }
            case VIEW3D -> {
                return currentSession().isViewAvailable() && addEntry(strings[20], strings[9], () -> elements.forEach(element -> element
                        .setLocked(false, true)));
            }
        }
        return false;
    }

    /**
     * Isolation first clears a flag on the design of every child of the project root and then sets
     * it on the selected elements, so the selection ends with the flag set even if it is also
     * reached through the root's children.
     */
    private boolean executeGroupAction() {
        // The root is read when the menu is built and captured by the lambdas, not looked up again
        // on click.
        final Element3 root = AppHolder.getInstance().getWorkspace().getProject().getRootElement();
        switch (view) {
            // ALL isolates on three flags at once: visible, highlighted and locked.
            case ALL -> {
                return addEntry(strings[16], strings[4], () -> {
                    root.getChildren().forEach(
                            element -> {
                                element.getDesign().setVisible(false, true);
                                element.getDesign().setHighlighted(false, true);
                                element.getDesign().setLocked(false, true);
                            });
                    elements.forEach(element -> {
                        element.setVisible(true, true);
                        element.setHighlighted(true, true);
                        element.setLocked(true, true);
                    });
                });
            }
            case POV -> {
                return addEntry(strings[33], strings[7], () -> {
                    root.getChildren().forEach(
                            element -> element.getDesign().setVisible(false, true));
                    elements.forEach(element -> element.setVisible(true, true));
                });
            }
            case TOP_VIEW -> {
                return addEntry(strings[31], strings[4], () -> {
                    root.getChildren().forEach(
                            element -> element.getDesign().setHighlighted(false, true));
                    elements.forEach(element -> element.setHighlighted(true, true));
                });
            }
            case UNKNOWN -> {
            }
            case VIEW3D -> {
                return currentSession().isViewAvailable() && addEntry(strings[21], strings[4], () -> {
                    root.getChildren().forEach(element -> element.getDesign().setLocked(false, true));
                    elements.forEach(element -> element.setLocked(true, true));
                });
            }
        }
        return false;
    }

    /**
     * Adds nothing when there is no preview panel or no available view; the preview found here is
     * the one the click will use.
     */
    private boolean executeLocateAction() {
        final PreviewPanel preview = currentSession().getPreview();
        if (preview == null) {
            return false;
        }
        if (!currentSession().isViewAvailable()) {
            return false;
        }
        final String msg = strings[18];
        final String hint = strings[15];
        // A list that is itself a CloudLayer goes through the per-layer path, which can offer
        // point navigation.
        if (elements instanceof CloudLayer)
            return addElementEntry((CloudLayer) elements, entries, hint, msg, enabled);
        else return addEntry(msg, hint, () -> {
            // Several elements are shown together; a single one goes through showElement with no
            // extra point.
            if (elements.size() > 1) {
                currentSession().showElements(preview, elements);
            }
            else currentSession().showElement(elements.get(0), preview, null);
        });
    }

    /**
     * No entry when there is no dispatcher or when the dispatcher is the invoking component itself
     * (reference comparison); on click it fires and then refreshes core if one was given.
     */
    private boolean executeVehicleAction() {
        final EventDispatcher fp = currentSession().getDispatcher();
        if (fp == null || fp == component) {
            return false;
        }
        return addEntry(strings[6], strings[5], () -> {
            fp.fire();
            if (core != null) {
                core.refresh();
            }
        });
    }

    /**
     * On click, several elements are shown in the preview if possible, then shown within the first
     * element's collection and centred by applyToElements; a single element is shown with the
     * local-scale setting and then selected.
     */
    private boolean executeRemoveAction() {
        return addEntry(strings[17], strings[24], () -> {
            final PreviewPanel preview = currentSession().getPreview();
            if (elements.size() > 1) {
                if (preview != null) {
                    if (currentSession().isViewAvailable()) {
                        currentSession().showElements(preview, elements);
                    }
                }
                currentSession().showElements(elements, elements.get(0).getCollection());
                applyToElements(elements);
            }
            else {
                if (preview != null) {
                    if (currentSession().isViewAvailable()) {
                        currentSession().showElement(elements.get(0), preview, null);
                    }
                }
                currentSession().showElement(elements.get(0), null, false, DisplaySettings.useLocalScale);
                elements.get(0).select();
            }
        });
    }

    /**
     * Only offered when the first element is a ChildElement with a path; the entry opens that
     * path's parent folder.
     */
    private boolean executeOpenFolder() {
        final Path path = elements.get(0) instanceof ChildElement ? ((ChildElement) elements.get(0)).getPath() : null;
        if (path == null) {
            return false;
        }
        return addEntry(strings[25], strings[24], () -> FileDeleter.openFolder(path.getParent()));
    }

    /**
     * Looks up the current AppState on every call, so lambdas that call it get the session at
     * click time rather than at build time.
     */
    @Deprecated
    private static AppState currentSession() {
        return AppState.current();
    }

    /**
     * Always returns true so that handlers can return its result directly as "an entry was added".
     */
    private boolean addEntry(@NonNull final String caption, @Nullable final String hint, @Nullable final Runnable action) {
        entries.add(new ActionItem(new Messages(caption), enabled, hint, action));
        return true;
    }

    static boolean runEntry(@NonNull final ViewActionMenu entry) {
        return entry.execute();
    }

    /**
     * For each action the variants run in a fixed order that sets item order: POV (only with
     * pending hub events), TOP_VIEW and ALL are skipped for read-only sessions, GROUP_BROWSER
     * needs exactly one element, and VIEW3D and EXPLORE always run. runEntry results are ignored;
     * a submenu is kept only if its options list ended up non-empty, and the return value is true
     * if any submenu was kept.
     */
    public static boolean buildEntries(@NonNull List<MenuItem> entries, @NonNull List<Config3> elements, @Nullable ContextMenuPopup source, @Nullable Context2 core) {
        final Component component = source != null ? source.getInvoker() : null;
        // With no invoker the session's default component decides which renderer counts as the
        // last one.
        final Renderer lastRenderer = ViewHelper.viewFor(component != null ? component : currentSession().getDefaultComponent());
        boolean relevant = false;
        for (final ActionKind action : ActionKind.values()) {
            if (action == ActionKind.UNKNOWN) {
                continue;
            }
            final SubMenuItem menu = MenuHelper.newSubMenu(action.getTitle(), action.getIconName());
            final List<MenuItem> options = new ArrayList<>();
            if (!currentSession().isReadOnly()) {
                if (!EventHub.getHub().pending(true).isEmpty()) {
                    runEntry(new ViewActionMenu(Renderer.POV, action, options, elements, component, lastRenderer, core));
                }
                runEntry(new ViewActionMenu(Renderer.TOP_VIEW, action, options, elements, component, lastRenderer, core));
                runEntry(new ViewActionMenu(Renderer.ALL, action, options, elements, component, lastRenderer, core));
            }
            runEntry(new ViewActionMenu(Renderer.VIEW3D, action, options, elements, component, lastRenderer, core));
            if (elements.size() == 1) {
                runEntry(new ViewActionMenu(Renderer.GROUP_BROWSER, action, options, elements, component, lastRenderer, core));
            }
            runEntry(new ViewActionMenu(Renderer.EXPLORE, action, options, elements, component, lastRenderer, core));
            // Single-element LOCATE menus open expanded and, outside read-only mode, also get the
            // children of the element's default menu; the cast requires newSubMenu to return an
            // ExpandableMenuItem.
            if (action == ActionKind.LOCATE && elements.size() == 1) {
                ((ExpandableMenuItem) menu).setExpanded(true);
                if (!currentSession().isReadOnly()) {
                    final SubMenuItem child = ViewHelper.findDefaultMenu(elements, component);
                    if (child != null) {
                        MenuHelper.addItems(options, child.getChildren());
                    }
                }
            }
            if (!options.isEmpty()) {
                menu.setItems(options);
                entries.add(menu);
                relevant = true;
            }
        }
        // The separator is appended even when no submenu was added.
        entries.add(new SeparatorItem());
        return relevant;
    }

    /**
     * Trace: for LOCATE, isIsolated is false and isVisible is true, so POV is enabled and TOP_VIEW
     * and ALL are not. For HIDE over GROUP_BROWSER, isIsolated is true and isVisible false, so
     * only ALL (plus VIEW3D through its extra conditions) is enabled. For HIDE over TOP_VIEW,
     * TOP_VIEW is enabled.
     */
    public static boolean isEntryVisible(final ActionKind action, final Renderer view, final Renderer lastRenderer) {
        final boolean isLocate = action == ActionKind.LOCATE;
        final boolean isIsolated = !isLocate && (lastRenderer == Renderer.GROUP_BROWSER || lastRenderer == Renderer.UNKNOWN);
        final boolean isVisible = isLocate || !isIsolated && lastRenderer == Renderer.POV;
        switch (view) {
            case UNKNOWN -> {
                return false;
            }
            case TOP_VIEW -> {
                return lastRenderer == view && !isVisible && !isIsolated;
            }
            case VIEW3D -> {
                // && binds tighter than ||, so a read-only session or an empty pending-event list
                // enables VIEW3D whatever the last renderer was.
                return lastRenderer == view && !isVisible && !isIsolated || currentSession().isReadOnly() || EventHub.getHub().pending(true).isEmpty();
            }
            case ALL -> {
                return isIsolated;
            }
            case EXPLORE -> {
                return false;
            }
            case POV -> {
                return isVisible;
            }
            case GROUP_BROWSER -> {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false only when there is no preview; plain layers and editable shapes get one item,
     * while non-editable shapes get a submenu of point targets that is added only if it does not
     * report itself handled.
     */
    protected static boolean addElementEntry(@NonNull final CloudLayer element, @NonNull final List<MenuItem> entries,
                                                  final String hint, final String label, final boolean enabled) {
        final AppState se = currentSession();
        final PreviewPanel ps = se.getPreview();
        if (ps == null) {
            return false;
        }
        if (!(element instanceof ShapeBase)) {
            final Runnable action = () -> se.showElement(element, ps, null);
            entries.add(new ActionItem(new Messages(label), enabled, hint, action));
        }
        else {
            final ShapeBase shape = (ShapeBase) element;
            if (!shape.isEditable()) {
                final SubMenuItem menu = MenuHelper.newSubMenu(new Messages(label), hint);
                addPointNavEntries(shape, ps, menu);
                if (menu.isHandled()) {
                    return true;
                }
                entries.add(menu);
            }
            else {
                final Runnable action = () -> se.showElement(element, ps, null);
                entries.add(new ActionItem(new Messages(label), enabled, hint, action));
            }
        }
        return true;
    }

    /**
     * Needs at least two points; otherwise the menu gets no items. The whole-shape item is
     * enabled, and the first- and last-point items are created disabled.
     */
    protected static void addPointNavEntries(@NonNull final ShapeBase shape, @Nullable final PreviewPanel ps, @NonNull final SubMenuItem menu) {
        final List<Tuple3f> points = shape.getPoints(false);
        if (Checks.isEmpty(points) || points.size() < 2) {
            return;
        }
        final List<MenuItem> items = new ArrayList<>();
        final AppState se = currentSession();
        String hint = strings[28];
        Messages label = new Messages(strings[10]);
        Runnable action = () -> se.showElement(shape, ps, null);
        items.add(new ActionItem(label, true, hint, action));
        label = new Messages(strings[36]);
        // The endpoints are copied into Point3d values when the menu is built, so later edits to
        // the shape's points do not move these targets.
        final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(points.get(0));
        action = () -> se.showElement(shape, ps, p);
        items.add(new ActionItem(label, false, hint, action));
        final org.jogamp.vecmath.Point3d pp = new org.jogamp.vecmath.Point3d(points.get(points.size() - 1));
        label = new Messages(strings[22]);
        action = () -> se.showElement(shape, ps, pp);
        items.add(new ActionItem(label, false, hint, action));
        menu.setItems(items);
    }

    /**
     * With several elements they are all shown in the first element's collection; a single
     * CloudLayer goes through the point-aware path, and anything else is shown with the
     * local-scale setting.
     */
    protected boolean executeSingleElement() {
        final String label = strings[27];
        final String hint = strings[24];
        if (elements.size() > 1) {
            return addEntry(label, hint, () -> currentSession().showElements(elements, elements.get(0).getCollection()));
        }
        else {
            final Config3 element = elements.get(0);
            if (element instanceof CloudLayer) {
                return addElementOrPointEntries((CloudLayer) element, entries, label, hint, enabled);
            }
            return addEntry(label, hint, () -> currentSession().showElement(elements.get(0), null, false, DisplaySettings.useLocalScale));
        }
    }

    /**
     * The same split as addElementEntry but without a preview; for a non-editable shape the result
     * of addPointEntries is returned, so a shape with fewer than two points adds nothing and
     * yields false.
     */
    protected static boolean addElementOrPointEntries(final CloudLayer element, final List<MenuItem> entries, final String label, final String hint, final boolean enabled) {
        final AppState se = currentSession();
        if (!(element instanceof ShapeBase)) {
            final Runnable action = () -> se.showElement(element, null, false, DisplaySettings.useLocalScale);
            entries.add(new ActionItem(new Messages(label), enabled, hint, action));
        }
        else {
            final ShapeBase shape = (ShapeBase) element;
            if (!shape.isEditable()) {
                final SubMenuItem menu = MenuHelper.newSubMenu(new Messages(label), hint);
                return addPointEntries(shape, entries, menu);
            }
            else {
                final Runnable action = () -> se.showElement(element, null, false, DisplaySettings.useLocalScale);
                entries.add(new ActionItem(new Messages(label), enabled, hint, action));
            }
        }
        return true;
    }

    /**
     * Expands the submenu and adds it to entries only after its three items are set; with fewer
     * than two points nothing is added and false is returned.
     */
    protected static boolean addPointEntries(final ShapeBase shape, final List<MenuItem> entries, final SubMenuItem menu) {
        final List<Tuple3f> pp = shape.getPoints(false);
        if (Checks.isEmpty(pp) || pp.size() < 2) {
            return false;
        }
        final AppState se = currentSession();
        final List<MenuItem> items = new ArrayList<>();
        ((ExpandableMenuItem) menu).setExpanded(true);
        String hint = strings[29];
        Messages label = new Messages(strings[23]);
        Runnable action = () -> se.showElement(shape, null, false, DisplaySettings.useLocalScale);
        items.add(new ActionItem(label, true, hint, action));
        label = new Messages(strings[8]);
        final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(pp.get(0));
        action = () -> se.showElement(shape, p, false, DisplaySettings.useLocalScale);
        items.add(new ActionItem(label, false, hint, action));
        final org.jogamp.vecmath.Point3d q = new org.jogamp.vecmath.Point3d(pp.get(pp.size() - 1));
        label = new Messages(strings[0]);
        action = () -> se.showElement(shape, q, false, DisplaySettings.useLocalScale);
        items.add(new ActionItem(label, false, hint, action));
        menu.setItems(items);
        entries.add(menu);
        return true;
    }

    @Nullable
    public Context2 core() {
        return core;
    }
}
