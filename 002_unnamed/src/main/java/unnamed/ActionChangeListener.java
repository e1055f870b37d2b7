/*
 * Listener that stores a target object, a label and an AWT component, with empty action and change
 * callbacks. All instances share one static pending tag, which ItemSelectionListener also reads.
 * The class initializer sets the tag to empty if it is null. Each construction while Preferences
 * reports enabled resets it to empty again.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionChangeListener implements ActionListener, ChangeListener {

    protected Object target = null;
    protected String label;
    protected Component component;
    /**
     * Static, so one value is seen by every listener instance and by any class calling the static
     * accessors.
     */
    private static String pendingTag;

    public ActionChangeListener(Object target, String label, Component component) {
        String enabledRef = getPendingTag();

        this.target = target;
        this.label = label;
        this.component = component;

        // The reset happens after the fields are assigned and only while Preferences reports
        // enabled; otherwise the tag keeps whatever value was last set.
        if( Preferences.isEnabled() ) {
            setPendingTag("");
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    }

    @Override
    public void stateChanged(ChangeEvent evt) {
    }

    public static void setPendingTag(String pendingTag) {
        ActionChangeListener.pendingTag = pendingTag;
    }

    public static String getPendingTag() {
        return pendingTag;
    }

    static {
        // Runs once at class initialization, so getPendingTag returns a non-null value until
        // someone calls setPendingTag(null).
        if( getPendingTag() == null ) {
            setPendingTag("");
        }
    }

}
