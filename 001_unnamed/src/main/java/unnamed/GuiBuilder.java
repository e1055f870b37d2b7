/*
 * Static helpers for building and managing Swing user interfaces: grid-bag constraints for
 * two-column forms, recursive enable and popup-menu propagation over component trees, and colour
 * derivation from the current look-and-feel. They also configure buttons and borders, build bound
 * form fields, fire change events and report progress on the taskbar. All fixed strings (property
 * names, UIManager keys, component spec parts, font name) come from the `labels` array built in
 * the static initializer, so every method that reads `labels` depends on that initializer having
 * run. `defaultForeground` is shared mutable state: `setDefaultForeground` and
 * `resetDefaultForeground` write it, and `applyForegroundStyle` reads it.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class GuiBuilder {

    private GuiBuilder() {}

    public static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Column 0 is treated as the label column and any other column as the value column. With
        // two columns, extra width is split 0.1 to 1.0, so the label column gets about 9% of it.
        gbc.anchor = (x == 0) ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        gbc.fill = (x == 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        gbc.insets = (x == 0) ? FIRST_INSETS : SECOND_INSETS;
        gbc.weightx = (x == 0) ? 0.1 : 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    public static GridBagConstraints createConstraints(final int x, final int y, final int w, final int h) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.anchor = (x == 0) ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        gbc.fill = (x == 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        gbc.insets = (x == 0) ? FIRST_INSETS : SECOND_INSETS;
        gbc.weightx = (x == 0) ? 0.1 : 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    public static void bindChangeListener(JTextComponent field, ChangeListener listener) {
        bindChangeListener(field, listener, false);
    }

    /**
     * The listener follows the field across document swaps. The adapter is attached to the current
     * document now and moved whenever the property named by `labels[25]` changes.
     */
    public static void bindChangeListener(JTextComponent field, ChangeListener listener, boolean emitInitial) {
        Objects.requireNonNull(field);
        Objects.requireNonNull(listener);
        DocumentListener dl = new DocumentChangeAdapter(listener, field, emitInitial);
        field.addPropertyChangeListener(labels[25], event -> {
            Document oldDoc = (Document) event.getOldValue();
            Document newDoc = (Document) event.getNewValue();
            if (oldDoc != null) {
                oldDoc.removeDocumentListener(dl);
            }
            if (newDoc != null) {
                newDoc.addDocumentListener(dl);
            }
            // Runs the adapter with a null event after the swap, so a replaced document is
            // reported even though no edit happened in it.
            dl.changedUpdate(null);
        });
        Document currentDoc = field.getDocument();
        if (currentDoc != null) {
            currentDoc.addDocumentListener(dl);
        }
    }

    /**
     * Walks up through `windowForComponent` until a `JFrame` is found. If no ancestor window
     * exists, the recursion reaches null and throws `IllegalArgumentException`.
     */
    public static Frame getFrame(Component component) {
        if (component == null) {
            throw new IllegalArgumentException(labels[19]);
        }
        if (component instanceof JFrame) {
            return (JFrame) component;
        }
        return getFrame(SwingUtilities.windowForComponent(component));
    }

    /**
     * Climbs `getParent` until a `Window` is reached. A null start, or a chain that ends without a
     * window, falls back to the shared root frame from `JOptionPane`.
     */
    public static Window getWindow(Component component) {
        if (component == null) {
            return JOptionPane.getRootFrame();
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return getWindow(component.getParent());
    }

    public static ConfiguredField createField(FormHost host, Limits bounds, double temperature, String modelField, Messages messages) {
        return createField(host, bounds, temperature, modelField, messages, true);
    }

    /**
     * Wraps the value in a `BoundedValue` limited by `bounds` and lays it out with the panel spec.
     * When `editable` is false, the binding has a getter only and no edit-mode function.
     */
    public static ConfiguredField createField(FormHost host, Limits bounds, double temperature, String modelField, Messages messages, boolean editable) {
        ValueHolder2<BoundedValue<Double>> controller = new ValueHolder2<>(new BoundedValue<>(bounds, temperature));
        Object spinnerField = null;
        ValueBinding binding = (editable)
                ? Element2.bindEditable(host, modelField, element -> element.getValue((ValueContext) null), (element, value) -> element.setValue(null, value, true), o -> EditMode2.ENABLED)
                : Element2.bindReadOnly(host, modelField, element -> element.getValue((ValueContext) null));
        ComponentSpec spec = specPanel();
        FieldModel componentModel = new FieldModel(messages, binding, controller, spec);
        return new ConfiguredField(componentModel);
    }

    public static Border createTitledLineBorder(Color color, String title) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    public static void applyPopupMenu(Container container, JPopupMenu popupMenu) {
        // Visits the whole subtree depth-first. Every `JComponent` is also a `Container`, so it
        // gets the menu and then has its own children visited.
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setComponentPopupMenu(popupMenu);
            }
            if (component instanceof Container) {
                applyPopupMenu((Container) component, popupMenu);
            }
        }
    }

    public static void setEnabledRecursive(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabledRecursive((Container) component, enabled);
            }
        }
    }

    /**
     * Same walk as `setEnabledRecursive`, but any component whose name equals `labels[26]` is
     * forced disabled even when `enabled` is true. The null check covers unnamed components.
     */
    public static void setEnabledSkippingNamed(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                String name = ((JComponent) component).getName();
                if (name != null && name.equals(labels[26])) {
                    ((JComponent) component).setEnabled(false);
                } else {
                    ((JComponent) component).setEnabled(enabled);
                }
            }
            if (component instanceof Container) {
                setEnabledSkippingNamed((Container) component, enabled);
            }
        }
    }

    public static void setEnabledSkippingTooltip(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                String tooltip = "";
                if (component instanceof JPanel) {
                    tooltip = ((JPanel) component).getToolTipText();
                }
                if (tooltip != null && tooltip.equals(labels[13])) {
                    setEnabledRecursive((Container) component, false);
                } else {
                    setEnabledRecursive((Container) component, enabled);
                }
            }
        }
    }

    /**
     * A component of type `classRef` is skipped together with its entire subtree. A null
     * `classRef` skips nothing and behaves like `setEnabledRecursive`.
     */
    public static <T extends Component> void setEnabledForType(Container container, boolean enabled, Class<T> classRef) {
        for (Component comp : container.getComponents()) {
            if ((classRef != null && classRef.isInstance(comp))) {
                // Nothing to do
            } else {
                if (comp instanceof JComponent) {
                    ((JComponent) comp).setEnabled(enabled);
                }
                if (comp instanceof Container) {
                    setEnabledForType((Container) comp, enabled, classRef);
                }
            }
        }
    }

    /**
     * Until this or `resetDefaultForeground` runs, `defaultForeground` is null, and the default
     * case of `applyForegroundStyle` passes null to `setForeground`.
     */
    public static void setDefaultForeground(Color color) {
        defaultForeground = color;
    }

    public static Color getBackgroundColor() {
        return UIManager.getColor(labels[22]);
    }

    public static Color getForegroundColor() {
        return UIManager.getColor(labels[21]);
    }

    public static Color getDisabledColor() {
        return UIManager.getColor(labels[7]);
    }

    public static void resetDefaultForeground() {
        defaultForeground = getForegroundColor();
    }

    public static Color deriveColor(Color base, ColorChannel mode) {
        return deriveColor(base, mode, 0.1F, 0.2F);
    }

    @Nullable
    public static Color deriveColor(Color base, ColorChannel mode, float lift, float suppress) {
        float r = base.getRed() / 255f;
        float g = base.getGreen() / 255f;
        float b = base.getBlue() / 255f;

        return switch (mode) {
            case BLUE -> new Color(
                    Math.max(r - suppress, 0f),
                    Math.max(g - suppress, 0f),
                    Math.min(b + lift, 1f)
            );
            case GREEN -> new Color(
                    Math.max(r - suppress, 0f),
                    Math.min(g + lift, 1f),
                    Math.max(b - suppress, 0f)
            );
            case RED -> new Color(
                    Math.min(r + lift, 1f),
                    Math.max(g - suppress, 0f),
                    Math.max(b - suppress, 0f)
            );
            default -> null;
        };
    }

    public static Marker[] getMarkers() {
        return Markers.getMarkers();
    }

    public static Color getHighlightColor() {
        // A strong blue tint of the background. On a white background, a lift of 0.9 and a
        // suppress of 0.4 give (153, 153, 255).
        return deriveColor(getBackgroundColor(), ColorChannel.BLUE, 0.9F, 0.4F);
    }

    public static Color contrastingColor(Color color) {
        // Weighted luma using the 299/587/114 weights on a 0..255 scale. Yellow (255, 255, 0)
        // gives about 225.9, so it returns BLACK; pure blue gives about 29.1, so it returns WHITE.
        double intensity = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000f;
        return (intensity >= 128) ? Color.BLACK : Color.WHITE;
    }

    /**
     * Mode 1 means success, 2 warning and 3 error. Any other number uses `defaultForeground`.
     */
    public static void applyForegroundStyle(JComponent target, int mode) {
        Color color =
                switch (mode) {
                    case 1 -> SUCCESS_COLOR;
                    case 2 -> WARNING_COLOR;
                    case 3 -> ERROR_COLOR;
                    default -> defaultForeground;
                };
        target.setForeground(color);
    }

    public static ComponentSpec specLabel() {
        return new ComponentSpec(labels[23], labels[3], labels[28]);
    }

    public static ComponentSpec specButton() {
        return new ComponentSpec(labels[11], labels[14], labels[10]);
    }

    public static ComponentSpec specPanel() {
        return new ComponentSpec(labels[2], labels[18], labels[4]);
    }

    public static ComponentSpec specTable() {
        return new ComponentSpec(labels[0], labels[24], labels[12]);
    }

    public static ComponentSpec specTooltipPanel() {
        // Copies the panel spec before adding the option, so the spec returned by `specPanel` is
        // not altered.
        return new ComponentSpec(specPanel()).withOption(labels[27]);
    }

    public static ComponentSpec specTextField() {
        return new ComponentSpec(labels[17], labels[16], labels[29]);
    }

    public static ComponentSpec specComboBox() {
        return new ComponentSpec(labels[20], labels[30], labels[1]);
    }

    public static ComponentSpec specCheckBox() {
        return new ComponentSpec(labels[5], labels[15], labels[9]);
    }

    public static ItemBinding createTextAreaSpec() {
        return new ItemBinding(Messages.EMPTY, Messages.EMPTY, EditMode2.READ_ONLY, JTextArea.class, null, true, null, labels[6]);
    }

    /**
     * Labels always stay enabled. Text components stay enabled and only their editability follows
     * the mode. Every other component is enabled only for `EditMode2.ENABLED`.
     */
    public static void applyEditMode(JComponent component, EditMode2 editMode) {
        if (component instanceof JLabel) {
            component.setEnabled(true);
        } else if (component instanceof JTextComponent) {
            component.setEnabled(true);
            ((JTextComponent) component).setEditable(editMode == EditMode2.ENABLED);
        } else {
            component.setEnabled(editMode == EditMode2.ENABLED);
        }

    }

    public static JButton createButton(String label, String iconName, int size, String tooltip) {
        return configureButton(label, iconName, size, tooltip, new JButton());
    }

    public static JToggleButton createToggleButton(String label, String iconName, int size, String tooltip) {
        return configureButton(label, iconName, size, tooltip, new JToggleButton());
    }

    /**
     * Generic so callers get back the same subtype they passed in. Example: `createToggleButton`
     * returns the `JToggleButton` directly.
     */
    public static <T extends AbstractButton> T configureButton(String label, String iconName, int size, String tooltip, T button) {
        button.setText(label);
        button.setIcon(IconLoader.getIcon(iconName, size));
        // The rollover icon is 1.2 times larger, truncated to an int; a size of 16 gives 19.
        button.setRolloverIcon(IconLoader.getIcon(iconName, (int) (size * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        // Zero margin plus the shared 7-pixel empty border gives every configured button the same
        // padding. With its content area unfilled, the button shows only its text and icon.
        button.setBorder(EMPTY_BORDER);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Returns false without touching the taskbar when either argument is null or the platform has
     * no taskbar support. The float is truncated, so 42.9 is reported as 42.
     */
    public static boolean setTaskbarProgress(@Nullable Window window, @Nullable Float progress) {
        if (window == null || progress == null || !Taskbar.isTaskbarSupported()) {
            return false;
        } else {
            Taskbar taskbar = Taskbar.getTaskbar();
            taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
            taskbar.setWindowProgressValue(window, progress.intValue());
            return true;
        }
    }

    public static void attachPathClickListener(@NonNull Component container, @NonNull Component clickable, @NonNull Path path) {
        clickable.addMouseListener(new PathClickListener(path, container));
    }

    /**
     * Walks from the current focus owner up its parent chain. The result is true when `component`
     * is the focus owner or any ancestor of it.
     */
    public static boolean hasFocusWithin(@NonNull Component component) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

        while (focusOwner != null) {
            if (focusOwner == component) {
                return true;
            }
            focusOwner = focusOwner.getParent();
        }
        return false;
    }

    public static TitledBorder createTitledBorder(String title, Color color, int thickness, Font font) {
        // The title is passed through `Messages2.translate` before use. It is placed at the left
        // of the top edge.
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), Messages2.translate(title), TitledBorder.LEFT, TitledBorder.TOP, font);
    }

    public static TitledBorder createTitledBorder(String title) {
        return createTitledBorder(title, TITLE_COLOR, TITLE_BORDER_THICKNESS, TITLE_FONT);
    }

    public static void fireChangeEvent(EventListenerList listenerList, ChangeEvent evt) {
        Object[] listeners = listenerList.getListenerList();
        // `EventListenerList` stores flat pairs of listener class and listener instance. Stepping
        // back two at a time from the last pair notifies only `ChangeListener` entries, most
        // recently added first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(evt);
            }
        }
    }

    /**
     * One border instance is shared by every button `configureButton` sets up. Assigning a new
     * border here affects only buttons configured afterwards.
     */
    public static Border EMPTY_BORDER = BorderFactory.createEmptyBorder(7, 7, 7, 7);

    /**
     * The first column keeps a 5-pixel gap on its right and the second on its left, giving 10
     * pixels between the columns.
     */
    private static final Insets FIRST_INSETS = new Insets(5, 0, 5, 5);

    private static final Insets SECOND_INSETS = new Insets(5, 5, 5, 0);

    private static final String[] labels;

    static {
        // Decodes the packed label table: each chunk is XOR-ed with a per-source key and a 7-entry pattern,
        // and the character after a chunk holds the length of the next chunk.
        String[] decoded = new String[31];
        // `count` runs across both sources, so the second source's entries follow the first's in
        // the 31-slot array.
        int count = 0;
        String[] packedSources = {"", ""};
        int[] firstChunkLengths = {5, 30};
        int[] keys = {18, 45};
        int[] pattern = {33, 91, 21, 45, 28, 43, 70};
        for (int source = 0; source < packedSources.length; source++) {
            String packed = packedSources[source];
            int chunkLength = firstChunkLengths[source];
            int position = 0;
            while (true) {
                char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chunk.length; index++) {
                    chunk[index] = (char) (chunk[index] ^ (keys[source] ^ pattern[index % 7]));
                }
                decoded[count++] = new String(chunk).intern();
                position += chunkLength;
                if (position >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(position);
                position++;
            }
        }
        // Static initializers run in textual order, so `labels` is set here before `TITLE_FONT`
        // below reads `labels[8]`.
        labels = decoded;
    }

    private static Color defaultForeground;

    private static final Color TITLE_COLOR = Color.GRAY;

    private static final Font TITLE_FONT = new Font(labels[8], Font.BOLD, 14);

    private static final int TITLE_BORDER_THICKNESS = 2;

    /**
     * Packs red `0xDC`, green `0xAA` and blue `0x00` into one RGB value.
     */
    private static final Color WARNING_COLOR = new Color(0xDCAA00);

    private static final Color SUCCESS_COLOR = Color.GREEN;

    private static final Color ERROR_COLOR = Color.RED;

}
