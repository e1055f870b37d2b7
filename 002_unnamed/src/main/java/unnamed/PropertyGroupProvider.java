/*
 * Builds a property panel for a PropertySource as a tree of UiNode rows, and can also render that
 * tree as text. createSections makes three sections in a fixed order: a root node, a section
 * filled by visiting RuleManager rules, and a frame holding the creator, remove and date rows. The
 * root node holds the color/draw group, the visibility group, the name row, and a footer of
 * default rows. createComponent passes these sections to ComponentFactory2, and describe writes
 * header lines and lets each section append its own lines. ItemState arguments decide whether each
 * row is built or replaced by the shared placeholder. All captions are read by index from a static
 * string table filled in the static initializer.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class PropertyGroupProvider implements PropertyProvider {

    /**
     * Caption table read by fixed index throughout the class; the static initializer sizes it to
     * 55 slots and fills it before any other static field is set.
     */
    private static final String[] labels;
    /**
     * One AtomicBoolean, initially false, attached to every footer that buildRootNode creates, so
     * all provider instances share the same flag object.
     */
    private static AtomicBoolean dirtyFlag;
    /**
     * Mode values passed to CompositeNode: MODE_PLAIN is used for the color and visibility groups,
     * and MODE_FRAME for the creator/remove/date row.
     */
    public static final int MODE_PLAIN = 1;

    /**
     * A single shared descriptor stands in for hidden or unsupported rows, so the same instance
     * can appear several times in one row list.
     */
    public static final ItemDescriptor placeholder;
    /**
     * Shared flag, initially true, attached to each rule section group built by
     * buildSectionWrapper.
     */
    private static AtomicBoolean visibleFlag;
    protected static int iconSize;
    protected static LayoutBuilder actionLabel;
    public static final int MODE_FRAME = 2;
    public static final int MODE_GRID = 3;
    static StyleBuilder groupTitle;

    /**
     * Resolves the rule for a message into a PropertyId and appends matching descriptors to the
     * list. It returns false only when no rule or no rule item exists. Otherwise it returns true,
     * even when the state and visibility checks add nothing.
     */
    private boolean addEntries(RuleMessage eventType, PropertySource entity, List<UiNode> descriptors) {
        boolean handled = false;
        RuleResult rule = RuleManager.fromMessage(eventType, entity);
        if (rule == null || rule.item == null) {
            return handled;
        } else {
            handled = true;
            PropertyId property = rule.item;
            if (property == PropertyId.EXTENSIONS) {
                // EXTENSIONS expands into one descriptor for each registered extension that is
                // ENABLED on the entity or whose value passes isVisiblePm.
                ExtensionRegistry.getAll().forEach(ext -> {
                    if (ext.getState(entity) == ItemState.ENABLED || RuleManager.isVisiblePm(entity.getValue(ext))) {
                        ItemDescriptor descriptor = new ItemDescriptor(ext.getLabel(), ext, entity, ComponentUtil.defaultLayout());
                        descriptors.add(descriptor);
                    }
                });
            } else {
                if (entity.getState(property, (Object) null) == ItemState.ENABLED || RuleManager.isVisiblePm(entity.getValue(property))) {
                    // HYPERPATH properties get a link row backed by a LinkHandler bound to this
                    // provider, the entity and the property. Every other property gets a plain
                    // descriptor.
                    if (property.getItemType() == ItemType2.HYPERPATH) {
                        LinkHandler action = new LinkHandler(this, "", entity, property);
                        descriptors.add(ItemType2.createLink(property.getLabel(), property, ActionKind.FOLLOW_LINK, entity, action));
                    } else {
                        ItemDescriptor descriptor = new ItemDescriptor(property.getLabel(), property, entity, ComponentUtil.defaultLayout());
                        descriptors.add(descriptor);
                    }
                }
            }
            // Logged for every resolved rule, whether or not a row was added.
            Log2.strings.debug(labels[4] + property.name());
            return handled;
        }
    }

    @Override
    public UiNode buildReadOnlyRow(PropertySource entity) {
        // The creator and date fields are read-only, but the remove button stays enabled.
        return buildCreatorRow(entity, ItemState.READ_ONLY, ItemState.ENABLED, ItemState.READ_ONLY);
    }

    @Override
    public JComponent createComponent(PropertySource entity) {
        return ComponentFactory2.create(createSections(entity));
    }

    @Override
    public UiNode[] createSections(PropertySource entity) {
        // This order also sets the order of createComponent's layout and of describe's text. Each
        // section is wrapped in a CompositeNode with a null header.
        return new UiNode[] {new CompositeNode(null, new UiNode[] {buildRootNode(entity)}), new CompositeNode(null, buildSectionWrapper(entity)), new CompositeNode(null, new UiNode[] {buildReadOnlyRow(entity)})};
    }

    public PropertyGroupProvider() {
    }

    /**
     * Hook that returns a new empty list, so the root footer has no rows unless a subclass
     * overrides this and uses the four states.
     */
    public List<UiNode> emptyRows(PropertySource entity, ItemState middleRules, ItemState downToRules, ItemState shrinkageRules, ItemState upToRules) {
        return new ArrayList<>();
    }

    /**
     * A HIDDEN state returns the placeholder before the kind is checked. COLOR gets an editor with
     * no button factory. The three DRAWN kinds get a JToggleButton factory built from an
     * overridable option list, iconSize and the given state. Any other kind falls back to the
     * placeholder.
     */
    private ItemDescriptor createChoiceEditor(PropertySource entity, PropertyKind targetKind, ItemState presentation, Messages bitPresentation, Messages bitShow) {

        if (presentation == ItemState.HIDDEN) {
            return placeholder;
        }
        List<String> actionList;

        switch (targetKind) {
            case COLOR: {
                // The color caption depends on whether the entity is a Document4.
                String carrierTitle = entity instanceof Document4 ? labels[52] : labels[9];
                return new ItemDescriptor(new Messages(carrierTitle), PropertyKind.COLOR, entity, null);
            }
            case DRAWN: {
                actionList = primaryOptions();
                ButtonFactory drawnButton = new ButtonFactory(bitPresentation, bitShow, actionList, iconSize, presentation, Boolean.FALSE, JToggleButton.class);
                return new ActionRow(new Messages(labels[30]), targetKind, entity, drawnButton, null);
            }
            case DRAWN_IN_MAP: {
                actionList = secondaryOptions();
                ButtonFactory mapButton = new ButtonFactory(bitPresentation, bitShow, actionList, iconSize, presentation, Boolean.FALSE, JToggleButton.class);
                return new ActionRow(new Messages(labels[47]), targetKind, entity, mapButton, null);
            }
            case DRAWN_IN_3D: {
                actionList = tertiaryOptions();
                ButtonFactory view3dButton = new ButtonFactory(bitPresentation, bitShow, actionList, iconSize, presentation, Boolean.FALSE, JToggleButton.class);
                return new ActionRow(new Messages(labels[14]), targetKind, entity, view3dButton, null);
            }
            default: {
                return placeholder;
            }
        }
    }

    @Override
    public CompositeNode buildRootNode(PropertySource entity) {
        // The capacity of 25 only presizes the list and does not limit the number of rows.
        List<UiNode> items = new ArrayList<>(25);
        Messages header = new Messages(labels[35]);

        items.addAll(buildBaseItems(entity));

        List<UiNode> footerRows = buildDefaultRows(entity);
        // The footer is always added, even when buildDefaultRows returns no rows.
        CompositeNode footer = new CompositeNode(header, footerRows).withFlag(dirtyFlag);
        items.add(footer);

        UiNode[] children = items.toArray(new UiNode[items.size()]);
        // Children are the base items in order, followed by the footer as the last child.
        return new CompositeNode(null, 0, groupTitle, children);
    }

    public List<UiNode> buildBaseItems(PropertySource entity) {
        // The states map as: transparency HIDDEN, color HIDDEN, three draw toggles ENABLED,
        // visibility ENABLED, selection HIDDEN, localize ENABLED. The default panel therefore
        // shows the draw toggles, the localize button and the name row, and it replaces the color
        // editor, transparency row and propagate checkbox with a null or placeholder entry.
        return buildFlaggedItems(entity, ItemState.HIDDEN, ItemState.HIDDEN, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.HIDDEN, ItemState.ENABLED);
    }

    private void addTransparencyRow(PropertySource entity, ItemState transparencyState, List<UiNode> rows) {
        Messages desc = new Messages(labels[37]);
        TransparencyRow visibility = new TransparencyRow(desc, PropertyKind.TRANSPARENCY, entity, new LayoutBuilder()
                .withTitle(labels[10])
                .withTag(labels[28])
                .withIcon("")
                .withDescription(labels[12]));
        rows.add(visibility);
    }

    /**
     * Always returns five entries in this order: color, drawn, drawn in map, drawn in 3D,
     * localize. A GroupModel gets a null entry in the color slot, and a HIDDEN localize state
     * yields the placeholder.
     */
    protected List<UiNode> colorAndDrawRows(PropertySource entity,  ColorFlags flags) {
        List<UiNode> rows = new ArrayList<UiNode>();

        if (entity instanceof GroupModel) {
            rows.add(null);
        }else {
            rows.add(createEditorFor(entity, PropertyKind.COLOR, flags.colorState));
        }

        rows.add(createEditorFor(entity, PropertyKind.DRAWN, flags.drawnState));
        rows.add(createEditorFor(entity, PropertyKind.DRAWN_IN_MAP, flags.drawnInMapState));
        rows.add(createEditorFor(entity, PropertyKind.DRAWN_IN_3D, flags.drawnIn3dState));

        if (flags.localizeState == ItemState.HIDDEN) {
            rows.add(placeholder);
        } else {
            rows.add(createLocalizeButton(entity, flags.localizeState));
        }

        return rows;
    }

    /**
     * A JButton bound to a LocalizeHandler. Its caption depends on whether the entity is a
     * DocumentModel, and it reuses the shared actionLabel layout.
     */
    public ItemDescriptor createLocalizeButton(PropertySource entity, ItemState localizeState) {
        LocalizeHandler action = new LocalizeHandler(this, "");
        List<String> actionList = ButtonFactory.toList(labels[0], labels[15]);
        ButtonFactory factory = new ButtonFactory(Messages.EMPTY, new Messages(labels[2]), null, actionList, iconSize, localizeState, Boolean.FALSE, JButton.class, null, null, action);
        String groupText = entity instanceof DocumentModel ? labels[41] : labels[46];
        return new ActionRow(new Messages(groupText), ActionKind.LOCALIZE, entity, factory, actionLabel);
    }

    public List<UiNode> buildDefaultRows(PropertySource entity) {
        return emptyRows(entity, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
    }

    /**
     * Here a null state, not HIDDEN, replaces a row with the placeholder. Both text rows share one
     * contentLayout instance. The remove button's icon size is the literal 32, set independently
     * of the iconSize field.
     */
    public UiNode buildCreatorRow(PropertySource entity, ItemState creatorKind, ItemState removeKind, ItemState dateKind) {
        LayoutBuilder headerLayout = new LayoutBuilder(labels[34], labels[7], labels[18]);
        TextFieldSpec profeter = new TextFieldSpec(Messages.EMPTY, Messages.EMPTY, creatorKind, JTextField.class);
        ButtonFactory removeTag = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, ButtonFactory.toList(labels[23], labels[36]), 32, removeKind, Boolean.FALSE, JButton.class);
        TextFieldSpec mambi = new TextFieldSpec(Messages.EMPTY, Messages.EMPTY, dateKind, JTextField.class);
        LayoutBuilder contentLayout = ComponentUtil.defaultLayout();

        LayoutBuilder removeLayout = new LayoutBuilder(labels[25], labels[26], "");
        removeLayout.withDescription(labels[22]);
        UiNode creatorRow = creatorKind != null ? new TextRow(new Messages(labels[6]), FieldKey.CREATOR, entity, profeter, contentLayout) : placeholder;
        UiNode removeRow = removeKind != null ? new ActionRow(new Messages(labels[13]), ActionKind.REMOVE, entity, removeTag, removeLayout) : placeholder;
        UiNode dateRow = dateKind != null ? new TextRow(new Messages(labels[48]), FieldKey.DATE_CREATED, entity, mambi, contentLayout) : placeholder;
        return new CompositeNode(Messages.EMPTY, MODE_FRAME, headerLayout, creatorRow, removeRow, dateRow);
    }

    /**
     * Forwards to createChoiceEditor with empty messages, so subclasses can build single editors
     * without reaching the private method.
     */
    protected ItemDescriptor createEditorFor(PropertySource entity, PropertyKind kind, ItemState state) {
        return createChoiceEditor(entity, kind, state, Messages.EMPTY, Messages.EMPTY);
    }

    /**
     * Splits the eight states into color flags and visibility flags. The color group is always
     * first. A GroupModel stops there, so it gets neither a visibility group nor a name row. Other
     * entities get three entries: color group, visibility group and name row. localizeState
     * controls both the localize button and the name row.
     */
    public List<UiNode> buildFlaggedItems(PropertySource entity, ItemState transparencyState, ItemState colorState, ItemState primaryDrawState, ItemState secondaryDrawState, ItemState tertiaryDrawState, ItemState visibilityState, ItemState selectionState, ItemState localizeState) {
        ColorFlags colorFlags = new ColorFlags(colorState, primaryDrawState, secondaryDrawState, tertiaryDrawState, visibilityState, localizeState);
        VisibilityFlags visibilityFlags = new VisibilityFlags(transparencyState, selectionState);
        ArrayList<UiNode> rows = new ArrayList<>();
        addColorGroup(entity, colorFlags, rows);

        if (entity instanceof GroupModel) {
            return rows;
        }

        addVisibilityGroup(entity, visibilityFlags, rows);
        addNameRow(entity, localizeState, rows);
        return rows;
    }

    @Override
    public List<UiNode> buildSectionWrapper(PropertySource entity) {
        // collectItems' result is ignored, so the section group is still added, with no children,
        // when the rule manager is disabled.
        ArrayList<UiNode> rules = new ArrayList<>();
        collectItems(rules, entity);
        List<UiNode> children = new ArrayList<>();
        CompositeNode group = new CompositeNode(new Messages(labels[38]), 0, rules.toArray(new UiNode[0]));
        children.add(group.withFlag(visibleFlag));
        return children;
    }

    private void addNameRow(PropertySource entity, ItemState nameEnabled, List<UiNode> rows) {
        // HIDDEN adds a null entry here, not the placeholder used by the other builders.
        if (nameEnabled == ItemState.HIDDEN) {
            rows.add(null);
        } else {
            Messages empty = Messages.EMPTY;
            List<String> toolbarItems = ButtonFactory.toList(labels[43], labels[45], labels[29], labels[16]);
            // A toolbar of four toggle options at icon size 16, wired to
            // TextFieldSpec.DEFAULT_ACTION, sits beside the name text field.
            ButtonFactory toolbar = new ButtonFactory(empty, empty, null, toolbarItems, 16, ItemState.ENABLED, Boolean.FALSE, JToggleButton.class, null, null, TextFieldSpec.DEFAULT_ACTION);
            TextFieldSpec textField = new TextFieldSpec(empty, empty, nameEnabled, JTextField.class, 0, Boolean.TRUE);
            LayoutBuilder layout = ComponentUtil.defaultLayout();
            UiNode nameRow = new TextRow(new Messages(labels[49]), FieldKey.NAME, ActionKind.SHOWNAME, entity, layout, textField, toolbar);
            rows.add(nameRow);
        }
    }

    private void addVisibilityGroup(PropertySource entity, VisibilityFlags visibilityFlags, List<UiNode> rows) {
        // Always two rows: transparency or placeholder, then propagate or placeholder.
        List<UiNode> visibilityRows = visibilityRows(entity, visibilityFlags);
        LayoutBuilder visibilityLayout = ComponentUtil.visibilityGroupLayout();
        visibilityLayout.withDescription("");
        CompositeNode visibilityGroup = new CompositeNode(null, MODE_PLAIN, visibilityLayout, visibilityRows.toArray(new UiNode[visibilityRows.size()]));
        rows.add(visibilityGroup);
    }

    @Override
    public String describe(@NotNull PropertySource entity) {
        // Output order: five header lines, a type line, then each section's lines at depth 0,
        // joined by newlines with no trailing newline. The sections are rebuilt on each call.
        List<String> lines = new ArrayList<>();
        addHeaderLines(lines);
        String typeName = entity.getTypeName();
        lines.add(labels[40] + typeName);
        for (UiNode node : createSections(entity)) {
            node.appendLines(lines, 0);
        }
        return String.join("\n", lines);
    }

    protected List<String> secondaryOptions() {
        return ButtonFactory.toList(labels[3], labels[54], labels[44]);
    }

    private void addColorGroup(PropertySource entity, ColorFlags colorFlags, List<UiNode> rows) {
        List<UiNode> colorRows = colorAndDrawRows(entity, colorFlags);
        LayoutBuilder colorLayout = ComponentUtil.colorGroupLayout();
        colorLayout.withDescription("");
        CompositeNode colorGroup = new CompositeNode(null, MODE_PLAIN, colorLayout, colorRows.toArray(new UiNode[colorRows.size()]));
        rows.add(colorGroup);
    }

    private static void addHeaderLines(List<String> lines) {
        lines.add(labels[19]);
        lines.add(labels[39]);
        lines.add(labels[53]);
        lines.add(labels[20]);
        lines.add(labels[21]);
    }

    /**
     * Each hidden state keeps its slot with the placeholder, so the group always has two children.
     */
    private List<UiNode> visibilityRows(PropertySource entity, VisibilityFlags flags) {
        List<UiNode> rows = new ArrayList<>();

        if (flags.transparencyState == ItemState.HIDDEN) {
            rows.add(placeholder);
        } else {
            addTransparencyRow(entity, flags.transparencyState, rows);
        }
        if (flags.propagateState == ItemState.HIDDEN) {
            rows.add(placeholder);
        } else {
            addPropagateRow(entity, flags.propagateState, rows);
        }
        return rows;

    }

    /**
     * When the manager is disabled, returns false without touching the list. Otherwise it returns
     * whatever visitRules reports. The consumer casts each event to RuleMessage before addEntries
     * resolves it.
     */
    public boolean collectItems(List<UiNode> items, PropertySource entity) {
        RuleManager manager = RuleManager.getInstance();
        if (!manager.isEnabled()) {
            return false;
        } else {
            Consumer<EventType3> consumer = eventType -> addEntries((RuleMessage) eventType, entity, items);
            // The entity name is logged only when more than one rule exists. String.valueOf turns
            // a null name into the text "null".
            if (manager.getRuleCount() > 1) {
                String name = String.valueOf(entity.getField(FieldKey.NAME));
                Log2.strings.debug(labels[42] + name);
            }

            return manager.visitRules(consumer, entity);
        }
    }

    protected List<String> primaryOptions() {
        return ButtonFactory.toList(labels[33], labels[24], labels[50]);
    }

    private void addPropagateRow(PropertySource entity, ItemState state, List<UiNode> rows) {
        // A JCheckBox with no option string and icon size 0, enabled according to the propagate
        // state.
        ButtonFactory toggle = new ButtonFactory(new Messages(labels[31]), Messages.EMPTY, (String) null, 0, state, Boolean.FALSE, JCheckBox.class);
        UiNode row = new ActionRow(new Messages(labels[27]), PropagationKind.PROPAGATE, entity, toggle, null);
        rows.add(row);
    }

    protected List<String> tertiaryOptions() {
        return ButtonFactory.toList(labels[51], labels[11], labels[8]);
    }

    static {
        // Decodes the packed string table: two chunks of length-prefixed segments, each XOR-masked
        String[] decoded = new String[55];
        // Index of the next free slot in the decoded table, advanced once per segment.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 8;
        int offset = -1;
        int key = 124;
        boolean lastChunk = false;
        while (true) {
            offset++;
            // Takes the current segment. The offset was already advanced past the length character
            // that comes before each segment after the first.
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a character's position within its segment and
                // is combined with the chunk key.
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal captions share a single String instance.
            decoded[count++] = new String(chars).intern();
            // When data remains, the character at the new offset gives the next segment's length,
            // and the loop's offset++ skips over it.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            // Only two chunks are read. The second one starts over with its own data, initial
            // segment length and key, and the loop exits after it.
            if (lastChunk) {
                break;
            }
            lastChunk = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 19;
            offset = -1;
            key = 117;
        }
        labels = decoded;

        // These fields are set after labels because each one reads captions from the table.
        placeholder = new ItemDescriptor(new Messages(labels[5]), Entity.NONE, new EmptyEntity(null), null);
        actionLabel = new LayoutBuilder().withTitle(labels[1]);
        iconSize = 32;
        groupTitle = new LayoutBuilder()
                .withTitle(labels[17])
                .withTag(labels[32])
                .withIcon("")
                .withDescription("");
        // The dirty flag starts cleared and the visible flag starts set. Every node that receives
        // them shares these two instances.
        dirtyFlag = new AtomicBoolean(false);
        visibleFlag = new AtomicBoolean(true);
    }
}
