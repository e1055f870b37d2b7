/*
 * Contract for one menu entry: state queries, setters that return a MenuItem so calls can be
 * chained, text, action, tooltip and icon, with defaults for the submenu and floating flags, the
 * height and component creation. checked, unchecked and visible forward to the matching setters,
 * and createComponent(ItemContext) builds through createComponent() and then makes the component
 * non-opaque.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MenuItem {

    default boolean isSubmenu() {
        return false;
    }

    default boolean isFloating() {
        return false;
    }

    boolean isEnabled();

    boolean isChecked();

    boolean isVisible();

    /**
     * Like every interface field, this is implicitly public static final.
     */
    int margin = 4;

    default MenuItem checked() {
        return setChecked(true);
    }

    default MenuItem unchecked() {
        return setChecked(false);
    }

    MenuItem setEnabled(boolean enabled);

    MenuItem setIcon(Icon icon);

    int defaultHeight = 20;

    default int getHeight() {
        return defaultHeight;
    }

    /**
     * The default does nothing, so getHeight keeps returning defaultHeight (20) unless an
     * implementation overrides both methods.
     */
    default void setHeight(int height) {
    }

    Icon getIcon();

    MenuItem setChecked(boolean checked);

    MenuItem setVisible(boolean val);

    MenuItem setTitle(Messages title);

    default MenuItem setTitle(String key, Object... args) {
        return setTitle(new Messages(key, args));
    }

    @NonNull
    String getText();

    default JComponent createComponent() {
        return MenuItemRenderer.render(this);
    }

    @NonNull
    Runnable getAction();

    @Nullable
    default Runnable getHelpAction() {
        return null;
    }

    @NonNull
    default JComponent createComponent(ItemContext context) {
        JComponent component = createComponent();
        component.setOpaque(false);
        return component;
    }

    @Nullable
    Element2 getTooltip();

    MenuItem setTooltip(@Nullable Element2 tooltip);

    default MenuItem visible() {
        return setVisible(true);
    }
}
