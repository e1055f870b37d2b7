/*
 * Switches the owner's controller to mode four, selecting the default toggle and clearing the
 * reset toggle, the reverse of the mode-three action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectModeFourAction extends AbstractAction {
    final IntervalSettingsFrame owner;

    SelectModeFourAction(IntervalSettingsFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.controller.setModeFour();
        this.owner.defaultButton.setSelected(true);
        this.owner.resetButton.setSelected(false);
    }
}
