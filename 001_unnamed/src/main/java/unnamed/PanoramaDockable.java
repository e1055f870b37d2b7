/*
 * Builds a dockable window around a 3D viewer, with toolbar checks and buttons that edit the
 * viewer's candidate (live and lock), walk its history, reload it and open its item in the default
 * viewer. The constructor fills an action source and then attaches the default viewer, so the
 * first refresh already syncs the checks. Viewer events come back through onPair, which relabels
 * the history buttons and re-syncs the flags. The shared flags (lockable, locked, editable,
 * following, visible) are recomputed from the viewer by refreshFlags and pushed to the checks by
 * updateActionStates. The updating flag stops those pushes from being taken as user clicks.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Acts as its own listener for viewer events and exposes the viewer both as the view component and
 * as the model.
 */
public class PanoramaDockable extends BaseAction2 implements PairListener, DockableView {
    private static final String emptyStringA = "";
    private static final String emptyStringB = "";
    private static final String SECONDARY_TEXT_KEY;
    private static final String PRIMARY_TEXT_KEY;
    private static final String UNUSED_ENTRY;
    private static final String SPARE_ENTRY;
    private static final String[] STRINGS;

    /**
     * The viewer currently attached and listened to; null when none is attached, which every
     * hasView check guards against.
     */
    @Nullable
    private Viewer3D view = null;
    /**
     * Created lazily by getDefaultView and reused after that, so all callers share one instance.
     */
    private Viewer3D defaultView;

    @Nullable
    private SimpleSelectableAction liveAction = null;
    private boolean editable = false;

    SimpleSelectableAction lockAction = null;
    private boolean locked = false;
    private boolean lockable = false;

    @Nullable
    public Viewer3D getView() {
        return view;
    }

    protected boolean hasView() {
        return getView() != null;
    }

    public Viewer3D getCurrentView() {
        return getView();
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isLockable() {
        return lockable;
    }

    SimpleSelectableAction followAction = null;
    private boolean following = false;

    SimpleSelectableAction hideAction = null;
    private boolean visible = true;

    /**
     * Set while refresh or addLiveCheck change the check states, so the live listener ignores
     * selections made by code.
     */
    boolean updating = false;

    private SimpleButtonAction secondaryButton;
    private SimpleButtonAction primaryButton;

    /**
     * The item detached by loadDockable; open reuses it before looking up a default item.
     */
    private Item3 currentDockable;

    /**
     * Prefix of the property name that getStoredPath reads.
     */
    private String key;

    public PanoramaDockable(final @NonNull Context2 context, final int id, final String key) {
        // Order matters: actions are created and offered before setView, whose refresh then sets
        // their enabled and selected states.
        super(context, new Path(STRINGS[6] + id));
        this.key = key;
        setLayout(new BorderLayout());
        initContent();
        final DefaultDockActionSource actions = createActionSource();
        addActions(actions);
        setActionOffers(actions);
        setView(getDefaultView());
    }

    private void addActions(final DefaultDockActionSource actions) {
        // On touch screens no actions are added, so every action field stays null and refresh
        // skips the flag and check updates.
        if (ExportFormat.TOUCH_SCREEN.isActive()) {
            return;
        }
        addLockCheck(actions);

        addLiveCheck(actions);

        addReloadAction(actions);

        addOpenButton(actions);

        addActionButton(actions);

        addButtons(actions);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // Guard location, placed left of all other actions in the docking library's title bar.
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    /**
     * Remembers the item of the view and detaches it from the view, so that
     * {@link #open(boolean)} can show it again; then closes the window.
     */
    public void loadDockable() {
        if (!hasView()) {
            Log.logger.error(STRINGS[25]);
        } else {
            this.currentDockable = getView().getItem();

            getView().setItem((Item3) null);
        }

        // Despite the name, this closes the window on the event thread.
        this.refreshSafely();
    }

    /** What the close events of this window carry: the item it shows, else the one it keeps for reopening. */
    public Item3 getPovData() {
        // Falls back to the remembered item only when there is no view or its item is null, e.g.
        // after loadDockable has detached it.
        return hasView() && getView().getItem() != null ? getView().getItem() : currentDockable;
    }

    /** The viewer of this window's context, made on first use. */
    public Viewer3D getDefaultView() {
        if (defaultView == null) {
            defaultView = new Viewer3D(getContext(), null, false, false);
        }
        return defaultView;
    }

    public void setView(@Nullable final Viewer3D view) {
        // detach from the previous view
        if (hasView()) {
            getView().removeListener(this);
        }

        if (view != null) {
            view.addListener(this);
            add(view);
        }

        this.view = view;
        updateTitle();
        refresh();
    }

    public void updateTitle() {
        if (!hasView()) {
            setTitleText("");
            return;
        }
        // The title is built as viewer title, separator, optional collection name, owner title,
        // separator, item name, then the label when the item has one.
        final Item3 item = getView().getItem();
        if (item == null) {
            setTitleText(getView().getTitle() + STRINGS[22]);
            return;
        }

        String title = item.getSource().getOwner().getTitle() + STRINGS[13] + item.getName();
        // The collection prefix is added only when more than one collection exists, to tell
        // same-named items apart.
        if (EventHub.hasMultipleCollections()) {
            title = EventHub.collectionOf((Object) item).getName() + STRINGS[14] + title;
        }
        title = getView().getTitle() + STRINGS[7] + title;

        Object label = item.getProperties().get(FieldKeys.LABEL);

        if (label != null) {
            String lblStr = String.valueOf(label);
            title += (STRINGS[28] + lblStr + "");
        }

        setTitleText(title + " " + (getView().isSecondary() ? "" : ""));
    }

    private void runPrimaryAction() {
        if (hasView()) {

            getView().goBack();
        }
    }

    private void runSecondaryAction() {
        if (hasView()) {

            getView().goForward();
        }
    }

    public void refreshFlags() {
        final Viewer3D view = getView();

        if (view == null) {
            return;
        }
        final Item3 item = view.getItem();
        if (item == null) {
            return;
        }

        final boolean readOnly = view.isReadOnly();

        // Example: for a read-only viewer, lockable and editable both become false, locked is
        // forced to false, and the lock and live checks are disabled.
        lockable = item.matches(Candidate.DEFAULT) && !readOnly;
        locked = isLockable() && view.isLocked();
        if (this.lockAction != null) {
            this.lockAction.setEnabled(isLockable());
        }
        if (this.hideAction != null) {
            // Visibility is read back only when the hide check exists.
            visible = !view.isHidden();
        }
        following = view.isFollowing();
        editable = item.supports(Candidate.LIVE) && !readOnly;
        if (this.liveAction != null) {
            this.liveAction.setEnabled(isEditable());
        }
    }

    public void refresh() {
        // The flag is cleared after the catch, so a caught exception still re-enables the live
        // listener.
        updating = true;
        try {
            if (!ExportFormat.TOUCH_SCREEN.isActive()) {
                refreshFlags();
                updateActionStates();
            }

            updateTitle();
        } catch (final Exception e) {
            Log.logger.error(e.getStackTrace());
        }

        updating = false;
    }

    private void updateActionStates() {
        if (this.liveAction != null) {
            // Selection follows the viewer's live state, not the editable flag, so a non-editable
            // item can still show as live.
            this.liveAction.setSelected(isViewSelected());
        }
        if (this.lockAction != null) {
            this.lockAction.setSelected(locked);
        }
        if (this.hideAction != null) {
            this.hideAction.setSelected(!visible);
        }
        if (this.followAction != null) {
            this.followAction.setSelected(following);
        }
    }

    private void addButtons(final DefaultDockActionSource actions) {
        // The primary button goes back and the secondary goes forward; onPair enables them from
        // the back and forward entry lists.
        primaryButton = ActionFactory.addButton(actions, STRINGS[2], STRINGS[3], 18, event -> {
            runPrimaryAction();
        });
        secondaryButton = ActionFactory.addButton(actions, STRINGS[16], STRINGS[32], 18, event -> {
            runSecondaryAction();
        });
    }

    private void addReloadAction(DefaultDockActionSource actions) {
        ActionFactory.addButton(actions, STRINGS[18], STRINGS[4], 18, event -> {
            getView().reload();
        });
    }

    private void addOpenButton(final DefaultDockActionSource actions) {
        PropertyMap properties = getDefaultView().getProperties();

        // The label comes from the default viewer's properties, with a fixed text as fallback when
        // the property is absent.
        ActionFactory.addButton(actions, properties.getString((Object) STRINGS[19], STRINGS[41]), STRINGS[38], 18,
                event -> {
                    openDockable();
                }
        );
    }

    private void openDockable() {
        Viewer3D view = getView();
        // Does nothing when no viewer or item is attached, so the button is harmless on an empty
        // window.
        Item3 inDocument = view != null ? view.getItem() : null;

        if (inDocument != null) {
            getDefaultView().openItem(inDocument, true, true);
        }
    }

    private void addLiveCheck(final DefaultDockActionSource actions) {
        this.liveAction = new SimpleSelectableAction.Check();
        this.liveAction.setText(Messages.format(STRINGS[1], new Object[0]));
        this.liveAction.setIcon(IconLoader.getIcon(STRINGS[27], STRINGS[15], 18));
        this.liveAction.setSelectedIcon(IconLoader.getIcon(STRINGS[27], STRINGS[36], 18));
        // Guarded so that setting the initial state does not reach applyLiveState.
        updating = true;
        this.liveAction.setSelected(false);
        updating = false;
        this.liveAction.addSelectableListener((selectableDockAction, dockables) -> {
            if (!updating) {
                applyLiveState(liveAction.isSelected());
            }
        });
        actions.add(this.liveAction);
    }

    private void applyLiveState(final boolean selected) {
        // Turning live on is refused for non-editable items; turning it off always goes through.
        if (selected && !isEditable()) {
            return;
        }

        // A read-only viewer keeps its candidate; refresh only puts the check back to the viewer's
        // real state.
        if (getView().isReadOnly()) {
            refresh();
            return;
        }

        Candidate val = getView().getCandidate();
        if (val == null) {
            Log.logger.error(STRINGS[33]);
            // With no candidate, the default candidate is used as the base so the toggle still
            // applies.
            val = Candidate.DEFAULT;
        }

        val = val.withLive(selected);

        // Flags are refreshed before the new candidate is stored; the candidate set afterwards is
        // the one computed here.
        refresh();

        if (val != null) {
            getView().setCandidate(val);
        }
    }

    public void toggleLiveState() {
        // No candidate counts as not live, so the toggle turns live on; otherwise it inverts
        // isLive.
        boolean val = getView().getCandidate() == null || !getView().getCandidate().isLive();
        applyLiveState(val);
    }

    private boolean isViewSelected() {
        return view != null && view.isLive();
    }

    private void addLockCheck(final DefaultDockActionSource actions) {
        this.lockAction = new SimpleSelectableAction.Check();
        this.lockAction.setText(Messages.format(STRINGS[23], new Object[0]));
        this.lockAction.setIcon(IconLoader.getIcon(STRINGS[27], STRINGS[8], 18));
        this.lockAction.setSelectedIcon(IconLoader.getIcon(STRINGS[27], STRINGS[35], 18));

        this.lockAction.addSelectableListener(new LockToggleListener(this));

        actions.add(this.lockAction);
    }

    public void applyLock(final boolean selected) {
        if (selected && !isLockable()) {
            return;
        }

        if (getView().isReadOnly()) {
            refresh();
            return;
        }

        Candidate val = getView().getCandidate();
        if (val == null) {
            Log.logger.error(STRINGS[34]);
            val = Candidate.DEFAULT;
        }
        // Locking an already locked candidate returns early without refreshing.
        if (selected && val.isLocked()) {
            return;
        }

        val = val.locked(selected);

        refresh();

        if (val != null) {
            getView().setCandidate(val);
        }
    }

    public void toggleLock() {
        // Unlike toggleLiveState, a missing candidate yields false here, so the toggle asks to
        // unlock.
        boolean val = getView().getCandidate() != null && !getView().getCandidate().isLocked();
        applyLock(val);
    }

    private void addFollowCheck(final DefaultDockActionSource actions) {
        this.followAction = new SimpleSelectableAction.Check();
        this.followAction.setText(Messages.format(STRINGS[12], new Object[0]));
        this.followAction.setIcon(IconLoader.getIcon(STRINGS[27], STRINGS[29], 18));
        this.followAction.setSelectedIcon(IconLoader.getIcon(STRINGS[27], STRINGS[9], 18));

        this.followAction.addSelectableListener(new FollowToggleListener(this));

        actions.add(this.followAction);
    }

    public void setFollowing(final boolean val) {
        getView().setFollowing(val);
        refresh();
    }

    public void toggleFollowing() {
        // Inverts the flag cached by the last refresh, not a fresh read from the viewer.
        setFollowing(!following);
    }

    private void addHideCheck(final DefaultDockActionSource actions) {
        this.hideAction = new SimpleSelectableAction.Check();
        this.hideAction.setText(Messages.format(STRINGS[37], new Object[0]));
        this.hideAction.setIcon(IconLoader.getIcon(STRINGS[10], STRINGS[26], 18));
        this.hideAction.setSelectedIcon(IconLoader.getIcon(STRINGS[27], STRINGS[24], 18));

        this.hideAction.addSelectableListener(new HideToggleListener(this));

        actions.add(this.hideAction);
    }

    private void addActionButton(final DefaultDockActionSource actions) {
        final SimpleButtonAction button = new SimpleButtonAction();
        button.setText(Messages.format(STRINGS[0], new Object[0]));
        button.setIcon(IconLoader.getIcon(STRINGS[27], STRINGS[40], 18));
        button.addActionListener(this::onAction);
        actions.add(button);
    }

    public void setVisible(final boolean visible) {
        // The flag is set before the viewer is told, and refresh then reads it back from the
        // viewer's hidden state when the hide check exists.
        this.visible = visible;
        getView().setHidden(!this.visible);
        refresh();
    }

    public void toggleVisible() {
        setVisible(!visible);
    }

    @Override
    public synchronized void close() {
        // The viewer is marked closed and cleared only if it was open, so a second close does not
        // clear it again.
        super.close();

        if (hasView() && getView().isOpen()) {
            getView().setOpen(false);
            getView().clear();
        }

    }

    @Override
    public void show() {
        open(true);
    }

    public synchronized boolean open(final boolean force) {
        // Prefers the item kept by loadDockable; only a forced open looks up a default item, and
        // it fails with false if none exists.
        Item3 item = currentDockable;
        if (item == null && force) {
            item = EventHub.getInstance().findDefaultItem(true);

            if (item == null) {
                Log.logger.error(STRINGS[39]);
                return false;
            }
            Log.logger.warn(STRINGS[17] + item.getName());
        }

        // The window is shown and brought to the front before the item is set, and listeners of
        // the default viewer are told a point-of-view window opened.
        super.show();

        getView().setOpen(true);
        getDockParent().setFrontDockable(this);

        getDefaultView().fireEvent(EventType2.SHOW_POV_WINDOW, this);

        // Without force the viewer keeps its current item, which readState relies on to keep the
        // restored one.
        if (force) {
            getView().setItem(item);
        }
        return true;
    }

    @Override
    public void onPair(final ValuePair value) {
        // The back button uses the text from PRIMARY_TEXT_KEY and the forward button the one from
        // SECONDARY_TEXT_KEY, despite the local names.
        String prim = Messages.format(SECONDARY_TEXT_KEY, new Object[0]);
        String sec = Messages.format(PRIMARY_TEXT_KEY, new Object[0]);

        switch (value.getKey()) {
            case EVT_TYPE_HISTORY_CHANGE:
                final String[] seconds = getView().getBackEntries();
                // An empty list disables the button and clears its tooltip; otherwise the text and
                // tooltip append the first entry, e.g. back entries of length 3 show entry 0.
                if (seconds.length == 0) {
                    primaryButton.setEnabled(false);
                    primaryButton.setText(sec);
                    primaryButton.setTooltip(null);
                } else {
                    primaryButton.setEnabled(true);
                    primaryButton.setText(sec + STRINGS[11] + seconds[0]);
                    primaryButton.setTooltip(sec + STRINGS[11] + seconds[0]);
                }

                final String[] firsts = getView().getForwardEntries();
                if (firsts.length == 0) {
                    secondaryButton.setEnabled(false);
                    secondaryButton.setText(prim);
                    secondaryButton.setTooltip(null);
                } else {
                    secondaryButton.setEnabled(true);
                    secondaryButton.setText(prim + STRINGS[11] + firsts[0]);
                    secondaryButton.setTooltip(prim + STRINGS[11] + firsts[0]);
                }
                break;
            case EVT_TYPE_IMAGE_OK:
            // After an image or a job finishes, the renderer is updated and the flags are re-read,
            // since the viewer's state may have changed.
            case EVT_TYPE_FINISHED:
                final Viewer3D view = getView();
                if (view != null) {
                    view.getCanvas().getRenderer().update();
                    refresh();
                }
                break;
            default:
                break;
        }
    }

    public boolean readState(final Element node, final BaseWorker worker) {
        final Viewer3D view = getView();
        // Returns false only when there is no viewer to restore into; otherwise true, whether the
        // window ends up open or closed.
        if (view == null) {
            return false;
        } else {
            view.readState(node, worker);
            updateTitle();
            refresh();

            // reopen the window if the restored view is open
            if (view.isOpen()) {
                // Not forced, so the item just restored stays in the viewer.
                open(false);
            }
            // otherwise close the window
            else {
                refreshSafely();
            }
        }
        return true;
    }

    private void refreshSafely() {
        // Already on the event thread, close runs directly; calling invokeAndWait there would
        // throw.
        if (SwingUtilities.isEventDispatchThread()) {
            close();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> {
                close();
            });
        } catch (InvocationTargetException e) {
            Log.logger.error(e.toString());
        } catch (InterruptedException e) {
            Log.logger.error(e.toString());
            // The interrupt flag is restored so callers up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    public String getLabel() {
        final Viewer3D view = getView();
        if (view == null || view.getItem() == null) {
            // An empty label when no viewer or item exists; otherwise the item name after a fixed
            // prefix.
            return "";
        } else {
            final String font = view.getItem().getName();
            return STRINGS[5] + font + "";
        }
    }

    @Override
    protected java.nio.file.Path getStoredPath() {
        // Null when the property is missing; any other value is turned into a path through its
        // string form.
        Object val2 = getDefaultView().getProperties().get(getKey() + STRINGS[21]);

        if (val2 == null) {
            return null;
        }

        java.nio.file.Path def = Paths.get(val2.toString());
        return def;
    }

    private String getKey() {
        return key;
    }

    @Nullable
    @Override
    public DebugFlags buildModel() {
        // The viewer is returned as the model, so this is null when no viewer is attached.
        return getView();
    }

    @Override
    public Component getViewComponent() {
        return getCurrentView();
    }

    static {
        // decodes the string table
        final String[] strings = new String[43];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 25;
        int position = -1;
        int key = 32;
        boolean lastPart = false;
        // Each pass cuts a chunk from the packed text and XORs every char with the key combined
        // with one of seven masks, chosen by index modulo 7, then interns the result as the next
        // table entry.
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            // After each chunk, the char right after it gives the next chunk's length; when the
            // text ends, a second pass starts with new text, chunk length and key, and the loop
            // stops after it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 8;
            position = -1;
            key = 40;
            lastPart = true;
        }
        STRINGS = strings;
        SECONDARY_TEXT_KEY = STRINGS[20];
        PRIMARY_TEXT_KEY = STRINGS[30];
        UNUSED_ENTRY = STRINGS[42];
        SPARE_ENTRY = STRINGS[31];
    }
}
