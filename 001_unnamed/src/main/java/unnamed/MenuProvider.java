/*
 * Abstract base for menu sources bound to one AppState: subclasses return item lists for four
 * kinds of menu from a popup and read the session through getSession. Static createItem overloads
 * build ActionMenuItems, and the String-captioned forms are deprecated in favour of Messages. The
 * icon-name forms load an icon only for a non-null, non-empty name, otherwise passing null, and
 * then delegate to the ImageIcon form, which builds the item and sets its checked state.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public abstract class MenuProvider {

    /**
     * Set only in the constructor and never null afterwards.
     */
    private @NonNull AppState session;

    protected @NonNull AppState getSession() {
        return session;
    }

    /**
     * A null session fails at once with the NullPointerException from requireNonNull.
     */
    public MenuProvider(@NonNull AppState session) {
        super();
        this.session = Objects.requireNonNull(session);
    }

    public abstract List<MenuItem> getMainItems(ContextMenuPopup menu);
    public abstract List<MenuItem> getContextItems(ContextMenuPopup menu);
    public abstract List<MenuItem> getToolbarItems(ContextMenuPopup menu);
    public abstract List<MenuItem> getMenuItems(ContextMenuPopup menu);

    @Deprecated
    public static ActionMenuItem createItem(
                    String caption, String iconName, boolean checked, boolean enabled, Runnable action) {
        ImageIcon icon = null;
        // A null or empty name leaves icon null, so the item is built without one.
        if (iconName != null && !iconName.equals("")) {
            icon = IconLoader.load("", iconName, 16);
        }
        return createItem(caption, icon, checked, enabled, action);
    }

    /**
     * Заменяет предыдущий метод
     */
    public static ActionMenuItem createItem(
            Messages caption, String iconName, boolean checked, boolean enabled, Runnable action) {
        ImageIcon icon = null;
        if (iconName != null && !iconName.equals("")) {
            icon = IconLoader.load("", iconName, 16);
        }
        return createItem(caption, icon, checked, enabled, action);
    }

    @Deprecated
    public static ActionMenuItem createItem(
            String caption, ImageIcon icon, boolean checked, boolean enabled, Runnable action) {
        ActionMenuItem item = new ActionMenuItem(
                caption,
                enabled,
                icon,
                action
        );

        // The checked state is set after construction because the constructor takes only caption,
        // enabled, icon and action.
        item.setChecked(checked);
        return item;
    }

    /**
     * Вытесняет предыдущий метод
     */
    public static ActionMenuItem createItem(
            Messages caption, ImageIcon icon, boolean checked, boolean enabled, Runnable action) {
        ActionMenuItem item = new ActionMenuItem(
                caption,
                enabled,
                icon,
                action
        );

        item.setChecked(checked);
        return item;
    }
}
