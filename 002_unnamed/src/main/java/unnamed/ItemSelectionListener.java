/*
 * Item listener that stores a target, a label and a component and ignores item events. On
 * construction it reads ActionChangeListener's shared tag, which initializes that class, and flips
 * the Preferences enabled flag only if the tag is null.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemSelectionListener implements ItemListener {

    protected Object target = null;
    protected String label;
    protected Component component;

    public ItemSelectionListener(Object target, String label, Component component) {
        String enabledRef = ActionChangeListener.getPendingTag();

        this.target = target;
        this.label = label;
        this.component = component;

        // The flag flips only if setPendingTag(null) was called earlier, because
        // ActionChangeListener's initializer replaces a null tag.
        if( enabledRef == null )
            Preferences.setEnabled(!Preferences.isEnabled());
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
    }

}
