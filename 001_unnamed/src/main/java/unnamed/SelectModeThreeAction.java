/*
 * Switches the owner's controller to mode three, selecting the reset toggle and clearing the
 * default toggle, the reverse of the mode-four action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectModeThreeAction extends AbstractAction {
    final IntervalSettingsFrame owner;

    SelectModeThreeAction(IntervalSettingsFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.controller.setModeThree();
        this.owner.resetButton.setSelected(true);
        this.owner.defaultButton.setSelected(false);
    }
}
