package unnamed;

import annotations.NonNull;

import ui.Icon;
import ui.IconFactory;
import ui.Item;
import ui.ItemContainer;
import ui.PublishTarget;
import ui.Separator;
import ui.ToggleTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Toolbar with icon buttons for navigation and display.
 */
public class NavigationBar extends ItemContainer {

    private static final int BUTTON_SIZE = 30;
    private static final String[] strings;

    static {
        String[] table = new String[64];
        int count = decode(table, 0, "", '\u0016', 25);
        decode(table, count, "", '\u0005', 30);
        strings = table;
    }

    private static final Path iconDir = Paths.get(strings[62], strings[23]);
    private static final Paint fillPaint = new Color(160, 160, 160, 250);
    private static final Paint hoverPaint = new Color(160, 160, 160, 150);
    private static final Paint pressedPaint = new Color(180, 180, 180, 250);

    private float scale = 0.0f;
    private Alignment alignment = Alignment.CENTER;

    NavigationBar(DebugFlags flags, Alignment alignment) {
        super(flags);
        super.fill = NavigationBar.fillPaint;
        super.pressed = NavigationBar.pressedPaint;
        super.hover = NavigationBar.hoverPaint;
        this.alignment = alignment;
    }
    NavigationBar(NavigationBar root) {
        super(root.flags);
        super.fill = root.fill;
        super.pressed = root.pressed;
        super.hover = root.hover;
        super.index = root.index;
    }

    /**
     * Decodes a blob of length-prefixed encoded strings into the table.
     * @return the next free index in the table.
     */
    private static int decode(String[] table, int count, String blob, int firstLength, int key) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    /** Per-position value mixed into the decoding key. */
    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 85;
            case 1:
                return 83;
            case 2:
                return 28;
            case 3:
                return 97;
            case 4:
                return 55;
            case 5:
                return 41;
            default:
                return 122;
        }
    }

    @Override
    protected boolean isVisibleOnly() { return false; }

    @Override
    protected int getEventType() { return FlagSet.EVT_TYPE_MOUSE_PRESSED.combine(FlagSet.EVT_TYPE_MOUSE_RELEASED); }

    @Override
    public int getHeight() { return super.getHeight(); }

    private Integer getCount() { return Checks.findMax(super.items, Item::getIndex, 0); }

    @Override
    public RoundRectangle2D createButtonShape(Dimension area) {
        final int h = this.getHeight(), w = this.getWidth();
        final int x = this.getCount() + 1;
        final int y = (this.alignment == Alignment.CENTER) ? (int) (this.scale * (area.height - h) / 2.0f) : 5;
        return new RoundRectangle2D.Double(x, y, w, h, 10, 10);
    }

    private static NavigationBar withSubmenu(final NavigationBar bar, final NavigationKind kind) {
        NavigationBar content = new unnamed.NavigationBar(bar);
        content.setToggled(false);
        for (PublishTarget b : NavigationBar.buildButtons(bar.getFlags(), kind)) {
            content.add(b);
        }
        return content;
    }


    /**
     * Create component with sub-buttons of a group.
     * @param kind  group identifier.
     * @return list of buttons.
     */
    private static List<PublishTarget> buildButtons(final DebugFlags flags, final NavigationKind kind) {
        final List<PublishTarget> buttons = new ArrayList<>();

        switch (kind) {
            case MOVE_AROUND:
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.FRONT, strings[2]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.RIGHT, strings[3]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.BACK, strings[34]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.LEFT, strings[19]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.UP, strings[17]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.DOWN, strings[13]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.LEFT_45, strings[30]));
                buttons.add(NavigationBar.createViewButton(flags, ViewDirection.RIGHT_45, strings[20]));
                return buttons;
            case MOVE_LEGACY:
                buttons.add(NavigationBar.createMoveButton(flags, MoveDirection.MOVE_RIGHT, strings[18]));
                buttons.add(NavigationBar.createMoveButton(flags, MoveDirection.MOVE_LEFT, strings[47]));
                buttons.add(NavigationBar.createMoveButton(flags, MoveDirection.MOVE_UP, strings[33]));
                buttons.add(NavigationBar.createMoveButton(flags, MoveDirection.MOVE_DOWN, strings[4]));
                // the legacy group also gets the forward/backward buttons
            case ZOOM:
                buttons.add(NavigationBar.createMoveButton(flags, MoveDirection.MOVE_FORWARD, strings[37]));
                buttons.add(NavigationBar.createMoveButton(flags, MoveDirection.MOVE_BACKWARD, strings[25]));
                return buttons;
            default:
                return buttons;
        }
    }

    private static PublishTarget createViewButton(final DebugFlags flags, final ViewDirection direction, final String iconName) {
        final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(iconName), BUTTON_SIZE, flags);
        PublishTarget action = new PublishTarget(
                normal, normal,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[54].concat(direction.name())),
                FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );
        action.setAction((MouseState state) -> {
            flags.setViewDirection(direction);
        });
        return action;
    }

    private static PublishTarget createMoveButton(final DebugFlags flags, final MoveDirection direction, final String iconName) {
        final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(iconName), BUTTON_SIZE, flags);
        PublishTarget action = new PublishTarget(
                normal, normal,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[56].concat(direction.name())),
                FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );
        action.setAction((MouseState state) -> {
            direction.apply(flags);
        });
        return action;
    }

    public static NavigationBar create(@NonNull DebugFlags flags, List<NavigationKind> kinds, Alignment alignment) {
        NavigationBar navbar = new NavigationBar(flags, alignment);
        navbar.scale = 1.0f;
        NavigationBar.addButtons(navbar, kinds);
        return navbar;
    }

    private static void addButtons(NavigationBar navbar, List<NavigationKind> kinds) {
        if (navbar == null || kinds == null)
            return;
        for (NavigationKind kind : kinds) {
            switch (kind) {
                case MOVE_AROUND:
                    NavigationBar.addMoveAroundButton(navbar); break;
                case MOVE_LEGACY:
                    NavigationBar.addMoveLegacyButton(navbar); break;
                case FLY_WALK:
                    NavigationBar.addPointCloudButton(navbar); break;
                case HUMAN_HEIGHT:
                    NavigationBar.addHeightButton(navbar); break;
                case PROJECTION_CAMERA:
                    NavigationBar.addPerspectiveButton(navbar); break;
                case RESET_VIEW:
                    NavigationBar.addCenterButton(navbar); break;
                case DISPLAY_POINT_CLOUD:
                    NavigationBar.addLayerButton(navbar); break;
                case DISPLAY_STATIONS:
                    NavigationBar.addMeasureButton(navbar); break;
                case DISPLAY_AUTOLOAD:
                    NavigationBar.addAutoloadButton(navbar); break;
                case SEPARATOR:
                    NavigationBar.addSeparator(navbar); break;
                case LOCALIZE_ON_2D:
                    NavigationBar.addInfoButton(navbar); break;
                case SCREENSHOT:
                    NavigationBar.addScreenshotButton(navbar); break;
                case SWITCH_STATIONS:
                    NavigationBar.addDisplayButtons(navbar); break;
                case ZOOM:
                    NavigationBar.addZoomButtons(navbar); break;
                case FOREIGN_STATIONS:
                    if (EventHub.isActive()) {
                        NavigationBar.addStationsButton(navbar);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void addZoomButtons(NavigationBar navbar) {
        List<PublishTarget> buttons = NavigationBar.buildButtons(navbar.getFlags(), NavigationKind.ZOOM);
        for (final PublishTarget button : buttons) {
            navbar.add(button);
        }
    }

    private static void addDisplayButtons(@NonNull NavigationBar navbar) {
        NavigationBar.addButton(navbar,
                strings[10],
                strings[55],
                strings[61],
                (MouseState state) -> {
                    DebugFlags flags = navbar.getFlags();
                    if (flags != null) flags.zoomIn();
                }
        );

        NavigationBar.addButton(navbar,
                strings[53],
                strings[50],
                strings[46],
                (MouseState state) -> {
                    DebugFlags flags = navbar.getFlags();
                    if (flags != null) flags.zoomOut();
                }
        );
    }

    private static void addScreenshotButton(NavigationBar navbar) {
        NavigationBar.addButton(navbar,
                strings[27],
                strings[57],
                strings[12],
                (MouseState state) -> {
                    AppState.current().takeScreenshot(navbar.getFlags());
                }
        );
    }
    private static void addInfoButton(NavigationBar navbar) {
        NavigationBar.addButton(navbar,
                strings[9],
                strings[7],
                strings[0],
                (MouseState state) -> {
                    DebugFlags flags = navbar.getFlags();
                    Item3 item = (flags != null ? flags.getItem() : null);
                    if (item != null) {
                        AppState.current().showCanvas(item, true, true);
                    }
                }
        );
    }

    public static NavigationBar createWithButton(
            NavigationBar source, DebugFlags flags, String label, String normal, String hover,
            Consumer<MouseState> action
    ) {
        if (source == null) {
            source = NavigationBar.create(flags, null, Alignment.CENTER);
        }
        NavigationBar.addButton(source, label, normal, hover, action);
        return source;
    }

    private static void addCenterButton(NavigationBar toolbar) {
        Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[28]), BUTTON_SIZE, toolbar);
        Icon hover = IconFactory.load(NavigationBar.iconDir.resolve(strings[43]), BUTTON_SIZE, toolbar);
        PublishTarget button = new PublishTarget(
                normal, hover, Color.DARK_GRAY,
                new Messages(strings[8]),
                FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );
        button.setAction((MouseState state) -> {
            DebugFlags flags = toolbar.getFlags();
            flags.centerView();
        });
        toolbar.add(button);
    }

    public static void addButton(
            NavigationBar root, String tooltip, String normal, String hover,
            Consumer<MouseState> action
    ) {
        Icon backNormal = IconFactory.load(NavigationBar.iconDir.resolve(normal), BUTTON_SIZE, root);
        Icon backHover = IconFactory.load(NavigationBar.iconDir.resolve(hover), BUTTON_SIZE, root);
        PublishTarget errorButton = new PublishTarget(
            backNormal, backHover, Color.DARK_GRAY,
            new Messages(tooltip),
            FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );
        errorButton.setAction(action);
        root.add(errorButton);
    }

    private static void addSeparator(ItemContainer root) {
        final Separator sep = new Separator();
        IconFactory.fill(sep, Color.BLACK);
        root.add(sep);
    }

    private static void addPerspectiveButton(NavigationBar root) {
        PublishTarget button = new PublishTarget(BUTTON_SIZE, new Messages(strings[45]));
        NavigationBar.bindToggle(button,
            IconFactory.load(NavigationBar.iconDir.resolve(strings[38]), BUTTON_SIZE, root),
            IconFactory.load(NavigationBar.iconDir.resolve(strings[36]), BUTTON_SIZE, root),
            () -> { return (root.getFlags().getProjection() == ProjectionMode.PERSPECTIVE); }
        );
        button.setAction((MouseState state) -> {
            DebugFlags flags = root.getFlags();
            if (flags.getProjection() == ProjectionMode.PERSPECTIVE) {
                flags.setProjection(ProjectionMode.ORTHOGRAPHIC);
            } else {
                flags.setProjection(ProjectionMode.PERSPECTIVE);
            }
        });
        root.add(button);
    }

    /**
     * Add button to show/hide auto-loaded files.
     * @param navbar  navbar to host button.
     */
    private static void addAutoloadButton(NavigationBar navbar) {
        if (ExportFormat.ImportAutoload.isEnabled() == false)
            return;
        Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[44]), BUTTON_SIZE, navbar);
        final PublishTarget button = new PublishTarget(normal, normal, Color.DARK_GRAY,
                new Messages(strings[22]),
                FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED);
        Collection2 profile = EventHub.getRegistry().getCurrent();
        if (profile != null) {
            final ChildElement loads = profile.getEntity().findChild(Charset2.AutoloadFiles);
            final DebugFlags flags = navbar.getFlags();
            if (loads != null && loads.isLoadable() == true) {
                button.setTooltip(new Messages(strings[48]));
                Icon marked = IconFactory.load(NavigationBar.iconDir.resolve(strings[15]), BUTTON_SIZE, navbar);
                if (flags instanceof PreviewPanel) {
                    NavigationBar.bindToggle(button, marked, normal, loads::isShownIn3d);
                    button.setAction((MouseState state) -> {
                        loads.setProperty(ItemKind.DRAWN_IN_3D, !loads.isPropertySet(flags), true);
                    });
                    navbar.add(button);
                    return;
                }
                if (flags instanceof ViewController) {
                    NavigationBar.bindToggle(button, marked, normal, loads::isShownOnMap);
                    button.setAction((MouseState state) -> {
                        loads.setProperty(ItemKind.DRAWN_IN_MAP, !loads.isPropertySet(flags), true);
                    });
                }
            }
        }
        navbar.add(button);
    }

    private static void addStationsButton(NavigationBar navbar) {
        Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[26]), BUTTON_SIZE, navbar);
        Icon hover = IconFactory.load(NavigationBar.iconDir.resolve(strings[60]), BUTTON_SIZE, navbar);
        final PublishTarget button = new PublishTarget(normal, hover, Color.DARK_GRAY,
                new Messages(strings[51]),
                FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED);
        button.setAction((MouseState state) -> {
            AppState.current().setEnabled(!AppState.current().isSessionEnabled(), true);
        });
        NavigationBar.bindToggle(button, normal, hover, () -> { return AppState.current().isSessionEnabled(); });
        navbar.add(button);
    }

    private static void addMeasureButton(NavigationBar navbar) {
        final AppState state = AppState.current();
        if (!state.isLoading() && (!EventHub.getRegistry().getVisible(true).isEmpty() || state.hasChanges())) {
            final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[11]), BUTTON_SIZE, navbar);
            final PublishTarget button = new PublishTarget(normal, normal, Color.DARK_GRAY.brighter(),
                    new Messages(strings[24]),
                    FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED);
            button.setAction((MouseState mouse) -> {
                final DebugFlags flags = navbar.getFlags();
                flags.setInfoVisible(!flags.isInfoVisible(), true);
            });
            NavigationBar.bindToggle(button,
                normal, IconFactory.load(NavigationBar.iconDir.resolve(strings[39]), BUTTON_SIZE, navbar),
                navbar.getFlags()::isInfoVisible
            );
            navbar.add(button);
        }
    }

    private static void addLayerButton(NavigationBar bar) {
        final AppState state = AppState.current();
        if (state == null) {
            Log.logger.error(strings[42]);
            return;
        }

        final boolean axesEnabled = EventHub.getRegistry().getAll(true).stream().anyMatch(item -> item.getTitle() != null);
        final Messages message = (axesEnabled)
            ? new Messages(strings[58])
            : new Messages(strings[1]);

        final PublishTarget button = new PublishTarget(BUTTON_SIZE, message);
        final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[40]), BUTTON_SIZE, bar);
        button.setAction((MouseState mouse) -> {
            state.setView(!bar.getFlags().isMoveEnabled(), Renderer.VIEW3D);
        });
        if (axesEnabled) {
            NavigationBar.bindToggle(button,
                IconFactory.load(NavigationBar.iconDir.resolve(strings[6]), BUTTON_SIZE, bar),
                normal, bar.getFlags()::isMoveEnabled
            );
        }
        else {
            NavigationBar.bindToggle(button, normal, normal, bar.getFlags()::isMoveEnabled);
        }
        bar.add(button);
    }

    private static void addPointCloudButton(NavigationBar toggle) {
        if (toggle.getFlags() instanceof PreviewPanel == false) {
            Log.logger.error(strings[31]);
            return;
        }
        PreviewPanel overlay = (PreviewPanel) toggle.getFlags();

        final PublishTarget button = new PublishTarget(BUTTON_SIZE, new Messages(strings[52]));
        final Icon alternate = IconFactory.load(NavigationBar.iconDir.resolve(strings[16]), BUTTON_SIZE, toggle);
        NavigationBar.bindToggle(button,
            IconFactory.load(NavigationBar.iconDir.resolve(strings[32]), BUTTON_SIZE, toggle),
            alternate,
            overlay::isMeasuring
        );
        button.setAction((MouseState state) -> { overlay.toggleMeasuring(); });
        toggle.add(button);
    }

    private static void addHeightButton(NavigationBar toggle) {
        if (toggle.getFlags() instanceof PreviewPanel == false) {
            Log.logger.error(strings[21]);
            return;
        }
        PreviewPanel overlay = (PreviewPanel) toggle.getFlags();
        final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[35]), BUTTON_SIZE, toggle);

        final PublishTarget button = new PublishTarget(normal, normal, Color.DARK_GRAY.brighter(),
            new Messages(strings[29]),
            FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );

        button.setAction((MouseState state) -> { overlay.toggleAxes(); });
        toggle.add(button);
    }

    private static void bindToggle(@NonNull PublishTarget button, @NonNull Paint first, @NonNull Paint second, @NonNull BooleanSupplier state) {
        IconFactory.setNormal(button, IconFactory.pair(first, second, state));
        IconFactory.setHover(button, IconFactory.pair(second, first, state));
    }

    private static void addMoveAroundButton(NavigationBar toggle) {
        NavigationBar bar = withSubmenu(toggle, NavigationKind.MOVE_AROUND);
        toggle.add((Item) bar);

        final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[41]), BUTTON_SIZE, toggle);
        final Icon hover = IconFactory.load(NavigationBar.iconDir.resolve(strings[14]), BUTTON_SIZE, toggle);
        final ToggleTarget button = new ToggleTarget(normal, normal, hover,
            Color.DARK_GRAY.brighter(),
            new Messages(strings[5]),
            FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );
        button.setAction((MouseState state) -> {
            bar.setToggled(!bar.isToggled());
        });
        toggle.add((Item) button);
    }

    private static void addMoveLegacyButton(NavigationBar navbar) {
        final NavigationBar bar = NavigationBar.withSubmenu(navbar, NavigationKind.MOVE_LEGACY);
        navbar.add((Item) bar);

        final Icon normal = IconFactory.load(NavigationBar.iconDir.resolve(strings[59]), BUTTON_SIZE, navbar);
        final Icon hover = IconFactory.load(NavigationBar.iconDir.resolve(strings[63]), BUTTON_SIZE, navbar);
        final ToggleTarget button = new ToggleTarget(normal, normal, hover,
            Color.DARK_GRAY.brighter(),
            new Messages(strings[49]),
            FlagSet.EVT_TYPE_MOUSE_PRESSED, FlagSet.EVT_TYPE_MOUSE_RELEASED
        );
        button.setAction((MouseState state) -> {
            bar.setToggled(!bar.isToggled());
        });
        navbar.add((Item) button);
    }

}
