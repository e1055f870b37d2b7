/*
 * Builds context-menu entries for configs, child elements and cloud layers and appends them to
 * lists the caller supplies. Captions, icon names and lookup keys come from strings2, a 27-entry
 * table filled once in the static initializer by privateStringArray, and strings exposes entry 18.
 * Each add* method appends a group of ActionMenuItems whose actions set a DisplayFlag or call into
 * the AppState singleton, then closes the group with a SeparatorItem. addItem wraps a config's own
 * items in a submenu: the config fills a builder, withSeparators reorders the result, and a
 * settings item is added.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class MenuItemFactory {

    /**
     * Adds nothing when AppState has no instance; otherwise adds show and hide items that set
     * DRAWN to true or false, an edit item, and a separator.
     */
    public static void addDrawnItems(List<MenuItem> items, Config3 config) {
        AppState state = AppState.getInstance();

        if (state == null) {
            return;
        }

        Messages showCaption = new Messages(strings2[19]);
        items.add(new ActionMenuItem(
                showCaption,
                false,
                strings2[6],
                () -> config.setFlag(DisplayFlag.DRAWN, true, true)
        ));

        Messages hideCaption = new Messages(strings2[10]);
        items.add(new ActionMenuItem(
                hideCaption,
                false,
                strings2[1],
                () -> config.setFlag(DisplayFlag.DRAWN, false, true)
        ));

        // The edit action captures the AppState instance read when the menu is built, not the one
        // current when it is clicked.
        Messages editCaption = new Messages(strings2[3]);
        String editIcon = strings2[23];
        items.add(new ActionMenuItem(
                editCaption,
                true,
                editIcon,
                () -> state.edit(config, null, false, EditMode.DEFAULT)
        ));

        items.add(new SeparatorItem());
    }


    /**
     * Unlike the other add methods it does not check AppState: it adds show and hide items for
     * DRAWN_IN_MAP, lets DepthMapRenderer append its layer entry, then adds a separator.
     */
    public static void addDrawnInMapItems(List<MenuItem> items, Config3 config) {
        Marker[] all = Markers.getMarkers();

        Messages showCaption = new Messages(strings2[2]);
        items.add(new ActionMenuItem(
                showCaption,
                false,
                strings2[8],
                () -> config.setFlag(DisplayFlag.DRAWN_IN_MAP, true, true)
        ));

        Messages hideCaption = new Messages(strings2[12]);
        items.add(new ActionMenuItem(
                hideCaption,
                false,
                strings2[20],
                () -> config.setFlag(DisplayFlag.DRAWN_IN_MAP, false, true)
        ));

        DepthMapRenderer.addLayerEntry(config, false, items);

        items.add(new SeparatorItem());

        if (all != null) {
            Marker.log("");
        }
    }

    /**
     * Adds nothing unless an AppState instance exists and reports isReady.
     */
    public static void add3DItems(List<MenuItem> items, ChildElement element) {
        AppState state = AppState.getInstance();

        if (state == null || !state.isReady()) {
            return;
        }

        Messages panelCaption = new Messages(strings2[25]);
        PreviewPanel previewPanel = state.getPreviewPanel();

        // The panel item appears only when a preview panel exists, and its action keeps that panel
        // object even if the state's panel changes later.
        if (previewPanel != null) {
            items.add(new ActionMenuItem(
                    panelCaption,
                    false,
                    strings2[5],
                    () -> state.applyToPanel(element, previewPanel, null)
            ));
        }

        Messages showCaption = new Messages(strings2[9]);
        items.add(new ActionMenuItem(
                showCaption,
                false,
                strings2[22],
                () -> element.setFlag(DisplayFlag.DRAWN_IN_3D, true, true)
        ));

        Messages hideCaption = new Messages(strings2[0]);
        items.add(new ActionMenuItem(
                hideCaption,
                false,
                strings2[14],
                () -> element.setFlag(DisplayFlag.DRAWN_IN_3D, false, true)
        ));

        items.add(new SeparatorItem());
    }


    /**
     * The five flags are read once when the menu is built; each of the three actions clears the
     * first three flags while keeping the fourth and fifth, renames every child through
     * applyToChildren, then sets all five back to their build-time values.
     */
    public static void addTextItems(List<MenuItem> items, ChildElement element) {
        AppState state = AppState.getInstance();

        if (state == null || element == null) {
            return;
        }

        Boolean flag1 = element.getFirstFlag();
        Boolean flag2 = element.getSecondFlag();
        Boolean flag3 = element.getThirdFlag();
        Boolean flag4 = element.getFourthFlag();
        Boolean flag5 = element.getFifthFlag();

        items.add(new ActionMenuItem(
                new Messages(strings2[11]),
                strings2[15],
                () -> {
                    // Restoring with the captured values means any flag change made between
                    // building the menu and clicking it is replaced by the earlier state.
                    element.setFlags(false, false, false, flag4, flag5, true);
                    element.applyToChildren(
                            child -> child.setName(strings2[24])
                    );
                    element.setFlags(flag1, flag2, flag3, flag4, flag5, true);
                }
        ));
        items.add(new ActionMenuItem(
                new Messages(strings2[16]),
                strings2[18],
                () -> {
                    element.setFlags(false, false, false, flag4, flag5, true);
                    element.applyToChildren(
                            child -> child.setName(strings2[21])
                    );
                    element.setFlags(flag1, flag2, flag3, flag4, flag5, true);
                }
        ));
        items.add(new ActionMenuItem(
                new Messages(strings2[26]),
                strings2[18],
                () -> {
                    element.setFlags(false, false, false, flag4, flag5, true);
                    element.applyToChildren(
                            child -> child.setName("")
                    );
                    element.setFlags(flag1, flag2, flag3, flag4, flag5, true);
                }
        ));
        items.add(new SeparatorItem());
    }

    /**
     * Replaces one specific layer key with another, then looks the key up in the AppState
     * registry; the cast throws ClassCastException if the stored value is not a String, and the
     * result is empty when there is no AppState.
     */
    private static @NonNull String getDisplayName(@NonNull CloudLayer layer) {
        String key = layer.getKey();

        if (key.equals(strings2[17])) {
            key = strings2[13];
        }

        AppState state = AppState.getInstance();

        return state == null ? "" :
                (String) state.getRegistry().get(key);
    }

    /**
     * Loads the layer's icon through IconLoader, using the registry name from getDisplayName.
     */
    public static @Nullable ImageIcon getItemIcon(@NonNull CloudLayer layer) {
        return IconLoader.load("", getDisplayName(layer), 16);
    }

    /**
     * The caption is strings2[4] used as a String.format pattern, with the layer's title and
     * subtitle as arguments.
     */
    public static void addItem(CloudLayer layer, List<MenuItem> items) {
        String format = strings2[4];
        String text = String.format(
                format,
                layer.getTitle(),
                layer.getSubtitle()
        );
        ImageIcon icon = getItemIcon(layer);

        addItemWithIcon(layer, items, text, icon);
    }

    /**
     * The caption is the element's title, and no icon is passed.
     */
    public static void addItem(ChildElement element, List<MenuItem> items) {
        addItemWithIcon(element, items, element.getTitle(), null);
    }

    /**
     * The submenu is added to the list before it is filled; this works because the same
     * SubMenuItem object stays in the list. The config fills a builder with hidden items turned
     * off, receiving itself as the argument.
     */
    private static void addItemWithIcon(Config3 config, List<MenuItem> items, String caption, ImageIcon icon) {
        Messages mp = new ReportMessage(caption);

        SubMenuItem subMenu = MenuHelper.newSubMenu(mp, icon);
        items.add(subMenu);

        MenuItemBuilder menuBuilder = new MenuItemBuilder();
        menuBuilder.setShowHidden(false);
        config.populate(menuBuilder, config);

        List<MenuItem> separated = withSeparators(menuBuilder.build());

        subMenu.addItems(separated);
    }

    /**
     * Keeps non-floating items in order, then adds a separator if the input was non-empty, then
     * the settings item, then the floating items; with markers null, [a, f(floating), b] becomes
     * [a, b, separator, settings, f].
     */
    private static List<MenuItem> withSeparators(List<MenuItem> original) {
        Marker[] all = Markers.getMarkers();
        List<MenuItem> floatingItems = new ArrayList<>();
        List<MenuItem> newList = new ArrayList<>();
        Iterator<MenuItem> iterator = original.iterator();

        // With markers present the first element of a non-empty list is taken without a hasNext() check
        boolean skipCheck = all != null && !original.isEmpty();

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            MenuItem item = iterator.next();

            // With markers present a floating item is also kept in the main run, so [a, f] becomes
            // [a, f, separator, settings, f].
            if (item.isFloating()) {
                floatingItems.add(item);

                if (all == null) {
                    continue;
                }
            }

            newList.add(item);
        }

        // An empty input yields only the settings item.
        if (!original.isEmpty()) {
            newList.add(new SeparatorItem());
        }

        addSettingsItem(newList);
        newList.addAll(floatingItems);

        return newList;
    }

    /**
     * The caption is passed twice, the provider always returns an empty ItemContext, and
     * ItemContext::toLabel renders it; the cast to CompactMenuItem throws ClassCastException if
     * the created item does not implement it.
     */
    private static void addSettingsItem(@NonNull List<MenuItem> items) {
        Messages caption = new Messages(strings2[7]);
        ProviderMenuItem item = ProviderMenuItem
                .create(
                        caption,
                        caption,
                        it -> ItemContext.emptyContext(),
                        ItemContext::toLabel
                )
                .setLayout(MenuLayout.DEFAULT);

        ((CompactMenuItem) item).setCompact(true);
        items.add(item);
    }

    /**
     * Public alias of strings2[18]; it has to be assigned after the table is built in the static
     * block.
     */
    public static final String strings;

    /**
     * Table of 27 entries that the menu builders above read by fixed index.
     */
    private static final String[] strings2;

    static {
        strings2 = privateStringArray();
        strings = strings2[18];
    }

    // Decodes the obfuscated string table in two parts
    private static String[] privateStringArray() {
        // Each pass takes a segment of length off, XORs each char with key ^ a value that cycles
        // every seven positions (for the first char of part one, 47 ^ 16 = 63), and stores it
        // interned.
        String[] array = new String[27];
        int i = 0;

        String s = "";
        int len = s.length();
        int off = 34;
        int pos = -1;
        int key = 47;
        boolean secondPart = false;

        while (true) {
            // pos starts at -1, so the first segment begins at 0; with off 34 it covers chars 0 to
            // 33, pos then sits on char 34, which gives the next length, and the next segment
            // starts at 35.
            String line = s.substring(++pos, pos + off);
            char[] charArray = line.toCharArray();
            int n = 0;

            do {
                int index;

                switch (n % 7) {
                    case 0:
                         index = 16;
                         break;
                    case 1:
                         index = 120;
                         break;
                    case 2:
                         index = 84;
                         break;
                    case 3:
                         index = 37;
                         break;
                    case 4:
                         index = 90;
                         break;
                    case 5:
                         index = 17;
                         break;
                    default:
                         index = 125;
                }

                charArray[n] = (char) (charArray[n] ^ (key ^ index));
                n++;
            } while (n < charArray.length);

            array[i++] = new String(charArray).intern();
            pos = pos + off;

            // A char left after the segment means another segment follows, and that char is its
            // length.
            if (pos < len) {
                off = s.charAt(pos);

                continue;
            }

            // After the second source is used up the filled table is returned; the first time, the
            // loop switches to the second source with length 38 and key 1.
            if (secondPart) {
                return array;
            }

            s = "";
            len = s.length();
            off = 38;
            pos = -1;
            key = 1;
            secondPart = true;
        }
    }
}
