package unnamed;

import static unnamed.EditMode2.ENABLED;
import static unnamed.EditMode2.HIDDEN;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class BaseEditorGroup implements Describable {
    public static final int layoutSingle = 1;
    public static final int layoutDouble = 2;
    public static final int layoutTriple = 3;
    protected static int defaultWidth;
    static EditorContext rootSpec;
    protected static ComponentSpec baseSpec;
    public static final MapItem emptyItem;
    private static AtomicBoolean flagOff;
    private static AtomicBoolean flagOn;
    @Override
    public JComponent createComponent(Element2 elem) {
        return ComponentFactory.create(buildRows(elem));
    }
    @Override
    public  Item[] buildRows(Element2 elem) {
        List<Item> items = new ArrayList<>();
        items.add(new ItemGroup(null, new Item[]{buildRoot(elem)}));
        items.add(new ItemGroup(null, buildFooter(elem)));
        items.add(new ItemGroup(null, new Item[]{buildActionRow(elem)}));
        return items.toArray(new Item[0]);
    }
    @Override
    public String describe(@NonNull Element2 elem) {
        List<String> lines = new ArrayList<>();
        addHeaderLines(lines);
        String target = elem.getName();
        lines.add(strings[8] + target);
        for (Item row : buildRows(elem)) {
            row.appendTo(lines, 0);
        }
        return String.join("\n", lines);
    }

    private static void addHeaderLines(List<String> lines) {
        lines.add(strings[29]);
        lines.add(strings[53]);
        lines.add(strings[54]);
        lines.add(strings[47]);
        lines.add(strings[17]);
    }
    @Override
    public ItemGroup buildRoot(Element2 elem) {
        List<Item> items = new ArrayList<>(25);
        Messages groupName = new Messages(strings[18]);

        items.addAll(buildTopItems(elem));
        List<Item> bottomItems = buildBottomItems(elem);
        items.add( new ItemGroup(groupName, bottomItems).withFlag(flagOff));
        Item[] root = items.toArray(new Item[items.size()]);
        ItemGroup group = new ItemGroup(null, 0, rootSpec, root);
        return group;
    }
    public List<Item> buildTopItems(Element2 elem) {
        return buildItems(elem, HIDDEN, HIDDEN, ENABLED, ENABLED, ENABLED, ENABLED, HIDDEN, ENABLED);
    }
    public List<Item> buildItems(Element2 elem,
            EditMode2 transparencyMode, EditMode2 colorMode, EditMode2 drawnMode,
            EditMode2 drawnInMapMode, EditMode2 drawnIn3dMode, EditMode2 localizeMode,
            EditMode2 propagateMode, EditMode2 nameMode) {
        ColorFlags flags = new ColorFlags(colorMode, drawnMode, drawnInMapMode,
                drawnIn3dMode, localizeMode, nameMode);
        DrawFlags drawFlags = new DrawFlags(transparencyMode, propagateMode);
        List<Item> result = new ArrayList<>();
        addColorSection(elem, flags, result);

        if (elem instanceof ModelElement)
            return result;

        addDrawSection(elem, drawFlags, result);
        addNameRow(elem, nameMode, result);
        return result;
    }
    private void addDrawSection(Element2 elem, DrawFlags flags, List<Item> result) {
        List<Item> drawItems = buildDrawItems(elem, flags);
        ComponentSpec spec = GuiBuilder.specButton();
        spec.tooltip("");
        ItemGroup group = new ItemGroup(null, 1, spec, drawItems.toArray(new Item[drawItems.size()]));
        result.add(group);
    }
    private void addColorSection(Element2 elem, ColorFlags flags, List<Item> result) {
        List<Item> colorItems = buildColorItems(elem, flags);
        ComponentSpec spec = GuiBuilder.specLabel();
        spec.tooltip("");
        ItemGroup group = new ItemGroup(null, 1, spec, colorItems.toArray(new Item[colorItems.size()]));
        result.add(group);
    }
    private void addNameRow(Element2 elem, EditMode2 nameMode, List<Item> result) {
        boolean done = EditorContext.isLocked();
        if (nameMode == HIDDEN) {
            result.add(null);
            if (!done) return;
        }
        Messages note = Messages.NONE;
        List<String> options = ButtonFactory.optionsOf(strings[32], strings[31], strings[51], strings[9]);
        ButtonFactory factory = new ButtonFactory(
                note, note, null, options,
                Integer.valueOf(16),
                ENABLED, Boolean.valueOf(false),
                JToggleButton.class, null, null,
                ItemBinding.DEFAULT
        );
        ItemBinding binding = new ItemBinding(note, note, nameMode,
                JTextField.class, Integer.valueOf(0), Boolean.valueOf(true));

        ComponentSpec spec = GuiBuilder.specPanel();
        Item item = new TextItem(new Messages(strings[35]), NameField.NAME,
                ActionKind.SHOWNAME, elem, spec, binding, factory);
        result.add(item);
    }
    protected List<Item> buildColorItems(Element2 elem, ColorFlags flags) {
        boolean done = EditorContext.isCompact();
        List<Item> result = new ArrayList<>();
        if (elem instanceof ModelElement) {
            result.add(null);
            if (!done) result.add(buildSimpleEnumItem(elem, ItemKind.COLOR, flags.colorMode));
        } else
            result.add(buildSimpleEnumItem(elem, ItemKind.COLOR, flags.colorMode));
        result.add(buildSimpleEnumItem(elem, ItemKind.DRAWN, flags.drawnMode));
        result.add(buildSimpleEnumItem(elem, ItemKind.DRAWN_IN_MAP, flags.drawnInMapMode));
        result.add(buildSimpleEnumItem(elem, ItemKind.DRAWN_IN_3D, flags.drawnIn3dMode));
        if (flags.localizeMode == HIDDEN) {
            result.add(emptyItem);
            if (done) {
                return result;
            }
        }
        result.add(buildLocalizeButton(elem, flags.localizeMode));
        return result;
    }
    private List<Item> buildDrawItems(Element2 elem, DrawFlags flags) {
        boolean done = EditorContext.isCompact();
        List<Item> result = new ArrayList<>();
        if (flags.transparencyMode == HIDDEN) {
            result.add(emptyItem);
            if (!done) addTransparencyRow(elem, flags.transparencyMode, result);
        } else
            addTransparencyRow(elem, flags.transparencyMode, result);
        if (flags.propagateMode == HIDDEN) {
            result.add(emptyItem);
            if (done) return result;
        }
        addPropagateRow(elem, flags.propagateMode, result);
        return result;
    }
    private void addTransparencyRow(Element2 elem, EditMode2 transparencyMode, List<Item> result) {
        FieldModel model = new FieldModel(new Messages(strings[33]), ItemKind.TRANSPARENCY, elem,
                new ComponentSpec().ofLabel(strings[27])
                .named(strings[13]).described("").tooltip(strings[45]));
        result.add(model);
    }
    private void addPropagateRow(Element2 elem, EditMode2 propagateMode, List<Item> result) {
        ButtonFactory factory = new ButtonFactory(new Messages(strings[1]),
            Messages.NONE, (String) null, Integer.valueOf(0),
            propagateMode, Boolean.valueOf(false), JCheckBox.class
            );
        Item item = new ActionItem(new Messages(strings[11]), PropagateKind.PROPAGATE, elem, factory, null);
        result.add(item);
    }
    private MapItem buildEnumItem(Element2 elem, ItemKind kind, EditMode2 mode,
        Messages note, Messages tip) {
        if (mode == HIDDEN) {
            return emptyItem;
        }
        MapItem temp = null;
        switch (kind) {
            case COLOR:
                Messages label = (elem instanceof ChildElement) ?
                        new Messages(strings[16]) :
                        new Messages(strings[41]);
                temp = new MapItem(label, ItemKind.COLOR, elem, null);
                break;
            case DRAWN:
                List<String> options = pageOptions();
                ButtonFactory factory = new ButtonFactory(
                        note, tip,
                        options, Integer.valueOf(defaultWidth),
                        mode, Boolean.valueOf(false), JToggleButton.class
                );
                temp = new ActionItem(new Messages(strings[19]), kind, elem, factory, null);
                break;
            case DRAWN_IN_3D:
                options = sizeOptions();
                factory = new ButtonFactory(
                        note, tip,
                        options, Integer.valueOf(defaultWidth),
                        mode, Boolean.valueOf(false), JToggleButton.class
                        );
                temp = new ActionItem(new Messages(strings[49]), kind, elem, factory, null);
                break;
            case DRAWN_IN_MAP:
                options = lineOptions();
                factory = new ButtonFactory(
                        note, tip,
                        options, Integer.valueOf(defaultWidth),
                        mode, Boolean.valueOf(false), JToggleButton.class
                        );
                temp = new ActionItem(new Messages(strings[22]), kind, elem, factory, null);
                break;
            default:
                temp = emptyItem;
        }
        return temp;
    }
    protected MapItem buildSimpleEnumItem(Element2 elem, ItemKind kind, EditMode2 mode) {
        return buildEnumItem(elem, kind, mode, Messages.NONE, Messages.NONE);
    }
    protected List<String> pageOptions() {
       return ButtonFactory.optionsOf(strings[52], strings[39], strings[25]);

    }
    protected List<String> lineOptions() {
        return ButtonFactory.optionsOf(strings[42], strings[46], strings[36]);
    }
    protected List<String> sizeOptions() {
        return ButtonFactory.optionsOf(strings[5], strings[26], strings[40]);
    }

    public MapItem buildLocalizeButton(Element2 elem, final EditMode2 mode) {
        LocalizeHandler localize = new LocalizeHandler(BaseEditorGroup.this, "");
        List<String> options = ButtonFactory.optionsOf(strings[7], strings[30]);
        ButtonFactory factory = new ButtonFactory(
                Messages.NONE, new Messages(strings[10]), null, options,
                Integer.valueOf(defaultWidth), mode, Boolean.valueOf(false),
                JButton.class, null, null, localize
                );
        String name = (elem instanceof RootElement)? strings[20] : strings[21];
        return new ActionItem(
                new Messages(name), ActionKind.LOCALIZE, elem,
                factory, baseSpec
        );
    }
    public List<Item> buildBottomItems(Element2 elem) {
        return buildEmptyItems(elem,
            ENABLED, ENABLED, ENABLED, ENABLED);
    }
    public List<Item> buildEmptyItems(Element2 elem, EditMode2 nameMode, EditMode2 linkMode, EditMode2 localizeMode, EditMode2 focusMode) {
        return new ArrayList<>();
    }
    @Override
    public List<Item> buildFooter(Element2 elem) {
        List<Item> generated = new ArrayList<>();
        addMenuItems(generated, elem);
        List<Item> children = new ArrayList<>();
        ItemGroup wrapper = new ItemGroup(
                new Messages(strings[28]), 0, generated.toArray(new Item[0])).withFlag(flagOn);
        children.add(wrapper);
        return children;
    }
    public boolean addMenuItems(List<Item> items, Element2 elem) {
        Registry2 reg = Registry2.getInstance();
        if (!reg.isReady()) return false;
        Consumer<Event> lambda = evt -> {
        addLinkItems((LinkEvent) evt, elem, items);
        };
        if (reg.count() > 1) {
           Log.LOGGER.debug(strings[48] + elem.get(NameField.NAME));
        }
        return reg.visit(lambda, elem);
    }
    private boolean addLinkItems(LinkEvent evt, Element2 elem, List<Item> items) {
       boolean done = EditorContext.isLocked();
        LinkResult r = Registry2.resolveLink(evt, elem);
       if (r == null || r.attribute == null) return false;
       Attribute attr = r.attribute;
       links: {
           // The catch-all attribute lists every known property
           if (attr == Attribute.ALL) {
               BaseProperty.streamAll().forEach(prp -> {
                   EditMode2 mode = prp.resolveAccess(elem);
                   if (mode == ENABLED || Registry2.isSet(elem.getValue(prp)))
                       items.add(new MapItem(prp.getSource(), prp, elem, GuiBuilder.specPanel()));
               });
               if (!done) break links;
           }
           EditMode2 entireMode = elem.modeOf(attr, null);
           if (entireMode == ENABLED || Registry2.isSet(elem.getValue(attr))) {
               if (attr.getType() == FormHost.HYPERPATH) {
                   LinkHandler handler = new LinkHandler(BaseEditorGroup.this, "", elem, attr);
                   items.add(FormHost.create(attr.getLabel(), attr, ActionKind.FOLLOW_LINK, elem, handler));
                   if (!done) break links;
               }
               items.add(new MapItem(attr.getLabel(), attr, elem, GuiBuilder.specPanel()));
           }
       }
        Log.LOGGER.debug(strings[24] + attr.name());
       return true;
    }
    @Override
    public Item buildActionRow(Element2 elem) {
    return buildActionRowWith(elem, EditMode2.READ_ONLY, ENABLED,
            EditMode2.READ_ONLY);
    }
    public Item buildActionRowWith(Element2 elem, EditMode2 creatorMode, EditMode2 removeMode, EditMode2 dateMode) {
       ComponentSpec spec1 = new ComponentSpec(
        strings[14], strings[0], strings[38]);
       ComponentSpec panelSpec = GuiBuilder.specPanel();
       ComponentSpec spec2 = new ComponentSpec(
        strings[3], strings[6], "");
        spec2.tooltip(strings[43]);
       List<String> options = ButtonFactory.optionsOf(strings[44], strings[23]);
        ItemBinding nb = new ItemBinding(Messages.NONE, Messages.NONE, creatorMode, JTextField.class);
       ButtonFactory factory = new ButtonFactory(
        Messages.NONE, Messages.NONE, options, 32, removeMode, false, JButton.class
       );
        ItemBinding db = new ItemBinding(Messages.NONE, Messages.NONE, dateMode, JTextField.class);

        Item creator = (creatorMode != null)
           ? new TextItem(new Messages(strings[12]),
                NameField.CREATOR, elem,
                nb, panelSpec)
           : emptyItem;

        Item remover = (removeMode != null)
            ? new ActionItem(new Messages(strings[2]),
                ActionKind.REMOVE, elem, factory, spec2)
            : emptyItem;

        Item date_built = (dateMode != null)
            ? new TextItem(new Messages(strings[4]),
                NameField.DATE_CREATED, elem,
                db, panelSpec)
            : emptyItem;

        ItemGroup actionRow = new ItemGroup(Messages.NONE, 2, spec1, creator, remover, date_built);
        return actionRow;
    }
    private static final String[] strings;
    // Decodes the string table, then sets up the shared items and specs
    static {
        String[] decoded = new String[55];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0016';
        int pos = -1;
        int key = 110;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                    mask = 63;
                    break;
                    case 1:
                    mask = 103;
                    break;
                    case 2:
                    mask = 60;
                    break;
                    case 3:
                    mask = 118;
                    break;
                    case 4:
                    mask = 89;
                    break;
                    case 5:
                    mask = 30;
                    break;
                    default:
                    mask = 14;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u000f';
            pos = -1;
            key = 118;
        }
        strings = decoded;
        emptyItem = new MapItem(new Messages(strings[34]),
                Element2.DEFAULT, new ValueHolder2(null),
                null);
        baseSpec = new ComponentSpec().ofLabel(strings[50]);
        defaultWidth = 32;
        rootSpec = new ComponentSpec().ofLabel(strings[15]).named(strings[37]).described("").
                tooltip("");
        flagOff = new AtomicBoolean(false);
        flagOn = new AtomicBoolean(true);
    }
}
