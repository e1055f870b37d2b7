/*
 * Keeps a change listener attached to a colour selection model only while the watched component is
 * in a hierarchy: an added ancestor registers the listener and a removed one unregisters it, so a
 * detached component stops receiving colour updates.
 */
package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

class AncestorChangeBinder implements AncestorListener {

    private final ColorSelectionModel colorModel;
    private final ChangeListener changeHandler;

    AncestorChangeBinder(ColorSelectionModel colorModel, ChangeListener changeListener) {
        this.colorModel = colorModel;
        this.changeHandler = changeListener;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        colorModel.addChangeListener(changeHandler);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        colorModel.removeChangeListener(changeHandler);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {

    }
}
